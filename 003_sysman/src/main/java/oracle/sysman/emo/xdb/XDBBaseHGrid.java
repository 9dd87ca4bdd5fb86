/*
 * Keeps a tree of DictionaryData nodes for a hierarchical grid, with the search, view and
 * row-limit flags that pages read from it. Subclasses fill the grid through init and the column
 * methods, and build the tree with createNode. Every node gets a string ID from a shared counter,
 * an empty "nodes" child list and unfetched, unexpanded flags. getDataObject finds a node by
 * searching that tree depth-first by ID. resetRootNode drops the tree and restarts IDs at "0".
 */
package oracle.sysman.emo.xdb;

import java.util.Hashtable;
import java.util.Map;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.tree.HGridDataProxy;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public abstract class XDBBaseHGrid
{

	/**
	 * One static category shared by all instances; each log helper below writes through it.
	 */
	private static final Category m_logger  	     = Category.getInstance("em.xdb");


	//Represents that hierarchical grid has ben rendered without any user search criteria
	public static final int NOSEARCH_MODE        = 0;

	//Represents that hierarchical grid has ben rendered based on user search critetia
	public static final int SEARCH_MODE          = 1;

	//Represents that hierarchical grid has ben rendered without any user search criteria
	//but with all the user selected views
	public static final int VIEWHIERARCHY_MODE   = 2;

	protected DictionaryData m_objRootNode       = null;

	protected String         m_strNodeValue;

	/**
	 * Next ID to hand out. createUniqueID post-increments it, so the first node after a reset gets
	 * "0"; getSelectedIndex also reads it.
	 */
	protected int            m_iUniqueID         = 0;

	protected String         m_strSchemaName;

	protected String         m_strResNamePattern;

	protected boolean        m_bSearchMode;

	protected String         m_strAlternateText;

	protected String         m_strSummary;

	protected String         m_strDestination;

	protected boolean        m_bViewHierarchy;


	protected HGridDataProxy m_objHGridProxy    = null;


	/** Boolean to check whether actions items has to be enabled/disabled */
	protected boolean        m_bActionsEnabled  = true;

	/** Boolean to check whether maximum row count has been exceeded */
	protected boolean        m_bExceededRowCount = false;


	/*
	 * Resets the previously fetched data of the given node; currently does nothing.
	 */
	private void resetNode(DictionaryData objRootNode)
	{
		return;
	}


	public DictionaryData getRootNode()
	{
		return m_objRootNode;
	}


	public void resetRootNode()
	{
		// The root is cleared and the counter zeroed together, so IDs from a dropped tree are
		// handed out again to the next one.
		resetNode(m_objRootNode);
		m_objRootNode = null;
		m_iUniqueID   = 0;
		m_bActionsEnabled = true;
	}


	public String getNodeValue()
	{
		return m_strNodeValue;
	}


	/**
	 * Pre-order search: the given node is tested first, then each child subtree in list order,
	 * stopping at the first match. For example, with root "0" holding children "1" and "2", asking
	 * for "2" checks "0", all of "1"'s subtree, then "2". Returns null when either argument is
	 * null or nothing matches. Every visited node must carry a String "uniqueID" and a
	 * GenDataObjectList "nodes", as createNode puts them.
	 */
	public DictionaryData getDataObject(String uniqueID, DictionaryData parentNode)
	{
		logDebugMessage(" ##### XDBBaseHGrid.getDataObject called for unique id:[" + uniqueID + "]...");
		DictionaryData retNode = null;
		String         parentID = null;
		if (parentNode != null && uniqueID != null)
		{
			parentID = (String) parentNode.selectValue(null, "uniqueID" );
			if (parentID.equals(uniqueID))
			{
				retNode = parentNode;
			}
			else
			{
				GenDataObjectList  childList = (GenDataObjectList)parentNode.selectValue(null, "nodes");
				DictionaryData childNode;
				for (int i=0; i < childList.getMax(); i++)
				{
					childNode = (DictionaryData) childList.getItem(i);
					retNode = getDataObject(uniqueID, childNode);
					if (retNode != null)
					{
						return retNode;
					}
				}
			}
		}
		logDebugMessage(" ##### XDBBaseHGrid.getDataObject completed for unique id:[" + uniqueID + "] and returned:[ " + retNode + "]....");
		return retNode;
	}


	public abstract void init(EMConnection objConnection, Hashtable reqParams, XDBRequestParams reqParamObj, Map   mapValuesToCompare, int renderMode);

	public abstract DataObjectList getColumnHeaderData();

	public abstract DataObjectList getColumnFormats();


	public String getOName(int index)
	{
		//TODO: Needs to be overredden by sub-classes...
		return null;
	}



	public String getSName(int index)
	{
		//TODO: Needs to be overredden by sub-classes...
		return null;
	}


	public String getSchemaName()
	{
		return m_strSchemaName;
	}


	public void setSchemaName(String strSchemaName)
	{
		m_strSchemaName = strSchemaName;
	}


	public boolean isInSearch()
	{
		return m_bSearchMode;
	}


	public String getAlternateText()
	{
		return m_strAlternateText;
	}


	public String getSummary()
	{
		return m_strSummary;
	}


	public String getDestination()
	{
		return m_strDestination;
	}


	public int getSelectedIndex()
	{
		//Right now by Default we expand the root by default
		int index =0;

		// The counter passes 0 only after some node has been created since the last reset, so 1 is
		// returned once a tree exists and 0 otherwise.
		if (m_iUniqueID > 0)
		{
			index = 1;
		}
		return index;
	}


	public String getResNamePattern()
	{
		return m_strResNamePattern;
	}


	public void setResNamePattern(String strPattern)
	{
		m_strResNamePattern = strPattern;
	}


	public boolean isResNamePatternSpecified()
	{
		return m_strResNamePattern != null && m_strResNamePattern.length() > 0;
	}


	//This method returns value for(m_bViewHierarchy)
	public boolean isViewHierarchy()
	{
		return m_bViewHierarchy;
	}


	public void setViewHierarchy(boolean viewHierarchyFlag)
	{
		m_bViewHierarchy = viewHierarchyFlag;
	}


	public boolean isViewHierarchyRendered()
	{
		// True only when the view-hierarchy flag is off and a non-empty name pattern is set. For
		// example, pattern "a%" with the flag off gives true, but the same pattern with the flag
		// on gives false.
		boolean renderedFlag  = false;

		if (isViewHierarchy())
		{
			renderedFlag = false;
		}
		else
		{
			if (isResNamePatternSpecified())
			{
				renderedFlag = true;
			}
		}
		return renderedFlag;
	}


	public boolean isActionsDisabled()
	{
		return !m_bActionsEnabled;
	}


	public HGridDataProxy getProxy()
	{
		return m_objHGridProxy;
	}


	public void setProxy(HGridDataProxy objHGridProxy)
	{
		m_objHGridProxy = objHGridProxy;
	}


	public boolean isExceedRowCount()
	{
		return m_bExceededRowCount;
	}


	public void setExceedRowCount(boolean flag)
	{
		m_bExceededRowCount = flag;
	}


	protected void logMessage(String strMsg, Priority logPriority)
	{

		// DEBUG goes through logDebugMessage so the isDebugEnabled check applies; other priorities
		// are logged without that check.
		if (logPriority.equals(logPriority.DEBUG))
		{
			logDebugMessage(strMsg);
		}
		else
		{
			m_logger.log(logPriority, strMsg);
		}
	}


	protected void logException(String strMsg, Throwable objThrowable, Priority logPriority)
	{

		if (logPriority.equals(logPriority.DEBUG))
		{
			logDebugMessage(strMsg,objThrowable);
		}
		else
		{
			m_logger.log(logPriority, strMsg, objThrowable);
		}
	}


	protected void logDebugMessage(String strMsg)
	{
		// The message is dropped unless the category has debug enabled.
		if ((m_logger.isDebugEnabled()))
		{
			m_logger.log(Priority.DEBUG, strMsg);
		}
	}


	protected void logDebugMessage(String strMsg, Throwable objThrowable)
	{
		if ((m_logger.isDebugEnabled()))
		{
			m_logger.log(Priority.DEBUG, strMsg, objThrowable);
		}
	}


	/**
	 * Each call uses up one ID from the counter. The "uniqueID" and "nodes" keys set here are the
	 * ones getDataObject relies on.
	 */
	protected DictionaryData createNode(String strExpand)
	{
		logDebugMessage(" ### XDBBaseHGrid.createNode() called with expandKey:[" + strExpand + "]...");
		DictionaryData data = new DictionaryData();
		data.put( "uniqueID",  createUniqueID());
		data.put( "nodes",  new GenDataObjectList(false));
		data.put( "expandable",   strExpand);
		data.put( "dataFetched", new Boolean(false));
		data.put( "expandAll", new Boolean(false));

		logDebugMessage(" ### XDBBaseHGrid.createNode() completed and returns:[" + data + "]...");
		return data;
	}


	protected String createUniqueID()
	{
		// Returns the counter before it is advanced. For example, a counter of 3 yields "3" and
		// leaves 4 behind.
		return  new Integer(m_iUniqueID++).toString();
	}


}
