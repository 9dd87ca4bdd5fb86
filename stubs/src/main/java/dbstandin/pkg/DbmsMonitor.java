// Stand-in for the database package dbms_monitor (host): statistics aggregation and SQL trace
// by client, session, service, module and action, recorded in dba_enabled_aggregations and
// dba_enabled_traces (the type, the primary id and the two qualifiers of each).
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
    aggregation(c, true, serviceModuleAction(c));
  }

  public static void serv_mod_act_stat_disable(Call c) throws SQLException
  {
    aggregation(c, false, serviceModuleAction(c));
  }

  public static void client_id_stat_enable(Call c) throws SQLException
  {
    aggregation(c, true, new String[] { "CLIENT_ID", c.str(1, "client_id"), null, null });
  }

  public static void client_id_stat_disable(Call c) throws SQLException
  {
    aggregation(c, false, new String[] { "CLIENT_ID", c.str(1, "client_id"), null, null });
  }

  /** serv_mod_act_trace_enable(service, module, action, waits, binds): SQL trace of a service, module or action. */
  public static void serv_mod_act_trace_enable(Call c) throws SQLException
  {
    trace(c, true, traceId(c), 4);
  }

  public static void serv_mod_act_trace_disable(Call c) throws SQLException
  {
    trace(c, false, traceId(c), 4);
  }

  /** client_id_trace_enable(client_id, waits, binds). */
  public static void client_id_trace_enable(Call c) throws SQLException
  {
    trace(c, true, new String[] { "CLIENT_ID", c.str(1, "client_id"), null, null }, 2);
  }

  public static void client_id_trace_disable(Call c) throws SQLException
  {
    trace(c, false, new String[] { "CLIENT_ID", c.str(1, "client_id"), null, null }, 2);
  }

  /** session_trace_enable(session_id, serial_num, waits, binds). */
  public static void session_trace_enable(Call c) throws SQLException
  {
    // Session traces are recorded in dba_enabled_traces with type SESSION, whereas Oracle keeps
    // them out of that view and shows them in the trace columns of v$session.
    trace(c, true, new String[] { "SESSION", c.str(1, "session_id"), c.str(2, "serial_num"), null }, 3);
  }

  public static void session_trace_disable(Call c) throws SQLException
  {
    trace(c, false, new String[] { "SESSION", c.str(1, "session_id"), c.str(2, "serial_num"), null }, 3);
  }

  /** The aggregation of a service's module (all its actions) or one action. */
  private static String[] serviceModuleAction(Call c) throws SQLException
  {
    String action = c.has(3, "action_name") ? c.str(3, "action_name") : ALL_ACTIONS;
    boolean all = ALL_ACTIONS.equals(action);
    return new String[] { all ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION", c.str(1, "service_name"), c.str(2, "module_name"),
                          all ? null : action };
  }

  /** The trace of a service (all modules), a module (all actions) or one action. */
  private static String[] traceId(Call c) throws SQLException
  {
    String module = c.has(2, "module_name") ? c.str(2, "module_name") : ALL_MODULES;
    String action = c.has(3, "action_name") ? c.str(3, "action_name") : ALL_ACTIONS;
    boolean allModules = ALL_MODULES.equals(module);
    boolean allActions = ALL_ACTIONS.equals(action);
    return new String[] { allModules ? "SERVICE" : (allActions ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION"), c.str(1, "service_name"),
                          allModules ? null : module, allActions ? null : action };
  }

  private static final String KEY = " = ? and primary_id = ? and coalesce(qualifier_id1, '-') = coalesce(?, '-') "
                                    + "and coalesce(qualifier_id2, '-') = coalesce(?, '-')";

  private static void aggregation(Call c, boolean enable, String[] id) throws SQLException
  {
    // Enabling twice replaces the row, and disabling one that is not enabled does nothing; Oracle
    // raises an error for an aggregation that is already enabled or not enabled.
    c.update("delete from dba_enabled_aggregations where aggregation_type" + KEY, (Object[]) id);
    if (enable)
      c.update("insert into dba_enabled_aggregations (aggregation_type, primary_id, qualifier_id1, qualifier_id2) values (?, ?, ?, ?)",
               (Object[]) id);
  }

  /** Records or removes the trace; its waits and binds flags follow the id's arguments (waits default true, binds false). */
  private static void trace(Call c, boolean enable, String[] id, int flags) throws SQLException
  {
    c.update("delete from dba_enabled_traces where trace_type" + KEY, (Object[]) id);
    if (enable)
      c.update("insert into dba_enabled_traces (trace_type, primary_id, qualifier_id1, qualifier_id2, waits, binds) values (?, ?, ?, ?, ?, ?)",
               id[0], id[1], id[2], id[3], String.valueOf(c.bool(flags, "waits", true)).toUpperCase(),
               String.valueOf(c.bool(flags + 1, "binds", false)).toUpperCase());
  }
}
