// Stand-in for the network library's connect data (outside library, not served): the
// (CONNECT_DATA=(SERVICE_NAME=s)(SERVER=DEDICATED)...) part of a connect descriptor.
package oracle.net.common.netObject;

import oracle.net.nl.NVPair;

public class ConnectData
{
  private final NVPair m_pair;

  public ConnectData(NVPair pair) throws NetObjectException
  {
    if (pair == null || !pair.getName().equalsIgnoreCase("CONNECT_DATA"))
      throw new NetObjectException("not connect data: " + pair);
    m_pair = pair;
  }

  /** The service name, or null. */
  public String getSERVICE_NAME()
  {
    NVPair p = m_pair.findListElement("SERVICE_NAME");
    return (p == null) ? null : p.getAtom();
  }

  /** Sets the service name, replacing the one there. */
  public void setSERVICE_NAME(String serviceName)
  {
    for (int i = m_pair.getListSize() - 1; i >= 0; i--)
      if (m_pair.getListElement(i).getName().equalsIgnoreCase("SERVICE_NAME"))
        m_pair.removeListElement(i);
    m_pair.addListElement(new NVPair("SERVICE_NAME", serviceName));
  }

  /** The instance identifier, or null. */
  public String getSID()
  {
    NVPair p = m_pair.findListElement("SID");
    return (p == null) ? null : p.getAtom();
  }

  public String toNVString()
  {
    return m_pair.toString();
  }
}
