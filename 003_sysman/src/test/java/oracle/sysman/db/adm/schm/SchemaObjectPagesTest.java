/*
 * Drives the pages of one schema object through the schema console and the main-home console. It
 * covers the dependencies and dependents of a table, its rows with a refined query and page turns,
 * and the object privileges granted, added and revoked on it. Each step is a request from a
 * logged-in session, often a post that names the page it comes from, so that the controller acts
 * on the state the session holds. Some tests read back what changed straight from the console's H2
 * database. The main-home tests put in their own rows and check that a session keeps the right
 * object across tabs and across two tables.
 */
package oracle.sysman.db.adm.schm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pages of one schema object through the console start: its dependencies and dependents, its
 * rows, and the privileges granted on it, each request going through the console servlet and the
 * controllers' request cycle against H2; on the main home, the dependencies again after the
 * dependents, and the privileges of one table then of another in the same session.
 */
public class SchemaObjectPagesTest
{
  /**
   * Query fragment naming the table SCOTT.EMP, reused by the dependency and privilege tests.
   */
  private static final String EMP = "otype=TABLE&sname=SCOTT&oname=EMP";
  private static final String DEPT = "otype=TABLE&sname=SCOTT&oname=DEPT";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    SchmConsole.start();
  }

  @Test
  public void dependenciesThenDependentsOfATable() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    // The go event opens the dependencies of EMP; none of them is a view.
    String page = browser.get("database/showdep/showdep", "event=go&" + EMP);
    assertTrue(page, page.startsWith("page: /database/showdep/showDependencies"));
    assertTrue(page, page.contains("header = Show Dependencies: SCOTT.EMP"));
    assertFalse(page, page.contains("| VIEW |"));

    // The tab switch names the dependencies page it comes from; EMP's dependents are the view
    // EMP_NAMES and the function GET_SAL.
    page = browser.post("database/showdep/showdep", "event=dependentsTab&pageName=/database/showdep/showDependencies");
    assertTrue(page, page.startsWith("page: /database/showdep/showDependents"));
    assertTrue(page, page.contains("header = Show Dependents: SCOTT.EMP"));
    assertTrue(page, page.contains("EMP_NAMES | VIEW | SCOTT"));
    assertTrue(page, page.contains("GET_SAL | FUNCTION | SCOTT"));
  }

  @Test
  public void backFromTheDependentsTheDependenciesAgainOnTheMainHome() throws Exception
  {
    // Starts the main-home console here, not in the class setup, so only the main-home tests need
    // it.
    MainHomeConsole.start();
    // STORE.CLERK depends on the type CLERK_T; the view CLERK_NAMES depends on it
    MainHomeConsole.rows("insert into dba_dependencies (owner, name, type, referenced_owner, referenced_name, referenced_type) values "
                         + "('STORE', 'CLERK', 'TABLE', 'STORE', 'CLERK_T', 'TYPE'), ('STORE', 'CLERK_NAMES', 'VIEW', 'STORE', 'CLERK', 'TABLE')");
    // The dependency controller's path, used for the open and both tab switches.
    String showdep = "database/showdep/showdep";
    MainHomeConsole browser = MainHomeConsole.login();
    browser.get(showdep, "event=go&otype=TABLE&sname=STORE&oname=CLERK");
    // The dependents tab of CLERK lists the view CLERK_NAMES, from the second row inserted above.
    assertTrue(browser.post(showdep, "event=dependentsTab&pageName=/database/showdep/showDependencies").contains("- CLERK_NAMES | VIEW | STORE"));
    // Going back names the dependents page; the session must still hold STORE.CLERK to list its
    // dependencies.
    String page = browser.post(showdep, "event=dependenciesTab&pageName=/database/showdep/showDependents");
    assertTrue(page, page.contains("header = Show Dependencies: STORE.CLERK"));
    assertTrue(page, page.contains("- CLERK_T | TYPE | STORE"));
    // CLERK_NAMES depends on CLERK but is not one of its dependencies, so it must not carry over
    // from the dependents tab.
    assertFalse(page, page.contains("CLERK_NAMES"));
  }

  @Test
  public void rowsOfATableThenARefinedQueryWithoutAColumnIsRefused() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    // The rows of DEPT are listed with their columns separated by ' | '.
    String page = browser.get("database/schema/displayContents", "event=displayContents&otype=TABLE&sname=SCOTT&oname=DEPT");
    assertTrue(page, page.startsWith("page: /database/schema/displayContentsPage"));
    assertTrue(page, page.contains("10 | ACCOUNTING | NEW YORK"));
    assertTrue(page, page.contains("30 | SALES | CHICAGO"));

    // Refining the query moves to the options page where the columns and a where clause are
    // chosen.
    page = browser.post("database/schema/displayContents", "event=refineQuery&pageName=/database/schema/displayContentsPage");
    assertTrue(page, page.startsWith("page: /database/schema/dataBrowsingOptionPage"));

    // no column chosen: the options page says so
    page = browser.post("database/schema/displayContents", "event=displayOnOptions&pageName=/database/schema/dataBrowsingOptionPage"
                        + "&tableColumns:leading:items=DEPTNO;DNAME;LOC&tableColumns:trailing:items=");
    // All three columns are in the leading list and none in the trailing one, so nothing would be
    // shown and the options page stays.
    assertTrue(page, page.startsWith("page: /database/schema/dataBrowsingOptionPage"));
    assertTrue(page, page.contains("tableColumns = Choose at least one column to show."));

    // DNAME is the one column shown, and the where clause decodes to deptno > 15, which leaves out
    // ACCOUNTING at 10.
    page = browser.post("database/schema/displayContents", "event=displayOnOptions&pageName=/database/schema/dataBrowsingOptionPage"
                        + "&tableColumns:leading:items=DEPTNO;LOC&tableColumns:trailing:items=DNAME&whereClause=deptno+%3E+15");
    assertTrue(page, page.startsWith("page: /database/schema/displayContentsPage"));
    assertTrue(page, page.contains("- RESEARCH"));
    assertFalse(page, page.contains("ACCOUNTING"));
  }

  @Test
  public void theLastRowsOfALargeTableAreReached() throws Exception
  {
    Connection db = SchmConsole.database();
    try
    {
      SchmConsole.update(db, "create table scott.readings (id number(5))");
      // H2's system_range(1, 30) gives the numbers 1 to 30, one row each.
      SchmConsole.update(db, "insert into scott.readings select x from system_range(1, 30)");
    }
    finally
    {
      db.close();
    }
    SchmConsole browser = SchmConsole.login();
    String page = browser.get("database/schema/displayContents", "event=displayContents&otype=TABLE&sname=SCOTT&oname=READINGS");
    // The first page shows rows up to 25 but not 26; the trailing newline makes each check match a
    // whole value.
    assertTrue(page, page.contains("- 25\n"));
    assertFalse(page, page.contains("- 26\n"));

    // goto with value 26 asks for the page starting at row 26, which holds 26 to 30.
    page = browser.post("database/schema/displayContents", "event=goto&source=dataSource&value=26"
                        + "&pageName=/database/schema/displayContentsPage");
    assertTrue(page, page.contains("- 30\n"));
    assertFalse(page, page.contains("- 25\n"));
  }

  @Test
  public void grantPrivilegesOnATable() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    browser.get("database/schema/objectPrivs", "event=objectPrivilege&" + DEPT);
    // grantNewPriv returns no page; follow() then reads the grant page it leads to.
    assertNull(browser.post("database/schema/objectPrivs", "event=grantNewPriv&pageName=/database/schema/objPrivsMainPage"));
    String page = browser.follow();
    assertTrue(page, page.startsWith("page: /database/schema/grantPrivileges"));

    // Grants SELECT and INSERT on DEPT to HR; as before, the next page is read with follow().
    assertNull(browser.post("database/schema/grantObjPrivs", "event=apply&pageName=/database/schema/grantPrivileges&" + DEPT
                            + "&privileges=select,insert&grantees=hr"));
    page = browser.follow();
    assertTrue(page, page.contains("INSERT | HR | SYSTEM | false"));
    // Apply on the main privileges page lists the SELECT grant as well.
    page = browser.post("database/schema/objectPrivs", "event=apply&pageName=/database/schema/objPrivsMainPage");
    assertTrue(page, page.contains("SELECT | HR | SYSTEM | false"));
    Connection db = SchmConsole.database();
    try
    {
      // listagg ordered by privilege type joins exactly the two granted, so any other grant to HR
      // would change the string.
      assertEquals("INSERT,SELECT", SchmConsole.query(db, "select listagg(privilege_type, ',') within group (order by privilege_type)"
                                                      + " from information_schema.table_privileges"
                                                      + " where table_schema = 'SCOTT' and table_name = 'DEPT' and grantee = 'HR'"));
    }
    finally
    {
      db.close();
    }
  }

  @Test
  public void revokeAPrivilegeOnATable() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    String page = browser.get("database/schema/objectPrivs", "event=objectPrivilege&" + EMP);
    assertTrue(page, page.startsWith("page: /database/schema/objPrivsMainPage"));
    assertTrue(page, page.contains("header = Object Privileges: Table SCOTT.EMP"));
    // HR starts with UPDATE on EMP; SELECT is the other row checked below.
    assertTrue(page, page.contains("UPDATE | HR | SYSTEM | false"));

    // both rows ticked (kept by a page turn), then none: no row chosen
    String form = "event=revokePriv&pageName=/database/schema/objPrivsMainPage&objPrivsTable:length=2";
    // A page turn that ticks rows 0 and 1 makes the session keep both selections.
    String both = "event=goto&source=objPrivsTable&value=1&pageName=/database/schema/objPrivsMainPage&objPrivsTable:length=2"
                  + "&objPrivsTable:selected:0=0&objPrivsTable:selected:1=1";
    browser.post("database/schema/objectPrivs", both);
    // This post ticks no row, and it is refused, so the rows ticked in a post replace those kept
    // from the page turn.
    page = browser.post("database/schema/objectPrivs", form);
    assertTrue(page, page.contains("mainText = Select at least one row."));

    // both ticked, then the first unticked: only the second goes
    browser.post("database/schema/objectPrivs", both);
    // With only row 1 ticked, the UPDATE row is removed from the page and the SELECT row stays.
    page = browser.post("database/schema/objectPrivs", form + "&objPrivsTable:selected:1=1");
    assertFalse(page, page.contains("UPDATE | HR | SYSTEM | false"));
    assertTrue(page, page.contains("SELECT | HR | SYSTEM | false"));
    // Apply carries out the revoke held on the page before the database is read below.
    browser.post("database/schema/objectPrivs", "event=apply&pageName=/database/schema/objPrivsMainPage");

    Connection db = SchmConsole.database();
    try
    {
      ResultSet rs = db.createStatement().executeQuery("select privilege_type from information_schema.table_privileges"
                                                       + " where table_schema = 'SCOTT' and table_name = 'EMP' and grantee = 'HR'");
      // Exactly one privilege is left for HR on EMP, and it is SELECT.
      assertTrue(rs.next());
      assertTrue(rs.getString(1), rs.getString(1).equals("SELECT"));
      assertFalse(rs.next());
    }
    finally
    {
      db.close();
    }
  }

  @Test
  public void privilegesOfOneTableThenOfAnotherOnTheMainHome() throws Exception
  {
    MainHomeConsole.start();
    // Makes two tables of STORE, each granting AUDITOR a different privilege, so the lists of the
    // two tables tell apart which table the session is showing.
    MainHomeConsole.rows("create schema if not exists STORE", "create table STORE.CLERK (ID number(4))",
                         "create table STORE.REGION (ID number(4))", "create user if not exists AUDITOR password 'pw'",
                         "grant select on STORE.CLERK to AUDITOR", "grant insert on STORE.REGION to AUDITOR");
    String privs = "event=objectPrivilege&otype=TABLE&sname=STORE&oname=";
    MainHomeConsole browser = MainHomeConsole.login();
    // The privileges of CLERK list AUDITOR's SELECT.
    assertTrue(browser.get("database/schema/objectPrivs", privs + "CLERK").contains("SELECT | AUDITOR | SYSTEM | false"));
    // the same session asks for another table's privileges
    String page = browser.get("database/schema/objectPrivs", privs + "REGION");
    // In the same session the header and rows follow REGION, with no SELECT from CLERK left over.
    assertTrue(page, page.contains("header = Object Privileges: Table STORE.REGION"));
    assertTrue(page, page.contains("INSERT | AUDITOR | SYSTEM | false"));
    assertFalse(page, page.contains("SELECT | AUDITOR"));
  }

  @Test
  public void searchTheQueuesThenPickOne() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    // The criterion o matches both queues below; the queue AQ$_ORDERS_QT_E also contains O but is
    // not listed.
    String page = browser.get("database/schema/queueSearch", "event=search&searchCriteria=o");
    assertTrue(page, page.startsWith("page: /database/schema/queueSearch"));
    assertTrue(page, page.contains("- HR.OFFERS_Q"));
    assertTrue(page, page.contains("- SCOTT.ORDERS_Q"));
    assertFalse(page, page.contains("AQ$_ORDERS_QT_E"));

    // Picking a queue names it by owner and name and returns it as the selected queue with its
    // secure flag.
    page = browser.post("database/schema/queueSearch", "event=select&Queue=SCOTT.ORDERS_Q");
    assertTrue(page, page.contains("selectedQueue = SCOTT.ORDERS_Q"));
    assertTrue(page, page.contains("selectedQueueSecure = true"));
  }
}
