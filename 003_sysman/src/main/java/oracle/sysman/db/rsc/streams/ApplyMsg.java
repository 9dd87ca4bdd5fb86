/*
 * Holds the apply process page labels, served by key through ListResourceBundle. Most texts repeat
 * their key in title case, and none takes a placeholder.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the apply process pages.
 **/
public class ApplyMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Keys such as NAME, YES and NO also appear in other bundles. Each bundle class has its own key
   * table, so they do not clash.
   */
  static final Object[][] contents = {
    { "APPLY_CAPTURED", "Apply Captured" },
    { "APPLY_TAG", "Apply Tag" },
    { "DDL", "Ddl" },
    { "DML", "Dml" },
    { "EDIT_PARAMS_TITLE", "Edit Params Title" },
    { "ERROR", "Error" },
    { "HANDLER", "Handler" },
    { "MESSAGE", "Message" },
    { "NA", "Na" },
    { "NAME", "Name" },
    { "NO", "No" },
    { "NVERULESET", "Nveruleset" },
    { "PRECOMMIT", "Precommit" },
    { "PVERULESET", "Pveruleset" },
    { "QUEUE", "Queue" },
    { "SERVERID", "Serverid" },
    { "SRDB", "Srdb" },
    { "STATE", "State" },
    { "STATUS", "Status" },
    { "TOT_TXN_APPL", "Tot Txn Appl" },
    { "TOT_TXN_ASSG", "Tot Txn Assg" },
    { "XIDSLT", "Xidslt" },
    { "XIDSQN", "Xidsqn" },
    { "XIDUSN", "Xidusn" },
    { "YES", "Yes" },
  };
}
