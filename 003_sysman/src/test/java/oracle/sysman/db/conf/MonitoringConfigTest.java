/*
 * Drives the storage instance's monitoring configuration page through an OsmConsole browser: the
 * edit view, three connection tests, then an apply. The result of the apply is read back from the
 * repository tables over plain JDBC. The connection tests move from a mismatched confirmation,
 * reported on the Confirm Password field, to a wrong password reported as a connection failure,
 * and then to the right pair.
 */
package oracle.sysman.db.conf;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import oracle.sysman.db.adm.osm.OsmConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitoring configuration of the storage instance target asm through the console start: the
 * password of the monitoring user is typed twice, tested by connecting to the instance (H2, user
 * sys) and kept in the console's repository.
 */
public class MonitoringConfigTest
{
  private static final String PAGE = "database/conf/asmConfig";

  @BeforeClass
  public static void start() throws Exception
  {
    // Starts the console and the instance once for the class; the single test uses that shared
    // setup.
    OsmConsole.start();
  }

  @Test
  public void monitoringPasswordTestedByConnectingThenSaved() throws Exception
  {
    OsmConsole b = OsmConsole.browser();
    String page = b.get(PAGE, "event=edit");
    assertContains(page, "header = Monitoring Configuration: asm");
    assertContains(page, "monitorUserName = SYS");

    // The two fields differ in one letter, so only the confirmation check can fail here.
    page = b.post(PAGE, "event=testConnection&monitorUserPassword=asmpw&confirmMonitorUserPassword=asmpx");
    assertContains(page, "Confirm Password = The passwords do not match.");
    page = b.post(PAGE, "event=testConnection&monitorUserPassword=wrong&confirmMonitorUserPassword=wrong");
    assertContains(page, "Connection Failure = The connection test failed: Wrong user name or password");
    page = b.post(PAGE, "event=testConnection&monitorUserPassword=asmpw&confirmMonitorUserPassword=asmpw");
    assertContains(page, "mainText = The connection test succeeded.");

    // Apply sends the same matching pair; what is checked is the value the repository kept, not
    // just the message.
    page = b.post(PAGE, "event=apply&monitorUserPassword=asmpw&confirmMonitorUserPassword=asmpw");
    assertContains(page, "mainText = The monitoring configuration of asm has been saved.");
    Connection rep = OsmConsole.repository();
    // Joins the target's properties to mgmt_targets by target_guid to reach the password property
    // of the target named asm. A first row must exist, and it must hold the password exactly as
    // typed.
    ResultSet rs = rep.createStatement().executeQuery(
      "select p.property_value from mgmt_target_properties p, mgmt_targets t where t.target_name = 'asm' "
      + "and p.target_guid = t.target_guid and p.property_name = 'password'");
    assertTrue(rs.next());
    assertEquals("asmpw", rs.getString(1));
    rep.close();
  }
}
