/*
 * Holds the texts of the statement rewrite explanation, including the Yes and No labels;
 * ListResourceBundle serves them by key.
 */
package oracle.sysman.db.rsc.schm;

import java.util.ListResourceBundle;

/**
 * Texts of the materialized view pages: the rewrite explanation of a statement.
 **/
public class MViewMsg extends ListResourceBundle
{
  /**
   * Returns the static table itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "MVIEW_FAILED_EXPLAIN_REWRITE", "The rewrite of the statement could not be explained." },
    { "NO", "No" },
    { "YES", "Yes" },
  };
}
