// Stand-in for the topology viewer's node attribute keys (outside library, not served).
package oracle.viz.iview.types;

public final class NodeAttribute
{
  public static final NodeAttribute BACKGROUNDCOLOR = new NodeAttribute("BACKGROUNDCOLOR");
  public static final NodeAttribute HIGHLIGHTCOLOR = new NodeAttribute("HIGHLIGHTCOLOR");
  public static final NodeAttribute OUTLINECOLOR = new NodeAttribute("OUTLINECOLOR");
  public static final NodeAttribute DROPSHADOWCOLOR = new NodeAttribute("DROPSHADOWCOLOR");
  public static final NodeAttribute DRAWONTOP = new NodeAttribute("DRAWONTOP");

  private final String m_name;

  private NodeAttribute(String name)
  {
    m_name = name;
  }

  public String toString()
  {
    return m_name;
  }
}
