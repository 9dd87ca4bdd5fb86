// Stand-in for what the database's replication packages share (host): a process's row in its
// view (dba_capture, dba_apply, dba_propagation) found by name, its parameters, a propagation's
// schedule, and the database a database link reaches.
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
    // A null value is stored as null and marked as set by the user, where the database resets the
    // parameter to its default.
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

  /** The schedule that propagates the source queue's messages over the database link (dba_queue_schedules), made when missing. */
  static void schedule(Call c, String owner, String queue, String link) throws SQLException
  {
    c.update("insert into dba_queue_schedules (schema, qname, destination, start_date, latency, schedule_disabled) select ?, ?, ?, "
             + "current_timestamp, 60, 'N' from dual where not exists (select 1 from dba_queue_schedules where schema = ? and qname = ? "
             + "and upper(coalesce(destination, '-')) = upper(coalesce(?, '-')))", owner, queue, link, owner, queue, link);
  }

  /** The database the database link of the name reaches: the known database of its descriptor's SID. */
  static java.sql.Connection linked(Call c, String link) throws SQLException
  {
    Object descriptor = c.value("select host from dba_db_links where upper(db_link) = upper(?)", link);
    // Only a descriptor that spells out SID or SERVICE_NAME is resolved; a link whose host is a
    // net service alias fails with ORA-02019.
    java.util.regex.Matcher sid = java.util.regex.Pattern.compile("(?i)(?:SID|SERVICE_NAME)=([^)]+)").matcher(String.valueOf(descriptor));
    java.sql.Connection there = sid.find() ? oracle.sysman.util.jdbc.ConnectionFactory.openKnown(sid.group(1)) : null;
    if (there == null)
      throw new SQLException("ORA-02019: connection description for remote database not found", "42000", 2019);
    return there;
  }

  static SQLException missing(String name)
  {
    return new SQLException("ORA-26701: STREAMS process " + name + " does not exist", "42000", 26701);
  }
}
