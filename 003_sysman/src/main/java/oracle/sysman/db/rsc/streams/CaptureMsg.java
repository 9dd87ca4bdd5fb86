/*
 * Holds the capture process page labels, served by key through ListResourceBundle. None takes a
 * placeholder, so callers can use getString without formatting.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the capture process pages.
 **/
public class CaptureMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a String key and its String text. Calling getString with a key that is missing
   * here and in every parent bundle throws MissingResourceException.
   */
  static final Object[][] contents = {
    { "CAPTURE_TYPE", "Capture Type" },
    { "CHANGE_TYPE", "Change Type" },
    { "EDIT_CAPTURE_PARAMS", "Edit Capture Params" },
    { "FIRST_SCN", "First Scn" },
    { "MOST_RECENT_ERROR", "Most Recent Error" },
    { "NAME", "Name" },
    { "NEGATIVE_RULE_SET", "Negative Rule Set" },
    { "POSITIVE_RULE_SET", "Positive Rule Set" },
    { "QUEUE", "Queue" },
    { "RULE_NAME", "Rule Name" },
    { "RULE_SET", "Rule Set" },
    { "RULE_TYPE", "Rule Type" },
    { "SAME_RULE_COND", "Same Rule Cond" },
    { "SRC_DB", "Src Db" },
    { "START_SCN", "Start Scn" },
    { "STATE", "State" },
    { "STATUS", "Status" },
    { "TITLE", "Title" },
    { "VIEW_DETAILS", "View Details" },
  };
}
