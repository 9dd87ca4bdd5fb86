// Stand-in for the database package dbms_resource_manager (host): the consumer groups
// (dba_rsrc_consumer_groups), the resource plans' directives (dba_rsrc_plan_directives) and
// users' initial consumer groups (dba_users,
// dba_rsrc_consumer_group_privs). Changes take effect as they are made; the pending area that
// the console opens around them holds nothing of its own.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsResourceManager
{
  /**
   * These three do nothing, and no change here checks for them; the real package refuses plan and
   * consumer group changes while no pending area is active, and validates them on submit.
   */
  public static void create_pending_area(Call c)
  {
  }

  public static void clear_pending_area(Call c)
  {
  }

  public static void submit_pending_area(Call c)
  {
  }

  /** update_plan_directive(plan, group_or_subplan, new_<column> => value ...): each column given set. */
  public static void update_plan_directive(Call c) throws SQLException
  {
    String plan = c.str(1, "plan");
    String group = c.str(2, "group_or_subplan");
    if (c.value("select count(*) from dba_rsrc_plan_directives where plan = ? and group_or_subplan = ?", plan, group).toString().equals("0"))
      throw new SQLException("ORA-29356: plan directive " + plan + ", " + group + " does not exist", "42000", 29356);
    for (Object n : c.names())
    {
      String name = (String) n;
      if (!name.startsWith("new_"))
        continue;
      String column = name.substring(4).equals("comment") ? "comments" : name.substring(4);
      if (c.value("select count(*) from information_schema.columns where table_name = 'DBA_RSRC_PLAN_DIRECTIVES' and column_name = ?",
                  column.toUpperCase()).toString().equals("0"))
        throw new SQLException("ORA-29366: invalid plan directive argument " + name, "42000", 29366);
      c.update("update dba_rsrc_plan_directives set " + column + " = ? where plan = ? and group_or_subplan = ?", c.obj(0, name), plan, group);
    }
  }

  /**
   * create_plan_directive(plan, group_or_subplan, comment, cpu_p1 => value ...): the plan's directive for the group (or
   * subplan), with each column given (cpu_p1..cpu_p8 0 when not given).
   */
  public static void create_plan_directive(Call c) throws SQLException
  {
    String plan = c.str(1, "plan").toUpperCase();
    String group = c.str(2, "group_or_subplan").toUpperCase();
    if (c.value("select count(*) from dba_rsrc_plans where plan = ?", plan).toString().equals("0"))
      throw new SQLException("ORA-29358: resource plan " + plan + " does not exist", "42000", 29358);
    boolean subplan = !c.value("select count(*) from dba_rsrc_plans where plan = ?", group).toString().equals("0");
    if (!subplan && c.value("select count(*) from dba_rsrc_consumer_groups where consumer_group = ?", group).toString().equals("0"))
      throw new SQLException("ORA-29368: consumer group " + group + " does not exist", "42000", 29368);
    if (!c.value("select count(*) from dba_rsrc_plan_directives where plan = ? and group_or_subplan = ?", plan, group).toString().equals("0"))
      throw new SQLException("ORA-29364: plan directive " + plan + ", " + group + " already exists", "42000", 29364);
    c.update("insert into dba_rsrc_plan_directives (plan, group_or_subplan, type, cpu_p1, cpu_p2, cpu_p3, cpu_p4, cpu_p5, cpu_p6, cpu_p7, "
             + "cpu_p8, mandatory) values (?, ?, ?, 0, 0, 0, 0, 0, 0, 0, 0, 'NO')", plan, group, subplan ? "PLAN" : "CONSUMER_GROUP");
    for (Object n : c.names())
    {
      String name = (String) n;
      if (name.equals("plan") || name.equals("group_or_subplan"))
        continue;
      String column = name.equals("comment") ? "comments" : name;
      if (c.value("select count(*) from information_schema.columns where table_name = 'DBA_RSRC_PLAN_DIRECTIVES' and column_name = ?",
                  column.toUpperCase()).toString().equals("0"))
        throw new SQLException("ORA-29366: invalid plan directive argument " + name, "42000", 29366);
      c.update("update dba_rsrc_plan_directives set " + column + " = ? where plan = ? and group_or_subplan = ?", c.obj(0, name), plan, group);
    }
    c.update("update dba_rsrc_plans set num_plan_directives = coalesce(num_plan_directives, 0) + 1 where plan = ?", plan);
  }

  /** delete_plan_directive(plan, group_or_subplan): the plan's directive for the group. */
  public static void delete_plan_directive(Call c) throws SQLException
  {
    String plan = c.str(1, "plan").toUpperCase();
    String group = c.str(2, "group_or_subplan").toUpperCase();
    if (c.update("delete from dba_rsrc_plan_directives where plan = ? and group_or_subplan = ?", plan, group) == 0)
      throw new SQLException("ORA-29356: plan directive " + plan + ", " + group + " does not exist", "42000", 29356);
    c.update("update dba_rsrc_plans set num_plan_directives = num_plan_directives - 1 where plan = ?", plan);
  }

  /** set_initial_consumer_group(user, consumer_group): the user's initial group. */
  public static void set_initial_consumer_group(Call c) throws SQLException
  {
    String user = c.str(1, "user").toUpperCase();
    String group = c.str(2, "consumer_group").toUpperCase();
    if (c.update("update dba_users set initial_rsrc_consumer_group = ? where username = ?", group, user) == 0)
      throw new SQLException("ORA-01918: user '" + user + "' does not exist", "42000", 1918);
    c.update("update dba_rsrc_consumer_group_privs set initial_group = case when granted_group = ? then 'YES' else 'NO' end where grantee = ?",
             group, user);
  }

  /** create_consumer_group(consumer_group, comment, cpu_mth). */
  public static void create_consumer_group(Call c) throws SQLException
  {
    String group = c.str(1, "consumer_group").toUpperCase();
    if (!c.value("select count(*) from dba_rsrc_consumer_groups where consumer_group = ?", group).toString().equals("0"))
      throw new SQLException("ORA-29357: object " + group + " already exists", "42000", 29357);
    c.update("insert into dba_rsrc_consumer_groups (consumer_group, cpu_method, comments, status, mandatory) values (?, ?, ?, null, 'NO')",
             group, c.has(3, "cpu_mth") ? c.str(3, "cpu_mth") : "ROUND-ROBIN", c.str(2, "comment"));
  }

  /** update_consumer_group(consumer_group, new_comment, new_cpu_mth): each one given set. */
  public static void update_consumer_group(Call c) throws SQLException
  {
    String group = existingGroup(c);
    if (c.obj(2, "new_comment") != null)
      c.update("update dba_rsrc_consumer_groups set comments = ? where consumer_group = ?", c.str(2, "new_comment"), group);
    if (c.obj(3, "new_cpu_mth") != null)
      c.update("update dba_rsrc_consumer_groups set cpu_method = ? where consumer_group = ?", c.str(3, "new_cpu_mth"), group);
  }

  /** delete_consumer_group(consumer_group): the group and the grants of it. */
  public static void delete_consumer_group(Call c) throws SQLException
  {
    String group = existingGroup(c);
    c.update("delete from dba_rsrc_consumer_groups where consumer_group = ?", group);
    c.update("delete from dba_rsrc_consumer_group_privs where granted_group = ?", group);
  }

  private static String existingGroup(Call c) throws SQLException
  {
    String group = c.str(1, "consumer_group").toUpperCase();
    if (c.value("select count(*) from dba_rsrc_consumer_groups where consumer_group = ?", group).toString().equals("0"))
      throw new SQLException("ORA-29368: consumer group " + group + " does not exist", "42000", 29368);
    return group;
  }
}
