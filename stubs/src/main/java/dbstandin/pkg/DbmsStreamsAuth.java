// Stand-in for the database package dbms_streams_auth (host): the replication administrators
// (dba_streams_administrator).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsStreamsAuth
{
  /** grant_admin_privilege(grantee, grant_privileges, file_name, directory_name). */
  public static void grant_admin_privilege(Call c) throws SQLException
  {
    // Unlike the real package, this grants nothing: it only records the administrator.
    String user = Streams.name(c, c.str(1, "grantee"));
    c.update("delete from dba_streams_administrator where username = ?", user);
    c.update("insert into dba_streams_administrator (username, local_privileges, access_from_remote) values (?, 'YES', 'NO')", user);
  }
}
