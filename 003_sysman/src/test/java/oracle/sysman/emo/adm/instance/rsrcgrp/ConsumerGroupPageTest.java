/*
 * Exercises the resource consumer group pages on two consoles: the instance console with its
 * seeded groups, and the main home console, whose rows the tests add through MainHomeConsole.rows
 * before logging in. A group edit spans several posts in one session (add users, remove selected
 * users, then showSql or apply), and each post changes the pending user table that the next one
 * sees. The generated PL/SQL wraps the group update in a pending area and nests the grant and
 * revoke calls in an inner block. The tests check that text exactly, as well as the state read
 * back after apply.
 */
package oracle.sysman.emo.adm.instance.rsrcgrp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.emo.adm.instance.InstConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The page of a resource consumer group through the console start: its users changed and the
 * statements shown, a new group without a name refused, and a group a plan uses kept; on the
 * main home a group created and dropped, read back on the groups list, and a group's users changed.
 */
public class ConsumerGroupPageTest
{
  private static final String GROUP = "database/instance/rsrcgrp";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    InstConsole.start();
  }

  @Test
  public void changeTheUsersOfAGroup() throws Exception
  {
    InstConsole browser = InstConsole.login();
    String page = browser.get(GROUP, "event=edit&oname=BATCH");
    assertTrue(page, page.contains("header = Edit Resource Consumer Group: BATCH"));
    // SCOTT starts in the group; the role REPORTING may switch to it too
    assertTrue(page, page.contains("- SCOTT | false | true\n"));
    assertTrue(page, page.contains("roles = \n    - REPORTING\n"));

    // The typed user name is stored upper-cased, and the description field ends up as new_comment
    // in the update call.
    browser.post(GROUP, "event=addUsers&userNames=hr&description=Batch+jobs");
    // Selected index 0 is the user who was granted before the edit; removing it makes the
    // generated block revoke that user's switch privilege.
    page = browser.post(GROUP, "event=removeUsers&UserTable:selected:0=0");
    assertTrue(page, page.contains("- HR | false | false\n"));
    // showSql moves to the shared statement page; the unchanged cpu method is still passed as
    // new_cpu_mth.
    page = browser.post(GROUP, "event=showSql");
    assertTrue(page, page.startsWith("page: /database/showSQL"));
    assertTrue(page, page.contains("\nsqlList = \n  - BEGIN\n"
      + "dbms_resource_manager.clear_pending_area();\n"
      + "dbms_resource_manager.create_pending_area();\n"
      + "dbms_resource_manager.update_consumer_group(consumer_group => 'BATCH', new_comment => 'Batch jobs',"
      + " new_cpu_mth => 'ROUND-ROBIN');\n"
      + "dbms_resource_manager.submit_pending_area();\n"
      + "BEGIN\n"
      + "dbms_resource_manager_privs.revoke_switch_consumer_group('SCOTT', 'BATCH');\n"
      + "dbms_resource_manager_privs.grant_switch_consumer_group('HR', 'BATCH', false);\n"
      + "END;END;\n\n"));
  }

  @Test
  public void createAGroupThenDropItFromTheMainHome() throws Exception
  {
    MainHomeConsole.start();
    MainHomeConsole browser = MainHomeConsole.login();
    browser.get(GROUP, "event=create");
    // The group name typed in lower case is stored and listed upper-cased, as the search row
    // shows.
    browser.post(GROUP, "event=apply&groupName=reports&description=Reports");
    assertTrue(browser.get(GROUP, "event=search").contains("groups = \n  - REPORTS | NO | Reports\n"));

    browser.get(GROUP, "event=edit&oname=REPORTS");
    String page = browser.post(GROUP, "event=delete");
    assertTrue(page, page.contains("mainText = The operation completed."));
    page = browser.get(GROUP, "event=search");
    assertFalse(page, page.contains("REPORTS"));
  }

  @Test
  public void theUsersOfAGroupChangedOnTheMainHome() throws Exception
  {
    MainHomeConsole.start();
    // Seeds a user to add, a group, and one grant to an existing user, so the edit page starts
    // with exactly one user row.
    MainHomeConsole.rows("insert into dba_users (username) values ('MARY')",
                         "insert into dba_rsrc_consumer_groups (consumer_group, cpu_method, comments, status, mandatory)"
                         + " values ('WEEKLY_GRP', 'ROUND-ROBIN', 'Weekly jobs', 'ACTIVE', 'NO')",
                         "insert into dba_rsrc_consumer_group_privs (grantee, granted_group, grant_option, initial_group)"
                         + " values ('SCOTT', 'WEEKLY_GRP', 'NO', 'NO')");
    MainHomeConsole browser = MainHomeConsole.login();
    assertTrue(browser.get(GROUP, "event=edit&oname=WEEKLY_GRP").contains("- SCOTT | false | false\n"));
    browser.post(GROUP, "event=addUsers&userNames=mary&description=Weekly+jobs");
    // Removes selected row 0, the seeded grant, so only the newly added user is left after apply.
    browser.post(GROUP, "event=removeUsers&UserTable:selected:0=0");
    // the grant and the revoke run in the block nested in the group's update
    assertTrue(browser.post(GROUP, "event=apply").contains("mainText = The operation completed."));
    // A fresh login reads the group back from storage rather than from the edited session.
    String page = MainHomeConsole.login().get(GROUP, "event=edit&oname=WEEKLY_GRP");
    assertTrue(page, page.contains("- MARY | false | false\n"));
    assertFalse(page, page.contains("- SCOTT |"));
  }

  @Test
  public void aNewGroupNeedsANameAndAGroupInUseIsKept() throws Exception
  {
    InstConsole browser = InstConsole.login();
    String page = browser.get(GROUP, "event=create");
    assertTrue(page, page.contains("header = Create Resource Consumer Group"));
    // An empty group name is refused with a message on that field, even though a description is
    // given.
    page = browser.post(GROUP, "event=apply&groupName=&description=Reports");
    assertTrue(page, page.contains("groupName = Specify a name for the consumer group."));

    browser.get(GROUP, "event=edit&oname=BATCH");
    // Deleting a group that a plan directs is refused, and the message names the plans that use
    // it.
    page = browser.post(GROUP, "event=delete");
    assertTrue(page, page.contains("mainText = The consumer group BATCH is used by the resource plans [DAYTIME];"));
  }
}
