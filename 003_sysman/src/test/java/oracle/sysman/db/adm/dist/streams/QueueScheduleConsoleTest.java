package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The propagation schedules of a queue through the console start (the page the object registry
 * names for them): the list, a schedule created once its duration is a number, the existing one
 * edited, disabled and deleted. The DBMS_AQADM blocks reach H2 as the code built them and come
 * back in its error.
 */
public class QueueScheduleConsoleTest
{
  private static final String QS = "database/dist/streams/queueSchedule";
  private static final String QUEUE = "otype=PROPAGATIONSCHEDULE&objectType=PROPAGATIONSCHEDULE&QSCHEMA=STRMADMIN&QNAME=STREAMS_Q";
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
    page = b.post(QS, form + "&duration=ten");
    assertContains(page, "duration = Enter the duration as a number of seconds.");
    page = b.post(QS, form + "&duration=10");
    assertContains(page, "begin DBMS_AQADM.SCHEDULE_PROPAGATION (queue_name  => '\"STRMADMIN\".\"STREAMS_Q\"', destination => 'DSTDB2',"
                         + " start_time  => SYSDATE, duration    => 10, next_time   => null, latency     => 60); end;");
  }

  @Test
  public void scheduleEditedDisabledAndDeleted() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(QS, QUEUE);
    assertContains(page, "header = STREAMS_Q: Propagation Schedules");
    assertContains(page, "- DSTDB | 1");

    page = b.post(QS, "event=edit&" + LIST);
    assertContains(page, "page: /database/dist/streams/queue/schedule/editSchedule");
    page = b.post(QS, "event=apply&pageName=/database/dist/streams/queue/schedule/editSchedule&oname=DSTDB&latency=30&" + QUEUE);
    assertContains(page, "begin DBMS_AQADM.ALTER_PROPAGATION_SCHEDULE (queue_name  => '\"STRMADMIN\".\"STREAMS_Q\"', destination => 'DSTDB',"
                         + " duration    => null, next_time   => null, latency     => 30); end;");

    page = b.post(QS, "event=changeState&" + LIST);
    assertContains(page, "changeStateEventName = disable");
    page = b.get(QS, "event=disable&oname=DSTDB&" + QUEUE);
    assertContains(page, "begin DBMS_AQADM.DISABLE_PROPAGATION_SCHEDULE (queue_name  => ?, destination => ?); end;");

    page = b.post(QS, "event=delete&" + LIST);
    assertContains(page, "msgText = Are you sure you want to delete the Propagation Schedule DSTDB?");
    page = b.get(QS, "event=doDelete&oname=DSTDB&" + QUEUE);
    assertContains(page, "begin DBMS_AQADM.UNSCHEDULE_PROPAGATION (queue_name  => '\"STRMADMIN\".\"STREAMS_Q\"', destination => 'DSTDB'); end;");
  }
}
