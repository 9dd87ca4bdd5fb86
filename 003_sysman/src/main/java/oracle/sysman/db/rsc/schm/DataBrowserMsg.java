/*
 * Holds the texts of the data-view pages as key/text rows that ListResourceBundle serves by key.
 */
package oracle.sysman.db.rsc.schm;

import java.util.ListResourceBundle;

/**
 * Texts of the pages showing a table's or view's rows.
 **/
public class DataBrowserMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Arguments go by index, not by position: DISPLAY_OPTION_TEXT with (EMP, 100, 5000) gives "EMP
   * has 5000 rows, more than the 100 shown at most."
   */
  static final Object[][] contents = {
    { "DISPLAY_CONTENTS_HEADER", "View Data: {0} {1}" },
    { "DISPLAY_OPTION_TEXT", "{0} has {2} rows, more than the {1} shown at most. Choose the columns to show and refine the query." },
    { "OPTION_HEADER", "Refine Query: {0} {1}" },
    { "SELECT_A_COLUMN", "Choose at least one column to show." },
  };
}
