/*
 * Supplies a one-column list of host targets, held as TargetItem rows, for a selectable list.
 * populate refetches through a new TargetObject when nothing is loaded, when a "lovFilter" event
 * carries search text (in which case searchHostList narrows the rows), or when fRepopulate is set.
 * getSelectedItem maps the ticked row in the request back to its target name, offset by the first
 * visible row of the TargetsUI from getTargetsUI.
 */
package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.TargetItem;
import oracle.sysman.emo.ob.TargetObject;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class TargetsDS extends SortableDataSource
{
  private static final Category m_logger = Category.getInstance("em.ob");
  private String[] m_columnNames = null;
  private TargetsUI m_targetsUI = null;
  private ArrayList m_targets;
  private HttpServletRequest m_request;
  private ResourceBundle m_bundle;
  private TargetObject m_obj = null;
  private static final int[] m_columnTypes = {0};

  public static final int TARGET_IDX = 0;

  public TargetsDS(ResourceBundle bundle, HttpServletRequest req)
  {
    m_request = req;
    m_bundle = bundle;
    m_columnNames = new String[1];
    m_columnNames[TARGET_IDX] = m_bundle.getString("NAME");
  }

  public int getColumnType(int columnIndex)
  {
    return m_columnTypes[columnIndex];
  }

  public SimpleTableUIDataSource getTargetsUI()
  {
    if(m_targetsUI == null)
      m_targetsUI = new TargetsUI(this);

    return m_targetsUI;
  }
  
  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public int getRowCount()
  {
    // Reports zero rows before the first populate.
    if(m_targets == null)
      return 0;

    return m_targets.size();
  }
  
  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  public ArrayList getAllItems()
  {
    return m_targets;
  }

  public void populate(EMConnection repConn,
		       String targetName, 
		       String targetUsername,
		       String targetPassword,
		       String event, String searchText,
		       boolean fRepopulate,
		       PageInfo pageInfo) throws Exception
  {    
    // Any non-null searchText takes the search branch, including an empty one; without the filter
    // event, getHostList supplies the full list.
    if(m_targets == null || (event != null && event.equals("lovFilter") && searchText != null) || fRepopulate)
    {
      m_obj = new TargetObject(repConn, m_bundle, targetName, targetUsername, targetPassword, pageInfo);
      if( (event != null && event.equals("lovFilter") && searchText != null) )
      {
        m_targets = m_obj.searchHostList(repConn, searchText);
      }
      else
      {
        m_targets = m_obj.getHostList(repConn);
      }
    }    
    // Runs on every call, including when the earlier rows are kept.
    super.populate();
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    TargetItem tar = ((TargetItem)m_targets.get(rowIndex));
    // Only column 0 carries data; any other index yields null.
    if (columnIndex == TARGET_IDX)
      return tar.getTarget();
    else
      return null;
  }

  public String getSelectedItem(PageInfo pageInfo, String source)
  {
    // Offsets are relative to the first visible row. The first in-range ticked row wins because
    // the loop breaks there, and null is returned when no parameter matches.
    int firstVisibleRow = getTargetsUI().getIndexOfFirstVisibleRow();
    
    String retval = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    String lengthStr = request.getParameter(source + ":length");
    int len = 0;
    if(lengthStr != null)
    {
      len = (Integer.parseInt(lengthStr));
    }
    Enumeration paramNames = request.getParameterNames();
    String p = null;
    while(paramNames.hasMoreElements())
    {
      p = (String)paramNames.nextElement();
      StringTokenizer st = new StringTokenizer(p, ":");
      if(!(source.equals(st.nextToken())))
        continue;
      if(!("selected".equals(st.nextToken())))
        continue;
    
      String rowLoc = request.getParameter(p);
      int index = (Integer.parseInt(rowLoc))  + firstVisibleRow;
      if(index < m_targets.size())
      {
        retval = ((TargetItem)m_targets.get(index)).getTarget();
	break;
      }
    }
    return retval;
  }


}
