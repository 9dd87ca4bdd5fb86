// Stand-in for the database package dbms_refresh (host): refresh groups, kept in dba_refresh
// and dba_refresh_children.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsRefresh
{
  /** destroy(name): the group ("owner"."name" or owner.name) and its members' entries removed. */
  public static void destroy(Call c) throws SQLException
  {
    String[] name = ownerAndName(c.str(1, "name"));
    if (c.update("delete from dba_refresh where rowner = ? and rname = ?", name[0], name[1]) == 0)
      throw new SQLException("ORA-23404: refresh group \"" + name[0] + "\".\"" + name[1] + "\" does not exist", "42000", 23404);
    c.update("delete from dba_refresh_children where rowner = ? and rname = ?", name[0], name[1]);
  }

  /** owner.name of a group name, each part unquoted (a plain part upper case). */
  static String[] ownerAndName(String qualified)
  {
    java.util.List parts = new java.util.ArrayList();
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"((?:[^\"]|\"\")+)\"|([^.\\s]+)").matcher(qualified);
    while (m.find())
      parts.add((m.group(1) != null) ? m.group(1).replace("\"\"", "\"") : m.group(2).toUpperCase());
    return new String[] { (String) parts.get(0), (String) parts.get(parts.size() - 1) };
  }
}
