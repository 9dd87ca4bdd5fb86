/*
 * Subclasses supply the consumer kind, header key, name, statistics query and binds; this class
 * turns them into a page header, a pivoted statistics table and, for services and modules, a
 * lazily built RacTopConsumers grid of the consumers within. The page's settings (connection, page
 * info, refresh choice) are kept here and forwarded to the grid when it exists, or copied into it
 * when it is created. initialize reads only the statistics; refreshDataSource reads the grid, and
 * whichever ran last sets the collection date.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The details of one consumer of a cluster database (a service, a module of a service, an action
 * of a module, a client): on the general tab (services and modules) the consumers within it, the
 * modules of the service or the actions of the module, as a top consumers grid over all the
 * instances (getDataSource); on the statistics tab its aggregated statistics on each instance and
 * in all (getRacStatisticsDataSource).
 */
public abstract class RacConsumerDetails extends DBMonitoringObject
{
  private String m_service;
  private String m_module;
  private String m_action;
  private String m_client;
  /**
   * Kept so that a grid created later in getDataSource gets them; the setters also forward them to
   * a grid already made.
   */
  private String m_refreshChoice;
  private PageInfo m_pageInfo;
  private Date m_dateCollected;

  /**
   * Null until getDataSource first runs for a service or module; never created for actions or
   * clients.
   */
  private RacTopConsumers m_dataSource;
  private StatisticsTable m_statistics = new StatisticsTable();

  /** The consumer's kind: TopConsumers.VIEW_SERVICES, VIEW_MODULES, VIEW_ACTIONS or VIEW_CLIENTS. */
  protected abstract int getConsumerView();

  /** The key of the header (DBMsg or RacCommonMsg) of the details page. */
  protected abstract String getHeaderKey();

  /** The consumer's name on the header. */
  protected abstract String getConsumerName();

  /**
   * The statistics query of the consumer: instance name, statistic name and value, for the binds
   * given (getStatisticsBinds).
   */
  protected abstract String getStatisticsQuery();

  protected abstract String[] getStatisticsBinds();

  public String getService()
  {
    return m_service;
  }

  public void setService(String service)
  {
    m_service = service;
  }

  public String getModule()
  {
    return m_module;
  }

  public void setModule(String module)
  {
    m_module = module;
  }

  public String getAction()
  {
    return m_action;
  }

  public void setAction(String action)
  {
    m_action = action;
  }

  public String getClient()
  {
    return m_client;
  }

  public void setClient(String client)
  {
    m_client = client;
  }

  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }

  public void setRefreshChoice(String choice)
  {
    m_refreshChoice = choice;
    if (m_dataSource != null)
      m_dataSource.setRefreshChoice(choice);
  }

  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
    if (m_dataSource != null)
      m_dataSource.setPageInfo(pageInfo);
  }

  /** The connection the details (and the consumers within) are read over. */
  public void setConnection(EMConnection conn)
  {
    // getConnection, which refreshStatistics uses, reads the connection set up here.
    setupConnection(conn);
    if (m_dataSource != null)
      m_dataSource.setupConnection(conn);
  }

  public Date getDateCollected()
  {
    return m_dateCollected;
  }

  /** "Service: name" (...; the unnamed one when it has no name). */
  public String getHeader()
  {
    String name = getConsumerName();
    // A null or blank name is shown as the UNNAMED text.
    if (name == null || name.trim().length() == 0)
      name = ResourceBundle.getBundle(TopConsumersMsg.class.getName(), getMessageLocale()).getString("UNNAMED");
    String key = getHeaderKey();
    // Keys beginning with RAC_ come from RacCommonMsg and the others from DBMsg;
    // RAC_CLIENT_DETAILS, for example, is looked up in RacCommonMsg and its {0} filled with the
    // name.
    ResourceBundle rb = ResourceBundle.getBundle(
      key.startsWith("RAC_") ? oracle.sysman.db.rsc.rac.RacCommonMsg.class.getName()
                             : oracle.sysman.db.rsc.inst.DBMsg.class.getName(), getMessageLocale());
    return MessageFormat.format(rb.getString(key), new Object[] { name });
  }

  public void initialize() throws AdminObjectException
  {
    refreshStatistics();
  }

  /** Whether the consumer has consumers within it (the general tab): services and modules. */
  public boolean hasConsumersWithin()
  {
    return getConsumerView() == TopConsumers.VIEW_SERVICES || getConsumerView() == TopConsumers.VIEW_MODULES;
  }

  /**
   * The consumers within the consumer on all the instances (the modules of the service, the
   * actions of the module); null for actions and clients.
   */
  public RacTopConsumers getDataSource() throws Exception
  {
    if (!hasConsumersWithin())
      return null;
    if (m_dataSource == null)
    {
      RacTopConsumers within = new RacTopConsumers();
      // The grid's view is the view constant after the consumer's own; the grid shares this bean's
      // target, request, locale and connection.
      within.setViewChoice(getConsumerView() + 1);
      within.setTargetName(getTargetName());
      within.setTargetType(getTargetType());
      within.setContextPath(getContextPath());
      within.setServletRequest(getServletRequest());
      within.setLocale(getMessageLocale());
      within.setupConnection(getConnection());
      within.setPageInfo(m_pageInfo);
      within.setRefreshChoice(m_refreshChoice);
      m_dataSource = within;
    }
    // The scope is set on every call, not only at creation, so a changed service or module reaches
    // the grid before its next refresh.
    m_dataSource.setScope(m_service, m_module);
    return m_dataSource;
  }

  /** Reads the consumers within anew; a failure leaves the last ones. */
  public void refreshDataSource()
  {
    try
    {
      RacTopConsumers within = getDataSource();
      if (within != null)
      {
        within.refresh();
        // The grid's date replaces the one set by refreshStatistics.
        m_dateCollected = within.getDateCollected();
      }
    }
    catch (Exception e)
    {
      // the grid keeps what it had
    }
  }

  /** The statistics of the consumer: a statistic a row, its value on each instance and in all. */
  public TwoDDataSource getRacStatisticsDataSource()
  {
    return m_statistics;
  }

  /** Reads the consumer's aggregated statistics on the instances anew; a failure leaves none. */
  public void refreshStatistics()
  {
    List instances = new ArrayList();
    // Statistics keep their order of first appearance in the result, and so do the instances,
    // which become the table's columns.
    Map stats = new LinkedHashMap();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = getConnection().prepareStatement(getStatisticsQuery());
      String[] binds = getStatisticsBinds();
      // Binds are set as strings, in order, from index 1.
      for (int i = 0; i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String inst = rs.getString(1);
        if (!instances.contains(inst))
          instances.add(inst);
        Map byInst = (Map) stats.get(rs.getString(2));
        if (byInst == null)
          stats.put(rs.getString(2), byInst = new LinkedHashMap());
        // A repeated pair of statistic and instance replaces the earlier value rather than adding
        // to it.
        byInst.put(inst, new Long(rs.getLong(3)));
      }
    }
    catch (SQLException e)
    {
      // Only SQLException is caught, and the table is then emptied rather than shown half-read; an
      // unchecked exception passes on after the finally and leaves the table and date as they
      // were.
      instances = new ArrayList();
      stats = new LinkedHashMap();
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    m_statistics.set(instances, stats);
    // The date is set even when the read failed and the table is empty.
    m_dateCollected = new Date();
  }

  /** Statistics: the name, the value on each instance, the total. */
  class StatisticsTable extends AbstractTwoDDataSource
  {
    private List m_instances = new ArrayList();
    private List m_rows = new ArrayList();

    void set(List instances, Map stats)
    {
      List rows = new ArrayList();
      for (java.util.Iterator it = stats.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry e = (Map.Entry) it.next();
        Map byInst = (Map) e.getValue();
        // A statistic missing on an instance counts as 0 there and in the total: with instances A
        // and B and statistic X only on A as 7, the row is X, 7, 0, 7.
        Object[] row = new Object[instances.size() + 2];
        row[0] = e.getKey();
        long total = 0;
        for (int i = 0; i < instances.size(); i++)
        {
          Long v = (Long) byInst.get(instances.get(i));
          row[i + 1] = (v == null) ? new Long(0) : v;
          total += (v == null) ? 0 : v.longValue();
        }
        row[row.length - 1] = new Long(total);
        rows.add(row);
      }
      // Both lists are replaced together, so the column count and the row width stay in step.
      m_instances = instances;
      m_rows = rows;
    }

    public int getColumnCount()
    {
      return m_instances.size() + 2;
    }

    public int getRowCount()
    {
      return m_rows.size();
    }

    public String[] getColumnNames()
    {
      // The inner class reads the outer bean's locale; the first column is STATISTIC, the last is
      // TOTAL from RacCommonMsg, and the instance names lie between.
      ResourceBundle rb = ResourceBundle.getBundle(TopConsumersMsg.class.getName(), getMessageLocale());
      String[] names = new String[getColumnCount()];
      names[0] = rb.getString("STATISTIC");
      for (int i = 0; i < m_instances.size(); i++)
        names[i + 1] = (String) m_instances.get(i);
      names[names.length - 1] = ResourceBundle.getBundle(oracle.sysman.db.rsc.rac.RacCommonMsg.class.getName(),
                                                         getMessageLocale()).getString("TOTAL");
      return names;
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
      return ((Object[]) m_rows.get(rowIndex))[columnIndex];
    }

    public int getColumnSortingStatus(int columnIndex)
    {
      // Returns 0 for every column, whatever sort has run.
      return 0;
    }

    public void sort(final int columnIndex, final boolean ascending)
    {
      java.util.Collections.sort(m_rows, new java.util.Comparator()
      {
        public int compare(Object o1, Object o2)
        {
          // Column 0 holds Strings and the others Longs, so each column compares within one type;
          // true keeps the natural order and false reverses it.
          Comparable a = (Comparable) ((Object[]) o1)[columnIndex];
          Comparable b = (Comparable) ((Object[]) o2)[columnIndex];
          int c = a.compareTo(b);
          return ascending ? c : -c;
        }
      });
    }
  }
}
