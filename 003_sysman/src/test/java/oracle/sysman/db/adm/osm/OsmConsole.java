/*
 * Gives the storage instance tests their console and browser sessions. Each session is a
 * ConsoleBrowser bound to the target asm of type osm_instance. It works either on the console home
 * named osm, or on the main home '.', which startMainHome prepares. startMainHome loads the
 * instance's rows into an in-memory H2 database, registers it under the name asm, and records the
 * target with its host, port and SID in the main home's repository. start or startMainHome must
 * run before a login, since the sessions only connect to a running console.
 */
package oracle.sysman.db.adm.osm;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.util.jdbc.ConnectionFactory;

/**
 * The console started once on the settings of src/test/resources/osm (storage instance target asm,
 * H2 with the rows of asm.sql), or on the main home with the storage instance asm of the user's
 * own, and a browser session on it logged in to the target.
 */
public class OsmConsole extends ConsoleBrowser
{
  /**
   * Query fragment that names the target; it is passed to every session and added to URLs built by
   * the tests.
   */
  public static final String TARGET = "target=asm&type=osm_instance";

  private OsmConsole(String home)
  {
    // The home picks which started console the session talks to; the target is the same for both.
    super(home, TARGET);
  }

  /** Starts the console for all the test classes; its databases live as long as the JVM. */
  public static void start() throws Exception
  {
    start("osm");
  }

  /**
   * Starts the console on the main home with the storage instance asm of the user's own: a database
   * of the stand-in with the rows of asm.sql, which the listener knows by its SID, recorded in the
   * repository on this host.
   */
  public static void startMainHome() throws Exception
  {
    MainHomeConsole.start();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
    // the rows loaded below outlive asm.close().
    String url = "jdbc:h2:mem:asm;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
    Connection asm = h2("asm;NON_KEYWORDS=VALUE", "sys", "asmpw");
    // Runs dictionary.sql before asm.sql, each as a script read from the classpath into the same
    // database.
    update(asm, "runscript from 'classpath:/dbstandin/dictionary.sql'");
    update(asm, "runscript from 'classpath:/osm/sysman/config/asm.sql'");
    asm.close();
    // Registered under asm, the same value recorded as the target's SID below.
    ConnectionFactory.registerDatabase("asm", url, "sys", "asmpw");
    // The guid a1 ties the three property rows to the target row, giving its machine, port and
    // SID.
    MainHomeConsole.repositoryRows("insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('asm', 'osm_instance', 'a1', 'localhost')",
                                   "insert into mgmt_target_properties values ('a1', 'MachineName', 'localhost')",
                                   "insert into mgmt_target_properties values ('a1', 'Port', '1521')",
                                   "insert into mgmt_target_properties values ('a1', 'SID', 'asm')");
  }

  /** The console's repository, as the test sees it. */
  public static Connection repository() throws Exception
  {
    // Opens the repository of the osm console as a separate connection; the caller closes it.
    return h2("emrep_osm", "sysman", "sysman");
  }

  /** A new browser session, without a login to the target. */
  public static OsmConsole browser()
  {
    return new OsmConsole("osm");
  }

  /** A new browser session, logged in to the storage instance as SYS. */
  public static OsmConsole login() throws Exception
  {
    return new OsmConsole("osm").loginAs("sys", "asmpw", "SYSDBA");
  }

  /** A new browser session on the main home, logged in to the storage instance as SYS. */
  public static OsmConsole loginMainHome() throws Exception
  {
    // Same login as login(), but on the main home '.' that startMainHome prepares rather than on
    // the osm home.
    return new OsmConsole(".").loginAs("sys", "asmpw", "SYSDBA");
  }
}
