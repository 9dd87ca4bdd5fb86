/*
 * Exercises the normal path of the JMS client end to end against QueueTable's in-memory database.
 * It checks how a failed dequeue is reported, how each kind of selector becomes dequeue criteria,
 * and how a listener worker drains the matching messages and commits them. Each test opens its own
 * named database, so no state is shared between tests.
 */
package oracle.jms;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.junit.Test;

/**
 * The main uses of the JMS client, each run through the README example: a session on a database
 * connection, a selector, a consumer on a queue table, a listener worker.
 */
public class JmsTest
{
  /** A failed dequeue reports the SQL error's number with the SQLException linked. */
  @Test
  public void failureCarriesNumberAndLinkedCause() throws Exception
  {
    // No queue table is created in this database, so the first dequeue fails on the missing
    // missing_qt table.
    Connection conn = QueueTable.open("missing");
    AQjmsSession sess = new AQjmsSession(conn, Session.AUTO_ACKNOWLEDGE);
    AQjmsConsumer consumer = new AQjmsConsumer(sess, "missing_qt", "orders_q", null);
    try
    {
      consumer.receiveForListener();
      fail("no queue table");
    }
    catch (AQjmsException e)
    {
      // The linked exception must be the driver's SQLException, and the AQjmsException copies its
      // error code and its message.
      SQLException sqlEx = (SQLException) e.getLinkedException();
      assertEquals(42104, sqlEx.getErrorCode());   // table not found
      assertEquals(sqlEx.getErrorCode(), e.getErrorNumber());
      assertEquals(sqlEx.getMessage(), e.getMessage());
      // Linked exceptions stay out of the combined trace unless the system property
      // oracle.jms.printLinkedException is true. The property is cleared in finally so that later
      // tests see the default.
      assertFalse(e.getAllStackTracesString().contains("[Linked-exception]"));
      System.setProperty("oracle.jms.printLinkedException", "true");
      try
      {
        String trace = e.getAllStackTracesString();
        assertTrue(trace.contains("[Linked-exception]"));
        assertTrue(trace.contains(sqlEx.getClass().getName()));
      }
      finally
      {
        System.clearProperty("oracle.jms.printLinkedException");
      }
    }
    conn.close();
  }

  /** A selector of each kind becomes its dequeue criteria; bad syntax gives 159. */
  @Test
  public void selectorBecomesDequeueCriteria() throws Exception
  {
    AQjmsSelector corr = new AQjmsSelector("JMSCorrelationID = 'order-1'", 10, 1, true, false);
    assertEquals(20, corr.getSelectorType());
    assertEquals("order-1", corr.getSelectorCorrelationId());

    AQjmsSelector id = new AQjmsSelector("JMSMessageID = 'ID:0A1B'", 10, 1, true, false);
    assertEquals(30, id.getSelectorType());
    assertArrayEquals(new byte[] { 0x0A, 0x1B }, id.getSelectorMessageId());

    AQjmsSelector rule = new AQjmsSelector("JMSPriority > 4 AND color = 'red'", 10, 1, true, false);
    assertEquals(50, rule.getSelectorType());
    assertEquals("tab.priority > 4 AND tab.\"COLOR\" = 'red'", rule.getRule());

    // Destination type 20 with payload type 2 keeps the selector as written, and it comes back
    // from getAdtRule untranslated.
    AQjmsSelector adt = new AQjmsSelector("tab.user_data.amount > 10", 20, 2, true, false);
    assertEquals(40, adt.getSelectorType());
    assertEquals("tab.user_data.amount > 10", adt.getAdtRule());

    try
    {
      new AQjmsSelector("color = ", 10, 1, true, false);
      fail("bad syntax");
    }
    catch (InvalidSelectorException e)
    {
      assertEquals("159", e.getErrorCode());
    }
  }

  /** The worker hands the matching messages to the listener, best priority first, and commits each. */
  @Test
  public void listenerGetsMatchingMessagesAndCommits() throws Exception
  {
    Connection conn = QueueTable.open("listener");
    QueueTable.create(conn);
    // There are two red messages and a blue one. The red one with priority 7 was enqueued last but
    // must arrive first.
    QueueTable.enqueue(conn, 1, "a", 3, "red", "first red");
    QueueTable.enqueue(conn, 2, "b", 7, "blue", "blue");
    QueueTable.enqueue(conn, 3, "c", 7, "red", "urgent red");

    final List got = new ArrayList();
    final CountDownLatch done = new CountDownLatch(2);
    MessageListener listener = new MessageListener() {
      public void onMessage(Message msg) {
        try { got.add(msg.getBody(String.class)); } catch (JMSException e) { throw new RuntimeException(e); }
        done.countDown();
      }
    };

    // The README example.
    AQjmsSession sess = new AQjmsSession(conn, Session.AUTO_ACKNOWLEDGE);
    // color = 'red' becomes a rule on tab."COLOR", so the blue message is never dequeued.
    AQjmsSelector sel = new AQjmsSelector("color = 'red'", 10, 1, true, false);
    AQjmsConsumer consumer = new AQjmsConsumer(sess, "orders_qt", "orders_q", sel);
    AQjmsListenerWorker worker = new AQjmsListenerWorker(sess, consumer, listener);
    worker.launch();

    assertTrue(done.await(10, TimeUnit.SECONDS));
    // Closing the consumer ends the worker, and the join then waits up to five seconds for its
    // thread.
    consumer.close();
    worker.getListenerWorkerThread().join(5000);
    assertFalse(worker.getListenerWorkerThread().isAlive());

    assertEquals("[urgent red, first red]", got.toString());
    // A second connection to the same named database counts only committed rows, so a count of 1
    // shows that both dequeues were committed.
    Connection check = QueueTable.open("listener");
    assertEquals(1, QueueTable.count(check));   // committed: only the blue one is left
    check.close();
    conn.close();
  }
}
