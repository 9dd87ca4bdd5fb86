/*
 * Runs the tests against the program's own home "." and its target orcl. start sets console.port
 * before the one console start. database and repositoryRows open in-memory H2 databases, which
 * keep their rows between connections in this JVM. login makes sessions, because the constructor
 * is private.
 */
package oracle.sysman.db.adm;

import java.sql.Connection;
import java.sql.Statement;

/**
 * The console started on the program's own home (src/main/resources: its repository.sql and the
 * rows of orcl.sql, on the database stand-in's dictionary) on a free port, the rows a test adds to
 * the target orcl, and a browser session logged in to it.
 */
public class MainHomeConsole extends ConsoleBrowser
{
  public static final String TARGET = "target=orcl&type=oracle_database";

  /**
   * Private: sessions are made only by login, always logged in.
   */
  private MainHomeConsole()
  {
    super(".", TARGET);
  }

  /** Starts the console on the main home (the classes folder holds it) once for the JVM. */
  public static void start() throws Exception
  {
    // Set before start, because later calls reuse the console already started.
    System.setProperty("console.port", "0");
    start(".");
  }

  /** The target database orcl, as the test sees it. */
  public static Connection database() throws Exception
  {
    // NON_KEYWORDS=VALUE lets H2 accept VALUE as a plain identifier.
    return h2("orcl;NON_KEYWORDS=VALUE", "system", "manager");
  }

  /** Runs the statements (the test's own rows) on orcl. */
  public static void rows(String... sql) throws Exception
  {
    run(database(), sql);
  }

  /** Runs the statements (the test's own rows) on the console's repository. */
  public static void repositoryRows(String... sql) throws Exception
  {
    run(h2("emrep;NON_KEYWORDS=VALUE", "sysman", "sysman"), sql);
  }

  /**
   * The strings run in order on one statement, and the connection is closed after the last one.
   */
  private static void run(Connection conn, String[] sql) throws Exception
  {
    Statement stmt = conn.createStatement();
    for (String s : sql)
      stmt.execute(s);
    conn.close();
  }

  /** A new browser session, logged in to orcl. */
  public static MainHomeConsole login() throws Exception
  {
    // loginAs asserts the redirect, so a failed login fails the calling test here.
    return new MainHomeConsole().loginAs("system", "manager", "NORMAL");
  }
}
