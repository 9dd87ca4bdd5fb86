/*
 * Looks up one statement's text and command type in v$sql for the context. The WHERE clause and
 * binds are chosen from the context's type and the database version. The result is cached even
 * when no cursor matches.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The text and command type of a statement in the cursor cache: one value row (sqlText,
 * sqlCommand), none when the cursor is gone. The context names the statement: its SQL id (a
 * String, 10g and later), its hash value (a String) or its hash value and address (String[2]).
 */
public class DbSessionSql extends MetricCached
{
  private static final TypeHeader s_header = new TypeHeader();

  static
  {
    s_header.addColType(new ColType("sqlText", "STRING"));
    s_header.addColType(new ColType("sqlCommand", "NUMBER"));
  }

  protected MetricResult getData(Date collectDate, Object context) throws Exception
  {
    String where;
    String[] binds;
    EMConnection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      conn = (EMConnection)getCollectorThread().getConnection();
      // A two-element array binds the hash value and then the address, given as hex text that
      // HEXTORAW converts.
      if (context instanceof String[])
      {
        where = "hash_value = ? AND address = HEXTORAW(?)";
        binds = (String[])context;
      }
      else if (conn.isVersionEqualOrHigher("10.0") && context != null && !isNumber((String)context))
      {
        where = "sql_id = ?";
        binds = new String[] {(String)context};
      }
      else
      {
        where = "hash_value = ?";
        // Older databases, all-digit strings and a null context bind a hash value: 1234567 goes
        // here, while abc12 goes to sql_id on 10.0 and later.
        binds = new String[] {(String)context};
      }
      // The same 10.0 check picks sql_fulltext over sql_text, and rownum = 1 keeps a single row
      // when several cursors match.
      stmt = conn.prepareStatement("SELECT " + (conn.isVersionEqualOrHigher("10.0") ? "sql_fulltext" : "sql_text")
                                   + ", command_type FROM v$sql WHERE " + where + " AND rownum = 1");
      for (int i = 0; i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      rs = stmt.executeQuery();
      MetricResult result = new MetricResult();
      result.setTypeHdr(s_header);
      result.setComputeTime(collectDate.getTime());
      // No matching cursor leaves the result with no rows rather than null.
      if (rs.next())
      {
        ValueRow row = addValueRow(result);
        row.setValue("sqlText", rs.getString(1));
        row.setValue("sqlCommand", rs.getLong(2));
      }
      setMetricResult(result);
      return result;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
      JDBCUtil.close(conn);
    }
  }

  private static boolean isNumber(String s)
  {
    for (int i = 0; i < s.length(); i++)
      if (!Character.isDigit(s.charAt(i)))
        return false;
    // Requires all digits and at least one character, so on 10.0 and later an empty string is
    // looked up as an SQL id.
    return s.length() > 0;
  }
}
