// Stand-in for the database package dbms_outln_edit (host): a statement's signature, the digest
// of its text with case and runs of white space left out; the cursor cache (v$sql) gives each
// cursor the signature of its text.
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

  /**
   * The trigger of v$sql (before insert or update): a cursor's exact and force matching signatures
   * not given are its text's (sql_fulltext, else sql_text), as the server computes them.
   */
  public static class CursorSignatures implements org.h2.api.Trigger
  {
    private final java.util.Map m_columns = new java.util.HashMap();

    public void init(java.sql.Connection conn, String schema, String trigger, String table, boolean before, int type)
      throws SQLException
    {
      java.sql.ResultSet rs = conn.getMetaData().getColumns(null, schema, table, null);
      while (rs.next())
        m_columns.put(rs.getString("COLUMN_NAME"), Integer.valueOf(rs.getInt("ORDINAL_POSITION") - 1));
      rs.close();
    }

    public void fire(java.sql.Connection conn, Object[] oldRow, Object[] row) throws SQLException
    {
      Object text = column(row, "SQL_FULLTEXT");
      if (text == null)
        text = column(row, "SQL_TEXT");
      if (text == null)
        return;
      String[] signatures = { "EXACT_MATCHING_SIGNATURE", "FORCE_MATCHING_SIGNATURE" };
      for (int i = 0; i < signatures.length; i++)
        if (m_columns.containsKey(signatures[i]) && column(row, signatures[i]) == null)
          row[((Integer) m_columns.get(signatures[i])).intValue()] = java.math.BigDecimal.valueOf(signature(text.toString()));
    }

    private Object column(Object[] row, String name)
    {
      Integer i = (Integer) m_columns.get(name);
      return (i == null) ? null : row[i.intValue()];
    }
  }

  /** The signature as a number (its first eight bytes), as dba_sql_profiles keeps it. */
  static long signature(String sql) throws SQLException
  {
    return new java.math.BigInteger(1, java.util.Arrays.copyOf(digest(sql), 8)).longValue() & Long.MAX_VALUE;
  }
}
