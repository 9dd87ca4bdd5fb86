// Stand-in for the network library's address list (outside library, not served): the protocol
// addresses of a connect descriptor, tried in order.
package oracle.net.common.netObject;

import java.util.ArrayList;
import java.util.List;

import oracle.net.common.addr.Address;

public class AddressList
{
  private final List m_addresses = new ArrayList();

  public void removeAllAddresses()
  {
    m_addresses.clear();
  }

  public void addAddress(Address address)
  {
    m_addresses.add(address);
  }

  public int getListSize()
  {
    return m_addresses.size();
  }

  public Address getAddress(int index)
  {
    return (Address) m_addresses.get(index);
  }
}
