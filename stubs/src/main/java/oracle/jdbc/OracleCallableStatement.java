// Stand-in for the database driver's callable statement extension (outside library, not served):
// a plain java.sql.CallableStatement.
package oracle.jdbc;

public interface OracleCallableStatement extends java.sql.CallableStatement
{
  /** A cursor OUT parameter, read as a result set. */
  default java.sql.ResultSet getCursor(int index) throws java.sql.SQLException
  {
    return (java.sql.ResultSet) getObject(index);
  }

  default oracle.sql.CLOB getCLOB(int index) throws java.sql.SQLException
  {
    java.sql.Clob c = getClob(index);
    return (c == null || c instanceof oracle.sql.CLOB) ? (oracle.sql.CLOB) c : new oracle.sql.CLOB(c);
  }

  default oracle.sql.BLOB getBLOB(int index) throws java.sql.SQLException
  {
    java.sql.Blob b = getBlob(index);
    return (b == null || b instanceof oracle.sql.BLOB) ? (oracle.sql.BLOB) b : new oracle.sql.BLOB(b);
  }

  default oracle.sql.RAW getRAW(int index) throws java.sql.SQLException
  {
    byte[] b = getBytes(index);
    return (b == null) ? null : new oracle.sql.RAW(b);
  }

  default void setRAW(int index, oracle.sql.RAW value) throws java.sql.SQLException
  {
    if (value == null)
      setNull(index, java.sql.Types.VARBINARY);
    else
      setBytes(index, value.getBytes());
  }

  /** A collection OUT parameter (registered as Types.ARRAY), or null. */
  default oracle.sql.ARRAY getARRAY(int index) throws java.sql.SQLException
  {
    java.sql.Array a = getArray(index);
    return (a == null) ? null : new oracle.sql.ARRAY(a);
  }

  /** Binds a collection value (an IN parameter of a collection type). */
  default void setARRAY(int index, oracle.sql.ARRAY value) throws java.sql.SQLException
  {
    if (value == null)
      setNull(index, java.sql.Types.ARRAY);
    else
      setArray(index, value.getSQLArray());
  }

  /** Asks the driver not to keep this statement for reuse; the plain driver keeps none anyway. */
  default void setDisableStmtCaching(boolean disable)
  {
  }
}
