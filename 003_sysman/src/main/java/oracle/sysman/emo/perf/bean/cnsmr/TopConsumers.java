/*
 * Lists the consumers of the current view from v$session as String[8] rows, then fills each row's
 * aggregation and trace status from dba_enabled_aggregations and dba_enabled_traces. The user's
 * selection can be switched through dbms_monitor calls. The view choice decides which query runs,
 * how a row maps to an aggregation or trace identifier, which dbms_monitor procedure is called and
 * how the trcsess command is built. The selection holds positions into m_rows, so it is dropped
 * when the view changes. Every switching method refreshes afterwards, and SQLTraceEnableDataSource
 * shares this object's connection and selection.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The consumers of the database as its sessions show them, by view: services, modules (of a
 * service), actions (of a module), clients or sessions, each with whether its statistics are
 * aggregated and whether its SQL is traced. The rows the user selected can have their
 * statistics aggregation and SQL trace switched on or off (through the database's monitoring
 * package), and the command that joins their trace files is given.
 */
public class TopConsumers extends DBMonitoringObject
{
  /**
   * View codes index QUERIES directly, so their values must match the order of the queries.
   */
  public static final int VIEW_SERVICES = 0;
  public static final int VIEW_MODULES = 1;
  public static final int VIEW_ACTIONS = 2;
  public static final int VIEW_CLIENTS = 3;
  public static final int VIEW_SESSIONS = 4;

  /** The monitoring package's names for every module and every action. */
  static final String ALL_MODULES = "###ALL_MODULES";
  static final String ALL_ACTIONS = "###ALL_ACTIONS";

  /**
   * Every query returns six columns in row-layout order, with NULL for fields the view lacks, so
   * refresh copies them the same way. Only the sessions query lists every session with a username
   * instead of distinct values.
   */
  private static final String[] QUERIES = {
    "SELECT DISTINCT service_name, NULL, NULL, NULL, NULL, NULL FROM v$session WHERE service_name IS NOT NULL ORDER BY 1",
    "SELECT DISTINCT service_name, module, NULL, NULL, NULL, NULL FROM v$session WHERE module IS NOT NULL ORDER BY 1, 2",
    "SELECT DISTINCT service_name, module, action, NULL, NULL, NULL FROM v$session WHERE action IS NOT NULL ORDER BY 1, 2, 3",
    "SELECT DISTINCT NULL, NULL, NULL, client_identifier, NULL, NULL FROM v$session WHERE client_identifier IS NOT NULL ORDER BY 4",
    "SELECT NULL, NULL, NULL, NULL, sid, serial# FROM v$session WHERE username IS NOT NULL ORDER BY 5",
  };

  // row layout
  public static final int SERVICE = 0;
  public static final int MODULE = 1;
  public static final int ACTION = 2;
  public static final int CLIENT = 3;
  public static final int SID = 4;
  public static final int SERIAL = 5;
  /**
   * The two status slots hold "true" or "false" as text, filled by refresh after the query.
   */
  public static final int STAT_AGGR = 6;
  public static final int SQL_TRACE = 7;

  private int m_viewChoice = VIEW_SERVICES;
  private String m_refreshChoice;
  protected List m_rows = new ArrayList();
  /**
   * Positions into m_rows; setSelection admits only positions in range at the time of the call.
   */
  private int[] m_selection = new int[0];
  protected Date m_dateCollected;
  protected SQLTraceEnableDataSource m_traceEnable;

  public int getViewChoice()
  {
    return m_viewChoice;
  }

  /** The view (VIEW_*); the selection is dropped. */
  public void setViewChoice(int choice)
  {
    // An out-of-range code such as 7 or -1 falls back to services, so QUERIES is never indexed out
    // of bounds.
    m_viewChoice = (choice < VIEW_SERVICES || choice > VIEW_SESSIONS) ? VIEW_SERVICES : choice;
    // Positions from the old view would point at unrelated rows of the new one.
    m_selection = new int[0];
  }

  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }

  public void setRefreshChoice(String choice)
  {
    m_refreshChoice = choice;
  }

  public Date getDateCollected()
  {
    return m_dateCollected;
  }

  public void initialize() throws AdminObjectException
  {
    try
    {
      // A SQLException is rethrown as AdminObjectException carrying its message.
      refresh();
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage());
    }
  }

  /** Whether the SQL trace about to be enabled also records waits (the enable page's form). */
  public void setWaits(boolean waits)
  {
    // The trace enable object is created on first use, so these setters work before the enable
    // page asks for it.
    getSQLTraceEnableDataSource().setWaits(waits);
  }

  /** Whether the SQL trace about to be enabled also records bind values (the enable page's form). */
  public void setBinds(boolean binds)
  {
    getSQLTraceEnableDataSource().setBinds(binds);
  }

  /** Reads the consumers of the view, and their aggregation and trace status. */
  public void refresh() throws SQLException
  {
    EMConnection conn = getConnection();
    List rows = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // The view code picks the query; setViewChoice keeps it within QUERIES.
      stmt = conn.prepareStatement(QUERIES[m_viewChoice]);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // Two slots beyond the six query columns hold STAT_AGGR and SQL_TRACE, null until the
        // status loop below.
        String[] row = new String[8];
        for (int i = 0; i < 6; i++)
          row[i] = rs.getString(i + 1);
        rows.add(row);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // Status is read after the listing's result set is closed; each check runs its own COUNT
    // query, two per row.
    for (int i = 0; i < rows.size(); i++)
    {
      String[] row = (String[]) rows.get(i);
      row[STAT_AGGR] = String.valueOf(isAggregated(conn, row));
      row[SQL_TRACE] = String.valueOf(isTraced(conn, row));
    }
    // m_rows and the date change only when every query succeeded; an exception leaves the previous
    // rows in place.
    m_rows = rows;
    m_dateCollected = new Date();
  }

  /** The consumers of the view, String[] each (see the row layout). */
  public List getRows()
  {
    return m_rows;
  }

  /** Selects the rows at the positions given. */
  public void setSelection(int[] rows)
  {
    List sel = new ArrayList();
    // Null input gives an empty selection, and positions outside m_rows are dropped. For example,
    // {0, 5, -1} with three rows selects just {0}. Duplicates are kept.
    for (int i = 0; rows != null && i < rows.length; i++)
      if (rows[i] >= 0 && rows[i] < m_rows.size())
        sel.add(new Integer(rows[i]));
    // Two passes, because the number of surviving positions is known only after filtering.
    m_selection = new int[sel.size()];
    for (int i = 0; i < m_selection.length; i++)
      m_selection[i] = ((Integer) sel.get(i)).intValue();
  }

  public int getSelectionCount()
  {
    return m_selection.length;
  }

  /** The selected consumers, String[] each. */
  public List getSelectedRows()
  {
    List sel = new ArrayList();
    // Adds the row arrays from m_rows themselves, in selection order.
    for (int i = 0; i < m_selection.length; i++)
      sel.add(m_rows.get(m_selection[i]));
    return sel;
  }

  /** The aggregation's type and identifiers of the consumer, or null when it has none (services, sessions). */
  protected String[] aggregationId(String[] row)
  {
    // Four slots: the type, the primary id and up to two qualifiers; exists matches a null
    // qualifier with IS NULL.
    switch (m_viewChoice)
    {
      case VIEW_MODULES:
        return new String[] { "SERVICE_MODULE", row[SERVICE], row[MODULE], null };
      case VIEW_ACTIONS:
        return new String[] { "SERVICE_MODULE_ACTION", row[SERVICE], row[MODULE], row[ACTION] };
      case VIEW_CLIENTS:
        return new String[] { "CLIENT_ID", row[CLIENT], null, null };
      default:
        // Services and sessions get null, so isAggregated reports false and switchStatAggr skips
        // them.
        return null;
    }
  }

  /** The trace's type and identifiers of the consumer. */
  protected String[] traceId(String[] row)
  {
    switch (m_viewChoice)
    {
      case VIEW_SERVICES:
        return new String[] { "SERVICE", row[SERVICE], null, null };
      case VIEW_MODULES:
        return new String[] { "SERVICE_MODULE", row[SERVICE], row[MODULE], null };
      case VIEW_ACTIONS:
        return new String[] { "SERVICE_MODULE_ACTION", row[SERVICE], row[MODULE], row[ACTION] };
      case VIEW_CLIENTS:
        return new String[] { "CLIENT_ID", row[CLIENT], null, null };
      default:
        // Sessions use sid as the primary id and serial# as the first qualifier.
        return new String[] { "SESSION", row[SID], row[SERIAL], null };
    }
  }

  protected boolean isAggregated(EMConnection conn, String[] row) throws SQLException
  {
    String[] id = aggregationId(row);
    // Returns false before any query when the view has no aggregation.
    return id != null && exists(conn, "dba_enabled_aggregations", "aggregation_type", id);
  }

  protected boolean isTraced(EMConnection conn, String[] row) throws SQLException
  {
    return exists(conn, "dba_enabled_traces", "trace_type", traceId(row));
  }

  private static boolean exists(EMConnection conn, String view, String typeCol, String[] id) throws SQLException
  {
    // Only the view and column names passed by this class are concatenated; ids are bound as
    // parameters.
    StringBuffer sql = new StringBuffer("SELECT COUNT(*) FROM ").append(view).append(" WHERE ").append(typeCol)
      .append(" = ? AND primary_id = ?");
    // A null qualifier becomes IS NULL and binds nothing, so placeholders and bound values stay in
    // step. For example, {"SERVICE_MODULE", svc, mod, null} binds three values.
    sql.append(id[2] == null ? " AND qualifier_id1 IS NULL" : " AND qualifier_id1 = ?");
    sql.append(id[3] == null ? " AND qualifier_id2 IS NULL" : " AND qualifier_id2 = ?");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql.toString());
      int p = 1;
      // Binds the non-null ids in order, with p tracking the next placeholder.
      for (int i = 0; i < id.length; i++)
        if (id[i] != null)
          stmt.setString(p++, id[i]);
      rs = stmt.executeQuery();
      // COUNT(*) yields one row; any positive count means enabled.
      return rs.next() && rs.getInt(1) > 0;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** Runs a call of the monitoring package with the values bound in order. */
  static void call(EMConnection conn, String call, Object[] binds) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      // Callers put only ? placeholders for the values in binds; any literal parts are already in
      // the call text.
      stmt = conn.prepareCall(call);
      // setObject lets callers pass Strings or Integers, and parameters count from 1.
      for (int i = 0; i < binds.length; i++)
        stmt.setObject(i + 1, binds[i]);
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** The statistics aggregation switched on (enable) or off for the selected consumers still in the other state. */
  private int switchStatAggr(boolean enable) throws SQLException
  {
    EMConnection conn = getConnection();
    int done = 0;
    List sel = getSelectedRows();
    for (int i = 0; i < sel.size(); i++)
    {
      String[] row = (String[]) sel.get(i);
      String[] id = aggregationId(row);
      // Rows without an aggregation, and rows already in the wanted state, are skipped and not
      // counted in done.
      if (id == null || isAggregated(conn, row) == enable)
        continue;
      String op = enable ? "enable" : "disable";
      // Clients use the client-id procedures. Modules and actions use the service-module-action
      // ones, with ALL_ACTIONS in the module view so the whole module is switched.
      if (m_viewChoice == VIEW_CLIENTS)
        call(conn, "{call dbms_monitor.client_id_stat_" + op + "(?)}", new Object[] { row[CLIENT] });
      else
        call(conn, "{call dbms_monitor.serv_mod_act_stat_" + op + "(?, ?, ?)}",
             new Object[] { row[SERVICE], row[MODULE], m_viewChoice == VIEW_ACTIONS ? row[ACTION] : ALL_ACTIONS });
      done++;
    }
    // Refreshing updates STAT_AGGR; a failing call throws before this, leaving m_rows as they
    // were.
    refresh();
    // Returns 0 when at least one consumer changed and 1 when none needed to. For example,
    // enabling two modules already aggregated returns 1.
    return (done > 0) ? 0 : 1;
  }

  /** Aggregates the statistics of the selected consumers: 0 when done, 1 when all already were. */
  public int enableStatAggr() throws SQLException
  {
    return switchStatAggr(true);
  }

  /** Stops aggregating the statistics of the selected consumers: 0 when done, 1 when none was. */
  public int disableStatAggr() throws SQLException
  {
    return switchStatAggr(false);
  }

  /** Traces the SQL of one consumer, with or without waits and binds. */
  void enableSQLTrace(EMConnection conn, String[] row, boolean waits, boolean binds) throws SQLException
  {
    // Waits and binds go into the call text as TRUE/FALSE literals, not as bound values. For
    // example, waits on and binds off gives "TRUE, FALSE".
    String flags = (waits ? "TRUE" : "FALSE") + ", " + (binds ? "TRUE" : "FALSE");
    switch (m_viewChoice)
    {
      case VIEW_CLIENTS:
        call(conn, "{call dbms_monitor.client_id_trace_enable(?, " + flags + ")}", new Object[] { row[CLIENT] });
        break;
      case VIEW_SESSIONS:
        // Sid and serial# are text in the row and are parsed to Integer here; a non-numeric value
        // throws NumberFormatException.
        call(conn, "{call dbms_monitor.session_trace_enable(?, ?, " + flags + ")}",
             new Object[] { new Integer(row[SID]), new Integer(row[SERIAL]) });
        break;
      default:
        // Services, modules and actions share one procedure, widened by serviceIds.
        call(conn, "{call dbms_monitor.serv_mod_act_trace_enable(?, ?, ?, " + flags + ")}", serviceIds(row));
    }
  }

  private Object[] serviceIds(String[] row)
  {
    // Widens to the view's level. The services view gives (service, ALL_MODULES, ALL_ACTIONS),
    // modules give (service, module, ALL_ACTIONS), and actions pass all three names.
    return new Object[] { row[SERVICE], (m_viewChoice == VIEW_SERVICES) ? ALL_MODULES : row[MODULE],
                          (m_viewChoice == VIEW_ACTIONS) ? row[ACTION] : ALL_ACTIONS };
  }

  /** Stops tracing the SQL of the selected consumers: 0 when done, 1 when none was traced. */
  public int disableSQLTrace() throws SQLException
  {
    EMConnection conn = getConnection();
    int done = 0;
    List sel = getSelectedRows();
    for (int i = 0; i < sel.size(); i++)
    {
      String[] row = (String[]) sel.get(i);
      // Only consumers with a matching enabled trace are disabled and counted, so a selection of
      // untraced rows returns 1.
      if (!isTraced(conn, row))
        continue;
      switch (m_viewChoice)
      {
        case VIEW_CLIENTS:
          call(conn, "{call dbms_monitor.client_id_trace_disable(?)}", new Object[] { row[CLIENT] });
          break;
        case VIEW_SESSIONS:
          call(conn, "{call dbms_monitor.session_trace_disable(?, ?)}",
               new Object[] { new Integer(row[SID]), new Integer(row[SERIAL]) });
          break;
        default:
          call(conn, "{call dbms_monitor.serv_mod_act_trace_disable(?, ?, ?)}", serviceIds(row));
      }
      done++;
    }
    refresh();
    return (done > 0) ? 0 : 1;
  }

  /** Whether the consumer's SQL is traced now. */
  boolean isSQLTraced(EMConnection conn, String[] row) throws SQLException
  {
    // Package-private entry that SQLTraceEnableDataSource uses to skip rows already traced.
    return isTraced(conn, row);
  }

  /** The SQL trace options of the selected consumers and the enabling of their trace. */
  public SQLTraceEnableDataSource getSQLTraceEnableDataSource()
  {
    // Created once and kept, so the form's waits and binds options and the last status persist
    // with this object.
    if (m_traceEnable == null)
      m_traceEnable = new SQLTraceEnableDataSource(this);
    return m_traceEnable;
  }

  /** How to see the SQL trace of the (one) selected consumer. */
  public String getViewSQLTraceInstruction()
  {
    return ResourceBundle.getBundle(TopConsumersMsg.class.getName(), getMessageLocale()).getString("VIEW_SQL_TRACE_INSTRUCTION");
  }

  /** The command that joins the trace files of the (one) selected consumer into one file. */
  public String getViewSQLTraceCommand()
  {
    List sel = getSelectedRows();
    // The command is given only when exactly one row is selected; zero or several give null.
    if (sel.size() != 1)
      return null;
    String[] row = (String[]) sel.get(0);
    // In the actions view this builds, for example, trcsess output=consumer.trc service=S module=M
    // action=A *.trc.
    StringBuffer cmd = new StringBuffer("trcsess output=consumer.trc");
    switch (m_viewChoice)
    {
      case VIEW_CLIENTS:
        cmd.append(" clientid=").append(row[CLIENT]);
        break;
      case VIEW_SESSIONS:
        cmd.append(" session=").append(row[SID]).append('.').append(row[SERIAL]);
        break;
      default:
        cmd.append(" service=").append(row[SERVICE]);
        if (m_viewChoice != VIEW_SERVICES)
          cmd.append(" module=").append(row[MODULE]);
        if (m_viewChoice == VIEW_ACTIONS)
          cmd.append(" action=").append(row[ACTION]);
    }
    // The trailing *.trc names the input files as a glob of every .trc file.
    return cmd.append(" *.trc").toString();
  }
}
