/*
 * Supplies the English texts of the two transportable tablespace wizards, one that generates a set
 * and one that integrates it: step names, page titles, field labels, page texts, table columns and
 * validation errors. Keys are plain names looked up through getString, and the texts containing
 * {n} are MessageFormat patterns that the caller fills. The ListResourceBundle base class reads
 * the table from getContents on the first lookup of each bundle instance and keeps a map of its
 * own. For that reason a key must occur only once, and neither a key nor a text may be null.
 */
package oracle.sysman.db.rsc.impexp;

import java.util.ListResourceBundle;

/**
 * Texts of the wizards that generate and integrate transportable tablespace sets.
 **/
public class TransportMsg extends ListResourceBundle
{
  /**
   * Returns the static table itself, not a copy, so all instances share it.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Placeholders take the arguments in order. VALIDATE_ERROR_NO_DISKSPACE with "/data", "200 MB"
   * and "350 MB" reads "The directory /data has 200 MB free; the files need 350 MB." By contrast,
   * COPY_DATAFILE_AUTOMATICALLY_TEXT writes MB itself, so its argument is a bare number; a Number
   * such as 2048 is formatted as 2,048 under an English locale. Texts such as
   * VALIDATE_ERROR_TABLESPACES_OFFLINE end with {0} so that a list of names follows the colon.
   * None of the texts has an apostrophe, so none needs doubling for MessageFormat.
   */
  static final Object[][] contents = {
    // steps of the wizards
    { "SELECT_TABLESPACES", "Tablespaces" },
    { "TARGET_CHARACTERISTICS", "Destination Characteristics" },
    { "CONVERSION", "Conversion" },
    { "FILES", "Files" },
    { "DATAFILE_DESTINATION", "Datafile Destination" },
    { "OPTIONS", "Options" },
    { "SCHEDULE", "Schedule" },
    { "REVIEW", "Review" },
    // page titles
    { "TITLE_SELECT_TRANSPORT_TABLESPACES", "Generate Transportable Tablespaces: Tablespaces" },
    { "TITLE_AVAILABLE_TABLESPACES", "Add Tablespaces" },
    { "TITLE_TARGET_CHARACTERISTICS", "Generate Transportable Tablespaces: Destination Characteristics" },
    { "TITLE_CONVERSION", "Generate Transportable Tablespaces: Conversion" },
    { "TITLE_TRANSPORT_FILES", "Generate Transportable Tablespaces: Files" },
    { "TITLE_JOB_SCHEDULE", "Generate Transportable Tablespaces: Schedule" },
    { "TITLE_JOB_REVIEW", "Generate Transportable Tablespaces: Review" },
    { "TITLE_CONTAINMENT_PROCESSING", "Checking the Transport Set" },
    { "TITLE_INTEGRATE_FILES", "Integrate Transportable Tablespaces: Files" },
    { "TITLE_INTEGRATE_DATAFILE_DESTINATION", "Integrate Transportable Tablespaces: Datafile Destination" },
    { "TITLE_INTEGRATE_OPTIONS", "Integrate Transportable Tablespaces: Options" },
    { "TITLE_INTEGRATE_JOB_SCHEDULE", "Integrate Transportable Tablespaces: Schedule" },
    { "TITLE_INTEGRATE_JOB_REVIEW", "Integrate Transportable Tablespaces: Review" },
    { "TITLE_INTEGRATE_READ_PROCESSING", "Reading the Transportable Tablespace Set" },
    { "WARNING_TITLE_TEXT", "Generate Transportable Tablespaces: Directories" },
    { "WARNING_TITLE_TEXT_INTEGRATE", "Integrate Transportable Tablespaces: Directories" },
    // field names
    { "HOST_USER_NAME", "Host User Name" },
    { "HOST_PASSWD", "Host Password" },
    { "HOST_CREDENTIALS", "Host Credentials" },
    { "TABLESPACE", "Tablespace" },
    { "TABLESPACES", "Tablespaces" },
    { "DUMP_FILE_LABEL", "Dump File" },
    { "DUMP_FILE_DIRECTORY_LABEL", "Dump File Directory" },
    { "DATAFILE_HEADER", "Datafiles" },
    { "DISKGROUP", "Disk Group" },
    { "DISKSPACE_VIOLATION", "Disk Space" },
    { "PERMISSION", "Permission" },
    { "DESTINATION_SCHEMA", "Destination Schema" },
    { "DIRECTORY_PRIVELEGE", "Directory Privilege" },
    { "EXPORT_PRIVELEGE", "Export Privilege" },
    { "IMPORT_PRIVELEGE", "Import Privilege" },
    // texts of the pages
    { "COPY_DATAFILE_AUTOMATICALLY_TEXT", "Copy the datafiles with the job ({0} MB)." },
    { "CONVERSION_HEADER", "Datafile Conversion" },
    { "INTEGRATE_CONVERSION_TEXT", "The datafiles are of a platform of another byte order: the job converts them to the location given." },
    { "DATAFILE_COPY_TEXT", "The job copies the datafiles to the location given." },
    { "DATAFILE_LOCATION_HEADER", "Datafile Location" },
    { "DATAFILE_LOCATION_CONVERT_HEADER", "Converted Datafile Location" },
    { "NO_SCHEMAS_SELECTED", "No schemas are mapped to other schemas." },
    { "NO_SOURCE_SCHEMAS_PRESENT", "The transport set holds no schemas." },
    // columns of the tables
    { "COL_DATAFILE", "Datafile" },
    { "COL_NEW_LOCATION", "New Location" },
    { "COL_DESTINATION", "Destination" },
    { "COL_CONVERTED_DATAFILE", "Converted Datafile" },
    { "COL_SIZE_MB", "Size (MB)" },
    { "COL_SOURCE_SCHEMA", "Source Schema" },
    { "COL_DESTINATION_SCHEMA", "Destination Schema" },
    // errors
    { "HOST_CREDENTIALS_ERROR", "Enter the host credentials." },
    { "VALIDATE_ERROR_NOT_PRIVILEGED_USER", "The host user is not a member of the database administrators group." },
    { "VALIDATE_ERROR_NO_CREATE_DIR_PRIV", "The user {0} may not create directory objects." },
    { "VALIDATE_ERROR_NO_EXPORT_FULL_DB_PRIV", "The user {0} may not export the full database." },
    { "VALIDATE_ERROR_NO_IMPORT_FULL_DB_PRIV", "The user {0} may not import the full database." },
    { "VALIDATE_ERROR_NO_TABLESPACES", "Select at least one tablespace." },
    { "VALIDATE_ERROR_TABLESPACES_OFFLINE", "These tablespaces are offline: {0}" },
    { "VALIDATE_ERROR_NO_FILES", "Enter at least one datafile." },
    { "VALIDATE_ERROR_NO_DIR", "These files are not given with their directory: {0}" },
    { "VALIDATE_ERROR_NO_FILENAME", "These names are directories, not files: {0}" },
    { "VALIDATE_ERROR_NO_FILE_SPECIFIED_FOR", "No file is given for {0}" },
    { "VALIDATE_ERROR_NO_DISKSPACE", "The directory {0} has {1} free; the files need {2}." },
    { "VALIDATE_ERROR_CANNOT_CREATE_FILE", "No file can be created in {0}." },
    { "VALIDATE_ERROR_NO_DUMPFILE", "Enter the dump file." },
    { "VALIDATE_ERROR_NO_DUMPDIR", "Enter the dump file with its directory." },
    { "VALIDATE_ERROR_DUMPFILE_EXISTS", "The dump file {0} exists." },
    { "VALIDATE_ERROR_NO_DISKGROUP_EXIST", "The disk group {0} does not exist." },
    { "VALIDATE_NO_DUMPFILE_EXIST", "The dump file {0} does not exist." },
    { "VALIDATE_NO_DUMPFILE_READ_PERMISSION", "The dump file {0} cannot be read." },
    { "VALIDATE_NO_DATAFILE_EXIST", "These datafiles do not exist: {0}" },
    { "VALIDATE_NO_DATAFILE_READ_PERMISSION", "These datafiles cannot be read: {0}" },
    { "VALIDATE_NO_DB_CACHE_SIZE", "The database has no buffer cache for the block size of the datafiles: set {0}." },
    { "VALIDATE_ERROR_SCHEMAS_NOT_EXIST", "These schemas do not exist in the database: {0}" },
    { "VALIDATE_ERROR_TS_ALREADY_EXIST", "These tablespaces exist in the database: {0}" },
    { "DUMPFILE_READ_ERROR", "The dump file cannot be read: {0}" },
  };
}
