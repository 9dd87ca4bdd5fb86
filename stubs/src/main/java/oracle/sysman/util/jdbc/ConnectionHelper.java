// Stand-in for the console's plain connection opener (host platform): a connection for a connect
// string and login through the shared connection factory.
package oracle.sysman.util.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionHelper
{
  public static Connection getConnection(String connectString, String user, String password) throws SQLException
  {
    return ConnectionFactory.getSharedFactory().createConnection(connectString, user, password, null);
  }
}
