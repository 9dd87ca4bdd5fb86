// Stand-in for the database package dbms_sqltune (host): SQL profiles (dba_sql_profiles), made
// from the statement a tuning task's object holds (dba_advisor_objects).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsSqltune
{
  /** accept_sql_profile(task_name, object_id, name, description, category, task_owner, replace): the profile's name. */
  public static void accept_sql_profile(Call c) throws SQLException
  {
    Object text = c.value("select o.attr4 from dba_advisor_objects o, dba_advisor_tasks t where t.task_name = ? "
                          + "and (? is null or t.owner = ?) and o.task_id = t.task_id and (? is null or o.object_id = ?) order by o.object_id",
                          c.str(1, "task_name"), c.str(6, "task_owner"), c.str(6, "task_owner"), c.num(2, "object_id"), c.num(2, "object_id"));
    if (text == null)
      throw new SQLException("ORA-13605: The specified task or object " + c.str(1, "task_name") + " does not exist", "42000", 13605);
    String sql = dbstandin.Values.text(text);
    // The existing-profile check here and the delete below match on signature alone, whatever the
    // category; Oracle keeps one profile per statement and category, so profiles in other
    // categories survive there.
    Object existing = c.value("select name from dba_sql_profiles where signature = ?", Long.valueOf(DbmsOutlnEdit.signature(sql)));
    if (existing != null && !c.bool(7, "replace", false))
      throw new SQLException("ORA-13830: SQL profile with category DEFAULT already exists for this SQL statement", "42000", 13830);
    String name = c.has(3, "name") && c.str(3, "name") != null ? c.str(3, "name")
                  : "SYS_SQLPROF_" + String.format("%014x", Long.valueOf(System.nanoTime()));
    c.update("delete from dba_sql_profiles where signature = ?", Long.valueOf(DbmsOutlnEdit.signature(sql)));
    c.update("insert into dba_sql_profiles (name, category, signature, sql_text, status, created, description) "
             + "values (?, ?, ?, ?, 'ENABLED', current_timestamp, ?)", name, c.has(5, "category") ? c.str(5, "category") : "DEFAULT",
             Long.valueOf(DbmsOutlnEdit.signature(sql)), sql, c.str(4, "description"));
    c.ret(name);
  }

  /** drop_sql_profile(name, ignore). */
  public static void drop_sql_profile(Call c) throws SQLException
  {
    if (c.update("delete from dba_sql_profiles where name = ?", c.str(1, "name")) == 0 && !c.bool(2, "ignore", false))
      throw new SQLException("ORA-13833: SQL profile named " + c.str(1, "name") + " doesn't exist", "42000", 13833);
  }

  /** alter_sql_profile(name, attribute_name, value): STATUS, NAME, DESCRIPTION or CATEGORY. */
  public static void alter_sql_profile(Call c) throws SQLException
  {
    String attribute = c.str(2, "attribute_name").toUpperCase();
    if (!java.util.Arrays.asList("STATUS", "NAME", "DESCRIPTION", "CATEGORY").contains(attribute))
      throw new SQLException("ORA-13836: invalid attribute " + attribute + " of a SQL profile", "42000", 13836);
    if (c.update("update dba_sql_profiles set " + attribute + " = ? where name = ?", c.str(3, "value"), c.str(1, "name")) == 0)
      throw new SQLException("ORA-13833: SQL profile named " + c.str(1, "name") + " doesn't exist", "42000", 13833);
  }
}
