/*
 * Lays out a list of SQLPOtnIF entries as a five-column table. It reads each cell from the entry
 * at that row, and takes the column headers and the kind name from the SQLMsg bundle for the
 * table's locale.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * The SQL profiles and outlines of a statement as a table: name, kind, category, status and
 * creation time, a row each (SQLPOtnIF).
 */
public class SQLPOtnsTwoDDS extends AbstractTwoDDataSource
{
  /**
   * The order of these keys is the column order: getDataAt returns name, kind, category, status
   * and creation time for indexes 0 to 4.
   */
  private static final String[] COLUMN_KEYS = {"PO_NAME", "PO_TYPE", "PO_CATEGORY", "PO_STATUS", "PO_CREATED"};

  private final Vector m_list;

  public SQLPOtnsTwoDDS(Vector list)
  {
    // A null list becomes an empty table. Any other list is kept as given, so a later change to it
    // also changes this table's rows.
    m_list = (list == null) ? new Vector() : list;
  }

  /** The profile or outline of the row, or null outside the table. */
  public SQLPOtnIF getSQLProfOrOutlineAt(int rowIndex)
  {
    // Any index below 0 or at or past the size gives null, as with the -1 that SQLPOtnsTableUIDS
    // holds when no row is selected.
    return (rowIndex < 0 || rowIndex >= m_list.size()) ? null : (SQLPOtnIF)m_list.get(rowIndex);
  }

  public int getColumnCount()
  {
    return COLUMN_KEYS.length;
  }

  public int getRowCount()
  {
    return m_list.size();
  }

  public String[] getColumnNames()
  {
    return getColumnNames(COLUMN_KEYS, getLocale());
  }

  /** The texts of the columns by their keys. */
  static String[] getColumnNames(String[] columnKeys, Locale locale)
  {
    // Every key must be in the bundle, or getString throws MissingResourceException.
    ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), locale);
    String[] names = new String[columnKeys.length];
    for (int i = 0; i < names.length; i++)
      names[i] = rb.getString(columnKeys[i]);
    return names;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    SQLPOtnIF po = getSQLProfOrOutlineAt(rowIndex);
    switch (columnIndex)
    {
      // The name is shown with its owner, so an outline reads as owner.name.
      case 0: return po.getQualifiedName();
      // The kind's key is OUTLINE or SQL_PROFILE, and this cell shows that key's text from the
      // bundle.
      case 1: return ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale()).getString(po.getTypeMsgId());
      case 2: return po.getCategory();
      case 3: return po.getStatus();
      // Any column index past 3 falls here; an entry with no creation time shows an empty string.
      default: return (po.getCreated() == null) ? "" : NLSUtil.getFormattedDate(getLocale(), po.getCreated());
    }
  }
}
