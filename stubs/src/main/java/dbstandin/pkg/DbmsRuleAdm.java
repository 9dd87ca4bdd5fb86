// Stand-in for the database package dbms_rule_adm (host): rules (dba_rules), rule sets
// (dba_rule_sets) and the rules of each set (dba_rule_set_rules).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsRuleAdm
{
  /** create_rule_set(rule_set_name, evaluation_context, rule_set_comment). */
  public static void create_rule_set(Call c) throws SQLException
  {
    String[] rs = c.ownerAndName(c.str(1, "rule_set_name"));
    if (!c.value("select count(*) from dba_rule_sets where rule_set_owner = ? and rule_set_name = ?", rs[0], rs[1]).toString().equals("0"))
      throw new SQLException("ORA-24153: rule set " + rs[0] + "." + rs[1] + " already exists", "42000", 24153);
    String[] ctx = c.has(2, "evaluation_context") && c.obj(2, "evaluation_context") != null
                   ? c.ownerAndName(c.str(2, "evaluation_context")) : new String[2];
    c.update("insert into dba_rule_sets (rule_set_owner, rule_set_name, rule_set_eval_context_owner, rule_set_eval_context_name, "
             + "rule_set_comment) values (?, ?, ?, ?, ?)", rs[0], rs[1], ctx[0], ctx[1], c.str(3, "rule_set_comment"));
  }

  /** create_rule(rule_name, condition, evaluation_context, rule_comment). */
  public static void create_rule(Call c) throws SQLException
  {
    String[] r = c.ownerAndName(c.str(1, "rule_name"));
    if (!c.value("select count(*) from dba_rules where rule_owner = ? and rule_name = ?", r[0], r[1]).toString().equals("0"))
      throw new SQLException("ORA-24153: rule " + r[0] + "." + r[1] + " already exists", "42000", 24153);
    // The evaluation_context argument is not stored here, unlike the real package, which keeps it
    // with the rule.
    c.update("insert into dba_rules (rule_owner, rule_name, rule_condition, rule_comment) values (?, ?, ?, ?)", r[0], r[1],
             c.str(2, "condition"), c.str(4, "rule_comment"));
  }

  /** alter_rule(rule_name, condition, ...). */
  public static void alter_rule(Call c) throws SQLException
  {
    String[] r = existing(c);
    if (c.obj(2, "condition") != null)
      c.update("update dba_rules set rule_condition = ? where rule_owner = ? and rule_name = ?", c.str(2, "condition"), r[0], r[1]);
  }

  /** drop_rule(rule_name, force): with force, also out of the rule sets that hold it. */
  public static void drop_rule(Call c) throws SQLException
  {
    String[] r = existing(c);
    if (!c.bool(2, "force", false)
        && !c.value("select count(*) from dba_rule_set_rules where rule_owner = ? and rule_name = ?", r[0], r[1]).toString().equals("0"))
      throw new SQLException("ORA-24170: rule " + r[0] + "." + r[1] + " is in a rule set", "42000", 24170);
    c.update("delete from dba_rule_set_rules where rule_owner = ? and rule_name = ?", r[0], r[1]);
    c.update("delete from dba_rules where rule_owner = ? and rule_name = ?", r[0], r[1]);
  }

  /** add_rule(rule_name, rule_set_name, evaluation_context, rule_comment). */
  public static void add_rule(Call c) throws SQLException
  {
    String[] r = existing(c);
    String[] rs = c.ownerAndName(c.str(2, "rule_set_name"));
    // Neither the rule set's existence nor the evaluation_context argument is checked or kept
    // here; the real package rejects a rule set that does not exist.
    c.update("insert into dba_rule_set_rules (rule_set_owner, rule_set_name, rule_owner, rule_name, rule_set_rule_enabled, "
             + "rule_set_rule_comment) values (?, ?, ?, ?, 'ENABLED', ?)", rs[0], rs[1], r[0], r[1], c.str(4, "rule_comment"));
  }

  /** remove_rule(rule_name, rule_set_name). */
  public static void remove_rule(Call c) throws SQLException
  {
    String[] r = c.ownerAndName(c.str(1, "rule_name"));
    String[] rs = c.ownerAndName(c.str(2, "rule_set_name"));
    if (c.update("delete from dba_rule_set_rules where rule_set_owner = ? and rule_set_name = ? and rule_owner = ? and rule_name = ?",
                 rs[0], rs[1], r[0], r[1]) == 0)
      throw new SQLException("ORA-24155: rule " + r[0] + "." + r[1] + " not in rule set " + rs[0] + "." + rs[1], "42000", 24155);
  }

  private static String[] existing(Call c) throws SQLException
  {
    String[] r = c.ownerAndName(c.str(1, "rule_name"));
    if (c.value("select count(*) from dba_rules where rule_owner = ? and rule_name = ?", r[0], r[1]).toString().equals("0"))
      throw new SQLException("ORA-24147: rule " + r[0] + "." + r[1] + " does not exist", "42000", 24147);
    return r;
  }
}
