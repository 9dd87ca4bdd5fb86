/*
 * Starts, once per JVM, the cluster console that all the rac tests share, and gives each test
 * browser sessions on it. start() copies the host directory and points its targets.properties at
 * the in-memory database orcl. It then builds the home rac from links to the main home plus a
 * console.properties with the cluster's settings appended, starts the console, loads the
 * repository and database rows, and starts the agent. The static s_host marks that start has run.
 * hostFile, hostPath and lastScript read what the agent left on that host and in its list of
 * remote operations. finish drives a page's background step to its end by polling.
 */
package oracle.sysman.db.rac;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

import agent.AgentMain;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

/**
 * The console started on the main home with a cluster of the user's own: the cluster database's
 * SIDs in the settings (rac/cluster.properties: targets racdb, racdb1 and racdb2 of orcl's
 * database), the repository rows of rac/cluster.sql (the cluster crs, its cluster database racdb
 * and the instances), the database rows of rac/clusterdb.sql in orcl; the agent of its
 * hosts over a copy of rac/host (the cluster's state in crs/, the conversion tool; it reads the
 * cluster database from orcl through targets.properties), and a browser session.
 */
public class RacConsole extends ConsoleBrowser
{
  /**
   * The default target: the cluster database racdb, in the form the session's target argument
   * takes.
   */
  public static final String TARGET = "target=racdb&type=rac_database";
  /** The console home of the cluster's tests: the main home with the cluster's settings. */
  private static final String HOME = "rac";

  /**
   * The agent's copied host directory. It stays null until start has run, so hostFile and hostPath
   * can be called only after start.
   */
  private static Path s_host;

  /** A browser session on the cluster database's pages. */
  public RacConsole()
  {
    this(TARGET);
  }

  /** A browser session on the pages of the target given (target=...&type=...). */
  public RacConsole(String target)
  {
    super(HOME, target);
  }

  /** A new browser session on the cluster database, logged in to it. */
  public static RacConsole login() throws Exception
  {
    return new RacConsole().loginAs("system", "manager", "NORMAL");
  }

  /**
   * Starts the console, the cluster's rows and the agent once for all the test classes: the main
   * home with the cluster's SIDs appended to its settings as a user appends them.
   */
  public static synchronized void start() throws Exception
  {
    // Any later call, from this class or another, finds the copy already made and leaves the
    // running console and agent as they are.
    if (s_host != null)
      return;
    s_host = copy("/rac/host");
    // A named in-memory H2 database: DB_CLOSE_DELAY=-1 keeps it alive after the last connection
    // closes, and NON_KEYWORDS=VALUE allows VALUE as a column name, as in
    // gv$segment_statistics.value.
    String orcl = "jdbc:h2:mem:orcl;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
    // Written before the agent is started at the end, since the agent reads the cluster database's
    // connection from this file.
    Files.write(s_host.resolve("targets.properties"),
                ("target.racdb.url=" + orcl + "\ntarget.racdb.user=system\ntarget.racdb.password=manager\n").getBytes("UTF-8"));
    // the home rac: the main home's settings files and web application, and its console.properties
    // with the cluster's SIDs appended (rac/cluster.properties)
    Path main = resource("/sysman");
    // The home's config directory lies in the resource tree on disk, so links and files made here
    // outlive the run.
    Path config = resource("/rac").resolve("sysman/config");
    Files.createDirectories(config);
    // Every config file except console.properties is linked to the main home, which keeps the two
    // homes' other settings identical.
    for (Path p : (Iterable<Path>) Files.list(main.resolve("config"))::iterator)
      if (!p.endsWith("console.properties"))
        link(config.resolve(p.getFileName()), p);
    link(config.resolveSibling("webapps"), main.resolve("webapps"));
    // The plain write truncates the file first, so a new run starts from the main home's settings
    // and does not pile up copies of cluster.properties; the append that follows must stay after
    // it.
    Files.write(config.resolve("console.properties"), Files.readAllBytes(main.resolve("config/console.properties")));
    Files.write(config.resolve("console.properties"), Files.readAllBytes(resource("/rac/cluster.properties")),
                StandardOpenOption.APPEND);
    System.setProperty("console.port", "0");
    // The console starts before the row scripts are run, and those scripts run against the
    // repository and orcl.
    start(HOME);
    MainHomeConsole.repositoryRows("runscript from 'classpath:/rac/cluster.sql'");
    MainHomeConsole.rows("runscript from 'classpath:/rac/clusterdb.sql'");
    // The agent starts last, over the copied host, once orcl holds the cluster database's rows.
    agent(s_host, "emrep");
  }

  private static Path resource(String name) throws Exception
  {
    // The resource must resolve to a directory or file on the file system, because the result is
    // used as a path to write into and link from.
    return Paths.get(RacConsole.class.getResource(name).toURI());
  }

  /** Links the path to the target, unless an earlier start did. */
  private static void link(Path path, Path target) throws Exception
  {
    // NOFOLLOW_LINKS makes an existing link count as present even when its target is missing, so a
    // rerun never tries to create it a second time.
    if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS))
      Files.createSymbolicLink(path, target);
  }

  /** A host file of the cluster, as the agent's host has it now. */
  public static String hostFile(String path) throws Exception
  {
    return new String(Files.readAllBytes(s_host.resolve(path)), "UTF-8");
  }

  /** The path of a host file of the cluster, as the agent's host has it. */
  public static Path hostPath(String path)
  {
    return s_host.resolve(path);
  }

  /** The script of the agent's last remote operation that calls the function. */
  public static String lastScript(String function)
  {
    // Each remote operation is a String[] whose element 1 is the script. Walking from the end
    // finds the newest matching operation first.
    List ops = AgentMain.getRemoteOps();
    for (int i = ops.size() - 1; i >= 0; i--)
    {
      String script = ((String[]) ops.get(i))[1];
      // Two call forms are accepted: "exit(f(" and "$errCode=f(".
      if (script.contains("exit(" + function + "(") || script.contains("$errCode=" + function + "("))
        return script.substring(script.lastIndexOf("$ENV{ORACLE_HOME}"));
    }
    // Null when no recorded operation calls the function.
    return null;
  }

  /**
   * Waits for the background step the page started (its processId) and ends it on the page
   * (endProcess): the page that follows, after the redirect it answers.
   */
  public String finish(String path, String page, String processingPage) throws Exception
  {
    // For a page holding "\nprocessId = 42\n", at points just past the first newline. The
    // substring then starts after "processId = " and ends at the next newline, which gives "42".
    int at = page.indexOf("\nprocessId = ") + 1;
    String id = page.substring(at + "processId = ".length(), page.indexOf('\n', at)).trim();
    String refresh = "event=refresh&processId=" + id + "&pageName=" + processingPage;
    // Polls at most 100 times, 100 ms apart, for about 10 seconds, while the answer is still the
    // processing page. After that it ends the process whether or not the step has finished.
    for (int i = 0; i < 100 && post(path, refresh).contains("page: " + processingPage); i++)
      Thread.sleep(100);
    String next = post(path, "event=endProcess&processId=" + id);
    // A null answer from post is a redirect, so the page is taken from follow().
    return (next == null) ? follow() : next;
  }
}
