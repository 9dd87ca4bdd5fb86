package oracle.sysman.emo.xdb.acls;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.xdb.XDBRequestParams;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * <p>
 * Title: XDBACEUIXBean.java
 * </p>
 * 
 * <p>
 * Description: The class encapsulates the methods required for supporting the
 * access control entries - which includes the accessor, principal and whether
 * or not the specified privilege has been granted for the accessor against the
 * specified principal.
 * </p>
 */
public class XDBACEUIXBean extends UIXDataSource 
{
	private static final String TRASHICON_IMAGE = "images/deleteicon_enabled.gif";

	private static final String TRUE_IMAGE = "images/true.gif";

	/**
	 * Maps each resource-bundle key kept in the privilege column to the privilege element name
	 * written into the ACL XML, e.g. "XDBRES_ACL_DAVREAD" to "dav:read". The element names are all
	 * distinct, so the reverse lookup in setACEData finds at most one key.
	 */
	private static final Hashtable permission_hash;

	// Data for the table columns

	private static final int XDBACE_PRINCIPAL_COLINDEX = 0;

	private static final int XDBACE_PRIVILEGE_COLINDEX = 1;

	private static final int XDBACE_GRANTED_COLINDEX = 2;

	private static final int XDBACE_REMOVE_COLINDEX = 3;

	/**
	 * One entry per column, in the same order as the *_COLINDEX constants above.
	 */
	private static final int[] m_arrColTypes = { 106 /* Accessor Field */,
		0 /* Privilege Field */,
		3 /* Allow Granted */,
		102 /* Remove ACE Field */ };

	private static final int[] m_arrColSortStatus = { 0,
		0, 0,
		0 };

	/**
	 * Must equal the length of m_arrColTypes and m_arrColSortStatus, and be larger than every
	 * *_COLINDEX.
	 */
	private static final int NUM_COLS = 4;

	// category for logging messages
	private static final Category m_logger = Category.getInstance("em.xdb");

	/**
	 * Kept alongside setBlockSize() so selectValue("blockSizeForTable") and setACEData(ArrayList,
	 * boolean) can read the page size back.
	 */
	private int m_iBlockSize = 10;

	private XDBACLObject m_objACLBean = null;

	private XDBRequestParams m_objRequestParams = null;

	private ResourceBundle m_objResBundle = null;

	/**
	 * 0 is create, 1 is edit and 2 is view all. It decides how the privilege is shown and whether
	 * a delete action is offered.
	 */
	private int m_iMode;

	/******************************************************************************************/

	/**
	 * Constructor - for instantiation of this class.
	 */
	public XDBACEUIXBean(XDBACLObject aclObj) 
	{
		// Need the number of columns from the initialize method
		super(NUM_COLS);
		
		m_objACLBean = aclObj;
	}
	
	/**
	 * Initializes the XDBACE UIX bean.
	 */
	public void init(EMConnection conn, Hashtable errors,
			XDBRequestParams requestParams, int mode) 
	{

	  logDebugMessage(
        new StringBuffer().append(
            " ##### XDBACEUIXBean.init() called with mode as:"
        ).append(mode).toString()
    );
    
		// Must be set before the empty rows below are built, because setEmptyRow() calls
		// getDeleteImagePath(), which reads the request params.
		m_objRequestParams = requestParams;

		// The bundle class is looked up once and cached in a static field. A missing class
		// surfaces as NoClassDefFoundError. The bundle must be loaded before getACEData(),
		// removeDuplicates() or "summaryForTable" are used.
		m_objResBundle = ResourceBundle.getBundle(
			(xdbResMsgClass == null ? (xdbResMsgClass = classForName("oracle.sysman.db.rsc.xdb.XDBResMsg"))
		  : xdbResMsgClass).getName(), m_objRequestParams.getLocale());

		m_iMode = mode;
		// create mode
		if (0 == mode) 
		{
			// number of empty rows
			int numRows = 5;
			
			// Create mode starts with five blank rows. Edit and view modes start empty and are
			// filled through setACEData(). Any other mode value leaves the block size unset here.
			for (int i = 0; i < numRows; i++) 
			{
				addRows(1);
				setEmptyRow(i);
			}
			
			m_iBlockSize = 10;
			setBlockSize(10);
		} 
		// view all mode
		else if (2 == mode) 
		{
			m_iBlockSize = 25;
			setBlockSize(25);
		} 
		// edit mode
		else if (1 == mode) 
		{
			m_iBlockSize = 10;
			setBlockSize(10);
		}

    logDebugMessage(" ##### XDBACEUIXBean.init() completed...");
	}

	/**
	 * overrides the selectValue() method of the UIXDataSource
	 */
	public Object selectValue(RenderingContext context, Object selectValue) 
	{

		Object retVal = null;

		// Unknown names return null. A null selectValue throws NullPointerException.
		if (selectValue.equals("numRows")) 
		{
			retVal = new Integer(getRowCount());
		} 
		else if (selectValue.equals("rowData")) 
		{
			retVal = getRowData();
		} 
		else if (selectValue.equals("startIndex")) 
		{
			retVal = new Integer(getStartIndex());
		} 
		else if (selectValue.equals("blockSizeForTable")) 
		{
			retVal = new Integer(m_iBlockSize);
		} 
		else if (selectValue.equals("acePrincipal")) 
		{
			retVal = getDataAt(m_rowIndex, XDBACE_PRINCIPAL_COLINDEX);
		} 
		else if (selectValue.equals("acePrivilege")) 
		{
			// View mode shows the element name, e.g. "dav:read". The other modes return the stored
			// bundle key unchanged.
			if (2 == m_iMode) 
			{
				retVal = permission_hash.get(getDataAt(m_rowIndex, XDBACE_PRIVILEGE_COLINDEX));
			} 
			else 
			{
				retVal = getDataAt(m_rowIndex, XDBACE_PRIVILEGE_COLINDEX);
			}
		} 
		else if (selectValue.equals("aceGranted")) 
		{
			retVal = getDataAt(m_rowIndex, XDBACE_GRANTED_COLINDEX);
		} 
		else if (selectValue.equals("aceRemove")) 
		{
			retVal = getDataAt(m_rowIndex, XDBACE_REMOVE_COLINDEX);
		} 
		else if (selectValue.equals("aceDeleteLink")) 
		{
			retVal = getDeleteURL(m_rowIndex);
		} 
		else if (selectValue.equals("acePrinLovLink")) 
		{
			retVal = getLovLink(m_rowIndex);
		} 
		else if (selectValue.equals("grantImage")) 
		{
			// The granted column must hold a Boolean. Every row built here gets one. Not granted
			// returns null, so no image is shown.
			Boolean granted = (Boolean) getDataAt(m_rowIndex,
					XDBACE_GRANTED_COLINDEX);
			if (granted.booleanValue()) 
			{
				retVal = getGrantedImagePath();
			}
		} 
		else if (selectValue.equals("aceDeleteClick")) 
		{
			// View mode gets null, so it offers no delete action. The event carries the absolute
			// row index, e.g. 'delRow7' for row 7.
			if (0 == m_iMode) 
			{
				retVal = "submitForm('aclCreate', true, {event:'delRow" + 
						m_rowIndex + "'});";	
			} 
			else if (1 == m_iMode) 
			{
				retVal = "submitForm('aclEdit', true, {event:'delRow" + 
						m_rowIndex + "'});";
			}
		} 
		else if (selectValue.equals("summaryForTable")) 
		{
			retVal = m_objResBundle.getString("XDBRES_ACL_TABLE_OF_ACES");
		}
		
		return retVal;
	}

	/**
	 * Used to delete the row - provided an index..
	 * 
	 * @param - index of the row to delete
	 */
	public void deleteRow(int index) 
	{		
		
		// An out-of-range index is ignored rather than raising an error.
		if (index >= 0 && index < getLength()) 
		{		
			// delete row
			removeRow(index);			
		}
	}

	/**
	 * Used to add ACEs.
	 */
	public void addACEs(int index) 
	{
		// Adds five blank rows at positions index to index+4.
		for (int i = 0; i < 5; i++) 
		{
			addRows(1, index + i);
			setEmptyRow(index + i);
		}
	}

	public void setData(int rowIndex, int columnIndex, Object data) 
	{
		super.setDataAt(rowIndex, columnIndex, data);
	}

	public void resetData() 
	{
		reset();
	}
	
	
	/* =========================================================================================
	 *       Start of Methods for returning the graphic and delete images
	 * ========================================================================================= */
	
	/*
	 * Returns the path of the trash or 'deleteicon' image.
	 */
	protected String getDeleteImagePath() 
	{
		String imagePath = XDBACEUIXBean.TRASHICON_IMAGE;
		
		if (m_objRequestParams.getContextPath() != null) 
		{
			imagePath = new StringBuffer().append(m_objRequestParams.getContextPath())
			.append("/").append(imagePath).toString();
		}
		
		return imagePath;
	}

	/*
	 * Returns the path of the granted image
	 */
	protected String getGrantedImagePath() 
	{
		String imagePath = XDBACEUIXBean.TRUE_IMAGE;
		if (m_objRequestParams.getContextPath() != null) 
		{
			imagePath = new StringBuffer().append(m_objRequestParams.getContextPath())
				.append("/").append(imagePath).toString();
		}
		
		return imagePath;
	}
	/* =========================================================================================
	 *       End      of Methods for returning the graphic and delete images
	 * ========================================================================================= */


	// ### The following methods take care of the XML Document for the privileges

	/**
	 * Returns the document in XML form to save in the database.
	 * 
	 * <pre>
	 * 
	 *  &lt;ace&gt; 
	 *  &lt;principal&gt;SCOTT&lt;/principal&gt; 
	 *  &lt;grant&gt;true|false&lt;/grant&gt; 
	 *  &lt;privilege&gt; 
	 *  &lt;dav:read-properties/&gt; 
	 *  &lt;dav:write-properties/&gt; 
	 *  &lt;/privilege&gt; 
	 *  &lt;/ace&gt;
	 * 
	 * </pre>
	 */
	public String getDataAsXML() 
	{

		StringBuffer buff = new StringBuffer();
		Hashtable hashACEs = new Hashtable();
		ArrayList arrPrivs = null;
		int length = getLength();
		String principal = null;
		String privilege = null;
		Boolean granted = null;

		// Rows with an empty principal or privilege, such as unused blank rows, are skipped. Rows
		// are grouped by principal and grant, so (SCOTT, READ, true) and (SCOTT, WRITE, true)
		// become one ace with two privileges. (SCOTT, READ, false) becomes a separate ace.
		for (int i = 0; i < length; i++) 
		{
			principal = (String) getDataAt(i, XDBACE_PRINCIPAL_COLINDEX);
			privilege = (String) getDataAt(i, XDBACE_PRIVILEGE_COLINDEX);
			granted = (Boolean) getDataAt(i, XDBACE_GRANTED_COLINDEX);

			if (principal != null && principal.length() > 0 && privilege != null
					&& privilege.length() > 0) 
			{
				// concatenate ';' and the string for of 'true' or 'false'
				String key = new StringBuffer().append(principal).append(";").
					append(granted.toString()).
					toString();

				if (hashACEs.containsKey(key)) 
				{
					arrPrivs = (ArrayList) hashACEs.get(key);
					// The same privilege repeated for one principal and grant is written once.
					if (!arrPrivs.contains(privilege)) 
					{
						arrPrivs.add(privilege);
					}
				} 
				else 
				{
					arrPrivs = new ArrayList();
					arrPrivs.add(privilege);
					hashACEs.put(key, arrPrivs);
				}
			}
		}
		
		// Hashtable enumeration order is unspecified, so the ace elements do not follow row order.
		Enumeration keys = hashACEs.keys();

		String keyPrincipal = null, keyGranted = null;
		while (keys.hasMoreElements()) 
		{
			String key = (String) keys.nextElement();
			arrPrivs = (ArrayList) hashACEs.get(key);

			// since the key contains principal;true|false
			keyPrincipal = key.substring(0, key.indexOf(";"));
			keyGranted = key.substring(key.indexOf(";") + 1, key.length());

			buff.append("\t<ace>\n");
			buff.append("\t\t<principal>");
			// Only the principal is user text. The grant is "true" or "false", and the privilege
			// names come from permission_hash.
			buff.append(escapeXml(keyPrincipal));
			buff.append("</principal>\n");
			buff.append("\t\t<grant>");
			buff.append(keyGranted);
			buff.append("</grant>\n");

			if (arrPrivs != null) 
			{
				buff.append("\t\t<privilege>");
				int size = arrPrivs.size();
				for (int i = 0; i < size; i++) 
				{
					buff.append("\n\t\t\t<");
					// The row holds the bundle key, which is mapped here to the element name.
					buff.append((String) permission_hash.get(arrPrivs.get(i)));
					buff.append("/>");
				}
				buff.append("\n\t\t</privilege>\n");
			}
			buff.append("\t</ace>\n");		
		}

		return buff.toString();
	}

	/*
	 * Escapes the characters that are special in XML text content.
	 */
	private static String escapeXml(String value) 
	{
		// Escapes only &, < and >. That is enough for element text, but not for attribute values.
		// A null value throws NullPointerException.
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++) 
		{
			char c = value.charAt(i);
			switch (c) 
			{
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				default:
					escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Fetches the documents from the given ArrayList of ACEs and then adds them
	 * into the DataSource Array. This is called when we fetch the data from a
	 * file or edit a particular ACL....
	 * 
	 * @param arrACES
	 *            - ArrayList of type XDBACEData containing the ACE details of
	 *            the fetched ACL File
	 */
	public void setACEData(ArrayList arrACES) 
	{
		logDebugMessage(" ###### XDBACEUIXBean.setACEData() called.... ");

		// Rows are written at indexes 0 to size-1 after appending size rows, so the table is
		// expected to be empty beforehand. removeDuplicates() clears m_rows before calling this.
		if (arrACES != null) 
		{
			int size = arrACES.size();
			addRows(size);

			for (int i = 0; i < size; i++) 
			{
				XDBACEData aceData = (XDBACEData) arrACES.get(i);
				
				setData(i, XDBACE_PRINCIPAL_COLINDEX, aceData.getPrincipal());
				
				/* Instead of get with the String privilege we need to get the corresponding key
				 * from the permission_hash and pass that. The hashtable can the be used in the 
				 * Table via the selectValue method to get the right value. */
				Enumeration e = permission_hash.keys();
				// Reverse lookup: the ACE privilege must be an element name such as "dav:read". If
				// nothing matches, the privilege column is not set by this loop.
				while (e.hasMoreElements())
				{
					String key = (String) e.nextElement();
					if (permission_hash.get(key).equals(aceData.getPrivilege()))
					{
						setData(i, XDBACE_PRIVILEGE_COLINDEX, key);
					}
				}
				
				setData(i, XDBACE_GRANTED_COLINDEX, new Boolean(
						aceData.isGranted()));
				// Every loaded row gets the delete image path in the remove column.
				setData(i, XDBACE_REMOVE_COLINDEX, getDeleteImagePath());
				
				logDebugMessage(
            new StringBuffer().append(
                "Privilege ID is:[").append(
                XDBACLObject.getPrivilegeID(aceData.getPrivilege())).append(
                "] for: [").append(aceData.getPrivilege()).append(
                "]..."
            ).toString()
        );
			}
		}
		logDebugMessage(" ###### XDBACEUIXBean.setACEData() completed... ");
	}

	/**
	 * Fetches the documents from the given ArrayList of ACEs and then adds them
	 * into the DataSource Array. This is called when we fetch the data from a
	 * file or edit a particular ACL.... In contrast to the other overloaded methods 
	 * tries to fill upto the blocksize of the table, if this is set to true -
	 * 
	 * @param arrACES
	 *            - ArrayList of type XDBACEData containing the ACE details of
	 *            the fetched ACL File
	 * @param fill - true or false where based on this the remaining rows will be filled
	 *               upto the blocksize of table.
	 */
	public void setACEData(ArrayList arrACES, boolean fill) 
	{
		logDebugMessage(
        new StringBuffer().append(
            " ###### XDBACEUIXBean.setACEData() called with fill: "
        ).append(fill).append(" upto blocksize .... ").toString()
    );
		setACEData(arrACES, fill, m_iBlockSize);
		logDebugMessage(" ###### XDBACEUIXBean.setACEData() completed.... ");
	}
	
	/**
	 * Fetches the documents from the given ArrayList of ACEs and then adds them
	 * into the DataSource Array. This is called when we fetch the data from a
	 * file or edit a particular ACL.... In contrast to the other overloaded methods 
	 * tries to fill upto the specified size, if this is set to true -
	 * 
	 * @param arrACES
	 *            - ArrayList of type XDBACEData containing the ACE details of
	 *            the fetched ACL File
	 * @param fill - true or false where based on this the remaining rows will be filled
	 *               upto the specified size.
	 */
	public void setACEData(ArrayList arrACES, boolean fill, int maxSize) 
	{
		logDebugMessage(
        new StringBuffer().append(
            " ###### XDBACEUIXBean.setACEData() called with fill: "
        ).append(fill).append(" upto size: ").append(maxSize).append(".... ").toString()
    );
    
		// Throws NullPointerException below if arrACES is null, even though the one-argument
		// overload tolerates null.
		setACEData(arrACES);

		int size = arrACES.size();
		// Pads with blank rows up to maxSize. For example, 3 ACEs with maxSize 10 add 7 blank rows
		// at positions 3 to 9. With size >= maxSize nothing is added.
		if (fill && size < maxSize) 
		{
			int diff = maxSize - size;
			for (int i = 0; i < diff; i++) 
			{
				addRows(1, size + i);
				setEmptyRow(size + i);
			}
		} 
		logDebugMessage(" ###### XDBACEUIXBean.setACEData() completed.... ");
	}

	/**
	 * Used to obtain the ace data from the table - the method constructs an
	 * ArrayList of XDBACEData ojbects.
	 */
	public ArrayList getACEData() 
	{
		int size = getLength(); // gets the number of rows
		ArrayList arr = new ArrayList(size);
		for (int i = 0; i < size; i++) 
		{
			String principal = (String) getDataAt(i, XDBACE_PRINCIPAL_COLINDEX);
			// Translates the stored key to its bundle text, so the returned XDBACEData holds
			// bundle text rather than the key. A key missing from the bundle throws
			// MissingResourceException.
			String privilege = m_objResBundle.getString((String) getDataAt(i,
					XDBACE_PRIVILEGE_COLINDEX));
			boolean granted = ((Boolean) getDataAt(i, XDBACE_GRANTED_COLINDEX))
					.booleanValue();

			// Blank rows are left out of the result.
			if (principal != null && principal.length() > 0 && privilege != null
					&& privilege.length() > 0) 
			{
				XDBACEData aceData = new XDBACEData(principal, privilege,
						granted);
				arr.add(aceData);
			}
		}
		return arr;
	}

	public String toString() 
	{
		StringBuffer buff = new StringBuffer();
		buff.append("*** Dumping ACE DATA in XDBACEUIXBean....\n");
		int size = m_rows.size();
		for (int i = 0; i < size; i++) 
		{
			String principal = (String) getDataAt(i, 0);
			String privilege = (String) getDataAt(i, 1);
			boolean granted = ((Boolean) getDataAt(i, 2)).booleanValue();
			buff.append(
          new StringBuffer().append(
              "principal is:[").append(
              principal).append(
              "], privilege key is:[").append(
              privilege).append(
              "] and granted is:[").append(
              granted).append("]").toString());
		}
		buff.append("*** Dumped ACE DATA in XDBACEUIXBean....\n");
		return buff.toString();
	}
	
	public void removeDuplicates()
	{
		logDebugMessage(" #### XDBACEUIXBean.removeDuplicates called... ");
		
		// gets the number of rows
		int size = m_rows.size();
		
		ArrayList copy = new ArrayList(size);
		String principal, privilege;
		XDBACEData data = null;
		boolean perm;
		
		logDebugMessage(
        new StringBuffer().append(
            "number of rows in m_rows is: [").append(size).append("]").toString());
		// Every row is turned into an XDBACEData, blank rows included. Duplicates are decided by
		// XDBACEData.equals, and the first occurrence in row order is kept.
		for (int i = 0; i < size; i++)
		{
			principal = (String) getDataAt(i, 0);
			privilege = m_objResBundle.getString((String) 
				getDataAt(i, XDBACE_PRIVILEGE_COLINDEX));
			perm = ((Boolean) getDataAt(i, 2)).booleanValue();
			data = new XDBACEData(principal, privilege, perm);
			if (!copy.contains(data))
			{
				logDebugMessage(
            new StringBuffer().append("Adding data: [").append(
            data).append("] to copy").toString());
				copy.add(data);
			}
		}
		
		logDebugMessage(
        new StringBuffer().append(
            "copy has:").append(copy).toString());
		
		// Must be cleared first, because setACEData(ArrayList) writes from row 0 onward.
		m_rows.clear();
		
		// Refills to the old row count, so removed duplicates come back as blank rows. For
		// example, 8 rows with 2 duplicates give 6 distinct rows plus 2 blank.
		setACEData(copy, true, size);
		
		logDebugMessage(" #### XDBACEUIXBean.removeDuplicates completed... ");
	}
	
	/* =========================================================================================
	 *       Start of Methods for returning the String URLs necessary for doing Post Processing
	 * ========================================================================================= */
	/**
	 * Logs the message using the specified priority.....
	 */
	protected void logMessage(String msg, Priority priority) 
	{
		if (priority.equals(Priority.DEBUG)) 
		{
			logDebugMessage(msg);
		} 
		else 
		{
			m_logger.log(priority, msg);
		}
	}

	/**
	 * Logs the exception using the specified priority.....
	 */
	protected void logException(String msg, Throwable th, Priority priority) 
	{
		if (priority.equals(Priority.DEBUG)) 
		{
			logDebugMessage(msg, th);
		} 
		else 
		{
			m_logger.log(priority, msg, th);
		}
	}

	/**
	 * Logs the debug message.....
	 */
	protected void logDebugMessage(String msg) 
	{
		if (m_logger.isDebugEnabled()) 
		{
			m_logger.log(Priority.DEBUG, msg);
		}
	}

	/**
	 * Logs the exception with the debug priority.....
	 */
	protected void logDebugMessage(String msg, Throwable th) 
	{
		if (m_logger.isDebugEnabled()) 
		{
			m_logger.log(Priority.DEBUG, msg, th);
		}
	}

	/**
	 * Returns the URL which will retrieve the page after removing the specific row -
	 * identified by the index number through the request parameters.....
	 */
	protected String getDeleteURL(int rowIndex) 
	{
		String url = null;
		// Builds the path "<context path>/console/database/xdb/XDBACL".
		String path = new StringBuffer()
				.append(m_objRequestParams.getContextPath()).append("/console")
				.append("/database/xdb/XDBACL").toString();

		Hashtable props = new Hashtable();
		String paramName, paramValue;

		Enumeration paramNames = m_objRequestParams.getParamNames();
		while (paramNames.hasMoreElements()) 
		{
			paramName = paramNames.nextElement().toString();
			paramValue = m_objRequestParams.getParamValue(paramName).toString();
			// The incoming "event" is kept as "lastEvent", so the "delRow" event put below does
			// not overwrite it.
			if (paramName.equalsIgnoreCase("event")) 
			{
				paramName = "lastEvent";
			}
			props.put(paramName, paramValue);
		}
		// These puts run after the copy loop, so they replace any request parameters with the same
		// names.
		props.put("event", "delRow");
		props.put("delIndx", new Integer(rowIndex).toString());
		props.put("pageName", "/database/xdb/acls/createPage");
		props.put("source", "aceDetailsTable");

		url = URLUtil.getURL(path, props);

		logDebugMessage(
        new StringBuffer().append(
            " ##### XDBACEUIXBean.getDeleteURL() returned:"
        ).append(url).toString()
    );

		return url;
	}

	/**
	 * Returns the javascript for launching the LOV window.
	 */
	protected String getLovLink(int rowIndex) 
	{
		StringBuffer buff = new StringBuffer();
		// need to pass the preserveCase() method...
		buff.append("preserveCase();");

		buff.append("startLov('");
		buff.append("aceDetailsTable:principal:");
		// Position within the current page, counted from 1. For example, rowIndex 12 with
		// startIndex 10 gives 3.
		buff.append(rowIndex - getStartIndex() + 1); // for the row index - to
													 // start from 1 instead of
													 // 0
		buff.append("','ListXDBACLPrincipal')");

		logDebugMessage(
        new StringBuffer().append(
            " #### XDBACEUIXBean.getLovLink() returned:"
        ).append(buff.toString()).toString()
    );

		return buff.toString();
	}

	/* =========================================================================================
	 *       End      of Methods for returning the String URLs necessary for doing Post Processing
	 * ========================================================================================= */
	
	protected void setEmptyRow(int index) 
	{
		// A blank row has an empty principal, so it is skipped by getDataAsXML() and getACEData().
		setDataAt(index, 0, "");
		// The reset value if nothing is selected will be -
		setDataAt(index, 1, "XDBRES_ACL_ALL");
		setDataAt(index, 2, new Boolean("false"));
		setDataAt(index, 3, getDeleteImagePath());
	}

	// lazily loaded class of the XDB resource bundle
	static Class xdbResMsgClass;
	
	/**
	 * Turns the checked ClassNotFoundException into an Error, so the bundle lookup needs no throws
	 * clause.
	 */
	static Class classForName(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	static 
	{
		permission_hash = new Hashtable();
		
		permission_hash.put("XDBRES_ACL_ALL", "all");
		permission_hash.put("XDBRES_ACL_DAVALL", "dav:all");
		permission_hash.put("XDBRES_ACL_DAVREAD", "dav:read");
		permission_hash.put("XDBRES_ACL_DAVWRITE", "dav:write");
		permission_hash.put("XDBRES_ACL_DAVREADACL", "dav:read-acl");
		permission_hash.put("XDBRES_ACL_DAVWRITEACL", "dav:write-acl");
		permission_hash.put("XDBRES_ACL_READPROPS", "read-properties");
		permission_hash.put("XDBRES_ACL_READCONTENTS", "read-contents");
		permission_hash.put("XDBRES_ACL_UPDATE", "update");
		permission_hash.put("XDBRES_ACL_LINK", "link");
		permission_hash.put("XDBRES_ACL_UNLINK", "unlink");
		permission_hash.put("XDBRES_ACL_LINKTO", "link-to");
		permission_hash.put("XDBRES_ACL_UNLINKFROM", "unlink-from");
		permission_hash.put("XDBRES_ACL_READACL", "read-acl");
		permission_hash.put("XDBRES_ACL_WRITEACL_REF", "write-acl-ref");
		permission_hash.put("XDBRES_ACL_UPDATEACL", "update-acl");
		permission_hash.put("XDBRES_ACL_RESOLVE", "resolve");
		permission_hash.put("XDBRES_ACL_DAVLOCK", "dav:lock");
		permission_hash.put("XDBRES_ACL_DAVUNLOCK", "dav:unlock");

	}

	/** Number (from 1) of the first row shown, as the pages count the rows. */
	public int getStartIndex()
	{
		return super.getStartIndex() + 1;
	}

	public void setStartIndex(int startIndex)
	{
		super.setStartIndex(startIndex - 1);
	}
}
