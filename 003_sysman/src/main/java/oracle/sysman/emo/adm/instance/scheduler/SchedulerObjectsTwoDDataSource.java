/*
 * Runs one query in the constructor and keeps every row in memory, so the list shows the data as
 * it was when it was built. Column count, headings and cell values all come from the keys the
 * subclass passes. Headings are resolved from SchedulerMsg in the data source's locale each time
 * they are asked for.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.SchedulerMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A list of scheduler objects of one kind (programs, windows, window groups, a group's windows):
 * the rows a query gives, each a String[] of its columns, under the headings the subclass names,
 * with the page the object pages return to (getCancelURL).
 */
public abstract class SchedulerObjectsTwoDDataSource extends AbstractTwoDDataSource
{
  /**
   * Each element is a String[] with one entry per column key.
   */
  private final List m_rows;
  private final String[] m_columnKeys;
  private final String m_cancelURL;

  /** The rows of the query (binds in order), with headings of the messages' keys. */
  protected SchedulerObjectsTwoDDataSource(EMConnection conn, String sql, String[] binds, String[] columnKeys,
                                           String cancelURL)
    throws SQLException
  {
    m_columnKeys = columnKeys;
    m_cancelURL = cancelURL;
    // The key count tells the query how many columns to read into each row, so the SELECT list and
    // the keys must have the same length and order.
    m_rows = conn.executeQuery(sql, binds, columnKeys.length);
  }

  /** The page the object pages go back to. */
  public String getCancelURL()
  {
    return m_cancelURL;
  }

  public int getColumnCount()
  {
    return m_columnKeys.length;
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public String[] getColumnNames()
  {
    // Each key must exist in SchedulerMsg; ResourceBundle.getString throws
    // MissingResourceException for one that does not.
    ResourceBundle rb = ResourceBundle.getBundle(SchedulerMsg.class.getName(), getLocale());
    String[] names = new String[m_columnKeys.length];
    for (int i = 0; i < names.length; i++)
      names[i] = rb.getString(m_columnKeys[i]);
    return names;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // Cells are returned as the strings read. An index out of range throws instead of returning
    // null.
    return ((String[]) m_rows.get(rowIndex))[columnIndex];
  }
}
