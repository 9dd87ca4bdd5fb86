/*
 * Keeps the data source and the host chart type alongside what RacSVGChart holds. The name
 * racHosts and the metric column go to the superclass, and the host chart type stays null until
 * set.
 */
package oracle.sysman.db.rac.util;

/**
 * A line chart of the hosts of a cluster or of the cluster database's instances: a metric column
 * of their load (cpuLoad, cpuUtil, memUsedPct, totIO ...), or their load rolled up (ROLLUP).
 */
public class RacHostsSVGChart extends RacSVGChart
{
  private final RacChartDataSource m_source;
  private String m_hostChartType;

  public RacHostsSVGChart(RacChartDataSource source, String metricColumn)
  {
    super("racHosts", metricColumn);
    m_source = source;
  }

  /** How the hosts are charted: each host, or rolled up (ROLLUP). */
  public void setHostChartType(String type)
  {
    m_hostChartType = type;
  }

  public String getHostChartType()
  {
    return m_hostChartType;
  }
}
