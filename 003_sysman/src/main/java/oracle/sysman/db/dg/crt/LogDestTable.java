package oracle.sysman.db.dg.crt;

import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
* This class extends a SimpleTableUIDataSource and populates
* itself with data to be used by a SimpleTable UI object
*/
public class LogDestTable extends SimpleTableUIDataSource
{

   //--- private instance data
   private String sqlError;
   /**
    * Two columns, addressed by ID_COLUMN_INDEX and DEST_COLUMN_INDEX.
    */
   private String [] columnNames = new String [2];
   private String [][] mData;
   private ResourceBundle m_DGBundle;
   public static final int ID_COLUMN_INDEX = 0;
   public static final int DEST_COLUMN_INDEX = 1;
   public final int [] columnTypes = {0, 0};

   public LogDestTable(EMConnection conn, ResourceBundle bundle, CreateBean bean)
   {
      //--- execute a sql query to obtain the needed data
      String SELECT_SQL = null;

      if (bean.getPrmySess().isVersionEqualOrHigher("10.1.0.3"))
      {

         SELECT_SQL = "select dest_id, destination from v$archive_dest "
                                    + "where status != 'INACTIVE' and target = 'STANDBY' "
                                    + "  and db_unique_name='NONE'";

      }
      else
         SELECT_SQL = "select dest_id, destination from v$archive_dest "
                                    + "where status != 'INACTIVE' and target = 'STANDBY'";

      //--- instances of this class are built from the outside in
      setTwoDDataSource(this);

      //--- 0 indicates the first visible row
      setIndexOfFirstVisibleRow(0);

      //--- initialize private instance data
      m_DGBundle = bundle;
      columnNames[ID_COLUMN_INDEX] = StandbyUtil.getMessage("DEST_ID", m_DGBundle);
      columnNames[DEST_COLUMN_INDEX] = StandbyUtil.getMessage("DESTINATION", m_DGBundle);

      // The override flag is only ever set to true here. It is set when a destination's
      // db_unique_name equals the bean's getSpName(), or when no destination is named "None". With
      // no active standby destinations, allValidNames stays true, so the flag is set.
      if(bean.getPrmySess().isVersionEqualOrHigher("10.1.0.3"))
      {
         //--- Get list of standbys in the system
         //--- Program overriding to only be done if match found/each one of these
         //--- standbys is a "None" standby, for STAR validation
         String name = null;

         String stdbysSQL = "select db_unique_name from v$archive_dest "
                                    + "where status <> 'INACTIVE' and target = 'STANDBY'";

         boolean matchFound = false;
         boolean allValidNames = true;
         try {
            String [] stdBYs = StandbyUtil.executeQuery(conn, stdbysSQL);
            for(int i=0; i < stdBYs.length; i++)
            {
               // Case-sensitive match, while the "None" test below ignores case.
               if(bean.getSpName().equals(stdBYs[i])) // set match Found flag if match is found
               {
                  matchFound = true;
                  bean.setOverrideShowLogDestTable(true);
               }
            }

            // The "None" scan is skipped once a match is found; the flag is already set in that
            // case.
            if(!matchFound)
            {
               for (int i=0; i < stdBYs.length; i++)
               {
                  if (stdBYs[i].equalsIgnoreCase("None"))
                     allValidNames = false;  // At least one None name = invalid.
               }
            }

            if(allValidNames)
               bean.setOverrideShowLogDestTable(true); //  This prevents showLogDestTable

         }
         catch(SQLException e)
         {
            // If this query fails, the flag stays untouched but the table query still runs; a
            // later failure replaces this message.
            sqlError = e.getMessage();
         }

      } // end if 10g

      try {
         // On failure mData stays null and sqlError holds the message.
         mData = StandbyUtil.executeMultiColQuery(conn, SELECT_SQL, 2);
      }
      catch(SQLException e)
      {
         sqlError = e.getMessage();
      }
   }

   /**
   * Returns the number of columns in this table.
   * 
   * @return The number of columns in this table.
   */
   public int getColumnCount()
   {
      return columnNames.length;
   }

   /**
   * Returns the types of the data in the specified column of this table.
   * 
   * @return The type of the data in the specified column.
   */
   public int getColumnType(int columnIndex)
   {
      return columnTypes[columnIndex];
   }

   /**
   * Returns an array containing all the column names, in the order of the
   * columns
   * 
   * @return An array as described above.
   */
   public String[] getColumnNames()
   {
      return columnNames;
   }

   /**
   * Returns the sorting status of a column. This is used to display how the
   * rows are sorted based on this column. The Returned values must be one of
   * the SORTING_STATUS_* constants of UIDataSource.
   * 
   * @param columnIndex
   *          The index of the column in the table.
   * @return The sorting status of the specified column.
   */
   public int getColumnSortingStatus(int columnIndex)
   {
      // Every column reports sorting status 0.
      return 0;
   }

   /**
   * Returns the total number of rows in the table.
   * @return The row count.
   */
   public int getRowCount()
   {
      return mData.length;
   }

   /**
   * Returns the data at the row identified by the <code>row</code> and
   * <code>col</code> specified.
   * 
   * @param row
   *          The index of the row.
   * @param col
   *          The index of the column.
   * @return The data in the specified row and column
   */
   public Object getDataAt(int row, int col)
   {
      return mData[row][col];
   }

   /**
   * Sets the new data in the row <code>rowIndex</code> and <code>columnIndex</code>.
   * This is called when the user input is committed.
   * @param rowIndex
   *          The index of the row.
   * @param columnIndex
   *          The index of the column.
   */
   public void setDataAt(int rowIndex, int columnIndex, Object obj)
   {
      // table not editable - do nothing
   }

   /**
   * Indicates whether the specified location is read-only or not.
   *  
   * @param rowIndex
   *          The index of the row.
   * @param columnIndex
   *          The index of the column.
   * @return <code>true</code> if the location is read-only. <code>false</code>
   * otherwise
   */
   public boolean isReadOnly(int rowIndex, int columnIndex)
   {
      // Every cell is read-only, matching setDataAt ignoring input.
      return true;
   }

   /**
   * Returns the maximum length allowed for the data at the specified location.
   *  
   * @param col
   *          the index of the column.
   * @return The maximum size of the data.
   */
   public int getMaximumLength(int col)
   {
      // 6 characters for the id column, 50 for the destination, 20 for any other index.
      switch(col)
      {
         case 0:
            return 6;
         case 1:
            return 50;
      }
      return 20;
   }

   /**
   * Returns the short description for the row at the specified column.
   * 
   * @param row
   *          the index of the row.
   * @param col
   *          the index of the column.
   * @return The description.
   */
   public String getShortDescAt(int row, int col)
   {
      switch(col)
      {
         case 0:
            return StandbyUtil.getMessage("DEST_ID", m_DGBundle) + ": " +
               mData[row][col];
         case 1:
            return StandbyUtil.getMessage("DESTINATION", m_DGBundle) + ": " +
               mData[row][col];
      }
      // Columns other than 0 and 1 have no description.
      return null;
   }

   /**
   * If an SQLException occurred, returns specific information about the error.
   * @return sqlError
   */
   public String getSQLError()
   {
      return this.sqlError;
   }
}
