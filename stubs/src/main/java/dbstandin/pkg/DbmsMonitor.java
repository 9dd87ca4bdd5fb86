// Stand-in for the database package dbms_monitor (host): statistics aggregation and SQL trace
// by service, module and action, recorded in dba_enabled_aggregations and dba_enabled_traces.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsMonitor
{
  private static final String ALL_MODULES = "###ALL_MODULES";
  private static final String ALL_ACTIONS = "###ALL_ACTIONS";

  /** serv_mod_act_stat_enable(service, module, action): aggregation of a module (all its actions) or one action. */
  public static void serv_mod_act_stat_enable(Call c) throws SQLException
  {
    String action = c.has(3, "action_name") ? c.str(3, "action_name") : ALL_ACTIONS;
    boolean all = ALL_ACTIONS.equals(action);
    c.update("insert into dba_enabled_aggregations (aggregation_type, primary_id, qualifier_id1, qualifier_id2) values (?, ?, ?, ?)",
             all ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION", c.str(1, "service_name"), c.str(2, "module_name"),
             all ? null : action);
  }

  /** serv_mod_act_trace_enable(service, module, action, waits, binds): SQL trace of a service, module or action. */
  public static void serv_mod_act_trace_enable(Call c) throws SQLException
  {
    String module = c.has(2, "module_name") ? c.str(2, "module_name") : ALL_MODULES;
    String action = c.has(3, "action_name") ? c.str(3, "action_name") : ALL_ACTIONS;
    c.update("insert into dba_enabled_traces (trace_type, primary_id, qualifier_id1, qualifier_id2, waits, binds) values (?, ?, ?, ?, ?, ?)",
             traceType(module, action), c.str(1, "service_name"), ALL_MODULES.equals(module) ? null : module,
             ALL_ACTIONS.equals(action) ? null : action,
             String.valueOf(c.bool(4, "waits", true)).toUpperCase(), String.valueOf(c.bool(5, "binds", false)).toUpperCase());
  }

  /** serv_mod_act_trace_disable(service, module, action): ends that trace. */
  public static void serv_mod_act_trace_disable(Call c) throws SQLException
  {
    String module = c.has(2, "module_name") ? c.str(2, "module_name") : ALL_MODULES;
    String action = c.has(3, "action_name") ? c.str(3, "action_name") : ALL_ACTIONS;
    c.update("delete from dba_enabled_traces where trace_type = ? and primary_id = ? "
             + "and coalesce(qualifier_id1, '-') = ? and coalesce(qualifier_id2, '-') = ?",
             traceType(module, action), c.str(1, "service_name"), ALL_MODULES.equals(module) ? "-" : module,
             ALL_ACTIONS.equals(action) ? "-" : action);
  }

  private static String traceType(String module, String action)
  {
    return ALL_MODULES.equals(module) ? "SERVICE" : (ALL_ACTIONS.equals(action) ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION");
  }
}
