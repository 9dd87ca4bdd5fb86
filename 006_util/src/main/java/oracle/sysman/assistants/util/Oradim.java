/*
 * Extends the register handling with setting a Windows service's start order through the sc tool,
 * run as a child process.
 */
package oracle.sysman.assistants.util;

import java.io.IOException;

import oracle.ops.mgmt.trace.Trace;

/**
 * The instance entries of a Windows home, where each instance is also an operating system
 * service.
 */
public class Oradim extends InstanceEntryManipulator
{
  public Oradim(String oracleHome)
  {
    super(oracleHome);
  }

  /**
   * Makes service start only after the services it depends on, through the service control
   * tool ("sc [\\host] config service depend= a/b").
   * @param host the machine of the service, or null for this one
   */
  public void createServiceDep(String service, String[] dependsOn, String host) throws InstanceAccessException
  {
    // Example: service S depending on A and B on host h gives sc \\h config S depend= A/B, with
    // "depend=" and the list as separate arguments.
    String[] cmd = (host == null)
                   ? new String[] { "sc", "config", service, "depend=", String.join("/", dependsOn) }
                   : new String[] { "sc", "\\\\" + host, "config", service, "depend=", String.join("/", dependsOn) };
    Trace.out("Setting the dependencies of " + service + ": " + String.join(" ", cmd));
    try
    {
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      // Closing standard input means sc never waits on it; reading all output before waitFor keeps
      // a full pipe from blocking the child.
      p.getOutputStream().close();
      String output = new String(p.getInputStream().readAllBytes());
      // A nonzero exit turns sc's combined output into the exception message.
      if (p.waitFor() != 0)
        throw new InstanceAccessException(output.trim());
    }
    catch (IOException e)
    {
      throw new InstanceAccessException(e.getMessage());
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag before reporting the interruption as an
      // InstanceAccessException.
      Thread.currentThread().interrupt();
      throw new InstanceAccessException(e.getMessage());
    }
  }
}
