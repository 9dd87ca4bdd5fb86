// Stand-in for the topology viewer's layout settings (outside library, not served): how the laid
// out nodes are aligned in the view (0 at the alignment point, 1 centred, 2 left, 3 right, 4 top,
// 5 bottom).
package oracle.viz.iview.layout;

import java.awt.Point;

public class LayoutDesc
{
  int m_alignment = 0;
  Point m_alignmentPoint = new Point(0, 0);

  public LayoutDesc()
  {
  }

  public void setAlignment(int alignment)
  {
    m_alignment = alignment;
  }

  public void setAlignmentPoint(Point point)
  {
    m_alignmentPoint = new Point(point);
  }
}
