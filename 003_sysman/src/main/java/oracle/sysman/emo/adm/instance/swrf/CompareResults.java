/*
 * Compares two ranges of workload repository snapshots. init reads each range into its own
 * SnapshotDetailsBean over one connection. getComparison pairs the statistics the two ranges share
 * and turns each delta into a rate. initAwrDiffReport asks the repository for its HTML diff report
 * of both ranges. The four ID setters must be called before init, because init reads the ranges
 * they give. Both the comparison and the report need init to have run: the report needs the
 * connection, and it binds the dbid and instance numbers that init stores.
 */
package oracle.sysman.emo.adm.instance.swrf;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Two ranges of workload repository snapshots compared: each statistic's rate in the first and
 * in the second period, per second or per transaction (the rate type), and the repository's
 * comparison report, built on demand.
 */
public class CompareResults extends DBMonitoringObject
{
  /** Rates per second of the period. */
  public static final String PER_SECOND = "second";
  /** Rates per transaction (user commit) of the period. */
  public static final String PER_TRANSACTION = "transaction";

  /**
   * Each period's range, times and statistic deltas; the ID setters only write into these beans,
   * and init fills in the rest.
   */
  private final SnapshotDetailsBean m_first = new SnapshotDetailsBean();
  private final SnapshotDetailsBean m_second = new SnapshotDetailsBean();
  private String m_rateType = PER_SECOND;
  private String m_report;

  public void setFirstStartID(int id)
  {
    m_first.setStartID(id);
  }

  public void setFirstEndID(int id)
  {
    m_first.setEndID(id);
  }

  public void setSecondStartID(int id)
  {
    m_second.setStartID(id);
  }

  public void setSecondEndID(int id)
  {
    m_second.setEndID(id);
  }

  public SnapshotDetailsBean getFirstDetails()
  {
    return m_first;
  }

  public SnapshotDetailsBean getSecondDetails()
  {
    return m_second;
  }

  public String getRateType()
  {
    return m_rateType;
  }

  /** The rate type; anything but per transaction is per second. */
  public void setRateType(String rateType)
  {
    // Null or any unknown string, such as "minute", falls back to per second, so m_rateType only
    // ever holds one of the two constants.
    m_rateType = PER_TRANSACTION.equals(rateType) ? PER_TRANSACTION : PER_SECOND;
  }

  /** Reads both periods. */
  public void init(EMConnection conn) throws SQLException
  {
    setupConnection(conn);
    m_first.setLocale(getLocale());
    m_second.setLocale(getLocale());
    // The first period is read before the second; an SQLException from the first leaves the second
    // unread.
    m_first.init(conn);
    m_second.init(conn);
  }

  /** What either period could not be read for, empty when both were read. */
  public Hashtable getErrors()
  {
    // Both periods report under the same keys (titleText, mainText), so copying the first's errors
    // in after the second's lets the first period's message win when both failed.
    Hashtable errors = new Hashtable(m_second.getErrors());
    errors.putAll(m_first.getErrors());
    return errors;
  }

  /**
   * The statistics of both periods, each its name, its rate in the first and the second period
   * (of the rate type) and the change from the first to the second in percent (null when the
   * first rate is 0).
   */
  public List getComparison()
  {
    List rows = new ArrayList();
    List stats = m_first.getStatistics();
    for (int i = 0; i < stats.size(); i++)
    {
      // Rows follow the first period's order; a statistic missing from the second period is
      // skipped, and one found only in the second never appears.
      String name = (String) ((Object[]) stats.get(i))[0];
      Double second = m_second.getStatisticDelta(name);
      if (second == null)
        continue;
      double r1 = rate(m_first, ((Double) ((Object[]) stats.get(i))[1]).doubleValue());
      double r2 = rate(m_second, second.doubleValue());
      // Change rounded to one decimal: r1 2.0 and r2 3.0 give round(1.0 * 1000 / 2.0) = 500, then
      // 50.0 percent.
      Double diff = (r1 == 0.0) ? null : new Double(Math.round((r2 - r1) * 1000.0 / r1) / 10.0);
      rows.add(new Object[] { name, new Double(r1), new Double(r2), diff });
    }
    return rows;
  }

  private double rate(SnapshotDetailsBean period, double delta)
  {
    double per;
    if (PER_TRANSACTION.equals(m_rateType))
    {
      Double commits = period.getStatisticDelta("user commits");
      per = (commits == null) ? 0.0 : commits.doubleValue();
    }
    else
      per = period.getElapsedSeconds();
    // A divisor of 0 or less (no user commits, or no elapsed time) gives rate 0. Otherwise the
    // rate is rounded to two decimals: delta 1234 over 600 seconds gives round(205.67) = 206, so
    // 2.06.
    return (per <= 0.0) ? 0.0 : Math.round(delta * 100.0 / per) / 100.0;
  }

  public boolean isAwrDiffReportInitialized()
  {
    // A report that came back with no lines is the empty string, which still counts as built.
    return m_report != null;
  }

  /** The repository's comparison report of the two periods (HTML), once built. */
  public String getAwrDiffReport()
  {
    return m_report;
  }

  /** Builds the repository's comparison report; null when it was built, else what failed. */
  public String initAwrDiffReport()
  {
    try
    {
      // The eight binds follow the function's order: dbid, instance, first and last snapshot of
      // the first period, then the same of the second. On failure m_report keeps its earlier
      // value, and the message is returned instead of thrown.
      m_report = SnapshotDetailsBean.readReport(getConnection(),
        "SELECT output FROM dbms_workload_repository.awr_diff_report_html(?, ?, ?, ?, ?, ?, ?, ?)",
        new Object[] { new Long(m_first.getDbid()), new Integer(m_first.getInstanceNumber()),
                       new Integer(m_first.getStartID()), new Integer(m_first.getEndID()),
                       new Long(m_second.getDbid()), new Integer(m_second.getInstanceNumber()),
                       new Integer(m_second.getStartID()), new Integer(m_second.getEndID()) });
      return null;
    }
    catch (SQLException e)
    {
      return e.getMessage();
    }
  }
}
