/*
 * Keeps an address's parameters under upper-case names and lets subclasses name the protocol and
 * check the values. getAddress turns the parameters into the network library's Address by writing
 * the ADDRESS text and parsing it. forAddress goes the other way.
 */
package oracle.sysman.emo.net.common.addr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.net.common.addr.Address;
import oracle.net.common.netObject.NetObjectException;
import oracle.net.nl.NLException;
import oracle.net.nl.NVFactory;

/**
 * A protocol address a page edits: its protocol and parameters (HOST, PORT, KEY ...), checked
 * before it is written as (ADDRESS=(PROTOCOL=...)...).
 */
public abstract class ProtocolAddress
{
  /**
   * Insertion-ordered, so getAddress writes the parameters in the order they were first set.
   */
  private final LinkedHashMap m_params = new LinkedHashMap();

  /** The protocol, e.g. TCP. */
  public abstract String getProtocolString();

  /** Puts an error per missing or wrong parameter into errors (parameter name to message). */
  public abstract void validate(Hashtable errors);

  /** The value of the parameter (upper-case name), or null. */
  public String getParam(String name)
  {
    return (String) m_params.get(name.toUpperCase());
  }

  /**
   * A null value removes the parameter, and other values are stored trimmed. Replacing a value
   * keeps the parameter's original position.
   */
  public void setParam(String name, String value)
  {
    if (value == null)
      m_params.remove(name.toUpperCase());
    else
      m_params.put(name.toUpperCase(), value.trim());
  }

  /** The address of the network library for this one. */
  public Address getAddress() throws NetObjectException
  {
    StringBuffer sb = new StringBuffer("(ADDRESS=(PROTOCOL=").append(getProtocolString()).append(")");
    for (java.util.Iterator it = m_params.keySet().iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      // E.g. TCP with HOST=h and PORT=1521 gives (ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521)).
      sb.append("(").append(name).append("=").append(m_params.get(name)).append(")");
    }
    try
    {
      return new Address(new NVFactory().createNVPair(sb.append(")").toString()));
    }
    catch (NLException e)
    {
      // A parse failure is rethrown as a NetObjectException with the same message.
      throw new NetObjectException(e.getMessage());
    }
  }

  /** The address a page edits for an address of the network library: TCP, IPC or another protocol. */
  public static ProtocolAddress forAddress(Address address)
  {
    // Every protocol other than IPC, such as TCPS, becomes a TCPAddress that keeps that protocol
    // name.
    ProtocolAddress pa = "IPC".equals(address.getProtocol()) ? new IPCAddress()
                                                               : new TCPAddress(address.getProtocol());
    String[] names = { "HOST", "PORT", "KEY" };
    // Only HOST, PORT and KEY are copied; where the address's getParam yields null, setParam
    // leaves that parameter unset.
    for (int i = 0; i < names.length; i++)
      pa.setParam(names[i], address.getParam(names[i]));
    return pa;
  }

  static String message(String key)
  {
    // The bundle is looked up for the default locale on each call, and a missing key throws
    // MissingResourceException.
    return ResourceBundle.getBundle("oracle.sysman.db.rsc.net.common.CommonMsg", Locale.getDefault()).getString(key);
  }
}
