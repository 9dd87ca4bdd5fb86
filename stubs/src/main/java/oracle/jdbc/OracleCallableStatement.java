// Stand-in for the database driver's callable statement extension (outside library, not served):
// a plain java.sql.CallableStatement.
package oracle.jdbc;

public interface OracleCallableStatement extends java.sql.CallableStatement
{
}
