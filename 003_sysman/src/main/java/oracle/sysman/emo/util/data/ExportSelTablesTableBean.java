package oracle.sysman.emo.util.data;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Selected tables for an export job. Each is stored in the parent ExportBean as a "schema.table"
 * string and shown as two columns.
 */
public class ExportSelTablesTableBean extends SelTableBean
{
   private ExportBean   m_parentBean = null;
   private TableComparator m_comparator = null;

   /**
    * @see SelTableBean#setParentBean
    */
   public void setParentBean(Object parentBean)
   {
      m_parentBean = (ExportBean)parentBean;
   }

   /**
    * @see SelTableBean#getParentBean
    */
   public Object getParentBean()
   {
      return m_parentBean;
   }

   /**
    * @see SelTableBean#getString
    */
   public String getString(String MsgID)
   {
      return m_parentBean.getString(MsgID);
   }

   /**
    * @see SelTableBean#setSelObjects
    */
   public String setSelObjects(Vector objects)
   {
      // The parent is updated first. An existing data source is refreshed in place, and before the
      // table is built there is nothing to refresh. The return value is always null.
      m_parentBean.setSelectedTables(objects);

      if (null != m_tableDataSource)
      {
         m_tableDataSource.setTableData(objects);
      }

      return null;
   }

   /**
    * @see SelTableBean#getSelObjects
    */
   public Vector getSelObjects()
   {
       return m_parentBean.getSelectedTables();
   }

   /**
    * @see SelTableBean#setAvailObjects
    */
   public void setAvailObjects(Vector objects)
   {
      m_parentBean.setAvailableTables(objects);
   }

   /**
    * @see SelTableBean#getAvailObjects
    */
   public Vector getAvailObjects()
   {
      return m_parentBean.getAvailableTables();
   }

   /**
    * @see SelTableBean#getColumnNames
    */
   public String[] getColumnNames()
   {
      // The array length must match getColumnCount.
      String columnNames[] = new String[2];
      columnNames[0] = this.getString("SCHEMA");
      columnNames[1] = this.getString("TABLE");

      return columnNames;
   }

   /**
    * @see SelTableBean#getColumnCount
    */
   public int getColumnCount()
   {
      return 2;
   }

	/**
	 * Get a comparator for the data in the table.
	 * @return A comparator to be used for sorting the data in the table.
	 */
	public Comparator getComparator()
	{
		// The comparator is created once with argument 0 and reused for every sort.
		if (null == m_comparator)
		{
			m_comparator = new TableComparator(0);
		}

		return (m_comparator);
	}
   
   /**
    * Gets the value of the specified column for a "schema.table" name.
    * @param data The qualified table name.
    * @param columnIndex Column index.
    * @return The schema for column 0, the table for column 1, otherwise the full name.
    */
   public Object getDataAt(Object data, int columnIndex)
   {
      String fullname = (String) data;
      String table = "";
      String user = "";
      // The name is split at the first dot: "SCOTT.EMP" gives "SCOTT" for column 0 and "EMP" for
      // column 1, and "A.B.C" gives "A" and "B.C". With no dot, or a dot in first position, every
      // column gets the full name. Any column index other than 0 or 1 also gets the full name.
      int index = fullname.indexOf(".");

      if (index > 0)
      {
         user = fullname.substring(0, index);
         table = fullname.substring(index + 1);
         if (columnIndex == 0)
            return (user);

         else if (columnIndex == 1)
            return (table);
      }

      return (fullname);
   }

   /**
    * Gets the qualified table names (schema.table) from the indices in the specified vector
    * @param rows Vector containing the row indicies of the objects to be retrieved from the table.
    * @return Vector containing the qualified table names.
    */
   public Vector getSelObjectNames(Vector rows)
   {
      Vector names = new Vector();

      // Going through getTableTable() also switches the data source to editable and reloads its
      // rows from the parent bean.
      SelTableUIDataSource objectTable = getTableTable();
      int numRows = objectTable.getRowCount();

      for (Enumeration e = rows.elements() ; e.hasMoreElements() ;) {
         int index;
         String element = (String) e.nextElement();         
         {
            // Each entry is a decimal row index. A non-numeric entry throws NumberFormatException
            // out of this method.
            index = Integer.parseInt(element);
         }

         // Indices at or past the row count are skipped.
         if (index < numRows)
         {
            // Rejoins the two columns with a dot, the inverse of getDataAt for names containing
            // one.
            String table = (String) objectTable.getDataAt(index, 0) + "." +
               (String) objectTable.getDataAt(index, 1);

            names.addElement(table);
         }
      }

      return names;
   }

	/**
	 * Create a new instance of the UI data source for the table if one has not already been created.
	 * If one has been created update the view only mode and the table data.
	 * @param viewOnly when true, the table is in view only mode when displayed
	 * @return SelTableUIDataSource for this table
	 */
   public SelTableUIDataSource getTableTable(boolean viewOnly)
   {
      // The view-only flag is applied both when the data source is created and when it is reused.
      if (m_tableUIDataSource == null)
      {
         m_tableDataSource = new SelTableDataSource(getSelObjects(), this);
         m_tableDataSource.setViewOnly(viewOnly);         
         m_tableUIDataSource = new SelTableUIDataSource(m_tableDataSource);
      }      
      else
      {
         m_tableDataSource.setViewOnly(viewOnly);
         m_tableDataSource.setTableData(getSelObjects());         
      }

      return m_tableUIDataSource;
   }
   
	/**
	 * Create a new instance of the UI data source for the table if one has not already been created.
	 * 
	 * @return SelTableUIDataSource for this table
	 */
	public SelTableUIDataSource getTableTable()
	{
	    // This form always leaves the table editable.
	    return getTableTable(false);
	}
}
