/*
 * Answers whether a data source can serve a metric request by testing the asked mode and periods
 * against two bit masks fixed at construction.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

/**
 * What a data source (such as AWR) can serve for one metric: the time
 * periods (DatabeanBase.TimePeriod bits) and the system modes
 * (DatabeanBase.SystemMode values, as bits 1 << mode). In strict mode a
 * source qualifies only when it serves every period asked for.
 */
public class BeanRegistryItem
{
  private final int m_periods;
  private final int m_modes;

  public BeanRegistryItem(int periods, int modes)
  {
    m_periods = periods;
    m_modes = modes;
  }

  public boolean qualify(String metricCategory, String metricName, int duration, int mode, boolean strict)
  {
    if ((m_modes & (1 << mode)) == 0)
      return false;
    // With periods 0b011, duration 0b110 fails strict (0b010 differs from 0b110) but passes
    // non-strict.
    return strict ? (m_periods & duration) == duration : (m_periods & duration) != 0;
  }
}
