/*
 * Plain holder for one cluster host shown in the wizards' host lists; each getter and setter
 * touches only its own field.
 */
package oracle.sysman.emo.util.rconfig;

/**
 * A host of the cluster as the cluster wizards list it: its name, the instance of the database
 * on it, whether the database software is installed there, and whether it is selected.
 */
public class HostListItem
{
  private String m_name;
  private String m_instanceName;
  private boolean m_isSoftwareInstalled;
  /**
   * RconfigObject.setSelectedHostList clears and sets this flag so it matches its selected list.
   */
  private boolean m_selected;

  public String getName() { return m_name; }

  public void setName(String name) { m_name = name; }

  public String getInstanceName() { return m_instanceName; }

  public void setInstanceName(String instanceName) { m_instanceName = instanceName; }

  public boolean getIsSoftwareInstalled() { return m_isSoftwareInstalled; }

  public void setIsSoftwareInstalled(boolean installed) { m_isSoftwareInstalled = installed; }

  public boolean getSelected() { return m_selected; }

  public void setSelected(boolean selected) { m_selected = selected; }

  public String toString()
  {
    // Gives the name alone when no instance is set or the instance is empty, else name:instance;
    // for example host1 and orcl1 give host1:orcl1.
    return m_name + (m_instanceName == null || m_instanceName.length() == 0 ? "" : ":" + m_instanceName);
  }
}
