// Stand-in for the database driver's prepared-statement extension (outside library, not served):
// a plain java.sql.PreparedStatement.
package oracle.jdbc;

public interface OraclePreparedStatement extends java.sql.PreparedStatement
{
  /** Asks the driver not to keep this statement for reuse; the plain driver keeps none anyway. */
  default void setDisableStmtCaching(boolean disable)
  {
  }

  /** A raw value, bound as bytes (null as a null of the binary type). */
  default void setRAW(int index, oracle.sql.RAW value) throws java.sql.SQLException
  {
    if (value == null)
      setNull(index, java.sql.Types.VARBINARY);
    else
      setBytes(index, value.getBytes());
  }
}
