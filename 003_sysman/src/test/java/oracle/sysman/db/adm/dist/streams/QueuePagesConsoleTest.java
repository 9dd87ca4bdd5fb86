/*
 * Exercises the queue and queue-subscriber pages against the strmdb target. start() first loads
 * the extra views and rows of /streams/queue.sql into the database through a direct connection.
 * Each test logs in a new session and sends get and post requests whose object parameters (schema,
 * queue, queue table) identify what the page acts on. Every change is then verified by requesting
 * the page again, not by trusting the response of the change. Session state links steps together:
 * the message list must be open before search or purge, and a subscriber removal works from
 * whichever queue the request names.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertFalse;

import java.io.InputStream;
import java.sql.Connection;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The queue page and the subscribers page of a queue through the console start, logged in to
 * strmdb (streams.sql, and the views of queue.sql): a queue created, edited, stopped and dropped,
 * its statistics, its messages and their purge asking the host login (the purge's job:
 * StreamsMainHomeTest), and its subscribers added and removed, each change read back through the
 * pages.
 */
public class QueuePagesConsoleTest
{
  /**
   * Controller path for queue creation, editing, statistics, messages and purge.
   */
  private static final String Q = "database/dist/streams/queue";
  /**
   * Controller path for a queue's subscriber list, creation and removal.
   */
  private static final String SUBS = "database/dist/streams/queueSubscriber";
  private static final String ORDERS_Q = "otype=schema&objectType=QUEUE&sname=SCOTT&oname=ORDERS_Q";
  private static final String GENERAL = "pageName=/database/dist/streams/queue/queueGeneral";
  /**
   * Subscriber requests name the queue by QNAME, QSCHEMA and QTABLENAME instead of sname and
   * oname.
   */
  private static final String ORDERS_SUBS = "objectType=SUBSCRIBER&QNAME=ORDERS_Q&QSCHEMA=SCOTT&QTABLENAME=ORDERS_QT";

  @BeforeClass
  public static void start() throws Exception
  {
    StreamsConsole.start();
    Connection db = StreamsConsole.database();
    try
    {
      // The script is read from the test classpath, not from the file system.
      InputStream in = QueuePagesConsoleTest.class.getResourceAsStream("/streams/queue.sql");
      // The \A delimiter makes Scanner return the whole stream as one token. Whole-line "--"
      // comments are blanked in multiline mode before the split, so any semicolon inside a comment
      // cannot cut a statement in two.
      String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
      // Statements are split at every semicolon, so the script may use semicolons only as
      // terminators. Empty pieces, such as the text after the last semicolon, are skipped.
      for (String sql : script.split(";"))
        if (sql.trim().length() > 0)
          db.createStatement().execute(sql);
    }
    finally
    {
      // Closed in finally so the connection is released even when a statement fails.
      db.close();
    }
  }

  @Test
  public void queueCreatedOnceItHasANameThenEditedStoppedAndDropped() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(Q, "event=create&otype=schema&objectType=QUEUE");
    assertContains(page, "page: /database/dist/streams/queue/queueGeneral");
    // With queueName empty the queue is not created, and the page shows the field's error.
    page = b.post(Q, GENERAL + "&event=apply&queueName=&fullQueueTableName=SCOTT.ORDERS_QT&queueTypeForCreate=4");
    assertContains(page, "queueName = Enter the name of the queue.");
    // Creates SCOTT.RETURNS_Q in ORDERS_QT with maxRetries 5 and enqueue enabled; the edit page
    // then reads both values back.
    b.post(Q, GENERAL + "&event=apply&queueName=RETURNS_Q&schemaName=SCOTT&queueTableName=ORDERS_QT"
              + "&fullQueueTableName=SCOTT.ORDERS_QT&queueTypeForCreate=4&maxRetries=5&enqueueEnabled=on");
    String returns = "otype=schema&objectType=QUEUE&sname=SCOTT&oname=RETURNS_Q";
    page = b.get(Q, "event=edit&" + returns);
    assertContains(page, "queueTableName = ORDERS_QT");
    assertContains(page, "maxRetries = 5");

    // Because the apply carries the object parameters of RETURNS_Q, it changes the existing queue:
    // maxRetries goes from 5 to 3 and the description is set.
    b.post(Q, GENERAL + "&event=apply&description=returns+in&maxRetries=3&" + returns);
    page = b.get(Q, "event=edit&" + returns);
    assertContains(page, "maxRetries = 3");
    assertContains(page, "description = returns in");
    // Start enables both directions. The stop then names only enqueue, so the edit page must show
    // enqueue off and dequeue still on.
    b.get(Q, "event=start&enqueue=on&dequeue=on&" + returns);
    b.get(Q, "event=stop&enqueue=on&" + returns);
    page = b.get(Q, "event=edit&" + returns);
    assertContains(page, "enqueueEnabled = false");
    assertContains(page, "dequeueEnabled = true");
    b.get(Q, "event=doDelete&" + returns);
    // After the drop, the edit page shows the does-not-exist text instead of the form.
    assertContains(b.get(Q, "event=edit&" + returns), "mainText = The queue SCOTT.RETURNS_Q does not exist.");
  }

  @Test
  public void statisticsOfTheMessagesTheBufferedQueueAndThePropagations() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    // isBufferQueue=false with QTYPE chooses the ordinary statistics, with expired counts and wait
    // times.
    String page = b.get(Q, "event=showQueueMsgStats&isBufferQueue=false&QTYPE=NORMAL_QUEUE_ID&" + ORDERS_Q);
    assertContains(page, "numOfMessagesExpired = 1");
    assertContains(page, "averageWaitTime = 1800");
    // STREAMS_Q is requested as a buffered queue, and no objectType is sent; both the buffer and
    // the propagation statistics use it.
    String streamsQ = "otype=schema&sname=STRMADMIN&oname=STREAMS_Q&isBufferQueue=true&QTYPE=NORMAL_QUEUE_ID";
    // The buffered statistics also list the capture and propagation processes that use this queue.
    page = b.get(Q, "event=showBufferQueueStats&" + streamsQ);
    assertContains(page, "currMemLCRs = 10");
    assertContains(page, "- CAPTURE_STRM |");
    assertContains(page, "- PROP_STRM |");
    page = b.get(Q, "event=showPropagationStats&" + streamsQ);
    assertContains(page, "page: /database/dist/streams/queue/propagationStats");
    assertContains(page, "- DSTDB | N |");
  }

  @Test
  public void messagesOfAQueueListedThenTheirPurgeAsksTheHostLogin() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String f = "otype=schema&objectType=QUEUE&sname=SCOTT&oname=ORDERS_Q&QTABLENAME=ORDERS_QT&IS_80_COMPATIBLE=false";
    // Opening the message list first sets up the session that the search and the purge read from.
    b.get(Q, "event=displayMessages&" + f);
    String page = b.post(Q, "event=search&pageName=/database/dist/streams/queue/messageList&messageState=ALL&" + f);
    assertContains(page, "- M2 | ORDERS_Q | 5 |");
    page = b.get(Q, "event=purge&" + f);
    assertContains(page, "page: /database/dist/streams/queue/purgeMessages");
    // With blank host credentials the purge stops at the credentials message and no job is
    // submitted.
    page = b.post(Q, "event=submitPurge&purgeAll=false&messageState=EXPIRED&block=on&" + f + "&host_user=&host_pwd=");
    assertContains(page, "mainText = Enter the user name and password of the host.");
  }

  @Test
  public void subscribersListedThenOneAddedWithARuleAndOneRemoved() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    // The list row holds name, address, protocol, rule, transformation, a count and one more
    // value. BILLING must come right before SHIPPING.
    String page = b.get(SUBS, "event=redisplay&" + ORDERS_SUBS);
    assertContains(page, "- BILLING | null | null | null | null | 0 | null\n  - SHIPPING |");
    page = b.get(SUBS, "event=create&" + ORDERS_SUBS);
    assertContains(page, "page: /database/dist/streams/queue/subscriber/createSubscriber");
    // %3C in the post is "<". The list shows the rule upper-cased as "PRIORITY < 3", and the
    // address is empty, which shows as null.
    page = b.post(SUBS, "pageName=/database/dist/streams/queue/subscriber/createSubscriber&event=apply&" + ORDERS_SUBS
                 + "&name=AUDIT&address=&dbLocation=0&rule=priority+%3C+3&transformation=SCOTT.ORDER_X2");
    // Removes SHIPPING by name, so afterwards only BILLING and the new AUDIT remain.
    b.get(SUBS, "event=doDelete&otype=SUBSCRIBER&oname=SHIPPING&" + ORDERS_SUBS);
    page = b.get(SUBS, "event=redisplay&" + ORDERS_SUBS);
    assertContains(page, "AUDIT");
    assertContains(page, " | null | null | PRIORITY < 3 | SCOTT.ORDER_X2 | 0 | null");
    assertFalse(page, page.contains("SHIPPING"));

    // another queue's subscribers shown since, a remove from this queue's page still removes here
    b.get(SUBS, "event=redisplay&objectType=SUBSCRIBER&QNAME=STREAMS_Q&QSCHEMA=STRMADMIN&QTABLENAME=STREAMS_QT");
    // The deleteNP response is ORDERS_Q's list again, which must still hold BILLING even though
    // this session displayed STREAMS_Q just before.
    assertContains(b.get(SUBS, "event=deleteNP&otype=SUBSCRIBER&oname=AUDIT&rowIndex=0&" + ORDERS_SUBS), "  - BILLING |");
    page = b.get(SUBS, "event=redisplay&" + ORDERS_SUBS);
    assertFalse(page, page.contains("- AUDIT |"));
  }
}
