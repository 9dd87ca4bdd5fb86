// Stand-in for the network library's description list (outside library, not served): the
// connect descriptors of a net service, tried in order.
package oracle.net.common.netObject;

import java.util.ArrayList;
import java.util.List;

public class DList
{
  private final List m_list = new ArrayList();

  public int getListSize()
  {
    return m_list.size();
  }

  public Description getElementAt(int index)
  {
    return (Description) m_list.get(index);
  }

  public void addListElement(Description description)
  {
    m_list.add(description);
  }

  public void removeListElement(Description description)
  {
    m_list.remove(description);
  }
}
