/*
 * Makes charts keyed racWaits_<type>_<n>; an int maximum is widened to the double the base class
 * keeps and used as the fixed top of the axis.
 */
package oracle.sysman.db.rac.util;

/**
 * A chart of the active sessions of the cluster database by wait class (chart type 1) or of a
 * wait class by instance (2).
 */
public class RacWaitsSVGChart extends RacSVGChart
{
  private final RacChartDataSource m_source;

  public RacWaitsSVGChart(RacChartDataSource source, String chartType)
  {
    super("racWaits", chartType);
    m_source = source;
  }

  /** The top of the active sessions axis: the sessions the CPUs of the cluster can run. */
  public void setMaxValue(int maxValue)
  {
    super.setMaxValue(maxValue);
  }
}
