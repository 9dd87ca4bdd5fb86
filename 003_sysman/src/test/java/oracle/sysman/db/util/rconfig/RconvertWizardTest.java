/*
 * Drives the cluster conversion wizard from start to finish against the main home console and its
 * repository. Class setup seeds a three-host cluster, an agent property and the database's home
 * into the repository, then makes orcl look like a single-instance database. It also starts an
 * agent on a copied host tree and points user.dir at a fresh temporary folder. The single test
 * walks the wizard's pages in order, each step posting the previous page's fields. It then reads
 * the submitted job's XML to check that the chosen listener port, instance prefix, database area
 * and cluster name reached it; teardown puts user.dir back.
 */
package oracle.sysman.db.util.rconfig;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The wizard that converts the main home's database orcl to a cluster database, through the
 * console: its host localhost is one of the cluster crs of localhost, node2 and node3 (rows of the
 * test), the check runs the cluster conversion tool of the database's home on the host (the test
 * host's stand-in tool), and the wizard ends by submitting its job to the job system.
 */
public class RconvertWizardTest
{
  /**
   * Holds the user.dir value in place before setup replaced it, so restore can put it back after
   * all tests of the class.
   */
  private static String s_userDir;

  @BeforeClass
  public static void start() throws Exception
  {
    // Brings up the console first; everything below seeds data that the wizard reads when the test
    // runs.
    MainHomeConsole.start();
    Path host = ConsoleBrowser.copy("/rac/host");
    Path home = host.resolve("u01/app/db");
    // Makes the home's rconfig executable (rwxr-xr-x) because the wizard's host check runs it from
    // the home, and a copied file need not keep its mode.
    Files.setPosixFilePermissions(home.resolve("bin/rconfig"), PosixFilePermissions.fromString("rwxr-xr-x"));
    String m = "insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, "
               + "member_target_name, member_target_type, member_target_guid) values ";
    // All three memberships share the composite guid of crs, so localhost's cluster is found with
    // localhost, node2 and node3 as its members. The last two rows describe localhost's agent on
    // port 3872 and its Version property.
    MainHomeConsole.repositoryRows(m + "('crs', 'cluster', hextoraw('C1'), 'localhost', 'host', hextoraw('D1'))",
                                   m + "('crs', 'cluster', hextoraw('C1'), 'node2', 'host', hextoraw('D2'))",
                                   m + "('crs', 'cluster', hextoraw('C1'), 'node3', 'host', hextoraw('D3'))",
                                   "insert into mgmt_targets (target_name, target_type, target_guid) values ('localhost:3872', 'oracle_emd', hextoraw('E1'))",
                                   "insert into mgmt_target_properties values (hextoraw('E1'), 'Version', '10.2.0.1.0')");
    // The home path is the copied tree's absolute location, known only at run time, so it goes in
    // as a bound parameter on a direct repository connection.
    Connection rep = ConsoleBrowser.h2("emrep", "sysman", "sysman");
    ConsoleBrowser.update(rep, "insert into mgmt_target_properties values ((select target_guid from mgmt_targets where target_name = 'orcl'), "
                          + "'OracleHome', ?)", home.toString());
    rep.close();
    // a single-instance database on file storage with a recovery area
    MainHomeConsole.rows("insert into v$database (name, database_role) values ('ORCL', 'PRIMARY')",
                         "insert into v$parameter (name, value) values ('cluster_database', 'FALSE')",
                         "insert into v$parameter (name, value) values ('db_recovery_file_dest', '/u02/flash_recovery_area')",
                         "insert into v$datafile (name) values ('/u02/oradata/orcl/system01.dbf')");
    ConsoleBrowser.agent(host, "emrep");
    // the wizard keeps the key of the passwords it encrypts in the working folder
    s_userDir = System.getProperty("user.dir");
    // A new temporary folder per run keeps the key file written by the wizard out of the build's
    // working folder.
    System.setProperty("user.dir", Files.createTempDirectory("rconfigkeys").toString());
  }

  @AfterClass
  public static void restore()
  {
    System.setProperty("user.dir", s_userDir);
  }

  @Test
  public void convertToClusterDatabaseWithANewListenerOnSharedStorage() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    String path = "database/rconfig/rconvert";
    browser.get(path, "event=start");
    // Step 2 posts the host credentials; the returned host list shows each cluster node with its
    // check result.
    String page = ClusterWizardsTest.next(browser, path, 2, ClusterWizardsTest.CREDS);
    assertTrue(page, page.contains("- localhost | Yes") && page.contains("- node3 | Yes"));
    // Selects the first two of the three listed hosts (indexes 0 and 1), leaving node3 out, and
    // moves on to the options page.
    page = ClusterWizardsTest.next(browser, path, 3, "&hostListUI:length=3&hostListUI:selected=0&hostListUI:selected=1");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigOptions.jsp"));
    assertTrue(page, page.contains("lsnrExistTip = The cluster's listener runs on port "));

    // a new listener needs its port
    page = browser.post(path, ClusterWizardsTest.NEXT + "4&lsnrType=new&listenerPort=&instancePrefix=orcl");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigOptions.jsp"));
    assertTrue(page, page.contains("Enter the port of the new listener."));

    page = ClusterWizardsTest.next(browser, path, 4, "&lsnrType=new&listenerPort=1600&instancePrefix=orcl");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigSharedStorage.jsp"));
    page = ClusterWizardsTest.next(browser, path, 5, "&dbAreaType=new&databaseArea=/u03/oradata");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigReview.jsp"));
    // The submit's page is not checked; the job it writes is read back below by its type.
    browser.post(path, "event=submitJob&pageName=database/rconfig/rconfigReview.jsp");
    // job returns the submitted job's XML, whose elements carry the namespace prefix n.
    String job = ClusterWizardsTest.job("ConvertToClusterDB");
    assertTrue(job, job.contains("<n:Listener port=\"1600\"/>"));
    assertTrue(job, job.contains("<n:InstancePrefix>orcl</n:InstancePrefix>"));
    assertTrue(job, job.contains("<n:TargetDatabaseArea>/u03/oradata</n:TargetDatabaseArea>"));
    assertTrue(job, job.contains("<n:ClusterName>crs</n:ClusterName>"));
  }
}
