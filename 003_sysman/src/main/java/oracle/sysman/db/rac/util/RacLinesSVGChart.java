/*
 * Passes racLines and the chart type to RacSVGChart, and keeps the throughput settings, rate type
 * and drill-down alongside them. The four-argument constructor and setThroughputChart both mark
 * the chart as a throughput chart.
 */
package oracle.sysman.db.rac.util;

/**
 * A line chart of the cluster database performance pages: the database throughput (chart type 1,
 * of a rate type: per second or per transaction), a statistic by instance (2), the cache
 * coherency times (0, 5) and the drill-downs.
 */
public class RacLinesSVGChart extends RacSVGChart
{
  private final RacChartDataSource m_source;
  private String m_rateType;
  private String m_throughputType;
  /**
   * Becomes true through the four-argument constructor or setThroughputChart and is never reset,
   * so setRateType alone does not make a throughput chart.
   */
  private boolean m_throughputChart;
  /**
   * Null until setDrillDown is called.
   */
  private String m_drillDown;

  public RacLinesSVGChart(RacChartDataSource source, String chartType)
  {
    super("racLines", chartType);
    m_source = source;
  }

  /** The database throughput of the rate type (statPerSec, statPerTran) and kind (count, block). */
  public RacLinesSVGChart(RacChartDataSource source, String chartType, String rateType, String throughputType)
  {
    this(source, chartType);
    m_rateType = rateType;
    m_throughputType = throughputType;
    m_throughputChart = true;
  }

  public void setRateType(String rateType)
  {
    m_rateType = rateType;
  }

  public String getRateType()
  {
    return m_rateType;
  }

  public String getThroughputType()
  {
    return m_throughputType;
  }

  /** The chart shows the database throughput of the kind given (count, block). */
  public void setThroughputChart(String throughputType)
  {
    m_throughputType = throughputType;
    m_throughputChart = true;
  }

  /** The drill-down the chart shows (AVGCRTIME, CRRATIO ...). */
  public void setDrillDown(String drillDown)
  {
    m_drillDown = drillDown;
  }

  public String getDrillDown()
  {
    return m_drillDown;
  }

  public boolean getThroughputChart()
  {
    return m_throughputChart;
  }
}
