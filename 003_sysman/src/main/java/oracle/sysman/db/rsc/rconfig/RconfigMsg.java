/*
 * Holds the English texts of the three cluster database wizards. Keys are shared where a step
 * appears in more than one wizard, while the _ADD, _DELETE and _CONVERT forms each give the text
 * for one wizard. An _ERROR key holds a field label, and a sibling key such as INSTANCE_NAME_EMPTY
 * holds its message. ListResourceBundle loads the table through getContents on the first lookup.
 */
package oracle.sysman.db.rsc.rconfig;

import java.util.ListResourceBundle;

/**
 * Texts of the cluster database wizards: add an instance, delete an instance, convert to a
 * cluster database.
 **/
public class RconfigMsg extends ListResourceBundle
{
  /**
   * Returns the same array on every call. ListResourceBundle reads it once into its own lookup
   * map, and a null key or text there throws NullPointerException at that first lookup.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Texts with a placeholder are MessageFormat patterns, in which a doubled apostrophe prints as
   * one: DATA_EXIST_TIP with "+DATA" gives "The database's files are in +DATA." SAME_LISTENER and
   * SAME_STORAGE have a single apostrophe and no placeholder, so they read right only when shown
   * as they are, because MessageFormat would drop a lone apostrophe. ADD_RAW,
   * DBCONSOLE_RECONFIGURED and ERROR_GETTING_RETURN_VALUE end in a space, so text appended after
   * them stays apart. ASM_DG_ERROR_TEXT states the rule that an ASM area starts with +.
   * VERSION_NOT_SUPPORTED writes the lowest release into the text rather than taking it as an
   * argument.
   */
  static final Object[][] contents = {
    { "ADD_WIZARD", "Add Instance" },
    { "DELETE_WIZARD", "Delete Instance" },
    { "RCONVERT_WIZARD", "Convert to Cluster Database" },
    { "SPECIFY_CREDENTIALS", "Cluster Credentials" },
    { "SPECIFY_CREDENTIALS_ADD", "Specify the cluster and ASM credentials for adding the instance." },
    { "SPECIFY_CREDENTIALS_DELETE", "Specify the cluster and ASM credentials for deleting the instance." },
    { "SPECIFY_CREDENTIALS_CONVERT", "Specify the cluster and ASM credentials for the conversion." },
    { "HOST_SELECTION", "Hosts" },
    { "SINGLE_HOST_SELECTION", "Host" },
    { "INSTANCE_SELECTION", "Instance" },
    { "HOST_SELECTION_ADD", "Select the host for the new instance." },
    { "HOST_SELECTION_DELETE", "Select the instance to delete." },
    { "HOST_SELECTION_CONVERT", "Select the hosts for the instances of the cluster database." },
    { "OPTIONS", "Options" },
    { "SPECIFY_SHARED_STORAGE", "Shared Storage" },
    { "REVIEW", "Review" },
    { "REVIEW_ADD", "Review the instance to add." },
    { "REVIEW_DELETE", "Review the instance to delete." },
    { "REVIEW_CONVERT", "Review the conversion." },
    { "HOST_NAME", "Host" },
    { "INSTANCE", "Instance" },
    { "INSTANCES", "Instances" },
    { "IS_SOFTWARE_INSTALLED", "Software Installed" },
    { "YES", "Yes" },
    { "NO", "No" },
    { "CLUSTER_USERNAME", "Cluster User" },
    { "ASM_USERNAME", "ASM User" },
    { "ADD_NODE_NAME", "Host of the New Instance" },
    { "DELETE_NODE_NAME", "Host of the Instance" },
    { "INSTANCE_NAME_ADD", "New Instance" },
    { "INSTANCE_NAME_DELETE", "Instance to Delete" },
    { "RCONVERT_HOSTS", "Hosts" },
    { "RCONVERT_INSTANCE_PREFIX", "Instance Prefix" },
    { "RCONVERT_DATABASE_AREA", "Database Area" },
    { "RCONVERT_RECOVERY_AREA", "Recovery Area" },
    { "LISTENER_PORT", "Listener Port" },
    { "SAME_LISTENER", "The cluster's listener" },
    { "SAME_STORAGE", "The database's present storage" },
    { "LSNR_EXIST_TIP", "The cluster''s listener runs on port {0}." },
    { "DATA_EXIST_TIP", "The database''s files are in {0}." },
    { "RECOVERY_EXIST_TIP", "The recovery area is {0}." },
    { "ADD_RAW", "The raw devices of the new instance are mapped in " },
    { "DBCONSOLE_RECONFIGURED", "The console of the database is configured again; see " },
    { "JOB_DESC_ADD", "Adds an instance to the cluster database." },
    { "JOB_DESC_DELETE", "Deletes an instance of the cluster database." },
    { "JOB_DESC_RCONVERT", "Converts the database to a cluster database." },
    { "JOB_FAILURE", "The job could not be submitted." },
    { "VIEW_JOB", "View Job" },
    { "PERFORM_BACKUP", "Backup" },
    { "PERFORM_BACKUP_TEXT", "Back the database up before the conversion." },
    { "DATABASE_NOT_RAC", "The database is not a cluster database." },
    { "DATABASE_ALREADY_RAC", "The database is a cluster database already." },
    { "STANDBY_NOT_SUPPORTED", "A standby database cannot be changed here." },
    { "VERSION_NOT_SUPPORTED", "The database must be of release 10.2 or later." },
    { "NOT_CLUSTER", "The host of the database is not in a cluster." },
    { "NO_HOST_SELECTED", "Select at least one host." },
    { "HOST_SELECTION_ERROR", "Hosts" },
    { "LOCALHOST_NOT_SELECTED", "The host of the database must be selected." },
    { "ONLY_ONE_HOST", "Select one host only." },
    { "ONLY_ONE_INSTANCE", "Select one instance only." },
    { "SELECT_AN_INSTANCE", "Select an instance." },
    { "INSTANCE_SELECTION_ERROR", "Instance" },
    { "INSTANCE_NAME_EMPTY", "Enter the name of the new instance." },
    { "INSTANCE_NAME_ERROR", "Instance Name" },
    { "INSTANCE_PREFIX_EMPTY", "Enter the instance prefix." },
    { "INSTANCE_PREFIX_ERROR", "Instance Prefix" },
    { "INVALID_LISTENER_PORT", "Enter the port of the new listener." },
    { "LISTENER_PORT_ERROR", "Listener Port" },
    { "DATABASE_AREA_ERROR", "Database Area" },
    { "DATABASE_AREA_ERROR_TEXT", "Enter the database area on shared storage." },
    { "RECOVERY_AREA_ERROR", "Recovery Area" },
    { "RECOVERY_AREA_ERROR_TEXT", "Enter the recovery area on shared storage." },
    { "ASM_DG_ERROR_TEXT", "An area on ASM storage is a disk group: it starts with +." },
    { "ERROR_GETTING_RETURN_VALUE", "The conversion tool failed: " },
    { "RCONFIG_STEP", "Cluster Check" },
  };
}
