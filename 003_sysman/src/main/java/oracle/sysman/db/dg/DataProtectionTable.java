/*
 * Builds the three-column table of standbys for the protection mode page, skipping the primary and
 * disabled standbys. It keeps the listed DBInfo objects in a vector in row order, so a selected
 * row index maps back to its database.
 */
package oracle.sysman.db.dg;

import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emo.util.UIXDataSource;

/**
 * The standbys a higher protection mode can rest on: name, role, redo
 * transport mode. A disabled standby cannot, and is left out.
 */
public class DataProtectionTable extends UIXDataSource
{
  private Vector m_dbs = new Vector();
  private boolean m_nonSupported;
  /**
   * -1 means no row has been chosen yet.
   */
  private int m_selected = -1;

  public DataProtectionTable(ResourceBundle bundle, Vector dbs)
  {
    super(3);
    m_columns = new String[] {
      StandbyUtil.getMessage("NAME", bundle), StandbyUtil.getMessage("ROLE", bundle),
      StandbyUtil.getMessage("LOG_XPT_MODE", bundle) };
    for (int i = 0; i < dbs.size(); i++)
    {
      DBInfo db = (DBInfo) dbs.elementAt(i);
      if (db.isPrimary())
        continue;
      if ("DISABLED".equals(db.getStatus()))
      {
        m_nonSupported = true;
        continue;
      }
      // Rows are appended only for listed standbys, which keeps m_dbs aligned with the rows. For
      // example, with a primary, a disabled standby A and an enabled standby B, B is row 0,
      // getSelectedDBInfo(0) returns B and getNonSupportedDB is true.
      int row = getRowCount();
      addRows(1);
      setDataAt(row, 0, db.getName());
      setDataAt(row, 1, StandbyUtil.getMessage(db.isLogicalStandby() ? "LOGICAL_STANDBY" : "PHYSICAL_STANDBY",
                                               bundle));
      setDataAt(row, 2, db.getProperty("LogXptMode"));
      m_dbs.addElement(db);
    }
  }

  /** Some standby can take the higher mode. */
  public boolean getSupportedDB()
  {
    return getRowCount() > 0;
  }

  /** Some standby cannot. */
  public boolean getNonSupportedDB()
  {
    return m_nonSupported;
  }

  /** The standby of the row, or null. */
  public DBInfo getSelectedDBInfo(int row)
  {
    return (row < 0 || row >= m_dbs.size()) ? null : (DBInfo) m_dbs.elementAt(row);
  }

  public void setSelectedIndex(int row)
  {
    m_selected = row;
  }

  public int getSelectedIndex()
  {
    return m_selected;
  }
}
