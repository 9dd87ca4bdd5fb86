/*
 * Maps controller paths under net/profile to the class names of the controllers that handle them,
 * falling back to the parent resolver for any path not listed. Several paths share one controller:
 * logging and tracing, ssl and wallet, routing and advanced.
 */
package oracle.sysman.db.net.profile;

import java.util.Hashtable;

import oracle.sysman.db.net.NetControllerResolver;

import org.apache.log4j.Category;

public class ProfileControllerResolver extends NetControllerResolver
{
  /**
   * Static path-to-class-name table, filled once when the class loads and read by every resolver
   * instance.
   */
  private static Hashtable registeredControllers = new Hashtable();

  private static final Category s_log = Category.getInstance("eml.net");

  /**
   * Keys must match the request path exactly, as a plain lookup is used; for example
   * "net/profile/wallet" resolves to SslController.
   */
  static
  {
    registeredControllers.put(
      "net/profile/logging", "oracle.sysman.db.net.profile.LogTraceController");
    registeredControllers.put(
      "net/profile/tracing", "oracle.sysman.db.net.profile.LogTraceController");

    registeredControllers.put(
      "net/profile/naming", "oracle.sysman.db.net.profile.NamingController");

    registeredControllers.put(
      "net/profile/authentication", "oracle.sysman.db.net.profile.AuthenticationController");

    registeredControllers.put(
      "net/profile/integrity", "oracle.sysman.db.net.profile.IntegrityController");

    registeredControllers.put(
      "net/profile/encryption", "oracle.sysman.db.net.profile.EncryptionController");

    registeredControllers.put(
      "net/profile/ssl", "oracle.sysman.db.net.profile.SslController");

    registeredControllers.put(
      "net/profile/wallet", "oracle.sysman.db.net.profile.SslController");


    registeredControllers.put(
      "net/profile/routing", "oracle.sysman.db.net.profile.RoutingController");

    registeredControllers.put(
      "net/profile/advanced", "oracle.sysman.db.net.profile.RoutingController");
  }

  /**
   * @param path java.lang.String
   */
  protected String constructClassNameFromPath(String path)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("****************************************************");
      s_log.debug("******ProfileControllerResolver:constructClassNameFromPath:***path :" + path);
      s_log.debug("****************************************************");
    }

    String controllerClassName = (String)registeredControllers.get(path);

    if(controllerClassName == null)
    {
      if(s_log.isDebugEnabled())
      {
        s_log.debug("ProfileControllerResolver: Controller not registered."
                    +"Calling super");
      }

      return super.constructClassNameFromPath(path);
    }

    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileControllerResolver: Controller registered."
                  +"Returning " + controllerClassName);
    }

    return controllerClassName;
  }
}
