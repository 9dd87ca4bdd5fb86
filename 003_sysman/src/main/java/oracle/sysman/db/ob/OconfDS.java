/*
 * Supplies rows and column metadata for a table of OconfItem entries: content types, copy number,
 * MF, resource wait time, a shortened resource list and a name. populate builds an OconfObject
 * from the repository connection and target credentials, fetches the items for a dbid, records
 * whether any of them is global, and then calls the superclass populate. An OconfUI created lazily
 * by getOconfUI wraps this source, and its first visible row index anchors all paging and
 * selection work. setSelectedRows rebuilds m_selectedAH from the request, getSelection reports
 * flags for one page of at most 10 rows, and setSelectedOconf passes the kept items back to the
 * OconfObject.
 */
package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.OconfItem;
import oracle.sysman.emo.ob.OconfObject;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class OconfDS extends SortableDataSource
{
  private static final Category m_logger = Category.getInstance("em.ob");
  /**
   * Localized headers read from the bundle, stored in the order of the *_IDX constants.
   */
  private String[] m_columnNames;
  private OconfUI m_oconfUI = null;
  /**
   * Rows of the table, set only by populate; every rowIndex in this class indexes this list
   * directly.
   */
  private ArrayList m_oconfs;
  /**
   * Items ticked by the user on any page; setSelectedRows only removes items of the current page,
   * so ticks on other pages survive paging.
   */
  private ArrayList m_selectedAH = new ArrayList();
  
  private OconfObject m_obj = null;
  private HttpServletRequest m_request;
  private ResourceBundle m_bundle;
  /**
   * Per-column type values returned by getColumnType; column 0 differs from the other five.
   */
  private static final int[] m_columnTypes = {103,0,0,0,0,0};
  
  public static final int CONTENT_IDX = 0;
  public static final int COPYNUM_IDX = 1;
  public static final int MF_IDX = 2;
  public static final int RES_WT_IDX = 3; 
  public static final int RES_IDX = 4;
  public static final int NAME_IDX = 5;
  /**
   * True when at least one fetched item reports getGlobal() as true; set only by populate.
   */
  private boolean m_haveGlobalOconfs;
  
  public OconfDS(OconfObject obj, ResourceBundle bundle, HttpServletRequest req)
  {
    // A null obj is what lets populate fetch rows later; a non-null one makes populate do nothing.
    m_obj = obj;
    m_request = req;
    m_bundle = bundle;
    m_columnNames = new String[6];
    m_columnNames[0] = m_bundle.getString("CONTENT");
    m_columnNames[1] = m_bundle.getString("COPY_NUMBER");
    m_columnNames[2] = m_bundle.getString("MF");
    m_columnNames[3] = m_bundle.getString("RES_WAIT_TIME");
    m_columnNames[4] = m_bundle.getString("DEVICES");
    m_columnNames[5] = m_bundle.getString("OCONFS");
  }
  
  public int getColumnType(int columnIndex)
  {
	  return m_columnTypes[columnIndex];
  }
  public SimpleTableUIDataSource getOconfUI()
  {
    // One OconfUI per data source, so the first visible row index it holds persists between
    // requests.
    if(m_oconfUI == null)
      m_oconfUI = new OconfUI(this);

    return m_oconfUI;
  }
  
  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public int getRowCount()
  {
    return m_oconfs.size();
  }
  
  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  public ArrayList getAllItems()
  {
    return m_oconfs;
  }

  //simple MTM
  public int getItemCount(int columnIndex)
  {
    // The content column is drawn as two items: item 0 is the text from the three-argument
    // getDataAt and item 1 is the image from getImageAt. Every other column reports no items.
    int i = 0;
    switch(columnIndex)
    {
      case 0:
        i = 2;
        break;
      default:
        i = 0;
        break;
    }
    return i;
  }

  //simple MTM
  public int getItemLayout(int columnIndex)
  {
    int i = 0;
    switch(columnIndex)
    {
      case 0:
	      i = 500;
        break;
      default:
        i = 0;
        break;
    }
    return i;
  }

  //simple MTM
  public int getItemSpacing(int columnIndex)
  {
    int i = 0;
    switch(columnIndex)
    {
    case 0:
      i = 8;
      break;
    default:
      i = 0;
      break;
    }
    return i;
  }

  //simple MTM
   public int getItemType(int columnIndex, int itemIndex)
   {
     // Item 0 of the content column gets type 0 and any other item index gets 101, matching the
     // text and image split above.
     int i = 0;
     switch(columnIndex)
     {
       case 0:
         if(itemIndex == 0)
           i = 0;
         else
           i = 101;
         break;
       default:
          i = 0;
         break;
     }
     return i;
   }

   public int getColumnAlignment(int columnIndex)
   {
     int alignment = 0;
     switch(columnIndex)
       {
       case 0:
	   alignment = 201;
	   break;
       default:
	   alignment = 200;
	   break;
       }
     return alignment;
   }

    public boolean getGlobalOconf()
    {
	return m_haveGlobalOconfs;
   }
  
  public void populate(EMConnection repConn,
		       String dbid,
		       String targetName, 
		       String targetUsername,
		       String targetPassword,
		       PageInfo pageInfo) throws Exception
  {

      // Fetching happens only while m_obj is null, so a later call keeps the earlier rows and the
      // global flag.
      if(m_obj == null)
      {
	  m_obj = new OconfObject(repConn, m_bundle, targetName, targetUsername, targetPassword, pageInfo);
	  m_oconfs = m_obj.getSelectedOconfs(dbid);
	  // A null result skips the scan. Null items are passed over, and the loop stops at the first
	  // global item.
	  if(m_oconfs != null)
	  {
	      m_haveGlobalOconfs = false;
	      for(int i=0; i<m_oconfs.size(); i++)
	      {
		  OconfItem item = (OconfItem)m_oconfs.get(i);
		  if((item != null) && 
		     (item.getGlobal() == true))
		  {
		      m_haveGlobalOconfs = true;
		      break;
		  }	      
	      }
	  }
	  // Called after m_oconfs is loaded, so the superclass works on the fetched rows.
	  super.populate();
      }
  }
    
  public OconfObject getOconfObject()
  {
    return m_obj;
  }
  
 
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // The column is matched against the *_IDX constants; an index outside 0 to 5 yields null.
    OconfItem ahItem = (OconfItem)m_oconfs.get(rowIndex);
    
    if (columnIndex == NAME_IDX)
      return ahItem.getName();
    else if (columnIndex == RES_IDX)
    {
	String devices = ahItem.getResList();
	// Long resource lists are cut to their first 31 characters plus "...". For example, a
	// 40-character list shows as 34 characters, and a list of 31 or fewer is returned unchanged.
	if (devices.length() > 31)
	    {
		devices = devices.substring(0, 31) + "...";
	    }
	return devices;
    }
    else if (columnIndex == RES_WT_IDX)
      return ahItem.getResourceWaitTime();
    else if (columnIndex == MF_IDX)
      return ahItem.getMF();
    else if (columnIndex == COPYNUM_IDX)
      return ahItem.getCopyNum();
    else if (columnIndex == CONTENT_IDX)
      return ahItem.getContentTypesList();
    else
      return null;
  }
  //get data only for Content
  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
  {
    // Only item 0 of the content column has text; item 1 is the image served by getImageAt.
    if(columnIndex == 0 && itemIndex == 0)
    {
      OconfItem ahItem = (OconfItem)m_oconfs.get(rowIndex);
      if(ahItem != null)
        return ahItem.getContentTypesList();
    }
    return null;
  }

  //get images for Content
  public String getImageAt(int rowIndex, int columnIndex, int itemIndex)
  {
    switch(columnIndex)
    {
      case 0:
        // The image appears only for item 1 of the content column on a global item; all other
        // cases return null, which means no image.
        if(itemIndex == 1)//Content 
        {
          OconfItem ahItem = (OconfItem)m_oconfs.get(rowIndex);
          if(ahItem != null && (ahItem.getGlobal() == true))
          {
            //global image
            return "/em/images/database/ob/globaloconf.gif";
          }
        }
        break;
      default:
        break;
    }
    return null;  
  }
  
  public List getSelection()
  {
    ArrayList selected = new ArrayList();
    
    // Builds one map with the key "selected" per row, starting at the first visible row and
    // covering at most 10 rows. For example, with 23 rows and the first visible row at 20, it
    // gives 3 maps for rows 20 to 22; with the first visible row at 0, it gives 10.
    int index = getOconfUI().getIndexOfFirstVisibleRow();
    int len = 0;
    if(m_oconfs.size() - index > 10)
    {
      len = 10;
    }
    else
    {
      len = m_oconfs.size() - index;
    }
    for(int i = index; i < index + len; i++)
    {
      HashMap hm = new HashMap();
      if(m_selectedAH.contains((OconfItem)m_oconfs.get(i)))
        hm.put("selected", new Boolean(true));  
      else
        hm.put("selected", new Boolean(false));
      selected.add(hm);
    }
    return selected;
  }
  
  public void setSelectedRows(HttpServletRequest request, String source)
  {
    // The order matters: all rows of the current page are removed from the selection first, and
    // then the ticked ones are added back. Reversing the steps would discard the new ticks.
    int firstVisibleRow = getOconfUI().getIndexOfFirstVisibleRow();
    // The page length comes from the source:length parameter; when it is absent, len stays 0 and
    // nothing is removed.
    String lengthStr = request.getParameter(source + ":length");
    int len = 0;
    if(lengthStr != null)
    {
      len = (Integer.parseInt(lengthStr));
    }
    //Unmark the ONes marked as unselected(if any) on the current page
    for(int i = 0; i < len; i++)
    {
      int index = i + firstVisibleRow;  
      // Stops at the end of the list when the last page is shorter than the length sent.
      if(index >= m_oconfs.size())
        break;

      OconfItem deviceItem = (OconfItem)m_oconfs.get(index);
      if(m_selectedAH != null)
      {
        int loc = m_selectedAH.indexOf(deviceItem);
        if(loc != -1)
          m_selectedAH.remove(loc);
      }
    }
   
    Enumeration paramNames = request.getParameterNames();
    String p = null;
    while(paramNames.hasMoreElements())
    {
      p = (String)paramNames.nextElement();
      StringTokenizer st = new StringTokenizer(p, ":");
      // Only parameter names whose first two colon-separated tokens are source and "selected"
      // count as ticks.
      if(!(source.equals(st.nextToken())))
        continue;
      if(!("selected".equals(st.nextToken())))
        continue;

      String rowLoc = request.getParameter(p);
      // The parameter value is a position within the page. For example, value "3" with the first
      // visible row at 20 selects m_oconfs index 23.
      int index = (Integer.parseInt(rowLoc))  + firstVisibleRow;
      m_selectedAH.add(m_oconfs.get(index));
    }
  }
 
   public void setSelectedOconf(boolean glbFlag)
   {
     // Applies glbFlag to each kept item through the OconfObject, so populate must have set m_obj
     // first.
     for(int i = 0; i < m_selectedAH.size(); i++)
     {
       m_obj.setOconfItemSelection((OconfItem)m_selectedAH.get(i), glbFlag);
     }
  }


  public String getSelectedElements(PageInfo pageInfo, String source)
  {
    // Returns the name of the item from getSelectedItem, or an empty string when nothing is
    // ticked.
    String retval = "";
    OconfItem item = getSelectedItem(pageInfo, source);
    if(item != null)
      retval  = item.getName();
    return retval;
  }

  public OconfItem getSelectedItem(PageInfo pageInfo, String source)
  {
    // Reads the same source and "selected" parameters as setSelectedRows but keeps no state. When
    // several rows are ticked, the last one enumerated wins; offsets past the end of m_oconfs are
    // ignored, and null is returned when none match.
    int firstVisibleRow = getOconfUI().getIndexOfFirstVisibleRow();
    OconfItem retval = null;
    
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
      if( index < m_oconfs.size()) {
	  retval = (OconfItem)m_oconfs.get(index);
      }
    }
    return retval;

  }
}
