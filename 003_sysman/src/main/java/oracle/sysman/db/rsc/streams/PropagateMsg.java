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

  static final Object[][] contents = {
    { "VIEW_PROP_DETAILS", "View Prop Details" },
  };
}
