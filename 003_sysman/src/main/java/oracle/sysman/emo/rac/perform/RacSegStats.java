/*
 * Reads every segment statistic of every instance in one query, folds the rows into one row per
 * segment (the totals) and one per segment and instance, keeps the top segments by the ranking
 * statistic, then sorts them for display. refresh replaces the rows, the instance rows and the
 * instance list together, and only when the whole read succeeds; a failure fills the error message
 * instead. setSortState and the getSortBy pair map between statistic names and row columns, and
 * the column chosen is reused by the next refresh.
 */
package oracle.sysman.emo.rac.perform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.rt.DbFilter;
import oracle.sysman.emo.perf.metric.rt.DbFilterItem;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The top segments of a cluster database across its instances, shown as a tree grid (its state
 * in the proxy): each segment with its statistics summed over the instances (gv$segment_statistics),
 * under it the same statistics on each instance. The filter (DbFilter) ranks the segments by a
 * statistic, keeps the top ones and leaves out the SYS segments (its item excludeSys); the grid is
 * then sorted on the statistic and in the order chosen last (setSortState).
 */
public class RacSegStats extends DBMonitoringObject
{
  private String m_topBy = RacHealth.SEG_STATS[0];
  private boolean m_excludeSys = true;
  private String m_instanceFilter;
  private String m_cancelUrl;
  /**
   * Used by refresh when it gets no DbFilter; with neither, refresh ranks by the first statistic,
   * keeps 25 segments and uses m_excludeSys.
   */
  private DbFilter m_dbFilter;
  private ClientStateHGridDataProxy m_proxy = new ClientStateHGridDataProxy();
  private Hashtable m_infoMsg = new Hashtable();
  private Hashtable m_errorMsg = new Hashtable();

  /** The segments: id (owner.name), owner, name, then the statistics summed; and the instances' rows (id, instance, statistics). */
  private List m_rows = new ArrayList();
  private List m_instanceRows = new ArrayList();
  private Vector m_instanceFilterList = new Vector();
  /**
   * Display sort column of m_rows, 3 being the first statistic; refresh reapplies it after
   * ranking.
   */
  private int m_sortColumn = 3;
  private boolean m_sortDescending = true;

  /** Reads the segments with the filter given, or the bean's own when null. */
  public void init(Object context)
  {
    refresh(context);
  }

  /** Reads the segments anew, with the filter given or the bean's own. */
  public void refresh(Object context)
  {
    DbFilter filter = (context instanceof DbFilter) ? (DbFilter) context : m_dbFilter;
    // The filter's sort index is clamped to a valid statistic, so -1 ranks by the first and an
    // index past the end ranks by the last.
    int rank = (filter == null) ? 0 : Math.max(0, Math.min(filter.getSortIndex(), RacHealth.SEG_STATS.length - 1));
    int top = (filter == null) ? 25 : filter.getTopCount();
    DbFilterItem sys = (filter == null) ? null : filter.getFilterItem("excludeSys");
    // An excludeSys item on the filter wins over the bean's flag; a value other than Boolean.TRUE
    // counts as false.
    boolean excludeSys = (sys == null) ? m_excludeSys : Boolean.TRUE.equals(sys.getValue());
    // A fresh table on each refresh, so an error from an earlier refresh does not outlive a
    // successful one.
    m_errorMsg = new Hashtable();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      Connection conn = LoginController.getEMConnection(getServletRequest());
      // The bind is 1 to leave out SYS-owned segments and 0 to keep all; rows come ordered by
      // instance name, which fixes the order of instNames.
      stmt = conn.prepareStatement("select i.instance_name, s.owner, s.object_name, s.statistic_name, s.value "
                                   + "from gv$segment_statistics s, gv$instance i where i.inst_id = s.inst_id "
                                   + "and (? = 0 or s.owner <> 'SYS') order by i.instance_name");
      stmt.setInt(1, excludeSys ? 1 : 0);
      rs = stmt.executeQuery();
      LinkedHashMap segs = new LinkedHashMap();
      LinkedHashMap insts = new LinkedHashMap();
      Vector instNames = new Vector();
      while (rs.next())
      {
        String id = rs.getString(2) + "." + rs.getString(3);
        // Both rows are made before the statistic is checked, so a segment whose statistics are
        // all unknown still appears, with zeros.
        Object[] seg = row(segs, id, true, rs.getString(2), rs.getString(3));
        Object[] inst = row(insts, id + "@" + rs.getString(1), false, id, rs.getString(1));
        if (!instNames.contains(rs.getString(1)))
          instNames.addElement(rs.getString(1));
        // The statistic's position in SEG_STAT_NAMES gives its column: 3 plus the position in a
        // segment row, 2 plus the position in an instance row.
        int stat = java.util.Arrays.asList(RacHealth.SEG_STAT_NAMES).indexOf(rs.getString(4));
        if (stat < 0)
          continue;
        // Values add up, so the segment row holds the sum over instances: 10 on one instance and 5
        // on another give 15 there, while each instance row keeps its own value.
        seg[3 + stat] = new Long(((Long) seg[3 + stat]).longValue() + rs.getLong(5));
        inst[2 + stat] = new Long(((Long) inst[2 + stat]).longValue() + rs.getLong(5));
      }
      List rows = new ArrayList(segs.values());
      // Ranked largest first on the chosen statistic, then cut to the top count; with a top of 0
      // every row goes, and equal values keep query order because the sort is stable.
      sort(rows, 3 + rank, true);
      while (rows.size() > top)
        rows.remove(rows.size() - 1);
      List instRows = new ArrayList();
      // Instance rows are gathered only for the kept segments, grouped by segment in ranking
      // order, by matching the segment id in their first column.
      for (int i = 0; i < rows.size(); i++)
        for (java.util.Iterator it = insts.values().iterator(); it.hasNext(); )
        {
          Object[] inst = (Object[]) it.next();
          if (inst[0].equals(((Object[]) rows.get(i))[0]))
            instRows.add(inst);
        }
      // Re-sorted for display on the column chosen last, which may differ from the ranking column.
      sort(rows, m_sortColumn, m_sortDescending);
      // On an exception these three keep their previous contents.
      m_rows = rows;
      m_instanceRows = instRows;
      m_instanceFilterList = instNames;
    }
    catch (Exception e)
    {
      // Any exception, not only an SQL error, gets the SQL_ERROR title; a null message shows as
      // the text null.
      m_errorMsg.put("titleText", ResourceBundle.getBundle(DBObjectMsg.class.getName(), getMessageLocale()).getString("SQL_ERROR"));
      m_errorMsg.put("mainText", String.valueOf(e.getMessage()));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The row of the key, a new one on first use: the key for a segment, two names, the statistics at 0. */
  private static Object[] row(LinkedHashMap rows, String key, boolean seg, String first, String second)
  {
    Object[] row = (Object[]) rows.get(key);
    if (row == null)
    {
      // Segment rows have three leading columns and instance rows two, then one Long per
      // statistic.
      row = new Object[(seg ? 3 : 2) + RacHealth.SEG_STATS.length];
      int at = 0;
      if (seg)
        row[at++] = key;
      row[at++] = first;
      row[at++] = second;
      for (; at < row.length; at++)
        row[at] = new Long(0);
      rows.put(key, row);
    }
    return row;
  }

  private static void sort(List rows, final int column, final boolean descending)
  {
    Collections.sort(rows, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        // Compares the Longs at the column; descending negates the result so the largest comes
        // first.
        int c = ((Long) ((Object[]) o1)[column]).compareTo((Long) ((Object[]) o2)[column]);
        return descending ? -c : c;
      }
    });
  }

  /** Sorts the segments on the statistic's column (getSortBy), the largest first when descending; kept for the next reading. */
  public void setSortState(String topBy, boolean descending)
  {
    m_sortColumn = getSortBy(topBy);
    m_sortDescending = descending;
    // Only the segment rows are re-sorted; instance rows are matched by segment id, so their order
    // needs no change.
    sort(m_rows, m_sortColumn, descending);
  }

  /** The statistic's column of the segments' rows (3 and after), the first for an unknown one. */
  public int getSortBy(String topBy)
  {
    int i = java.util.Arrays.asList(RacHealth.SEG_STATS).indexOf(topBy);
    // An unknown name gives -1 from indexOf, which becomes 0, so column 3.
    return 3 + Math.max(i, 0);
  }

  /** The statistic of the column of the segments' rows. */
  public String getSortBy(int column)
  {
    int i = column - 3;
    // Inverse of getSortBy(String): column 4 gives SEG_STATS[1], and a column outside the
    // statistics gives the first.
    return (i >= 0 && i < RacHealth.SEG_STATS.length) ? RacHealth.SEG_STATS[i] : RacHealth.SEG_STATS[0];
  }

  public String getHeader()
  {
    return ResourceBundle.getBundle(RacCommonMsg.class.getName(), getMessageLocale()).getString("TOP_SEGMENTS");
  }

  public List getRows()
  {
    return m_rows;
  }

  public List getInstanceRows()
  {
    return m_instanceRows;
  }

  /** The instances the segments were read on (the filter's choices). */
  public Vector getInstanceFilterList()
  {
    return m_instanceFilterList;
  }

  public String getTopBy()
  {
    return m_topBy;
  }

  public void setTopBy(String topBy)
  {
    m_topBy = topBy;
  }

  public boolean getExcludeSys()
  {
    return m_excludeSys;
  }

  public void setExcludeSys(boolean excludeSys)
  {
    m_excludeSys = excludeSys;
  }

  public void setDbFilter(DbFilter filter)
  {
    m_dbFilter = filter;
  }

  public String getInstanceFilter()
  {
    return m_instanceFilter;
  }

  public void setInstanceFilter(String filter)
  {
    m_instanceFilter = filter;
  }

  public String getCancelUrl()
  {
    return m_cancelUrl;
  }

  public void setCancelUrl(String url)
  {
    m_cancelUrl = url;
  }

  public void setProxy(ClientStateHGridDataProxy proxy)
  {
    m_proxy = proxy;
  }

  /** The grid's node the last event acted on. */
  public String getNodeValue()
  {
    return m_proxy.getNode();
  }

  public Hashtable getInfoMsg()
  {
    return m_infoMsg;
  }

  public Hashtable getErrorMsg()
  {
    return m_errorMsg;
  }
}
