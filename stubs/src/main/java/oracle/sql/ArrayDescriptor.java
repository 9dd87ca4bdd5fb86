// Stand-in for the database driver's collection type descriptor (outside library, not served):
// names the database collection type a collection value is built as.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class ArrayDescriptor
{
  private final String m_sqlName;

  private ArrayDescriptor(String sqlName)
  {
    m_sqlName = sqlName;
  }

  /** The descriptor of the database's collection type of that name. */
  public static ArrayDescriptor createDescriptor(String sqlName, Connection conn) throws SQLException
  {
    if (sqlName == null || sqlName.length() == 0)
      throw new SQLException("no collection type named");
    // Unlike the driver, the type is never checked against the database.
    return new ArrayDescriptor(sqlName);
  }

  public String getSQLName()
  {
    return m_sqlName;
  }
}
