/*
 * Supplies the rows and checkbox state for the host table shown by the rconfig wizards, using the
 * RconfigObject passed to the constructor. The constructor picks two localized column headers from
 * the object's request name, and getDataAt uses the same request name to map each HostListItem to
 * those columns. populate loads the host list and selected list from the RconfigObject before the
 * superclass populate. getSelection builds a selected/disabled map for each row of the current
 * page of up to 10 rows. setSelectedRows and setSelectedIndex change the selected list and write a
 * copy back to the RconfigObject. populate has to run before any row, data or selection call,
 * because m_hostList and m_selectedHostList are null until it does.
 */
package oracle.sysman.db.util.rconfig;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emo.util.rconfig.HostListItem;
import oracle.sysman.emo.util.rconfig.RConfigLogger;
import oracle.sysman.emo.util.rconfig.RconfigObject;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;

import org.apache.log4j.Category;

public class HostListDS extends SortableDataSource 
{

  private static final Category m_logger = Category.getInstance("em.jobs");  

  /**
   * Wizard state object that supplies the request name, the host lists and the local host name,
   * and that receives the final selection.
   */
  private RconfigObject m_obj;

  /**
   * Localized headers, two entries for each of the three known request names; for any other
   * request name it stays null.
   */
  private String[] m_columnNames;

  private HostListUI m_hostListUI;

  /**
   * Every host that can be shown, loaded by populate; row indexes in getDataAt and getSelection
   * are indexes into this list.
   */
  private ArrayList m_hostList;

  /**
   * Hosts the user has checked; setSelectedRows and setSelectedIndex change it, and each change is
   * copied to m_obj.
   */
  private ArrayList m_selectedHostList;

  private ResourceBundle m_rconfigBundle;

  private String m_request;

  /**
   * Row index last passed to setSelectedIndex, which is used when only one host may be chosen.
   */
  private int m_selectedIndex = 0;

  /**
   * Three entries, all 0, so getColumnType throws ArrayIndexOutOfBoundsException for any index
   * outside 0 to 2.
   */
  private static final int[] s_columnTypes = { 0, 0, 0 };



  public HostListDS(RconfigObject obj, ResourceBundle rconfigBundle)
  {

    m_obj = obj;
    m_request = obj.getRequestName();

    // The header order set here must match the column order used for the same request name in
    // getDataAt.
    if (m_request.equals("DeleteInstanceFromRAC"))
      {
        m_columnNames = new String[2];
        m_columnNames[0] = rconfigBundle.getString("INSTANCE");
        m_columnNames[1] = rconfigBundle.getString("HOST_NAME");
      }
    else if (m_request.equals(RconvertBean.REQUEST_NAME))
      {
        m_columnNames = new String[2];
        m_columnNames[0] = rconfigBundle.getString("HOST_NAME");
        m_columnNames[1] = rconfigBundle.getString("IS_SOFTWARE_INSTALLED");
      }
    else if (m_request.equals("AddInstanceToRAC"))
      {
        m_columnNames = new String[2];
        m_columnNames[0] = rconfigBundle.getString("HOST_NAME");
        m_columnNames[1] = rconfigBundle.getString("INSTANCES");
      }

    m_rconfigBundle = rconfigBundle;

  }

  public int getColumnType(int columnIndex)
  {
    return s_columnTypes[columnIndex];
  }

  public SimpleTableUIDataSource getHostListUI()
  {
    // Created lazily and kept, so the first-visible-row index read by getSelection and
    // setSelectedRows comes from the same paging object on every request.
    if (m_hostListUI == null)
      m_hostListUI = new HostListUI(this);
    return m_hostListUI;
  }

  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public int getRowCount()
  {
    return m_hostList.size();
  }

  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  public ArrayList getAllItems()
  {
    return m_hostList;
  }
  
  /**
   *  
   *  m_hostList contains all the hosts.
   *         used for table display
   *  m_selectedHostList contains the hosts selected by user
   *       used for populating checkbox selection 
   **/
  public void populate() throws Exception
  {
    if(m_logger.isDebugEnabled())
      m_logger.debug("Entered populate with the selected list = " + m_selectedHostList);

    m_hostList = m_obj.getHostList();
    if (m_selectedHostList == null)
      m_selectedHostList = new ArrayList();
    else
      {
        // Empties the previous list object before the field is pointed at the object's current
        // selection. On the first call the selection starts as a new empty list, so getSelection
        // applies its default rules.
        m_selectedHostList.clear();
        m_selectedHostList = m_obj.getSelectedHostList();
      }

    // Runs only after both lists are set, because the superclass populate may read rows through
    // getRowCount and getDataAt.
    super.populate();

    if(m_logger.isDebugEnabled())
      m_logger.debug("Leaving populate with selected list size=" +  m_selectedHostList.size());
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // Throws IndexOutOfBoundsException if rowIndex is outside m_hostList.
    HostListItem hostListItem = (HostListItem) m_hostList.get(rowIndex);

    if (m_request.equals("DeleteInstanceFromRAC"))
      {
        if (columnIndex == 0)
          return hostListItem.getInstanceName();

        else if (columnIndex == 1)
          return hostListItem.getName();

      }
    else if (m_request.equals("AddInstanceToRAC"))
      {
        if (columnIndex == 0)
          return hostListItem.getName();
        else if (columnIndex == 1)
          {
            return (hostListItem.getInstanceName());
          }
      }
    else
      {
        if (columnIndex == 0)
          return hostListItem.getName();
        else if (columnIndex == 1)
          {
            if (hostListItem.getIsSoftwareInstalled() == false)
              return m_rconfigBundle.getString("NO");
            else
              return m_rconfigBundle.getString("YES");

          }
      }

    // Reached for any column index other than 0 or 1.
    return null;
  }

  public List getSelection()
  {
    ArrayList selected = new ArrayList();

    int index = getHostListUI().getIndexOfFirstVisibleRow();
    RConfigLogger.debug("getHostListUI().getIndexOfFirstVisibleRow()=" + index);
    
    RConfigLogger.debug("m_selectedHostList.size()=" + m_selectedHostList.size());
 
    // number of rows shown on the current page
    int length = 0;
    // The page holds at most 10 rows. For example, 23 hosts with the first visible row at 20 give
    // a length of 3, and with the first visible row at 0 they give a length of 10.
    if((m_hostList.size() - index) > 10)
      length = 10;
    else
      length = m_hostList.size() - index;
    
    RConfigLogger.debug("length=" + length);

    // show 10 rows at a time
    RConfigLogger.debug("index=" + index);
    // With no saved selection, defaults are derived for each host. The local host is checked and
    // locked, other hosts with the software installed are checked but editable, and hosts without
    // it are unchecked and locked. Every row therefore gets both keys.
    if (m_selectedHostList == null || m_selectedHostList.size() == 0) {
        RConfigLogger.debug("First Time with no selection");
        for(int i = index; i < index +  length; i++)
        {
          HashMap hm = new HashMap();
          if (((HostListItem) m_hostList.get(i)).getName().equals(m_obj.getLocalHost()))
          {
            RConfigLogger.debug("Setting host selected and disabled");
            hm.put("disabled", new Boolean(true));
            hm.put("selected", new Boolean(true));
          }
          else if (((HostListItem) m_hostList.get(i)).getIsSoftwareInstalled() && !((HostListItem) m_hostList.get(i)).getName().equals(m_obj.getLocalHost()))
          {
            RConfigLogger.debug("Setting host not disabled and selected");
            hm.put("disabled", new Boolean(false));
            hm.put("selected", new Boolean(true));
          }
          
          else if (!((HostListItem) m_hostList.get(i)).getIsSoftwareInstalled())
          {
            RConfigLogger.debug("Setting host disabled and not selected");
            hm.put("selected", new Boolean(false));
            hm.put("disabled", new Boolean(true));
          }
          
          selected.add(hm);
        }
      }
    else
      {
        for(int i = index; i < index + length; i++)
        {
          HashMap hm = new HashMap();
          // check if the host is selected
          if(m_selectedHostList.contains((HostListItem) m_hostList.get(i)))
            {
              RConfigLogger.debug("Setting host selected");
              hm.put("selected", new Boolean(true));
            }
          else
            {
              RConfigLogger.debug("Setting host NOT selected");
              hm.put("selected", new Boolean(false));
            }
           selected.add(hm);
        }
      }
    return selected;
  }

  /**
   * Rebuilds the selection for the visible page only, so hosts chosen on other pages are kept.
   */
  public void setSelectedRows(HttpServletRequest request, String source)
  {
    int firstVisibleRow = getHostListUI().getIndexOfFirstVisibleRow();

    // delete the current visible rows from the selected list
    String lengthParam = request.getParameter(source + ":length");

    // non-checkbox buttons send no value for length
    int length = 0;
    if (lengthParam != null)
      length = Integer.parseInt(lengthParam);

    // Removes every host on the posted page from the selection first, so hosts the user unchecked
    // on that page drop out. The loop stops at the end of the host list.
    for (int i = 0; i < length; i++)
      {
        int idx = i + firstVisibleRow;
        if (idx >= m_hostList.size())
          break;

        HostListItem item = (HostListItem) m_hostList.get(idx);
        int index = m_selectedHostList.indexOf(item);

        if (index != -1)
          m_selectedHostList.remove(index);
      }

    String name;
    Enumeration parameterNames = request.getParameterNames();
    StringTokenizer tokenizer;
    while (parameterNames.hasMoreElements())
      {
        name = (String) parameterNames.nextElement();
        tokenizer = new StringTokenizer(name, ":");
        // Looks for parameters whose first two colon-separated tokens are the source name and
        // "selected". Their value is a row index relative to the page.
        if (source.equals(tokenizer.nextToken())
            && "selected".equals(tokenizer.nextToken()))
          {
            String index = request.getParameter(name);
            // Turns a page-relative index into a list index. For example, with the first visible
            // row at 10, a value of "2" selects host 12. A non-numeric value makes parseInt throw
            // NumberFormatException.
            int idx = Integer.parseInt(index) + firstVisibleRow;
            // Rejects negative values and indexes past the end of the host list.
            if (idx >= firstVisibleRow && idx < m_hostList.size())
              m_selectedHostList.add(m_hostList.get(idx));
          }
      }
    setSelectedHostsInRConfig();
  }

  private void setSelectedHostsInRConfig()
  {
    // Hands the RconfigObject a new list holding the same items, so later changes to
    // m_selectedHostList do not alter the list it was given.
    ArrayList selectedHostListItems = new ArrayList();
    for (int i = 0; i < m_selectedHostList.size(); i++)
      {
        selectedHostListItems.add((HostListItem) m_selectedHostList.get(i));
      }

    m_obj.setSelectedHostList(selectedHostListItems);
  }

  public int getSelectedIndex()
  {
    return m_selectedIndex;
  }

  /**
   * Single-choice mode: the selection becomes exactly the host at index si, and that host is
   * written back to the RconfigObject. If si is outside the host list, get throws, after the
   * selection has already been cleared.
   */
  public void setSelectedIndex(int si)
  {
    m_selectedIndex = si;

    m_selectedHostList.clear();
    HostListItem hlitem = (HostListItem) m_hostList.get(si);
    m_selectedHostList.add(hlitem);
    setSelectedHostsInRConfig();
  }
}
