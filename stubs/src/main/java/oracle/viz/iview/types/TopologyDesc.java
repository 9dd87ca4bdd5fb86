// Stand-in for the topology viewer's description of a topology (outside library, not served): its
// measurements in pixels (0 width, 1 height, 2 and 3 the width and height the layout fills, 4 to 7
// the left, right, top and bottom insets), the zoom factor, the offsets of the nodes, the layout
// manager, the default node descriptor and the data source.
package oracle.viz.iview.types;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.layout.LayoutManager;

public class TopologyDesc
{
  private final int[] m_measurements = { 400, 300, 390, 290, 5, 5, 5, 5 };
  private double m_zoomFactor = 1.0;
  private boolean m_zoomBestFit = false;
  private int m_horizontalOffset = 0;
  private int m_verticalOffset = 0;
  private LayoutManager m_layoutManager;
  private final NodeDesc m_defaultNodeDesc = new NodeDesc();
  DataSource m_dataSource;

  public TopologyDesc()
  {
    m_layoutManager = new LayoutManager(this);
  }

  public int getMeasurement(int index)
  {
    return m_measurements[index];
  }

  /** Sets the measurement; the width and height (0, 1) also set the area the layout fills (2, 3). */
  public void setMeasurement(int index, int value)
  {
    m_measurements[index] = value;
    m_measurements[2] = m_measurements[0] - m_measurements[4] - m_measurements[5];
    m_measurements[3] = m_measurements[1] - m_measurements[6] - m_measurements[7];
  }

  public double getZoomFactor()
  {
    return m_zoomFactor;
  }

  public void setZoomFactor(double zoomFactor)
  {
    m_zoomFactor = zoomFactor;
  }

  public boolean getZoomBestFit()
  {
    return m_zoomBestFit;
  }

  public void setZoomBestFit(boolean bestFit)
  {
    m_zoomBestFit = bestFit;
  }

  public int getHorizontalOffset()
  {
    return m_horizontalOffset;
  }

  public int getVerticalOffset()
  {
    return m_verticalOffset;
  }

  public LayoutManager getLayoutManager()
  {
    return m_layoutManager;
  }

  public void setLayoutManager(LayoutManager layoutManager)
  {
    m_layoutManager = layoutManager;
  }

  public NodeDesc getDefaultNodeDesc()
  {
    return m_defaultNodeDesc;
  }
}
