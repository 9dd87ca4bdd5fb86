// Stand-in for the page toolkit's aligned layout beans (outside library, not served): the alignment and the
// child beans, in order, that the table cell and row layouts share, for the plain renderer.
package oracle.cabo.ui.beans.layout;

import java.util.ArrayList;
import java.util.List;

public abstract class AlignedLayoutBean
{
  private String m_hAlign;
  private String m_vAlign;
  private final List m_children = new ArrayList();

  public void setHAlign(String hAlign)
  {
    m_hAlign = hAlign;
  }

  public String getHAlign()
  {
    return m_hAlign;
  }

  public void setVAlign(String vAlign)
  {
    m_vAlign = vAlign;
  }

  public String getVAlign()
  {
    return m_vAlign;
  }

  public void addIndexedChild(Object child)
  {
    m_children.add(child);
  }

  public List getChildren()
  {
    return m_children;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < m_children.size(); i++)
      sb.append(i == 0 ? "" : " ").append(m_children.get(i));
    return sb.toString();
  }
}
