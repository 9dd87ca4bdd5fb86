/*
 * Wraps the statements the response time views run against the monitoring package's tables and
 * procedure. Each method prepares one statement on the given connection and closes it in a finally
 * block, so callers only pass the connection. The package version decides which baseline table
 * applies, so deleteSQLFromBaseline reads it first, as ResponseBaseline.populate does.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Helpers of the SQL response time baseline that the database's monitoring package keeps (schema
 * dbsnmp): the package's version, the baseline's rows, resetting the baseline and deleting a
 * statement from it.
 */
public class ResponseBaselineUtils
{
  /**
   * The version of the monitoring package (its configuration names it); the 10.2 package keeps
   * the baseline with SQL ids and executions.
   */
  public static String getPackageVersion(EMConnection conn) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT value FROM dbsnmp.mgmt_response_config WHERE name = ?");
      stmt.setString(1, "VERSION");
      rs = stmt.executeQuery();
      // A configuration without a version row fails here instead of returning null.
      if (!rs.next())
        throw new SQLException("the response time package names no version");
      return rs.getString(1);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The rows of the result set, each a String[] of its first n columns. */
  public static List getRows(ResultSet rset, int n) throws SQLException
  {
    // Reads to the end of the result set and fetches every column as text, numbers included.
    // Closing the set stays with the caller.
    List rows = new ArrayList();
    while (rset.next())
    {
      String[] row = new String[n];
      for (int i = 0; i < n; i++)
        row[i] = rset.getString(i + 1);
      rows.add(row);
    }
    return rows;
  }

  /** The value rounded up to one decimal, in the locale's format: 12.34 gives "12.4". */
  public static String roundUpToTheFirstDecimalString(EMConnection conn, Locale locale, double value)
  {
    // Exactly one fraction digit and no grouping, so large values carry no separators for the
    // table's number parser to misread.
    NumberFormat nf = NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale);
    nf.setMinimumFractionDigits(1);
    nf.setMaximumFractionDigits(1);
    nf.setGroupingUsed(false);
    // Math.ceil moves up towards positive infinity. 12.34 gives 124 tenths, which is 12.4, while
    // -12.34 gives -123 tenths, which is -12.3, so a negative change rounds towards zero.
    return nf.format(Math.ceil(value * 10.0) / 10.0);
  }

  /**
   * Starts a new baseline: the monitoring package captures the statements' response times anew
   * for this instance.
   */
  public static void resetBaseline(EMConnection conn, Locale locale) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall("BEGIN dbsnmp.mgmt_response.reset_capture_stats; END;");
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /**
   * Deletes the statement (hash value, and address before the 10.2 package) from this instance's
   * baseline.
   */
  public static void deleteSQLFromBaseline(EMConnection conn, Locale locale, String hashValue, String address)
    throws SQLException
  {
    boolean v102 = oracle.sysman.util.jdk.VersionUtil.compareVersion(getPackageVersion(conn), "10.2.0.0.0") >= 0;
    PreparedStatement stmt = null;
    try
    {
      // The 10.2 table is matched by instance and hash value only, so the address is not used
      // there. The older table also needs the address, bound as the third parameter.
      if (v102)
        stmt = conn.prepareStatement("DELETE FROM dbsnmp.mgmt_baseline_sql WHERE instance_number = ? AND hash_value = ?");
      else
      {
        stmt = conn.prepareStatement("DELETE FROM dbsnmp.mgmt_response_baseline "
                                     + "WHERE instance_number = ? AND hash_value = ? AND address = ?");
        stmt.setString(3, address);
      }
      stmt.setInt(1, conn.getInstanceNumber());
      stmt.setString(2, hashValue);
      // When no row is deleted, the statement was not in this instance's baseline, and this is
      // reported as an error.
      if (stmt.executeUpdate() == 0)
        throw new SQLException("the statement " + hashValue + " is not in the baseline");
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
