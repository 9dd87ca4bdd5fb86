/*
 * Table model over a fixed array of LogArchiveDestStruct that shows only a leading run of rows,
 * and grows it one row at a time through showAnotherRow. Edits go straight into the shared
 * structs, so they change the attributes the array came from.
 */
package oracle.sysman.emo.adm.instance.recovery;

import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.RecoveryMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/**
 * The archive-log destinations as the page's table (logArchiveDestDS): number, destination and
 * status. The destinations that are set are shown; the others are rows the page can show one at
 * a time (showAnotherRow). The destination column can be edited unless the login is read only.
 */
public class LogArchiveDestDS extends AbstractTwoDDataSource
{
  private final LogArchiveDestStruct[] m_dests;
  private final boolean m_readOnly;
  private int m_visible;

  public LogArchiveDestDS(LogArchiveDestStruct[] dests, boolean readOnly)
  {
    m_dests = dests;
    m_readOnly = readOnly;
    // m_visible ends one past the last destination that has a value. For example, values at
    // indexes 0 and 3 show rows 0 to 3, empty rows 1 and 2 included.
    for (int i = 0; i < dests.length; i++)
      if (dests[i].value.length() > 0)
        m_visible = i + 1;
    // With nothing set, one empty row is still shown so a destination can be entered. An empty
    // array shows none.
    if (m_visible == 0 && dests.length > 0)
      m_visible = 1;
  }

  public boolean getIsReadOnly()
  {
    return m_readOnly;
  }

  /** The destinations the table does not show yet. */
  public int getInvisibleRowCount()
  {
    return m_dests.length - m_visible;
  }

  /** Shows the next destination's row. */
  public void showAnotherRow()
  {
    // Stops at the array's length, so extra calls do nothing.
    if (m_visible < m_dests.length)
      m_visible++;
  }

  public int getColumnCount()
  {
    return 3;
  }

  public int getRowCount()
  {
    return m_visible;
  }

  public String[] getColumnNames()
  {
    ResourceBundle rb = ResourceBundle.getBundle(RecoveryMsg.class.getName(), getLocale());
    return new String[] { rb.getString("DEST_NUMBER"), rb.getString("DEST_VALUE"), rb.getString("DEST_STATUS") };
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    LogArchiveDestStruct d = m_dests[rowIndex];
    // Column 0 is the number, column 1 the setting, and any other index the status.
    return (columnIndex == 0) ? (Object) Integer.valueOf(d.number) : ((columnIndex == 1) ? d.value : d.status);
  }

  /** Sets the destination of the row (column 1); returns whether it was set. */
  public boolean setDestinationAt(int rowIndex, String value)
  {
    // Rows not yet shown cannot be set, and neither can any row on a read-only login.
    if (m_readOnly || rowIndex < 0 || rowIndex >= m_visible)
      return false;
    // Null is stored as "" and other text trimmed, so an all-blank entry counts as unset by the
    // constructor's test.
    m_dests[rowIndex].value = (value == null) ? "" : value.trim();
    return true;
  }
}
