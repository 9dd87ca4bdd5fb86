// Stand-in for the console preference pages' messages (host platform).
package oracle.sysman.eml.pref;

import java.util.ListResourceBundle;

public class PrefMsg extends ListResourceBundle
{
  private static final Object[][] CONTENTS = {
    { "Databases", "Databases" },
  };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
