package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/**
 * Texts shared by the database object pages.
 **/
public class DBObjectMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "ERRORS", "Errors" },
    { "INFORMATION", "Information" },
    { "LOGGED_IN_AS", "Logged in as {0}" },
    { "LRS_REFINE", "Only the first {0} rows are shown. Refine the search to see the rows you need." },
    { "OBJECT_TIMEOUT_MSG", "The page's data expired when the session timed out. Open the page again." },
    { "SESSION_TIMEOUT", "Your session has timed out. Log in again to continue." },
    { "SESSION_TIMEOUT_ERRORMSG", "The page could not be shown: " },
    { "SESSION_TIMEOUT_TITLE", "Session Timed Out" },
  };
}
