/*
 * Plain bean with one getter and setter per field; nothing is validated or combined into a connect
 * string here.
 */
package oracle.sysman.emo.dist.streams;

/**
 * Where a database of a two-database setup listens: host, port and service name (SID).
 */
public class DBDescriptor
{
  private String m_hostName;
  /**
   * The port is kept as text and is never parsed.
   */
  private String m_port;
  private String m_serviceName;

  public DBDescriptor()
  {
  }

  public String getHostName()
  {
    return m_hostName;
  }

  public void setHostName(String hostName)
  {
    m_hostName = hostName;
  }

  public String getPort()
  {
    return m_port;
  }

  public void setPort(String port)
  {
    m_port = port;
  }

  public String getServiceName()
  {
    return m_serviceName;
  }

  public void setServiceName(String serviceName)
  {
    m_serviceName = serviceName;
  }
}
