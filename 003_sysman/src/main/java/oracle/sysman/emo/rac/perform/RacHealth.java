/*
 * Backs the cache coherency pages of a cluster database. The page sets its choices (advanced view,
 * drill-down, filters, ranking statistic) through setters and then calls init. init picks one
 * reader: the lock tables for the advanced view, the segment or cache transfer drill-down, or the
 * per-instance table view built from collected metrics. Each reader clears its own Table objects
 * before filling them, and the pages read them back through the DS getters. The drill-downs and
 * lock tables query gv$ views over the console connection, while the table view reads metric
 * results for the request.
 */
package oracle.sysman.emo.rac.perform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.rac.RacBaseDataSource;
import oracle.sysman.emo.rac.RacTopNInstsDS;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The cache coherency of a cluster database and its drill-downs by instance: in the chart view the
 * charts read the coherency metrics the console collects; the table view shows them per instance
 * (block requests, cache converts, total transfers, from the collected metrics); the drill-downs
 * show the segments of the instances (gv$segment_statistics, the top ones by a statistic), the
 * blocks transferred between instances (gv$instance_cache_transfer) and, in the advanced view, the
 * library and row cache locks (gv$librarycache, gv$rowcache).
 */
public class RacHealth extends DBMonitoringObject
{
  private static final Category s_log = Category.getInstance("db.rac");

  /** The statistics the segments are ranked by, from column 3 of the segment table. */
  static final String[] SEG_STATS = { "logicalReads", "physicalReads", "bufferBusyWaits",
                                              "gcCrBlocksReceived", "gcCurrentBlocksReceived", "rowLockWaits" };
  /**
   * Matched against gv$segment_statistics statistic names; position i lines up with SEG_STATS[i]
   * and with column 3 + i of the segment table.
   */
  static final String[] SEG_STAT_NAMES = { "logical reads", "physical reads", "buffer busy waits",
                                                   "gc cr blocks received", "gc current blocks received",
                                                   "row lock waits" };

  private boolean m_advanced;
  /**
   * The chart view is shown until the page chooses the table view.
   */
  private String m_viewChoice = "CHART";
  private String m_drillDown = "totalTransfer";
  /**
   * SYS segments are left out by default.
   */
  private boolean m_excludeSys = true;
  private String m_topBy = SEG_STATS[0];
  private String m_instanceFilter;
  private String m_localInstanceFilter;
  private Vector m_instanceFilterList;
  private Vector m_localInstanceFilterList;
  private String m_dbVersion;
  private String m_clusterName;
  private Date m_lastUpdatedTime;
  private Vector m_selInsts;
  private String m_customizeCancelUrl;

  /** The instances charted last (name, current, average, maximum). */
  public ArrayList m_topNInstsList;

  /**
   * The tables are final and are only emptied and refilled, so a data source handed out earlier
   * sees the new rows.
   */
  private final Table m_totalTransfer = new Table(new String[] { "INSTANCE", "CR_BLOCKS", "CURRENT_BLOCKS", "TOTAL" });
  private final Table m_cacheConvert = new Table(new String[] { "INSTANCE", "CONVERT_TIME", "GET_TIME", "CONVERTS", "GETS" });
  private final Table m_curBlkRequest = new Table(new String[] { "INSTANCE", "CURRENT_BLOCKS_PER_SEC" });
  private final Table m_crBlkRequest = new Table(new String[] { "INSTANCE", "CR_BLOCKS_PER_SEC" });
  /**
   * BLOCKS holds either current or consistent-read blocks, depending on this table's transfer
   * type.
   */
  private final Table m_cacheTransfer = new Table(new String[] { "LOCAL_INSTANCE", "REMOTE_INSTANCE", "BLOCK_CLASS",
                                                                 "BLOCKS", "LOST" });
  /**
   * One row per instance, owner and object, with the six statistics in SEG_STATS order from column
   * 3.
   */
  private final Table m_segStats = new Table(new String[] { "INSTANCE", "OWNER", "OBJECT_NAME", "LOGICAL_READS",
                                                            "PHYSICAL_READS", "BUFFER_BUSY_WAITS",
                                                            "GC_CR_BLOCKS_RECEIVED", "GC_CURRENT_BLOCKS_RECEIVED",
                                                            "ROW_LOCK_WAITS" });
  private final Table m_libCacheLock = new Table(new String[] { "INSTANCE", "NAMESPACE", "GETS", "GET_HITS", "PINS",
                                                                "INVALIDATIONS" });
  private final Table m_rowCacheLock = new Table(new String[] { "INSTANCE", "PARAMETER", "GETS", "GET_MISSES" });
  /**
   * Totals across all instances, largest first.
   */
  private final Table m_topLibCacheLock = new Table(new String[] { "NAMESPACE", "GETS" });
  private final Table m_topRowCacheLock = new Table(new String[] { "PARAMETER", "GETS" });
  private RacTopNInstsDS m_topNInstsDS;

  public RacHealth()
  {
  }

  /**
   * Reads what the view shows: the cluster the database runs on, and with initTables the tables of
   * the table view or of the drill-down (segStats, cacheTransfer); the advanced view reads the
   * lock tables.
   */
  public void init(boolean initTables, String drillDown)
  {
    HttpServletRequest request = getServletRequest();
    // The time is stamped on every init, even when reading later fails.
    m_lastUpdatedTime = new Date();
    if (request != null)
      m_clusterName = RacTargetUtil.getPropValue(request.getServletContext(), request, getTargetName(),
                                                 getTargetType(), "ClusterName");
    // With no request there is no connection, so the gv$ readers just clear their tables and
    // return.
    Connection conn = (request == null) ? null : LoginController.getEMConnection(request);
    try
    {
      // Only one reader runs per call, in this order: the advanced view wins over any drill-down,
      // and the table view is read only when initTables is set and no drill-down applies.
      if (m_advanced)
        initLocks(conn);
      else if ("segStats".equals(drillDown))
        initSegStats(conn);
      else if ("cacheTransfer".equals(drillDown))
        initCacheTransfer(conn);
      else if (initTables)
        initByInstance(request);
    }
    catch (Exception e)
    {
      // Failures are logged and swallowed, so a table may be left empty or partly filled.
      RacTargetUtil.logStackTrace(s_log, "RacHealth.init: " + e, e);
    }
  }

  /** The table view: the collected coherency metrics of each instance. */
  private void initByInstance(HttpServletRequest request) throws Exception
  {
    MetricResult blocks = DBUtil.getMetricResult(request, getTargetName(), getTargetType(),
                                                 "RAC_CR_BLK_REQUEST_BY_INST", null);
    // The tables are cleared before filling, so repeated calls do not pile up rows.
    m_curBlkRequest.getObjects().clear();
    m_crBlkRequest.getObjects().clear();
    m_totalTransfer.getObjects().clear();
    for (int i = 0; blocks != null && i < blocks.getValueRows().size(); i++)
    {
      ValueRow row = (ValueRow) blocks.getValueRows().elementAt(i);
      String inst = row.getValue("instName");
      float cur = row.getNumValue("curRequests");
      float cr = row.getNumValue("crRequests");
      m_curBlkRequest.getObjects().add(new Object[] { inst, new Float(cur) });
      m_crBlkRequest.getObjects().add(new Object[] { inst, new Float(cr) });
      // The total is the sum of both requests, with CR first: cr 3.5 and cur 1.5 give the row
      // instance, 3.5, 1.5, 5.0.
      m_totalTransfer.getObjects().add(new Object[] { inst, new Float(cr), new Float(cur), new Float(cr + cur) });
    }
    MetricResult converts = DBUtil.getMetricResult(request, getTargetName(), getTargetType(),
                                                   "RAC_CACHE_CONVERT_BY_INST", null);
    m_cacheConvert.getObjects().clear();
    for (int i = 0; converts != null && i < converts.getValueRows().size(); i++)
    {
      ValueRow row = (ValueRow) converts.getValueRows().elementAt(i);
      // The convert metric's columns are taken by position: the instance name first, then four
      // numbers in the table's column order.
      m_cacheConvert.getObjects().add(new Object[] { row.getValue(0), new Float(row.getNumValue(1)),
                                                     new Float(row.getNumValue(2)), new Float(row.getNumValue(3)),
                                                     new Float(row.getNumValue(4)) });
    }
  }

  /**
   * The segments of the instances (of the instance filtered on), the SYS ones left out unless
   * asked, the top 25 by the statistic chosen.
   */
  private void initSegStats(Connection conn) throws SQLException
  {
    m_segStats.getObjects().clear();
    if (conn == null)
      return;
    String stat = SEG_STAT_NAMES[Math.max(0, getSortBy(m_topBy) - 3)];
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select i.instance_name, s.owner, s.object_name, s.statistic_name, s.value "
                                   + "from gv$segment_statistics s, gv$instance i where i.inst_id = s.inst_id "
                                   + "and (? = 0 or s.owner <> 'SYS') order by i.instance_name, s.owner, s.object_name");
      // A 1 keeps the owner check and drops SYS segments; a 0 makes the first condition true, so
      // every owner is read.
      stmt.setInt(1, m_excludeSys ? 1 : 0);
      rs = stmt.executeQuery();
      // Keeps the query's instance, owner, object order while merging one result row per statistic
      // into one row per segment.
      java.util.LinkedHashMap segs = new java.util.LinkedHashMap();
      while (rs.next())
      {
        String key = rs.getString(1) + "." + rs.getString(2) + "." + rs.getString(3);
        Object[] row = (Object[]) segs.get(key);
        if (row == null)
        {
          // Every statistic starts at zero, so a segment lacking a statistic shows 0 instead of
          // null.
          row = new Object[] { rs.getString(1), rs.getString(2), rs.getString(3), new Long(0), new Long(0),
                               new Long(0), new Long(0), new Long(0), new Long(0) };
          segs.put(key, row);
        }
        // Each result row adds its value to the column of the matching statistic, and other
        // statistic names are ignored: rows "logical reads" 100 and "row lock waits" 2 for one
        // segment give LOGICAL_READS 100 and ROW_LOCK_WAITS 2.
        for (int i = 0; i < SEG_STAT_NAMES.length; i++)
          if (SEG_STAT_NAMES[i].equals(rs.getString(4)))
            row[3 + i] = new Long(((Long) row[3 + i]).longValue() + rs.getLong(5));
      }
      for (java.util.Iterator it = segs.values().iterator(); it.hasNext(); )
      {
        Object[] row = (Object[]) it.next();
        // The instance filter is applied after merging; null or ALL keeps every instance.
        if (m_instanceFilter == null || m_instanceFilter.equals("ALL") || m_instanceFilter.equals(row[0]))
          m_segStats.getObjects().add(row);
      }
      // Sorted largest first on the chosen statistic's column and then trimmed from the end, so 40
      // segments leave the top 25.
      m_segStats.sort(getSortBy(m_topBy), false);
      while (m_segStats.getObjects().size() > 25)
        m_segStats.getObjects().remove(m_segStats.getObjects().size() - 1);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The blocks each instance received from the others, by block class. */
  private void initCacheTransfer(Connection conn) throws SQLException
  {
    m_cacheTransfer.getObjects().clear();
    if (conn == null)
      return;
    // Any transfer type other than AVGCRTIME, including null, shows current blocks.
    boolean current = !"AVGCRTIME".equals(m_cacheTransfer.m_transferType);
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select i.instance_name, r.instance_name, t.class, t.cr_block, t.current_block, "
                                   + "t.lost from gv$instance_cache_transfer t, gv$instance i, gv$instance r "
                                   + "where i.inst_id = t.inst_id and r.inst_id = t.instance "
                                   + "order by i.instance_name, r.instance_name, t.class");
      rs = stmt.executeQuery();
      while (rs.next())
        if (m_localInstanceFilter == null || m_localInstanceFilter.equals(rs.getString(1)))
          m_cacheTransfer.getObjects().add(new Object[] { rs.getString(1), rs.getString(2), rs.getString(3),
                                                          new Long(rs.getLong(current ? 5 : 4)), new Long(rs.getLong(6)) });
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The library and row cache locks of the instances, and the ones most asked for. */
  private void initLocks(Connection conn) throws SQLException
  {
    m_libCacheLock.getObjects().clear();
    m_rowCacheLock.getObjects().clear();
    m_topLibCacheLock.getObjects().clear();
    m_topRowCacheLock.getObjects().clear();
    if (conn == null)
      return;
    // The column count passed must match the select list, since query copies that many columns by
    // position.
    query(conn, "select i.instance_name, l.namespace, l.gets, l.gethits, l.pins, l.invalidations "
                + "from gv$librarycache l, gv$instance i where i.inst_id = l.inst_id order by 1, 2", m_libCacheLock, 6);
    query(conn, "select i.instance_name, r.parameter, r.gets, r.getmisses from gv$rowcache r, gv$instance i "
                + "where i.inst_id = r.inst_id order by 1, 2", m_rowCacheLock, 4);
    // These two queries sum gets across instances and order by the total, largest first.
    query(conn, "select namespace, sum(gets) from gv$librarycache group by namespace order by 2 desc",
          m_topLibCacheLock, 2);
    query(conn, "select parameter, sum(gets) from gv$rowcache group by parameter order by 2 desc", m_topRowCacheLock, 2);
  }

  /**
   * Appends each result row as an Object[] of its first cols columns, with whatever JDBC types the
   * driver returns; the table is not cleared here.
   */
  private static void query(Connection conn, String sql, Table table, int cols) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        Object[] row = new Object[cols];
        for (int i = 0; i < cols; i++)
          row[i] = rs.getObject(i + 1);
        table.getObjects().add(row);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  // ------------------------------------------------------------------ the page's choices

  public String getHeader()
  {
    Locale locale = getLocale();
    return ResourceBundle.getBundle(RacCommonMsg.class.getName(), (locale == null) ? Locale.getDefault() : locale)
             .getString("CACHE_COHERENCY");
  }

  public String getClusterName()
  {
    return m_clusterName;
  }

  public Date getLastUpdatedTime()
  {
    return m_lastUpdatedTime;
  }

  public String getDbVersion()
  {
    return m_dbVersion;
  }

  public void setDbVersion(String version)
  {
    m_dbVersion = version;
  }

  /** Whether the database is of release 10 or later. */
  public boolean isVersion10iOrHigher()
  {
    try
    {
      return m_dbVersion != null && Integer.parseInt(m_dbVersion.split("\\.")[0].trim()) >= 10;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  public boolean getAdvanced()
  {
    return m_advanced;
  }

  public void setAdvanced(boolean advanced)
  {
    m_advanced = advanced;
  }

  /** CHART or TABLE. */
  public String getViewChoice()
  {
    return m_viewChoice;
  }

  public void setViewChoice(String viewChoice)
  {
    m_viewChoice = viewChoice;
  }

  public String getDrillDown()
  {
    return m_drillDown;
  }

  public void setDrillDown(String drillDown)
  {
    m_drillDown = drillDown;
  }

  /** The SYS segments are left out. */
  public boolean getExcludeSys()
  {
    return m_excludeSys;
  }

  public void setExcludeSys(boolean excludeSys)
  {
    m_excludeSys = excludeSys;
  }

  /** The statistic the segments are ranked by. */
  public String getTopBy()
  {
    return m_topBy;
  }

  public void setTopBy(String topBy)
  {
    m_topBy = topBy;
  }

  /** The column of the segment table of the statistic (3 and after), the first for an unknown one. */
  public int getSortBy(String topBy)
  {
    // Maps a SEG_STATS name to its column: "rowLockWaits", the sixth, gives 3 + 5 = 8; null or an
    // unknown name gives column 3.
    for (int i = 0; i < SEG_STATS.length; i++)
      if (SEG_STATS[i].equals(topBy))
        return 3 + i;
    return 3;
  }

  /** The statistic of the column of the segment table. */
  public String getSortBy(int column)
  {
    int i = column - 3;
    // The reverse of the mapping above; columns outside 3 to 8 give the first statistic.
    return (i >= 0 && i < SEG_STATS.length) ? SEG_STATS[i] : SEG_STATS[0];
  }

  /** The filter of the segment statistics (sort column, top count, the SYS segments). */
  public void setDbFilter(Object filter)
  {
    // Stored as the segment table's client context.
    m_segStats.setClientContext(filter);
  }

  /** The instance whose segments are shown (ALL for all). */
  public void setInstanceFilter(String filter)
  {
    m_instanceFilter = filter;
  }

  public String getInstanceFilter()
  {
    return m_instanceFilter;
  }

  /** The instance whose received blocks are shown. */
  public void setLocalInstanceFilter(String filter)
  {
    m_localInstanceFilter = filter;
  }

  public String getLocalInstanceFilter()
  {
    return m_localInstanceFilter;
  }

  public Vector getInstanceFilterList()
  {
    return m_instanceFilterList;
  }

  public void setInstanceFilterList(Vector list)
  {
    m_instanceFilterList = list;
  }

  public Vector getLocalInstanceFilterList()
  {
    return m_localInstanceFilterList;
  }

  public void setLocalInstanceFilterList(Vector list)
  {
    m_localInstanceFilterList = list;
  }

  public Vector getSelInsts()
  {
    return m_selInsts;
  }

  public void setSelInsts(Vector selInsts)
  {
    m_selInsts = selInsts;
  }

  public String getCustomizeCancelUrl()
  {
    return m_customizeCancelUrl;
  }

  public void setCustomizeCancelUrl(String url)
  {
    m_customizeCancelUrl = url;
  }

  public RacTopNInstsDS getRacTopNInstsDS()
  {
    // Reuses the source while m_topNInstsList is still the same list object.
    if (m_topNInstsDS == null || m_topNInstsDS.getObjects() != m_topNInstsList)
      m_topNInstsDS = new RacTopNInstsDS(m_topNInstsList);
    return m_topNInstsDS;
  }

  public Table getTotalTransferByInstDS()
  {
    return m_totalTransfer;
  }

  public Table getCacheConvertByInstDS()
  {
    return m_cacheConvert;
  }

  public Table getCurBlkRequestByInstDS()
  {
    return m_curBlkRequest;
  }

  public Table getCRBlkRequestByInstDS()
  {
    return m_crBlkRequest;
  }

  public Table getCacheTransferByInstDS()
  {
    return m_cacheTransfer;
  }

  public Table getSegStatsByInstDS()
  {
    return m_segStats;
  }

  public Table getLibCacheLockDataSource()
  {
    return m_libCacheLock;
  }

  public Table getRowCacheLockDataSource()
  {
    return m_rowCacheLock;
  }

  public Table getTopLibCacheLockDS()
  {
    return m_topLibCacheLock;
  }

  public Table getTopRowCacheLockDS()
  {
    return m_topRowCacheLock;
  }

  /** A table of the pages: its columns and rows as read. */
  public static class Table extends RacBaseDataSource
  {
    private final String[] m_names;
    private final int[] m_types;
    private final int[] m_sorting;
    /**
     * Read directly by initCacheTransfer in the outer class; the default shows current blocks.
     */
    private String m_transferType = "AVGCURTIME";
    private String m_cancelURL;
    private Object m_clientContext;
    private PageInfo m_pageInfo;
    /**
     * Stays -1 until a column is set.
     */
    private int m_sortBy = -1;

    Table(String[] names)
    {
      // Starts over an empty list of rows, which the readers fill later.
      super(new ArrayList());
      m_names = names;
      m_types = new int[names.length];
      m_sorting = new int[names.length];
      // Every column gets the same type code and sorting status.
      java.util.Arrays.fill(m_types, 100);
      java.util.Arrays.fill(m_sorting, 1);
    }

    public String[] myGetColumnNames()
    {
      return m_names;
    }

    public int[] myGetColumnTypes()
    {
      return m_types;
    }

    public int[] myGetSortingStatus()
    {
      return m_sorting;
    }

    /** The distinct values of the column (the instances to filter on), in order. */
    public Vector getFilterList(int column)
    {
      Vector list = new Vector();
      // Scans the rows the table reports and keeps each non-null value once, in first-seen order.
      for (int i = 0; i < getRowCount(); i++)
      {
        Object v = getDataAt(i, column);
        if (v != null && !list.contains(v))
          list.addElement(v);
      }
      return list;
    }

    /** The blocks shown: current (AVGCURTIME) or consistent-read (AVGCRTIME) ones. */
    public void setTransferType(String transferType)
    {
      m_transferType = transferType;
    }

    public String getTransferType()
    {
      return m_transferType;
    }

    public void setSortBy(int column)
    {
      m_sortBy = column;
    }

    public int getSortBy()
    {
      return m_sortBy;
    }

    public void setCancelURL(String url)
    {
      m_cancelURL = url;
    }

    public String getCancelURL()
    {
      return m_cancelURL;
    }

    /** The filter the rows were read with. */
    public void setClientContext(Object context)
    {
      m_clientContext = context;
    }

    public void setPageInfo(PageInfo pageInfo)
    {
      m_pageInfo = pageInfo;
    }
  }
}
