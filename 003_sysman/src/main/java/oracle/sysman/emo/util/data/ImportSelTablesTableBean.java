package oracle.sysman.emo.util.data;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is the Table Bean for the selected tables table (right table pane under
 * the 'Select Tables' tab).  Uses the super's implementation of most methods.
 */
public class ImportSelTablesTableBean extends SelTableBean
{

  /**
   * Must be an ImportBean set before any accessor runs; the casts in setParentBean throw
   * otherwise.
   */
  private ImportBean m_parentBean = null;
  private TableComparator m_comparator = null;

  public ImportSelTablesTableBean()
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
	
  /** sets the selected tables to the data bean 
   *  @param java.util.Vector value - the new selected tables
   *   @return java.lang.String value is any error, or null if no error
   */
  public String setSelObjects(Vector objects)
  {
    // Sets the vector in the parent bean
    m_parentBean.setSelectedTables (objects);

    // Also need to set it in the data source so any tables using this
    // will have up to date data
    if (m_tableDataSource != null)
      m_tableDataSource.setTableData(objects);

    // Always null; there is no error path.
    return null;
  }

  /** returns the selected tables from the parent bean 
   *  @return java.util.Vector value is the selected tables
   */
  public Vector getSelObjects()
  {
    return m_parentBean.getSelectedTables ();
  }

  /** sets the available tables to the parent bean 
   *  @param java.util.Vector value - the new available tables
   */
  public void setAvailObjects(Vector objects)
  {
   m_parentBean.setAvailableTables (objects);
  }

  /** gets the available tables from the parent bean
   *  @return java.util.Vector value is the available tables
   */
  public Vector getAvailObjects()
  {
    return m_parentBean.getAvailableTables ();
  }
  
  public String[] getColumnNames()
  {
    String [] columnNames = new String[2];
    columnNames[0]       = (String)getString("SCHEMA");
    columnNames[1]        = (String)getString("TABLE");

    return columnNames;
  }

  /**
   * @return the number of colums forthe table
   */
  public int getColumnCount()
  {
    return 2;
  }

  /**
   * Returns this table's own comparator instead of the inherited one
   * @return the Comparator to use when sorting a table by a column
   */
  public Comparator getComparator()
  {
    // Created once, on first use, for column 0, and reused after that.
    if (m_comparator == null)
      m_comparator = new TableComparator(0);
    return m_comparator;
  }

  /**
   * Extract the appropriate column data from data object.
   * @param object  containing the data
   * @param int value  containing the index of the desired column
   * @return Object value is the desired column data
   */
  public Object getDataAt( Object data, int columnIndex )
  {
    // Entries are "schema.table" and split at the first dot: "SCOTT.EMP" gives SCOTT for column 0
    // and EMP for column 1. With no dot, a leading dot, or any other column index, the whole
    // string is returned.
    String fullname = (String)data;

    String table = "";
    String user = "";
    int index = fullname.indexOf(".");

    if(index > 0)
    {
      user = fullname.substring(0, index);
      table = fullname.substring(index + 1);

      if(columnIndex == 0)
        return user;
      else if(columnIndex == 1)
        return table;
    }

    return fullname;
  }

  /**
   * Returns the list of selected object names from the passed in rows
   * @return java.util.Vector value is the list of selected object names corresponding
   * to the selected rows passed in
   */
  public Vector getSelObjectNames(Vector rows)
  {
    // Each element is a row index held as a string. parseInt throws NumberFormatException on
    // non-numeric text, and indexes at or beyond the row count are dropped. Joining the two
    // columns rebuilds the "schema.table" name that getDataAt split apart.
    Vector names = new Vector();
    // Join the schema and table columns of each selected row
    SelTableUIDataSource objectTable = (SelTableUIDataSource)getTableTable();
    int numRows = objectTable.getRowCount();
    String table = "";

    Enumeration e = rows.elements();
    while(e.hasMoreElements())
    {
      String element = (String)e.nextElement();
      int index = Integer.parseInt(element);
      if (index < numRows)
      {
        table = (String)objectTable.getDataAt(index, 0) + "." + 
                (String)objectTable.getDataAt(index, 1);
        names.addElement( table );
      }
    }
    return names;
  }

  /**
   * Get the Table Table information
   * @param viewOnly -- if true data is view only
   * @return the TableUIDataSource
   */
  public SelTableUIDataSource getTableTable(boolean viewOnly)
  {
    //---------------------------------------------------------------
    //- If it is null, then need to recreate it
    //---------------------------------------------------------------
    if (m_tableUIDataSource == null)
    {
      // viewOnly is applied on every call, so the most recent caller decides the mode for the
      // shared data source.
      m_tableDataSource = new SelTableDataSource(getSelObjects(), this);
      m_tableDataSource.setViewOnly(viewOnly);
      m_tableUIDataSource = new SelTableUIDataSource(m_tableDataSource);
    }
    else
    {
      // we need to update the dataSource's contents since the table
      // model may have changed
      m_tableDataSource.setViewOnly(viewOnly);
      m_tableDataSource.setTableData(getSelObjects());
    }

    return m_tableUIDataSource;
  }

  /**
   * Get the ObjectsToBeImported information
   * @return the TableUIDataSource
   */
  public SelTableUIDataSource getTableTable()
  {
    // Defaults to an editable table.
    return getTableTable(false);
  }
}
