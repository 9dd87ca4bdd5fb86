// Stand-in for the console's chart data point set (host platform): the values of one key (a series
// or a group on the chart's x axis).
package oracle.sysman.emSDK.chart;

import java.util.Arrays;

public class ChartDataByKey
{
  private final String m_key;
  private Object[] m_data;

  public ChartDataByKey(String key)
  {
    m_key = key;
  }

  public void setData(Object[] data)
  {
    m_data = data;
  }

  public String toString()
  {
    return m_key + " " + Arrays.toString(m_data);
  }
}
