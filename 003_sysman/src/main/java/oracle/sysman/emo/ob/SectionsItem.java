/*
 * Holds the display values of one backup section as strings, each with a plain getter and setter.
 * Setters store what they are given with no check, so every field reads null until set.
 * SectionObject fills one per block of its long listing.
 */
package oracle.sysman.emo.ob;

/**
 * One backup section of a volume: its file number, section number, backup level, the client host
 * it came from, when it was created and its attributes.
 */
public class SectionsItem
{
  private String m_file;
  private String m_section;
  private String m_backupLevel;
  private String m_client;
  private String m_created;
  private String m_att;

  public String getFile()
  {
    return m_file;
  }

  public void setFile(String value)
  {
    m_file = value;
  }

  public String getSection()
  {
    return m_section;
  }

  public void setSection(String value)
  {
    m_section = value;
  }

  public String getBackupLevel()
  {
    return m_backupLevel;
  }

  public void setBackupLevel(String value)
  {
    m_backupLevel = value;
  }

  public String getClient()
  {
    return m_client;
  }

  public void setClient(String value)
  {
    m_client = value;
  }

  public String getCreated()
  {
    return m_created;
  }

  public void setCreated(String value)
  {
    m_created = value;
  }

  public String getAtt()
  {
    return m_att;
  }

  public void setAtt(String value)
  {
    m_att = value;
  }
}
