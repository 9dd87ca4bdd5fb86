/*
 * Holds the name of the help book and one help topic string per wizard page or dialog. A page
 * hands its constant to setHelpTopic, as DatabaseRecoveryAreaPage does with RECOVERY_AREA_PAGE.
 * Every value is a fixed public string, so pages can reference them without creating an instance.
 */
package oracle.sysman.assistants.dbma.ui;

/**
 * Internal HTML help identifiers for DBMA.
 *
 */
public class HelpID

{
    /**
     * Returns the same fixed book name on every call, described in the class comment as HTML help.
     */
    public static String getHelpBookName()
    {
        return "DBMA.hs";
    }

    // HTML help identifiers for each page or dialog
    public final static String WELCOME_PAGE = "what_is_oracle_data_migration_assistant";

    public final static String UPGRADE_OPERATIONS_PAGE = "selecting_db_asm_operation";

    public final static String DATABASES_PAGE = "selecting_a_database_instance";

    public final static String BACKUP_PAGE = "choosing_a_database_backup_procedure";

    public final static String SUMMARY_PAGE = "starting_the_migration_or_upgrade_process";

    public final static String RESULTS = "checking_the_migration_or_upgrade_results";

    public final static String PSWD_CHANGE_DLG = "password_change_dialog";

    public final static String NETWORK_FILES = "network_files";

    public final static String DIR_SERVICE = "dir_service";

    public final static String PARAM_WITH_ENV_VAR_DLG = "param_with_env_dialog";

    public final static String SPFILE_PAGE = "server_parameter_file_name";

    public final static String SYSAUX_PAGE = "creating_sysaux_tablespace";

    public final static String PARALLEL_RECOMPILE_PAGE = "recompile_invalid_objects";

    public final static String MGMT_OPTIONS_PAGE = "management_options";

    /**
     * DatabaseRecoveryAreaPage.onCreatePage passes this value to setHelpTopic for the recovery
     * area page.
     */
    public final static String RECOVERY_AREA_PAGE = "recovery_configuration";

    public final static String DATABASE_NAME_PAGE = "specify_database_identification";

    public final static String MOVE_DATABASE_FILE_PAGE = "move_database_files";

    public final static String DATABASE_AREA_PAGE = "database_file_locations";

    public final static String APEX_CREDENTIALS_PAGE = "reset_apex_credentials";
}
