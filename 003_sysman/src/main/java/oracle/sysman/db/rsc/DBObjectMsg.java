/*
 * Key and text pairs for the object pages, grouped by comments that name the pages using them.
 * ListResourceBundle calls getContents and builds its own key table from the pairs on first
 * lookup. Texts are therefore found by key alone, and keys must be unique across all the sections.
 * A bundle of the same base name with a locale suffix overrides these texts; any key it leaves out
 * falls back to the text here.
 */
package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/**
 * Texts shared by the database object pages.
 **/
public class DBObjectMsg extends ListResourceBundle
{
  /**
   * Returns the static array itself, not a copy. Every row must hold a non-null String key and a
   * non-null text, or loading the bundle fails.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Texts containing {0} and {1} take their arguments in that order when formatted with
   * java.text.MessageFormat. OBJ_PRIVS_HEADER with "Table" and "T1" gives "Object Privileges:
   * Table T1". LRS_REFINE with the Integer 1000 shows "1,000" in an English locale, because
   * MessageFormat groups numbers by locale. Under MessageFormat a single quote starts quoted text,
   * so a formatted text must write an apostrophe twice. CORRECT_ERROR and VALIDATION_ERROR also
   * appear in DBObjectCommandMsg, but the two bundles are separate, so changing one does not
   * change the other.
   */
  static final Object[][] contents = {
    { "ERRORS", "Errors" },
    { "INFORMATION", "Information" },
    { "LOGGED_IN_AS", "Logged in as {0}" },
    { "LRS_REFINE", "Only the first {0} rows are shown. Refine the search to see the rows you need." },
    { "OBJECT_TIMEOUT_MSG", "The page's data expired when the session timed out. Open the page again." },
    { "SEARCH_RESULTS", "Search Results" },
    { "SESSION_TIMEOUT", "Your session has timed out. Log in again to continue." },
    { "SESSION_TIMEOUT_ERRORMSG", "The page could not be shown: " },
    { "SESSION_TIMEOUT_TITLE", "Session Timed Out" },
    { "VALIDATION_ERROR", "Validation Error" },
    // the schema object pages
    { "CORRECT_ERROR", "Correct the errors and try again." },
    { "ERROR", "Error" },
    { "ERROR_SELECT_VALUES", "Select at least one row." },
    { "OBJ_PRIVS_HEADER", "Object Privileges: {0} {1}" },
    { "REVOKE_OBJ_PRIV_OPTION_HDR", "Revoke Object Privileges: Options" },
    { "SHOWDEP_DEPENDENCIES_TEXT", "The objects {0} depends on." },
    { "SHOWDEP_DEPENDENCIES_TITLE", "Show Dependencies: {0}" },
    { "SHOWDEP_DEPENDENCIES_TRUNCATED", "The object has more dependencies than are shown." },
    { "SHOWDEP_DEPENDENTS_TEXT", "The objects that depend on {0}." },
    { "SHOWDEP_DEPENDENTS_TITLE", "Show Dependents: {0}" },
    { "SHOWDEP_DEPENDENTS_TRUNCATED", "The object has more dependents than are shown." },
    { "SHOWDEP_TABLE_TRUNCATED", "List Truncated" },
    { "SQL_ERROR", "SQL Error" },
    { "SUCCESS_MOD_OBJ_PRIVILEGE", "The object privileges of {0} {1} have been modified." },
    { "SUCCESS_OPERATION", "The operation completed." },
    { "UNKNOWN_OBJECT_TYPE", "The object type is not known." },
    // the object types, by their keys
    { "DATABASE_LINK", "Database Link" },
    { "FUNCTION", "Function" },
    { "INDEX", "Index" },
    { "PACKAGE", "Package" },
    { "PACKAGE_BODY", "Package Body" },
    { "PROCEDURE", "Procedure" },
    { "SEQUENCE", "Sequence" },
    { "SYNONYM", "Synonym" },
    { "TABLE", "Table" },
    { "TRIGGER", "Trigger" },
    { "VIEW", "View" },
    // the storage instance pages
    { "EXAMINE_AND_CORRECT", "Examine and correct the errors shown." },
    { "RESTORED_ORIGINAL", "The original values have been restored." },
    { "SUCCESS_CREATE_OBJ_WITH_ARGS", "The {0} {1} has been created." },
    { "SUCCESS_MOD_OBJ_WITH_ARGS", "The {0} {1} has been modified." },
    { "UPDATE_MESSAGE", "Confirmation" },
    { "JOB_NAME_NOT_UNIQUE_ERROR", "A job of this name exists." },
    { "STATUS", "Status" },
    // performance pages
    { "CONFIRMATION", "Confirmation" },
    { "DB_ERROR", "Database Error" },
    { "WARNING", "Warning" },
    // instance administration pages
    { "SUCCESS_DEL_OBJ_WITH_ARGS", "The {0} {1} has been deleted." },
    // invalid objects page
    { "DATABASE", "Database" },
    { "OBJECT", "Object" },
    { "INVALID_OBJECTS_HDR", "Invalid Objects in Schema {0}" },
    { "INVALID_OBJECTS_COUNT", "Invalid Objects Count in {0}" },
    { "TABLE_ROW_SELECTION_TIP", "Select the objects to recompile or delete." },
    { "INVALID_OBJECTS_COMPILED_SUCCESSFULLY", "The selected objects have been compiled successfully." },
    { "INVALID_OBJECTS_COMPILED_WITH_ERROR", "The selected objects have been compiled, with errors." },
    { "INVALID_OBJECTS_COMPILED_UPDATE_MSG", "The selected objects have been compiled; some have errors." },
    { "SUCCESSFULLY_COMPILED_OBJS", "Compiled Successfully" },
    { "OBJECTS_WITH_COMPILE_ERRORS", "Compiled with Errors" },
    { "OBJECTS_WITH_COMPILE_ERRORS_MSG", "These objects are still invalid." },
    { "SURE_DELETE_NUM_OBJECTS", "Are you sure you want to delete these {0} objects:{1}?" },
    { "SUCCESS_DEL_OBJS", "The objects{0} have been deleted." },
    { "ERROR_DROP_JAVACLASS_MSG", "A Java class can only be deleted with its Java source: {0}" },
    // security and storage pages
    { "AUDIT", "Audit Settings" },
    { "CONTEXT", "Context" },
    { "DIRECTORY", "Directory" },
    { "JAVA_SCHEMA_OBJECT", "Java Schema Object" },
    { "LIBRARY", "Library" },
    { "MATERIALIZED_VIEW", "Materialized View" },
    { "OBJECT_TYPE", "Object Type" },
    { "MSG_SIZING_ADVICE_10I_NO_DATA", "There is no redo log sizing advice yet: set fast_start_mttr_target to get it." },
    { "MSG_SIZING_ADVICE_10I_WITH_DATA", "The optimal redo log file size is {0} MB." },
    { "MSG_SIZING_ADVICE_NO_DATA", "There is no redo log sizing advice." },
    { "MSG_SIZING_ADVICE_WITH_DATA", "The optimal redo log file size is {0} MB." },
    { "MSG_SUCCESS_CHECKPOINT", "A checkpoint has been forced." },
    { "MSG_SUCCESS_CLEARED", "The redo log group has been cleared." },
    { "MSG_SUCCESS_SWITCHED", "The log file has been switched." },
    { "SUCCESS_OPERATION_TBS", "The tablespace has been changed." },
    // the XML repository pages
    { "XDBRESOURCE", "Resource" },
    { "XDBRESOURCES", "Resources" },
    { "XDBACL", "ACL" },
    { "XDBACLS", "Access Control Lists" },
    { "XMLSCHEMA", "XML Schema" },
    { "XMLSCHEMAS", "XML Schemas" },
    { "NAME", "Name" },
    { "OWNER", "Owner" },
    { "CREATED", "Created" },
    { "LAST_MODIFIED", "Last Modified" },
    { "SINGLE", "Single" },
    { "MULTIPLE", "Multiple" },
    { "SHOWSQL", "Show SQL" },
    { "SUCCESS_CREATE_OBJ", "The object has been created." },
    { "SUCCESS_DEL_OBJS_WITH_ARGS", "The {0} {1} have been deleted." },
    { "LRS_SORTING_REFINE", "Only the first {0} rows were sorted. Refine the search to sort the rows you need." },
    // the queue objects of the replication (streams) pages
    { "QUEUE", "Queue" },
    { "QTABLE", "Queue Table" },
    { "SUBSCRIBER", "Subscriber" },
    { "TRANSFORMATION", "Transformation" },
    { "PROPAGATIONSCHEDULE", "Propagation Schedule" },
    { "PROPAGATIONSCHEDULES", "Propagation Schedules" },
    { "SURE_DELETE", "Are you sure you want to delete the {0} {1}?" },
  };
}
