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
    String[] name = c.ownerAndName(c.str(1, "name"));
    if (c.update("delete from dba_refresh where rowner = ? and rname = ?", name[0], name[1]) == 0)
      throw new SQLException("ORA-23404: refresh group \"" + name[0] + "\".\"" + name[1] + "\" does not exist", "42000", 23404);
    c.update("delete from dba_refresh_children where rowner = ? and rname = ?", name[0], name[1]);
  }
}
