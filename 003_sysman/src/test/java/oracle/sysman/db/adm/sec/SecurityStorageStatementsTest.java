/*
 * Drives the security and storage pages of the main-home console and checks that each operation's
 * effect shows when the object's page is read again. `start` seeds the target database once for
 * the class, so every test reads and changes the same rows. Each test opens its own session with
 * `login`. A view GET makes an object current in the session, so the operation POST that follows
 * names only the operation. A null result from `post` means the console answered with a redirect,
 * which `follow` then loads.
 */
package oracle.sysman.db.adm.sec;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The security and storage pages of the program's own home on rows of the test's: the statements
 * the database stand-in runs in place of the server (ALTER USER, ALTER TABLESPACE, ALTER DATABASE
 * DATAFILE, AUDIT/NOAUDIT, CREATE DIRECTORY and GRANT ON DIRECTORY) show their effect when the
 * page is read again.
 */
public class SecurityStorageStatementsTest
{
  /**
   * Page paths relative to the console. Each is paired with a query string in `get` or `post`.
   */
  private static final String USER = "database/security/user";
  private static final String TS = "database/storage/tablespace";
  private static final String DF = "database/storage/datafile";
  private static final String DIR = "database/security/dirObject";
  private static final String AUDIT = "database/security/auditHome";

  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    // The update runs before the inserts, so it sets only the rows already present, SCOTT among
    // them, to OPEN. The SCOTT audit row is the one the audit test later removes with NOAUDIT.
    MainHomeConsole.rows(
      "update dba_users set account_status = 'OPEN', default_tablespace = 'USERS', temporary_tablespace = 'TEMP', profile = 'DEFAULT'",
      "insert into dba_users (username, account_status) values ('HR', 'OPEN')",
      "insert into dba_tablespaces (tablespace_name, status, contents, bigfile) values ('USERS', 'ONLINE', 'PERMANENT', 'NO')",
      "insert into dba_data_files (file_name, file_id, tablespace_name, bytes, blocks, online_status) "
      + "values ('/u01/oradata/users01.dbf', 4, 'USERS', 819200, 100, 'ONLINE')",
      "insert into v$parameter (name, value) values ('audit_trail', 'DB')",
      "insert into dba_directories (owner, directory_name, directory_path) values ('SYS', 'DATA_DIR', '/u01/app/data')",
      "insert into dba_stmt_audit_opts (user_name, audit_option, success, failure) values ('SCOTT', 'SELECT TABLE', 'BY ACCESS', 'BY ACCESS')");
    // the directory pages keep their users by the target's Oracle home
    MainHomeConsole.repositoryRows("insert into mgmt_target_properties (target_guid, property_name, property_value) "
                                   + "select target_guid, 'OracleHome', '/u01/app/oracle' from mgmt_targets where target_name = 'orcl'");
  }

  @Test
  public void lockAUserMakeATablespaceReadOnlyAndTakeADatafileOffline() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    // The page is first shown as OPEN, so the later LOCKED reading can only come from the
    // operation.
    assertContains(browser.get(USER, "event=view&otype=USER&oname=SCOTT"), "accountStatus = OPEN");
    // The form carries no `oname`, so the lock applies to SCOTT, who became current through the
    // view just before it.
    assertNull(browser.post(USER, "event=operationsGo&otype=USER&selectedOperationChoice=LOCK_USER"
                                  + "&pageName=/database/security/users/viewUserPage"));
    assertContains(browser.follow(), "mainText = The operation completed.");
    assertContains(browser.get(USER, "event=view&otype=USER&oname=SCOTT"), "accountStatus = LOCKED");

    // This is the seeded ONLINE status, read before MAKE_READONLY changes it.
    assertContains(browser.get(TS, "event=view&otype=TABLESPACE&oname=USERS"), "status = ONLINE");
    assertNull(browser.post(TS, "event=operationsGo&otype=TABLESPACE&selectedOperationChoice=MAKE_READONLY"
                                + "&pageName=/database/storage/tablespace/viewPage"));
    assertContains(browser.get(TS, "event=view&otype=TABLESPACE&oname=USERS"), "status = READ ONLY");

    // The page is not checked, but this view makes the data file current for the operation POST,
    // which names no file.
    browser.get(DF, "event=view&otype=DATAFILE&oname=/u01/oradata/users01.dbf");
    assertNull(browser.post(DF, "event=operationsGo&otype=DATAFILE&selectedOperationChoice=TAKE_OFFLINE"
                                + "&pageName=/database/storage/datafile/dbfView"));
    // The followed page is ignored here. Only the page read again below is checked for OFFLINE.
    browser.follow();
    assertContains(browser.get(DF, "event=view&otype=DATAFILE&oname=/u01/oradata/users01.dbf"), "status = OFFLINE");
  }

  @Test
  public void auditStatementsThenStopAuditingOne() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    // The create page is opened first so that the apply post lands on it. The semicolon list
    // TABLE;VIEW becomes two audit options.
    browser.get("database/security/statementAudit", "event=createAuditStmt");
    browser.post("database/security/statementAudit", "event=apply&pageName=/database/security/audit/createAuditStmtPage"
                                                     + "&stmtAuditOptions:trailing:items=TABLE;VIEW");
    browser.get(AUDIT, "");
    browser.post(AUDIT, "event=gotoStmtsTab");
    // The trailing `stmtUser=` is left empty to search all users, and appending a name narrows the
    // search.
    String stmts = "event=searchAuditStatement&pageName=/database/security/audit/auditedStatementsPage&stmtUser=";
    String page = browser.post(AUDIT, stmts);
    // Each row shows user, a second column, option, success and failure. The new options have no
    // user and default to BY SESSION, while the seeded SCOTT row keeps BY ACCESS.
    assertContains(page, "- null | null | TABLE | BY SESSION | BY SESSION");
    assertContains(page, "- null | null | VIEW | BY SESSION | BY SESSION");
    assertContains(page, "- SCOTT | null | SELECT TABLE | BY ACCESS | BY ACCESS");

    // Narrowing the search to SCOTT makes row 0 his SELECT TABLE option, which the delete below
    // selects.
    browser.post(AUDIT, stmts + "SCOTT");
    assertNull(browser.post(AUDIT, "event=deleteAuditStmt&pageName=/database/security/audit/auditedStatementsPage"
                                   + "&auditStmtsList:selected:0=on"));
    // The delete only leads to a confirmation naming the NOAUDIT statement. The later `doDelete`
    // post runs it.
    assertContains(browser.follow(), "NOAUDIT SELECT TABLE BY SCOTT");
    assertNull(browser.post("database/security/statementAudit", "event=doDelete&subTabIndex=2"));
    browser.post(AUDIT, "event=gotoStmtsTab");
    // Searching all users again, SELECT TABLE must be gone while the other rows may remain.
    assertFalse(browser.post(AUDIT, stmts).contains("SELECT TABLE"));
  }

  @Test
  public void createADirectoryObjectThenGrantReadOnOne() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    browser.get(DIR, "event=create&otype=DIRECTORY_OBJECT");
    // The lower-case name given in the form is reported as LOGS.
    assertContains(browser.post(DIR, "event=apply&pageName=/database/security/dirobject/createPage&doName=logs&doPath=/u01/logs"),
                   "mainText = The directory object LOGS has been created.");

    assertContains(browser.get(DIR, "event=view&otype=DIRECTORY_OBJECT&oname=LOGS"), "doPath = /u01/logs");

    // A fresh session, so no state from the create flow carries over into the users pages.
    browser = MainHomeConsole.login();
    browser.get(DIR, "event=view&otype=DIRECTORY_OBJECT&oname=DATA_DIR");
    // The users page of DATA_DIR, the seeded directory, relies on the OracleHome property written
    // in `start`.
    browser.post(DIR, "event=users&otype=DIRECTORY_OBJECT&oname=DATA_DIR");
    // The user entered as `hr` is listed as HR, with read and write both false until applied.
    assertContains(browser.post(DIR, "event=addUsers&otype=DIRECTORY_OBJECT&oname=DATA_DIR&userNames=hr"), "- HR | false | false");
    // `usersTable:length=1` declares one row and `read:0=on` grants read on it. Reading the page
    // again shows read true and write still false.
    browser.post(DIR, "event=apply&otype=DIRECTORY_OBJECT&oname=DATA_DIR&pageName=/database/security/dirobject/usersPage"
                      + "&usersTable:length=1&usersTable:read:0=on");
    assertContains(browser.post(DIR, "event=users&otype=DIRECTORY_OBJECT&oname=DATA_DIR"), "- HR | true | false");
  }
}
