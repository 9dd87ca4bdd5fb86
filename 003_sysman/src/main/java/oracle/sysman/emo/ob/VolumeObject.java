/*
 * Lists volumes through the command tool for the volumes table. getVolumes builds an lsvol line
 * filtered by one attribute or covering all volumes, runs it through the inherited run, and turns
 * the long listing into rows with the inherited rows.
 */
package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Backup volumes of the domain, read through the command tool on the admin host.
 * @see ObObject
 */
public class VolumeObject extends ObCommandObject
{
  public VolumeObject(EMConnection repConn, ResourceBundle obBundle, String target,
                      String targetUsername, String targetPassword, PageInfo pageInfo)
  {
    super(repConn, obBundle, target, targetUsername, targetPassword, pageInfo);
  }

  /**
   * lsvol --long, for the volumes table: one row each of volume ID, barcode, media family,
   * location and expiry. With a search text the volumes are those whose filter attribute (vid,
   * barcode, family ...; the volume ID when no filter is chosen) matches it; otherwise all.
   */
  public ArrayList getVolumes(String filter, String search)
  {
    StringBuffer obCommand = command("lsvol --long");
    if (search != null && search.length() > 0)
    {
      // A null, empty or "none" filter means searching by volume ID.
      String attr = (filter == null || filter.length() == 0 || filter.equals("none")) ? "vid" : filter;
      // The attribute becomes an option name, so it must start with a letter and contain only
      // letters and hyphens; otherwise an empty list is returned without running anything.
      if (!attr.matches("[A-Za-z][A-Za-z-]*"))
        return new ArrayList();
      obCommand.append(" --").append(attr).append(" \"").append(quotable(search)).append("\"");
    }
    else
      obCommand.append(" --all");
    // Columns: 0 volume ID (the block name), then Barcode, Media family, Location and Expires.
    return rows(run(obCommand), new String[] { "Barcode", "Media family", "Location", "Expires" });
  }
}
