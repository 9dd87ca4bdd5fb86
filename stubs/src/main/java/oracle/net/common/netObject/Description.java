// Stand-in for the network library's connect descriptor (outside library, not served): a
// (DESCRIPTION=...) with its protocol addresses (directly or in an ADDRESS_LIST), its connect
// data and any other parameters, kept in order.
package oracle.net.common.netObject;

import java.util.ArrayList;
import java.util.List;

import oracle.net.common.addr.Address;
import oracle.net.nl.NVPair;

/**
 * Splits a DESCRIPTION pair into its addresses (any ADDRESS_LIST flattened), its connect data and
 * its other parameters, and toNVString writes them back as the addresses, then the other
 * parameters, then the connect data.
 */
public class Description
{
  private final AddressList m_addresses = new AddressList();
  private ConnectData m_connectData;
  private final List m_others = new ArrayList();

  public Description(NVPair pair) throws NetObjectException
  {
    if (pair == null || !pair.getName().equalsIgnoreCase("DESCRIPTION"))
      throw new NetObjectException("not a connect descriptor: " + pair);
    for (int i = 0; i < pair.getListSize(); i++)
    {
      NVPair p = pair.getListElement(i);
      if (p.getName().equalsIgnoreCase("ADDRESS"))
        m_addresses.addAddress(new Address(p));
      else if (p.getName().equalsIgnoreCase("ADDRESS_LIST"))
      {
        for (int j = 0; j < p.getListSize(); j++)
          m_addresses.addAddress(new Address(p.getListElement(j)));
      }
      else if (p.getName().equalsIgnoreCase("CONNECT_DATA"))
        m_connectData = new ConnectData(p);
      else
        m_others.add(p);
    }
  }

  public ConnectData getConnectData()
  {
    return m_connectData;
  }

  public void setConnectData(ConnectData connectData)
  {
    m_connectData = connectData;
  }

  public AddressList getAddressList()
  {
    return m_addresses;
  }

  /** (DESCRIPTION=(ADDRESS=...)(CONNECT_DATA=...)); several addresses go into an ADDRESS_LIST. */
  public String toNVString()
  {
    StringBuffer sb = new StringBuffer("(DESCRIPTION=");
    if (m_addresses.getListSize() > 1)
      sb.append("(ADDRESS_LIST=");
    for (int i = 0; i < m_addresses.getListSize(); i++)
      sb.append(m_addresses.getAddress(i).toNVString());
    if (m_addresses.getListSize() > 1)
      sb.append(")");
    for (int i = 0; i < m_others.size(); i++)
      sb.append(m_others.get(i).toString());
    if (m_connectData != null)
      sb.append(m_connectData.toNVString());
    return sb.append(")").toString();
  }
}
