// Stand-in for the topology viewer's link type (outside library, not served): a kind of link,
// named by its id.
package oracle.viz.nodenet;

public class LinkType
{
  private final Object m_id;

  public LinkType(Object id)
  {
    m_id = id;
  }

  public Object getId()
  {
    return m_id;
  }
}
