// Stand-in for the database package dbms_workload_repository (host): the workload repository's
// reports, built from its snapshots (dba_hist_snapshot) and statistics (dba_hist_sysstat), and
// its retention (dba_hist_wr_control).
package dbstandin.pkg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.SimpleResultSet;

import dbstandin.Call;

public class DbmsWorkloadRepository
{
  /** awr_report_html(dbid, instance, begin, end): the report of a range of snapshots, one line a row. */
  public static ResultSet awrReport(Connection c, long dbid, int inst, int begin, int end) throws SQLException
  {
    SimpleResultSet rs = output();
    if (isColumnList(c))
      return rs;
    // The report holds only the range's times and each statistic's change, far less than the real
    // report; awr_diff_report_html below is cut down the same way.
    rs.addRow("<html><h1>Report of snapshots " + begin + " to " + end + " of database " + dbid + "</h1>");
    rs.addRow(times(c, dbid, inst, begin, end));
    rs.addRow("<table><tr><th>Statistic</th><th>Total</th></tr>");
    PreparedStatement stmt = deltas(c, dbid, inst, begin, end);
    ResultSet d = stmt.executeQuery();
    while (d.next())
      rs.addRow("<tr><td>" + d.getString(1) + "</td><td>" + d.getBigDecimal(2).toPlainString() + "</td></tr>");
    stmt.close();
    rs.addRow("</table></html>");
    return rs;
  }

  /** awr_diff_report_html(dbid1, inst1, begin1, end1, dbid2, inst2, begin2, end2): the two ranges side by side. */
  public static ResultSet awrDiffReport(Connection c, long dbid1, int inst1, int begin1, int end1, long dbid2,
                                       int inst2, int begin2, int end2) throws SQLException
  {
    SimpleResultSet rs = output();
    if (isColumnList(c))
      return rs;
    rs.addRow("<html><h1>Comparison of snapshots " + begin1 + "-" + end1 + " with " + begin2 + "-" + end2 + "</h1>");
    rs.addRow(times(c, dbid1, inst1, begin1, end1));
    rs.addRow(times(c, dbid2, inst2, begin2, end2));
    rs.addRow("<table><tr><th>Statistic</th><th>First</th><th>Second</th></tr>");
    java.util.Map first = new java.util.TreeMap();
    PreparedStatement stmt = deltas(c, dbid1, inst1, begin1, end1);
    ResultSet d = stmt.executeQuery();
    while (d.next())
      first.put(d.getString(1), d.getBigDecimal(2).toPlainString());
    stmt.close();
    stmt = deltas(c, dbid2, inst2, begin2, end2);
    d = stmt.executeQuery();
    while (d.next())
      rs.addRow("<tr><td>" + d.getString(1) + "</td><td>" + first.get(d.getString(1)) + "</td><td>"
                + d.getBigDecimal(2).toPlainString() + "</td></tr>");
    stmt.close();
    rs.addRow("</table></html>");
    return rs;
  }

  /**
   * The block that reads the repository's retention: OUT 1 the whole days of metric history it
   * holds since the retention's beginning, OUT 2 the retention in days (dba_hist_wr_control).
   */
  public static void block(Call c) throws SQLException
  {
    if (c.block().indexOf("dba_hist_wr_control") < 0)
      throw new SQLException("the stand-in cannot run the block: " + c.block());
    retention(c, 1);
  }

  /** Sets OUT first the days of metric history within the retention, OUT first + 1 the retention in days. */
  static void retention(Call c, int first) throws SQLException
  {
    Object retention = c.value("select max(extract(day from retention)) from dba_hist_wr_control");
    long days = (retention == null) ? 0 : ((Number) retention).longValue();
    Object accumulated = (days <= 0) ? null
      : c.value("select round(datediff('SECOND', min(end_time), current_timestamp) / 86400.0) from dba_hist_sysmetric_history "
                + "where end_time >= dateadd('DAY', ?, current_timestamp)", Long.valueOf(-days));
    c.out(first, null, (accumulated == null) ? Integer.valueOf(0) : accumulated);
    c.out(first + 1, null, Long.valueOf(days));
  }

  private static SimpleResultSet output()
  {
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("OUTPUT", java.sql.Types.VARCHAR, 4000, 0);
    return rs;
  }

  /** Whether H2 asks only for the columns of the function's result. */
  private static boolean isColumnList(Connection c) throws SQLException
  {
    return c.getMetaData().getURL().equals("jdbc:columnlist:connection");
  }

  /** The range's begin and end times. */
  private static String times(Connection c, long dbid, int inst, int begin, int end) throws SQLException
  {
    PreparedStatement stmt = c.prepareStatement("select min(begin_interval_time), max(end_interval_time) from dba_hist_snapshot "
                                                + "where dbid = ? and instance_number = ? and snap_id between ? and ?");
    try
    {
      stmt.setLong(1, dbid);
      stmt.setInt(2, inst);
      stmt.setInt(3, begin);
      stmt.setInt(4, end);
      ResultSet rs = stmt.executeQuery();
      rs.next();
      return "<p>From " + rs.getString(1) + " to " + rs.getString(2) + "</p>";
    }
    finally
    {
      stmt.close();
    }
  }

  /** Each statistic's change from the begin snapshot to the end one. */
  private static PreparedStatement deltas(Connection c, long dbid, int inst, int begin, int end) throws SQLException
  {
    PreparedStatement stmt = c.prepareStatement(
      "select e.stat_name, e.value - b.value from dba_hist_sysstat b, dba_hist_sysstat e where b.dbid = ? and b.instance_number = ? "
      + "and b.snap_id = ? and e.dbid = b.dbid and e.instance_number = b.instance_number and e.snap_id = ? "
      + "and e.stat_name = b.stat_name order by e.stat_name");
    stmt.setLong(1, dbid);
    stmt.setInt(2, inst);
    stmt.setInt(3, begin);
    stmt.setInt(4, end);
    return stmt;
  }
}
