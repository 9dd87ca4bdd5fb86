package oracle.sysman.db.rsc.osm;

import java.util.ListResourceBundle;

/**
 * Texts of the storage instance (osm) pages; the login page names it
 * for the instance login.
 **/
public class OsmObjectMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
  };
}
