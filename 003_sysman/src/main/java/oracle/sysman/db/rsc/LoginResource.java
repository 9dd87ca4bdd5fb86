/*
 * Two plain texts of the login page, found by key through ResourceBundle; a locale variant can
 * override either one.
 */
package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/**
 * Texts of the database login page.
 **/
public class LoginResource extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "LOGIN_ERROR_TITLE", "Error" },
    { "USERNAME_REQUIRED", "Enter a user name to log in to the database." },
  };
}
