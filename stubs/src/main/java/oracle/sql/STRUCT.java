// Stand-in for the database driver's object value (outside library, not served): a value of a
// database object type, holding a java.sql.Struct made by the connection.
package oracle.sql;

import java.sql.SQLException;
import java.sql.Struct;

public class STRUCT
{
  private final Struct m_struct;

  public STRUCT(Struct struct)
  {
    m_struct = struct;
  }

  /** The value's attributes, in the order of the type's attributes. */
  public Object[] getAttributes() throws SQLException
  {
    return m_struct.getAttributes();
  }

  /** The plain JDBC value. */
  public Struct getStruct()
  {
    return m_struct;
  }
}
