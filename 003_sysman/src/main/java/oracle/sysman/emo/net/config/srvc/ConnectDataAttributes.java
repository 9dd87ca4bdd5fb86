/*
 * Wraps one connect descriptor for editing: its connect data and its address list, read once in
 * the constructor. The fields are public, so pages read and change them directly.
 */
package oracle.sysman.emo.net.config.srvc;

import oracle.net.common.netObject.AddressList;
import oracle.net.common.netObject.ConnectData;
import oracle.net.common.netObject.Description;

/**
 * The editable parts of a connect descriptor: its connect data and its addresses. The address
 * list is the descriptor's own, so changes to it change the descriptor.
 */
public class ConnectDataAttributes
{
  public ConnectData m_connectData;
  public Addresses m_addresses;

  private final Description m_description;

  public ConnectDataAttributes(Description description)
  {
    m_description = description;
    // The connect data object is taken once here; edits to it through this field act on the object
    // the descriptor returned.
    m_connectData = description.getConnectData();
    // The Addresses wrapper holds the descriptor's list object, not a copy.
    m_addresses = new Addresses(description.getAddressList());
  }

  public Description getDescription()
  {
    return m_description;
  }

  /** The descriptor's addresses. */
  public static class Addresses
  {
    /**
     * Public and not final, so a caller can swap in another list; the descriptor would not see
     * that list.
     */
    public AddressList m_addressList;

    Addresses(AddressList list)
    {
      m_addressList = list;
    }
  }
}
