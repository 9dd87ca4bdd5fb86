/*
 * Holds the English texts of the remote file browser: titles for choosing a file, a directory or
 * either, the column and field labels, and the error and information texts of a listing.
 * ListResourceBundle loads the table once through getContents.
 */
package oracle.sysman.db.rsc.remoteBrowser;

import java.util.ListResourceBundle;

/**
 * Texts of the remote file browser.
 **/
public class RemoteBrowserMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * TYPE_FILE puts a file type before the word File, so "Text" gives "Text File".
   * INFO_NO_ITEMS_MATCHING_SEARCH wraps the search text in double quotes, which are escaped in the
   * Java literal. The 2000 in INFO_MORE_THAN_2000_ITEMS is written into the text, not passed as an
   * argument.
   */
  static final Object[][] contents = {
    { "DIRECTORY", "Directory" },
    { "FILE", "File" },
    { "TYPE_FILE", "{0} File" },
    { "ERROR", "Error" },
    { "INFO", "Information" },
    { "SEARCH", "Search" },
    { "SET_DIRECTORY", "Directory" },
    { "HOST_USER_PASS", "Host Credentials" },
    { "REP_CONNECTION", "Repository" },
    { "SELECT_DIR", "Select a Directory" },
    { "SELECT_FILE", "Select a File" },
    { "SELECT_FILE_OR_DIR", "Select a File or Directory" },
    { "NO_ITEMS", "No items found." },
    { "NO_LS_DONE", "No directory has been listed yet." },
    { "ERR_AGENT_KEY", "Agent" },
    { "ERR_BAD_CREDS", "The host credentials are not valid." },
    { "ERR_DIRECTORY", "The directory could not be listed." },
    { "ERR_INVALID_DIRECTORY", "The directory {0} does not exist on the host." },
    { "ERR_NO_READ_DIRECTORY", "The directory {0} cannot be read with these credentials." },
    { "ERR_NO_REPOSITORY_CONNECTION", "The repository connection has been lost." },
    { "ERR_SQL_EXECUTION", "The repository could not be queried." },
    { "ERR_WRONG_AGENT_VERSION", "The agent of the host has version {0}; browsing needs 10.2 or later." },
    { "INFO_SEARCH_CRITERIA", "Change the search criteria to list other items." },
    { "INFO_NO_ITEMS_MATCHING_SEARCH", "No items match the search \"{0}\"." },
    { "INFO_MORE_THAN_2000_ITEMS", "Only the first 2000 items are listed." },
  };
}
