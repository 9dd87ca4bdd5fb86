// Stand-in for the monitoring user's package mgmt_response (host): the statements' response
// time captures (dbsnmp.mgmt_capture, dbsnmp.mgmt_history_sql).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class MgmtResponse
{
  /** reset_capture_stats: the captures taken so far dropped, so the baseline is captured anew. */
  public static void reset_capture_stats(Call c) throws SQLException
  {
    c.update("delete from dbsnmp.mgmt_history_sql");
    c.update("delete from dbsnmp.mgmt_capture");
  }
}
