package oracle.sysman.db.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.cabo.ui.data.DataObjectList;
import oracle.sysman.db.util.UtilConsole;
import oracle.sysman.emSDK.creds.CredsBean;
import oracle.sysman.emo.util.data.LoadPreviewDataDS;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The load wizard through the console, on a data file of the host (data/host/u01/load/emp.dat,
 * read through its agent) and the columns of SCOTT.EMP; the job it submits holds the control file
 * and the loader's command line the wizard built.
 */
public class LoadTest
{
  private static final String LOAD = "database/data/load";

  @BeforeClass
  public static void start() throws Exception
  {
    DataDb.load();
  }

  /** The wizard saves the host login as the console user's preferred one: forgotten again for the other tests. */
  @AfterClass
  public static void forgetHostLogin()
  {
    Map saved = (Map) UtilConsole.servletContext().getAttribute(CredsBean.class.getName() + ".prefCreds");
    if (saved != null)
      saved.keySet().removeIf(key -> key.toString().endsWith("/utildb/oracle_database/DBHostCreds"));
  }

  @Test
  public void wizardSubmitsALoadJobWithTheControlFileItBuilt() throws Exception
  {
    UtilConsole b = UtilConsole.login();
    assertTrue(b.get(LOAD, "event=load").startsWith("page: /database/data/loadType\n"));
    String page = b.post(LOAD, "event=goto&pageName=/database/data/loadType&value=1&userName=oracle&password=welcome1");
    assertTrue(page, page.startsWith("page: /database/data/loadFiles\n"));
    // a wrong data file name first: the log is named after the control file the user ends with
    page = b.post(LOAD, "event=goto&pageName=/database/data/loadFiles&value=2&dataFileLocation=DATA_FILE_LOCATED_ON_TARGET"
                        + "&dataFileOnServer=/u01/load/emp.txt&controlFile=/u01/load/old.ctl");
    assertTrue(page, page.startsWith("page: /database/data/loadFiles\n"));
    page = b.post(LOAD, "event=goto&pageName=/database/data/loadFiles&value=2&dataFileLocation=DATA_FILE_LOCATED_ON_TARGET"
                        + "&dataFileOnServer=/u01/load/emp.dat&controlFile=/u01/load/emp.ctl");
    assertTrue(page, page.startsWith("page: /database/data/loadFileFormat\n"));
    page = b.post(LOAD, "event=goto&pageName=/database/data/loadFileFormat&value=3&loadTable=scott.emp"
                        + "&dataFileFormat=CHARACTER_DELIMITED&fieldDelimiter=,&fieldEnclosure=" + URLEncoder.encode("\"", "UTF-8"));
    assertTrue(page, page.startsWith("page: /database/data/loadFileAttributes\n"));
    assertTrue(page, page.contains("- EMPNO | NUMBER | 1 | 22 |"));
    assertTrue(page, page.contains("- 7499 | ALLEN,J"));

    page = b.post(LOAD, "event=ok&pageName=/database/data/loadFileAttributes&jobName=load_emp");
    assertTrue(page, page.startsWith("page: /database/data/loadReview\n"));
    assertNull(b.post(LOAD, "event=submit&pageName=/database/data/loadReview"));
    assertTrue(b.location, b.location.contains("jobs/jobsTable") && b.location.contains("action=jobCreated"));

    Map params = DataDb.jobParameters("LOAD_EMP");
    assertEquals("LOAD DATA\nAPPEND\nINTO TABLE scott.emp\nFIELDS TERMINATED BY ',' OPTIONALLY ENCLOSED BY '\"'\n"
                 + "(\n  EMPNO INTEGER EXTERNAL,\n  ENAME CHAR\n)\n", params.get("control_file_contents"));
    assertEquals("CONTROL=/u01/load/emp.ctl LOG=/u01/load/emp.log DATA=/u01/load/emp.dat ", params.get("load_parameters"));

    // the control file as the user edits it on the review is the one the job writes
    String edited = ((String) params.get("control_file_contents")).replace("APPEND", "REPLACE");
    b.post(LOAD, "event=controlFileContentsOK&pageName=/database/data/loadControlFileContents&controlFileContents=" + URLEncoder.encode(edited, "UTF-8"));
    assertNull(b.post(LOAD, "event=submit&pageName=/database/data/loadReview&jobName=load_emp2"));
    assertEquals(edited, DataDb.jobParameters("LOAD_EMP2").get("control_file_contents"));
  }

  @Test
  public void previewTableIsHeadedByTheColumnNames()
  {
    List columns = Arrays.asList(new String[] { "EMPNO", "NUMBER", "22" }, new String[] { "ENAME", "VARCHAR2", "10" });
    LoadPreviewDataDS preview = new LoadPreviewDataDS(columns, null);
    preview.init(columns);
    DataObjectList headers = (DataObjectList) preview.selectValue(null, "colData");
    assertEquals(2, headers.getLength());
    assertEquals("EMPNO", headers.getItem(0).selectValue(null, "text"));
    assertEquals("ENAME", headers.getItem(1).selectValue(null, "text"));
  }

  @Test
  public void wrongEntriesKeepTheWizardOnItsPage() throws Exception
  {
    UtilConsole b = UtilConsole.login();
    b.get(LOAD, "event=load");
    b.post(LOAD, "event=goto&pageName=/database/data/loadType&value=1&userName=oracle&password=welcome1");
    // a data file the host does not have
    String page = b.post(LOAD, "event=goto&pageName=/database/data/loadFiles&value=2&dataFileOnServer=/u01/load/none.dat&controlFile=/u01/load/x.ctl");
    assertTrue(page, page.startsWith("page: /database/data/loadFiles\n"));
    assertTrue(page, page.contains("Data File = The file cannot be read on the database host: /u01/load/none.dat"));

    page = b.get(LOAD, "event=findFile&pageName=/database/data/loadFiles");
    assertTrue(page, page.contains("Browsing the files of the database host is not available here"));

    // a new table: the table's create page, which comes back to the file format page
    assertNull(b.get(LOAD, "event=createNewTable"));
    assertTrue(b.location, b.location.contains("/console/database/schema/table?") && b.location.contains("otype=TABLE")
                           && b.location.contains("returnFromCreateNewTable"));
    page = b.get(LOAD, "event=returnFromCreateNewTable&createOK=true&sname=SCOTT&oname=BONUS");
    assertTrue(page, page.startsWith("page: /database/data/loadFileFormat\n"));
    assertTrue(page, page.contains("loadTable = SCOTT.BONUS"));
  }
}
