/*
 * Builds and fills the orders_qt table that the JMS tests dequeue from. open connects by name,
 * create makes the table, enqueue adds one committed row, and count reads the row total.
 * Connections opened with the same name reach the same in-memory data, which is how a test can
 * check its results from a second connection.
 */
package oracle.jms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Test data: a queue table in an in-memory database. The URL comes from the system property
 * jms.test.url (a pattern with %s for the database name), by default an H2 in-memory database
 * in the dialect's compatibility mode.
 */
class QueueTable
{
  static Connection open(String dbName) throws SQLException
  {
    String url = String.format(System.getProperty("jms.test.url", "jdbc:h2:mem:%s;MODE=Oracle"),
                               dbName);
    return DriverManager.getConnection(url, "sa", "");
  }

  static void create(Connection c) throws SQLException
  {
    Statement st = c.createStatement();
    // The header fields are read as tab.msgid, tab.corrid and tab.priority, and the payload sits
    // in user_data. COLOR is unquoted and so stored upper case, while "size" is quoted and stays
    // lower case, matching the two naming modes of the selectors.
    st.execute("CREATE TABLE orders_qt (q_name VARCHAR2(30), msgid RAW(16) PRIMARY KEY,"
               + " corrid VARCHAR2(128), priority NUMBER, state NUMBER, enq_time TIMESTAMP,"
               + " user_data VARCHAR2(4000), COLOR VARCHAR2(20), \"size\" NUMBER)");
    st.close();
  }

  /** Enqueues a ready message with ID 0x0n on queue orders_q. */
  static void enqueue(Connection c, int n, String corrid, int priority, String color,
                      String text) throws SQLException
  {
    PreparedStatement ps = c.prepareStatement(
      "INSERT INTO orders_qt VALUES ('orders_q', ?, ?, ?, 0, ?, ?, ?, ?)");
    // Values go in column order. The message ID is the single byte n, so n=2 reads as ID:02.
    // enq_time is n seconds after the epoch, so rows are enqueued in n order. The size column is
    // set to n as well.
    ps.setBytes(1, new byte[] { (byte) n });
    ps.setString(2, corrid);
    ps.setInt(3, priority);
    ps.setTimestamp(4, new Timestamp(1000L * n));
    ps.setString(5, text);
    ps.setString(6, color);
    ps.setInt(7, n);
    ps.executeUpdate();
    ps.close();
    // The commit makes the row visible to other connections and keeps it in place when a test
    // later rolls back.
    c.commit();
  }

  static int count(Connection c) throws SQLException
  {
    ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM orders_qt");
    rs.next();
    return rs.getInt(1);
  }
}
