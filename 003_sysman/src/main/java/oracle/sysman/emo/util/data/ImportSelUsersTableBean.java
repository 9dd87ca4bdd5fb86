package oracle.sysman.emo.util.data;

import java.util.Vector;

/**
 * This is the Table Bean for the Selected Schemas table (right table pane under
 * the 'Select Users' tab).  Contains the logic to go against the userList and
 * create the appropriate table.  Uses the super's implementation of most
 * methods.
 */
public class ImportSelUsersTableBean extends SelTableBean 
{
  /**
   * Must be an ImportBean set before any accessor runs; the cast in setParentBean throws
   * otherwise.
   */
  private ImportBean m_parentBean = null;

  public ImportSelUsersTableBean()
  {
  }

  /**
   * Sets this bean's Parent data bean to the objects supplied by the
   * argument.  Also the parent bean has the data.
   * @param parentBean - the data object to set as the parent Bean
   * (should always be ImportBean)
   */
  public void setParentBean(Object parentBean)
  {
    m_parentBean = (ImportBean)parentBean;
  }

  /**  
   * @return the parent data object.  Also should have the data
   */
  public Object getParentBean()
  {
    return m_parentBean;
  }

  public String getString(String MsgID)
  {
    return m_parentBean.getString(MsgID);
  }

  /** sets the selected user objects to the data bean
   *  @param java.util.Vector value - the new user selected objects
   *   @return java.lang.String value is any error, or null if no error
   */
  public String setSelObjects(Vector objects)
  {
    // Sets the vector in the parent bean
    m_parentBean.setSelectedFromUsers (objects);

    // Also need to set it in the data source so any tables using this
    // will have up to date data
    if (m_tableDataSource != null)
      m_tableDataSource.setTableData(objects);

    // Always null; there is no error path.
    return null;
  }

  /** returns the selected users from the parent bean
   *  @return java.util.Vector value is the selected users
   */
  public Vector getSelObjects()
  {
    return m_parentBean.getSelectedFromUsers ();
  }

  /** sets the available users to the parent bean
   *  @param java.util.Vector value - the new available users
   */
  public void setAvailObjects(Vector objects)
  {
   // Writes the parent's available-from-users list, which is the same list
   // ImportAvailUsersTableBean filters in filterAvailObjects.
   m_parentBean.setAvailableFromUsers (objects);
  }

  /** gets the available users from the parent bean
   *  @return java.util.Vector value is the available users
   */
  public Vector getAvailObjects()
  {
    return m_parentBean.getAvailableFromUsers ();
  }

  public String[] getColumnNames()
  {
    String [] columnNames = new String[1];
    // A single column, with its header text looked up under the message id "USER".
    columnNames[0] = (String)getString("USER");

    return columnNames;
  }

  /**
   * @return the number of colums forthe table
   */
  public int getColumnCount()
  {
    return 1;
  }
}
