/*
 * Holds the protocol address that a service address page edits, in one public field.
 */
package oracle.sysman.emo.net.config.srvc;

import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.common.addr.ProtocolAddress;

/**
 * The values of a protocol address page: the address edited.
 */
public class AddressAttributes extends Attributes
{
  public ProtocolAddress m_address;
}
