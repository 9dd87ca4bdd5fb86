/*
 * Holds the function page headers; EDIT_FUNCTION and VIEW_FUNCTION name the function as {0}.{1},
 * so (HR, GET_TOTAL) gives "View Function: HR.GET_TOTAL".
 */
package oracle.sysman.db.rsc.schm;

import java.util.ListResourceBundle;

/**
 * Texts of the PL/SQL unit pages.
 **/
public class PLSqlObjectMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "CREATE_FUNCTION", "Create Function" },
    { "EDIT_FUNCTION", "Edit Function: {0}.{1}" },
    { "VIEW_FUNCTION", "View Function: {0}.{1}" },
  };
}
