/*
 * Keeps table rows in the order of the subclass's item list. sort records the column and
 * direction, then reorders that list in place. populate, called after new items load, repeats the
 * last sort, so a reload keeps the order the user chose.
 */
package oracle.sysman.emo.util.rec.ftb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Base of table data sources whose rows are the items of a list (getAllItems) and that sort on
 * any column: a sort orders the items by the text of their cells in that column, and a populate
 * of new items keeps the last sort.
 */
public abstract class SortableDataSource extends SimpleTableUIDataSource
{
  /**
   * A value of -1 means no sort has been asked for, so populate leaves the items as loaded.
   */
  private int m_sortColumn = -1;
  private boolean m_ascending = true;

  /** The items the rows are made of, in row order; null when not loaded. */
  public abstract ArrayList getAllItems();

  /** Called once new items are loaded: orders them by the last sort, if any. */
  public void populate() throws Exception
  {
    if (m_sortColumn >= 0)
      sortItems();
  }

  public void sort(int columnIndex, boolean ascending)
  {
    m_sortColumn = columnIndex;
    m_ascending = ascending;
    sortItems();
  }

  /** 1 = not sorted, 2 = sorted ascending, 3 = sorted descending. */
  public int getColumnSortingStatus(int columnIndex)
  {
    if (columnIndex != m_sortColumn)
      return 1;
    return m_ascending ? 2 : 3;
  }

  private void sortItems()
  {
    ArrayList items = getAllItems();
    if (items == null || m_sortColumn < 0 || m_sortColumn >= getColumnCount())
      return;
    // Keys are computed once before sorting and held by identity, so two equal items each keep
    // their own cell text. This requires row i to be items.get(i).
    final Map keys = new IdentityHashMap();
    for (int i = 0; i < items.size(); i++)
    {
      Object value = getDataAt(i, m_sortColumn);
      keys.put(items.get(i), (value == null) ? "" : value.toString());
    }
    Collections.sort(items, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        int result = ((String) keys.get(o1)).compareToIgnoreCase((String) keys.get(o2));
        // Case is ignored, so "b", "A", "c" ascending gives A, b, c, and descending negates the
        // result. Null cells sort as "".
        return m_ascending ? result : -result;
      }
    });
  }
}
