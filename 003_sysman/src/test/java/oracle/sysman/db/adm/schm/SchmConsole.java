/*
 * Gives the schm tests one console on the schmdb target: start brings it up once, database opens a
 * direct H2 connection for checks, and login returns a fresh session.
 */
package oracle.sysman.db.adm.schm;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/schm (target schmdb, H2 with the rows
 * of schm.sql), and a browser session on it logged in to the target.
 */
class SchmConsole extends ConsoleBrowser
{
  /**
   * Query string naming the target, handed to ConsoleBrowser together with the settings name schm.
   */
  static final String TARGET = "target=schmdb&type=oracle_database";

  private SchmConsole()
  {
    super("schm", TARGET);
  }

  /** Starts the console once for all the test classes (its database lives as long as the JVM). */
  static void start() throws Exception
  {
    start("schm");
  }

  /** The target database, as the test sees it. */
  static Connection database() throws Exception
  {
    // NON_KEYWORDS=VALUE is an H2 setting that lets VALUE be used as a plain identifier.
    return h2("schmdb;NON_KEYWORDS=VALUE", "system", "manager");
  }

  /** A new browser session, logged in to the target. */
  static SchmConsole login() throws Exception
  {
    return new SchmConsole().loginAs("system", "manager", "NORMAL");
  }
}
