package oracle.sysman.db.util.rconfig;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.sysman.db.util.UtilConsole;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J174-J176: the cluster database wizards through the console. Each check runs the cluster
 * conversion tool of the database's home on the host (the test host's stand-in tool answers
 * for its cluster crs of localhost, node2 and node3, where the cluster database racdb has the
 * instances racdb1 and racdb2), and each wizard ends by submitting its job to the job system.
 */
public class ClusterWizardsTest
{
  private static final String RAC = "target=racdb&type=oracle_database";
  private static final String NEXT = "event=goto&source=tableNav&value=";
  private static final String CREDS = "&hostUserName=oracle&hostSecretPassword=welcome1";

  private static String s_userDir;

  @BeforeClass
  public static void start() throws Exception
  {
    UtilConsole.start();
    String home = UtilConsole.hostPath("/u01/app/db");
    Files.setPosixFilePermissions(new File(home, "bin/rconfig").toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
    Connection rep = UtilConsole.repository();
    PreparedStatement stmt = rep.prepareStatement("insert into mgmt_target_properties select target_guid, 'OracleHome', ? "
                                                  + "from mgmt_targets where target_name in ('racdb', 'utildb') "
                                                  + "and target_type = 'oracle_database'");
    stmt.setString(1, home);
    stmt.executeUpdate();
    rep.close();
    // the wizards keep the key of the passwords they encrypt in the working folder
    s_userDir = System.getProperty("user.dir");
    System.setProperty("user.dir", Files.createTempDirectory("rconfigkeys").toString());
  }

  @AfterClass
  public static void restore()
  {
    System.setProperty("user.dir", s_userDir);
  }

  /** The job of the type the wizard submitted: name, target and the request it runs. */
  private static String job(String type) throws Exception
  {
    Connection rep = UtilConsole.repository();
    PreparedStatement stmt = rep.prepareStatement(
      "select j.job_name, t.target_name, p.parameter_value from mgmt_job j, mgmt_job_target t, mgmt_job_parameter p "
      + "where j.job_type = ? and t.job_id = j.job_id and p.job_id = j.job_id and p.parameter_name = 'rconfig_xml'");
    stmt.setString(1, type);
    ResultSet rs = stmt.executeQuery();
    String job = rs.next() ? rs.getString(1) + " | " + rs.getString(2) + " | " + rs.getString(3) : null;
    rep.close();
    return job;
  }

  /** Next from the wizard page: the check runs, and the wizard goes on to the page after it. */
  private static String next(UtilConsole browser, String path, int step, String form) throws Exception
  {
    assertNull(browser.post(path, NEXT + step + form));
    return browser.follow();
  }

  @Test
  public void addInstanceOnTheHostWithTheSoftware() throws Exception
  {
    UtilConsole browser = UtilConsole.login(RAC);
    String path = "database/rconfig/addinstance";
    assertTrue(browser.get(path, "event=start").startsWith("page: database/rconfig/rconfigCredentials.jsp"));
    String page = next(browser, path, 2, CREDS);
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigHostList.jsp"));
    assertTrue(page, page.contains("- node3 |"));
    assertTrue(UtilConsole.lastScript().contains("<n:AddInstanceToRAC><n:LocalNodeCheck>"));

    page = next(browser, path, 3, "&hostListUI:length=1&hostListUI:selected=0");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigReview.jsp"));
    page = browser.post(path, "event=submitJob&pageName=database/rconfig/rconfigReview.jsp");
    assertTrue(page, page.contains("viewJobMsg = View Job"));
    String job = job("AddInstance");
    assertTrue(job, job.startsWith("ADDINSTANCE_racdb_"));
    assertTrue(job, job.contains("<n:AddInstanceToRAC><n:AddInstance>"));
    assertTrue(job, job.contains("<n:Node instance=\"RACDB3\" name=\"node3\"/>"));
  }

  /** The delete-instance wizard, deleting the instance of the second node: the page it ends on. */
  private static String deleteSecondInstance() throws Exception
  {
    UtilConsole browser = UtilConsole.login(RAC);
    String path = "database/rconfig/deleteinstance";
    browser.get(path, "event=start");
    String page = next(browser, path, 2, CREDS);
    assertTrue(page, page.contains("- racdb1 | localhost"));
    assertTrue(page, page.contains("- racdb2 | node2"));
    page = next(browser, path, 3, "&hostListUI:length=2&hostListUI:selected=1");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigReview.jsp"));
    return browser.post(path, "event=submitJob&pageName=database/rconfig/rconfigReview.jsp");
  }

  @Test
  public void deleteInstanceOfTheSecondNode() throws Exception
  {
    deleteSecondInstance();
    String job = job("DeleteInstance");
    assertTrue(job, job.contains(" | racdb | "));
    assertTrue(job, job.contains("<n:Node instance=\"racdb2\" name=\"node2\"/>"));
  }

  /** The agent of the cluster database monitors none of its instances: the job stays on the cluster database. */
  @Test
  public void deleteInstanceWhenTheClusterAgentMonitorsNoInstance() throws Exception
  {
    Connection rep = UtilConsole.repository();
    UtilConsole.update(rep, "update mgmt_targets set emd_url = ? where target_name like 'racdb_racdb%'", "https://node2:3872/emd/main/");
    try
    {
      String page = deleteSecondInstance();
      assertTrue(page, page.contains("viewJobMsg = View Job"));
    }
    finally
    {
      UtilConsole.update(rep, "update mgmt_targets set emd_url = (select emd_url from mgmt_targets where target_name = 'racdb'"
                              + " and target_type = 'rac_database')"
                              + " where target_name like 'racdb_racdb%'");
      rep.close();
    }
  }

  @Test
  public void convertToClusterDatabaseWithANewListenerOnSharedStorage() throws Exception
  {
    UtilConsole browser = UtilConsole.login();
    String path = "database/rconfig/rconvert";
    browser.get(path, "event=start");
    String page = next(browser, path, 2, CREDS);
    assertTrue(page, page.contains("- localhost | Yes") && page.contains("- node3 | Yes"));
    page = next(browser, path, 3, "&hostListUI:length=3&hostListUI:selected=0&hostListUI:selected=1");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigOptions.jsp"));

    // a new listener needs its port
    page = browser.post(path, NEXT + "4&lsnrType=new&listenerPort=&instancePrefix=util");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigOptions.jsp"));
    assertTrue(page, page.contains("Enter the port of the new listener."));

    page = next(browser, path, 4, "&lsnrType=new&listenerPort=1600&instancePrefix=util");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigSharedStorage.jsp"));
    page = next(browser, path, 5, "&dbAreaType=new&databaseArea=/u03/oradata");
    assertTrue(page, page.startsWith("page: database/rconfig/rconfigReview.jsp"));
    browser.post(path, "event=submitJob&pageName=database/rconfig/rconfigReview.jsp");
    String job = job("ConvertToClusterDB");
    assertTrue(job, job.contains("<n:Listener port=\"1600\"/>"));
    assertTrue(job, job.contains("<n:InstancePrefix>util</n:InstancePrefix>"));
    assertTrue(job, job.contains("<n:TargetDatabaseArea>/u03/oradata</n:TargetDatabaseArea>"));
    assertTrue(job, job.contains("<n:ClusterName>crs</n:ClusterName>"));
  }
}
