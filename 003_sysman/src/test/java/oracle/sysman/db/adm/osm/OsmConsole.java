package oracle.sysman.db.adm.osm;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started once on the settings of src/test/resources/osm (storage instance target asm,
 * H2 with the rows of asm.sql), and a browser session on it logged in to the target.
 */
public class OsmConsole extends ConsoleBrowser
{
  public static final String TARGET = "target=asm&type=osm_instance";

  private OsmConsole()
  {
    super("osm", TARGET);
  }

  /** Starts the console for all the test classes; its databases live as long as the JVM. */
  public static void start() throws Exception
  {
    start("osm");
  }

  /** The console's repository, as the test sees it. */
  public static Connection repository() throws Exception
  {
    return h2("emrep_osm", "sysman", "sysman");
  }

  /** A new browser session, without a login to the target. */
  public static OsmConsole browser()
  {
    return new OsmConsole();
  }

  /** A new browser session, logged in to the storage instance as SYS. */
  public static OsmConsole login() throws Exception
  {
    return new OsmConsole().loginAs("sys", "asmpw", "SYSDBA");
  }
}
