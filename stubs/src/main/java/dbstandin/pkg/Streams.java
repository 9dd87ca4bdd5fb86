// Stand-in for what the database's replication packages share (host): a process's row in its
// view (dba_capture, dba_apply, dba_propagation) found by name, and its parameters.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

class Streams
{
  /** The name as the dictionary keeps it: a quoted name as written, a plain one upper case, the owner left out. */
  static String name(Call c, String given) throws SQLException
  {
    return (given == null) ? null : c.ownerAndName(given)[1];
  }

  /** Sets the process's status (ENABLED, DISABLED) in its view; the process must exist. */
  static void status(Call c, String view, String column, String name, String status) throws SQLException
  {
    if (c.update("update " + view + " set status = ? where " + column + " = ?", status, name) == 0)
      throw missing(name);
  }

  static void drop(Call c, String view, String column, String name) throws SQLException
  {
    if (c.update("delete from " + view + " where " + column + " = ?", name) == 0)
      throw missing(name);
  }

  /** set_parameter(name, parameter, value): the process's parameter, set by the user. */
  static void parameter(Call c, String table, String column, String name) throws SQLException
  {
    String parameter = c.str(2, "parameter").toUpperCase();
    if (c.update("update " + table + " set value = ?, set_by_user = 'YES' where " + column + " = ? and parameter = ?",
                 c.str(3, "value"), name, parameter) == 0)
      c.update("insert into " + table + " (" + column + ", parameter, value, set_by_user) values (?, ?, ?, 'YES')", name, parameter,
               c.str(3, "value"));
  }

  /** alter_capture / alter_apply (name, rule_set_name, remove_rule_set, ...): the process's rule set given or removed; its name. */
  static String alter(Call c, String view, String column) throws SQLException
  {
    String name = name(c, c.str(1, column));
    if (c.value("select count(*) from " + view + " where " + column + " = ?", name).toString().equals("0"))
      throw missing(name);
    if (c.has(2, "rule_set_name") && c.obj(2, "rule_set_name") != null)
    {
      String[] rs = c.ownerAndName(c.str(2, "rule_set_name"));
      c.update("update " + view + " set rule_set_owner = ?, rule_set_name = ? where " + column + " = ?", rs[0], rs[1], name);
    }
    if (c.bool(3, "remove_rule_set", false))
      c.update("update " + view + " set rule_set_owner = null, rule_set_name = null where " + column + " = ?", name);
    return name;
  }

  static SQLException missing(String name)
  {
    return new SQLException("ORA-26701: STREAMS process " + name + " does not exist", "42000", 26701);
  }
}
