// Stand-in for the database package dbms_java (host): Java object names. A Java name longer
// than the dictionary's names is kept under a short name; javasnm maps each short name to its
// long one.
package dbstandin.pkg;

import java.sql.Connection;
import java.sql.SQLException;

import dbstandin.Call;

public class DbmsJava
{
  /** longname(name): the long name of a short one (javasnm), or the name itself. */
  public static String longName(Connection conn, String name) throws SQLException
  {
    return lookUp(conn, "select longname from javasnm where short = ?", name);
  }

  /** shortname(name): the short name of a long one (javasnm), or the name itself. */
  public static String shortName(Connection conn, String name) throws SQLException
  {
    return lookUp(conn, "select short from javasnm where longname = ?", name);
  }

  private static String lookUp(Connection conn, String sql, String name) throws SQLException
  {
    Object found = Call.first(conn, sql, name);
    return (found == null) ? name : found.toString();
  }

  public static void longname(Call c) throws SQLException
  {
    c.ret(longName(c.conn(), c.str(1, "shortname")));
  }

  public static void shortname(Call c) throws SQLException
  {
    c.ret(shortName(c.conn(), c.str(1, "longname")));
  }
}
