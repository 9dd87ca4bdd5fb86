/*
 * Admin object for the routing and advanced connection pages, holding an original and a current
 * Routing bean. initialize loads the original from the web context and makes the current bean its
 * clone. All property accessors read or write the current bean. isModified compares the two beans
 * over the fields of the page named, and validate rejects special characters in the free-text
 * fields that are checked.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

import org.apache.log4j.Category;

/**
 * Admin object for the routing and advanced connection settings of the profile. The accessors
 * act on the current Routing bean; the original one keeps the values as read.
 */
public class RoutingAdminObject extends NetworkObject implements NetObjectInitializer
{
  private static final Category s_log = Category.getInstance("emo.net");

  /**
   * These paths are the only page names isModified recognizes; any other name reports no change.
   */
  private static final String ROUTING_PAGE = "/net/profile/routing";
  private static final String ADVANCED_PAGE = "/net/profile/advanced";

  public RoutingAdminObject()
  {
    // Until initialize runs, both beans are freshly built and so hold the same defaults.
    setCurrentAttributes(new Routing());
    setOriginalAttributes(new Routing());
  }

  public NetObjectInitializer getInitializer()
  {
    return this;
  }

  /** Loads the original bean from the web context; the current bean becomes a clone of it. */
  public void initialize(Attributes attributes) throws AdminObjectException
  {
    Routing origBean = (Routing) getOriginalAttributes();
    origBean.initialize(getWebContext());
    // Cloning after loading makes the two beans start equal, so isModified reports false until a
    // setter runs.
    setCurrentAttributes((Attributes) origBean.clone());
  }

  /**
   * Every accessor below goes through this, so setters never touch the original bean.
   */
  private Routing current()
  {
    return (Routing) getCurrentAttributes();
  }

  /**
   * Each accessor pair exposes one Routing property under the same name, so a form can bind fields
   * straight to this object.
   */
  public boolean getUseCman() { return current().getUseCman(); }
  public void setUseCman(boolean v) { current().setUseCman(v); }
  public boolean getUseDedicatedServer() { return current().getUseDedicatedServer(); }
  public void setUseDedicatedServer(boolean v) { current().setUseDedicatedServer(v); }
  public boolean getTcpValidNodeCheck() { return current().getTcpValidNodeCheck(); }
  public void setTcpValidNodeCheck(boolean v) { current().setTcpValidNodeCheck(v); }
  public String getInvitedNodes() { return current().getInvitedNodes(); }
  public void setInvitedNodes(String v) { current().setInvitedNodes(v); }
  public String getExcludedNodes() { return current().getExcludedNodes(); }
  public void setExcludedNodes(String v) { current().setExcludedNodes(v); }
  public String getSendTimeout() { return current().getSendTimeout(); }
  public void setSendTimeout(String v) { current().setSendTimeout(v); }
  public String getReceiveTimeout() { return current().getReceiveTimeout(); }
  public void setReceiveTimeout(String v) { current().setReceiveTimeout(v); }
  public String getLogonVersion() { return current().getLogonVersion(); }
  public void setLogonVersion(String v) { current().setLogonVersion(v); }
  public String getClientRegistration() { return current().getClientRegistration(); }
  public void setClientRegistration(String v) { current().setClientRegistration(v); }
  public String getSendBufferSize() { return current().getSendBufferSize(); }
  public void setSendBufferSize(String v) { current().setSendBufferSize(v); }
  public String getReceiveBufferSize() { return current().getReceiveBufferSize(); }
  public void setReceiveBufferSize(String v) { current().setReceiveBufferSize(v); }
  public String getConnectTimeout() { return current().getConnectTimeout(); }
  public void setConnectTimeout(String v) { current().setConnectTimeout(v); }
  public String getExpireTime() { return current().getExpireTime(); }
  public void setExpireTime(String v) { current().setExpireTime(v); }
  public boolean getSignalHandling() { return current().getSignalHandling(); }
  public void setSignalHandling(boolean v) { current().setSignalHandling(v); }
  public boolean getDisableOob() { return current().getDisableOob(); }
  public void setDisableOob(boolean v) { current().setDisableOob(v); }

  /**
   * Whether a value shown on the page differs from the value as read: the routing page's
   * switches and node lists, or the advanced page's timeouts, sizes and switches. Blank and
   * missing texts count as equal, and texts are compared trimmed.
   */
  public boolean isModified(String pageName)
  {
    // Each page compares only the fields it shows, so edits made on one page do not mark the other
    // page as changed.
    Routing o = (Routing) getOriginalAttributes();
    Routing c = current();
    if (ROUTING_PAGE.equals(pageName))
      return o.getUseCman() != c.getUseCman() || o.getUseDedicatedServer() != c.getUseDedicatedServer()
             || o.getTcpValidNodeCheck() != c.getTcpValidNodeCheck()
             || differ(o.getInvitedNodes(), c.getInvitedNodes()) || differ(o.getExcludedNodes(), c.getExcludedNodes());
    if (ADVANCED_PAGE.equals(pageName))
      return differ(o.getSendTimeout(), c.getSendTimeout()) || differ(o.getReceiveTimeout(), c.getReceiveTimeout())
             || differ(o.getLogonVersion(), c.getLogonVersion())
             || differ(o.getClientRegistration(), c.getClientRegistration())
             || differ(o.getSendBufferSize(), c.getSendBufferSize())
             || differ(o.getReceiveBufferSize(), c.getReceiveBufferSize())
             || differ(o.getConnectTimeout(), c.getConnectTimeout()) || differ(o.getExpireTime(), c.getExpireTime())
             || o.getSignalHandling() != c.getSignalHandling() || o.getDisableOob() != c.getDisableOob();
    return false;
  }

  private static boolean differ(String a, String b)
  {
    // Null and blank count as the same: null and "  " give false, " 5 " and "5" give false, and
    // "5" and "6" give true.
    return !(a == null ? "" : a.trim()).equals(b == null ? "" : b.trim());
  }

  /** The node lists and the logon version must not hold characters that break the profile. */
  public void validate(Hashtable errors)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("RoutingAdminObject : validate IN");
    // The table is cleared first, so it holds only this run's findings.
    errors.clear();
    ResourceBundle rbNet = ResourceBundle.getBundle("oracle.sysman.db.rsc.net.NetMsg", getLocale());
    // Each failed field is keyed by its property name, so a form can show the message next to the
    // field.
    if (invalidSpecialCharsFound(getInvitedNodes()))
      errors.put("invitedNodes", rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
    if (invalidSpecialCharsFound(getExcludedNodes()))
      errors.put("excludedNodes", rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
    if (invalidSpecialCharsFound(getLogonVersion()))
      errors.put("logonVersion", rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
  }
}
