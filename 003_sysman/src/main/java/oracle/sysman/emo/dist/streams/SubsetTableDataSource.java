/*
 * Table model of SubsetObject rows with table, schema and subset condition columns, of which only
 * the condition is editable. The rows are kept in a Vector set by populateData. resetData and
 * deleteRow change that same Vector, so the caller's reference sees their changes. Column headings
 * come from a resource bundle for the locale and are loaded once. getUIDataSource wraps this model
 * in one SubsetTableUIDataSource, created on first use.
 */
package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

public class SubsetTableDataSource extends AbstractTwoDDataSource
{
  private static final Category s_log = Category.getInstance("emo.streams");

  /**
   * The length of this array fixes getColumnCount at 3.
   */
  private String[] columnNameIDs = { "TABLE", "SCHEMA", "SUB_COND" };

  private static final int[] columnTypes = { 0, 0, 0 };

  private String[] columnNames = null;

  private SubsetTableUIDataSource uiDS = null;

  private Vector data = null;

  private String contextPath = null;
  private String targetName = null;
  private String targetType = null;

  private int INITIAL_SIZE = 5;

  private int INCREMENTAL_SIZE = 5;

  /**
   * The locale is set before initDataSource runs. The path and target name and type are stored
   * only to pass on to the UI data source.
   */
  public SubsetTableDataSource(Locale locale, String path, String tname, String ttype)
  {
    this.contextPath = path;

    this.targetName = tname;

    this.targetType = ttype;

    setLocale(locale);

    initDataSource();
  }

  /**
   * Keeps a reference to the given Vector without copying it, so later changes made by either side
   * are seen by both.
   */
  public void populateData(Vector v)
  {
    this.data = v;
  }

  public Vector getPopulatedData()
  {
    return this.data;
  }

  /**
   * Empties the Vector in place; a null or already empty Vector is left as it is.
   */
  public void resetData()
  {
    if ((this.data == null) || (this.data.isEmpty())) {
      return;
    }
    this.data.removeAllElements();
  }

  public int getColumnType(int columnIndex)
  {
    return columnTypes[columnIndex];
  }

  /**
   * position must be in 0..size-1, or Vector throws ArrayIndexOutOfBoundsException. Rows after it
   * move up by one.
   */
  public void deleteRow(int position)
  {
    this.data.removeElementAt(position);
  }

  private void initDataSource()
  {
    if (s_log.isDebugEnabled()) {
      s_log.debug("SubsetTableDataSource : initDataSource => IN");
    }
    if (this.data == null) {
      this.data = new Vector(this.INITIAL_SIZE);
    }

    if (s_log.isDebugEnabled())
      s_log.debug("SubsetTableDataSource : initDataSource => OUT");
  }

  public int getColumnCount()
  {
    return this.columnNameIDs.length;
  }

  /**
   * The condition column allows 40 characters; the table and schema columns allow 15.
   */
  public int getMaximumLength(int col)
  {
    if (col == 2)
      return 40;
    return 15;
  }

  /**
   * Headings are built once per instance, using the locale at the time of the first call. Later
   * locale changes do not refresh them.
   */
  public String[] getColumnNames()
  {
    if (this.columnNames == null) {
      ResourceBundle rb = ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), getLocale());

      this.columnNames = new String[3];
      this.columnNames[0] = rb.getString("TABLE");
      this.columnNames[1] = rb.getString("SCHEMA");
      this.columnNames[2] = rb.getString("SUB_COND");
    }
    return this.columnNames;
  }

  public boolean isReadOnly(int r, int c)
  {
    if (c == 2) {
      return false;
    }
    return true;
  }

  public int getRowCount() {
    return this.data.size();
  }

  /**
   * An out-of-range row or column returns an empty string and logs both indexes at debug level
   * instead of throwing. Each cell value is passed through BeanUtils.prepForDisplay.
   */
  public Object getDataAt(int row, int column)
  {
    Object cellValue = "";
    if ((isValidColIndex(column)) && (isValidRowIndex(row)))
    {
      SubsetObject obj = (SubsetObject)this.data.get(row);
      switch (column)
      {
      case 0:
        cellValue = BeanUtils.prepForDisplay(obj.getTabName());
        break;
      case 1:
        cellValue = BeanUtils.prepForDisplay(obj.getOwner());
        break;
      case 2:
        cellValue = BeanUtils.prepForDisplay(obj.getCondition());
      }
    }
    else
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("Row Index : " + row);
        s_log.debug("Column Index : " + column);
      }
    }

    return cellValue;
  }

  public SubsetTableUIDataSource getUIDataSource()
  {
    if (this.uiDS == null)
    {
      this.uiDS = new SubsetTableUIDataSource(this, this.contextPath, this.targetName, this.targetType);
    }

    return this.uiDS;
  }

  private boolean isValidRowIndex(int index)
  {
    return (index > -1) && (index < this.data.size());
  }

  private boolean isValidColIndex(int index)
  {
    return (index > -1) && (index < getColumnCount());
  }

  /**
   * Cache for the message bundle class, filled on the first getColumnNames call.
   */
  static Class strmSetupMsgClass;

  // Loads the named class, turning a missing class into an error
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
