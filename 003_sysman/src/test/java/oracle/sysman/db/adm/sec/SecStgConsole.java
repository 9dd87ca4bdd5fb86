/*
 * Gives the sec tests one console on the secdb target, direct H2 connections to that target and to
 * the console's repository, and logged-in browser sessions. locationParam reads the redirect
 * stored in the inherited location field, which tests use after a post that answers null.
 */
package oracle.sysman.db.adm.sec;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/secstg (target secdb, H2 with the rows
 * of secstg.sql), and a browser session on it logged in to the target.
 */
public class SecStgConsole extends ConsoleBrowser
{
  /**
   * Query string naming the target, handed to ConsoleBrowser together with the settings name
   * secstg.
   */
  public static final String TARGET = "target=secdb&type=oracle_database";

  private SecStgConsole()
  {
    super("secstg", TARGET);
  }

  /** Starts the console once for all the test classes (its database lives as long as the JVM). */
  public static void start() throws Exception
  {
    start("secstg");
  }

  /** The target database, as the test sees it. */
  public static Connection database() throws Exception
  {
    // NON_KEYWORDS lets VALUE and LIMIT be used as plain identifiers in H2.
    return h2("secdb;NON_KEYWORDS=VALUE,LIMIT", "system", "manager");
  }

  /** The console's repository, as the test sees it. */
  public static Connection repository() throws Exception
  {
    return h2("emrep_secstg", "sysman", "sysman");
  }

  /** The URL parameter of the last redirect, decoded; null when the redirect has none. */
  public String locationParam(String name) throws Exception
  {
    // Takes what follows the first ?, or an empty string when there is no redirect or no query,
    // e.g. ".../auditHome?event=showDefaultOptions" gives "event=showDefaultOptions".
    String query = (location == null || location.indexOf('?') < 0) ? "" : location.substring(location.indexOf('?') + 1);
    String[] pairs = query.split("&");
    // The first pair whose key equals name wins; the trailing = keeps name "event" from matching a
    // key such as "eventX". An empty query splits to one empty pair, which never matches, so the
    // result is null.
    for (int i = 0; i < pairs.length; i++)
      if (pairs[i].startsWith(name + "="))
        return java.net.URLDecoder.decode(pairs[i].substring(name.length() + 1), "UTF-8");
    return null;
  }

  /** A new browser session, logged in to the target. */
  public static SecStgConsole login() throws Exception
  {
    return new SecStgConsole().loginAs("system", "manager", "NORMAL");
  }
}
