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
    { "EDIT_CAPTURE_PARAMS", "Edit Capture Params" },
    { "TITLE", "Title" },
    { "VIEW_DETAILS", "View Details" },
  };
}
