package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

/**
 * This class represents the DataSource  SchemaUIDataSource
 */

public class SchemaDataSource extends AbstractTwoDDataSource
{
   private static final Category s_log = Category.getInstance("emo.streams");

   /**
    * Only two visible columns are named here; getColumnCount adds a third, hidden column labelled
    * "Selected".
    */
   private String[] columnNameIDs = {
      "SCHEMA",
      "REMOVE"
   };

  /**
   * One type per column, including the hidden third one, indexed by column position.
   */
  private static final int[] columnTypes = {
      106,
      102,
      105
   };

   private String[] columnNames = null;
   private SchemaUIDataSource uiDS = null;
   private Vector data = null;
   private String contextPath = null;
   private String targetName = null;
   private String targetType = null;
    /**
     * initDataSource adds five rows by hand, so changing INITIAL_SIZE alters only the starting
     * capacity, not the row count.
     */
    private int INITIAL_SIZE = 5;
   private int INCREMENTAL_SIZE = 5;

  public SchemaDataSource(Locale locale, String path, String tname, String ttype)
   {

    contextPath = path;
    targetName = tname;
    targetType = ttype;
    setLocale(locale);
    initDataSource();
   }

   /**
    * Keeps the caller's Vector itself, so later changes on either side are shared; passing null
    * makes row lookups fail.
    */
   public void populateData(Vector v)
   { data = v;
   }

   public Vector getPopulatedData()
   {
     return data;
   }

   /**
    * Empties the same Vector in place and leaves zero rows, so anyone holding the result of
    * getPopulatedData sees the change.
    */
   public void resetData()
   {
    if(data != null && !data.isEmpty())
       data.removeAllElements();
   }
    public int getColumnType(int columnIndex)
    {
      return columnTypes[columnIndex];
    }

   /**
    * Later rows shift up by one, so row numbers handed out earlier, such as the tablerow in delete
    * URLs, then point at different schemas.
    */
   public void deleteRow(int position)
   {
     data.removeElementAt(position);
   }

   /**
    * rowData is matched by position, so entry i becomes the name of row i. It needs at least as
    * many entries as there are rows; extra entries are ignored.
    */
   public void saveLovData(String[] rowData)
   {
    int length=rowData.length;
   if(s_log.isDebugEnabled())
    for (int count=0; count < length; count++)
      s_log.debug("### SchemaDataSource saveData : "+rowData[count]);

    int existingSize = data.size();
    int loc=0;
    for (int ucount=0; ucount < existingSize; ucount++)
    {
      LovObj object = (LovObj)data.elementAt(ucount);
      object.setName(rowData[loc]);
      loc = loc+1;
    }
    if(s_log.isDebugEnabled())
     s_log.debug("SchemaDataSource :: saveData => OUT");
   }

   /**
    * Appends INCREMENTAL_SIZE blank rows; does nothing if data is null.
    */
   public void add5Rows()
   {
      if(s_log.isDebugEnabled())
       s_log.debug("SchemaDataSource :: add5Rows => IN");
      if(data != null)
      {
        for (int j=0; j < INCREMENTAL_SIZE; j++)
                        data.addElement(new LovObj());
      }
      if(s_log.isDebugEnabled())
       s_log.debug("SchemaDataSource :: add5Rows => OUT");
    }

    private void initDataSource()
    {
      if(s_log.isDebugEnabled())
       s_log.debug("SchemaDataSource : initDataSource => IN");

      // Only fills a source that has no Vector yet, giving five blank rows to start.
      if(data == null)
       {
        data = new Vector(INITIAL_SIZE);
			  data.addElement(new LovObj());
			  data.addElement(new LovObj());
			  data.addElement(new LovObj());
			  data.addElement(new LovObj());
			  data.addElement(new LovObj());
      }
      if(s_log.isDebugEnabled())
       s_log.debug("SchemaDataSource : initDataSource => OUT");
	  }

   /**
     * Returns the number of columns of data.
     *
     * @return the number of columns of data
     */
    public int getColumnCount()
    {
      // Two named columns plus the hidden one: 2 + 1 = 3.
      return  columnNameIDs.length +1;
    }

    /**
     * Returns the names of columns.
     * @return the the names of the columns
     */
    public String[] getColumnNames()
    {
        // Built once and cached, so a later locale change does not relabel the columns; the third
        // label is not localized.
        if (columnNames == null)
        {
            ResourceBundle rb = ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")):strmSetupMsgClass).getName(),getLocale());
            columnNames = new String[3];
            columnNames[0] = rb.getString("SCHEMA");
            columnNames[1] = rb.getString("REMOVE");
            columnNames[2] = "Selected";
        }

        return columnNames;
    }

    /**
     * Returns true if the cell at <code>r</code>,<code>c</code> is read-only;
     * false otherwise.
     *
     * @return true if the cell at <code>r</code>,<code>c</code> is read-only;
     * false otherwise.
     */
    public boolean isReadOnly(int r, int c)
    {
        if (c==0) return false;
        else
        return true;
    }


    /**
     * Returns the number of rows of data.
     *
     * @return the number of rows of data.
     */
    public int getRowCount()
    {
        return data.size();
    }

    /**
     * Returns data at <code>row</code> row index and <code>column</code> column index.
     *
     * @param row row index
     * @param column column index
     * @return the data at row index <code>row</code> and column index
     *         <code>column</code>, or an empty string if either index is
     *         out of bounds
     */
     public Object getDataAt(int row, int column)
    {
        // Only column 0 has content; column 1 and out-of-range indices give an empty string.
        String cellValue ="";
        LovObj obj = null;

        if(isValidColIndex(column) && isValidRowIndex(row))
        {
          obj = (LovObj)data.get(row);
            switch (column)
            {
                case 0:
                    cellValue =  BeanUtils.prepForDisplay(obj.getName());
                    break;
            }
        }
        else
        {
          if(s_log.isDebugEnabled())
          {
            s_log.debug("Row Index : "+row);
            s_log.debug("Column Index : "+column);
          }
        }
        return cellValue;
    }

	/**
     * Set data at row index row and column index col.
     *
     * @param row row index
     * @param col column index
     * @param obj the value to set
     */
    public void setDataAt(int row, int col, Object obj)
    {
       if(s_log.isDebugEnabled())
       {
          s_log.debug("SetDAta At : " );
          s_log.debug("Row : " + row + " Column : " + col);
       }
       // No bounds check here, so a bad row throws. Columns other than 0 are ignored, and obj must
       // be a String or null.
       LovObj bean = (LovObj)data.elementAt(row);
      switch(col)
      {
        case 0:
          bean.setName((String)obj);
          break;
      }
}

  /**
   * Created on the first call and reused; later calls get the same instance.
   */
  public SchemaUIDataSource getUIDataSource()
  { if( uiDS == null)
     uiDS = new SchemaUIDataSource(this,contextPath, targetName, targetType);
   return uiDS;
  }


  //Helper method to determine validity of rowindex
  private boolean isValidRowIndex(int index)
  {
     if(index > -1 && index < data.size())
     return true;
     else
     return false;
  }
  //Helper method to determine validity of colindex
  private boolean isValidColIndex(int index)
  {
    if(index > -1 && index < getColumnCount())
      return true;
    else
      return false;
  }

  static Class strmSetupMsgClass;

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

}
