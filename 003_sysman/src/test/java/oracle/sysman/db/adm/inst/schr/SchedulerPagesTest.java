/*
 * Tests the scheduler's schedule, job and list pages, each test logging in on the scheduler
 * target. The schedule test runs in order in one session: a get with create or edit opens a
 * schedule, and showSql posts only list what would run. Apply creates the schedule, and delete
 * drops the schedule the session opened last. Expected statements show names quoted in upper case,
 * and in edit mode they set only the attributes sent.
 */
package oracle.sysman.db.adm.inst.schr;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emo.adm.instance.InstConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scheduler's schedule, job and list pages through the console start, on the scheduler's
 * target: a schedule created (a zero interval refused) and opened again, another changed and
 * dropped, a job viewed and changed, and the programs and the windows of a window group listed.
 */
public class SchedulerPagesTest
{
  private static final String SCHEDULE = "database/instance/schr/schedule";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    InstConsole.start();
  }

  @Test
  public void createAScheduleThenChangeAndDropAnother() throws Exception
  {
    InstConsole browser = InstConsole.login(InstConsole.SCHEDULER_TARGET);
    String page = browser.get(SCHEDULE, "event=create");
    assertTrue(page, page.contains("header = Create Schedule"));
    // The start time and its zone arrive as separate fields and are joined in one TO_TIMESTAMP_TZ
    // with a matching format; byHours with interval 2 becomes FREQ=HOURLY;INTERVAL=2.
    String form = "scheduleName=hourly&owner=hr&scheduleTypeSB=later&startDateSB=2026-12-20+08:00&timeZoneSB=%2B01:00"
                  + "&repeatTypeSB=byHours&comments=Every+two+hours";
    // Interval 0 is refused on the form's own field, and no statement is listed.
    page = browser.post(SCHEDULE, "event=showSql&repeatIntervalSB=0&" + form);
    assertTrue(page, page.contains("repeatIntervalSB = The repeat interval must be a positive whole number."));

    page = browser.post(SCHEDULE, "event=showSql&repeatIntervalSB=2&" + form);
    assertTrue(page, page.contains("\nsqlList = \n  - BEGIN\n"
      + "  sys.dbms_scheduler.create_schedule( \n"
      + "     repeat_interval => 'FREQ=HOURLY;INTERVAL=2',\n"
      + "     start_date => TO_TIMESTAMP_TZ('2026-12-20 08:00 +01:00', 'YYYY-MM-DD HH24:MI TZH:TZM'),\n"
      + "     comments => 'Every two hours',\n"
      + "     schedule_name => '\"HR\".\"HOURLY\"');\nEND;\n"));

    // created, it opens for edit
    browser.post(SCHEDULE, "event=apply&repeatIntervalSB=2&" + form);
    page = browser.get(SCHEDULE, "event=edit&sname=HR&oname=HOURLY");
    assertTrue(page, page.contains("header = Edit Schedule: HR.HOURLY"));
    assertTrue(page, page.contains("repeatIntervalSB = 2\n"));
    // the start time in the schedule's own zone
    assertTrue(page, page.contains("startDateSB = 2026-12-20 08:00\n") && page.contains("timeZoneSB = +01:00\n"));

    page = browser.get(SCHEDULE, "event=edit&sname=HR&oname=EVERY_NIGHT");
    assertTrue(page, page.contains("header = Edit Schedule: HR.EVERY_NIGHT"));
    // Only repeatIntervalSB is posted, so the daily frequency comes from the stored schedule and
    // only repeat_interval is set.
    page = browser.post(SCHEDULE, "event=showSql&repeatIntervalSB=2");
    assertTrue(page, page.contains("\nsqlList = \n  - BEGIN\n  sys.dbms_scheduler.set_attribute( name => '\"HR\".\"EVERY_NIGHT\"',"
                                   + " attribute => 'repeat_interval', value => 'FREQ=DAILY;INTERVAL=2'); \nEND;\n"));

    // No name is sent: the drop acts on EVERY_NIGHT, opened last in this session.
    page = browser.post(SCHEDULE, "event=delete");
    assertTrue(page, page.contains("mainText = The operation completed."));
    // dropped, it is gone
    page = browser.get(SCHEDULE, "event=edit&sname=HR&oname=EVERY_NIGHT");
    assertTrue(page, page.contains("mainText = Failed initialize object: object does not exist"));
  }

  @Test
  public void viewAndChangeAJob() throws Exception
  {
    InstConsole browser = InstConsole.login(InstConsole.SCHEDULER_TARGET);
    String page = browser.get("database/instance/schr/job", "event=edit&sname=HR&oname=NIGHTLY_LOAD");
    assertTrue(page, page.contains("header = Edit Job: HR.NIGHTLY_LOAD"));
    // the program's argument DAYS, given 3 by the job
    assertTrue(page, page.contains("  action = HR.LOAD_PROG\n  arguments = \n    - DAYS | 1 | NUMBER | 3\n"));
    assertTrue(page, page.contains("  schedule = FREQ=DAILY;INTERVAL=1\n"));

    // The changed attribute is set before the job is disabled, and max_runs goes in as an unquoted
    // number.
    page = browser.post("database/instance/schr/job", "event=showSql&enabled=FALSE&maxRuns=10");
    assertTrue(page, page.contains("\nsqlList = \n  - BEGIN\n"
      + "  sys.dbms_scheduler.set_attribute( name => '\"HR\".\"NIGHTLY_LOAD\"', attribute => 'max_runs', value => 10); \n"
      + "  sys.dbms_scheduler.disable('\"HR\".\"NIGHTLY_LOAD\"'); \nEND;\n"));
  }

  @Test
  public void listTheProgramsAndTheWindowsOfAGroup() throws Exception
  {
    InstConsole browser = InstConsole.login(InstConsole.SCHEDULER_TARGET);
    String page = browser.get("database/instance/schr/programs", "");
    assertTrue(page, page.contains("- LOAD_PROG | HR | STORED_PROCEDURE | HR.LOAD | TRUE | Loads the day\n"));

    page = browser.get("database/instance/schr/windowGroup", "oname=MAINTENANCE_WINDOW_GROUP");
    // A window row reads name, plan, enabled, next open, priority, duration and description; a
    // window without a plan shows null.
    assertTrue(page, page.contains("columns = Name | Resource Plan | Enabled | Next Open | Priority | Duration | Description\n"
                                   + "  - WEEKEND_WINDOW | null | TRUE | 2026-12-19 00:00 | LOW | 2880 | Weekends\n"));
    assertTrue(page, page.contains("\n  - WEEKNIGHT_WINDOW | DAYTIME | TRUE | 2026-12-15 22:00 | LOW | 480 | Weeknights\n"));
  }
}
