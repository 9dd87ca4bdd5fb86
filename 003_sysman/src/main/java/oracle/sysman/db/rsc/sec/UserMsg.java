/*
 * Holds one text, the refusal of an operation on PUBLIC, served by key through ListResourceBundle;
 * the text takes no placeholder.
 */
package oracle.sysman.db.rsc.sec;

import java.util.ListResourceBundle;

/**
 * Texts of the user, role and profile pages.
 **/
public class UserMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "NO_OP_ON_PUBLIC_USER_GRP", "The operation cannot be done on the user group PUBLIC." },
  };
}
