// Stand-in for the topology viewer's access to layout settings (outside library, not served).
package oracle.viz.iview.layout;

import java.awt.Point;

public class InternalLayoutUtil
{
  private InternalLayoutUtil()
  {
  }

  public static int getAlignment(LayoutDesc layoutD)
  {
    return layoutD.m_alignment;
  }

  public static Point getAlignmentPoint(LayoutDesc layoutD)
  {
    return new Point(layoutD.m_alignmentPoint);
  }
}
