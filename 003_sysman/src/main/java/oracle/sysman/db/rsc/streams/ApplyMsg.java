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

  static final Object[][] contents = {
    { "DDL", "Ddl" },
    { "DML", "Dml" },
    { "EDIT_PARAMS_TITLE", "Edit Params Title" },
    { "ERROR", "Error" },
    { "MESSAGE", "Message" },
    { "NA", "Na" },
    { "NO", "No" },
    { "PRECOMMIT", "Precommit" },
    { "YES", "Yes" },
  };
}
