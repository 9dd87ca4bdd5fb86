/*
 * Holds the database link page texts, which getContents hands to ListResourceBundle; callers fetch
 * them by key and fill in the {n} placeholders.
 */
package oracle.sysman.db.rsc.schm;

import java.util.ListResourceBundle;

/**
 * Texts of the database link pages.
 **/
public class DbLinkMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * EDIT_HEADER and VIEW_HEADER take an owner and a name joined by a dot, so (HR, SALES_LINK)
   * gives "Edit Database Link: HR.SALES_LINK". A null key or text makes the first lookup throw
   * NullPointerException.
   */
  static final Object[][] contents = {
    { "CREATE_HEADER", "Create Database Link" },
    { "EDIT_HEADER", "Edit Database Link: {0}.{1}" },
    { "NEED_SPECIFY_DBLINK_NAME", "Enter the name of the database link." },
    { "NEED_SPECIFY_PASSWORD", "Enter the password of the fixed user." },
    { "NEED_SPECIFY_PASSWORD_MATCH", "The password and its confirmation must match." },
    { "NEED_SPECIFY_SERVICE_NAME", "Enter the net service name of the remote database." },
    { "NEED_SPECIFY_USERNAME", "Enter the user name of the fixed user." },
    { "NO_NEED_SPECIFY_PASSWORD", "A password is given only for a fixed user." },
    { "NO_NEED_SPECIFY_USERNAME", "A user name is given only for a fixed user." },
    { "VIEW_HEADER", "View Database Link: {0}.{1}" },
  };
}
