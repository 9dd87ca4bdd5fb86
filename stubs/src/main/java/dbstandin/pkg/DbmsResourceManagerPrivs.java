// Stand-in for the database package dbms_resource_manager_privs (host): who may switch to a
// consumer group (dba_rsrc_consumer_group_privs).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

/**
 * Grants are kept as upper-cased grantee and group pairs: a repeated grant replaces the earlier
 * row, and revoking an absent pair raises ORA-29354.
 */
public class DbmsResourceManagerPrivs
{
  /** grant_switch_consumer_group(grantee_name, consumer_group, grant_option). */
  public static void grant_switch_consumer_group(Call c) throws SQLException
  {
    String grantee = c.str(1, "grantee_name").toUpperCase();
    String group = c.str(2, "consumer_group").toUpperCase();
    c.update("delete from dba_rsrc_consumer_group_privs where grantee = ? and granted_group = ?", grantee, group);
    c.update("insert into dba_rsrc_consumer_group_privs (grantee, granted_group, grant_option, initial_group) values (?, ?, ?, 'NO')",
             grantee, group, c.bool(3, "grant_option", false) ? "YES" : "NO");
  }

  /** revoke_switch_consumer_group(revokee_name, consumer_group). */
  public static void revoke_switch_consumer_group(Call c) throws SQLException
  {
    String grantee = c.str(1, "revokee_name").toUpperCase();
    String group = c.str(2, "consumer_group").toUpperCase();
    if (c.update("delete from dba_rsrc_consumer_group_privs where grantee = ? and granted_group = ?", grantee, group) == 0)
      throw new SQLException("ORA-29354: consumer group " + group + " was not granted to " + grantee, "42000", 29354);
  }
}
