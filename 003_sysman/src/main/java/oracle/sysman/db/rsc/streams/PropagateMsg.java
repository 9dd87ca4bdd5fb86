/*
 * Holds the propagation page labels, served by key through ListResourceBundle; no text takes a
 * placeholder.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the propagation pages.
 **/
public class PropagateMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * STATUS and NAME repeat keys of other bundles without clashing, because every bundle class
   * keeps its own key table.
   */
  static final Object[][] contents = {
    { "CHANGE_TYPE", "Change Type" },
    { "DEST_DB_LINK", "Dest Db Link" },
    { "MOST_RECENT_ERROR", "Most Recent Error" },
    { "NAME", "Name" },
    { "NOS", "Nos" },
    { "NO_FAIL", "No Fail" },
    { "NVRULESET", "Nvruleset" },
    { "POS", "Pos" },
    { "PVRULESET", "Pvruleset" },
    { "RULE_TYPE", "Rule Type" },
    { "SOURCEQ", "Sourceq" },
    { "STATUS", "Status" },
    { "VIEW_PROP_DETAILS", "View Prop Details" },
  };
}
