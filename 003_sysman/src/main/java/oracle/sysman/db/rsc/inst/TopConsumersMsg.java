/*
 * Supplies the English texts of the top consumers pages: the outcome of each enable or disable
 * action on SQL trace and statistics aggregation, selection errors, statistics columns, and the
 * aggregation admin titles with their required fields.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the top consumers pages: SQL trace and statistics aggregation of services, modules,
 * actions, clients and sessions.
 **/
public class TopConsumersMsg extends ListResourceBundle
{
  /**
   * Returns the static table itself, so all instances share it.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each of the four actions has a FAILED_, a NOP_ and a SUCCEED_ text, giving twelve outcome
   * messages, so adding an action needs all three keys. The FAILED_ texts end in a colon and space
   * for the error detail placed after them. VIEW_SQL_TRACE_INSTRUCTION ends in a colon so the
   * command can follow it, and its single apostrophe reads as written only when the text is not
   * run through MessageFormat.
   */
  static final Object[][] contents = {
    { "DISABLE_SQL_TRACE", "Disable SQL Trace" },
    { "ENABLE_SQL_TRACE", "Enable SQL Trace" },
    { "FAILED_TO_DISABLE_SQL_TRACE", "SQL trace could not be disabled: " },
    { "FAILED_TO_DISABLE_STAT_AGGR", "Statistics aggregation could not be disabled: " },
    { "FAILED_TO_ENABLE_SQL_TRACE", "SQL trace could not be enabled: " },
    { "FAILED_TO_ENABLE_STAT_AGGR", "Statistics aggregation could not be enabled: " },
    { "MULTI_SEL_FOR_VIEW_SQL_TRACE", "Select only one consumer to view its SQL trace files." },
    { "NOP_DISABLE_SQL_TRACE", "SQL trace is already disabled for the selection." },
    { "NOP_DISABLE_STAT_AGGR", "Statistics aggregation is already disabled for the selection." },
    { "NOP_ENABLE_SQL_TRACE", "SQL trace is already enabled for the selection." },
    { "NOP_ENABLE_STAT_AGGR", "Statistics aggregation is already enabled for the selection." },
    { "NO_SELECTION", "Select a consumer first." },
    { "SUCCEED_TO_DISABLE_SQL_TRACE", "SQL trace has been disabled." },
    { "SUCCEED_TO_DISABLE_STAT_AGGR", "Statistics aggregation has been disabled." },
    { "SUCCEED_TO_ENABLE_SQL_TRACE", "SQL trace has been enabled." },
    { "SUCCEED_TO_ENABLE_STAT_AGGR", "Statistics aggregation has been enabled." },
    { "STATISTIC", "Statistic" },
    { "VALUE", "Value" },
    { "VIEW_SQL_TRACE_INSTRUCTION", "On the database host, run this command in the folder of the trace files to join the consumer's trace into one file:" },
    { "UNNAMED", "Unnamed" },
    // statistics aggregation admin
    { "SM_ADMIN_TITLE", "Module Statistics Aggregation" },
    { "SMA_ADMIN_TITLE", "Action Statistics Aggregation" },
    { "CLIENT_ADMIN_TITLE", "Client Statistics Aggregation" },
    { "SERVICE_REQUIRED", "Enter the service name." },
    { "MODULE_REQUIRED", "Enter the module name." },
    { "ACTION_REQUIRED", "Enter the action name." },
    { "CLIENT_REQUIRED", "Enter the client identifier." },
  };
}
