/*
 * Exercises the audit pages of the secstg console and checks each change in the target database
 * rather than on the page. A test either posts an event and reads the page it returns, or gets a
 * null result when the console redirects, then uses follow and locationParam to read where it
 * went. Deletes go through a confirmation page before doDelete runs them. All tests share one
 * database, so options added or removed by one test persist for the others.
 */
package oracle.sysman.db.adm.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The audit pages through the console start, against the audit views of secstg.sql: the audit
 * settings with their three tabs, removing a setting, the trail of failed logins, adding object,
 * privilege and statement audit options and editing the default object audit options; each change
 * is read back from the audit views the pages read.
 */
public class AuditPagesTest
{
  /**
   * The statements tab's page name, posted so the console reads that tab's fields.
   */
  private static final String STMTS_PAGE = "pageName=/database/security/audit/auditedStatementsPage";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    SecStgConsole.start();
  }

  @Test
  public void searchTheTabsThenRemoveAStatementAudit() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    String page = browser.get("database/security/auditHome", "");
    // The audit home opens on the privileges tab; its title counts 2 privileges while no row is
    // listed until a search is run.
    assertTrue(page, page.startsWith("page: /database/security/audit/auditedPrivilegesPage"));
    assertTrue(page, page.contains("auditTrail = DB"));
    assertTrue(page, page.contains("auditedPrivTabText = Audited Privileges (2)"));
    assertFalse(page, page.contains("CREATE TABLE"));

    // An empty privUser searches all users, so both the HR row and the row with no user (CREATE
    // SESSION) come back.
    page = browser.post("database/security/auditHome",
                        "event=searchAuditPrivilege&pageName=/database/security/audit/auditedPrivilegesPage&privUser=");
    assertTrue(page, page.contains("- HR | null | CREATE TABLE | BY ACCESS | NOT SET"));
    assertTrue(page, page.contains("- null | null | CREATE SESSION"));

    page = browser.post("database/security/auditHome", "event=gotoStmtsTab");
    assertTrue(page, page.startsWith("page: /database/security/audit/auditedStatementsPage"));
    // Searching for SCOTT lists only his statement options; the ROLE row belongs to another user
    // and is filtered out.
    page = browser.post("database/security/auditHome", "event=searchAuditStatement&" + STMTS_PAGE + "&stmtUser=SCOTT");
    assertTrue(page, page.contains("- SCOTT | null | SELECT TABLE | BY ACCESS | BY ACCESS"));
    assertFalse(page, page.contains("| ROLE |"));

    // nothing ticked: the page says so
    page = browser.post("database/security/auditHome", "event=deleteAuditStmt&" + STMTS_PAGE);
    assertTrue(page, page.contains("mainText = Select at least one row."));

    // With row 0 ticked the post answers null, and follow then loads the confirmation page it
    // redirected to.
    assertNull(browser.post("database/security/auditHome", "event=deleteAuditStmt&" + STMTS_PAGE + "&auditStmtsList:selected:0=on"));
    page = browser.follow();
    assertTrue(page, page.startsWith("page: /database/security/audit/deleteConfirmation"));
    // The confirmation lists the NOAUDIT statement it will run, here for the one ticked row.
    assertTrue(page, page.contains("Are you sure you want to stop auditing these 1 statements?"));
    assertTrue(page, page.contains("NOAUDIT SELECT TABLE BY SCOTT"));

    // doDelete runs the NOAUDIT and redirects back to the audit home; success means the redirect
    // has no operation_failed parameter.
    assertNull(browser.post("database/security/statementAudit", "event=doDelete&subTabIndex=2"));
    assertTrue(browser.location, browser.location.contains("/security/auditHome?"));
    assertNull(browser.locationParam("operation_failed"));
    assertEquals("0", audited("select count(*) from dba_stmt_audit_opts where user_name = 'SCOTT'"));
  }

  @Test
  public void browseTheFailedLoginsThenRefineTheQuery() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    browser.get("database/security/auditHome", "");
    // The failed logins list is reached through a redirect, so it is read with follow.
    assertNull(browser.post("database/security/auditHome", "event=showFailedLogins"));
    String page = browser.follow();
    assertTrue(page, page.startsWith("page: /database/security/audit/dbAuditTrailContentsPage"));
    assertTrue(page, page.contains("- HR | jdoe | laptop7 | 2024-03-01 10:05:00"));
    assertTrue(page, page.contains("- HR | jdoe | laptop7 | 2024-03-01 10:06:00"));
    assertFalse(page, page.contains("apphost"));

    // refineQuery opens the generic data browsing options page for the trail.
    page = browser.post("database/security/dBAuditTrailBrowser", "event=refineQuery&pageName=/database/security/audit/dbAuditTrailContentsPage");
    assertTrue(page, page.startsWith("page: /database/schema/dataBrowsingOptionPage"));
    // OS_USERNAME is moved to the hidden (leading) side and USERNAME and RETURNCODE shown; the
    // where clause is form-encoded, %3D being =.
    page = browser.post("database/security/dBAuditTrailBrowser", "event=displayOnOptions&pageName=/database/schema/dataBrowsingOptionPage"
                        + "&tableColumns:leading:items=OS_USERNAME&tableColumns:trailing:items=USERNAME;RETURNCODE"
                        + "&whereClause=returncode+%3D+28000");
    assertTrue(page, page.startsWith("page: /database/security/audit/dbAuditTrailContentsPage"));
    // Only rows with return code 28000 remain, showing user and return code.
    assertTrue(page, page.contains("- HR | 28000"));
    assertFalse(page, page.contains("1017"));
  }

  @Test
  public void addAnObjectAuditOptionByAccessWheneverNotSuccessful() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    String page = browser.get("database/security/objectAudit", "event=createAuditObj&cancelURL=/em/console/database/security/auditHome");
    assertTrue(page, page.startsWith("page: /database/security/audit/createAuditObjPage"));
    assertTrue(page, page.contains("header = Add Audited Object"));

    // Changing the object type reloads the options a SEQUENCE can be audited for.
    page = browser.post("database/security/objectAudit", "event=changeObjectType&pageName=/database/security/audit/createAuditObjPage"
                        + "&selectedAuditObject=SEQUENCE");
    assertTrue(page, page.contains("availableObjectOptions = \n    - ALTER\n    - AUDIT\n    - GRANT\n    - SELECT\n  byProxyName"));

    // SELECT and UPDATE on SCOTT.EMP, by access, only when not successful.
    browser.post("database/security/objectAudit", "event=apply&pageName=/database/security/audit/createAuditObjPage"
                 + "&selectedAuditObject=TABLE&onObjectName=scott.emp&objAuditOptions:trailing:items=SELECT;UPDATE"
                 + "&auditBy=ACCESS&noaudWhenever=true&noaudWheneverChoice=NOT+SUCCESSFUL");
    // Each column holds success/failure, so the apply sets only the failure halves to A: UPD reads
    // -/A, while SEL's success half S is left as it was.
    assertEquals("S/A -/A", audited("select sel || ' ' || upd from dba_obj_audit_opts where owner = 'SCOTT' and object_name = 'EMP'"));
  }

  @Test
  public void addAPrivilegeAuditByAUserButNotWithABadProxy() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    String page = browser.get("database/security/privilegeAudit", "event=createAuditPriv");
    assertTrue(page, page.startsWith("page: /database/security/audit/createAuditPrivPage"));
    assertTrue(page, page.contains("availPrivilegeOptions = \n    - CREATE ANY TABLE\n    - CREATE SESSION\n    - CREATE TABLE\n"));

    String form = "event=apply&pageName=/database/security/audit/createAuditPrivPage&auditPrivOptions:trailing:items=CREATE+ANY+TABLE";
    // A proxy must be written as proxy(user); a bare name is refused.
    page = browser.post("database/security/privilegeAudit", form + "&useUserProxy=byProxy&byProxyName=app_proxy");
    assertTrue(page, page.contains("byProxyName = Enter each proxy as proxy(user), separated by commas."));

    // dba=on adds the DBA statement option for the same user alongside the privilege.
    browser.post("database/security/privilegeAudit", form + "&useUserProxy=byUser&byUserName=hr&dba=on");
    // Without an explicit choice, both success and failure are audited BY SESSION.
    assertEquals("BY SESSION BY SESSION",
                 audited("select success || ' ' || failure from dba_priv_audit_opts where user_name = 'HR' and privilege = 'CREATE ANY TABLE'"));
    assertEquals("BY SESSION", audited("select success from dba_stmt_audit_opts where user_name = 'HR' and audit_option = 'DBA'"));
  }

  @Test
  public void addAStatementAuditAfterChoosingNoneButNotWithABadProxy() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    String page = browser.get("database/security/statementAudit", "event=createAuditStmt");
    assertTrue(page, page.startsWith("page: /database/security/audit/createAuditStmtPage"));

    String form = "event=apply&pageName=/database/security/audit/createAuditStmtPage&stmtAuditOptions:trailing:items=";
    // An empty trailing list means no option was chosen, which the page refuses.
    page = browser.post("database/security/statementAudit", form);
    assertTrue(page, page.contains("selectedStatementOptions = Choose at least one audit option."));

    browser.post("database/security/statementAudit", form + "TABLE;VIEW");
    // With no user given, the options are set for all users, so user_name is null; listagg orders
    // them to give the fixed text TABLE,VIEW.
    assertEquals("TABLE,VIEW", audited("select listagg(audit_option, ',') within group (order by audit_option) from dba_stmt_audit_opts"
                                       + " where user_name is null and audit_option in ('TABLE', 'VIEW') and success = 'BY SESSION'"));

    page = browser.post("database/security/statementAudit", form + "TABLE&useUserProxy=byProxy&byProxyName=app_proxy");
    assertTrue(page, page.contains("byProxyName = Enter each proxy as proxy(user), separated by commas."));
  }

  @Test
  public void changeADefaultObjectAuditOption() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    String page = browser.get("database/security/defaultAuditOptions", "event=showDefaultOptions");
    assertTrue(page, page.startsWith("page: /database/security/audit/defaultAuditOptionsPage"));
    assertTrue(page, page.contains("- INSERT | SESSION | SESSION | Table, View, Materialized View"));
    assertTrue(page, page.contains("- SELECT | ACCESS | Not Audited |"));

    // The list is posted as 13 rows, with only row 0's success and row 9's failure set; success
    // redirects back to showDefaultOptions.
    assertNull(browser.post("database/security/defaultAuditOptions", "event=apply&pageName=/database/security/audit/defaultAuditOptionsPage"
                            + "&defaultAuditList:length=13&defaultAuditList:successOption:0=ACCESS"
                            + "&defaultAuditList:failureOption:9=SESSION"));
    assertNull(browser.locationParam("operation_failed"));
    assertEquals("showDefaultOptions", browser.locationParam("event"));
    // Only row 0 is checked, through the alt column: success A, failure unchanged as -.
    assertEquals("A/-", audited("select alt from all_def_audit_opts"));
  }

  /** The value the query reads from the target's audit views. */
  private static String audited(String sql) throws Exception
  {
    // A fresh connection per query, closed in finally so none is left open between assertions.
    Connection db = SecStgConsole.database();
    try
    {
      return SecStgConsole.query(db, sql);
    }
    finally
    {
      db.close();
    }
  }
}
