package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

/**
 * Read-only table of propagations. Each row is a Vector of five Strings (process name, source
 * queue and owner, destination queue and owner), followed by a hidden "Selected" column at index
 * 5.
 */
public class PropagateDataSource extends AbstractTwoDDataSource
{
  // Debug log4j category
  private static final Category s_log =
    Category.getInstance("emo.streams");

    // Construct the column name array
  private String[] columnNameIDs =
    {"PN", "SRC_QUEUE", "SRC_QUEUE_OWNER", "DEST_QUEUE", "DEST_QUEUE_OWNER"};

  /**
   * One entry per column, with index 5 for the hidden column. Adding a column needs an entry here,
   * a key in columnNameIDs and a case in getDataAt.
   */
  private static final int[] columnTypes =
    {
      0,                     // 0
      0,                     // 1
      0,                     // 2
      0,                     // 3
      0,                     // 4
      105
    };

  /**
   * Initialised to <tt>null</tt>. Eventually set to an
   * array of strings containing the column names.
   */
  private String[] columnNames = null;

  /** The UI data source. */
  private PropagateUIDataSource uiDS = null;

  /** The data. */
  private Vector  data = null;



  /**
   * The class the localized messages are drawn from
   */
  static Class strmSetupMsgClass;

  /**
   * Constructor
   */
  public PropagateDataSource(Locale locale) {
    this.setLocale(locale);
    initDataSource();
  }



  /**
   * Stores the caller's Vector itself. Each element must be a Vector with at least five String
   * entries. A null here makes getRowCount throw NullPointerException.
   */
  public void populateData(Vector values)
  {
    data = values;
  }



  /**
   * Clears the shared Vector in place. A null or empty list is left alone.
   */
  public void resetData() {
    if (data != null && !data.isEmpty()) {
      data.removeAllElements();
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
   * Populates the initial default values.
   */
  private void initDataSource() {
    if (s_log.isDebugEnabled()) {
      s_log.debug("PropagateDataSource : initDataSource => IN");
    }
    // Starts with no rows until populateData supplies them.
    if (data == null) {
      data = new Vector();
    }
    if (s_log.isDebugEnabled()) {
      s_log.debug("PropagateDataSource : initDataSource => OUT");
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
    // Built once from the locale at the first call and then cached, so later locale changes are
    // not picked up.
    if (this.columnNames == null)
    {
      ResourceBundle rb =
        ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(),
        getLocale());
      // Must equal getColumnCount(): five headers plus "Selected" gives 6.
      columnNames = new String[6];
      columnNames[0] = rb.getString(columnNameIDs[0]);
      columnNames[1] = rb.getString(columnNameIDs[1]);
      columnNames[2] = rb.getString(columnNameIDs[2]);
      columnNames[3] = rb.getString(columnNameIDs[3]);
      columnNames[4] = rb.getString(columnNameIDs[4]);
      columnNames[5] = "Selected"; // last one is magic non-displayed col

    }
    return columnNames;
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

    String cellValue = "";
    // Out-of-range indexes and the hidden column 5 give an empty string.
    if (isValidColIndex(column) && isValidRowIndex(row))
    {

      /* Get the data */
      Vector procsObj = (Vector)data.get(row);

      /* Render in the appropriate form wrapper */
      switch (column)
      {
      case 0:
        cellValue = BeanUtils.prepForDisplay((String)procsObj.get(0));
        break;

      case 1:
        cellValue = BeanUtils.prepForDisplay((String)procsObj.get(1));
        break;

      case 2:
        cellValue = BeanUtils.prepForDisplay((String)procsObj.get(2));
        break;

      case 3:
        cellValue = BeanUtils.prepForDisplay((String)procsObj.get(3));
        break;

      case 4:
        cellValue = BeanUtils.prepForDisplay((String)procsObj.get(4));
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
   * Get the UI data source that renders this set of data.
   */
  public PropagateUIDataSource getUIDataSource()
  {
    if (uiDS == null)
      uiDS = new PropagateUIDataSource(this);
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
