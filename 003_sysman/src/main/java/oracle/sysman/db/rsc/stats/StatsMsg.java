/*
 * Holds the optimizer statistics page texts, served by key through ListResourceBundle: object type
 * labels, report states and search messages.
 */
package oracle.sysman.db.rsc.stats;

import java.util.ListResourceBundle;

/**
 * Texts of the optimizer statistics pages.
 **/
public class StatsMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * RESULTSET_SIZE_EXCEEDED takes two numbers, so (500, 500) gives "More than 500 objects match;
   * only the first 500 are shown."
   */
  static final Object[][] contents = {
    { "ERRORS", "Errors" },
    { "YES", "Yes" },
    { "NO", "No" },
    { "TABLES", "Table" },
    { "TABLE_PARTS", "Table Partition" },
    { "TABLE_SUB_PARTS", "Table Subpartition" },
    { "INDEXES", "Index" },
    { "INDEX_PARTS", "Index Partition" },
    { "INDEX_SUB_PARTS", "Index Subpartition" },
    { "NO_OBJECT_FOUND", "No object found." },
    { "REPORT_OBJECT_ANALYZED", "Analyzed" },
    { "REPORT_OBJECT_MISSING", "Missing" },
    { "REPORT_OBJECT_STALE", "Stale" },
    { "RESULTSET_SIZE_EXCEEDED", "More than {0} objects match; only the first {1} are shown. Refine the search." },
    { "REPORT_PERIOD_ERROR", "Enter the period as a number of hours or days." },
  };
}
