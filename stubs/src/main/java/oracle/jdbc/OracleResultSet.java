// Stand-in for the database driver's result-set extension (outside library, not served): a plain
// java.sql.ResultSet.
package oracle.jdbc;

public interface OracleResultSet extends java.sql.ResultSet
{

  default oracle.sql.RAW getRAW(int index) throws java.sql.SQLException
  {
    byte[] b = getBytes(index);
    return (b == null) ? null : new oracle.sql.RAW(b);
  }
}
