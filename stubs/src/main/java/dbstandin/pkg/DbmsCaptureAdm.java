// Stand-in for the database package dbms_capture_adm (host): capture processes (dba_capture)
// and their parameters (dba_capture_parameters).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsCaptureAdm
{
  public static void start_capture(Call c) throws SQLException
  {
    Streams.status(c, "dba_capture", "capture_name", Streams.name(c, c.str(1, "capture_name")), "ENABLED");
  }

  public static void stop_capture(Call c) throws SQLException
  {
    Streams.status(c, "dba_capture", "capture_name", Streams.name(c, c.str(1, "capture_name")), "DISABLED");
  }

  public static void drop_capture(Call c) throws SQLException
  {
    Streams.drop(c, "dba_capture", "capture_name", Streams.name(c, c.str(1, "capture_name")));
  }

  public static void set_parameter(Call c) throws SQLException
  {
    Streams.parameter(c, "dba_capture_parameters", "capture_name", Streams.name(c, c.str(1, "capture_name")));
  }

  /** alter_capture(capture_name, rule_set_name, remove_rule_set, start_scn, ...): the rule set and start SCN given. */
  public static void alter_capture(Call c) throws SQLException
  {
    String name = Streams.alter(c, "dba_capture", "capture_name");
    // Of the arguments after the rule set, only start_scn is applied here. The database's
    // alter_capture also applies others, such as first_scn and checkpoint_retention_time.
    if (c.has(4, "start_scn") && c.obj(4, "start_scn") != null)
      c.update("update dba_capture set start_scn = ? where capture_name = ?", c.num(4, "start_scn"), name);
  }
}
