/*
 * Gives the performance tests their console on the perf settings. login calls start first, so a
 * test may log in without starting the console itself, and it returns a browser session on perfdb.
 * database and run reach the target's H2 database directly, so a test can put in its own rows
 * before it asks for a page.
 */
package oracle.sysman.db.adm.inst;

import java.sql.Connection;
import java.sql.Statement;

import console.ConsoleMain;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/perf (target perfdb, H2 with the
 * rows of perf.sql), and a browser session on it logged in to the target.
 */
public class PerfConsole extends ConsoleBrowser
{
  static final String TARGET = "target=perfdb&type=oracle_database";

  private PerfConsole()
  {
    super("perf", TARGET);
  }

  /** Starts the console once for all the test classes (its databases live as long as the JVM). */
  static ConsoleMain start() throws Exception
  {
    return start("perf");
  }

  /** The target database, as the test sees it. */
  static Connection database() throws Exception
  {
    return h2("perfdb;NON_KEYWORDS=VALUE", "system", "manager");
  }

  /** Runs the statements on the target database. */
  static void run(String... sql) throws Exception
  {
    Connection conn = database();
    Statement stmt = conn.createStatement();
    for (String s : sql)
      stmt.execute(s);
    conn.close();
  }

  /** A new browser session, logged in to the target. */
  static PerfConsole login() throws Exception
  {
    start();
    return new PerfConsole().loginAs("system", "manager", "NORMAL");
  }
}
