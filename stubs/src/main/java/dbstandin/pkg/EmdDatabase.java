// Stand-in for the repository package emd_database (host): a database target's storage
// performance, the open alerts on its I/O throughput (mgmt_current_severity of the metric
// instance_throughput in mgmt_metrics): how many and the worst severity.
package dbstandin.pkg;

import java.sql.ResultSet;
import java.sql.SQLException;

import dbstandin.Call;

public class EmdDatabase
{
  /** getstgperfvalues(target guid, count OUT, severity OUT). */
  public static void getstgperfvalues(Call c) throws SQLException
  {
    ResultSet rs = c.query("select count(*), coalesce(max(s.severity_code), 0) from mgmt_current_severity s join mgmt_metrics m "
                           + "on m.metric_guid = s.metric_guid where s.target_guid = ? and m.metric_name = 'instance_throughput'",
                           c.str(1, null));
    rs.next();
    c.out(2, null, rs.getObject(1));
    c.out(3, null, rs.getObject(2));
    rs.getStatement().close();
  }
}
