package oracle.sysman.emo.util.data;

import java.util.Collections;
import java.util.Vector;

import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * This is the Table Bean for the Filter User List table (left table pane under
 * the 'Select Users' tab).  Contains the logic to go against the userList and
 * remove the entries that are in the second table.
 */
public class ImportAvailUsersTableBean extends AvailTableBean 
{

  /**
   * Must be set to an ImportBean before getString, setSearchFilter or filterAvailObjects run,
   * since each of them calls through it.
   */
  private ImportBean m_parentBean = null;
  private Vector m_availUsers = null;

  public ImportAvailUsersTableBean()
  {
  }
  
  /**
   * Sets this bean's Parent data bean to the objects supplied by the
   * argument.  Also the parent bean has the data.
   * @param parentBean - the data object to set as the parent Bean
   * (should always be ImportBean)
   */
  public void setParentBean(DBJobObject parentBean)
  {
    m_parentBean = (ImportBean)parentBean;
  }

  /**
   * @return the parent data object.  Also should have the data
   */
  public DBJobObject getParentBean()
  {
    return m_parentBean;
  }

  public String getString(String MsgID)
  {
    return m_parentBean.getString(MsgID);
  }

  public void setAvailObjects(Vector objects)
  {
   m_availUsers = objects;
  }

  public Vector getAvailObjects()
  {
    return m_availUsers;
  }

  /**
   * @return the search filter for this table
   */
  public String getSearchFilter()
  {
    return m_searchFilter;
  }

  /**
   * Sets the m_searchFilter to the string supplied.  Capitalizes the
   * string unless it is double quoted.
   * @param searchFilter
   */
  public void setSearchFilter(String searchFilter)
  {
    // A null filter leaves the current one in place. A double quoted filter keeps its case; any
    // other filter is upper-cased with the parent's locale.
    if (null!=searchFilter)
    {
      if(!SearchKeyUtils.isDoubleQuoted(searchFilter))
      {
          searchFilter = searchFilter.toUpperCase(m_parentBean.getLocale());
      }
      m_searchFilter = searchFilter;
    }
  }

  /**
   * Filters (and sorts) the available objects.
   * @param searchFilter contains the search filter; only the first element is used
   * @param selObjectNames - the list of selected object names
   * @param conn - the connection to use for this set of filter methods
   * @return java.lang.String value is any error, or null if no error
   */
  public String filterAvailObjects(Vector searchFilter, Vector selObjectNames, EMConnection conn)
  {
    // Always null on return; nothing in this method sets it.
    String error = null;
    m_items = new Vector();
    // set the search filter condition
    String userFilter = "";     // uppercase user filter
    
    // Only the first element is used. With no element, the stored filter is reset to "" and every
    // available user is listed; when a filter is given, the stored filter is left as it was.
    if(null != searchFilter && searchFilter.size() >= 1)
    {
        boolean forSQL = false;
      userFilter = cleanFilterString(cleanFilterString(SearchKeyUtils.convertSearchKey((String)searchFilter.elementAt(0)), forSQL), forSQL);
    }
    else // no user string
    {
      setSearchFilter("");    // set user filter to empty string
    }

    //---------------------------------------------------------------
    // Filter the AvailObjects.
    //---------------------------------------------------------------
    Vector usersArray = m_parentBean.getAvailableFromUsers();

    if(usersArray != null)
    {
      if(userFilter.equals(""))
      {
        // no filter string
        for(int i=0; i<usersArray.size(); i++)
          m_items.add(usersArray.get(i));
      }
      else
      {
        for(int i=0; i<usersArray.size(); i++)
        {
          String user = (String)usersArray.get(i);
          // Each user name goes through the same convertSearchKey and cleanFilterString steps as
          // the filter, so the comparison is between like forms.
          user = cleanFilterString(SearchKeyUtils.convertSearchKey(user), false);

          // A match can fall anywhere in the converted name, not only at its start.
          if(user.indexOf(userFilter) != -1)
            m_items.add(usersArray.get(i));
        }
      }
    }
    // m_items itself becomes the available list, so the sort below also changes what
    // getAvailObjects returns.
    setAvailObjects(m_items);

    //---------------------------------------------------------------
    // Remove the items that are in the selected list
    //---------------------------------------------------------------
    removeAvailObjectNames(selObjectNames);

    //---------------------------------------------------------------
    // Sort the final list
    //---------------------------------------------------------------
    Collections.sort(m_items, String.CASE_INSENSITIVE_ORDER);

    //---------------------------------------------------------------
    // Recreate the UI datasource so that the various viewers will
    // be notified
    //---------------------------------------------------------------
    m_tableUIDataSource = null;

    return error;
  }

  public String[] getColumnNames()
  {
    String [] columnNames = new String[1];
    columnNames[0] = (String)getString("USER");

    return columnNames;
  }

  /**
   * The count for the columns in the table
   * @return int value is the number of columns
   */
  public int getColumnCount()
  {
    return 1;
  }
}
