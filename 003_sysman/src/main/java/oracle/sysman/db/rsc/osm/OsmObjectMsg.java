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
    { "CHANGE_STATE_SYSOPER_UPDATE_MESSAGE_TEXT", "The storage instance is now {0}." },
    { "CHANGE_STATE_UPDATE_MESSAGE_TEXT", "The storage instance changed from {0} to {1}." },
    { "OSMPAGE_HEADER", "Storage Instance: {0}" },
    { "RESTART_OSM_UPDATE_MESSAGE_TEXT", "The storage instance was restarted." },
  };
}
