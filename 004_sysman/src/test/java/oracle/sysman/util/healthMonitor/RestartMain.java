/*
 * Entry point of the child JVM that HealthMonitorTest starts. It builds a servlet context,
 * initialises a ConfigManager from it and stores the manager under its class name, then calls
 * HealthMonitor.start(ctx). Next it calls the restart that args[0] selects. The final println
 * shows the parent whether that call returned.
 */
package oracle.sysman.util.healthMonitor;

import javax.servlet.ServletContext;

import oracle.sysman.TestHost;
import oracle.sysman.emSDK.conf.ConfigManager;

/** Started in its own JVM by HealthMonitorTest: the console's start, then a restart. */
public class RestartMain
{
  public static void main(String[] args) throws Exception
  {
    ServletContext ctx = TestHost.servletContext();
    ConfigManager mgr = new ConfigManager();
    mgr.init(ctx);
    ctx.setAttribute(ConfigManager.class.getName(), mgr);
    HealthMonitor.start(ctx);

    if (args[0].equals("oom"))
      HealthMonitor.restartOnOutOfMemory("jobs");
    else
      HealthMonitor.restart("loader", "stuck");
    System.out.println("still running");
  }
}
