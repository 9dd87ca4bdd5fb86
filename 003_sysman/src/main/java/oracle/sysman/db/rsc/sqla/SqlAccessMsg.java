/*
 * Serves the access advisor texts by key. Unlike the other entries, the three _COLUMNS entries
 * hold String arrays, not single texts.
 */
package oracle.sysman.db.rsc.sqla;

import java.util.ListResourceBundle;

/**
 * Texts of the SQL access advisor pages: the kinds of tasks and templates, the implementation
 * status of recommendations and actions, the match types of materialized views and the checks of
 * the editable action values; the column headers of the tasks, recommendations and actions tables.
 **/
public class SqlAccessMsg extends ListResourceBundle
{
  /**
   * Returns the shared static table, not a copy. The field is package-visible, and final fixes
   * only its reference, not its rows.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Fetch the _COLUMNS arrays with getStringArray, because getString casts to String and throws
   * ClassCastException for them. TASK_COLUMNS has 5 labels, REC_COLUMNS 7 and ACTION_COLUMNS 12.
   * NAME_TOO_LONG, INVALID_SCHEMA and INVALID_TABLESPACE end in ": " so that the value can be
   * appended, as in "No such schema: HR".
   */
  static final Object[][] contents = {
    { "TASK", "Task" },
    { "TEMPLATE", "Template" },
    { "DEF_TEMPLATE", "Default Template" },
    { "SUCC_IMPL", "Implemented" },
    { "PART_IMPL", "Partially implemented" },
    { "FAIL_IMPL", "Implementation failed" },
    { "NOT_IMPL", "Not implemented" },
    { "MV_GENERAL_MATCH", "General match" },
    { "MV_EXACT_MATCH", "Exact match" },
    { "MV_PARTIAL_MATCH", "Partial match" },
    { "NAME", "Name" },
    { "OPT_SCHEMA", "Schema" },
    { "OPT_TBLSPACE", "Tablespace" },
    { "NO_NAME", "Enter a name." },
    { "NO_SCHEMA", "Enter a schema." },
    { "NAME_TOO_LONG", "The name is longer than 30 characters: " },
    { "INVALID_SCHEMA", "No such schema: " },
    { "INVALID_TABLESPACE", "No such tablespace: " },
    { "TASK_COLUMNS", new String[] { "Name", "Description", "Last Modified", "Type", "Task ID" } },
    { "REC_COLUMNS", new String[] { "Status", "Recommendation", "Actions", "Cost Improvement", "Cost Improvement (%)",
                                    "Space (MB)", "Statements" } },
    { "ACTION_COLUMNS", new String[] { "Status", "Recommendation", "Action", "Name", "Type", "Index Columns", "Table",
                                       "Schema", "Tablespace", "Size (MB)", "Action ID", "Recommendation ID" } },
  };
}
