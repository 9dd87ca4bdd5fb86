/*
 * Builds the data for the pre-10.2 performance charts. initSetup counts the non-primary members.
 * updateData queries v$archive_dest_status on the primary for every non-local destination and
 * fills a three-column table: name, last sequence sent and last sequence applied. resetBeanInfo
 * clears both the table and the count, so it must run before initSetup whenever the page is built
 * again.
 */
package oracle.sysman.db.dg;

import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The performance page of a configuration before release 10.2: for each
 * standby the last log the primary sent it and the last one it applied, read
 * on the primary (v$archive_dest_status).
 */
public class ChartBroker extends ChartBean
{
  private static final String STATUS_SQL =
    "select db_unique_name, archived_seq#, applied_seq# from v$archive_dest_status where type <> 'LOCAL'";

  private UIXDataSource m_logStatus;
  private int m_numStandbys;

  public ChartBroker(ConfigBean configBean)
  {
    super(configBean);
  }

  public void resetBeanInfo()
  {
    m_logStatus = null;
    m_numStandbys = 0;
  }

  public void initSetup()
  {
    // Adds to the current count without resetting it, so a second call without resetBeanInfo in
    // between adds the same standbys again.
    Vector dbs = m_configInfo.getDBList();
    for (int i = 0; i < dbs.size(); i++)
      if (!((DBInfo) dbs.elementAt(i)).isPrimary())
        m_numStandbys++;
  }

  public void updateData()
  {
    EMConnection conn = ConnectionUtil.getDBConnection(m_pageInfo, m_configBean, m_configInfo.getPrimary());
    // With no connection to the primary, the table keeps its previous value, which is null right
    // after resetBeanInfo.
    if (conn == null)
      return;
    try
    {
      m_logStatus = StandbyUtil.queryTable(conn, STATUS_SQL, new String[] {
                      StandbyUtil.getMessage("NAME", m_DGBundle), StandbyUtil.getMessage("LAST_SENT", m_DGBundle),
                      StandbyUtil.getMessage("LAST_APPLIED", m_DGBundle) });
    }
    catch (SQLException e)
    {
      StandbyUtil.logger.error("ChartBroker.updateData: " + e.getMessage());
    }
  }

  public int getNumStandbys()
  {
    return m_numStandbys;
  }

  /** Name, last log sent and last log applied of each standby. */
  public UIXDataSource getLogStatus()
  {
    return m_logStatus;
  }
}
