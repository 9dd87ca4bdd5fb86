package oracle.sysman.emo.util.rec;

/**
 * Names shared by the backup and recovery pages: the console's backup
 * settings of a database kept in the repository (mgmt_db_backup_settings).
 **/
public interface RmanConstants
{
  /** YES when the database's backups are recorded in a recovery catalog. */
  String SETTING_USE_RCVCAT = "use_rcvcat";

  /** The recovery catalog (mgmt_rcvcat_config.rcvcat_guid) the database is registered in. */
  String SETTING_RCVCAT_GUID = "rcvcat_guid";

  /** The media manager parameters of the database's tape backups. */
  String SETTING_MMV_PARMS = "mmv_parms";
}
