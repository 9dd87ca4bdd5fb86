/*
 * Lists the sections of one volume, or of all volumes, through the command tool. setVolume must be
 * called before getSelectedSections to narrow the listing, and the choice stays for later calls.
 * getSelectedSections runs lssection, takes the pairs of its long listing, and fills one
 * SectionsItem per block from the known field labels.
 */
package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The backup sections written on a volume, read through the command tool on the admin host.
 * @see ObCommandObject
 */
public class SectionObject extends ObCommandObject
{
  /**
   * Null or empty means no --vid option, so every volume's sections are listed.
   */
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
    StringBuffer obCommand = command("lssection --long");
    if (m_volume != null && m_volume.length() > 0)
      obCommand.append(" --vid \"").append(m_volume).append("\"");

    ArrayList sections = new ArrayList();
    ArrayList pairs = pairs(run(obCommand));
    SectionsItem item = null;
    for (int i = 0; i < pairs.size(); i++)
    {
      String sName = ((String[]) pairs.get(i))[0];
      String sValue = ((String[]) pairs.get(i))[1];
      // A block line starts a new item; the block name itself is not stored.
      if (sValue == null)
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
