// Stand-in for the console's chart image map (host platform): the links of a chart's legend
// entries, which the page draws as the clickable areas of the chart image.
package oracle.sysman.emSDK.chart;

public class EmChartImageMapDataSource
{
  private EmChartImageMapItem[] m_legendItems = new EmChartImageMapItem[0];

  public EmChartImageMapDataSource()
  {
  }

  private EmChartImageMapItem[][] m_mapItems = new EmChartImageMapItem[0][0];

  /** The areas of the chart: per row of the chart, per item of the row. */
  public EmChartImageMapDataSource(EmChartImageMapItem[][] mapItems)
  {
    this(mapItems, null, null);
  }

  /** The areas of the chart, its legend's entries, and the tips of the rows (unused here). */
  public EmChartImageMapDataSource(EmChartImageMapItem[][] mapItems, EmChartImageMapItem[] legendItems, Object rowTips)
  {
    m_mapItems = (mapItems == null) ? new EmChartImageMapItem[0][0] : mapItems;
    setLegendItems(legendItems);
  }

  public EmChartImageMapItem[][] getMapItems()
  {
    return m_mapItems;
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
