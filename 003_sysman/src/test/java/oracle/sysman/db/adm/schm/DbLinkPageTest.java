/*
 * Checks the database link page through the schema console. Creating a fixed-user link first fails
 * validation without a password, then shows a statement with the password masked, and after apply
 * the link is read back. Another test sets the generator's commit flag on the test thread while
 * the page is built on a server thread, and expects the mask to hold. The last test opens a
 * dictionary link, edits it to connect as the current user and reads it back.
 */
package oracle.sysman.db.adm.schm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import oracle.sysman.emo.adm.schema.dblink.DbLinkSQLGenerator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database link page through the console start: a link created (its statement shown, the
 * password masked), an existing one opened from the dictionary and edited; each read back.
 */
public class DbLinkPageTest
{
  @BeforeClass
  public static void startConsole() throws Exception
  {
    SchmConsole.start();
  }

  @Test
  public void createAFixedUserLinkWithoutItsPasswordThenWithIt() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    String page = browser.get("database/schema/dbLink", "event=create");
    assertTrue(page, page.startsWith("page: /database/schema/dbLink"));
    assertTrue(page, page.contains("header = Create Database Link"));

    // Shared form without a password, so the first showSql stops at validation.
    String form = "pageName=/database/schema/dbLink&objectName=orders&serviceName=orders_db&connectTo=fixedUser&username=hr";
    page = browser.post("database/schema/dbLink", "event=showSql&" + form);
    assertTrue(page, page.startsWith("page: /database/schema/dbLink"));
    assertTrue(page, page.contains("password = Enter the password of the fixed user."));

    // Password and confirmation match, and isPublic makes the link PUBLIC.
    page = browser.post("database/schema/dbLink", "event=showSql&" + form + "&pwd=secret&confirmPassword=secret&isPublic=true");
    assertTrue(page, page.startsWith("page: /database/showSQL"));
    assertTrue(page, page.contains("CREATE PUBLIC DATABASE LINK \"ORDERS\" CONNECT TO \"HR\" IDENTIFIED BY \"**********\" USING 'ORDERS_DB'"));
    // The literal password followed by a quote must not appear anywhere in the shown statement.
    assertFalse(page, page.contains("secret\""));
    // The apply response is not checked; the result is read back through the PUBLIC view below.
    page = browser.post("database/schema/dbLink", "event=apply&" + form + "&pwd=secret&confirmPassword=secret&isPublic=true");
    page = browser.get("database/schema/dbLink", "event=view&otype=DATABASE_LINK&sname=PUBLIC&oname=ORDERS");
    assertTrue(page, page.contains("connectToText = fixedUser (HR)"));
  }

  @Test
  public void aStatementShownWhileAnotherThreadCommitsKeepsTheMask() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    browser.get("database/schema/dbLink", "event=create");
    // this thread stands for a session committing a link; the page is built on a server thread
    DbLinkSQLGenerator.getInstance().setIsCommit(true);
    try
    {
      String page = browser.post("database/schema/dbLink", "event=showSql&pageName=/database/schema/dbLink"
                                 + "&objectName=books&serviceName=books_db&connectTo=fixedUser&username=hr"
                                 + "&pwd=secret&confirmPassword=secret");
      assertTrue(page, page.contains("CONNECT TO \"HR\" IDENTIFIED BY \"**********\" USING 'BOOKS_DB'"));
    }
    finally
    {
      DbLinkSQLGenerator.getInstance().setIsCommit(false);
    }
  }

  @Test
  public void viewThenEditALinkOfTheDictionary() throws Exception
  {
    // a link of the session's user (a link of another user is not dropped)
    Connection db = SchmConsole.database();
    db.createStatement().execute("insert into dba_db_links (owner, db_link, username, host, created)"
                                 + " values ('SYSTEM', 'SALES.EXAMPLE', 'HR', 'sales', date '2024-02-01')");
    db.close();
    SchmConsole browser = SchmConsole.login();
    String link = "sname=SYSTEM&oname=SALES.EXAMPLE";
    String page = browser.get("database/schema/dbLink", "event=view&otype=DATABASE_LINK&" + link);
    assertTrue(page, page.contains("header = View Database Link: SYSTEM.SALES.EXAMPLE"));
    assertTrue(page, page.contains("connectToText = fixedUser (HR)"));

    page = browser.get("database/schema/dbLink", "event=edit&" + link);
    assertTrue(page, page.contains("header = Edit Database Link: SYSTEM.SALES.EXAMPLE"));
    // a user named for a link that connects as the current user is a mistake
    page = browser.post("database/schema/dbLink", "event=showSql&pageName=/database/schema/dbLink&connectTo=currentUser");
    assertTrue(page, page.contains("username = A user name is given only for a fixed user."));

    // An empty username clears HR, so the statement can be shown.
    page = browser.post("database/schema/dbLink", "event=showSql&pageName=/database/schema/dbLink&connectTo=currentUser"
                        + "&username=&serviceName=sales2");
    assertTrue(page, page.startsWith("page: /database/showSQL"));
    // The edit is shown as a drop of the old link followed by a create of the new one.
    assertTrue(page, page.contains("- DROP DATABASE LINK \"SALES.EXAMPLE\""));
    assertTrue(page, page.contains("- CREATE DATABASE LINK \"SALES.EXAMPLE\" CONNECT TO CURRENT_USER USING 'SALES2'"));
    page = browser.post("database/schema/dbLink", "event=apply&pageName=/database/schema/dbLink&connectTo=currentUser"
                        + "&username=&serviceName=sales2");
    page = browser.get("database/schema/dbLink", "event=view&otype=DATABASE_LINK&" + link);
    assertTrue(page, page.contains("connectToText = currentUser"));
  }
}
