// Stand-in for the database package dbms_advisor (host): advisor tasks (dba_advisor_tasks), their
// parameters (dba_advisor_parameters) and their reports, built from the task's findings,
// recommendations and actions. The stand-in's advisors analyse nothing: running a task completes
// it with the findings it holds. A recommendation's attributes are its action's (OWNER attr1, NAME
// attr2, BASE_TABLE attr3, TABLESPACE attr4); its IMPLEMENTATION_STATUS is NOT_ATTEMPTED, as the
// stand-in implements no recommendation.
package dbstandin.pkg;

import java.sql.ResultSet;
import java.sql.SQLException;

import dbstandin.Call;

public class DbmsAdvisor
{
  /** create_task(advisor_name, task_id OUT, task_name IN OUT, task_desc, template). */
  public static void create_task(Call c) throws SQLException
  {
    Object id = c.value("select coalesce(max(task_id), 0) + 1 from dba_advisor_tasks");
    String name = c.str(3, "task_name");
    if (name == null || name.length() == 0)
      name = "TASK_" + id;
    if (!c.value("select count(*) from dba_advisor_tasks where task_name = ?", name).toString().equals("0"))
      throw new SQLException("ORA-13607: The specified task or object " + name + " already exists", "42000", 13607);
    c.update("insert into dba_advisor_tasks (task_id, task_name, owner, advisor_name, status, description) values (?, ?, ?, ?, 'INITIAL', ?)",
             id, name, c.conn().getMetaData().getUserName().toUpperCase(), c.str(1, "advisor_name"), c.str(4, "task_desc"));
    c.out(2, "task_id", id);
    if (c.has(3, "task_name"))
      try
      {
        c.out(3, "task_name", name);
      }
      catch (SQLException given)
      {
        // the name was given as a value, not as a variable
      }
  }

  /** set_task_parameter(task_name, parameter, value). */
  public static void set_task_parameter(Call c) throws SQLException
  {
    Object id = task(c);
    String parameter = c.str(2, "parameter").toUpperCase();
    c.update("delete from dba_advisor_parameters where task_id = ? and parameter_name = ?", id, parameter);
    c.update("insert into dba_advisor_parameters (task_id, task_name, parameter_name, parameter_value) values (?, ?, ?, ?)", id,
             c.str(1, "task_name"), parameter, c.str(3, "value"));
  }

  /** reset_task(task_name): its results dropped, back to INITIAL. */
  public static void reset_task(Call c) throws SQLException
  {
    Object id = task(c);
    for (String table : new String[] { "dba_advisor_rationale", "dba_advisor_actions", "dba_advisor_recommendations", "dba_advisor_findings" })
      c.update("delete from " + table + " where task_id = ?", id);
    c.update("update dba_advisor_tasks set status = 'INITIAL', execution_start = null, execution_end = null where task_id = ?", id);
  }

  /** execute_task(task_name): the task run, COMPLETED. */
  public static void execute_task(Call c) throws SQLException
  {
    c.update("update dba_advisor_tasks set status = 'COMPLETED', execution_start = current_timestamp, execution_end = current_timestamp "
             + "where task_id = ?", task(c));
  }

  /** get_task_report(task_name, type, level, section, owner): the task's findings with their recommendations and actions, as text. */
  public static void get_task_report(Call c) throws SQLException
  {
    Object id = task(c);
    StringBuilder r = new StringBuilder();
    ResultSet t = c.query("select task_name, advisor_name, owner, status, execution_start, execution_end from dba_advisor_tasks where task_id = ?", id);
    t.next();
    r.append("Task: ").append(t.getString(1)).append("\nAdvisor: ").append(t.getString(2)).append("\nOwner: ").append(t.getString(3))
     .append("\nStatus: ").append(t.getString(4)).append("\nStarted: ").append(t.getString(5)).append("\nEnded: ").append(t.getString(6))
     .append('\n');
    ResultSet f = c.query("select finding_id, type, message from dba_advisor_findings where task_id = ? order by finding_id", id);
    int findings = 0;
    while (f.next())
    {
      r.append("\nFINDING ").append(++findings).append(": ").append(f.getString(3)).append(" (").append(f.getString(2)).append(")\n");
      ResultSet rec = c.query("select r.rec_id, r.benefit, a.command, a.message from dba_advisor_recommendations r left outer join "
                              + "dba_advisor_actions a on a.task_id = r.task_id and a.rec_id = r.rec_id where r.task_id = ? "
                              + "and r.finding_id = ? order by r.rec_id", id, f.getObject(1));
      while (rec.next())
        r.append("   RECOMMENDATION ").append(rec.getString(1)).append(", benefit ").append(rec.getString(2)).append(": ")
         .append(rec.getString(3)).append(" - ").append(rec.getString(4)).append('\n');
    }
    if (findings == 0)
      r.append("\nThere are no findings to report.\n");
    c.ret(r.toString());
  }

  private static final String[] ATTRIBUTES = { "OWNER", "NAME", "BASE_TABLE", "TABLESPACE" };

  /** The column and the row's condition of a recommendation's attribute (rec_id, action_id bound after the task). */
  private static String[] attribute(String name) throws SQLException
  {
    if ("IMPLEMENTATION_STATUS".equalsIgnoreCase(name))
      return new String[] { "'NOT_ATTEMPTED'", "dba_advisor_recommendations where task_id = ? and rec_id = ?" };
    int i = java.util.Arrays.asList(ATTRIBUTES).indexOf(name == null ? "" : name.toUpperCase());
    if (i < 0)
      throw new SQLException("ORA-13616: The attribute " + name + " is not valid", "42000", 13616);
    return new String[] { "attr" + (i + 1), "dba_advisor_actions where task_id = ? and rec_id = ? and action_id = ?" };
  }

  /** get_rec_attributes(task_name, rec_id, action_id, attribute_name, value OUT[, owner]). */
  public static void get_rec_attributes(Call c) throws SQLException
  {
    String[] a = attribute(c.str(4, "attribute_name"));
    Object[] binds = a[1].indexOf("action_id") > 0 ? new Object[] { task(c), c.num(2, "rec_id"), c.num(3, "action_id") }
                     : new Object[] { task(c), c.num(2, "rec_id") };
    c.out(5, "value", c.value("select " + a[0] + " from " + a[1], binds));
  }

  /** update_rec_attributes(task_name, rec_id, action_id, attribute_name, value). */
  public static void update_rec_attributes(Call c) throws SQLException
  {
    String[] a = attribute(c.str(4, "attribute_name"));
    Object[] binds = a[1].indexOf("action_id") > 0
                     ? new Object[] { c.str(5, "value"), task(c), c.num(2, "rec_id"), c.num(3, "action_id") }
                     : new Object[] { c.str(5, "value"), task(c), c.num(2, "rec_id") };
    c.update("update " + a[1].replaceFirst(" where ", " set " + a[0] + " = ? where "), binds);
  }

  private static Object task(Call c) throws SQLException
  {
    Object id = c.value("select task_id from dba_advisor_tasks where task_name = ?", c.str(1, "task_name"));
    if (id == null)
      throw new SQLException("ORA-13605: The specified task or object " + c.str(1, "task_name") + " does not exist", "42000", 13605);
    return id;
  }
}
