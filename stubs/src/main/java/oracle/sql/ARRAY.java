// Stand-in for the database driver's collection value (outside library, not served): a value of
// a database collection type, holding a java.sql.Array.
package oracle.sql;

import java.sql.Array;
import java.sql.SQLException;

public class ARRAY
{
  private final Array m_array;

  public ARRAY(Array array)
  {
    m_array = array;
  }

  /** A value of the collection type the descriptor names, holding the elements, for the connection. */
  public ARRAY(ArrayDescriptor descriptor, java.sql.Connection conn, Object elements) throws SQLException
  {
    // Unlike the driver, primitive arrays such as int[] fail here with ClassCastException.
    m_array = conn.createArrayOf(descriptor.getSQLName(), (Object[]) elements);
  }

  /** The value as a java.sql.Array, to bind it. */
  public Array getSQLArray()
  {
    return m_array;
  }

  /** The elements, as the driver maps them (an Object[] for a collection of objects). */
  public Object getArray() throws SQLException
  {
    return m_array.getArray();
  }
}
