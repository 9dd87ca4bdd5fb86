package oracle.sysman.emo.net.config.srvc;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.common.addr.IPCAddress;
import oracle.sysman.emo.net.common.addr.ProtocolAddress;
import oracle.sysman.emo.net.common.addr.TCPAddress;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

import org.apache.log4j.Category;

/**
 * Used to view, create or modify a protocol address for a server. This class is
 * simply a wrapper around ProtocolAddress.
 *
 */
public class Address extends NetworkObject implements NetObjectInitializer
{
  /** reference to the logger facility */
  private final static Category s_log = Category.getInstance("emo.net.config.srvc");

  /**
   * These caches are filled lazily by loadClass on first use and then reused by every instance.
   */
  static Class sdkUIMsgClass;
  static Class commonMsgClass;

  /**
   * Default constructor.
   */
  public Address() {
    // Current and original attributes start as separate objects, so edits to one are not seen
    // through the other.
    setCurrentAttributes(new AddressAttributes());
    setOriginalAttributes(new AddressAttributes());
  }

  /**
   * Called when the object instance has been initialized with attributes.
   */
  public void initializedWithAttributes()
  {
    // A freshly loaded address is marked unmodified so it is not treated as edited.
    setModified(false);
    setInitialized(true);
  }

  /**
   * Return the ProtocolAddress object represented by this Address.
   *
   * @return the ProtocolAddress object represented by this Network Address.
   */
  public ProtocolAddress getProtocolAddress()
  {
    return ((AddressAttributes) getCurrentAttributes())
        .m_address;
  }

  /**
   * Used to initialize the Address object.
   *
   * @return
   */
  public NetObjectInitializer getInitializer()
  {
    return this;
  }

  /**
   * This method is invoked from NetworkObject object during
   * initController calls. It does nothing here.
   *
   */
  public void initialize(Attributes attribute) throws AdminObjectException
  {
  }

  public String getTitle() {
    String args[] = { getHeader() };
    return MessageFormat.format(
        ResourceBundle.getBundle((sdkUIMsgClass != null ?
            sdkUIMsgClass :
            (sdkUIMsgClass = loadClass("oracle.sysman.emSDK.eml.SDKUIMsg"))).getName()).getString("TITLE"), args);
  }

  public String getHeader()
  {
    ResourceBundle rb = ResourceBundle.getBundle((commonMsgClass != null ?
        commonMsgClass :
        (commonMsgClass = loadClass("oracle.sysman.db.rsc.net.common.CommonMsg"))).getName(), getLocale());
    String header = null;

    if (isCreating())
      return rb.getString("ADDR_PAGE_HDR_CREATE");
    else
    {
      // In edit mode the header names the current protocol, so the current address must be set by
      // now.
      String headerStr = rb.getString("ADDR_PAGE_HDR_EDIT");
      MessageFormat msgFmt = new MessageFormat(headerStr);
      Object[] args = {getProtocolAddress().getProtocolString()};
      header = msgFmt.format(args);
    }
    return header;
  }

  /**
   * Used to validate the values within the Address object.
   *
   * @param errors -
   *          used to store the messages(key=errorName,
   *          value=message).
   */
  public void validate(Hashtable errors)
  {
    if (s_log.isDebugEnabled ())
    {
      s_log.debug ( "Address.validate IN" );
    }
    getProtocolAddress().validate(errors);

    if (s_log.isDebugEnabled ())
    {
      s_log.debug ( "Address.validate OUT: errors.isEmpty()=" + errors.isEmpty() );
    }
  }

  /**
   * Compare itself with the address passed as a parameter, on the basis
   * of host and port for TCP addresses, and of key for IPC addresses.
   *
   * If HOST or PORT (KEY for IPC addresses) is not found, it does not
   * return true. So by default it returns false unless we're able to ascertain
   * that they're the same.
   *
   * @param address -
   *          Address to compare host/port.
   * @throws NullPointerException
   * @return true/false if the host/port is set equal to the same in the
   *         Address argument.
   */
  public boolean equals(oracle.sysman.emo.net.config.srvc.Address address)
  {
    // This overloads rather than overrides Object.equals, so calls typed as Object and hash-based
    // collections do not use it. A null argument throws NullPointerException.
    boolean result = false;
    ProtocolAddress currentProtAddress = getProtocolAddress();
    ProtocolAddress paramProtAddress = address.getProtocolAddress();

    if (currentProtAddress instanceof TCPAddress &&
          paramProtAddress instanceof TCPAddress &&
          currentProtAddress != null &&
          paramProtAddress != null) {

      // Hosts compare case-insensitively, but ports compare as exact strings, so "1521" and
      // "01521" differ. A missing HOST or PORT on either side gives false.
      String currentHost = currentProtAddress.getParam("HOST");
      String currentPort = currentProtAddress.getParam("PORT");
      String paramHost = paramProtAddress.getParam("HOST");
      String paramPort = paramProtAddress.getParam("PORT");
      if (currentHost != null &&
            currentPort != null &&
            paramHost != null &&
            paramPort != null &&
            currentHost.equalsIgnoreCase(paramHost)) {
        if (currentPort.equals(paramPort)) {
          result = true;
        }
      }
    }
    // A TCP address compared with an IPC address matches neither branch and yields false.
    if (currentProtAddress instanceof IPCAddress &&
          paramProtAddress instanceof IPCAddress &&
          currentProtAddress != null &&
          paramProtAddress != null) {
      String currentKey = ((IPCAddress) currentProtAddress).getKey();
      String paramKey = ((IPCAddress) paramProtAddress).getKey();

      if (currentKey != null && paramKey != null) {
        if (currentKey.equals(paramKey)) {
          result = true;
        }
      }
    }
    return result;
  }
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing resource class surfaces as an Error, which callers catching Exception do not
      // catch.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
