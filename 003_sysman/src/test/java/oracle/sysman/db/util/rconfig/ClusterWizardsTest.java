/*
 * Runs the add-instance and delete-instance wizards of the cluster database racdb, each from the
 * maintenance page on a fresh session. start makes the home's rconfig executable, points the
 * OracleHome property of target A1 at the home in the host folder, and adds an agent target E1
 * that shares A1's agent URL. It also moves user.dir to a new temporary folder, which restore sets
 * back after the class. next posts a goto and follows the redirect it yields; job reads the
 * submitted request XML back from the repository.
 */
package oracle.sysman.db.util.rconfig;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import agent.AgentMain;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.db.rac.RacConsole;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The add-instance and delete-instance wizards of the main home's cluster database
 * racdb (RacConsole.start) through the console. Each check runs the cluster conversion
 * tool of the database's home on the host (the test host's stand-in tool answers for its cluster of
 * localhost, node2 and node3, where racdb has the instances racdb1 and racdb2), and each wizard
 * ends by submitting its job to the job system. Converting a database: RconvertWizardTest.
 */
public class ClusterWizardsTest
{
  static final String NEXT = "event=goto&source=tableNav&value=";
  static final String CREDS = "&hostUserName=oracle&hostSecretPassword=welcome1";

  private static String s_userDir;

  @BeforeClass
  public static void start() throws Exception
  {
    RacConsole.start();
    Path home = RacConsole.hostPath("u01/app/db");
    // rwxr-xr-x lets the host run the conversion tool from the home.
    Files.setPosixFilePermissions(home.resolve("bin/rconfig"), PosixFilePermissions.fromString("rwxr-xr-x"));
    Connection rep = ConsoleBrowser.h2("emrep", "sysman", "sysman");
    // Updates the existing OracleHome property of A1 so that it names the home's path on this
    // machine.
    ConsoleBrowser.update(rep, "update mgmt_target_properties set property_value = ? where target_guid = hextoraw('A1') "
                          + "and property_name = 'OracleHome'", home.toString());
    rep.close();
    // Adds a target named localhost:3872 of type oracle_emd, with guid E1 and version 10.2.0.1.0,
    // that copies A1's emd_url.
    MainHomeConsole.repositoryRows("insert into mgmt_targets (target_name, target_type, target_guid, emd_url) "
                                   + "select 'localhost:3872', 'oracle_emd', hextoraw('E1'), emd_url from mgmt_targets where target_guid = hextoraw('A1')",
                                   "insert into mgmt_target_properties values (hextoraw('E1'), 'Version', '10.2.0.1.0')");
    // the wizards keep the key of the passwords they encrypt in the working folder
    s_userDir = System.getProperty("user.dir");
    // Each run gets a new, empty folder for the keys, and the previous user.dir value is kept for
    // restore.
    System.setProperty("user.dir", Files.createTempDirectory("rconfigkeys").toString());
  }

  @AfterClass
  public static void restore()
  {
    // Sets user.dir back so that test classes run after this one see the original working folder.
    System.setProperty("user.dir", s_userDir);
  }

  /** The job of the type the wizard submitted: name, target and the request it runs. */
  static String job(String type) throws Exception
  {
    Connection rep = ConsoleBrowser.h2("emrep", "sysman", "sysman");
    PreparedStatement stmt = rep.prepareStatement(
      "select j.job_name, t.target_name, p.parameter_value from mgmt_job j, mgmt_job_target t, mgmt_job_parameter p "
      + "where j.job_type = ? and t.job_id = j.job_id and p.job_id = j.job_id and p.parameter_name = 'rconfig_xml'");
    stmt.setString(1, type);
    ResultSet rs = stmt.executeQuery();
    // Only the first matching row counts, and null is returned when no job of the type has an
    // rconfig_xml parameter; the name, target and XML are joined with ' | '.
    String job = rs.next() ? rs.getString(1) + " | " + rs.getString(2) + " | " + rs.getString(3) : null;
    rep.close();
    return job;
  }

  /** A session logged in to the cluster database, on its maintenance page (where the wizards start). */
  private static RacConsole maintenance() throws Exception
  {
    RacConsole browser = RacConsole.login();
    // Page 4 of the site map must land on softMaint, the maintenance page where the wizards start.
    assertTrue(browser.get("rac/racSitemap", "event=doLoad&pageNum=4").contains("page: /rac/softMaint\n"));
    return browser;
  }

  /** Next from the wizard page: the check runs, and the wizard goes on to the page after it. */
  static String next(ConsoleBrowser browser, String path, int step, String form) throws Exception
  {
    // A goto that passes its check answers with no page, so the post returns null, and follow then
    // fetches the page the wizard moved to.
    assertNull(browser.post(path, NEXT + step + form));
    return browser.follow();
  }

  @Test
  public void addInstanceOnTheHostWithTheSoftware() throws Exception
  {
    RacConsole browser = maintenance();
    String path = "database/rconfig/addinstance";
    assertTrue(browser.get(path, "event=start").startsWith("page: database/rconfig/rconfigCredentials.jsp"));
    String page = next(browser, path, 2, CREDS);
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigHostList.jsp"));
    assertTrue(page, page.contains("- node3 |"));
    List ops = AgentMain.getRemoteOps();
    // The last script the agent ran is the local-node check of the add-instance request.
    assertTrue(((String[]) ops.get(ops.size() - 1))[1].contains("<n:AddInstanceToRAC><n:LocalNodeCheck>"));

    // Selects row 0, the only listed host, node3.
    page = next(browser, path, 3, "&hostListUI:length=1&hostListUI:selected=0");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigReview.jsp"));
    page = browser.post(path, "event=submitJob&pageName=database/rconfig/rconfigReview.jsp");
    assertTrue(page, page.contains("viewJobMsg = View Job"));
    String job = job("AddInstance");
    // The job name begins with ADDINSTANCE_racdb_, and the check does not fix what follows.
    assertTrue(job, job.startsWith("ADDINSTANCE_racdb_"));
    assertTrue(job, job.contains("<n:AddInstanceToRAC><n:AddInstance>"));
    // The new instance is RACDB3 on node3, in upper case, unlike the existing racdb1 and racdb2.
    assertTrue(job, job.contains("<n:Node instance=\"RACDB3\" name=\"node3\"/>"));
  }

  /** The delete-instance wizard, deleting the instance of the second node: the page it ends on. */
  private static String deleteSecondInstance() throws Exception
  {
    RacConsole browser = maintenance();
    String path = "database/rconfig/deleteinstance";
    browser.get(path, "event=start");
    String page = next(browser, path, 2, CREDS);
    assertTrue(page, page.contains("- racdb1 | localhost"));
    assertTrue(page, page.contains("- racdb2 | node2"));
    // Of the two listed instances, row 1 is racdb2 on node2.
    page = next(browser, path, 3, "&hostListUI:length=2&hostListUI:selected=1");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigReview.jsp"));
    return browser.post(path, "event=submitJob&pageName=database/rconfig/rconfigReview.jsp");
  }

  @Test
  public void deleteInstanceOfTheSecondNode() throws Exception
  {
    deleteSecondInstance();
    String job = job("DeleteInstance");
    // The target sits between the ' | ' separators that job writes, so this checks that the job
    // runs against racdb itself.
    assertTrue(job, job.contains(" | racdb | "));
    assertTrue(job, job.contains("<n:Node instance=\"racdb2\" name=\"node2\"/>"));
  }

  /** The agent of the cluster database monitors none of its instances: the job stays on the cluster database. */
  @Test
  public void deleteInstanceWhenTheClusterAgentMonitorsNoInstance() throws Exception
  {
    Connection rep = ConsoleBrowser.h2("emrep", "sysman", "sysman");
    // Gives targets B1 and B2 an agent URL on node2, so the cluster's agent monitors neither
    // instance.
    ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = ? where target_guid in (hextoraw('B1'), hextoraw('B2'))", "https://node2:3872/emd/main/");
    try
    {
      String page = deleteSecondInstance();
      assertTrue(page, page.contains("viewJobMsg = View Job"));
    }
    finally
    {
      // Puts racdb's own agent URL back on both targets, even when the test fails, because the
      // other tests share this repository.
      ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = (select emd_url from mgmt_targets where target_name = 'racdb'"
                              + " and target_type = 'rac_database')"
                              + " where target_guid in (hextoraw('B1'), hextoraw('B2'))");
      rep.close();
    }
  }
}
