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

  static final Object[][] contents = {
    { "CHANGE_TYPE", "Change Type" },
    { "EDIT_CAPTURE_PARAMS", "Edit Capture Params" },
    { "NAME", "Name" },
    { "RULE_NAME", "Rule Name" },
    { "RULE_SET", "Rule Set" },
    { "RULE_TYPE", "Rule Type" },
    { "SAME_RULE_COND", "Same Rule Cond" },
    { "TITLE", "Title" },
    { "VIEW_DETAILS", "View Details" },
  };
}
