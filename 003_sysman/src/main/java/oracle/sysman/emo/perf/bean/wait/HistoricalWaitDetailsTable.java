/*
 * Base for the top-N tables of the historical wait page. setActionableWaits takes the parent's
 * grouped waits, totals their samples, sorts them with this object as comparator and keeps the
 * first m_topCount rows. Column 0 shows each row's share of that total, and subclasses name and
 * fill the other columns. Until setActionableWaits runs, m_dataList is null and the table has no
 * rows.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.adm.MasterDetail;
import oracle.sysman.emo.model.OraActionable;
import oracle.sysman.emo.model.OraActionableWait;
import oracle.sysman.emo.model.OraSQL;
import oracle.sysman.emo.perf.metric.ash.AshDataList;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.util.ValueResolver;

/**
 * A table of the wait details page over the repository's history: the waits of the period (a
 * row per statement, session, module ... with the samples of its waits), the most active first,
 * at most m_topCount of them; column 0 is each row's share of the samples. The table sorts
 * itself by its column (compare).
 */
public abstract class HistoricalWaitDetailsTable implements TableUIDataSource, Comparator
{
  protected DBHistoricalObject m_parentBean;
  protected AshDataList m_dataList;
  protected int m_topCount = 10;
  protected int m_columnIndex = 0;
  protected boolean m_ascending = false;
  protected String[] m_columnNames;
  protected int[] m_columnTypes;

  /**
   * The sum over all waits handed in, including rows cut from the top, so percentages are of the
   * whole window.
   */
  private int m_totalCount;
  private int m_firstVisibleRow;

  protected HistoricalWaitDetailsTable(DBHistoricalObject parentBean)
  {
    m_parentBean = parentBean;
  }

  public ResourceBundle getBundle()
  {
    // Uses the parent bean's locale, or the JVM default when the parent has none.
    return ResourceBundle.getBundle(DBMsg.class.getName(), m_parentBean.getLocale() == null
                                    ? java.util.Locale.getDefault() : m_parentBean.getLocale());
  }

  public abstract String getHeader();

  protected ValueResolver _getValueResolver() throws Exception
  {
    return ValueResolver.getValueResolver(m_parentBean.getConnection());
  }

  /** The waits of the period: grouped by their key, the most active first, the top ones kept. */
  public void setActionableWaits(OraActionableWait[] actionableWaits)
  {
    AshDataList all = new AshDataList();
    m_totalCount = 0;
    for (int i = 0; actionableWaits != null && i < actionableWaits.length; i++)
    {
      // Each wait is added together with the parent's detail window, or null when the parent is
      // not a MasterDetail.
      all.add(actionableWaits[i], (m_parentBean instanceof MasterDetail)
                                  ? ((MasterDetail) m_parentBean).getDetailInterval() : null);
      if (actionableWaits[i] != null)
        m_totalCount += actionableWaits[i].getCount();
    }
    // Every new data set starts out sorted by activity, highest first.
    m_columnIndex = 0;
    m_ascending = false;
    Collections.sort(all, this);
    m_dataList = new AshDataList();
    // The rows past m_topCount are dropped after sorting, so only the most active ones remain.
    for (int i = 0; i < all.size() && i < m_topCount; i++)
      m_dataList.add(all.get(i));
  }

  /** The statement of the row, or null when the row is not a statement's. */
  public OraSQL getOraSQLAt(int rowIndex)
  {
    OraActionable a = ((OraActionableWait) m_dataList.getAshData(rowIndex)).getActionable();
    // Answers null for rows of modules, actions or objects.
    return (a instanceof OraSQL) ? (OraSQL) a : null;
  }

  /** By activity (column 0): the rows' samples. */
  public int compare(Object o1, Object o2)
  {
    // Rows are ordered by their total count whatever the column, descending unless ascending was
    // chosen.
    int c1 = ((AshKeyAndData) o1).getTotalCount();
    int c2 = ((AshKeyAndData) o2).getTotalCount();
    int comp = (c1 < c2) ? -1 : ((c1 > c2) ? 1 : 0);
    return m_ascending ? comp : -comp;
  }

  public void sort(int columnIndex, boolean ascending)
  {
    m_columnIndex = columnIndex;
    m_ascending = ascending;
    if (m_dataList != null)
      Collections.sort(m_dataList, this);
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    // Answers 0 for a column that is not the sorted one, 1 for ascending and 2 for descending.
    return (columnIndex != m_columnIndex) ? 0 : (m_ascending ? 1 : 2);
  }

  public int getRowCount()
  {
    return (m_dataList == null) ? 0 : m_dataList.size();
  }

  public int getColumnCount()
  {
    String[] names = getColumnNames();
    return (names == null) ? 0 : names.length;
  }

  public int[] getColumnTypes()
  {
    return m_columnTypes;
  }

  public int getColumnType(int columnIndex)
  {
    int[] types = getColumnTypes();
    // Answers 0 when a subclass defines no types.
    return (types == null) ? 0 : types[columnIndex];
  }

  public boolean isColumnHidden(int columnIndex)
  {
    return false;
  }

  /** An item of a cell: for column 0, the row's share of the samples (percent). */
  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
  {
    if (columnIndex != 0)
      return getDataAt(rowIndex, columnIndex);
    int count = m_dataList.getCount(rowIndex);
    // The share is rounded to one decimal: 37 of 400 samples gives round(92.5) = 93, which is 9.3;
    // a zero total gives "0.0".
    return String.valueOf((m_totalCount == 0) ? 0.0 : Math.round(1000.0 * count / m_totalCount) / 10.0);
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_firstVisibleRow;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_firstVisibleRow = index;
  }
}
