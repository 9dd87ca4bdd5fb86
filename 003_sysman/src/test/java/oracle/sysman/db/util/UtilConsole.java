/*
 * Shares one console, one agent and one host folder for all the util tests. start sets them up
 * once and guards itself with the static console field. The static helpers open connections to the
 * repository and the target database, map host paths into the folder and read the agent's last
 * script. Sessions are only made through login, which logs in as system.
 */
package oracle.sysman.db.util;

import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import agent.AgentMain;

import console.ConsoleMain;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/util (target utildb), the agent of
 * its host over a folder holding a copy of util/host, and a browser session logged in to the
 * target.
 */
public class UtilConsole extends ConsoleBrowser
{
  /**
   * Target string used by login() when the caller gives none.
   */
  public static final String TARGET = "target=utildb&type=oracle_database";

  private static ConsoleMain s_console;
  private static Path s_host;

  /**
   * Private, so every session comes through login already logged in.
   */
  private UtilConsole(String target)
  {
    super("util", target);
  }

  /** Starts the agent and the console once for all the test classes. */
  public static synchronized void start() throws Exception
  {
    // A non-null console means a previous caller finished the setup, so later test classes reuse
    // it.
    if (s_console != null)
      return;
    // The host folder is copied before the agent starts, because the agent is pointed at it.
    s_host = copy("/util/host");
    s_console = start("util");
    agent(s_host, "emrep_util");
  }

  /** The console's application state (such as the preferred credentials saved by the pages). */
  public static javax.servlet.ServletContext servletContext()
  {
    return s_console.getServletContext();
  }

  /** The console's repository. */
  public static Connection repository() throws Exception
  {
    return h2("emrep_util", "sysman", "sysman");
  }

  /** The target database, as the test sees it. */
  public static Connection database() throws Exception
  {
    // NON_KEYWORDS=VALUE lets H2 treat VALUE as an ordinary name in the target's SQL.
    return h2("utildb;NON_KEYWORDS=VALUE", "system", "manager");
  }

  /** The host folder's path of a host file: on this host, the agent's host is the folder. */
  public static String hostPath(String path)
  {
    // Plain concatenation, so path must begin with "/".
    return s_host.toString() + path;
  }

  /** The script of the agent's last remote operation. */
  public static String lastScript()
  {
    // The last entry of the agent's list is the most recent operation, and element 1 of it is the
    // script; an empty list makes get throw.
    List ops = AgentMain.getRemoteOps();
    return ((String[]) ops.get(ops.size() - 1))[1];
  }

  /** A new browser session, logged in to the target. */
  public static UtilConsole login() throws Exception
  {
    return login(TARGET);
  }

  /** A new browser session, logged in to the target given (target=...&type=...). */
  public static UtilConsole login(String target) throws Exception
  {
    // Logs in with the NORMAL role instead of SYSDBA.
    return new UtilConsole(target).loginAs("system", "manager", "NORMAL");
  }
}
