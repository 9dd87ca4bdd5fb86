package oracle.sysman.db.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;

/**
 * A list of data objects (rows) a page binds to, in the order they were added.
 */
public class GenDataObjectList implements DataObjectList
{
  private final List m_items;

  /** linked: the rows are kept in a linked list (cheap inserts) rather than an array. */
  public GenDataObjectList(boolean linked)
  {
    m_items = linked ? (List) new LinkedList() : new ArrayList();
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

  /** Number of rows. */
  public int getMax()
  {
    return m_items.size();
  }
}
