// Stand-in for the topology viewer's link between two data nodes (outside library, not served).
package oracle.viz.nodenet;

public class Link
{
  private final Node m_from;
  private final Node m_to;

  public Link(Node from, Node to)
  {
    m_from = from;
    m_to = to;
  }

  public Node getFromNode()
  {
    return m_from;
  }

  public Node getToNode()
  {
    return m_to;
  }
}
