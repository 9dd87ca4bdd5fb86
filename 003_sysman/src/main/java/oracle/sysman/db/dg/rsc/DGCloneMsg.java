/*
 * Supplies two English texts by key for ResourceBundle lookups; OVERVIEW_NEW_BS takes the
 * standby's name as argument {0}.
 */
package oracle.sysman.db.dg.rsc;

import java.util.ListResourceBundle;

/**
 * Texts of the standby creation pages that come from the database clone pages.
 **/
public class DGCloneMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "ASM_TARGET_NOT_EXIST_ERR", "The storage instance of the destination host is not a target of the console." },
    { "OVERVIEW_NEW_BS", "The standby database {0} is made from a new backup of the primary database." },
  };
}
