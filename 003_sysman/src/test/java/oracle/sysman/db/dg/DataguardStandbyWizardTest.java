/*
 * Drives the add-standby wizard from start to finish in one ConsoleBrowser session. The test logs
 * in to the primary and loads the Data Guard overview, then submits each wizard page with
 * createNext and asserts which page comes back. After Finish it polls the processing page, then
 * checks the job row in the repository, the archive directory under the host folder and the
 * broker's new standby. DataguardConsole.start supplies the host folder once per class. The login
 * and the overview load must come before the first create call, because the wizard adds to the
 * configuration of that overview.
 */
package oracle.sysman.db.dg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Path;

import oracle.sysman.db.adm.ConsoleBrowser;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The add-standby wizard of the main home's console, logged in to the primary orcl as SYSDBA: a new
 * physical standby made from a new backup on the host of lstby's home, submitted as a job. The
 * home and the backup's folder are given as the host sees them (the agent stand-in's root folder).
 */
public class DataguardStandbyWizardTest
{
  /**
   * Query string that names the primary target; every Data Guard request begins with it.
   */
  private static final String PRIM = "target=orcl&type=oracle_database";

  /**
   * Root folder returned by DataguardConsole.start; host-side paths such as the archive directory
   * are resolved under it.
   */
  private static Path s_host;

  private ConsoleBrowser m_browser;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    s_host = DataguardConsole.start();
  }

  /** A step of the standby creation wizard. */
  private String create(String form) throws Exception
  {
    // All wizard steps post to one path; the page returned depends on the event and the DGpageName
    // carried in the form.
    return m_browser.request("database/dataguard/create", PRIM + "&" + form);
  }

  /** Next in the standby creation wizard: to the page after the one submitted (the train's value). */
  private String createNext(int value, String page, String form) throws Exception
  {
    // value is the train index of the page wanted next and page is the page being submitted; form
    // is appended as is, so it must start with "&" or be empty. For example, createNext(2,
    // "createBackup", ...) submits createBackup and expects createSource back.
    return create("event=goto&source=ctNav&value=" + value + "&DGpageName=database/dataguard/" + page + form);
  }

  @Test
  public void addANewPhysicalStandbyFromANewBackup() throws Exception
  {
    m_browser = new ConsoleBrowser(".", null);
    // A null page means the login answered with a redirect, which is the success case.
    assertNull(m_browser.request("database/login", PRIM + "&event=apply&userName=system&password=manager&role=SYSDBA"));
    // the wizard adds to the configuration of the overview it is opened from
    String page = m_browser.request("database/dataguard", PRIM + "&event=doLoad");
    assertTrue(page, page.contains("- stby | Physical Standby | "));
    page = create("event=");
    assertTrue(page, page.startsWith("page: database/dataguard/createName"));
    page = createNext(1, "createName", "&createType=1&spName=prim2");
    assertTrue(page, page.startsWith("page: database/dataguard/createBackup"));
    String backup = "/u01/backup";
    page = createNext(2, "createBackup", "&pageName=database/dbclone/dbClone_SourceOptions"
                      + "&srcHostUserName=oracle&srcHostPassword=secret&srcBsLocation=" + backup);
    assertTrue(page, page.startsWith("page: database/dataguard/createSource"));
    page = createNext(3, "createSource", "");
    assertTrue(page, page.startsWith("page: database/dataguard/createHome"));
    assertTrue(page, page.contains("- localhost | /u01/app/db_2"));
    // lstby's home, after orcl's own (/u01/app/db_1)
    page = createNext(4, "createHome", "&pageName=database/dbclone/dbClone_SelectDest&selectDestTable:selected=1"
                      + "&destHostUserName=oracle&destHostPassword=secret");
    assertTrue(page, page.startsWith("page: database/dataguard/createDest"));
    page = createNext(5, "createDest", "&pageName=database/dbclone/dbClone_DestOptions&destSid=prim2");
    assertTrue(page, page.startsWith("page: database/dataguard/createOptions"));
    // The destType event redisplays the options page without moving on, so the following
    // createNext still submits from createOptions.
    assertTrue(create("event=destType").startsWith("page: database/dataguard/createOptions"));
    page = createNext(6, "createOptions", "");
    assertTrue(page, page.startsWith("page: database/dataguard/createSummary"));
    assertTrue(page, page.contains("summaryIntro = The standby database <b>prim2</b> is made from a new backup"));
    assertTrue(page, page.contains("in the software home <b>/u01/app/db_2</b>"));

    // the work: the standby's archive directory made on its host, the primary's settings, then the
    // job that makes the standby
    page = create("event=Finish");
    // Finish starts background work; the test refreshes at most 100 times at 100 ms apart, about
    // ten seconds, while the processing page is still shown.
    for (int i = 0; i < 100 && page.startsWith("page: database/dataguard/processing"); i++)
    {
      Thread.sleep(100);
      page = create("event=refresh");
    }
    assertTrue(page, page.startsWith("page: database/dataguard/dgRedirect"));
    assertTrue(page, page.contains("jobMsg = The job <b>CLONE_ORCL_000001</b> makes the standby database on host <b>localhost</b>"));
    // The host path is prefixed with s_host because the host's files live under that folder.
    assertTrue(new File(s_host + "/u01/app/arc/dgarc").isDirectory());
    assertNotNull(ConsoleBrowser.query(ConsoleBrowser.h2("emrep", "sysman", "sysman"),
                                       "select job_type from mgmt_job where job_name = ?", "CLONE_ORCL_000001"));
    // the broker has the new standby
    page = m_browser.request("database/dataguard", PRIM + "&event=doLoad");
    assertTrue(page, page.contains("- prim2 | Physical Standby | "));
  }
}
