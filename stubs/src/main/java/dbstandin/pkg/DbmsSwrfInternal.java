// Stand-in for the database package dbms_swrf_internal (host): the workload repository's
// snapshots and statistics (dba_hist_snapshot, dba_hist_sysstat) removed after a clone: those of
// other databases than this one (v$database.dbid), and this one's too when cleanup_local is true.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsSwrfInternal
{
  /** cleanup_database([cleanup_local]). */
  public static void cleanup_database(Call c) throws SQLException
  {
    boolean local = c.bool(1, "cleanup_local", true);
    String[] tables = { "dba_hist_sysstat", "dba_hist_snapshot" };
    for (int i = 0; i < tables.length; i++)
      c.update("delete from " + tables[i] + " where ? or dbid is distinct from (select max(dbid) from v$database)", Boolean.valueOf(local));
  }
}
