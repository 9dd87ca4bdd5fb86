/*
 * Exercises the user, role and directory object pages of the secstg console. Operations picked on
 * a view page are posted as operationsGo and usually answer by redirect, read through
 * locationParam and follow. Directory access is edited on a users page fed from the console
 * repository's hotlist, and the grants are read back from the target's all_tab_privs. Tests share
 * one database, so objects created or locked here persist.
 */
package oracle.sysman.db.adm.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pages of users, roles and directory objects through the console start: the operations
 * chosen on an object's page, and creating, editing and deleting a directory object with the
 * access of the users of the target's hotlist.
 */
public class SecurityObjectPagesTest
{
  /**
   * The directory object page, used by both directory tests.
   */
  private static final String DIR = "database/security/dirObject";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    SecStgConsole.start();
  }

  @Test
  public void lockAUserNotPublicAndShowTheGranteesOfARole() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    String page = browser.get("database/security/user", "event=view&otype=USER&oname=SCOTT");
    assertTrue(page, page.startsWith("page: /database/security/users/viewUserPage"));
    assertTrue(page, page.contains("accountStatus = OPEN"));

    // The lock is not done by this post: it redirects to event=lockUser, carrying a backURL to the
    // view page.
    assertNull(browser.post("database/security/user", "event=operationsGo&otype=USER&selectedOperationChoice=LOCK_USER"
                            + "&pageName=/database/security/users/viewUserPage"));
    assertEquals("lockUser", browser.locationParam("event"));
    assertTrue(browser.locationParam("backURL"), browser.locationParam("backURL").contains("event=view"));
    // Following the redirect locks the user and returns to the view, which now shows LOCKED.
    page = browser.follow();
    assertTrue(page, page.contains("accountStatus = LOCKED"));

    // PUBLIC is not a user whose password expires
    browser.get("database/security/user", "event=view&otype=USER&oname=PUBLIC");
    // PUBLIC is refused on the same page, without a redirect.
    page = browser.post("database/security/user", "event=operationsGo&otype=USER&selectedOperationChoice=EXPIREPASSWD"
                        + "&pageName=/database/security/users/viewUserPage");
    assertTrue(page, page.contains("mainText = The operation cannot be done on the user group PUBLIC."));

    browser.get("database/security/role", "event=view&otype=ROLE&oname=APP_READER");
    assertNull(browser.post("database/security/role", "event=operationsGo&otype=ROLE&selectedOperationChoice=SHOW_GRANTEES"
                            + "&pageName=/database/security/role/viewRolePage"));
    page = browser.follow();
    assertTrue(page, page.startsWith("page: /database/security/role/granteesPage"));
    assertTrue(page, page.contains("grantees = \n    - HR\n"));
  }

  @Test
  public void theDDLOfAUserThenAUserCreatedLikeIt() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    browser.get("database/security/user", "event=view&otype=USER&oname=HR");
    // GENERATE_DDL redirects to the showSQL page with the CREATE USER statement of HR.
    assertNull(browser.post("database/security/user", "event=operationsGo&otype=USER&selectedOperationChoice=GENERATE_DDL"
                            + "&pageName=/database/security/users/viewUserPage"));
    String page = browser.follow();
    assertTrue(page, page.startsWith("page: /database/showSQL"));
    assertTrue(page, page.contains("- CREATE USER \"HR\" DEFAULT TABLESPACE \"USERS\" TEMPORARY TABLESPACE \"TEMP\""
                                   + " PROFILE \"DEFAULT\"\n"));

    // CREATE_LIKE opens the edit page filled from HR; the apply sends only the new name and
    // password.
    assertNull(browser.post("database/security/user", "event=operationsGo&otype=USER&selectedOperationChoice=CREATE_LIKE"
                            + "&pageName=/database/security/users/viewUserPage"));
    page = browser.follow();
    assertTrue(page, page.startsWith("page: /database/security/users/editUserPage"));
    browser.post("database/security/user", "event=apply&otype=USER&pageName=/database/security/users/editUserPage"
                 + "&name=hr2&password=tiger");
    page = browser.get("database/security/user", "event=view&otype=USER&oname=HR2");
    assertTrue(page, page.startsWith("page: /database/security/users/viewUserPage"));
    // HR2's tablespaces match HR's, so they came from the copied form, not from the apply.
    assertTrue(page, page.contains("defaultTablespace = USERS\n"));
    assertTrue(page, page.contains("temporaryTablespace = TEMP\n"));
  }

  @Test
  public void grantAccessToADirectoryThroughItsHotlist() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    String page = browser.get(DIR, "event=view&otype=DIRECTORY_OBJECT&oname=DATA_DIR");
    assertTrue(page, page.startsWith("page: /database/security/dirobject/viewPage"));
    assertTrue(page, page.contains("doPath = /u01/app/data"));

    page = browser.post(DIR, "event=users&otype=DIRECTORY_OBJECT&oname=DATA_DIR");
    // SCOTT starts with read but not write.
    assertTrue(page, page.contains("- SCOTT | true | false"));

    // addUsers adds HR to the list with no access and records it in the repository's hotlist.
    page = browser.post(DIR, "event=addUsers&otype=DIRECTORY_OBJECT&oname=DATA_DIR&userNames=hr");
    assertTrue(page, page.contains("- HR | false | false"));
    Connection rep = SecStgConsole.repository();
    try
    {
      // Ordered by name, HR comes before SCOTT, so the first row is the one just added.
      ResultSet rs = rep.createStatement().executeQuery("select user_name from sysman.mgmt_dirobj_users_hotlist"
                                                        + " where dir_name = 'DATA_DIR' order by user_name");
      assertTrue(rs.next());
      assertEquals("HR", rs.getString(1));
    }
    finally
    {
      rep.close();
    }

    // The users table now has HR as row 0 and SCOTT as row 1; rows whose box is not posted get no
    // privilege, so HR gets read and SCOTT read and write.
    page = browser.post(DIR, "event=apply&otype=DIRECTORY_OBJECT&oname=DATA_DIR&pageName=/database/security/dirobject/usersPage"
                        + "&usersTable:length=2&usersTable:read:0=on&usersTable:read:1=on&usersTable:write:1=on");
    assertTrue(page, page.contains("mainText = The directory object DATA_DIR has been modified."));
    Connection db = SecStgConsole.database();
    try
    {
      // Ordered by grantee and privilege, the grants read HR READ, SCOTT READ, SCOTT WRITE.
      assertEquals("HR READ,SCOTT READ,SCOTT WRITE",
                   SecStgConsole.query(db, "select listagg(grantee || ' ' || privilege, ',') within group (order by grantee, privilege)"
                                           + " from all_tab_privs where table_name = 'DATA_DIR'"));
    }
    finally
    {
      db.close();
    }
  }

  @Test
  public void createADirectoryOnlyWithAPathThenDeleteOne() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    String page = browser.get(DIR, "event=create&otype=DIRECTORY_OBJECT");
    assertTrue(page, page.startsWith("page: /database/security/dirobject/createPage"));

    // An empty path is refused on the create page.
    page = browser.post(DIR, "event=apply&pageName=/database/security/dirobject/createPage&doName=logs&doPath=");
    assertTrue(page, page.contains("doPath = Enter the path of the directory object."));

    // The name logs is created upper-cased as LOGS.
    page = browser.post(DIR, "event=apply&pageName=/database/security/dirobject/createPage&doName=logs&doPath=/u01/logs");
    assertTrue(page, page.contains("mainText = The directory object LOGS has been created."));
    // Counts LOGS only with the exact path, so the same query checks both the create and the
    // delete.
    String count = "select count(*) from dba_directories where directory_name = 'LOGS' and directory_path = '/u01/logs'";
    Connection db = SecStgConsole.database();
    try
    {
      assertEquals("1", SecStgConsole.query(db, count));
      page = browser.post(DIR, "event=delete&otype=DIRECTORY_OBJECT&oname=LOGS&pageName=/database/security/dirobject/viewPage");
      assertTrue(page, page.contains("mainText = The directory object LOGS has been deleted."));
      assertEquals("0", SecStgConsole.query(db, count));
    }
    finally
    {
      db.close();
    }
  }
}
