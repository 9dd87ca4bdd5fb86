/*
 * Key and text pairs read by key through ResourceBundle; getContents hands the shared array to
 * ListResourceBundle.
 */
package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/**
 * Texts of the commands run on database objects from the object pages.
 **/
public class DBObjectCommandMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "CORRECT_ERROR", "Correct the errors and try again." },
    { "PARAMETER_NOT_AVAILABLE", "The object to work on is not given." },
    { "VALIDATION_ERROR", "Validation Error" },
  };
}
