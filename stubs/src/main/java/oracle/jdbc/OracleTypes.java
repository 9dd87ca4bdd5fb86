// Stand-in for the database driver's type codes (outside library, not served): the java.sql.Types
// codes of the driver's types.
package oracle.jdbc;

public class OracleTypes
{
  public static final int NUMBER = java.sql.Types.NUMERIC;
  /**
   * The real driver's CURSOR code differs from REF_CURSOR.
   */
  public static final int CURSOR = java.sql.Types.REF_CURSOR;
  public static final int CLOB = java.sql.Types.CLOB;
  public static final int BLOB = java.sql.Types.BLOB;
  public static final int RAW = java.sql.Types.VARBINARY;
  public static final int VARCHAR = java.sql.Types.VARCHAR;
  public static final int DATE = java.sql.Types.DATE;
  public static final int INTEGER = java.sql.Types.INTEGER;
}
