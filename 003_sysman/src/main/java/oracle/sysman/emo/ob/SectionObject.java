package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The backup sections written on a volume, read through the command tool on the admin host.
 * @see ObObject
 */
public class SectionObject extends ObObject
{
  private String m_volume = null;

  public SectionObject(EMConnection repConn, ResourceBundle obBundle, String target,
                       String targetUsername, String targetPassword, PageInfo pageInfo)
  {
    super(repConn, obBundle, target, targetUsername, targetPassword, pageInfo);
  }

  /** The volume whose sections are read; without one, the sections of every volume. */
  public void setVolume(String volume)
  {
    m_volume = volume;
  }

  /** lssection --long: one SectionsItem for each "Section" block of the output. */
  public ArrayList getSelectedSections()
  {
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" --gui --user ");
    obCommand.append(obUsername);
    obCommand.append(" lssection --long");
    if (m_volume != null && m_volume.length() > 0)
      obCommand.append(" --vid \"").append(m_volume).append("\"");

    ArrayList sections = new ArrayList();
    ArrayList lines = runObCommand(obCommand.toString());
    String errorCode = (String) lines.get(0);
    if (!errorCode.equals("0"))
    {
      handleRemoteOpError(lines);
      return sections;
    }
    lines = handleOBError(lines);
    SectionsItem item = null;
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
        item = new SectionsItem();
        sections.add(item);
      }
      else if (item == null)
        continue;
      else if (sName.equals("File"))
        item.setFile(sValue);
      else if (sName.equals("Section"))
        item.setSection(sValue);
      else if (sName.equals("Backup level"))
        item.setBackupLevel(sValue);
      else if (sName.equals("Client host"))
        item.setClient(sValue);
      else if (sName.equals("Created"))
        item.setCreated(sValue);
      else if (sName.equals("Attributes"))
        item.setAtt(sValue);
    }
    return sections;
  }
}
