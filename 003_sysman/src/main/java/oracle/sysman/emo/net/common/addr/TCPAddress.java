/*
 * A host-and-port address whose protocol name defaults to TCP or can be given. Its check requires
 * a host and a port from 1 to 65535.
 */
package oracle.sysman.emo.net.common.addr;

import java.util.Hashtable;

/**
 * A TCP (or TCPS) address: a host and a port.
 */
public class TCPAddress extends ProtocolAddress
{
  private final String m_protocol;

  public TCPAddress()
  {
    this("TCP");
  }

  public TCPAddress(String protocol)
  {
    m_protocol = protocol;
  }

  public TCPAddress(String host, String port)
  {
    this("TCP");
    setParam("HOST", host);
    setParam("PORT", port);
  }

  public String getProtocolString()
  {
    return m_protocol;
  }

  /** The host must be given and the port must be a number from 1 to 65535. */
  public void validate(Hashtable errors)
  {
    String host = getParam("HOST");
    if (host == null || host.length() == 0)
      errors.put("HOST", message("HOST_REQUIRED"));
    String port = getParam("PORT");
    // The limit of five characters keeps parseInt within int range: "99999" parses and then fails
    // the upper bound, while "123456" is rejected without parsing.
    boolean valid = port != null && port.length() > 0 && port.length() <= 5;
    // Only digits are accepted, so a sign as in "-1" or "+80" is rejected before parsing.
    for (int i = 0; valid && i < port.length(); i++)
      valid = Character.isDigit(port.charAt(i));
    if (!valid || Integer.parseInt(port) < 1 || Integer.parseInt(port) > 65535)
      errors.put("PORT", message("INVALID_PORT"));
  }
}
