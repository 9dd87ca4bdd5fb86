/*
 * Tests the resource plan pages: the plans list, a plan's directives, and the group switching
 * subpage reached from the plan edit page. Switching edits are posted as groupSwitchingTable
 * fields and turned into one update_plan_directive call inside a pending area. Apply then stores
 * them, and a new edit of the plan shows the stored values. The last test seeds a plan on the main
 * home console, then adds and removes groups across the posts of one edit session before applying.
 */
package oracle.sysman.emo.adm.instance.rsrcpln;

import static org.junit.Assert.assertTrue;

import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.emo.adm.instance.InstConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The resource plan pages through the console start: the plans listed, a plan's directives
 * viewed, and the automatic switching of one of its groups edited: the statement shown, then
 * applied and read back; on the main home a group added to a plan and another removed.
 */
public class ResourcePlanPagesTest
{
  private static final String PLAN = "database/instance/rsrcpln";
  private static final String SWITCHING = "pageName=/database/instance/rsrcpln/groupSwitching";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    InstConsole.start();
  }

  @Test
  public void listViewAndEditTheGroupSwitchingOfAPlan() throws Exception
  {
    InstConsole browser = InstConsole.login();
    String page = browser.get(PLAN, "");
    assertTrue(page, page.contains("plans = \n  - DAYTIME | ACTIVE | Day time plan\n"));

    // group, parallelism, sessions, queue timeout, undo, estimated time, idle, idle blocking
    page = browser.get(PLAN, "event=view&oname=DAYTIME");
    assertTrue(page, page.contains("header = View Resource Plan: DAYTIME"));
    assertTrue(page, page.contains("- BATCH | 4 | 5 | 30 |  | 3600 |  | \n"));
    // Empty cells are values the directive leaves unset; OLTP sets only the idle time.
    assertTrue(page, page.contains("- OLTP |  |  |  |  |  | 600 | \n"));

    browser.get(PLAN, "event=edit&oname=DAYTIME");
    // Posted after the edit page is opened, so the switching table lists DAYTIME's directives.
    page = browser.post(PLAN, "event=groupSwitching");
    assertTrue(page, page.startsWith("page: /database/instance/rsrcpln/groupSwitching"));
    // Row 1 of the switching table is OLTP: column 1 holds the switch time in seconds and column 3
    // the action.
    assertTrue(page, page.contains("- OLTP | 60 | false | Switch to BATCH | false\n"));

    // OLTP calls running over two minutes are cancelled instead of switched to BATCH
    page = browser.post(PLAN, "event=showSql&" + SWITCHING + "&groupSwitchingTable:3:1=Cancel+SQL&groupSwitchingTable:1:1=120");
    // The action shown as Cancel SQL is written as CANCEL_SQL, and the time 120 goes into
    // new_switch_time.
    assertTrue(page, page.contains("\nsqlList = \n  - BEGIN\n"
      + "dbms_resource_manager.clear_pending_area();\n"
      + "dbms_resource_manager.create_pending_area();\n"
      + "dbms_resource_manager.update_plan_directive(plan => 'DAYTIME', group_or_subplan => 'OLTP',"
      + " new_switch_group => 'CANCEL_SQL', new_switch_time => 120, new_switch_time_in_call => NULL);\n"
      + "dbms_resource_manager.submit_pending_area();\n"
      + "END;\n"));

    // applied, the plan's directive shows the change when opened again
    browser.post(PLAN, "event=apply&" + SWITCHING + "&groupSwitchingTable:3:1=Cancel+SQL&groupSwitchingTable:1:1=120");
    // Reopening the edit page reloads the directive, so the switching table shows the stored 120
    // and Cancel SQL.
    browser.get(PLAN, "event=edit&oname=DAYTIME");
    page = browser.post(PLAN, "event=groupSwitching");
    assertTrue(page, page.contains("- OLTP | 120 | false | Cancel SQL | false\n"));
  }

  @Test
  public void addAGroupToAPlanAndRemoveAnotherOnTheMainHome() throws Exception
  {
    MainHomeConsole.start();
    // Seeds plan NIGHT with a directive for LOADS only, and a second group, REPORTS, that is not
    // yet in the plan.
    MainHomeConsole.rows(
      "insert into dba_rsrc_plans (plan, comments) values ('NIGHT', 'Night plan')",
      "insert into dba_rsrc_consumer_groups (consumer_group, mandatory) values ('LOADS', 'NO')",
      "insert into dba_rsrc_consumer_groups (consumer_group, mandatory) values ('REPORTS', 'NO')",
      "insert into dba_rsrc_plan_directives (plan, group_or_subplan, type, cpu_p1, cpu_p2, cpu_p3, cpu_p4, cpu_p5, "
      + "cpu_p6, cpu_p7, cpu_p8) values ('NIGHT', 'LOADS', 'CONSUMER_GROUP', 80, 0, 0, 0, 0, 0, 0, 0)");
    MainHomeConsole browser = MainHomeConsole.login();
    browser.get(PLAN, "event=edit&oname=NIGHT");
    // The group name typed in lower case is matched as REPORTS.
    browser.post(PLAN, "event=addGroups&groupNames=reports");
    browser.post(PLAN, "event=removeGroups&groupNames=LOADS");
    browser.post(PLAN, "event=apply");
    // the plan directs REPORTS and no longer LOADS
    String page = browser.get(PLAN, "event=view&oname=NIGHT");
    // LOADS must be absent from the whole view page, not only from the directive rows.
    assertTrue(page, page.contains("- REPORTS |") && !page.contains("LOADS"));
  }
}
