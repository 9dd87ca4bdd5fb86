package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

/**
 * Backs the include-table form: a Vector of SubsetObject rows holding a table name and a subset
 * condition, plus a hidden fourth "Selected" column. Only the first two columns carry data.
 */
public class IncludeTableDataSource extends AbstractTwoDDataSource
{
  // Debug log4j category
  private static final Category s_log =
    Category.getInstance("emo.streams");

    // Construct the column name array
  private String[] columnNameIDs =
    {"TABLE", "SUB_COND", "REMOVE"};

  /**
   * There is one entry per column as counted by getColumnCount, so index 3 belongs to the hidden
   * "Selected" column. Adding a column needs an entry here, or getColumnType throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final int[] columnTypes =
    {
      106,                     // 0
      0,                       // 1
      102,                     // 2
      105
    };

  /**
   * Initialised to <tt>null</tt>. Eventually set to an
   * array of strings containing the column names.
   */
  private String[] columnNames = null;

  /** The UI data source. */
  private IncludeTableUIDataSource uiDS = null;

  /** The data. */
  private Vector  data = null;

  private String  contextPath = null;
  private String  targetName  = null;
  private String  targetType  = null;

  /**
   * initDataSource adds its five rows one by one rather than from this value, so this only sets
   * the starting capacity.
   */
  private int INITIAL_SIZE     = 5;

  /**
   * This is the number of blank rows add5Rows appends, whatever the method name says.
   */
  private int INCREMENTAL_SIZE = 5;

  /**
   * The class the localized messages are drawn from
   */
  static Class strmSetupMsgClass;

  /**
   * Constructor
   */
  public IncludeTableDataSource(Locale locale, String path, String tname, String ttype) {
    contextPath = path;
    targetName  = tname;
    targetType  = ttype;
    this.setLocale(locale);
    initDataSource();
  }

  /**
   * Keeps the caller's Vector itself, not a copy, so later edits and resetData act on the caller's
   * list. Elements must be SubsetObject. A null here makes getRowCount and the row accessors throw
   * NullPointerException.
   */
  public void populateData(Vector values)
  {
    data = values;
  }


  public Vector getPopulatedData()
  {
    return data;
  }


  /**
   * Empties the same Vector in place. A null or already empty list is left as it is.
   */
  public void resetData() {
    if (data != null && !data.isEmpty()) {
      data.removeAllElements();
    }
  }


  /**
   * Return the maximum allowed length in chars for the specified text
   * column.
   * @param col The (index numbered from 0) column being inspected.
   * @return the maximum allowed length (in chars) for the text in the
   *                       specified column.
   */

  public int getMaximumLength(int col)
  {
    // Return the max lengths...
    if (col == 0)
    {
      // Column 0 (the table name) allows 27 chars. Every other index gets 15.
      return 27;
    }
    else
    {
      return 15;
    }
  }

  /**
   * Return the HTML widget type of the specified column.
   * @param columnIndex The (index numbered from 0) column being
   * inspected.
   * @return The widget type code of the column.
   */
  public int getColumnType(int columnIndex)
  {
    return columnTypes[columnIndex];
  }

  /**
   * Delete the row at the given position from the data source.
   * @param position The row represented by <tt>position</tt> is deleted from the
   * data source.
   *
   */
  public void deleteRow(int position) {
    data.removeElementAt(position);
  }


  /**
   * Update the data source with values received from the form data
   * @param rowData The String array containing the form data
   *
   */
  public void saveLovData(String[][] rowData) {

    int length = rowData.length;
    if (s_log.isDebugEnabled()) {
      for (int i=0; i<length; i++)
        s_log.debug("### IncludeTableDataSource saveData : " + rowData[i]);
    }

    // This walks the stored rows, not the form rows, so rowData needs at least as many rows as
    // data, each with at least two entries.
    int existingSize = data.size();
    for (int i=0; i<existingSize; i++) {
      SubsetObject soBean = (SubsetObject)data.elementAt(i);
      soBean.setTabName(rowData[i][0]);
      soBean.setCondition(rowData[i][1]);
    }

    if (s_log.isDebugEnabled()) {
      s_log.debug("IncludTableDataSource :: saveData => OUT");
    }
  }

  /**
   * Add FIVE empty rows to the existing table
   */
  public void add5Rows() {
    if (s_log.isDebugEnabled()) {
      s_log.debug("IncludeTableDataSource :: add5Rows => IN");
    }
    // With no data Vector this call does nothing.
    if (data != null)
      for(int i=0; i<INCREMENTAL_SIZE; i++) {
        SubsetObject newRow = new SubsetObject();
        data.addElement(newRow);
      }
    if (s_log.isDebugEnabled()) {
      s_log.debug("IncludeTableDataSource :: add5Rows => OUT");
    }
  }


  /**
   * Populates the initial default values.
   */
  private void initDataSource() {
    if (s_log.isDebugEnabled()) {
      s_log.debug("IncludeTableDataSource : initDataSource => IN");
    }
    // This runs from the constructor, where data is still null, so a new source always starts with
    // five blank rows.
    if (data == null) {
      data = new Vector(INITIAL_SIZE);
      data.addElement(new SubsetObject());
      data.addElement(new SubsetObject());
      data.addElement(new SubsetObject());
      data.addElement(new SubsetObject());
      data.addElement(new SubsetObject());
    }
    if (s_log.isDebugEnabled()) {
      s_log.debug("IncludeTableDataSource : initDataSource => OUT");
    }
  }

  /**
   * Return the number of columns.
   * @return The number of columns (including the hidden "Selected" column)
   */

  public int getColumnCount()
  {
    return columnNameIDs.length + 1; /* +1 because of the extra "Selected" column */
  }

  /**
   * Return an array containing the column header names.
   * @return The array of localized column names.

   */

  public String[] getColumnNames()
  {
    // Names are built once and cached. The locale is read on the first call only, so a later
    // setLocale does not change them. The message class is loaded once into the static field and
    // reused. A missing key throws MissingResourceException.
    if (this.columnNames == null)
    {
      ResourceBundle rb =
        ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(),
        getLocale());
      // The size must equal getColumnCount(): three localized headers plus the fixed "Selected".
      columnNames = new String[4];
      columnNames[0] = rb.getString(columnNameIDs[0]);
      columnNames[1] = rb.getString(columnNameIDs[1]);
      columnNames[2] = rb.getString(columnNameIDs[2]);
      columnNames[3] = "Selected"; // last one is magic non-displayed col

    }
    return columnNames;
  }

  /**
   * Is the specified cell read-only?
   * @param r Row index (from 0)
   * @param c Column index (from 0)
   * @return Return <tt>true</tt> if the user is not allowed to edit
   * the cell.
   */
  public boolean isReadOnly(int r, int c)
  {

    // Only the table and condition columns are editable.
    if((c == 0) || (c == 1))
      return false;
    return true;
  }

  /**
   * Return the number of rows in row set
   * @return the number of rows to be rendered into the form.
   */

  public int getRowCount()
  {
    return data.size();
  }

  /**
   * Get the data from a specified cell.
   * @param row &gt;= 0
   * @param column &gt;= 0
   * @return The data to render into the form cell (e.g. a string if the cell is a TEXT cell).
   */
  public Object getDataAt(int row, int column)
  {

    // Out-of-range indexes and columns 2 and 3 render as an empty string rather than throwing.
    String cellValue = "";
    if (isValidColIndex(column) && isValidRowIndex(row))
    {

      /* Get the data */
      SubsetObject data1 = (SubsetObject)data.get(row);

      /* Render in the appropriate form wrapper */
      switch (column)
      {
      case 0:
        cellValue = BeanUtils.prepForDisplay(data1.getTabName());
        break;


      case 1:
        cellValue = BeanUtils.prepForDisplay(data1.getCondition());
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
   * Set the data at the specified row and column.
   */
  public void setDataAt(int row, int col, Object obj){
    if(s_log.isDebugEnabled()) {
      s_log.debug("SetDAta At : ");
      s_log.debug("Row : "+row+" Column : "+col);
    }
    // Only column 0 is written back, and other columns are ignored. An invalid row throws
    // ArrayIndexOutOfBoundsException from elementAt.
    SubsetObject bean = (SubsetObject)data.elementAt(row);
    switch(col)
      {
      case 0:
        bean.setTabName((String)obj);
        break;

      default:
        break;
      }
  }

  /**
   * Get the UI data source that renders this set of data.
   */
  public IncludeTableUIDataSource getUIDataSource()
  {
    // Created once with the paths given to the constructor, then reused.
    if (uiDS == null)
      uiDS = new IncludeTableUIDataSource(this, contextPath, targetName, targetType);
    return uiDS;
  }

  private boolean isValidRowIndex(int index)
  {
    return (index > -1) && (index < data.size());
  }

  private boolean isValidColIndex(int index)
  {
    return (index > -1) && (index < getColumnCount());
  }


  /*
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
