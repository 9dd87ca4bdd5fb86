// Stand-in for the database package dbms_outln_edit (host): a statement's signature, the digest
// of its text with case and runs of white space left out.
package dbstandin.pkg;

import java.security.MessageDigest;
import java.sql.SQLException;

import dbstandin.Call;

public class DbmsOutlnEdit
{
  /** generate_signature(sqltext, signature OUT): the 16-byte digest. */
  public static void generate_signature(Call c) throws SQLException
  {
    c.out(2, "signature", digest(c.str(1, "sqltext")));
  }

  static byte[] digest(String sql) throws SQLException
  {
    try
    {
      return MessageDigest.getInstance("MD5").digest(sql.trim().replaceAll("\\s+", " ").toUpperCase().getBytes("UTF-8"));
    }
    catch (Exception e)
    {
      throw new SQLException(e);
    }
  }

  /** The signature as a number (its first eight bytes), as dba_sql_profiles keeps it. */
  static long signature(String sql) throws SQLException
  {
    return new java.math.BigInteger(1, java.util.Arrays.copyOf(digest(sql), 8)).longValue() & Long.MAX_VALUE;
  }
}
