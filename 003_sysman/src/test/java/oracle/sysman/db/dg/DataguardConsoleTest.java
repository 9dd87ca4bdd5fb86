package oracle.sysman.db.dg;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import agent.AgentMain;

import oracle.sysman.db.adm.ConsoleBrowser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The standby configuration pages through the console start, on the primary prim and its
 * standbys stby (physical) and lstby (logical) that src/test/resources/dg puts in H2. The broker
 * requests and statements H2 cannot run come back as the database's refusal, which the pages
 * show with the request's text. A small agent on localhost answers the performance metrics.
 * The commands of the host run on the agent stand-in of the host.
 */
public class DataguardConsoleTest
{
  private static final String PRIM = "target=prim&type=oracle_database";

  private static Path s_host;

  private ConsoleBrowser m_browser;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    // the host's agent (the agent stand-in over a copy of clone/host) for the host's commands
    s_host = ConsoleBrowser.copy("/clone/host");
    AgentMain hostAgent = AgentMain.start(s_host.toFile(), 0, "oracle", "secret");
    ConsoleBrowser.start("dg");

    // the agent of the targets: the current values of the standby metrics
    final Map metrics = new HashMap();
    metrics.put("dataguard prim", "prim\tNormal configuration\n");
    metrics.put("dataguard_pperf prim", "prim\t480.6\n");
    metrics.put("dataguard_sperf stby", "stby\t12\t3\t0\t250\n");
    metrics.put("dataguard_sperf lstby", "lstby\t40\t9\t0\t120\n");
    HttpServer agent = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    agent.createContext("/", exchange -> {
      Map q = new HashMap();
      for (String p : exchange.getRequestURI().getRawQuery().split("&"))
        q.put(p.substring(0, p.indexOf('=')), java.net.URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
      String rows = (String) metrics.get(q.get("metric") + " " + q.get("target"));
      byte[] b = ((rows == null) ? "no metric" : rows).getBytes("UTF-8");
      exchange.sendResponseHeaders((rows == null) ? 404 : 200, b.length);
      exchange.getResponseBody().write(b);
      exchange.close();
    });
    agent.start();
    Connection rep = ConsoleBrowser.h2("dg_rep", "sysman", "sysman");
    ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = ?",
                          "http://localhost:" + agent.getAddress().getPort() + "/emd/main/");
    ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = ? where target_type = 'host'", hostAgent.getURL());
    // lstby's home is a home of the host where a new standby can go
    ConsoleBrowser.update(rep, "insert into mgmt_target_properties values ('1', 'OracleHome', ?)",
                          s_host + "/u01/app/db_2");
    rep.close();
  }

  /** A new browser, logged in to the primary as SYSDBA, on the configuration's overview. */
  @Before
  public void loginToThePrimary() throws Exception
  {
    m_browser = new ConsoleBrowser("dg", null);
    login("prim");
    String page = dg(PRIM, "doLoad");
    assertTrue(page, page.startsWith("page: database/dataguard/dataguardConfig"));
  }

  private void login(String target) throws Exception
  {
    assertNull(m_browser.request("database/login", "target=" + target + "&type=oracle_database&event=apply&userName=sys"
                                 + "&password=change_on_install&role=SYSDBA"));
  }

  /** The standby page of the event, with more parameters; null on a redirect. */
  private String dg(String target, String event) throws Exception
  {
    return m_browser.request("database/dataguard", target + "&event=" + event);
  }

  /** Polls the processing page until the background operation has ended. */
  private String poll(String target, String procPage) throws Exception
  {
    String page = null;
    for (int i = 0; i < 100; i++)
    {
      page = dg(target, "refresh&pageName=" + procPage);
      if (!page.startsWith("page: database/dataguard/processing"))
        return page;
      Thread.sleep(100);
    }
    return page;
  }

  @Test
  public void overviewLogsAndPerformance() throws Exception
  {
    String page = dg(PRIM, "doLoad");
    assertTrue(page, page.contains("- prim | Primary | Normal | localhost |  | "));
    assertTrue(page, page.contains("- stby | Physical Standby | Normal | localhost | ASYNC | "));
    assertTrue(page, page.contains("- lstby | Logical Standby | Normal | localhost | ASYNC | "));
    assertTrue(page, page.contains("configHeader = Standby Configuration: prim"));

    page = dg(PRIM, "logSummary");
    assertTrue(page, page.startsWith("page: database/dataguard/logSummary"));
    assertTrue(page, page.contains("logSummaryHeader = Log File Details"));

    page = dg(PRIM, "perfOverview");
    assertTrue(page, page.startsWith("page: database/dataguard/dataguardPerfR2"));
    assertTrue(page, page.contains("configStatus = Normal"));
    assertTrue(page, page.contains("primaryRedoRate = 481"));
    assertTrue(page, page.contains("numStandbys = 2"));

    // a refresh reads the configuration again
    assertNull(dg(PRIM, "refresh"));
    assertTrue(m_browser.location, m_browser.location.contains("event=doLoad"));
  }

  @Test
  public void editStandbyPropertiesAndResetTheDatabase() throws Exception
  {
    String page = dg(PRIM, "editDatabase&dbName=stby");
    assertTrue(page, page.startsWith("page: database/dataguard/editDatabase"));
    assertTrue(page, page.contains("nameHeader = Edit Properties: stby"));
    assertTrue(page, page.contains("StandbyFileManagement=MANUAL"));
    assertTrue(page, page.contains("LogXptMode=ASYNC"));

    page = dg(PRIM, "editDBStandby&pageName=database/dataguard/editDatabase&DelayMins=30");
    assertTrue(page, page.startsWith("page: database/dataguard/editStandbyProps"));
    assertTrue(page, page.contains("edits = {DelayMins=30}"));
    page = dg(PRIM, "revert&pageName=database/dataguard/editStandbyProps");
    assertTrue(page, page.startsWith("page: database/dataguard/editStandbyProps"));
    assertTrue(page, page.contains("edits = {}"));
    page = dg(PRIM, "apply&pageName=database/dataguard/editStandbyProps&DelayMins=15");
    assertTrue(page, page.contains("mainText = The broker refused the request EDIT DATABASE 'stby' SET PROPERTY "
                                   + "'DelayMins'='15'"));

    page = dg(PRIM, "reset&pageName=database/dataguard/editDatabase");
    assertTrue(page, page.contains("mainText = The broker refused the request ENABLE DATABASE 'stby'"));
    assertTrue(page, page.contains("begin dbms_drs.do_control(?); end;"));
  }

  @Test
  public void raiseTheProtectionModeAfterAHostLogin() throws Exception
  {
    String page = dg(PRIM, "editProtMode");
    assertTrue(page, page.startsWith("page: database/dataguard/editProtMode"));
    assertTrue(page, page.contains("modeHeader = Change Protection Mode"));

    page = dg(PRIM, "editOK&protMode=2&pageName=database/dataguard/editProtMode");
    assertTrue(page, page.startsWith("page: database/dataguard/editProtSRL"));
    assertTrue(page, page.contains("- stby | 52428800 | 3 | /u02/oradata/stby/"));

    // the primary is restarted for the higher mode: its host's credentials are asked for
    assertNull(dg(PRIM, "editConfirmUpgrade&pageName=database/dataguard/editProtSRL"
                  + "&dataProtectionTable:length=2&dataProtectionTable:selected:0=1"));
    page = m_browser.follow();
    assertTrue(page, page.startsWith("page: database/dataguard/dglogin"));
    assertTrue(page, page.contains("loginMsg = Log in to the host localhost."));
    page = dg(PRIM, "applyCreds&userName=&password=secret");
    assertTrue(page, page.startsWith("page: database/dataguard/dglogin"));
    assertTrue(page, page.contains("mainText = Give the user name."));
    assertNull(dg(PRIM, "applyCreds&userName=oracle&password=secret"));
    assertTrue(m_browser.location, m_browser.location.contains("event=editConfirmUpgrade"));

    page = m_browser.follow();
    assertTrue(page, page.startsWith("page: database/dataguard/editProtConfirmUpgrade"));
    assertTrue(page, page.contains("confirmMsg = Are you sure you want to change the protection mode to Maximum Availability?"));
  }

  @Test
  public void fastStartFailoverObserverAndForcedDisable() throws Exception
  {
    String page = dg(PRIM, "editAfoMode");
    assertTrue(page, page.startsWith("page: database/dataguard/editProtSRL"));
    assertTrue(page, page.contains("configHeader = Fast-Start Failover: Configure"));

    page = dg(PRIM, "editObserver&pageName=database/dataguard/editProtSRL&dataProtectionTable:selected=1");
    assertTrue(page, page.startsWith("page: database/dataguard/afoObserver"));
    page = dg(PRIM, "setObserver&observerHost=farhost&observerHome=/u01/app/db_1");
    assertTrue(page, page.startsWith("page: database/dataguard/afoObserver"));
    assertTrue(page, page.contains("mainText = The host farhost is not a target of the console."));
    page = dg(PRIM, "setObserver&observerHost=localhost&observerHome=/u01/app/db_1");
    assertTrue(page, page.startsWith("page: database/dataguard/editProtSRL"));
    assertTrue(page, page.contains("mainText = The observer should run on a host of its own"));

    page = dg(PRIM, "changeAFOMode&afoMode=DISABLED");
    assertTrue(page, page.startsWith("page: database/dataguard/editAfoMode"));
    assertTrue(page, page.contains("afoMode = DISABLED"));

    page = dg(PRIM, "afoForceDisable");
    assertTrue(page, page.startsWith("page: database/dataguard/dataguardConfig"));
    assertTrue(page, page.contains("mainText = The broker refused the request STOP OBSERVER"));
  }

  @Test
  public void switchoverAndAFailoverFromTheStandby() throws Exception
  {
    String page = dg(PRIM, "switchover");
    assertTrue(page, page.contains("mainText = Select a database first."));

    page = dg(PRIM, "switchover&dbName=lstby");
    assertTrue(page, page.startsWith("page: database/dataguard/switchover"));
    assertTrue(page, page.contains("confirmMsg = Are you sure you want to switch over to lstby?"));
    page = dg(PRIM, "doSwitchover");
    assertTrue(page, page.startsWith("page: database/dataguard/processing"));
    page = poll(PRIM, "switchoverProcPage");
    assertTrue(page, page.startsWith("page: database/dataguard/dgRedirect"));
    assertNull(dg(PRIM, "RefreshDone"));
    page = m_browser.follow();
    assertTrue(page, page.contains("mainText = The broker refused the request SWITCHOVER TO 'lstby'"));

    // a failover is done from the standby's pages, after a login to it and to its host
    page = dg(PRIM, "failover&dbName=stby");
    assertTrue(page, page.startsWith("page: database/dataguard/failoverRedirect"));
    assertNull(dg(PRIM, "redirectFailover"));
    assertTrue(m_browser.location, m_browser.location.contains("event=failoverFromStandby&target=stby"));
    login("stby");
    String stby = "target=stby&type=oracle_database";
    assertNull(dg(stby, "failoverFromStandby&dbName=stby"));
    page = m_browser.follow();
    assertTrue(page, page.startsWith("page: database/dataguard/dglogin"));
    assertNull(dg(stby, "applyCreds&userName=oracle&password=secret"));
    page = m_browser.follow();
    assertTrue(page, page.startsWith("page: database/dataguard/failover"));
    page = dg(stby, "doFailover&failoverType=immediate");
    assertTrue(page, page.startsWith("page: database/dataguard/processing"));
    poll(stby, "failoverProcPage");
    assertNull(dg(stby, "RefreshDone"));
    page = m_browser.follow();
    assertTrue(page, page.contains("mainText = The broker refused the request FAILOVER TO 'stby' IMMEDIATE"));
  }

  @Test
  public void verifySwitchLogTestLoadSkipRulesAndRemove() throws Exception
  {
    String page = dg(PRIM, "verify");
    assertTrue(page, page.startsWith("page: database/dataguard/processing"));
    page = poll(PRIM, "verifyPage");
    assertTrue(page, page.startsWith("page: database/dataguard/confirmVerify"));
    assertTrue(page, page.contains("- stby | Checking the roles | The database reports the role PHYSICAL STANDBY."));
    assertTrue(page, page.contains("- stby | Checking the standby redo logs | 3 standby redo logs are missing."));
    page = dg(PRIM, "confirmVerify");
    assertTrue(page, page.contains("\"alter [*]database add standby logfile thread 1 '/u03/oradata/lstby/srllstby_1.log'"));

    page = dg(PRIM, "switchLog");
    assertTrue(page, page.contains("titleText = Switch Log File"));
    assertTrue(page, page.contains("\"alter [*]system switch logfile\""));

    assertNull(dg(PRIM, "startTest"));
    page = m_browser.follow();
    assertTrue(page, page.startsWith("page: database/dataguard/dataguardPerfR2"));
    assertTrue(page, page.contains("mainText = The test application was started."));
    assertTrue(page, page.contains("testRunning = true"));
    assertNull(dg(PRIM, "stopTest"));

    page = dg(PRIM, "editDatabase&dbName=lstby");
    assertTrue(page, page.contains("- DML | SCRATCH | %"));
    page = dg(PRIM, "addLsbySkipEntry&skipSchema=&skipObject=EMP");
    assertTrue(page, page.contains("mainText = Give the schema of the objects to skip."));
    page = dg(PRIM, "addLsbySkipEntry&skipSchema=hr&skipObject=emp");
    assertTrue(page, page.startsWith("page: database/dataguard/editStandbyProps"));
    assertTrue(page, page.contains("begin dbms_logstdby.skip(stmt => ?, schema_name => ?, object_name => ?); end;"));

    page = dg(PRIM, "confirmRemoveConfig");
    assertTrue(page, page.startsWith("page: database/dataguard/removeObject"));
    assertTrue(page, page.contains("okEvent = removeConfig"));
    assertNull(dg(PRIM, "removeConfig&pageName=database/dataguard/removeObject"));
    page = m_browser.follow();
    assertTrue(page, page.contains("mainText = The broker refused the request REMOVE CONFIGURATION:"));
  }

  /** A step of the standby creation wizard. */
  private String create(String form) throws Exception
  {
    return m_browser.request("database/dataguard/create", PRIM + "&" + form);
  }

  /** Next in the standby creation wizard: to the page after the one submitted (the train's value). */
  private String createNext(int value, String page, String form) throws Exception
  {
    return create("event=goto&source=ctNav&value=" + value + "&DGpageName=database/dataguard/" + page + form);
  }

  @Test
  public void addANewPhysicalStandbyFromANewBackup() throws Exception
  {
    String page = create("event=");
    assertTrue(page, page.startsWith("page: database/dataguard/createName"));
    page = createNext(1, "createName", "&createType=1&spName=prim2");
    assertTrue(page, page.startsWith("page: database/dataguard/createBackup"));
    String backup = s_host + "/u01/backup";
    page = createNext(2, "createBackup", "&pageName=database/dbclone/dbClone_SourceOptions"
                      + "&srcHostUserName=oracle&srcHostPassword=secret&srcBsLocation=" + backup);
    assertTrue(page, page.startsWith("page: database/dataguard/createSource"));
    page = createNext(3, "createSource", "");
    assertTrue(page, page.startsWith("page: database/dataguard/createHome"));
    assertTrue(page, page.contains("- localhost | " + s_host + "/u01/app/db_2"));
    page = createNext(4, "createHome", "&pageName=database/dbclone/dbClone_SelectDest&selectDestTable:selected=0"
                      + "&destHostUserName=oracle&destHostPassword=secret");
    assertTrue(page, page.startsWith("page: database/dataguard/createDest"));
    page = createNext(5, "createDest", "&pageName=database/dbclone/dbClone_DestOptions&destSid=prim2");
    assertTrue(page, page.startsWith("page: database/dataguard/createOptions"));
    assertTrue(create("event=destType").startsWith("page: database/dataguard/createOptions"));
    page = createNext(6, "createOptions", "");
    assertTrue(page, page.startsWith("page: database/dataguard/createSummary"));
    assertTrue(page, page.contains("summaryIntro = The standby database <b>prim2</b> is made from a new backup"));
    assertTrue(page, page.contains("in the software home <b>" + s_host + "/u01/app/db_2</b>"));

    // the work: the standby's archive directory made on its host, then the primary's settings,
    // which H2 refuses
    page = create("event=Finish");
    for (int i = 0; i < 100 && page.startsWith("page: database/dataguard/processing"); i++)
    {
      Thread.sleep(100);
      page = create("event=refresh");
    }
    assertTrue(page, page.startsWith("page: database/dataguard/dgRedirect"));
    assertTrue(page, page.contains("\"alter [*]system set standby_file_management=AUTO scope=both\""));
    assertTrue(new File(s_host + "/u01/app/arc/dgarc").isDirectory());
    List ops = AgentMain.getRemoteOps();
    assertTrue(((String[]) ops.get(ops.size() - 1))[0].endsWith(" - " + s_host + "/u01/app/arc/dgarc"));
  }
}
