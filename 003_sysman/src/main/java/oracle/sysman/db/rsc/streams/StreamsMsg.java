/*
 * Holds the texts shared by the streams pages, served by key through ListResourceBundle: the
 * administration section titles, an error list header for each kind of process, rule and process
 * labels, setup titles and a few checks.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the replication (streams) pages: administration, errors, overview.
 **/
public class StreamsMsg extends ListResourceBundle
{
  /**
   * Hands the static table to ListResourceBundle, which builds its key lookup from it; a null key
   * or text in the table makes that lookup throw NullPointerException.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * OBJECT_HEADER takes a kind and a name, so (Table, HR.ORDERS) gives "Table: HR.ORDERS".
   * CLONE_TS and GEN_SCRIPT take one value each. The STREAMS_ entries are short titles such as
   * "Apply", while plain keys such as DDL repeat their key.
   */
  static final Object[][] contents = {
    { "ALL_APPLY_ERRORS", "All Apply Errors" },
    { "ALL_CAPTURE_ERRORS", "All Capture Errors" },
    { "ALL_PROPAGATION_ERRORS", "All Propagation Errors" },
    { "APPLY_NAME", "Apply Name" },
    { "BI_DIR_OP", "Bi Dir Op" },
    { "CAPTURE_NAME", "Capture Name" },
    { "CHANGE_TYPE", "Change Type" },
    { "CLONE_OP_KEY", "Clone Op Key" },
    { "CLONE_TS", "Clone tablespaces {0}" },
    { "DDL", "Ddl" },
    { "DISTRIB_ERROR", "Distrib Error" },
    { "DML", "Dml" },
    { "ERROR", "Error" },
    { "EXPIMP_OP_KEY", "Expimp Op Key" },
    { "EXPIMP_OP_T1", "Expimp Op T1" },
    { "EXPIMP_OP_T2", "Expimp Op T2" },
    { "GEN_SCRIPT", "Generate the script {0}" },
    { "GLOBAL", "Global" },
    { "NAME", "Name" },
    { "NOS", "Nos" },
    { "NO_CREDENTIALS", "Enter the user name and password." },
    { "NO_PROCESS_SELECTED", "Select a process first." },
    { "NO_SEARCH_DONE", "No search has been done yet." },
    { "OBJECT_HEADER", "{0}: {1}" },
    { "POS", "Pos" },
    { "PROPAGATE_NAME", "Propagate Name" },
    { "RULE_NAME", "Rule Name" },
    { "RULE_SET", "Rule Set" },
    { "RULE_TYPE", "Rule Type" },
    { "SAME_RULE_CONDITION", "Same Rule Condition" },
    { "SCHEMA", "Schema" },
    { "SETUP_OP_KEY", "Setup Op Key" },
    { "SETUP_TITLE", "Setup Streams Replication" },
    { "STARTUP_OP_KEY", "Startup Op Key" },
    { "STARTUP_OP_T1", "Startup Op T1" },
    { "STARTUP_OP_T2", "Startup Op T2" },
    { "STREAMS", "Streams" },
    { "STREAMS_ADMINISTRATION", "Streams Administration" },
    { "STREAMS_APPLY", "Apply" },
    { "STREAMS_CAPTURE", "Capture" },
    { "STREAMS_ERROR_PAGE", "Streams Errors" },
    { "STREAMS_MESSAGING", "Messaging" },
    { "STREAMS_OVERVIEW", "Overview" },
    { "STREAMS_PROPAGATION", "Propagation" },
    { "SUBSET", "Subset" },
    { "TABLE", "Table" },
    { "TTS_TITLE", "Replicate Tablespaces" },
    { "VALIDATION_ERROR", "Validation Error" },
    { "VERSION_MISMATCH", "Both databases must be of the same release." },
  };
}
