/*
 * Supplies SQLHelper's result-reading step, collecting one column of the query's rows into a
 * Vector.
 */
package oracle.sysman.emo.adm.instance.rsrcutil;

import java.sql.SQLException;
import java.util.Vector;

import oracle.jdbc.OracleConnection;

/**
 * Runs a query and gives the values of its first column as a Vector of Strings, in the order of
 * the rows (an empty Vector when there are none).
 */
public class SQLVecHelper extends SQLHelper
{
  public SQLVecHelper()
  {
  }

  public SQLVecHelper(OracleConnection connection)
  {
    super(connection);
  }

  protected Object getFromResultSet() throws SQLException
  {
    Vector values = new Vector();
    // Reads the result set the base class holds, up to its end; getString gives null for a SQL
    // NULL, and that null is added as is.
    while (m_result.next())
      values.addElement(m_result.getString(1));
    return values;
  }
}
