/*
 * Fixes ConsoleBrowser to the "inst" settings: start starts that console, and login opens a new
 * browser session for a target and logs it in as system with the NORMAL role. Every session made
 * here is already logged in when it is returned.
 */
package oracle.sysman.emo.adm.instance;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/inst (targets instdb and schrdb, H2 with
 * the rows of inst.sql and schr.sql), and a browser session on it logged in to a target.
 */
public class InstConsole extends ConsoleBrowser
{
  /**
   * The default target for login(), in the same target=...&type=... form that requests use.
   */
  public static final String TARGET = "target=instdb&type=oracle_database";
  /** The scheduler's target (schr.sql), a database of the first 10g release. */
  public static final String SCHEDULER_TARGET = "target=schrdb&type=oracle_database";

  private InstConsole(String target)
  {
    // Hands ConsoleBrowser the settings name and the target the session will use.
    super("inst", target);
  }

  /** Starts the console once for all the test classes (its database lives as long as the JVM). */
  public static void start() throws Exception
  {
    start("inst");
  }

  /** A new browser session, logged in to the target. */
  public static InstConsole login() throws Exception
  {
    return login(TARGET);
  }

  /** A new browser session, logged in to the target (target=...&type=...). */
  public static InstConsole login(String target) throws Exception
  {
    // Each call makes a new session, so tests don't share logins; loginAs returns the logged-in
    // session.
    return new InstConsole(target).loginAs("system", "manager", "NORMAL");
  }
}
