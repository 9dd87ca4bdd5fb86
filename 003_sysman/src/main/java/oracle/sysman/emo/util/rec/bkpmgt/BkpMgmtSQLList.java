/*
 * Holds the SQL text used by the backup reports as string constants, with no state or methods.
 * Templates with {0} and {1} need the caller to put a view or table name and other text in place
 * before running them. Those with ? take JDBC bind values, and the begin...end blocks run as
 * callable statements. Column order in each SELECT is positional, and several detail queries list
 * their columns in the same order as the headings of a matching data source.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

public class BkpMgmtSQLList
{

    //-----------------------------------------------------------------------
    // SQL for getting the backup summary
    //-----------------------------------------------------------------------
    public static final String getBackupJobs =
        "SELECT session_key, session_recid, session_stamp, command_id, start_time, " +
        "time_taken_display, status, " +
        "input_type, output_device_type, " +
        "input_bytes_display, output_bytes_display, output_bytes_per_sec_display " +
        "FROM {0} {1} " +
        "order by start_time";

    /**
     * Returns the output lines of one job matched on session_key, in STAMP order; {1} receives the
     * key value as literal text.
     */
    public static final String getJobOutputBySessionKey =
        "SELECT output FROM {0} WHERE session_key = {1} order by STAMP";

    /**
     * Same output query, but it selects the job by session_recid instead of session_key.
     */
    public static final String getJobOutputBySessionRECID =
        "SELECT output FROM {0} WHERE session_recid = {1} order by STAMP";

    /**
     * Takes the display columns of getBackupJobs, without the three session identifiers and
     * without ORDER BY, for a single job picked by session_key.
     */
    public static final String getABackupJobBySessionKey =
        "SELECT command_id, start_time, " +
        "time_taken_display, status, " +
        "input_type, output_device_type, " +
        "input_bytes_display, output_bytes_display, output_bytes_per_sec_display " +
        "FROM {0} WHERE session_key={1}";

    /**
     * Lists only job identifiers, highest command_id first.
     */
    public static final String getAllJobs =
        "SELECT session_key, session_recid, session_stamp, command_id " +
        "FROM {0} order by command_id desc";

    //-----------------------------------------------------------------------
    // SQL for getting backup summary for Report By Backup Type
    //-----------------------------------------------------------------------
    public static final String getDatafileSummary =
        "SELECT num_files_backed, num_distinct_files_backed, num_distinct_ts_backed, " +
        "input_bytes_display, " +
         "min_checkpoint_time, max_checkpoint_time "+
        "FROM {0}";

    /**
     * The control file summary drops num_distinct_ts_backed, so it returns five columns where the
     * datafile summary returns six.
     */
    public static final String getControlfileSummary =
        "SELECT num_files_backed, num_distinct_files_backed, " +
        "input_bytes_display, " +
         "min_checkpoint_time, max_checkpoint_time "+
        "FROM {0}";

    /**
     * Archived logs are summarised by first and next times rather than checkpoint times.
     */
    public static final String getArchivelogSummary =
        "SELECT num_files_backed, num_distinct_files_backed, "+
        "input_bytes_display, " +
        "min_first_time, max_next_time "+
        "FROM {0}";

    public static final String getSPFileSummary =
        "SELECT num_files_backed, num_distinct_files_backed, " +
        "input_bytes_display, " +
        "min_modification_time, max_modification_time "+
        "FROM {0}";

    public static final String getBackupsetSummary =
        "SELECT num_backupsets, output_bytes_display, " +
        "oldest_backup_time, newest_backup_time, compression_ratio " +
        "FROM {0}";

    /**
     * Image copy and datafile/control file proxy copy summaries share an identical column list;
     * only the source put in {0} tells them apart.
     */
    public static final String getImagecopySummary =
        "SELECT num_copies, num_distinct_copies, output_bytes_display, " +
        "min_checkpoint_time, max_checkpoint_time "+
        "FROM {0}";

    public static final String getDFCFProxycopySummary =
        "SELECT num_copies, num_distinct_copies, output_bytes_display, " +
        "min_checkpoint_time, max_checkpoint_time "+
        "FROM {0}";

    /**
     * Unlike the datafile, control file, archived log and server parameter file summaries, this
     * one reports output bytes rather than input bytes.
     */
    public static final String getLogProxycopySummary =
        "SELECT num_files_backed, num_distinct_files_backed, " +
        "output_bytes_display, " +
         "min_first_time, max_next_time "+
        "FROM {0}";

    //-----------------------------------------------------------------------
    // SQL for getting details of each Backup Type
    //-----------------------------------------------------------------------
    public static final String getDatafileDetails =
        "SELECT file#, btype, btype_key, filesize_display, tsname, checkpoint_time, " +
        "incremental_level, compression_ratio, marked_corrupt, "+
        "creation_time, checkpoint_change#, resetlogs_change# "+
        "FROM {0}";

    /**
     * Six columns, starting with the backup type and its key; callers reading by position depend
     * on this order.
     */
    public static final String getControlfileDetails =
        "SELECT BTYPE, BTYPE_KEY, CHECKPOINT_TIME, FILESIZE_DISPLAY, " +
        "CHECKPOINT_CHANGE#, RESETLOGS_CHANGE# "+
        "FROM {0}";

    public static final String getArchivelogDetails =
        "SELECT btype, btype_key, thread#, sequence#, filesize_display, " +
        "first_time, next_time, compression_ratio, resetlogs_change# "+
        "FROM {0}";

    /**
     * Its three columns line up with the BACKUP_SET, MODIFICATON_TIME and SIZE headings of
     * BkpMgmtSPDetDS.
     */
    public static final String getSPFileDetails =
        "SELECT bs_key, modification_time, FILESIZE_DISPLAY FROM {0}";

    public static final String getBackupsetDetails =
        "SELECT bs_key, pieces, num_copies, completion_time, device_type, " +
        "output_bytes_display, compression_ratio, incremental_level " +
        "FROM {0}";

    /**
     * Nine columns in the same order as the BkpMgmtPcDetDS headings, with handle feeding the NAME
     * heading last.
     */
    public static final String getPieceDetails =
        "SELECT bs_key, tag, PIECE#, COPY#, COMPLETION_TIME, " +
        "DEVICE_TYPE, SIZE_BYTES_DISPLAY, compressed, handle " +
        "FROM {0}";

    /**
     * Rows with a FILE# other than zero are datafile copies; the FILE# = 0 rows of the same source
     * go to getCFImageCopyDetails.
     */
    public static final String getDFImageCopyDetails =
        "SELECT copy_key, FILE#, NAME, " +
        "OUTPUT_BYTES_DISPLAY, COMPLETION_TIME, " +
        "MARKED_CORRUPT, CREATION_TIME, CHECKPOINT_TIME, " +
        "CHECKPOINT_CHANGE# "+
        "FROM {0} WHERE FILE# <> 0";

    /**
     * Control file copies are the FILE# = 0 rows, so FILE# is left out of the select list.
     */
    public static final String getCFImageCopyDetails =
        "SELECT copy_key, NAME, " +
        "OUTPUT_BYTES_DISPLAY, COMPLETION_TIME, " +
        "MARKED_CORRUPT, CREATION_TIME, CHECKPOINT_TIME, " +
        "CHECKPOINT_CHANGE# "+
        "FROM {0} WHERE FILE# = 0";

    /**
     * The eight columns match the BkpMgmtPCDFDetDS headings in order, with HANDLE feeding NAME.
     */
    public static final String getDFProxyCopyDetails =
        "SELECT copy_key, FILE#, HANDLE, " +
        "OUTPUT_BYTES_DISPLAY, COMPLETION_TIME, " +
        "CREATION_TIME, CHECKPOINT_TIME, " +
        "CHECKPOINT_CHANGE# "+
        "FROM {0} WHERE FILE# <> 0";

    /**
     * Mirrors getDFProxyCopyDetails minus FILE#, filtered to the FILE# = 0 rows.
     */
    public static final String getCFProxyCopyDetails =
        "SELECT copy_key, HANDLE, " +
        "OUTPUT_BYTES_DISPLAY, COMPLETION_TIME, " +
        "CREATION_TIME, CHECKPOINT_TIME, " +
        "CHECKPOINT_CHANGE# "+
        "FROM {0} WHERE FILE# = 0";

    /**
     * Eight columns in the order of the BkpMgmtPCLogDetDS headings; FIRST_TIME and NEXT_TIME feed
     * LOW_TIME and HIGH_TIME.
     */
    public static final String getLogProxyCopyDetails =
        "SELECT COPY_KEY, THREAD#, SEQUENCE#, " +
        "OUTPUT_BYTES_DISPLAY, COMPLETION_TIME, " +
        "FIRST_TIME, NEXT_TIME, RESETLOGS_CHANGE# " +
        "FROM {0}";

    //-----------------------------------------------------------------------
    // Special SQLs with callable statements
    //-----------------------------------------------------------------------
    public static final String setReportParameterByJobKey =
        "begin SYS.DBMS_RCVMAN.sv_setSessionKey (?); end;";

    /**
     * Calls SV_SETSESSIONTIMERANGE with two positional bind values, so the statement must be
     * prepared as callable with both bound.
     */
    public static final String setReportParameterByTime =
        "begin SYS.DBMS_RCVMAN.SV_SETSESSIONTIMERANGE(?, ?); end;";

    /**
     * Clears key and range together in one round trip by passing null to both calls.
     */
    public static final String resetReportParameters =
        "begin SYS.DBMS_RCVMAN.sv_setSessionKey(null);" +
        "SYS.DBMS_RCVMAN.SV_SETSESSIONTIMERANGE(null, null); end;";

    // these are for RC target to run report views (no SYS schema prefix):
    public static final String setReportParameterByJobKey_RC =
        "begin DBMS_RCVMAN.sv_setSessionKey (?); end;";

    public static final String setReportParameterByTime_RC =
        "begin DBMS_RCVMAN.SV_SETSESSIONTIMERANGE(?, ?); end;";

    /**
     * Must stay parallel to resetReportParameters; only the schema prefix differs.
     */
    public static final String resetReportParameters_RC =
        "begin DBMS_RCVMAN.sv_setSessionKey(null);" +
        "DBMS_RCVMAN.SV_SETSESSIONTIMERANGE(null, null); end;";

    // Backup group summary queries

    public static final String getLatestBackupAll =
        "SELECT " +
        "b.display_name, b.host, b.command_id, b.start_time, b.time_taken_display, b.status, b.input_type, b.input_bytes_display, b.output_bytes_display, b.output_bytes_per_sec_display, b.database_name, b.target_type, b.session_key, b.session_recid, b.session_stamp " +
        "FROM mgmt$ha_backup b, mgmt_targets t " +
        "WHERE b.target_guid IN " +
        "(SELECT target_guid FROM mgmt_target_properties WHERE target_guid in " +
        "((SELECT target_guid FROM mgmt_targets WHERE (target_name LIKE ?) AND (target_type = 'oracle_database' OR target_type = 'rac_database')) " +
        "MINUS (SELECT member_target_guid FROM mgmt_target_memberships WHERE composite_target_type = 'rac_database')) " +
        "and property_name = 'DBVersion' AND property_value < '2' AND (NOT property_value LIKE '10.1%')) " +
        "AND b.target_guid = t.target_guid " +
        "AND b.status LIKE ?";

    public static final String getLatestBackupInGroup =
        "SELECT t.display_name, t.host_name, b.command_id, b.status, b.start_time, b.time_taken_display, b.input_type, b.input_bytes_display, b.output_bytes_display, b.output_bytes_per_sec_display, t.target_name, t.target_type, b.session_key, b.session_recid, b.session_stamp " +
        "FROM mgmt$ha_backup b, mgmt_targets t " +
        "WHERE b.target_guid IN " +
        "(SELECT target_guid FROM mgmt_target_properties WHERE target_guid in " +
        "((SELECT member_target_guid FROM mgmt_target_memberships WHERE " +
        "composite_target_name = ? AND composite_target_type = 'composite' " +
        "AND (target_name LIKE ?) AND (member_target_type = 'oracle_database' OR member_target_type = 'rac_database')) " +
        "MINUS (SELECT member_target_guid FROM mgmt_target_memberships WHERE composite_target_type = 'rac_database')) " +
        "and property_name = 'DBVersion' AND property_value < '2' AND (NOT property_value LIKE '10.1%')) " +
        "AND b.target_guid = t.target_guid " +
        "AND b.status LIKE ?";

    /**
     * Takes one bind value, the group name. The version comes from DBVersion for oracle_database
     * members and from Version for rac_database members, and rows are sorted by member name.
     */
    public static final String getDatabasesInGroup =
        "SELECT member_target_name, member_target_type, property_value FROM mgmt_target_memberships s, mgmt_target_properties b " +
        "WHERE s.composite_target_name = ? AND s.composite_target_type = 'composite' " +
        "AND s.member_target_guid = b.target_guid AND " +
        "((s.member_target_type='oracle_database' and property_name='DBVersion') "+
        " or (s.member_target_type='rac_database' and property_name='Version')) " +
        "order by s.member_target_name";
 }
