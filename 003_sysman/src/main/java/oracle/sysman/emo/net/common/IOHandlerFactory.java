/*
 * Builds a WebIOHandler for a host by asking the repository locator for the agent URL of the host
 * target that carries the host's name.
 */
package oracle.sysman.emo.net.common;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.eml.mntr.util.EMDLocator;

import org.apache.log4j.Category;

/**
 * Gives the console's access to a host's files: through the agent the console repository records
 * for the host target.
 */
public class IOHandlerFactory
{
  private static final Category s_log = Category.getInstance("emo.net");

  /** Target type of a host in the console repository. */
  public static final String HOST_TARGET_TYPE = "host";

  public static WebIOHandler getWebIOHandler(Host host, ServletContext context, HttpServletRequest request)
  {
    // A failed lookup is only logged and leaves the URL null; the handler is still returned, and
    // each of its requests then fails with an IOException.
    String agentURL = null;
    try
    {
      agentURL = EMDLocator.locateEMD(context, request, host.getHostName(), HOST_TARGET_TYPE);
    }
    catch (Exception e)
    {
      s_log.warn("cannot find the agent of host " + host.getHostName() + ": " + e.getMessage());
    }
    return new WebIOHandler(agentURL);
  }
}
