package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the queue table pages.
 **/
public class QueueTableMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "DELETE_MSG", "Delete Msg" },
    { "NO_QTABLES_FOUND", "No Qtables Found" },
    { "QTABLES", "Qtables" },
    { "SET_DEF_LOB", "Set Def Lob" },
    { "SET_SPECIFIC_LOB", "Set Specific Lob" },
  };
}
