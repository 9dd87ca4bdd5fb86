/*
 * Exercises the propagation-schedule pages of STRMADMIN.STREAMS_Q. The list is read by a get that
 * carries only the queue parameters. Edit, state change and delete are posted from that list with
 * a selected row. The confirmed actions are then sent as gets that name the schedule by oname.
 * After every step the list or the edit form is requested again to check the change.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The propagation schedules of a queue through the console start (the page the object registry
 * names for them): the list, a schedule created once its duration is a number, the existing one
 * edited, disabled, enabled and deleted, each read back through the pages.
 */
public class QueueScheduleConsoleTest
{
  private static final String QS = "database/dist/streams/queueSchedule";
  /**
   * Every schedule request names the queue by QSCHEMA and QNAME. This string alone, sent as a get,
   * renders the schedule list.
   */
  private static final String QUEUE = "otype=PROPAGATIONSCHEDULE&objectType=PROPAGATIONSCHEDULE&QSCHEMA=STRMADMIN&QNAME=STREAMS_Q";
  /**
   * Posts from the list with the row at index 1 selected. The tests expect that row to be DSTDB,
   * as the delete confirmation text shows.
   */
  private static final String LIST = "pageName=/database/dist/streams/queue/schedule/schedulesList&schedulesList:selected=1&" + QUEUE;

  @BeforeClass
  public static void start() throws Exception
  {
    StreamsConsole.start();
  }

  @Test
  public void scheduleCreatedOnceItsDurationIsANumber() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(QS, "event=create&" + QUEUE);
    assertContains(page, "page: /database/dist/streams/queue/schedule/createSchedule");
    String form = "event=apply&pageName=/database/dist/streams/queue/schedule/createSchedule&" + QUEUE
                  + "&destination=DSTDB2&latency=60&durationType=1";
    // "ten" is not a number of seconds, so nothing is created and the duration field carries the
    // error. The same form with 10 then creates the schedule.
    page = b.post(QS, form + "&duration=ten");
    assertContains(page, "duration = Enter the duration as a number of seconds.");
    b.post(QS, form + "&duration=10");
    // The new destination shows up in the list with a 1 in the next column, just like DSTDB.
    assertContains(b.get(QS, QUEUE), "- DSTDB2 | 1");
  }

  @Test
  public void scheduleEditedAndDeleted() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(QS, QUEUE);
    assertContains(page, "header = STREAMS_Q: Propagation Schedules");
    assertContains(page, "- DSTDB | 1");

    page = b.post(QS, "event=edit&" + LIST);
    assertContains(page, "page: /database/dist/streams/queue/schedule/editSchedule");
    // The apply names the schedule by oname, so only DSTDB's latency changes; the edit form then
    // reads 30.
    b.post(QS, "event=apply&pageName=/database/dist/streams/queue/schedule/editSchedule&oname=DSTDB&latency=30&" + QUEUE);
    assertContains(b.post(QS, "event=edit&" + LIST), "latency = 30");

    // changeState offers whichever event is the opposite of the current state. It shows disable
    // while the schedule is enabled, enable after the disable, and disable again after the enable.
    page = b.post(QS, "event=changeState&" + LIST);
    assertContains(page, "changeStateEventName = disable");
    b.get(QS, "event=disable&oname=DSTDB&" + QUEUE);
    assertContains(b.post(QS, "event=changeState&" + LIST), "changeStateEventName = enable");
    b.get(QS, "event=enable&oname=DSTDB&" + QUEUE);
    assertContains(b.post(QS, "event=changeState&" + LIST), "changeStateEventName = disable");

    // The delete event only asks for confirmation; the schedule is removed by doDelete in the next
    // request.
    page = b.post(QS, "event=delete&" + LIST);
    assertContains(page, "msgText = Are you sure you want to delete the Propagation Schedule DSTDB?");
    b.get(QS, "event=doDelete&oname=DSTDB&" + QUEUE);
    page = b.get(QS, QUEUE);
    assertFalse(page, page.contains("- DSTDB |"));
  }
}
