/*
 * Serves a list of rows as a three-column table: two text columns taken from each row's first two
 * elements and passed through BeanUtils.prepForDisplay, plus a trailing Selected column.
 * populateData keeps the caller's Vector itself, so resetData also empties the caller's Vector.
 * Headers come lazily from a resource bundle, and getUIDataSource lazily builds one
 * ProcsUIDataSource bound to this instance. Out-of-range reads return an empty string instead of
 * throwing.
 */
package oracle.sysman.emo.dist.streams.tts;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

public class ProcsDataSource extends AbstractTwoDDataSource
{
  private static final Category s_log = Category.getInstance("emo.streams");

  /**
   * Its length plus one gives the column count, so a new key here also needs a matching
   * columnTypes entry and header slot.
   */
  private String[] columnNameIDs = {"PN", "OWNER"};

  // Last field is the Selected column
  // and not a member of columnNameIDs array
  private static final int[] columnTypes = { 0, 0, 105 };

  private String[] columnNames = null;
  private ProcsUIDataSource uiDS = null;
  /**
   * Each element must be a Vector with Strings at positions 0 and 1, since getDataAt casts both.
   */
  private Vector data = null;

  public ProcsDataSource(Locale locale)
  {
    setLocale(locale);
    initDataSource();
  }

  public void populateData(Vector v)
  {
    // Must not be null, because getRowCount and the row check call size() on it.
    data = v;
  }

  public void resetData()
  {
    if (data != null && !data.isEmpty())
    {
      data.removeAllElements();
    }
  }

  public int getColumnType(int columnIndex)
  {
    // No bounds check here: an index outside 0..2 throws ArrayIndexOutOfBoundsException.
    return columnTypes[columnIndex];
  }

  private void initDataSource()
  {
    if (s_log.isDebugEnabled())
      s_log.debug("ProcsDataSource : initDataSource => IN");

    if (data == null)
    {
      data = new Vector();
    }

    if (s_log.isDebugEnabled())
      s_log.debug("ProcsDataSource : initDataSource => OUT");
  }

  public int getColumnCount()
  {
    // Specifying one extra here, to account
    // for the Selected column
    return (columnNameIDs.length + 1);
  }

  public String[] getColumnNames()
  {
    if (columnNames == null)
    {
      // Built only on the first call and then cached; getString throws MissingResourceException if
      // a key is absent.
      ResourceBundle rb = ResourceBundle.getBundle(StrmSetupMsg.class.getName(), getLocale());
      // Specifying 3 here, to account for the Selected column
      columnNames = new String[3];
      columnNames[0] = rb.getString("PN");
      columnNames[1] = rb.getString("OWNER");
      columnNames[2] = "Selected";
    }
    return columnNames;
  }

  public int getRowCount()
  {
    return data.size();
  }

  public Object getDataAt(int row, int column)
  {
    String cellValue = "";

    // Column 2 passes both checks but matches no case, so it stays "". For example, getDataAt(0,
    // 2) gives "" while getDataAt(0, 1) gives the display form of row 0's second element.
    if (isValidColIndex(column) && isValidRowIndex(row))
    {
      Vector content = (Vector)data.get(row);

      switch (column)
      {
      case 0: //PN
        cellValue = BeanUtils.prepForDisplay((String)content.get(0));
        break;
      case 1: //OWNER
        cellValue = BeanUtils.prepForDisplay((String)content.get(1));
        break;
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

  public ProcsUIDataSource getUIDataSource()
  {
    if (uiDS == null)
    {
      // Created once and reused, so all callers share the same UI wrapper.
      uiDS = new ProcsUIDataSource(this);
    }
    return uiDS;
  }

  private boolean isValidRowIndex(int index)
  {
    return (index > -1 && index < data.size());
  }

  private boolean isValidColIndex(int index)
  {
    return (index > -1 && index < getColumnCount());
  }

}
