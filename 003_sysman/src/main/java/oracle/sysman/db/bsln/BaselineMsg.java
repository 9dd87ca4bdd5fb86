/*
 * Supplies the English texts of the metric baseline pages as a ListResourceBundle. Lookups by key
 * go through getContents, which hands the one static table to the base class. Some values are
 * plain labels. Others are java.text.MessageFormat patterns whose placeholders name a format type,
 * so callers must pass matching arguments. A date placeholder such as {0,date,medium} needs a
 * Date; MessageFormat throws IllegalArgumentException when given a String. An integer placeholder
 * such as {0,number,integer} needs a Number; ATTRVAL_INTERVALROLLING with 7 gives "Last 7 days".
 */
package oracle.sysman.db.bsln;

import java.util.ListResourceBundle;

/**
 * Texts of the metric baseline pages. Entries used as MessageFormat patterns take their
 * arguments as {0}, {1}.
 */
public class BaselineMsg extends ListResourceBundle
{
  /**
   * Each row is a key and its text. The base class reads the rows into its own map on the first
   * lookup. A key listed twice therefore keeps only one value, and a key not listed here makes
   * getString throw MissingResourceException. The category labels appear under two key spellings,
   * with and without the underscore, so either spelling resolves to the same text. An integer
   * placeholder rounds its argument: ATTRVAL_ACCUMULATION with 14.6 yields "15 days of data
   * collected".
   */
  private static final Object[][] CONTENTS =
  {
    // page titles and related links
    { "TITLE_MANAGEBASELINING", "Metric Baselines" },
    { "TITLE_ALLBASELINES", "Manage Static Metric Baselines" },
    { "TITLE_CREATEBASELINE", "Create Static Metric Baseline" },
    { "TITLE_NORMALIZATION", "Baseline Normalized Metrics" },
    { "TITLE_NORMALIZEDBASELINE", "Baseline Normalized Metrics: {0}" },
    { "TITLE_CONFIGNORMALIZATION", "Configure Normalized Metrics: {0}" },
    { "TITLE_CONFIGCUSTOMNORMALIZATION", "Custom Interval of Normalized Metrics: {0}" },
    { "TITLE_BASELINETHRESHOLDS", "Manage Adaptive Thresholds: {0}" },
    { "TITLE_VIEWPARAMETERS", "Adaptive Thresholds" },
    { "TITLE_SUPPLYPARAMETERS", "Set Adaptive Thresholds: {0}" },
    { "TIP_EXAMPLE_DATE", "(example: {0,date,medium})" },

    // baseline attributes
    { "ATTRVAL_STATIC", "Static" },
    { "ATTRVAL_ROLLING", "Moving Window" },
    { "ATTRVALFMT_NAMEMOVING", "Trailing {0} Days" },
    { "ATTRVAL_INTERVALSTATIC", "{0,date,medium} - {1,date,medium}" },
    { "ATTRVAL_INTERVALROLLING", "Last {0,number,integer} days" },
    { "ATTRVAL_ACTIVE", "Active" },
    { "ATTRVAL_INACTIVE", "Inactive" },
    { "ATTRVAL_ACCUMULATION", "{0,number,integer} days of data collected" },
    { "ATTRVAL_RETENTION", "{0,number,integer} days kept by the workload repository" },
    { "ATTRVAL_NOTAPPLICABLE", "Not applicable" },
    { "ATTRVAL_NONE", "None" },
    { "ATTRVAL_ALLHOURS", "All hours" },
    { "ATTRVAL_ALLDAYS", "All days" },
    { "ATTRVAL_BYEACHHOUR", "By hour of day" },
    { "ATTRVAL_BYDAYNIGHT", "By day and night" },
    { "ATTRVAL_BYEACHDAY", "By day of week" },
    { "ATTRVAL_BYWEEKDAYWEEKEND", "By weekdays and weekend" },
    { "ATTRVAL_BYEACHHOURxDAY", "By hour of day and day of week" },
    { "ATTRVAL_BYDAYNIGHTxDAY", "By day and night, by day of week" },
    { "ATTRVAL_BYEACHHOURxWEEKDAY", "By hour of day, by weekdays and weekend" },
    { "ATTRVAL_BYDAYNIGHTxWEEKDAY", "By day and night, by weekdays and weekend" },

    // thresholds
    { "ATTRVAL_SIGLVL", "Significance Level" },
    { "ATTRVAL_PCTMAX", "Percentage of Maximum" },
    { "ATTRVAL_HIGH", "High (.95)" },
    { "ATTRVAL_VERYHIGH", "Very High (.99)" },
    { "ATTRVAL_SEVERE", "Severe (.999)" },
    { "ATTRVAL_EXTREME", "Extreme (.9999)" },
    { "ATTRVAL_ALLOW", "Allow" },
    { "ATTRVAL_SUPPRESS", "Suppress" },
    { "CHOICE_SETTHRESHOLDS", "Set thresholds by {0}" },

    // metric categories
    { "CATEGORY_ALL", "All Metrics" },
    { "CATEGORYPERFORMANCE", "Performance" },
    { "CATEGORYWORKLOAD", "Workload Volume" },
    { "CATEGORYDEMAND", "Workload Type" },
    { "CATEGORY_PERFORMANCE", "Performance" },
    { "CATEGORY_WORKLOAD", "Workload Volume" },
    { "CATEGORY_DEMAND", "Workload Type" },

    // charts
    { "CHART_METRICVALUEDISTRIBUTION", "Distribution of {0}" },
    { "LABEL_TIME_ALL", "All Times" },
    { "LABEL_TIME_DAY", "Day of Week" },
    { "LABEL_TIME_HOUR", "Hour of Day" },
    { "LABEL_TIME_DAYxHOUR", "Day of Week and Hour of Day" },
    { "PATTERN_HOUROFDAY", "h a" },
    { "PATTERN_DAYOFWEEK", "EEE" },
    { "CHOICE_MANUAL_REFRESH", "Manually" },
    { "CHOICE_ONE_MINUTE_REFRESH", "Every minute" },
    { "CHOICE_FIVE_MINUTE_REFRESH", "Every 5 minutes" },
    { "CHOICE_CUSTOM", "Custom interval" },

    // collection
    { "ACTION_ENABLECOLLECTION", "Enable Metric Baselines" },
    { "ACTION_DISABLECOLLECTION", "Disable Metric Baselines" },

    // confirmations
    { "CONFIRM_ACTIVATE", "Are you sure you want to activate this baseline?" },
    { "CONFIRM_DEACTIVATE", "Are you sure you want to deactivate the active baseline?" },
    { "CONFIRM_DROP", "Are you sure you want to delete this baseline?" },
    { "CONFIRM_ENABLECOLLECTION", "Are you sure you want to enable metric baselines?" },
    { "CONFIRM_DISABLECOLLECTION", "Are you sure you want to disable metric baselines?" },
    { "MESSAGE_CONSEQ1_ACTIVATE", "Adaptive thresholds will be computed from this baseline." },
    { "MESSAGE_CONSEQ2_ACTIVATE", "The baseline active until now will be deactivated." },
    { "MESSAGE_CONSEQ1_DEACTIVATE", "Adaptive thresholds will no longer be computed." },
    { "MESSAGE_CONSEQ2_DEACTIVATE", "Normalized metrics will not be available." },
    { "MESSAGE_CONSEQ1_DROP", "The statistics of the baseline will be deleted." },
    { "MESSAGE_CONSEQ2_DROP", "The adaptive thresholds of the baseline will be deleted." },
    { "MESSAGE_CONSEQ1_ENABLECOLLECTION", "Metric data will be collected for baselines." },
    { "MESSAGE_CONSEQ1_DISABLECOLLECTION", "Baselines and their adaptive thresholds will not be used." },

    // operation results
    { "MESSAGE_CONF_CREATE", "Baseline {0} has been created." },
    { "MESSAGE_ERROR_CREATE", "Baseline {0} could not be created." },
    { "MESSAGE_ERROR_COMPUTE", "The baseline statistics could not be computed." },
    { "MESSAGE_CONF_ACTIVATE", "Baseline {0} has been activated." },
    { "MESSAGE_ERROR_ACTIVATE", "Baseline {0} could not be activated." },
    { "MESSAGE_CONF_DEACTIVATE", "Baseline {0} has been deactivated." },
    { "MESSAGE_ERROR_DEACTIVATE", "The active baseline could not be deactivated." },
    { "MESSAGE_CONF_DROP", "Baseline {0} has been deleted." },
    { "MESSAGE_ERROR_DROP", "Baseline {0} could not be deleted." },
    { "MESSAGE_CONF_ENABLECOLLECTION", "Metric baselines have been enabled." },
    { "MESSAGE_ERROR_ENABLECOLLECTION", "Metric baselines could not be enabled." },
    { "MESSAGE_CONF_DISABLECOLLECTION", "Metric baselines have been disabled." },
    { "MESSAGE_ERROR_DISABLECOLLECTION", "Metric baselines could not be disabled." },
    { "MESSAGE_CONF_REGISTER", "{0} metrics have been registered." },
    { "MESSAGE_ERROR_REGISTER", "The metrics could not be registered." },
    { "MESSAGE_CONF_THRESHOLDS", "The adaptive thresholds of baseline {0} have been saved." },
    { "MESSAGE_ERROR_THRESHOLDS", "The adaptive thresholds could not be saved." },
    { "MESSAGE_ERROR_NOMETRICS", "Select at least one metric." },
    { "MESSAGE_ERROR_NAME", "Enter a name for the baseline." },
    { "MESSAGE_ERROR_INTERVAL", "Enter a valid interval: a beginning date before the ending date." },
    { "MESSAGE_ERROR_NOBASELINE", "There is no baseline {0}." },
    { "MESSAGE_ERROR_STATUS", "The baseline collection status could not be read." },
    { "MESSAGE_ERROR_LOAD", "The baseline data could not be read." },

  };

  /**
   * Called by the ListResourceBundle machinery, not by the pages. Pages reach the table only
   * through getString, getObject and getKeys, which the base class answers from the rows returned
   * here.
   */
  protected Object[][] getContents()
  {
    // Every instance returns the same array. The base class builds its lookup from it rather than
    // consulting it on every call.
    return CONTENTS;
  }
}
