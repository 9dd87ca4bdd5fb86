// Stand-in for the console's preferred-credentials message bundle (host platform): the texts the
// login page shows next to the option to save the credentials.
package oracle.sysman.resources.eml.creds;

import java.util.ListResourceBundle;

public class PrefCredsMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return new Object[][] {
      { "SAVE_AS_PREF_CREDS", "Save as Preferred Credential" },
    };
  }
}
