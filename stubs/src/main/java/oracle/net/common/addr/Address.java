// Stand-in for the network library's protocol address (outside library, not served): an
// (ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521)) entry of a connect descriptor.
package oracle.net.common.addr;

import oracle.net.common.netObject.NetObjectException;
import oracle.net.nl.NVPair;

public class Address
{
  private final NVPair m_pair;

  public Address(NVPair pair) throws NetObjectException
  {
    if (pair == null || !pair.getName().equalsIgnoreCase("ADDRESS") || pair.findListElement("PROTOCOL") == null)
      throw new NetObjectException("not a protocol address: " + pair);
    m_pair = pair;
  }

  public String getProtocol()
  {
    return getParam("PROTOCOL").toUpperCase();
  }

  /** The value of the address parameter (any case), or null. */
  public String getParam(String name)
  {
    NVPair p = m_pair.findListElement(name);
    return (p == null) ? null : p.getAtom();
  }

  public String toNVString()
  {
    return m_pair.toString();
  }
}
