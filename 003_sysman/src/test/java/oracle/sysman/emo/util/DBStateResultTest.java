/*
 * Starts an agent over a temporary host folder that holds a cluster status file. It also creates
 * an open single-instance database, orcl, in H2, registered by name, and locates the console's
 * dbstate Perl script on the classpath. The tests call DBStateUtil with that script and the agent
 * URL. The agent records each remote operation, and lastScript() reads the text of the latest one
 * to check the variables the utility wrote into the script. The agent is stopped after all tests.
 */
package oracle.sysman.emo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import agent.AgentMain;

import oracle.sysman.emSDK.emd.comm.EMDClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A cluster database's state through srvctl, and the restart with SQL that the restore
 * point page asks for, run by the console's database state script on the host's agent (the
 * agent stand-in over the test's host folder).
 */
public class DBStateResultTest
{
  private static AgentMain s_agent;
  private static String s_perlPath;
  private static java.sql.Connection s_orcl;

  @BeforeClass
  public static void start() throws Exception
  {
    Path root = Files.createTempDirectory("dbstatehost");
    Path crs = Paths.get(DBStateResultTest.class.getResource("/rac/host/crs").toURI());
    Files.createDirectories(root.resolve("crs"));
    // Only racdb.status is copied under crs, so racdb is the only database with a cluster status;
    // asking for nodb is an error.
    Files.copy(crs.resolve("racdb.status"), root.resolve("crs/racdb.status"));
    // The host user and password given here are what the tests' host logins are checked against; a
    // different password is refused.
    s_agent = AgentMain.start(root.toFile(), 0, "oracle", "welcome1");
    // the single instance orcl, open, known to the host's SQL command-line tool by its SID
    String url = "jdbc:h2:mem:dbstate_orcl;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
    s_orcl = java.sql.DriverManager.getConnection(url, "sys", "pw");
    s_orcl.createStatement().execute("runscript from 'classpath:/dbstandin/dictionary.sql'");
    s_orcl.createStatement().execute("insert into v$instance (instance_name, status) values ('orcl', 'OPEN')");
    oracle.sysman.util.jdbc.ConnectionFactory.registerDatabase("orcl", url);
    // the console's own script, as the main web application ships it
    s_perlPath = new File(DBStateResultTest.class.getResource("/sysman/webapps/em/WEB-INF/perl/db/dbstate").toURI()).getPath();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    s_agent.stop();
  }

  private static String lastScript()
  {
    // Each remote operation is a String array whose second entry is the script text, and the last
    // entry belongs to the latest call.
    List ops = AgentMain.getRemoteOps();
    return ((String[]) ops.get(ops.size() - 1))[1];
  }

  private static DBStateResult state(String db, String hostPassword)
  {
    // The instance name is the database name followed by 1 (racdb1). The host password is the one
    // input the refusal test varies.
    return DBStateUtil.getDatabaseState(s_perlPath, "rac_database", s_agent.getURL(), "/u01/app/db", db + "1",
                                        db, "sys", "change_on_install", "SYSDBA", null, "oracle", hostPassword,
                                        null, true, "10.2", Locale.ENGLISH);
  }

  @Test
  public void clusterStateIsParsedFromSrvctlAndRestartRunsTheSqlMounted() throws Exception
  {
    DBStateResult r = state("racdb", "welcome1");
    assertFalse(r.getOutput(), r.hasErr());
    // The instance states come from srvctl output: racdb1 up, racdb2 down.
    assertEquals("{racdb1=true, racdb2=false}", r.getDBInfo().getInstanceStates().toString());
    // The script gets the database name and no instance list.
    assertTrue(lastScript(), lastScript().contains("$db_name = \"racdb\";\n$instance_list = undef;"));

    // as the restore point page restarts the database to create a guaranteed restore point
    r = DBStateUtil.doDatabaseRestart(s_perlPath, "oracle_database", EMDClient.createRemoteEMDClient(s_agent.getURL()),
                                      "/u01/app/db", "orcl", "orcl", "sys", "pw", "SYSDBA", null, "oracle", "welcome1",
                                      null, true, "immediate", null, "open",
                                      new String[] { "CREATE restore point BEFORE_UPGRADE guarantee flashback database" },
                                      "mount", true, false, true, Locale.ENGLISH);
    assertEquals(0, r.getExitVal());
    assertEquals("Connected.\nORACLE instance shut down.\nConnected.\nORACLE instance started.\n", r.getOutput());
    // The SQL ran at mount with no bounce after it, and the database was brought back to its
    // former state. v$instance therefore reads OPEN again, and the restore point exists with
    // guarantee YES.
    java.sql.ResultSet rs = s_orcl.createStatement().executeQuery("select name, guarantee_flashback_database, "
                                                                  + "(select status from v$instance) from v$restore_point");
    assertTrue(rs.next());
    assertEquals("BEFORE_UPGRADE YES OPEN", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
    assertTrue(lastScript(), lastScript().contains("$sql_run_state = \"mount\";\n$bounce_after_post_sql = 0;\n"
                                                   + "$restore_db_state = 1;\nexit(doDatabaseRestart());"));
  }

  @Test
  public void unknownDatabaseAndRefusedHostLoginAreErrors() throws Exception
  {
    DBStateResult r = state("nodb", "welcome1");
    // An unknown database sets error type 1. A wrong host password returns the host's login
    // refusal as the output.
    assertTrue(r.hasErr());
    assertEquals(1, r.getErrorType());
    r = state("racdb", "wrong");
    assertTrue(r.hasErr());
    assertEquals("The host did not accept the user name and password.", r.getOutput());
  }
}
