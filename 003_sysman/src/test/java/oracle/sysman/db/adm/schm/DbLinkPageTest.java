package oracle.sysman.db.adm.schm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database link page through the console start: a link created (its statement shown, the
 * password masked), an existing one opened from the dictionary and edited. H2 has no database
 * links, so the statements are checked as the page shows them.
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

    String form = "pageName=/database/schema/dbLink&objectName=orders&serviceName=orders_db&connectTo=fixedUser&username=hr";
    page = browser.post("database/schema/dbLink", "event=showSql&" + form);
    assertTrue(page, page.startsWith("page: /database/schema/dbLink"));
    assertTrue(page, page.contains("password = Enter the password of the fixed user."));

    page = browser.post("database/schema/dbLink", "event=showSql&" + form + "&pwd=secret&confirmPassword=secret&isPublic=true");
    assertTrue(page, page.startsWith("page: /database/showSQL"));
    assertTrue(page, page.contains("CREATE PUBLIC DATABASE LINK \"ORDERS\" CONNECT TO \"HR\" IDENTIFIED BY \"**********\" USING 'ORDERS_DB'"));
    assertFalse(page, page.contains("secret\""));
  }

  @Test
  public void viewThenEditALinkOfTheDictionary() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    String link = "sname=SCOTT&oname=SALES.EXAMPLE";
    String page = browser.get("database/schema/dbLink", "event=view&otype=DATABASE_LINK&" + link);
    assertTrue(page, page.contains("header = View Database Link: SCOTT.SALES.EXAMPLE"));
    assertTrue(page, page.contains("connectToText = fixedUser (HR)"));

    page = browser.get("database/schema/dbLink", "event=edit&" + link);
    assertTrue(page, page.contains("header = Edit Database Link: SCOTT.SALES.EXAMPLE"));
    // a user named for a link that connects as the current user is a mistake
    page = browser.post("database/schema/dbLink", "event=showSql&pageName=/database/schema/dbLink&connectTo=currentUser");
    assertTrue(page, page.contains("username = A user name is given only for a fixed user."));

    page = browser.post("database/schema/dbLink", "event=showSql&pageName=/database/schema/dbLink&connectTo=currentUser"
                        + "&username=&serviceName=sales2");
    assertTrue(page, page.startsWith("page: /database/showSQL"));
    assertTrue(page, page.contains("- DROP DATABASE LINK \"SALES.EXAMPLE\""));
    assertTrue(page, page.contains("- CREATE DATABASE LINK \"SALES.EXAMPLE\" CONNECT TO CURRENT_USER USING 'SALES2'"));
  }
}
