/*
 * Turns the member list into a six-column UIX table, one row per member in the list's order, with
 * translated column titles, roles and statuses.
 */
package oracle.sysman.db.dg;

import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emo.util.UIXDataSource;

/**
 * The members of the configuration as the overview lists them: name, role,
 * status, host, redo transport mode and the error, if any.
 */
public class DBList extends UIXDataSource
{
  public DBList(ResourceBundle bundle, Vector dbs)
  {
    super(6);
    m_columns = new String[] {
      StandbyUtil.getMessage("NAME", bundle), StandbyUtil.getMessage("ROLE", bundle),
      StandbyUtil.getMessage("STATUS", bundle), StandbyUtil.getMessage("HOST", bundle),
      StandbyUtil.getMessage("LOG_XPT_MODE", bundle), StandbyUtil.getMessage("ERROR_TEXT", bundle) };
    // All rows are added up front, so an empty list gives a table with headers only.
    addRows(dbs.size());
    for (int i = 0; i < dbs.size(); i++)
    {
      DBInfo db = (DBInfo) dbs.elementAt(i);
      setDataAt(i, 0, db.getName());
      setDataAt(i, 1, StandbyUtil.getMessage(db.isPrimary() ? "PRIMARY" : db.isLogicalStandby() ? "LOGICAL_STANDBY"
                                             : "PHYSICAL_STANDBY", bundle));
      // The status becomes a message key; for example, a status of DISABLED looks up
      // STATUS_DISABLED.
      setDataAt(i, 2, StandbyUtil.getMessage("STATUS_" + db.getStatus(), bundle));
      setDataAt(i, 3, db.getHostName());
      // The cell is left empty for the primary; standbys show their LogXptMode property.
      setDataAt(i, 4, db.isPrimary() ? "" : db.getProperty("LogXptMode"));
      setDataAt(i, 5, db.getErrorText());
    }
  }
}
