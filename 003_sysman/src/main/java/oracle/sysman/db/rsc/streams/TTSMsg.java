/*
 * Holds the tablespace replication wizard texts, served by key through ListResourceBundle: the
 * database, queue and credential labels, the input and login checks, the setup script name and the
 * error for a tablespace that already exists.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the tablespace replication wizard.
 **/
public class TTSMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * TS_EXISTS and CREATE_SRC_ADMIN take one value each, so USERS gives "The tablespace USERS
   * exists in the destination database." SETUPFILE holds the file name setup.sql, the same text as
   * the StrmSetupMsg entry with that key, but the two bundles are looked up separately.
   */
  static final Object[][] contents = {
    { "CREATE_DEST_ADMIN", "Create Dest Admin" },
    { "CREATE_SRC_ADMIN", "Create Streams Administrator: {0}" },
    { "DDCSAKEY", "Ddcsakey" },
    { "DEST_DB", "Dest Db" },
    { "ERROR", "Error" },
    { "HOST_CREDS", "Host Credentials" },
    { "INVALID_HOST_CREDS", "The host did not accept the user name and password." },
    { "INVALID_STRM_ADMIN", "Invalid Strm Admin" },
    { "LOGIN_ERROR", "Host Login" },
    { "MISSING_HOST", "Missing Host" },
    { "MISSING_PORT", "Missing Port" },
    { "MISSING_SID", "Missing Sid" },
    { "NO_DIR_OBJS", "Enter the directory object." },
    { "NO_HOST_CREDS", "Enter the user name and password of the host." },
    { "NO_PROCS", "Enter the name of the process." },
    { "NO_STRM_CREDS", "No Strm Creds" },
    { "NO_SYS_CREDS", "No Sys Creds" },
    { "NO_TS_SELECTED", "Select at least one tablespace." },
    { "PORT_ERROR", "Port Error" },
    { "QUEUE_NAME", "Queue Name" },
    { "QUEUE_OWNER", "Queue Owner" },
    { "REPKEY", "Repkey" },
    { "RTDDKEY", "Rtddkey" },
    { "RTSDKEY", "Rtsdkey" },
    { "RTSSKEY", "Rtsskey" },
    { "RTSUMMKEY", "Rtsummkey" },
    { "SDCSAKEY", "Sdcsakey" },
    { "SETUPFILE", "setup.sql" },
    { "SETUP_STREAMS", "Setup Streams" },
    { "SRC_DB", "Src Db" },
    { "TBLSPC", "Tblspc" },
    { "TSDIROBJ", "Tsdirobj" },
    { "TS_EXISTS", "The tablespace {0} exists in the destination database." },
  };
}
