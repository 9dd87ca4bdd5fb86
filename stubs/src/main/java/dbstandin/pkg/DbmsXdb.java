// Stand-in for the database package dbms_xdb (host): the XML repository's configuration,
// kept as one document in the table xdb_config.
package dbstandin.pkg;

import java.sql.Connection;
import java.sql.SQLException;

import dbstandin.Call;

public class DbmsXdb
{
  /** cfg_get(): the configuration document. */
  public static String cfgGet(Connection conn) throws SQLException
  {
    return dbstandin.Values.text(Call.first(conn, "select doc from xdb_config"));
  }

  public static void cfg_get(Call c) throws SQLException
  {
    c.ret(cfgGet(c.conn()));
  }
}
