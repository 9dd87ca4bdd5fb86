/*
 * Sets up the shared console for the streams tests. start() brings up the console on the "streams"
 * settings, with strmdb as an H2 database and a host agent, once per JVM. login() opens a new
 * browser session logged in to strmdb. database() and repository() give tests direct JDBC access
 * to check rows the pages wrote. Every session sends the target parameters in TARGET with its
 * requests.
 */
package oracle.sysman.db.adm.dist.streams;

import java.nio.file.Files;
import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started once on the settings of src/test/resources/streams (database target strmdb,
 * H2 with the rows of streams.sql; the second database dstdb), and a browser session on it logged in
 * to the target.
 */
public class StreamsConsole extends ConsoleBrowser
{
  /**
   * Query parameters that choose the strmdb database target; they are passed to every session
   * through the constructor.
   */
  public static final String TARGET = "target=strmdb&type=oracle_database";

  /**
   * Static flag that lets all test classes share a single console start.
   */
  private static boolean s_started;

  private StreamsConsole()
  {
    super("streams", TARGET);
  }

  /** Starts the console for all the test classes; its databases live as long as the JVM. */
  public static synchronized void start() throws Exception
  {
    // The method is synchronized, so classes that start at the same time still start the console
    // once. The flag is set before the start, so a start that throws is not retried by later
    // calls.
    if (s_started)
      return;
    s_started = true;
    start("streams");
    // the agent of the databases' host (an empty folder), which checks the host credentials
    agent(Files.createTempDirectory("strmhost"), "emrep_strm");
  }

  /** The target database strmdb, as the test sees it. */
  public static Connection database() throws Exception
  {
    // NON_KEYWORDS=VALUE is the H2 setting that lets VALUE be used as a plain identifier.
    return h2("strmdb;NON_KEYWORDS=VALUE", "system", "manager");
  }

  /** The console's repository, as the test sees it. */
  public static Connection repository() throws Exception
  {
    return h2("emrep_strm", "sysman", "sysman");
  }

  /** A new browser session, logged in to strmdb as SYSTEM. */
  public static StreamsConsole login() throws Exception
  {
    // Each call builds a new session, so what one test chooses in the pages does not carry into
    // another.
    return new StreamsConsole().loginAs("system", "manager", "NORMAL");
  }
}
