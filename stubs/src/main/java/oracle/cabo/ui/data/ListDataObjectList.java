// Stand-in for the page toolkit's list of data objects (outside library, not served): a growable
// list of rows kept in an ArrayList.
package oracle.cabo.ui.data;

import java.util.ArrayList;
import java.util.List;

public class ListDataObjectList implements DataObjectList
{
  private final List m_items = new ArrayList();

  public ListDataObjectList()
  {
  }

  public void addItem(DataObject item)
  {
    m_items.add(item);
  }

  /** The row at the index, or null outside the list. */
  public DataObject getItem(int index)
  {
    return (index < 0 || index >= m_items.size()) ? null : (DataObject) m_items.get(index);
  }

  public int getLength()
  {
    return m_items.size();
  }
}
