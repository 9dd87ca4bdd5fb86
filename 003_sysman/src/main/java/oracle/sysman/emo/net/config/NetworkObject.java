/*
 * Ties an admin object to the session's network configuration. initialize fills the current
 * attributes through the subclass's initializer, and revert restores them from the original
 * attributes. commit writes them into the configuration found under WEB_CONTEXT in the object's
 * context. Saving that configuration to the host is left to the caller.
 */
package oracle.sysman.emo.net.config;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.common.WebIOHandler;

/**
 * Admin object of a part of a host's network configuration. Its original attributes hold the
 * values as read, its current attributes the values being edited. The context it is opened in
 * holds the session's configuration under WEB_CONTEXT.
 */
public abstract class NetworkObject extends BaseAdminObject
{
  /** Context attribute holding the WebConfigContext the object works on. */
  public static final String WEB_CONTEXT = "WEB_CONTEXT";

  /** Characters that would break the syntax of a configuration file entry. */
  private static final String SPECIAL_CHARS = "()=#\"'";

  /** The initializer that reads the object's values. */
  public abstract NetObjectInitializer getInitializer();

  /** Checks the current values; each error goes into errors (field or label to message). */
  public abstract void validate(Hashtable errors);

  /** Reads the object's values into its attributes. */
  public void initialize() throws AdminObjectException
  {
    // The initializer writes into the current attributes only. The flag is set after it returns,
    // so an exception leaves the object uninitialized.
    getInitializer().initialize(getCurrentAttributes());
    setInitialized(true);
  }

  /** The configuration of the context the object was opened in. */
  protected WebConfigContext getWebContext()
  {
    // Null when the object has no context or the context holds no configuration under WEB_CONTEXT.
    return (getContext() == null) ? null : (WebConfigContext) getContext().getContextAttribute(WEB_CONTEXT);
  }

  /** Back to the values as read: the current attributes become a copy of the original ones. */
  public void revert()
  {
    // Works on a clone, so the original attributes object itself is never handed out for editing.
    setCurrentAttributes((Attributes) getOriginalAttributes().clone());
  }

  /**
   * Writes the current values into the loaded configuration; the caller saves the configuration
   * to the host.
   */
  public void commit(WebIOHandler ioHandler) throws AdminObjectException
  {
    Attributes current = getCurrentAttributes();
    // Attributes of any other kind are not written, and commit returns without an error.
    if (current instanceof NetworkObjectAttributes)
    {
      WebConfigContext context = getWebContext();
      if (context == null || context.getConfig() == null)
        throw new AdminObjectException("no network configuration is loaded");
      ((NetworkObjectAttributes) current).save(context.getConfig());
    }
  }

  /** Whether the text holds a character that would break a configuration file entry. */
  protected boolean invalidSpecialCharsFound(String value)
  {
    if (value == null)
      return false;
    // E.g. "a=b" or "(x)" gives true, while null and empty text give false.
    for (int i = 0; i < value.length(); i++)
      if (SPECIAL_CHARS.indexOf(value.charAt(i)) >= 0)
        return true;
    return false;
  }
}
