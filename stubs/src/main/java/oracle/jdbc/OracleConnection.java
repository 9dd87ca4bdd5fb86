// Stand-in for the database driver's connection extension (outside library, not served): a plain
// java.sql.Connection; the console wraps the connections it hands out in this type.
package oracle.jdbc;

public interface OracleConnection extends java.sql.Connection
{
}
