// Stand-in for the database driver's type codes (outside library, not served): the java.sql.Types
// codes of the driver's types.
package oracle.jdbc;

public class OracleTypes
{
  public static final int NUMBER = java.sql.Types.NUMERIC;
}
