/*
 * Reads the consumers of the chosen view from gv$session across all instances, sums their sessions
 * and lists the instances they run on, then holds them as rows sorted for the grid. refresh must
 * run before the grid and instance lookups, because it replaces m_rows, m_sessions and m_instances
 * together, and the lookups expect every row's id to be in both maps. Rows are identified by a
 * unique id built from their name parts, and the selection, sort and trace data sources all work
 * from those ids and rows. setScope narrows refresh to one service or module, and setViewChoice
 * resets the selection and headers.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.perf.bean.cnsmr.SQLTraceEnableDataSource;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The top consumers of a cluster database, shown as a tree grid (its state in the proxy): the
 * consumers of the view (services, modules, actions, clients) over the sessions of all the
 * instances (gv$session), each with the instances it has sessions on, whether its statistics are
 * aggregated and whether its SQL is traced; optionally only those of one service (and module),
 * for a consumer's details. The rows selected in the grid (by their unique ids) can have their
 * statistics aggregation and SQL trace switched on or off, as on an instance's page, with the
 * messages of the last event.
 */
public class RacTopConsumers extends TopConsumers
{
  /** Columns of the tree grid's sort. */
  public static final String SORT_NAME = "name";
  public static final String SORT_SESSIONS = "sessions";

  private ClientStateHGridDataProxy m_proxy = new ClientStateHGridDataProxy();
  private Hashtable m_infoMsg = new Hashtable();
  private Hashtable m_errorMsg = new Hashtable();
  private SQLTraceDisableDataSource m_traceDisable;
  private PageInfo m_pageInfo;

  /** The consumers' sessions and instances (by unique id). */
  private Map m_sessions = new HashMap();
  /**
   * Keyed by unique id: a List of {instance name, session count as text} pairs in instance-name
   * order; m_sessions holds the Integer total for the same consumer.
   */
  private Map m_instances = new HashMap();
  /**
   * Holds the selected row arrays from m_rows themselves, rebuilt from their ids on each refresh.
   */
  private List m_selection = new ArrayList();
  /**
   * Built lazily by getColumnHeaders and dropped when the view changes.
   */
  private String[] m_columnHeaders;

  /**
   * By default the consumers with the most sessions come first.
   */
  private String m_sortColumn = SORT_SESSIONS;
  private boolean m_sortDescending = true;

  /** Only the consumers of this service (and module), or all when null. */
  private String m_scopeService;
  private String m_scopeModule;

  public ClientStateHGridDataProxy getProxy()
  {
    return m_proxy;
  }

  public void setProxy(ClientStateHGridDataProxy proxy)
  {
    m_proxy = proxy;
  }

  public Hashtable getInfoMsg()
  {
    return m_infoMsg;
  }

  public void setInfoMsg(Hashtable info)
  {
    m_infoMsg = info;
  }

  public Hashtable getErrorMsg()
  {
    return m_errorMsg;
  }

  public void setErrorMsg(Hashtable errors)
  {
    m_errorMsg = errors;
  }

  /** The request the bean serves now (its locale and target). */
  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
    // Only a page info that carries a request replaces the servlet request; otherwise the earlier
    // request stays.
    if (pageInfo != null && pageInfo.getServletRequest() != null)
      setServletRequest(pageInfo.getServletRequest());
  }

  protected PageInfo getPageInfo()
  {
    return m_pageInfo;
  }

  /** Only the consumers of the service (and the module, when given); all when the service is null. */
  public void setScope(String service, String module)
  {
    m_scopeService = service;
    m_scopeModule = module;
  }

  public String getScopeService()
  {
    return m_scopeService;
  }

  public String getScopeModule()
  {
    return m_scopeModule;
  }

  /** The page's header: the view's title (Top Services, ...). */
  public String getHeader()
  {
    String[] keys = { "TOP_SERVICES", "TOP_MODULES", "TOP_ACTIONS", "TOP_CLIENTS", "TOP_CONSUMERS" };
    // The view's number indexes the keys; any value past the last index shows TOP_CONSUMERS.
    return rb().getString(keys[Math.min(getViewChoice(), keys.length - 1)]);
  }

  private ResourceBundle rb()
  {
    // Looked up on each call with the current message locale.
    return ResourceBundle.getBundle(RacCommonMsg.class.getName(), getMessageLocale());
  }

  /** The grid's column headers for the view: its consumers' names, then sessions and instances. */
  public void doInitColumnHeaderData()
  {
    ResourceBundle rb = rb();
    List headers = new ArrayList();
    String[] names = { "SERVICE", "MODULE", "ACTION" };
    // The clients view has only the client column; other views add names[0] up to names[view],
    // capped at VIEW_ACTIONS, so the view's number sets how many of service, module and action
    // appear.
    if (getViewChoice() == VIEW_CLIENTS)
      headers.add(rb.getString("CLIENT"));
    else
      for (int i = 0; i <= Math.min(getViewChoice(), VIEW_ACTIONS); i++)
        headers.add(rb.getString(names[i]));
    headers.add(rb.getString("SESSIONS"));
    headers.add(rb.getString("INSTANCES"));
    m_columnHeaders = (String[]) headers.toArray(new String[0]);
  }

  public String[] getColumnHeaders()
  {
    // Built on first use after a view change.
    if (m_columnHeaders == null)
      doInitColumnHeaderData();
    return m_columnHeaders;
  }

  /** The view (VIEW_*); the selection and the grid's headers are dropped. */
  public void setViewChoice(int choice)
  {
    super.setViewChoice(choice);
    // The old view's rows don't apply to the new one, so the selection is emptied and the headers
    // are rebuilt on their next use.
    m_selection = new ArrayList();
    m_columnHeaders = null;
  }

  // ------------------------------------------------------------------ reading

  /** The columns of gv$session that name a consumer of the view. */
  private String[] keyColumns()
  {
    // A consumer is identified by the leading columns of its hierarchy; the last column is its own
    // name, which refresh requires to be non-null.
    switch (getViewChoice())
    {
      case VIEW_MODULES:
        return new String[] { "s.service_name", "s.module" };
      case VIEW_ACTIONS:
        return new String[] { "s.service_name", "s.module", "s.action" };
      case VIEW_CLIENTS:
        return new String[] { "s.client_identifier" };
      default:
        return new String[] { "s.service_name" };
    }
  }

  /** Reads the consumers of the view over all the instances, and their aggregation and trace status. */
  public void refresh() throws SQLException
  {
    EMConnection conn = getConnection();
    String[] keys = keyColumns();
    StringBuffer cols = new StringBuffer();
    for (int i = 0; i < keys.length; i++)
      cols.append(keys[i]).append(", ");
    // For the modules view this builds SELECT s.service_name, s.module, i.instance_name, COUNT(*)
    // ... AND s.module IS NOT NULL, so sessions without the consumer's own name are left out.
    StringBuffer sql = new StringBuffer("SELECT ").append(cols).append("i.instance_name, COUNT(*) ")
      .append("FROM gv$session s, gv$instance i WHERE s.inst_id = i.inst_id AND ")
      .append(keys[keys.length - 1]).append(" IS NOT NULL");
    List binds = new ArrayList();
    // The scope filters on service only outside the clients view, and on module only in the
    // actions view; in the modules view a scoped module is ignored.
    if (m_scopeService != null && getViewChoice() != VIEW_CLIENTS)
    {
      sql.append(" AND s.service_name = ?");
      binds.add(m_scopeService);
      if (m_scopeModule != null && getViewChoice() == VIEW_ACTIONS)
      {
        sql.append(" AND s.module = ?");
        binds.add(m_scopeModule);
      }
    }
    // Grouping by the keys and the instance gives one result row per consumer per instance;
    // ordering by the same columns keeps each consumer's rows adjacent and its instances in name
    // order.
    sql.append(" GROUP BY ").append(cols).append("i.instance_name ORDER BY ").append(cols).append("i.instance_name");

    List rows = new ArrayList();
    Map sessions = new HashMap();
    Map instances = new HashMap();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql.toString());
      for (int i = 0; i < binds.size(); i++)
        stmt.setString(i + 1, (String) binds.get(i));
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // The row is sized for the TopConsumers indexes used below; outside the clients view, the
        // i-th key column is stored at index i.
        String[] row = new String[8];
        if (getViewChoice() == VIEW_CLIENTS)
          row[CLIENT] = rs.getString(1);
        else
          for (int i = 0; i < keys.length; i++)
            row[i] = rs.getString(i + 1);
        String id = getUniqueID(row);
        List insts = (List) instances.get(id);
        // A consumer's first result row adds its grid row; later ones only add an instance.
        // Example: module M of service S with 3 sessions on inst1 and 2 on inst2 gives one row,
        // with instances [inst1,3],[inst2,2] and 5 sessions.
        if (insts == null)
        {
          rows.add(row);
          insts = new ArrayList();
          instances.put(id, insts);
          sessions.put(id, new Integer(0));
        }
        // After the keys come the instance name at column keys.length+1 and the count at
        // keys.length+2.
        int count = rs.getInt(keys.length + 2);
        insts.add(new String[] { rs.getString(keys.length + 1), String.valueOf(count) });
        sessions.put(id, new Integer(((Integer) sessions.get(id)).intValue() + count));
      }
    }
    finally
    {
      // Closes the statement and result set even when the query fails; the bean's earlier rows
      // then stay as they were, since nothing is assigned until after the loop.
      JDBCUtil.close(stmt, rs);
    }
    for (int i = 0; i < rows.size(); i++)
    {
      String[] row = (String[]) rows.get(i);
      // Aggregation and trace status are read once per consumer, not per instance, after the
      // result set is closed, and are stored as text.
      row[STAT_AGGR] = String.valueOf(isAggregated(conn, row));
      row[SQL_TRACE] = String.valueOf(isTraced(conn, row));
    }
    // the selection follows the consumers (by unique id) across the new rows
    List selectedIds = new ArrayList();
    // The ids must be read before m_rows is replaced: the old row arrays are not in the new list,
    // so only the ids carry over.
    for (int i = 0; i < m_selection.size(); i++)
      selectedIds.add(getUniqueID((String[]) m_selection.get(i)));
    m_rows = rows;
    m_sessions = sessions;
    m_instances = instances;
    // Sorting before reselecting puts the selection in the new display order.
    sort();
    setSelection(new Vector(selectedIds));
    m_dateCollected = new Date();
  }

  /** The consumer's id in the grid: its service, module, action and client. */
  public static String getUniqueID(String[] row)
  {
    StringBuffer id = new StringBuffer();
    // Joins the parts from SERVICE to CLIENT with '/' and writes null as empty, so each part keeps
    // its position: a row with only service S and module M gives S/M followed by one '/' for each
    // empty part.
    for (int i = SERVICE; i <= CLIENT; i++)
    {
      if (i > SERVICE)
        id.append('/');
      id.append(row[i] == null ? "" : row[i]);
    }
    return id.toString();
  }

  /** The consumers' rows of the grid: unique id, name, sessions, instances. */
  public List getGridRows()
  {
    List grid = new ArrayList();
    for (int i = 0; i < m_rows.size(); i++)
    {
      String[] row = (String[]) m_rows.get(i);
      String id = getUniqueID(row);
      List insts = (List) m_instances.get(id);
      StringBuffer names = new StringBuffer();
      // Instance names are joined in query order, e.g. inst1, inst2.
      for (int j = 0; j < insts.size(); j++)
        names.append(j > 0 ? ", " : "").append(((String[]) insts.get(j))[0]);
      // Each grid row holds the id, name, total sessions, instance names, aggregation flag and
      // trace flag.
      grid.add(new String[] { id, getName(row), String.valueOf(m_sessions.get(id)), names.toString(),
                              row[STAT_AGGR], row[SQL_TRACE] });
    }
    return grid;
  }

  /** The sessions of the consumer (by unique id) on each of its instances: instance, sessions. */
  public List getInstanceRows(String uniqueID)
  {
    List insts = (List) m_instances.get(uniqueID);
    // An unknown id gets a new empty list rather than null; a known id returns the bean's own
    // list.
    return (insts == null) ? new ArrayList() : insts;
  }

  /** The consumer's own name in its view: its client, action, module or service. */
  public String getName(String[] row)
  {
    switch (getViewChoice())
    {
      case VIEW_MODULES:
        return row[MODULE];
      case VIEW_ACTIONS:
        return row[ACTION];
      case VIEW_CLIENTS:
        return row[CLIENT];
      default:
        return row[SERVICE];
    }
  }

  // ------------------------------------------------------------------ sort and selection

  /** Sorts the grid by the column (SORT_NAME or SORT_SESSIONS). */
  public void setSortState(String column, boolean descending)
  {
    // Any column other than SORT_NAME, null included, sorts by sessions.
    m_sortColumn = SORT_NAME.equals(column) ? SORT_NAME : SORT_SESSIONS;
    m_sortDescending = descending;
    sort();
  }

  public String getSortColumn()
  {
    return m_sortColumn;
  }

  public boolean isSortDescending()
  {
    return m_sortDescending;
  }

  private void sort()
  {
    Collections.sort(m_rows, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        String[] r1 = (String[]) o1;
        String[] r2 = (String[]) o2;
        int c;
        // String.valueOf turns a null name into the text null, so the row sorts under that word
        // instead of throwing.
        if (SORT_NAME.equals(m_sortColumn))
          c = String.valueOf(getName(r1)).compareTo(String.valueOf(getName(r2)));
        else
          c = ((Integer) m_sessions.get(getUniqueID(r1))).compareTo((Integer) m_sessions.get(getUniqueID(r2)));
        // Ties fall back to the unique id so equal rows keep a fixed order; descending negates the
        // whole result, tie-break included.
        if (c == 0)
          c = getUniqueID(r1).compareTo(getUniqueID(r2));
        return m_sortDescending ? -c : c;
      }
    });
  }

  /** Selects the consumers of the unique ids given (those no longer shown are left out). */
  public void setSelection(Vector uniqueIDs)
  {
    List sel = new ArrayList();
    for (int i = 0; i < m_rows.size(); i++)
    {
      String[] row = (String[]) m_rows.get(i);
      // Keeps m_rows order, not the order of the ids given; ids with no row are dropped, and a
      // null vector selects nothing.
      if (uniqueIDs != null && uniqueIDs.contains(getUniqueID(row)))
        sel.add(row);
    }
    m_selection = sel;
  }

  /** Selects the rows at the positions given. */
  public void setSelection(int[] rows)
  {
    Vector ids = new Vector();
    // Positions refer to the current sorted m_rows; negative and out-of-range positions are
    // skipped, and a null array clears the selection.
    for (int i = 0; rows != null && i < rows.length; i++)
      if (rows[i] >= 0 && rows[i] < m_rows.size())
        ids.add(getUniqueID((String[]) m_rows.get(rows[i])));
    setSelection(ids);
  }

  public int getSelectionCount()
  {
    return m_selection.size();
  }

  /** The selected consumers, String[] each. */
  public List getSelectedRows()
  {
    // Returns a new list each call, so callers can't change the selection through it, though the
    // row arrays are shared.
    return new ArrayList(m_selection);
  }

  // ------------------------------------------------------------------ SQL trace

  /** The enabling of SQL trace for the selected consumers; a new one (options reset) when asked. */
  public SQLTraceEnableDataSource getSQLTraceEnableDataSource(boolean reset)
  {
    // m_traceEnable is kept between calls, so the options set on it last until a reset is asked
    // for.
    if (m_traceEnable == null || reset)
      m_traceEnable = new SQLTraceEnableDataSource(this);
    return m_traceEnable;
  }

  public SQLTraceDisableDataSource getSQLTraceDisableDataSource()
  {
    return getSQLTraceDisableDataSource(false);
  }

  /** The disabling of SQL trace for the selected consumers; a new one (status reset) when asked. */
  public SQLTraceDisableDataSource getSQLTraceDisableDataSource(boolean reset)
  {
    // A new disable source starts at status 0 with no error message.
    if (m_traceDisable == null || reset)
      m_traceDisable = new SQLTraceDisableDataSource(this);
    return m_traceDisable;
  }
}
