/*
 * Holds one database instance's host, SID, instance name and broker name as plain settable
 * properties.
 */
package oracle.sysman.db.dg.util;

/**
 * An instance of a configuration member: the host it runs on, its SID, the
 * instance name and the name the broker knows it by.
 */
public class InstanceInfo
{
  private String m_hostName;
  private String m_sid;
  private String m_instanceName;
  private String m_name;

  public InstanceInfo()
  {
  }

  /**
   * The instance name starts out equal to the SID, and the broker name stays null until setName is
   * called.
   */
  public InstanceInfo(String hostName, String sid)
  {
    m_hostName = hostName;
    m_sid = sid;
    m_instanceName = sid;
  }

  public String getHostName() { return m_hostName; }

  public void setHostName(String val) { m_hostName = val; }

  public String getSid() { return m_sid; }

  public void setSid(String val) { m_sid = val; }

  public String getInstanceName() { return m_instanceName; }

  public void setInstanceName(String val) { m_instanceName = val; }

  public String getName() { return m_name; }

  public void setName(String val) { m_name = val; }
}
