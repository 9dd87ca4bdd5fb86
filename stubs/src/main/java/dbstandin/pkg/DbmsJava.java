// Stand-in for the database package dbms_java (host): Java object names (a Java name longer
// than the dictionary's names is kept under a short name; javasnm maps each short name to its
// long one) and the resolvers of Java objects (dba_java_resolvers).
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

  /** resolver(name, owner, type): the object's resolver spec, ((pattern schema) ...), or null for none. */
  public static String resolver(Connection conn, String name, String owner, String type) throws SQLException
  {
    java.sql.PreparedStatement stmt = conn.prepareStatement("select pattern, schema from dba_java_resolvers where owner = ? and name = ? "
                                                            + "order by term_index");
    try
    {
      stmt.setString(1, owner);
      stmt.setString(2, name);
      java.sql.ResultSet rs = stmt.executeQuery();
      StringBuilder spec = new StringBuilder();
      while (rs.next())
        spec.append('(').append(rs.getString(1)).append(' ').append(rs.getString(2)).append(')');
      return (spec.length() == 0) ? null : "(" + spec + ")";
    }
    finally
    {
      stmt.close();
    }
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
