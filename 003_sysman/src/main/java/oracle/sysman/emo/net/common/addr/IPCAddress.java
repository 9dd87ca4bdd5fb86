/*
 * An IPC protocol address whose only checked parameter is KEY.
 */
package oracle.sysman.emo.net.common.addr;

import java.util.Hashtable;

/**
 * An IPC address: a key naming the local endpoint.
 */
public class IPCAddress extends ProtocolAddress
{
  public String getProtocolString()
  {
    return "IPC";
  }

  public String getKey()
  {
    return getParam("KEY");
  }

  /** The key must be given. */
  public void validate(Hashtable errors)
  {
    String key = getKey();
    // A missing or empty key records the bundle's KEY_REQUIRED message under KEY.
    if (key == null || key.length() == 0)
      errors.put("KEY", message("KEY_REQUIRED"));
  }
}
