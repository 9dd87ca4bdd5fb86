// Stand-in for the topology viewer's node descriptor (outside library, not served): how a node is
// drawn (its colours, whether it is drawn on top) and user attributes such as the image map
// events of its area.
package oracle.viz.iview.types;

import java.awt.Color;
import java.util.Hashtable;

public class NodeDesc
{
  private final Hashtable m_attributes = new Hashtable();
  private final Hashtable m_userAttributes = new Hashtable();

  /** A light grey node with a darker outline, highlighted in blue, not drawn on top. */
  public NodeDesc()
  {
    setAttribute(NodeAttribute.BACKGROUNDCOLOR, new Color(240, 240, 240));
    setAttribute(NodeAttribute.OUTLINECOLOR, new Color(168, 168, 168));
    setAttribute(NodeAttribute.DROPSHADOWCOLOR, new Color(168, 168, 168));
    setAttribute(NodeAttribute.HIGHLIGHTCOLOR, new Color(0, 204, 255));
    setAttribute(NodeAttribute.DRAWONTOP, Boolean.FALSE);
  }

  public Object getAttribute(NodeAttribute attribute)
  {
    return m_attributes.get(attribute);
  }

  /** Sets the attribute; a null value removes it. */
  public void setAttribute(NodeAttribute attribute, Object value)
  {
    if (value == null)
      m_attributes.remove(attribute);
    else
      m_attributes.put(attribute, value);
  }

  public Object getUserAttribute(Object key)
  {
    return m_userAttributes.get(key);
  }

  /** Sets the user attribute; a null value removes it. */
  public void setUserAttribute(Object key, Object value)
  {
    if (value == null)
      m_userAttributes.remove(key);
    else
      m_userAttributes.put(key, value);
  }

  public void removeUserAttribute(Object key)
  {
    m_userAttributes.remove(key);
  }
}
