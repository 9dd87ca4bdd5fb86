/*
 * Runs the change manager end to end through one shared browser session. The test methods are
 * named so that NAME_ASCENDING runs them in order, and each uses what the one before left: s_bl
 * from the capture, the second version from the recapture, s_cmp from the comparison. Schemas,
 * tables and dba_objects rows are made in the target database through rows, while baselines,
 * comparisons and job state are read back from the emrep repository through repository. Jobs run
 * in the background, so every submit is followed by jobsDone, which polls the job summary until no
 * capture or comparison job is still running.
 */
package oracle.sysman.dbTarget.db.changemgr;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The change manager from the main home, each step on what the one before made: the capture
 * wizard captures the tables and the view of the schema HR, a recapture from the spec list takes
 * the changes, the compare wizard compares the first version with the database (what each side holds),
 * and the version and comparison pages show it (a version list's object opened from its link or
 * selected, and its DDL; a comparison's definition with its schemas; the diff viewer from the
 * comparison list's link); a comparison of a schema with one it is mapped to,
 * repeated from the list, makes a second version. The job system stand-in runs the submitted jobs
 * in the background.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChangeManagerRunTest
{
  /**
   * Each change manager request carries the main-home target plus the instance context type.
   */
  private static final String T = MainHomeConsole.TARGET + "&cmCtxType=instance";
  private static final String CAPTURE = "database/changemgr/capture/capture";
  /**
   * A step name such as Review is appended to this to name the page being posted.
   */
  private static final String CAP_PAGE = "&pageName=/database/changemgr/capture/captureWiz";

  /**
   * One session serves all the tests; the class setup logs it in once.
   */
  private static MainHomeConsole s_b;
  /** The baseline the wizard made. */
  private static String s_bl;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    MainHomeConsole.start();
    MainHomeConsole.rows("create schema if not exists HR", "insert into dba_users (username) values ('HR')");
    table("REGIONS");
    table("COUNTRIES");
    table("LOCATIONS");
    view("select NAME from HR.REGIONS", "2026-12-01");
    s_b = MainHomeConsole.login();
  }

  private static void table(String name) throws Exception
  {
    // The table and its dba_objects row are made together, and the DDL time is what b_ later moves
    // for REGIONS.
    MainHomeConsole.rows("create table HR." + name + " (ID number(4), NAME varchar2(30))",
                         "insert into dba_objects (owner, object_name, object_type, status, last_ddl_time) values "
                         + "('HR', '" + name + "', 'TABLE', 'VALID', timestamp '2026-12-01 10:00:00')");
  }

  /** The view HR.REGION_NAMES with the query, changed on the day. */
  private static void view(String query, String day) throws Exception
  {
    // The old dba_objects row is deleted first, so redefining the view leaves a single row dated
    // with the new day.
    MainHomeConsole.rows("create or replace view HR.REGION_NAMES as " + query, "delete from dba_objects where object_name = 'REGION_NAMES'",
                         "insert into dba_objects (owner, object_name, object_type, status, last_ddl_time) values "
                         + "('HR', 'REGION_NAMES', 'VIEW', 'VALID', timestamp '" + day + " 10:00:00')");
  }

  private static String request(String path, String form) throws Exception
  {
    String page = s_b.request(path, form);
    return (page == null) ? "redirect: " + s_b.location : page;
  }

  /** The link the list page prints under the row (its cells' text with the line's end). */
  private static String link(String page, String row)
  {
    // Finds the row's text, skips past it and reads the line that follows. The row must end with
    // \n so the skip lands at the start of that next line; for a next line "link x = U" the result
    // is U, the text after the first " = ".
    int at = page.indexOf("- " + row);
    assertTrue(page, at >= 0);
    at += 2 + row.length();
    String line = page.substring(at, page.indexOf('\n', at)).trim();
    assertTrue(page, line.startsWith("link "));
    return line.substring(line.indexOf(" = ") + 3);
  }

  private static String repository(String sql, String... binds) throws Exception
  {
    // Each call opens its own repository connection and closes it in finally, so the polling loops
    // leave no connections open.
    Connection rep = ConsoleBrowser.h2("emrep", "sysman", "sysman");
    try
    {
      return ConsoleBrowser.query(rep, sql, binds);
    }
    finally
    {
      rep.close();
    }
  }

  /** Waits until no change-manager job runs; fails with the output of one that did not succeed (status bucket -5). */
  private static void jobsDone() throws Exception
  {
    String mine = " from mgmt_job_exec_summary e join mgmt_job j on j.job_id = e.job_id and j.job_type in ('CaptureBaseline', 'Comparison')";
    // A null status counts as -1, so a job with no bucket yet counts as running, along with
    // buckets -1 and -2.
    String running = "select count(*)" + mine + " where coalesce(e.status_bucket, -1) in (-1, -2)";
    // Polls every 100 ms for at most 100 tries, about 10 seconds. If jobs are still running then,
    // the loop just ends and the assertion below reports them.
    for (int i = 0; i < 100 && !"0".equals(repository(running)); i++)
      Thread.sleep(100);
    // Expects no job outside bucket -5. On failure the message is the largest output among the
    // jobs, cast to text so that max can compare it.
    assertEquals(repository("select max(cast(e.output as varchar2(4000)))" + mine), "0",
                 repository("select count(*)" + mine + " where e.status_bucket <> -5"));
  }

  /** The names of the baseline's objects in the version, in order. */
  private static String objects(int version) throws Exception
  {
    // An object belongs to version v when first_version <= v <= last_version. LOCATIONS, at 1-2,
    // is in both versions, while COUNTRIES, which ends at 1, is only in version 1.
    return repository("select listagg(object_name, ',') within group (order by object_name) from mgmt_cm_baseline_objects "
                      + "where baseline_guid = hextoraw(?) and first_version <= ? and last_version >= ?",
                      s_bl, String.valueOf(version), String.valueOf(version));
  }

  /**
   * Posts the wizard's page (capture or compare, page from) with the form: the move to the step, or
   * the event; asserts the page it shows (to).
   */
  private static void wizard(String wizard, String from, String form, String to) throws Exception
  {
    String pages = "/database/changemgr/" + wizard + "/" + wizard + "Wiz";
    // A form that starts with &value= is a move to that step, so it is sent as the nav's goto
    // event. For wizard("capture", "Source", "&value=2&newName=HR_BL", "Object") the page posted
    // is captureWizSource with event=goto&source=captureNav&value=2&newName=HR_BL, and the answer
    // must show captureWizObject.
    if (form.startsWith("&value="))
      form = "&event=goto&source=" + wizard + "Nav" + form;
    assertContains(request("database/changemgr/" + wizard + "/" + wizard, T + "&pageName=" + pages + from + form), "page: " + pages + to);
  }

  @Test
  public void a_captureWizardMakesAVersionOfTheSchemasObjects() throws Exception
  {
    // The capture wizard is launched by a GET with the form in the path, and it shows the main
    // home's database orcl as its target.
    assertContains(request("database/changemgr/capture/captureWizSource?" + T + "&event=launchCapture", null), "target = orcl");
    wizard("capture", "Source", "&value=2&newName=HR_BL", "Object");
    wizard("capture", "Object", "&event=addScopeItems&TABLE=on&VIEW=on", "AddScopeItems");
    // the schemas of the database in order: HR first
    wizard("capture", "AddScopeItems", "&value=2&itemsTable:selected=0", "Object");
    wizard("capture", "Object", "&value=3&TABLE=on&VIEW=on", "JobOpt");
    wizard("capture", "JobOpt", "&value=4", "Review");
    // Finishing submits the capture job and redirects to the spec list.
    String page = request(CAPTURE, T + "&event=finishCapture" + CAP_PAGE + "Review");
    assertTrue(page, page.startsWith("redirect: ") && page.contains("specList"));
    jobsDone();
    // The baseline's GUID as hex, which is bound later through hextoraw.
    s_bl = repository("select rawtohex(baseline_guid) from mgmt_cm_baselines where baseline_name = 'HR_BL'");
    // Version 1 holds the three tables and the view, in name order.
    assertEquals("COUNTRIES,LOCATIONS,REGIONS,REGION_NAMES", objects(1));
    assertContains(request("database/changemgr/specList?" + T + "&specType=BASELINES", null), "HR_BL");
  }

  @Test
  public void b_recaptureMakesASecondVersionWithTheChanges() throws Exception
  {
    // JOBS is new, COUNTRIES dropped, REGIONS and REGION_NAMES changed, LOCATIONS as it was
    table("JOBS");
    // JOBS, just made, is dated day 1 like the other tables, while the view and REGIONS move to
    // day 2. COUNTRIES loses only its dba_objects row; its H2 table stays.
    view("select ID, NAME from HR.REGIONS", "2026-12-02");
    MainHomeConsole.rows("delete from dba_objects where object_name = 'COUNTRIES'", "alter table HR.REGIONS add CODE char(2)",
                         "update dba_objects set last_ddl_time = timestamp '2026-12-02 10:00:00' where object_name = 'REGIONS'");
    // Selects row 0 of the spec list with its baseline GUID and asks for a recapture; recaptureOK
    // confirms it below.
    request("database/changemgr/specList", T + "&specType=BASELINES&event=RECAPTURE_NOW&specListTable:BASELINE_GUID:0=" + s_bl
            + "&specListTable:selected=0");
    // the recapture runs on the baseline's database with the session's login to it
    request("database/changemgr/specList", T + "&specType=BASELINES&event=recaptureOK&guid=" + s_bl);
    jobsDone();
    // Version 2 drops COUNTRIES and adds JOBS, while version 1 still lists what the first capture
    // took.
    assertEquals("JOBS,LOCATIONS,REGIONS,REGION_NAMES", objects(2));
    assertEquals("COUNTRIES,LOCATIONS,REGIONS,REGION_NAMES", objects(1));
    // the changed table is a new row of version 2, the unchanged one spans both
    assertEquals("2", repository("select count(*) from mgmt_cm_baseline_objects where object_name = 'REGIONS'"));
    assertEquals("1-2", repository("select first_version || '-' || last_version from mgmt_cm_baseline_objects where object_name = 'LOCATIONS'"));
  }

  private static final String COMPARE = "database/changemgr/compare/compare";
  private static final String CMP_PAGE = "&pageName=/database/changemgr/compare/compareWiz";
  /** The comparison the wizard made. */
  private static String s_cmp;

  @Test
  public void c_compareWizardComparesTheFirstVersionWithTheDatabase() throws Exception
  {
    assertContains(request("database/changemgr/compare/compareWizLHS?" + T + "&event=launchCompare", null), "leftDBName = orcl");
    // left: the baseline's first version; right: the database as it is now
    request(COMPARE, T + CMP_PAGE + "LHS&leftSourceType=B");
    // After left source type B (a baseline), naming HR_BL[1] picks its first version, which the
    // page echoes as leftSource.
    assertContains(request(COMPARE, T + CMP_PAGE + "LHS&leftBLName=HR_BL[1]"), "leftSource = HR_BL\n");
    wizard("compare", "LHS", "&value=2&newName=HR_1_NOW", "RHS");
    // Right source type D is a database, here orcl as it stands after b_'s changes.
    wizard("compare", "RHS", "&value=3&rightSourceType=D&rightDBName=orcl", "Object");
    wizard("compare", "Object", "&event=addScopeItems&TABLE=on&VIEW=on", "AddScopeItems");
    // the schemas of the left baseline: HR
    wizard("compare", "AddScopeItems", "&value=3&itemsTable:selected=0", "Object");
    wizard("compare", "Object", "&value=4&TABLE=on&VIEW=on", "Option");
    wizard("compare", "Option", "&value=5", "JobOpt");
    wizard("compare", "JobOpt", "&value=6", "Review");
    // Finishing submits the comparison job and redirects to the spec list.
    String page = request(COMPARE, T + "&event=finishCompare" + CMP_PAGE + "Review");
    assertTrue(page, page.startsWith("redirect: ") && page.contains("specList"));
    jobsDone();
    // Against b_'s changes, COUNTRIES, found only in version 1, is left only; JOBS, found only in
    // the database, is right only; LOCATIONS is the same; REGIONS, with its new column, and the
    // redefined view differ.
    s_cmp = repository("select rawtohex(comparison_guid) from mgmt_cm_comparisons where comparison_name = 'HR_1_NOW'");
    // state 1: left only, 2: right only, 3: same, 4: different
    assertEquals("COUNTRIES 1,JOBS 2,LOCATIONS 3,REGIONS 4,REGION_NAMES 4",
                 repository("select listagg(object_name || ' ' || state, ',') within group (order by object_name) "
                            + "from mgmt_cm_comparison_objects where comparison_guid = hextoraw(?)", s_cmp));
    assertContains(request("database/changemgr/specList?" + T + "&specType=COMPARISONS", null), "HR_1_NOW");
  }

  @Test
  public void d_versionsObjectsAndItsDdlGeneratedShownSavedAndDropped() throws Exception
  {
    String v1 = T + "&specType=BASELINES&guid=" + s_bl + "&name=HR_BL&version=1";
    // Searching the schema HR in version 1 lists its objects, one row each.
    String page = request("database/changemgr/cmObjectList?" + v1 + "&event=searchCMObject&pageName=/database/changemgr/cmObjectList"
                          + "&searchSchema=HR", null);
    assertContains(page, "- HR | COUNTRIES | TABLE | 0\n");
    assertContains(page, "- HR | REGIONS | TABLE | 0\n");

    // The baseline's spec GUID, which the definition page takes as specGuid next to the baseline
    // GUID.
    String ss = repository("select rawtohex(baseline_ss) from mgmt_cm_baselines where baseline_name = 'HR_BL'");
    String def = "database/changemgr/specDef?" + T + "&specType=BASELINES&guid=" + s_bl + "&specGuid=" + ss + "&name=HR_BL";
    // Opens the baseline's definition page in the session. The grants written next go straight
    // into the repository for version 1 only, so the DDL generated below must carry them.
    request(def, null);
    // a system privilege and an object grant with the hierarchy option (flag 2) in version 1
    MainHomeConsole.repositoryRows("insert into mgmt_cm_baseline_sysgrants (baseline_guid, grantee_name, privilege, flag, first_version, "
                                   + "last_version) values (hextoraw('" + s_bl + "'), 'HR', 'CREATE SESSION', 0, 1, 1)",
                                   "insert into mgmt_cm_baseline_objgrants (baseline_guid, grantee_name, obj_owner, obj_name, grantor_name, "
                                   + "privilege, flag, first_version, last_version) values (hextoraw('" + s_bl + "'), 'SCOTT', 'HR', "
                                   + "'REGIONS', 'HR', 'SELECT', 2, 1, 1)");
    // the versions newest first: version 1 is the second row
    page = request("database/changemgr/specDef", T + "&specType=BASELINES&guid=" + s_bl + "&specGuid=" + ss + "&name=HR_BL"
                   + "&event=generateVersionDDL&versionsTable:selected=1");
    assertTrue(page, page.startsWith("redirect: "));
    String status = "select ddl_status from mgmt_cm_baseline_versions where baseline_guid = hextoraw(?) and baseline_version = 1";
    // DDL generation runs in the background, so this polls every 100 ms, at most 50 times, until
    // ddl_status is -5, then asserts that value.
    for (int i = 0; i < 50 && !"-5".equals(repository(status, s_bl)); i++)
      Thread.sleep(100);
    assertEquals("-5", repository(status, s_bl));
    String regions = "CREATE TABLE \"HR\".\"REGIONS\" (\"ID\" NUMBER(4), \"NAME\" VARCHAR2(30));";
    String file = request(def + "&version=1&event=saveToFile", null);
    assertContains(file, regions);
    assertContains(file, "GRANT CREATE SESSION TO \"HR\";");
    assertContains(file, "GRANT SELECT ON \"HR\".\"REGIONS\" TO \"SCOTT\" WITH HIERARCHY OPTION;");
    // version 2 has no DDL generated: no file, the page again
    assertContains(request(def + "&version=2&event=saveToFile", null), "page: ");
    assertContains(request(def + "&version=1&event=showVersionDDL", null), regions);

    // Dropping the confirmed version DDL empties the ddl column of version 1.
    page = request("database/changemgr/specDef", T + "&specType=BASELINES&event=dropVersionDDLConfirmed&specGuid=" + ss
                   + "&guidOperated=" + s_bl + "&nameOperated=HR_BL&versionOperated=1");
    assertEquals(null, repository("select ddl from mgmt_cm_baseline_versions where baseline_guid = hextoraw(?) and baseline_version = 1", s_bl));
  }

  @Test
  public void e1_aVersionsListOpensItsObjectsFromTheirLinksAndGivesTheSelectedOnesDdl() throws Exception
  {
    String list = "database/changemgr/cmObjectList?" + T + "&specType=BASELINES&guid=" + s_bl + "&name=HR_BL&version=1";
    String page = request(list + "&event=searchCMObject&pageName=/database/changemgr/cmObjectList&searchObjectName=REGIONS", null);
    // the row's link: the captured table, read only
    assertEquals(null, s_b.open(link(page, "HR | REGIONS | TABLE | 0\n")));
    // open answered with a redirect, and follow shows the read-only page it leads to.
    page = s_b.follow();
    assertContains(page, "header = View Table: HR.REGIONS");
    assertContains(page, "createSQL =  \"ID\" NUMBER(4),  \"NAME\" VARCHAR2(30)");
    // The view page has an empty sqlList, directly followed by tableColumns.
    assertContains(page, "\n  sqlList = \n  tableColumns = ");
    // Selecting row 0 and viewing it redirects to the same table page as the link does.
    page = request(list + "&event=viewBLObject&objListTable:selected=0", null);
    assertTrue(page, page.startsWith("redirect: "));
    assertContains(s_b.follow(), "header = View Table: HR.REGIONS");
    // The selected object's DDL is generated on the list page itself.
    assertContains(request(list + "&event=generateObjectDDL&objListTable:selected=0", null),
                   "CREATE TABLE \"HR\".\"REGIONS\" (\"ID\" NUMBER(4), \"NAME\" VARCHAR2(30));");
  }

  @Test
  public void e2_aComparisonsDefinitionShowsItsSchemas() throws Exception
  {
    // The comparison's spec GUID, for the definition page's specGuid.
    String ss = repository("select rawtohex(comparison_ss) from mgmt_cm_comparisons where comparison_name = 'HR_1_NOW'");
    String page = request("database/changemgr/specDef?" + T + "&specType=COMPARISONS&guid=" + s_cmp + "&specGuid=" + ss
                          + "&name=HR_1_NOW", null);
    // The definition lists the scope's one schema and both object types chosen in c_.
    assertContains(page, "\n  schema = HR\n");
    assertContains(page, "\n  type = Table, View\n");
  }

  @Test
  public void f_diffViewerFromTheComparisonsListShowsTheChangedViewsTreeDdlsAndLineDiff() throws Exception
  {
    // the link of the view's row of the comparison's list
    String page = request("database/changemgr/cmObjectList?" + T + "&specType=COMPARISONS&guid=" + s_cmp + "&name=HR_1_NOW&version=1", null);
    // REGION_NAMES has state 4, Different; the row text ends with \n so that link reads the line
    // after it.
    page = s_b.open(link(page, "HR | REGION_NAMES | 4 | VIEW | Different | 2\n"));
    assertContains(page, "page: /database/changemgr/diffViewer");
    // the tree: the view's query on each side; the DDLs of both; the line diff: the right side's added line
    assertContains(page, "lvalue=SELECT\n    \"NAME\"\nFROM \"HR\".\"REGIONS\", rvalue=SELECT\n    \"ID\",\n    \"NAME\"\nFROM \"HR\".\"REGIONS\", text=TEXT}");
    // lvalue is version 1's query and rvalue the one b_ redefined, each formatted one column per
    // line; the two DDLs show the same split.
    assertContains(page, "leftDDL = \n    - CREATE OR REPLACE VIEW \"HR\".\"REGION_NAMES\" AS SELECT\n    \"NAME\"\nFROM \"HR\".\"REGIONS\";");
    assertContains(page, "rightDDL = \n    - CREATE OR REPLACE VIEW \"HR\".\"REGION_NAMES\" AS SELECT\n    \"ID\",\n");
    // The right side's added ID line is an insertion at left position 2.
    assertContains(page, "changeshortdesc = INSERTION\n      leftpos = 2\n");
    assertContains(page, "righttext =     \"ID\",<br>\n");
    // an object the comparison does not hold has no differences
    assertContains(request("database/changemgr/diffViewer?" + T + "&specType=COMPARISONS&guid=" + s_cmp + "&version=1&objectType=0"
                           + "&objectSchema=HR&objectName=NONE", null), "diffTree = null");
  }
  @Test
  public void g_repeatNowOfAComparisonOfMappedSchemasMakesASecondVersionWithTheChange() throws Exception
  {
    // The fixed start of a dba_objects insert, which each object's values complete.
    String object = "insert into dba_objects (owner, object_name, object_type, status, last_ddl_time) values ";
    // ACME and FIN each get an identical ACCOUNTS table, so with FIN mapped to ACME the two
    // compare as the same.
    MainHomeConsole.rows("create schema if not exists ACME", "create schema if not exists FIN",
                         "insert into dba_users (username) values ('ACME')", "insert into dba_users (username) values ('FIN')",
                         "create table ACME.ACCOUNTS (ID number(4))", "create table FIN.ACCOUNTS (ID number(4))",
                         object + "('ACME', 'ACCOUNTS', 'TABLE', 'VALID', timestamp '2026-12-01 10:00:00')",
                         object + "('FIN', 'ACCOUNTS', 'TABLE', 'VALID', timestamp '2026-12-01 10:00:00')");
    // both sides the database; the scope ACME (the first schema), mapped to FIN
    request("database/changemgr/compare/compareWizLHS?" + T + "&event=launchCompare", null);
    // Left source type D with orcl makes both sides the database.
    request(COMPARE, T + CMP_PAGE + "LHS&leftSourceType=D&leftDBName=orcl");
    wizard("compare", "LHS", "&value=2&newName=ACME_FIN", "RHS");
    wizard("compare", "RHS", "&value=3&rightSourceType=D&rightDBName=orcl", "Object");
    wizard("compare", "Object", "&event=addScopeItems&TABLE=on", "AddScopeItems");
    wizard("compare", "AddScopeItems", "&value=3&itemsTable:selected=0", "Object");
    // Two events on the Object step before moving on; the move that follows fills row 0 of
    // mapSchemasTable with ACME on the left and FIN on the right.
    request(COMPARE, T + CMP_PAGE + "Object&event=show");
    request(COMPARE, T + CMP_PAGE + "Object&event=addRows");
    wizard("compare", "Object", "&value=4&TABLE=on&mapSchemasTable:lschema:0=ACME&mapSchemasTable:rschema:0=FIN", "Option");
    wizard("compare", "Option", "&value=5", "JobOpt");
    wizard("compare", "JobOpt", "&value=6", "Review");
    request(COMPARE, T + "&event=finishCompare" + CMP_PAGE + "Review");
    jobsDone();
    String cmp = repository("select rawtohex(comparison_guid) from mgmt_cm_comparisons where comparison_name = 'ACME_FIN'");
    String objects = "select listagg(object_schema || '.' || object_name || ' ' || state || ' ' || first_version || '-' || last_version, ',')"
                     + " within group (order by object_name) from mgmt_cm_comparison_objects where comparison_guid = hextoraw(?)";
    // FIN's table compared as ACME's: the same
    assertEquals("ACME.ACCOUNTS 3 1-1", repository(objects, cmp));

    // a table added to ACME, then the comparison repeated from its row of the list (the schema map's
    // temporary table made on each side's session)
    MainHomeConsole.rows("create table ACME.LEDGER (ID number(4))", object + "('ACME', 'LEDGER', 'TABLE', 'VALID', timestamp '2026-12-02 10:00:00')");
    String list = T + "&specType=COMPARISONS&event=";
    // Refreshing lists ACME_FIN, and the repeat below posts row 0 with ACME_FIN's GUID.
    assertContains(request("database/changemgr/specList", list + "refreshSpec"), "  - ACME_FIN | orcl | Database |");
    request("database/changemgr/specList", list + "REPEAT_NOW&specListTable:COMPARISON_GUID:0=" + cmp + "&specListTable:selected=0");
    request("database/changemgr/specList", list + "repeatOK&guid=" + cmp);
    jobsDone();
    // Version 2 extends ACCOUNTS to 1-2 and adds LEDGER, in version 2 alone, as left only (state
    // 1).
    assertEquals("ACME.ACCOUNTS 3 1-2,ACME.LEDGER 1 2-2", repository(objects, cmp));
    // the definition's versions table: each version's row with its own job's execution
    String exec = repository("select upper(rawtohex(job_execution_id)) from mgmt_cm_comparison_versions where comparison_guid = hextoraw(?) "
                             + "and comparison_version = 2", cmp);
    String page = request("database/changemgr/specDef?" + T + "&specType=COMPARISONS&guid=" + cmp + "&name=ACME_FIN&specGuid="
                          + repository("select rawtohex(comparison_ss) from mgmt_cm_comparisons where comparison_guid = hextoraw(?)", cmp), null);
    // Finds version 2's row in the definition's versions table; that line must end with the
    // upper-cased hex execution ID read above, followed by status -5.
    int row = page.indexOf("\n    - 2 | ");
    assertTrue(page, row >= 0 && page.substring(row, page.indexOf('\n', row + 1)).endsWith(" | " + exec + " | -5"));
  }
}
