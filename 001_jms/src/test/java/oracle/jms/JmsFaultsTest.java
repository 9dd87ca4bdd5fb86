package oracle.jms;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.transaction.xa.XAException;

import oracle.AQ.AQException;

import org.junit.Test;

public class JmsFaultsTest
{
  /** ID selectors: strict and weak parsing, quotes in a correlation ID, bad message IDs. */
  @Test
  public void idSelectors() throws Exception
  {
    AQjmsSelector s = new AQjmsSelector("JMSCorrelationID = 'it''s'", 10, 1, false, false);
    assertEquals(20, s.getSelectorType());
    assertEquals("it's", s.getSelectorCorrelationId());

    s = new AQjmsSelector("JMSMessageID = 'ID:00ff10'", 10, 1, false, false);
    assertEquals(30, s.getSelectorType());
    assertArrayEquals(new byte[] { 0, -1, 16 }, s.getSelectorMessageId());

    // Not a single ID comparison: weak parsing makes a rule, strict parsing leaves no criteria.
    String two = "JMSCorrelationID = 'a' OR JMSCorrelationID = 'b'";
    s = new AQjmsSelector(two, 10, 1, true, false);
    assertEquals(50, s.getSelectorType());
    assertEquals("tab.corrid = 'a' OR tab.corrid = 'b'", s.getRule());
    s = new AQjmsSelector(two, 10, 1, false, false);
    assertEquals(0, s.getSelectorType());
    assertNull(s.getRule());

    // A message ID that is not ID:hex: strict parsing refuses it, weak parsing makes a rule.
    assertInvalid("JMSMessageID = 'ID:0G'", 10, 1, false);
    s = new AQjmsSelector("JMSMessageID = 'ID:0G'", 10, 1, true, false);
    assertEquals("tab.msgid = 'ID:0G'", s.getRule());

    // A topic selector is always a rule.
    s = new AQjmsSelector("JMSCorrelationID = 'a'", 20, 1, true, false);
    assertEquals(10, s.getSelectorType());
    assertEquals("tab.corrid = 'a'", s.getRule());
  }

  /** Rules: each form of the grammar, in both naming modes, and the database runs each one. */
  @Test
  public void rulesTranslateAndRun() throws Exception
  {
    String[][] cases = {
      { "JMSPriority BETWEEN 2 AND 5 OR NOT (color <> 'red')",
        "tab.priority BETWEEN 2 AND 5 OR NOT (tab.\"COLOR\" <> 'red')" },
      { "color not in ('red', 'o''range') and JMSPriority >= -1",
        "tab.\"COLOR\" NOT IN ('red', 'o''range') AND tab.priority >= -1" },
      { "color LIKE 'r!_%' ESCAPE '!' OR color IS NOT NULL",
        "tab.\"COLOR\" LIKE 'r!_%' ESCAPE '!' OR tab.\"COLOR\" IS NOT NULL" },
      { "JMSPriority * 2 + 1.5e0 > (JMSPriority - 1) / 2",
        "tab.priority * 2 + 1.5e0 > (tab.priority - 1) / 2" },
      { "JMSPriority = - -3 AND color = 'red'", "tab.priority = - -3 AND tab.\"COLOR\" = 'red'" },
    };
    Connection conn = QueueTable.open("rules");
    QueueTable.create(conn);
    QueueTable.enqueue(conn, 1, "a", 3, "red", "x");
    for (String[] c : cases)
    {
      String rule = new AQjmsSelector(c[0], 10, 1, true, false).getRule();
      assertEquals(c[1], rule);
      conn.createStatement().executeQuery("SELECT * FROM orders_qt tab WHERE " + rule).close();
    }
    // Compliant naming keeps the case of a property name.
    String rule = new AQjmsSelector("size > 0 AND JMSX_n IS NULL", 10, 1, true, true).getRule();
    assertEquals("tab.\"size\" > 0 AND tab.\"JMSX_n\" IS NULL", rule);
    conn.close();
  }

  /** Object payloads: topics keep the selector as it is (up to 4000 characters), queues as the rule. */
  @Test
  public void objectPayloadSelectorsStayRaw() throws Exception
  {
    AQjmsSelector s = new AQjmsSelector("tab.user_data.x = 1", 10, 2, false, false);
    assertEquals(50, s.getSelectorType());
    assertEquals("tab.user_data.x = 1", s.getRule());

    StringBuilder big = new StringBuilder();
    while (big.length() < 4000)
      big.append('x');
    assertEquals(40, new AQjmsSelector(big.toString(), 20, 2, true, false).getSelectorType());
    assertInvalid(big + "x", 20, 2, true);
  }

  /** Bad selectors give InvalidSelectorException 159; a bad destination type gives 122. */
  @Test
  public void invalidSelectors() throws Exception
  {
    String[] bad = {
      "color = 'red",                 // string not closed
      "color = \"red\"",              // no double quotes
      "color LIKE 5",                 // pattern must be a string
      "'a' LIKE 'b'",                 // LIKE needs an identifier
      "color IN ()",                  // empty list
      "JMSDestination = 'q'",         // header field not selectable
      "color = 'a'; x = 1",           // two statements
      "color NOT = 'a'",
      "",
    };
    for (String sel : bad)
    {
      assertInvalid(sel, 10, 1, true);
      assertInvalid(sel, 20, 1, true);
    }
    assertInvalid("JMSCorrelationID = ", 10, 1, false);
    assertInvalid("JMSCorrelationID = 'a", 10, 1, false);
    assertInvalid("color = 'red'", 10, 0, true);   // a RAW payload has no properties
    try
    {
      new AQjmsSelector("color = 'red'", 30, 1, true, false);
      fail();
    }
    catch (AQjmsException e)
    {
      assertEquals(122, e.getErrorNumber());
    }
  }

  private static void assertInvalid(String sel, int destType, int ploadType, boolean weak)
    throws JMSException
  {
    try
    {
      new AQjmsSelector(sel, destType, ploadType, weak, false);
      fail("accepted: " + sel);
    }
    catch (InvalidSelectorException e)
    {
      assertEquals(sel, "159", e.getErrorCode());
    }
  }

  /** The consumer dequeues by correlation ID and by message ID (bound as bytes). */
  @Test
  public void consumerDequeuesById() throws Exception
  {
    Connection conn = QueueTable.open("byid");
    QueueTable.create(conn);
    QueueTable.enqueue(conn, 1, "a", 9, "red", "one");
    QueueTable.enqueue(conn, 2, "b", 1, "red", "two");
    QueueTable.enqueue(conn, 3, "c", 1, "red", "three");
    AQjmsSession sess = new AQjmsSession(conn, Session.AUTO_ACKNOWLEDGE);

    AQjmsSelector byCorr = new AQjmsSelector("JMSCorrelationID = 'b'", 10, 1, true, false);
    Message m = new AQjmsConsumer(sess, "orders_qt", "orders_q", byCorr).receiveForListener();
    assertEquals("two", m.getBody(String.class));
    assertEquals("ID:02", m.getJMSMessageID());

    AQjmsSelector byId = new AQjmsSelector("JMSMessageID = 'ID:03'", 10, 1, true, false);
    AQjmsConsumer c = new AQjmsConsumer(sess, "orders_qt", "orders_q", byId);
    assertEquals("three", c.receiveForListener().getBody(String.class));
    assertNull(c.receiveForListener());
    sess.forceRollback();
    assertEquals(3, QueueTable.count(conn));
    conn.close();
  }

  /** A listener that fails has its message rolled back and delivered again; null stops the worker. */
  @Test
  public void failedListenerRollsBack() throws Exception
  {
    Connection conn = QueueTable.open("rollback");
    QueueTable.create(conn);
    QueueTable.enqueue(conn, 1, "a", 3, "red", "only");

    final List got = new ArrayList();
    final CountDownLatch done = new CountDownLatch(2);
    MessageListener listener = new MessageListener() {
      public void onMessage(Message msg) {
        try { got.add(msg.getJMSMessageID()); } catch (JMSException e) { }
        done.countDown();
        if (got.size() == 1)
          throw new RuntimeException("first delivery fails");
      }
    };
    Properties fast = new Properties();
    fast.setProperty("sleepTime", "20");
    AQjmsSession sess = new AQjmsSession(conn, Session.AUTO_ACKNOWLEDGE);
    AQjmsConsumer consumer = new AQjmsConsumer(sess, "orders_qt", "orders_q", null);
    AQjmsListenerWorker worker =
      new AQjmsListenerWorker(sess, consumer, listener, new AQjmsSimpleScheduler(fast));
    worker.launch();

    assertTrue(done.await(10, TimeUnit.SECONDS));
    worker.setMessageListener(null);
    worker.getListenerWorkerThread().join(5000);
    assertFalse(worker.getListenerWorkerThread().isAlive());
    assertEquals("[ID:01, ID:01]", got.toString());
    assertEquals(0, QueueTable.count(conn));
    conn.close();
  }

  /** A thread that cannot be started gives 237 with the cause linked. */
  @Test
  public void launchFailureGives237() throws Exception
  {
    Connection conn = QueueTable.open("launch");
    AQjmsSession sess = new AQjmsSession(conn, Session.AUTO_ACKNOWLEDGE);
    AQjmsListenerWorker worker = new AQjmsListenerWorker(sess,
      new AQjmsConsumer(sess, "orders_qt", "orders_q", null), null);
    final Exception cause = new Exception("no threads left");
    try
    {
      worker.launch(new ThreadProxy() {
        public Thread launch(Runnable r) throws Exception { throw cause; }
      });
      fail();
    }
    catch (AQjmsException e)
    {
      assertEquals(237, e.getErrorNumber());
      assertSame(cause, e.getLinkedException());
    }
    conn.close();
  }

  /** What each failure links: XA and SQL themselves, AQ its next exception, an Error nothing. */
  @Test
  public void linkedCauses()
  {
    XAException xa = new XAException(XAException.XA_RBROLLBACK);
    assertEquals(XAException.XA_RBROLLBACK, new AQjmsException(xa).getErrorNumber());
    assertSame(xa, new AQjmsException(xa).getLinkedException());

    SQLException next = new SQLException("deadlock", "61000", 60);
    AQjmsException aq = new AQjmsException(new AQException("dequeue failed", 25228, next));
    assertEquals(25228, aq.getErrorNumber());
    assertEquals("25228", aq.getErrorCode());
    assertSame(next, aq.getLinkedException());
    assertNull(new AQjmsException(new AQException("x", 1, null)).getLinkedException());

    AQjmsException err = new AQjmsException("Error in onMessage Method", new OutOfMemoryError());
    assertNull(err.getLinkedException());
    assertEquals(0, err.getErrorNumber());
  }
}
