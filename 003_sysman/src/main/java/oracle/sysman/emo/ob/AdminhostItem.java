/*
 * A bean for one row of the admin hosts table, with each value read and set through its own
 * accessors.
 */
package oracle.sysman.emo.ob;

/**
 * One row of the admin hosts list: the host, where the backup software is installed on it, its
 * backup user, the problem-device count and whether the row is selected.
 */
public class AdminhostItem
{
  private String m_name;
  private String m_installPath;
  private String m_username;
  /**
   * The count is kept as text, as shown in the table.
   */
  private String m_pd;
  /**
   * Whether the row is selected; it starts false.
   */
  private boolean m_selected;

  public String getName()
  {
    return m_name;
  }

  public void setName(String value)
  {
    m_name = value;
  }

  public String getInstallPath()
  {
    return m_installPath;
  }

  public void setInstallPath(String value)
  {
    m_installPath = value;
  }

  public String getUsername()
  {
    return m_username;
  }

  public void setUsername(String value)
  {
    m_username = value;
  }

  public String getPD()
  {
    return m_pd;
  }

  public void setPD(String value)
  {
    m_pd = value;
  }

  public boolean getSelected()
  {
    return m_selected;
  }

  public void setSelected(boolean value)
  {
    m_selected = value;
  }
}
