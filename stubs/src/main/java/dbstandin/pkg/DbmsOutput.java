// Stand-in for the database package dbms_output (host): the lines a session puts, kept per
// session (connection) until it reads them with get_line.
package dbstandin.pkg;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

import dbstandin.Call;
import dbstandin.Runner;

public class DbmsOutput
{
  private static final Map s_lines = new WeakHashMap();

  private static synchronized LinkedList lines(Connection conn)
  {
    Connection raw = Runner.raw(conn);
    LinkedList lines = (LinkedList) s_lines.get(raw);
    if (lines == null)
      s_lines.put(raw, lines = new LinkedList());
    return lines;
  }

  /**
   * Does nothing, so lines are always kept, without limit; the real package drops put_line output
   * until enabled and caps its buffer.
   */
  public static void enable(Call c)
  {
  }

  public static void put_line(Call c) throws SQLException
  {
    String line = c.str(1, "a");
    LinkedList lines = lines(c.conn());
    synchronized (DbmsOutput.class)
    {
      lines.add(line);
    }
  }

  /** get_line(line OUT, status OUT): the next line, status 0; status 1 when there is none. */
  public static void get_line(Call c) throws SQLException
  {
    LinkedList lines = lines(c.conn());
    String line;
    synchronized (DbmsOutput.class)
    {
      line = lines.isEmpty() ? null : (String) lines.removeFirst();
    }
    c.out(1, "line", line);
    c.out(2, "status", Integer.valueOf(line == null ? 1 : 0));
  }
}
