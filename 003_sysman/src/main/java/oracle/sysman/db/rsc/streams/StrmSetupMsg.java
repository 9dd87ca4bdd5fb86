/*
 * Holds the setup wizard texts, served by key through ListResourceBundle: the page titles of each
 * step, the queue and database labels, the include and exclude lists, the input and credential
 * checks, and the names of the generated script files.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the replication setup wizard.
 **/
public class StrmSetupMsg extends ListResourceBundle
{
  /**
   * Returns the static table itself. ListResourceBundle reads it when it builds its key table, so
   * every row must be a non-null String key with a non-null text.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * CSSD, CSDD, CSOS, CSCR and CSR all begin with "Setup Streams Replication:".
   * CREATE_SOURCE_ADMIN takes two values, so (ADMIN, SRCDB) gives "Create Streams Administrator:
   * ADMIN (SRCDB)", while CREATE_DEST_ADMIN takes one. EXPIMPFILE, SETUPFILE and STARTUPFILE hold
   * file names (expimp.sh, setup.sql, startup.sql), not prose, so editing them changes the file
   * names shown.
   */
  static final Object[][] contents = {
    { "CONFIGURE_REPLICATION", "Setup Streams Replication: {0}" },
    { "CONFIG_PROBLEM", "Config Problem" },
    { "CONFIG_PROBLEM_MSG", "Config Problem Msg" },
    { "COPYMSG", "Copymsg" },
    { "CREATE_DEST_ADMIN", "Create Streams Administrator: {0}" },
    { "CREATE_SOURCE_ADMIN", "Create Streams Administrator: {0} ({1})" },
    { "CSCR", "Setup Streams Replication: Replication Options" },
    { "CSDD", "Setup Streams Replication: Destination Database" },
    { "CSOS", "Setup Streams Replication: Object Selection" },
    { "CSR", "Setup Streams Replication: Review" },
    { "CSSD", "Setup Streams Replication: Source Database" },
    { "DDB_CSA", "Ddb Csa" },
    { "DDLMSG", "Ddlmsg" },
    { "DEST_DB", "Dest Db" },
    { "DEST_QUEUE", "Dest Queue" },
    { "DEST_QUEUE_OWNER", "Dest Queue Owner" },
    { "DMLMSG", "Dmlmsg" },
    { "DOBJ", "Directory Object" },
    { "DPATH", "Path" },
    { "ERROR", "Error" },
    { "EXCLUDE_SCHEMAS", "Exclude Schemas: {0}" },
    { "EXCLUDE_TABLES", "Exclude Tables: {0}" },
    { "EXPIMPFILE", "expimp.sh" },
    { "GLOBAL", "Global" },
    { "HOST_CREDS", "Host Creds" },
    { "INCLUDE_SCHEMAS", "Include Schemas: {0}" },
    { "INCLUDE_TABLES", "Include Tables: {0}" },
    { "INVALID_PORT", "Invalid Port" },
    { "INVALID_STRM_ADMIN", "The Streams administrator cannot connect with this user name and password." },
    { "IN_TABLES_ERROR", "In Tables Error" },
    { "MISSING_DIROBJ", "Missing Dirobj" },
    { "MISSING_RELATIONSHIP", "Missing Relationship" },
    { "NOCREDSMSG", "Enter the user name and password of the Streams administrator." },
    { "NOINPUT", "Missing Input" },
    { "NOINPUTMSG", "Enter the values the page asks for." },
    { "NO_HOST", "No Host" },
    { "NO_HOST_CREDS", "No Host Creds" },
    { "NO_PORT", "No Port" },
    { "NO_PRIV_MSG", "No Priv Msg" },
    { "NO_SCHEMA_MESG", "No Schema Mesg" },
    { "NO_SID", "No Sid" },
    { "NO_SYS_CREDS", "No Sys Creds" },
    { "NO_TABLE_MESG", "No Table Mesg" },
    { "NO_TARGET_MESG", "No database can be the destination of the replication." },
    { "OUT_TABLES_ERROR", "Out Tables Error" },
    { "OWNER", "Owner" },
    { "PERRORMSG", "Perrormsg" },
    { "PN", "Pn" },
    { "QUEUE", "Queue" },
    { "QUEUE_OWNER", "Queue Owner" },
    { "REMOVE", "Remove" },
    { "RSS", "Save Scripts" },
    { "SCHEMA", "Schema" },
    { "SDB_CSA", "Sdb Csa" },
    { "SETUPFILE", "setup.sql" },
    { "SRC_DB", "Src Db" },
    { "SRC_QUEUE", "Src Queue" },
    { "SRC_QUEUE_OWNER", "Src Queue Owner" },
    { "STARTUPFILE", "startup.sql" },
    { "SUBSET", "Subset" },
    { "SUB_COND", "Sub Cond" },
    { "TABLE", "Table" },
    { "WRONGCREDSMSG", "Wrongcredsmsg" },
  };
}
