// Stand-in for the database package dbms_propagation_adm (host): propagations between queues
// (dba_propagation, a new one with its schedule in dba_queue_schedules).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsPropagationAdm
{
  /** create_propagation(propagation_name, source_queue, destination_queue, destination_dblink, rule_set_name, negative_rule_set_name). */
  public static void create_propagation(Call c) throws SQLException
  {
    String name = Streams.name(c, c.str(1, "propagation_name"));
    if (!c.value("select count(*) from dba_propagation where propagation_name = ?", name).toString().equals("0"))
      throw new SQLException("ORA-23601: PROPAGATION_NAME " + name + " already exists", "42000", 23601);
    String[] src = c.ownerAndName(c.str(2, "source_queue"));
    String[] dst = c.ownerAndName(c.str(3, "destination_queue"));
    String[] rs = ruleSet(c, 5, "rule_set_name");
    String[] neg = ruleSet(c, 6, "negative_rule_set_name");
    c.update("insert into dba_propagation (propagation_name, source_queue_owner, source_queue_name, destination_queue_owner, "
             + "destination_queue_name, destination_dblink, rule_set_owner, rule_set_name, negative_rule_set_owner, "
             + "negative_rule_set_name) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", name, src[0], src[1], dst[0], dst[1],
             c.str(4, "destination_dblink"), rs[0], rs[1], neg[0], neg[1]);
    Streams.schedule(c, src[0], src[1], c.str(4, "destination_dblink"));
  }

  /** alter_propagation(propagation_name, rule_set_name, remove_rule_set, negative_rule_set_name, remove_negative_rule_set). */
  public static void alter_propagation(Call c) throws SQLException
  {
    String name = Streams.name(c, c.str(1, "propagation_name"));
    if (c.value("select count(*) from dba_propagation where propagation_name = ?", name).toString().equals("0"))
      throw Streams.missing(name);
    String[] rs = ruleSet(c, 2, "rule_set_name");
    if (rs[1] != null)
      c.update("update dba_propagation set rule_set_owner = ?, rule_set_name = ? where propagation_name = ?", rs[0], rs[1], name);
    if (c.bool(3, "remove_rule_set", false))
      c.update("update dba_propagation set rule_set_owner = null, rule_set_name = null where propagation_name = ?", name);
    String[] neg = ruleSet(c, 4, "negative_rule_set_name");
    if (neg[1] != null)
      c.update("update dba_propagation set negative_rule_set_owner = ?, negative_rule_set_name = ? where propagation_name = ?",
               neg[0], neg[1], name);
    if (c.bool(5, "remove_negative_rule_set", false))
      c.update("update dba_propagation set negative_rule_set_owner = null, negative_rule_set_name = null where propagation_name = ?", name);
  }

  /** drop_propagation(propagation_name, drop_unused_rule_sets). */
  public static void drop_propagation(Call c) throws SQLException
  {
    // drop_unused_rule_sets is never read, so the propagation's rule sets always stay; the real
    // package drops them when that flag is true and nothing else uses them.
    Streams.drop(c, "dba_propagation", "propagation_name", Streams.name(c, c.str(1, "propagation_name")));
  }

  private static String[] ruleSet(Call c, int pos, String name) throws SQLException
  {
    String given = c.str(pos, name);
    return (given == null || given.length() == 0) ? new String[2] : c.ownerAndName(given);
  }
}
