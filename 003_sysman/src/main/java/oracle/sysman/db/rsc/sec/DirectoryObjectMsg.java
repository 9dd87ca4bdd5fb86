/*
 * Holds the directory object page texts, served by key: the headers, the two blank-input checks,
 * the missing-values and missing-connection errors, and the create, delete and modify notes.
 */
package oracle.sysman.db.rsc.sec;

import java.util.ListResourceBundle;

/**
 * Texts of the directory object pages.
 **/
public class DirectoryObjectMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * The SUCCESS_ notes and the EDIT and VIEW headers take only the object name as {0}, not
   * owner.name, so DATA_DIR gives "The directory object DATA_DIR has been created."
   */
  static final Object[][] contents = {
    { "CREATE_HEADER", "Create Directory Object" },
    { "DIR_NAME_BLANK", "Enter the name of the directory object." },
    { "DIR_PATH_BLANK", "Enter the path of the directory object." },
    { "EDIT_HEADER", "Edit Directory Object: {0}" },
    { "NULL_ATTRIBUTES", "The directory object has no values." },
    { "NULL_CONNECTION", "There is no connection to the database." },
    { "READ_ACCESS", "Read Access" },
    { "SUCCESS_CREATE", "The directory object {0} has been created." },
    { "SUCCESS_DELETE", "The directory object {0} has been deleted." },
    { "SUCCESS_MODIFY", "The directory object {0} has been modified." },
    { "USER_NAME", "User Name" },
    { "VIEW_HEADER", "View Directory Object: {0}" },
    { "WRITE_ACCESS", "Write Access" },
  };
}
