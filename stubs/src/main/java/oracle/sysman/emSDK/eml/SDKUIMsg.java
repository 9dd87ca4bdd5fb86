// Stand-in for the console platform's page-text bundle (host platform): the texts the console
// frames pages with.
package oracle.sysman.emSDK.eml;

import java.util.ListResourceBundle;

public class SDKUIMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return new Object[][] {
      // browser window title of a console page: {0} is the page header
      { "TITLE", "{0}" },
      // title of a page's error box
      { "ERROR", "Error" },
      { "UNAVAILABLE", "Unavailable" },
      { "NOT_APPLICABLE", "Not Applicable" },
      // tool tips of a target's alert counts: {0} is the count
      { "WARNING_ALERTS_SHORT_DESC", "{0} warning alerts" },
      { "CRITICAL_ALERTS_SHORT_DESC", "{0} critical alerts" },
      // column header of a target's availability (up, down ...)
      { "AVAILABILITY", "Availability" },
      // browser window title of a page of a console user: {0} the user, {1} the page header
      { "TITLE_WITH_USER", "{1} ({0})" },
      // related links of a target's home page
      { "ALERT_HISTORY", "Alert History" },
      { "METRIC_COLLECTION_ERRORS", "Metric Collection Errors" },
      { "JOBS", "Jobs" },
      { "TASKS", "Deployments" },
      { "TARGET_BLACKOUTS", "Blackouts" },
      { "TGT_CONFIG", "Target Properties" },
    };
  }
}
