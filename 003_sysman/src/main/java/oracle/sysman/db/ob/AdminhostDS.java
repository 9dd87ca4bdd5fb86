/*
 * Serves a table of admin hosts to the console UI. populate builds an AdminhostObject once and
 * uses its selected admin hosts as the rows, and getDataAt and getUrlAt answer cell and link
 * queries for those rows. Column headings come from the resource bundle given to the constructor.
 * A lazily created AdminhostUI wraps this source, and getSelection and getSelectedElements use its
 * first visible row to turn page-relative indices from the request into absolute row indices.
 * getSelectedElements records the chosen row in m_selectedAHIndex, which getSelectedAH returns
 * later.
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
import oracle.sysman.emo.ob.AdminhostItem;
import oracle.sysman.emo.ob.AdminhostObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class AdminhostDS extends SimpleTableUIDataSource
{
  private static final Category m_logger = Category.getInstance("em.ob");

  private String m_columnNames[];
  private AdminhostUI m_adminhostUI;
  private ArrayList m_adminhosts;
  /**
   * Items that getSelection reports as checked and whose selection flag setSelectedAdminhost
   * passes to m_obj; membership is tested with contains, so it relies on the items' equals.
   */
  private ArrayList m_selectedAH = new ArrayList();
  private AdminhostObject m_obj;
  private HttpServletRequest m_request;
  private ResourceBundle     m_bundle;
  /**
   * Absolute row index of the last row picked in getSelectedElements; stays 0 until a matching
   * parameter is found.
   */
  private int m_selectedAHIndex = 0;

  /**
   * One type code per column, read by getColumnType with no bounds check; the name and install
   * path columns get 100, the others 0.
   */
  private static final int m_columnTypes[] = {100,                 // name
                                              100,                 // install path
                                              0,                   // username
                                              0 };

  /**
   * getDataAt tests the same indices as literals, 0 for the name and 2 for the username; any other
   * index yields the install path.
   */
  public static final int AH_NAME_IDX   = 0;
  public static final int IP_IDX        = 1; 
  public static final int UN_IDX        = 2; 

  public AdminhostDS(AdminhostObject obj, ResourceBundle bundle, HttpServletRequest req)
  {
    m_obj = obj;
    m_request = req;
    m_bundle = bundle;
    m_columnNames = new String[3];
    m_columnNames[0] = m_bundle.getString("ADMINHOST");
    m_columnNames[1] = m_bundle.getString("OB_HOME");
    m_columnNames[2] = m_bundle.getString("OB_UN");
  }

  public int getColumnType(int columnIndex)
  {
    return m_columnTypes[columnIndex];
  }

  /**
   * Creates the UI wrapper on the first call and reuses it, so the selection methods always read
   * the visible-row offset from the same object.
   */
  public SimpleTableUIDataSource getAdminhostUI()
  {
    if ( m_adminhostUI == null )
      m_adminhostUI = new AdminhostUI(this);
    return m_adminhostUI;
  }

  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  /**
   * Reports 0 until populate has loaded the rows, so the table renders empty instead of failing.
   */
  public int getRowCount()
  {
    if ( m_adminhosts == null )
      return 0;
    return m_adminhosts.size();
  }

  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  public ArrayList getAllItems() 
  {
    return m_adminhosts;
  }

  /**
   * Loads only when no AdminhostObject exists yet; if one was passed to the constructor, nothing
   * is fetched, m_adminhosts stays null and getRowCount returns 0.
   */
  public void populate( EMConnection repConn, 
                        String targetName, 
                        String targetUsername,
                        String targetPassword, 
                        PageInfo pageInfo)
    throws Exception
  { 
    if ( m_obj == null )
    {
      m_obj = new AdminhostObject( repConn, m_bundle, targetName, targetUsername, targetPassword, pageInfo);
      m_adminhosts = m_obj.getSelectedAdminhosts();
    }
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    AdminhostItem ahItem = (AdminhostItem)m_adminhosts.get(rowIndex);
    if ( columnIndex == 0 )   // for name
    {
      return ahItem.getName();
    }
    else if ( columnIndex == 2 )   // for username
    {
      return ahItem.getUsername();
    }
    else                          // for installPath
    {
      return (ahItem.getInstallPath());
    }
    
  }
    
  /**
   * Only the name column gets a link, built by ObUtil.buildURL with adminName set to the row's
   * host name; every other column returns null, meaning no link.
   */
  public String getUrlAt(int rowIndex, int columnIndex)
  {
    String value = null; 
    AdminhostItem ahItem = (AdminhostItem)m_adminhosts.get(rowIndex);
    if ( columnIndex == 0 )
    {
      return ObUtil.buildURL(
                     m_request, "adminObject", // do not translation
                     "adminName", ahItem.getName(), // don't change
                     null, null);
    }
    return value;
  }
  
  /**
   * Gets the selection state of this data source.
   *
   */
  public List getSelection()
  {
    ArrayList selected = new ArrayList();
    // The page shows at most 10 rows starting at the first visible row, so the window length is
    // min(10, rows left); for 25 rows and index 20 that gives 5 rows, 20 to 24.
    int index = getAdminhostUI().getIndexOfFirstVisibleRow();
    int length = 0;
    if ((m_adminhosts.size() - index) > 10)
    {
      length = 10;
    }
    else
    {  
      length = m_adminhosts.size() - index;
    }   
    for(int i = index; i < index + length; i++)
    {
      // Each visible row gets its own map whose "selected" entry is true only when the item is in
      // m_selectedAH.
      HashMap hm = new HashMap();
      if ( m_selectedAH.contains((AdminhostItem)m_adminhosts.get(i)) )
      { 
        hm.put("selected", new Boolean(true));
      }
      else
      {
        hm.put("selected", new Boolean(false));
      }
      selected.add(hm);
    }
    return selected;
  }

  /**
   * Applies the given flag to every item in m_selectedAH through m_obj; items not in that list are
   * left unchanged.
   */
  public void setSelectedAdminhost(boolean selected)
  {
    for(int i=0; i<m_selectedAH.size(); i++)
      m_obj.setAdminhostItemSelection((AdminhostItem)m_selectedAH.get(i), 
                                    selected);
  }    
   
  public int getSelectedAH()
  {
    return m_selectedAHIndex;
  }

  public String getSelectedElements(PageInfo pageInfo, String source)
  {
    int firstVisibleRow = getAdminhostUI().getIndexOfFirstVisibleRow();
    ArrayList selectedHosts = new ArrayList();
    String results = "";
    
    HttpServletRequest request = pageInfo.getServletRequest();
    String lengthParam = request.getParameter(source + ":length");
                                                       
    int length = 0; 
    if (lengthParam != null) 
      length = Integer.parseInt(lengthParam);    
    Enumeration parameterNames = request.getParameterNames();
    String name = null;
    
    // Looks for parameters named source:selected; each value is a row index on the current page,
    // so adding the first visible row gives the list index, e.g. value 3 with first visible row 10
    // selects row 13.
    while (parameterNames.hasMoreElements()) {
      name = (String)parameterNames.nextElement();                            
      StringTokenizer tokenizer = new StringTokenizer(name, ":");
      if (source.equals(tokenizer.nextToken()) &&
        "selected".equals(tokenizer.nextToken())) {

        String index = request.getParameter(name);
        // A non-numeric value makes Integer.parseInt throw NumberFormatException; indices past the
        // end of the list are ignored.
        int idx = Integer.parseInt(index) + firstVisibleRow;
        if (idx < m_adminhosts.size())
        {
          // If several parameters match, the last one enumerated wins for both the stored index
          // and the returned name; with no match the result is the empty string.
          m_selectedAHIndex = idx;
          AdminhostItem item = (AdminhostItem) m_adminhosts.get(idx);
          results = item.getName(); 
        }
      }
    }
    return results;
  }

}
