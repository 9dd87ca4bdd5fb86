/*
 * Holds the feature usage page texts, served by key through ListResourceBundle: the list column
 * labels, the list and detail headers and the not-found message.
 */
package oracle.sysman.db.rsc.schm;

import java.util.ListResourceBundle;

/**
 * Texts of the database feature usage pages.
 **/
public class UsageStatisticsMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * NO_SUCH_FEATURE and FEATURE_DETAILS_HEADER take the feature name as {0}; the other entries are
   * plain labels, used as they stand.
   */
  static final Object[][] contents = {
    { "CURRENTLY_USED", "Currently Used" },
    { "DETECTED_USAGES", "Detected Usages" },
    { "FEATURE_DETAILS_HEADER", "Database Feature Usage: {0}" },
    { "FEATURE_USAGE_HEADER", "Database Feature Usage" },
    { "FIRST_USAGE_DATE", "First Usage Date" },
    { "LAST_USAGE_DATE", "Last Usage Date" },
    { "NAME", "Feature" },
    { "NO_SUCH_FEATURE", "The feature {0} is not in the list. Search again." },
    { "TOTAL_SAMPLES", "Total Samples" },
    { "VERSION", "Version" },
  };
}
