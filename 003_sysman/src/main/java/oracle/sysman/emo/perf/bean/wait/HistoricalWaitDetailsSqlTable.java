/*
 * Renders one table of the historical wait page: one row per statement, with the statement's share
 * of the samples, its getHashValue and its plan hash value. Rows come from the parent bean's
 * grouping into OraSQL waits. The getHashValue column also carries a link to the statement's
 * details over the parent's current detail window.
 */
package oracle.sysman.emo.perf.bean.wait;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.adm.MasterDetail;
import oracle.sysman.emo.model.OraSQL;
import oracle.sysman.emo.perf.hist.Interval;

/**
 * The statements that waited most in the detail window of the repository's history: each
 * statement's share of the samples, its SQL id (linking to its details over the window) and
 * its plan.
 */
public class HistoricalWaitDetailsSqlTable extends HistoricalWaitDetailsTable
{
  private static final int COLUMN_SQL_ID = 1;
  private static final int COLUMN_PLAN_HASH = 2;

  protected HistoricalWaitDetailsSqlTable(DBHistoricalObject parentBean, int topCount)
  {
    super(parentBean);
    // The parent passes in how many rows to keep once the rows are sorted.
    m_topCount = topCount;
  }

  public String getHeader()
  {
    return getBundle().getString("TOP_SQL_HEADER");
  }

  public String[] getColumnNames()
  {
    if (m_columnNames == null)
      m_columnNames = new String[] { getBundle().getString("ACTIVITY_PER"), getBundle().getString("SQL_ID"),
                                     getBundle().getString("SQL_HASH") };
    return m_columnNames;
  }

  public int[] getColumnTypes()
  {
    if (m_columnTypes == null)
      m_columnTypes = new int[] { 103, 100, 0 };
    return m_columnTypes;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    OraSQL sql = getOraSQLAt(rowIndex);
    // A row that is not a statement's shows no cells.
    if (sql == null)
      return null;
    switch (columnIndex)
    {
      case 0:
        // Column 0 is handled by the base class's three-argument form, which computes the
        // percentage of the samples.
        return getDataAt(rowIndex, 0, 0);
      case COLUMN_SQL_ID:
        return sql.getHashValue();
      case COLUMN_PLAN_HASH:
        return sql.getPlanHashValue();
      default:
        return null;
    }
  }

  /** The statement's details over the detail window. */
  public String getUrlAt(int rowIndex, int columnIndex)
  {
    OraSQL sql = getOraSQLAt(rowIndex);
    // Only the getHashValue column of a statement's row is linked.
    if (columnIndex != COLUMN_SQL_ID || sql == null)
      return null;
    // The window bounds are passed in milliseconds, or as null when the parent is not a
    // MasterDetail or has no window yet.
    Interval detail = (m_parentBean instanceof MasterDetail) ? ((MasterDetail) m_parentBean).getDetailInterval() : null;
    return LinkingUtil.getSQLDetailsURL10g(m_parentBean.getContextPath(), m_parentBean.getTargetName(),
                                          m_parentBean.getTargetType(), sql.getHashValue(), sql.getPlanHashValue(),
                                          "HISTORICAL", null, null,
                                          (detail == null) ? null : new Long(detail.getStartTime().getTime()),
                                          (detail == null) ? null : new Long(detail.getEndTime().getTime()), null, "2");
  }
}
