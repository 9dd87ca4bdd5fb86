// Stand-in for the console's connection wrapper contract (host platform): a database connection
// that knows the user it was opened for.
package oracle.sysman.util.jdbc;

import java.sql.SQLException;

public interface ConnectionWrapper extends java.sql.Connection
{
  String getUserName() throws SQLException;
}
