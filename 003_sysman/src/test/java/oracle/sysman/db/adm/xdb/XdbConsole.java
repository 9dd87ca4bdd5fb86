/*
 * Ties `ConsoleBrowser` to the xdb settings and the xdbdb target. `start` runs once before any
 * test, and each `login` then returns a new session logged in as system. Tests also reuse `TARGET`
 * to build delete URLs by hand.
 */
package oracle.sysman.db.adm.xdb;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/xdb (target xdbdb, H2 with the
 * repository of xdb.sql), a browser session on it logged in to the target.
 */
public class XdbConsole extends ConsoleBrowser
{
  static final String TARGET = "target=xdbdb&type=oracle_database";

  private XdbConsole()
  {
    // The settings name and the target query are passed to `ConsoleBrowser`.
    super("xdb", TARGET);
  }

  /** Starts the console once for all the test classes (its database lives as long as the JVM). */
  static void start() throws Exception
  {
    // the pages log each refused statement as an error; the tests check them on the pages
    org.apache.log4j.Logger.getLogger("em.xdb").setLevel(org.apache.log4j.Level.OFF);
    // The logger is silenced before the console starts, so refused statements are not logged as
    // errors during the tests.
    start("xdb");
  }

  /** A new browser session, logged in to the target. */
  static XdbConsole login() throws Exception
  {
    // A new instance each call, so every login is a separate session.
    return new XdbConsole().loginAs("system", "manager", "NORMAL");
  }
}
