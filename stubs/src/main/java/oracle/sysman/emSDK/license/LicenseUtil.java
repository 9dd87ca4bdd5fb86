// Stand-in for the console's management-pack licence check (host platform): a page whose data
// belongs to a licensed pack shows it only when the pack is licensed. The stand-in holds no
// licence records, so no pack counts as licensed.
package oracle.sysman.emSDK.license;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class LicenseUtil
{
  private LicenseUtil()
  {
  }

  /**
   * True when the packs the page needs are licensed for its target; the packs missing are added
   * to missingPacks. Without licence records every page's pack is missing.
   */
  public static boolean isLicensed(HttpServletRequest request, String page, Vector missingPacks)
  {
    if (missingPacks != null)
      missingPacks.addElement(page);
    return false;
  }
}
