// Stand-in for the monitoring user's package mgmt_bsln (host): metric baselines of a target
// database instance, kept in the baseline tables (dbsnmp.mgmt_bsln_*).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class MgmtBsln
{
  /** target_uid(dbid, instance_number): the instance's key in the baseline tables, "dbid:instance". */
  public static String targetUid(long dbid, int instanceNumber)
  {
    return dbid + ":" + instanceNumber;
  }

  public static void target_uid(Call c) throws SQLException
  {
    c.ret(targetUid(c.num(1, "dbid_in", 0), (int) c.num(2, "instance_num_in", 0)));
  }
}
