// Stand-in for the network library's net service (outside library, not served): a net service
// name and its connect descriptors, e.g. the entry SALES = (DESCRIPTION=(ADDRESS=...)(CONNECT_DATA=...))
// of tnsnames.ora, or a (DESCRIPTION_LIST=(DESCRIPTION=...)...) of several.
package oracle.net.common.netObject;

import oracle.net.common.addr.Address;
import oracle.net.nl.NLException;
import oracle.net.nl.NVFactory;
import oracle.net.nl.NVPair;

public class NetService extends NetObject
{
  private final DList m_descriptions = new DList();

  /** The service of the name whose value is the descriptor text. */
  public NetService(String name, String formattedString) throws NetObjectException
  {
    super(name);
    NVPair pair;
    try
    {
      pair = new NVFactory().createNVPair(formattedString.trim());
    }
    catch (NLException e)
    {
      throw new NetObjectException(name + ": " + e.getMessage());
    }
    if (pair.getName().equalsIgnoreCase("DESCRIPTION_LIST"))
    {
      for (int i = 0; i < pair.getListSize(); i++)
        m_descriptions.addListElement(new Description(pair.getListElement(i)));
    }
    else
      m_descriptions.addListElement(new Description(pair));
  }

  /**
   * A service of the name reaching the service name at the address.
   * @param dedicated whether connections use a dedicated server
   */
  public NetService(String name, String serviceName, Address address, boolean dedicated)
    throws NetObjectException
  {
    this(name, "(DESCRIPTION=" + address.toNVString() + "(CONNECT_DATA=(SERVICE_NAME=" + serviceName + ")"
               + (dedicated ? "(SERVER=DEDICATED)" : "") + "))");
  }

  public DList getDescriptionList()
  {
    return m_descriptions;
  }

  public Description getFirstDescription()
  {
    return (m_descriptions.getListSize() == 0) ? null : m_descriptions.getElementAt(0);
  }

  /** The value as written in the naming file: the descriptor, or a list of them. */
  public String toFormattedString()
  {
    if (m_descriptions.getListSize() == 1)
      return m_descriptions.getElementAt(0).toNVString();
    StringBuffer sb = new StringBuffer("(DESCRIPTION_LIST=");
    for (int i = 0; i < m_descriptions.getListSize(); i++)
      sb.append(m_descriptions.getElementAt(i).toNVString());
    return sb.append(")").toString();
  }

  public String toDescriptionString()
  {
    return toFormattedString();
  }

  public String toString()
  {
    return getName() + " = " + toFormattedString();
  }
}
