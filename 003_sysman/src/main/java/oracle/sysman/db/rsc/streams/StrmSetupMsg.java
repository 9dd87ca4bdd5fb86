package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the replication setup wizard.
 **/
public class StrmSetupMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "CONFIGURE_REPLICATION", "Configure Replication" },
    { "CONFIG_PROBLEM", "Config Problem" },
    { "CONFIG_PROBLEM_MSG", "Config Problem Msg" },
    { "COPYMSG", "Copymsg" },
    { "CREATE_DEST_ADMIN", "Create Dest Admin" },
    { "CREATE_SOURCE_ADMIN", "Create Source Admin" },
    { "CSCR", "Cscr" },
    { "CSDD", "Csdd" },
    { "CSOS", "Csos" },
    { "CSR", "Csr" },
    { "CSSD", "Cssd" },
    { "DDB_CSA", "Ddb Csa" },
    { "DDLMSG", "Ddlmsg" },
    { "DEST_DB", "Dest Db" },
    { "DMLMSG", "Dmlmsg" },
    { "DOBJ", "Dobj" },
    { "DPATH", "Dpath" },
    { "ERROR", "Error" },
    { "EXCLUDE_SCHEMAS", "Exclude Schemas" },
    { "EXCLUDE_TABLES", "Exclude Tables" },
    { "EXPIMPFILE", "Expimpfile" },
    { "GLOBAL", "Global" },
    { "HOST_CREDS", "Host Creds" },
    { "INCLUDE_SCHEMAS", "Include Schemas" },
    { "INCLUDE_TABLES", "Include Tables" },
    { "INVALID_PORT", "Invalid Port" },
    { "INVALID_STRM_ADMIN", "Invalid Strm Admin" },
    { "IN_TABLES_ERROR", "In Tables Error" },
    { "MISSING_DIROBJ", "Missing Dirobj" },
    { "MISSING_RELATIONSHIP", "Missing Relationship" },
    { "NOCREDSMSG", "Nocredsmsg" },
    { "NOINPUT", "Noinput" },
    { "NOINPUTMSG", "Noinputmsg" },
    { "NO_HOST", "No Host" },
    { "NO_HOST_CREDS", "No Host Creds" },
    { "NO_PORT", "No Port" },
    { "NO_PRIV_MSG", "No Priv Msg" },
    { "NO_SCHEMA_MESG", "No Schema Mesg" },
    { "NO_SID", "No Sid" },
    { "NO_SYS_CREDS", "No Sys Creds" },
    { "NO_TABLE_MESG", "No Table Mesg" },
    { "NO_TARGET_MESG", "No Target Mesg" },
    { "OUT_TABLES_ERROR", "Out Tables Error" },
    { "OWNER", "Owner" },
    { "PERRORMSG", "Perrormsg" },
    { "PN", "Pn" },
    { "REMOVE", "Remove" },
    { "RSS", "Rss" },
    { "SCHEMA", "Schema" },
    { "SDB_CSA", "Sdb Csa" },
    { "SETUPFILE", "Setupfile" },
    { "SRC_DB", "Src Db" },
    { "STARTUPFILE", "Startupfile" },
    { "SUBSET", "Subset" },
    { "SUB_COND", "Sub Cond" },
    { "TABLE", "Table" },
    { "WRONGCREDSMSG", "Wrongcredsmsg" },
  };
}
