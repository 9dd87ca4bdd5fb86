// Stand-in for the console's chart image map (host platform): the links of a chart's legend
// entries, which the page draws as the clickable areas of the chart image.
package oracle.sysman.emSDK.chart;

public class EmChartImageMapDataSource
{
  private EmChartImageMapItem[] m_legendItems = new EmChartImageMapItem[0];

  public EmChartImageMapDataSource()
  {
  }

  public void setLegendItems(EmChartImageMapItem[] items)
  {
    m_legendItems = (items == null) ? new EmChartImageMapItem[0] : items;
  }

  public EmChartImageMapItem[] getLegendItems()
  {
    return m_legendItems;
  }
}
