// Stand-in for the database server's procedure calls (host): one call of a package procedure or
// function of the stand-in, as a PL/SQL block names it: its arguments (by position or by name),
// its OUT arguments and result, and the connection it works on.
package dbstandin;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class Call
{
  /** An argument: its name (null when given by position), value, and where an OUT value goes. */
  static class Arg
  {
    String name;
    Object value;
    Block.Target target;
  }

  private final Connection m_conn;
  private final String m_name;
  private final List m_args;
  private final String m_block;
  Object m_result;

  Call(Connection conn, String name, List args, String block)
  {
    m_conn = conn;
    m_name = name;
    m_args = args;
    m_block = block;
  }

  /** The connection of the session, through the runner. */
  public Connection conn()
  {
    return m_conn;
  }

  /** The procedure's name as called (package.procedure). */
  public String name()
  {
    return m_name;
  }

  /** The whole block, for a package that runs a block of its own. */
  public String block()
  {
    return m_block;
  }

  private Arg find(int pos, String name)
  {
    for (int i = 0; i < m_args.size(); i++)
    {
      Arg a = (Arg) m_args.get(i);
      if (a.name != null && name != null && a.name.equalsIgnoreCase(name))
        return a;
    }
    if (pos >= 1 && pos <= m_args.size() && ((Arg) m_args.get(pos - 1)).name == null)
      return (Arg) m_args.get(pos - 1);
    return null;
  }

  /** The names of the arguments given by name, lower case, in order. */
  public List names()
  {
    List names = new java.util.ArrayList();
    for (int i = 0; i < m_args.size(); i++)
      if (((Arg) m_args.get(i)).name != null)
        names.add(((Arg) m_args.get(i)).name.toLowerCase());
    return names;
  }

  /** Whether the argument is given (position from 1, or name). */
  public boolean has(int pos, String name)
  {
    return find(pos, name) != null;
  }

  public Object obj(int pos, String name)
  {
    Arg a = find(pos, name);
    return (a == null) ? null : a.value;
  }

  public String str(int pos, String name) throws SQLException
  {
    return Values.text(obj(pos, name));
  }

  /** The argument as a number, or null. */
  public BigDecimal num(int pos, String name) throws SQLException
  {
    return Values.number(obj(pos, name));
  }

  /** The argument as a number, or the default when not given or null. */
  public long num(int pos, String name, long otherwise) throws SQLException
  {
    BigDecimal n = num(pos, name);
    return (n == null) ? otherwise : n.longValue();
  }

  /** The argument as a truth value, or the default when not given. */
  public boolean bool(int pos, String name, boolean otherwise) throws SQLException
  {
    Object v = obj(pos, name);
    return (v == null) ? otherwise : ((Boolean) Values.as(v, boolean.class)).booleanValue();
  }

  /** Sets an OUT argument. */
  public void out(int pos, String name, Object value) throws SQLException
  {
    Arg a = find(pos, name);
    if (a == null || a.target == null)
      throw new SQLException(m_name + ": argument " + (name != null ? name : String.valueOf(pos)) + " cannot take a value");
    a.value = value;
    a.target.set(value);
  }

  /** Sets the function's result. */
  public void ret(Object value)
  {
    m_result = value;
  }

  /** Runs a query of the stand-in's tables with the values bound in order (the result set stays open). */
  public ResultSet query(String sql, Object... binds) throws SQLException
  {
    return bind(m_conn.prepareStatement(sql), binds).executeQuery();
  }

  /** The first value of the query's first row, or null. */
  public Object value(String sql, Object... binds) throws SQLException
  {
    return first(m_conn, sql, binds);
  }

  /** The first value of the query's first row on the connection (the values bound in order), or null. */
  public static Object first(Connection conn, String sql, Object... binds) throws SQLException
  {
    PreparedStatement stmt = bind(conn.prepareStatement(sql), binds);
    try
    {
      ResultSet rs = stmt.executeQuery();
      return rs.next() ? rs.getObject(1) : null;
    }
    finally
    {
      stmt.close();
    }
  }

  /** Runs a change of the stand-in's tables with the values bound in order; the count of rows changed. */
  public int update(String sql, Object... binds) throws SQLException
  {
    return update(m_conn, sql, binds);
  }

  /** The same on the connection. */
  public static int update(Connection conn, String sql, Object... binds) throws SQLException
  {
    PreparedStatement stmt = bind(conn.prepareStatement(sql), binds);
    try
    {
      return stmt.executeUpdate();
    }
    finally
    {
      stmt.close();
    }
  }

  /**
   * The owner and name of a qualified name ("OWNER"."NAME" or owner.name, each part unquoted, a
   * plain part upper case); the owner is the session's user when the name has none.
   */
  public String[] ownerAndName(String qualified) throws SQLException
  {
    List parts = new java.util.ArrayList();
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"((?:[^\"]|\"\")+)\"|([^.\\s\"]+)").matcher(qualified.trim());
    while (m.find())
      parts.add((m.group(1) != null) ? m.group(1).replace("\"\"", "\"") : m.group(2).toUpperCase());
    String owner = (parts.size() > 1) ? (String) parts.get(0) : m_conn.getMetaData().getUserName().toUpperCase();
    return new String[] { owner, (String) parts.get(parts.size() - 1) };
  }

  static PreparedStatement bind(PreparedStatement stmt, Object[] binds) throws SQLException
  {
    for (int i = 0; i < binds.length; i++)
      stmt.setObject(i + 1, binds[i]);
    return stmt;
  }
}
