/*
 * Walks a CloneConsole session through every page of the conversion wizard, in the order the
 * wizard requires. goTo posts a page's goto form, and each page's result decides the next step.
 * The checks cover the storage login, the host scripts the agent ran, a wrong and a right disk
 * group and a customized data file. The test ends with the parameters of the submitted
 * ConvertToASM job.
 */
package oracle.sysman.db.util.convert;

import static org.junit.Assert.assertTrue;

import oracle.sysman.db.util.dbclone.CloneConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The wizard that moves the files of the database clonedb to its host's storage instance
 * +ASM, through the console: the login to the storage instance and the host user (checked on the
 * host), the parameter file and working directory (checked on the host), the disk group (checked
 * in the storage instance; a data file customized to another one), and the job submitted.
 */
public class ConvertWizardTest
{
  private static final String PATH = "database/convert/convert";

  @BeforeClass
  public static void start() throws Exception
  {
    // Starts the clone console; every session in this class logs in against it.
    CloneConsole.start();
  }

  /**
   * The page name is joined directly to the wizard's prefix, so form must begin with "&" when it
   * is not empty.
   */
  private static String goTo(CloneConsole browser, int value, String page, String form) throws Exception
  {
    return browser.post(PATH, "event=goto&value=" + value + "&pageName=database/convert/convert_" + page + form);
  }

  @Test
  public void moveTheDatabaseFilesToADiskGroup() throws Exception
  {
    CloneConsole browser = CloneConsole.login();
    String page = browser.get(PATH, "event=start");
    assertTrue(page, page.startsWith("page: database/convert/convert_StartingPage"));
    assertTrue(page, page.contains("asmInstance = +ASM"));
    // The form ends at sysPassword=, so each post below appends the password being tried.
    String login = "event=continueEvent&pageName=database/convert/convert_StartingPage&hostUserName=oracle"
                   + "&hostPassword=welcome1&sysPassword=";
    // A wrong storage password keeps the wizard on the starting page with the login error.
    page = browser.post(PATH, login + "wrong");
    assertTrue(page, page.startsWith("page: database/convert/convert_StartingPage"));
    assertTrue(page, page.contains("Storage instance = The login to the storage instance failed"));
    page = browser.post(PATH, login + "asmpass");
    assertTrue(page, page.startsWith("page: database/convert/convert_SourceOptions"));
    // Advancing ran the host script that checks the host user's DBA group membership.
    assertTrue(CloneConsole.scripts().contains("print isDBAMember($ARGV[0]);"));

    // The host folder's path, used both in the form and in the agent's script arguments.
    String dbs = CloneConsole.hostPath("/u01/app/db_1/dbs");
    page = goTo(browser, 2, "SourceOptions", "&convertDatabaseFiles=on&workingDirLoc=" + dbs);
    assertTrue(page, page.startsWith("page: database/convert/convert_DestOptions"));
    // The check was run on the spfile in dbs with dbs as working directory and a convert_ file
    // prefix.
    assertTrue(CloneConsole.scripts().contains(" - " + dbs + "/spfileclonedb.ora " + dbs + " " + dbs + "/convert_"));
    // a disk group the storage instance does not have
    page = goTo(browser, 3, "DestOptions", "&diskGroupForDF=%2BNODG&convertSpfile=on");
    // The wizard stays on the destination page with the error.
    assertTrue(page, page.contains("Database files location = The storage instance has no disk group of this name."));
    // the data file customized to the disk group FRA keeps it on the later pages
    browser.post(PATH, "event=customize&pageName=database/convert/convert_DestOptions&diskGroupForDF=%2BDATA&convertSpfile=on");
    // Row index 0 of the customization is the one data file, moved to +FRA; applying returns to
    // the destination options.
    page = browser.post(PATH, "event=applyCustomize&pageName=database/convert/convert_AdvDestOptions&diskGroup_0=%2BFRA");
    assertTrue(page, page.startsWith("page: database/convert/convert_DestOptions"));
    // +DATA exists in the storage instance, so the wizard moves on to the schedule.
    page = goTo(browser, 3, "DestOptions", "&diskGroupForDF=%2BDATA&convertSpfile=on");
    assertTrue(page, page.startsWith("page: database/convert/convert_Schedule"));

    // The job name is given in lower case and is reported and stored upper-cased.
    page = goTo(browser, 4, "Schedule", "&jobName=convert_clonedb");
    assertTrue(page, page.startsWith("page: database/convert/convert_Review"));
    page = browser.post(PATH, "event=finish&pageName=database/convert/convert_Review");
    assertTrue(page, page.contains("mainText = The job CONVERT_CLONEDB was submitted."));
    String job = CloneConsole.job("ConvertToASM");
    assertTrue(job, job.startsWith("CONVERT_CLONEDB\n"));
    assertTrue(job, job.contains("database_area = +DATA\n"));
    // Each data file entry is its path, ":::" and its disk group; +FRA shows the customization
    // survived the later pages.
    assertTrue(job, job.contains("datafiles = /u02/oradata/clonedb/system01.dbf:::+FRA\n"));
    assertTrue(job, job.contains("spfile_name = spfileclonedb.ora_1\n"));
    // init_file is the spfile the host check used, under the host folder's dbs path.
    assertTrue(job, job.contains("init_file = " + dbs + "/spfileclonedb.ora\n"));
  }
}
