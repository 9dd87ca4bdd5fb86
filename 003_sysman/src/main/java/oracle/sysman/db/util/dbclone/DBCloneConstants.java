/*
 * Constants only, with no behaviour: the wizard's page paths, all under database/dbclone/ and
 * without a file extension, and the values of its choices. Each choice value is a plain string
 * equal to its own constant's name, except the file-transfer ones, which are FTP, NFS and AGENT.
 */
package oracle.sysman.db.util.dbclone;

/**
 * Names shared by the clone wizard's controller and model: the pages of the wizard and the
 * values of its choices.
 */
public interface DBCloneConstants
{
  /**
   * Page paths are relative, with no leading slash, and each repeats the same prefix, so moving
   * the pages means changing all ten.
   */
  String STARTING_PAGE = "database/dbclone/dbClone_StartingPage";
  String SOURCE_OPTIONS_PAGE = "database/dbclone/dbClone_SourceOptions";
  String ARCHIVING_MODE_PAGE = "database/dbclone/dbClone_ArchivingMode";
  String SELECT_DEST_PAGE = "database/dbclone/dbClone_SelectDest";
  String DEST_OPTIONS_PAGE = "database/dbclone/dbClone_DestOptions";
  String DEST_OPTIONS_DIFF_HOST_PAGE = "database/dbclone/dbClone_DestOptionsDiffHost";
  String ADV_DEST_OPTIONS_PAGE = "database/dbclone/dbClone_AdvDestOptions";
  String MULTIPLEX_OMF_PAGE = "database/dbclone/dbClone_MultiplexLocationsOmf";
  String SCHEDULE_PAGE = "database/dbclone/dbClone_Schedule";
  String REVIEW_PAGE = "database/dbclone/dbClone_Review";

  /** Backup set usage: a new backup of the source, or an existing one. */
  String NEW_BS = "NEW_BS";
  String EXISTING_BS = "EXISTING_BS";

  /** What happens to the backup once the clone is made. */
  String RETAIN_BS = "RETAIN_BS";
  String DELETE_BS = "DELETE_BS";

  /** How the backup reaches a destination on another host. */
  String FILE_TRANSFER_FTP = "FTP";
  String FILE_TRANSFER_NFS = "NFS";
  String FILE_TRANSFER_AGENT = "AGENT";

  /** The storage of the clone's files. */
  String STORAGE_FILE_SYSTEM = "FILE_SYSTEM";
  String STORAGE_OMF = "OMF";
  String STORAGE_RAW = "RAW";
  String STORAGE_ASM = "ASM";
}
