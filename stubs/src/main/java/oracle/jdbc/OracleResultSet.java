// Stand-in for the database driver's result-set extension (outside library, not served): a plain
// java.sql.ResultSet.
package oracle.jdbc;

public interface OracleResultSet extends java.sql.ResultSet
{
}
