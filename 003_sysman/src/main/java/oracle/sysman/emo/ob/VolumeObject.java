package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Backup volumes of the domain, read through the command tool on the admin host.
 * @see ObObject
 */
public class VolumeObject extends ObObject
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
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" --gui --user ");
    obCommand.append(obUsername);
    obCommand.append(" lsvol --long");
    if (search != null && search.length() > 0)
    {
      String attr = (filter == null || filter.length() == 0 || filter.equals("none")) ? "vid" : filter;
      obCommand.append(" --").append(attr).append(" \"").append(search).append("\"");
    }
    else
      obCommand.append(" --all");

    ArrayList rows = new ArrayList();
    ArrayList lines = runObCommand(obCommand.toString());
    String errorCode = (String) lines.get(0);
    if (!errorCode.equals("0"))
    {
      handleRemoteOpError(lines);
      return rows;
    }
    lines = handleOBError(lines);
    String[] row = null;
    for (int i = 0; i < lines.size(); i++)
    {
      String sTmp = (String) lines.get(i);
      int colon = sTmp.indexOf(":");
      if (colon == -1)
        continue;
      String sName = sTmp.substring(0, colon).trim();
      String sValue = sTmp.substring(colon + 1).trim();
      if (sValue.length() == 0 && sName.length() > 0 && !Character.isWhitespace(sTmp.charAt(0)))
      {
        row = new String[] { sName, "", "", "", "" };
        rows.add(row);
      }
      else if (row != null && sName.equals("Barcode"))
        row[1] = sValue;
      else if (row != null && sName.equals("Media family"))
        row[2] = sValue;
      else if (row != null && sName.equals("Location"))
        row[3] = sValue;
      else if (row != null && sName.equals("Expires"))
        row[4] = sValue;
    }
    return rows;
  }
}
