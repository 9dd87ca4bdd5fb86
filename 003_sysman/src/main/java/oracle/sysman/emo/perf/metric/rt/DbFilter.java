/*
 * Fixed ranking settings plus a list of filter items that grows after construction and is searched
 * by name.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.List;

/**
 * The client context of a real-time metric that ranks rows: the statistic the rows are ranked by
 * (its index among the ranked statistics), how many of the top rows are kept, how many a page
 * shows (0: all on one page), and the items that filter the rows (DbFilterItem).
 */
public class DbFilter
{
  private final int m_sortIndex;
  private final int m_topCount;
  private final int m_rowsPerPage;
  private final List m_items = new ArrayList();

  public DbFilter(int sortIndex, int topCount, int rowsPerPage)
  {
    m_sortIndex = sortIndex;
    m_topCount = topCount;
    m_rowsPerPage = rowsPerPage;
  }

  public void addFilterItem(DbFilterItem item)
  {
    m_items.add(item);
  }

  /** The index of the statistic the rows are ranked by. */
  public int getSortIndex()
  {
    return m_sortIndex;
  }

  /** How many of the top rows are kept. */
  public int getTopCount()
  {
    return m_topCount;
  }

  public int getRowsPerPage()
  {
    return m_rowsPerPage;
  }

  /** The item filtering on the name, or null. */
  public DbFilterItem getFilterItem(String name)
  {
    // Scans the items in the order they were added and returns the first match, so a later item
    // with the same name is never found; an unknown name gives null.
    for (int i = 0; i < m_items.size(); i++)
      if (((DbFilterItem) m_items.get(i)).getName().equals(name))
        return (DbFilterItem) m_items.get(i);
    return null;
  }
}
