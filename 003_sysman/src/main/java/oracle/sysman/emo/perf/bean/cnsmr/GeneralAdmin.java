/*
 * Lists and changes one type of statistics aggregation. refresh queries dba_enabled_aggregations
 * for the subclass's type, filtered by the page's service and module, into rows laid out by
 * TopConsumers' positions. add and remove enable or disable aggregations through dbms_monitor via
 * TopConsumers.call, then refresh. Subclasses give only the type, the required names and the title
 * key. remove works on positions in the rows last read.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The statistics aggregations of one type that are enabled on the database (its subclasses:
 * service and module, service module and action, client; the modules of one service, the actions
 * of one service's module), through the database's monitoring package: the ones enabled
 * (dba_enabled_aggregations), one added for the names the user gives, the selected ones removed.
 * The names a row has are service, module, action and client (the layout of TopConsumers' rows).
 */
public abstract class GeneralAdmin extends DBMonitoringObject
{
  private boolean m_isRac;
  private String m_service;
  private String m_module;
  private String m_refreshChoice;
  /**
   * Starts empty, so getRows before the first refresh gives an empty list.
   */
  private List m_rows = new ArrayList();

  /** The aggregation type of dba_enabled_aggregations (SERVICE_MODULE, SERVICE_MODULE_ACTION, CLIENT_ID). */
  protected abstract String getAggregationType();

  /** The names (TopConsumers.SERVICE .. CLIENT) a new aggregation needs. */
  protected abstract int[] getRequiredNames();

  /** The message key of the page's title. */
  protected abstract String getTitleKey();

  /** Whether the database is a cluster database (the page's links and title say so). */
  public boolean getIsRac()
  {
    return m_isRac;
  }

  public void setIsRac(boolean isRac)
  {
    m_isRac = isRac;
  }

  /** The service whose aggregations are shown (all services when null). */
  public String getService()
  {
    return m_service;
  }

  public void setService(String service)
  {
    m_service = service;
  }

  /** The module whose aggregations are shown (all modules when null). */
  public String getModule()
  {
    return m_module;
  }

  public void setModule(String module)
  {
    m_module = module;
  }

  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }

  public void setRefreshChoice(String choice)
  {
    m_refreshChoice = choice;
  }

  public String getTitle()
  {
    String title = ResourceBundle.getBundle(TopConsumersMsg.class.getName(), getMessageLocale()).getString(getTitleKey());
    // With service S and module M the title reads title: S/M; a module without a service is not
    // shown.
    return (m_service == null) ? title : title + ": " + m_service + ((m_module == null) ? "" : "/" + m_module);
  }

  protected void init(EMConnection conn) throws Exception
  {
    // Loading the page reads the rows; the given connection is not used directly.
    refresh();
  }

  /** The aggregations enabled: String[] each (service, module, action, client). */
  public List getRows()
  {
    return m_rows;
  }

  /** Reads the aggregations of the type enabled (of the service and module shown). */
  public void refresh() throws SQLException
  {
    StringBuffer sql = new StringBuffer("SELECT primary_id, qualifier_id1, qualifier_id2 FROM dba_enabled_aggregations "
                                        + "WHERE aggregation_type = ?");
    // Filters are appended and bound in the same order, so the parameter counter matches: with a
    // service and no module there are two parameters.
    if (m_service != null)
      sql.append(" AND primary_id = ?");
    if (m_module != null)
      sql.append(" AND qualifier_id1 = ?");
    sql.append(" ORDER BY 1, 2, 3");
    List rows = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = getConnection().prepareStatement(sql.toString());
      int p = 1;
      stmt.setString(p++, getAggregationType());
      if (m_service != null)
        stmt.setString(p++, m_service);
      if (m_module != null)
        stmt.setString(p++, m_module);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String[] row = new String[4];
        // Client rows keep only primary_id, in the client slot. Other types fill positions 0 to 2
        // with primary_id and the two qualifiers, which are the service, module and action slots.
        if ("CLIENT_ID".equals(getAggregationType()))
          row[TopConsumers.CLIENT] = rs.getString(1);
        else
          for (int i = 0; i < 3; i++)
            row[i] = rs.getString(i + 1);
        rows.add(row);
      }
    }
    finally
    {
      // The statement and result set are closed even if the query fails.
      JDBCUtil.close(stmt, rs);
    }
    // The rows are replaced only after a full read, so a failed query leaves the previous ones.
    m_rows = rows;
  }

  /**
   * The message key of the first name the new aggregation needs that is empty (service, module,
   * action or client; the page's own service and module count as given), or null.
   */
  public String checkNames(String[] names)
  {
    String[] keys = { "SERVICE_REQUIRED", "MODULE_REQUIRED", "ACTION_REQUIRED", "CLIENT_REQUIRED" };
    int[] required = getRequiredNames();
    // Names are indexed by TopConsumers' positions, and whitespace counts as empty: for
    // ClientAdmin, a client of two spaces gives CLIENT_REQUIRED.
    for (int i = 0; i < required.length; i++)
      if (names[required[i]] == null || names[required[i]].trim().length() == 0)
        return keys[required[i]];
    return null;
  }

  /** Enables the aggregation of the names (service, module, action, client) and reads them again. */
  public void add(String[] names) throws SQLException
  {
    switchAggregation(names, "enable");
    refresh();
  }

  /** Disables the aggregations of the rows at the positions given and reads them again. */
  public void remove(int[] rows) throws SQLException
  {
    // Rows are looked up in the list read before this call, and the list is refreshed only after
    // all are disabled, so the positions stay valid; out-of-range positions are skipped.
    for (int i = 0; i < rows.length; i++)
      if (rows[i] >= 0 && rows[i] < m_rows.size())
        switchAggregation((String[]) m_rows.get(rows[i]), "disable");
    refresh();
  }

  private void switchAggregation(String[] names, String op) throws SQLException
  {
    // op forms the procedure name, so enable calls client_id_stat_enable or
    // serv_mod_act_stat_enable. A SERVICE_MODULE aggregation passes TopConsumers.ALL_ACTIONS for
    // the action, so the row's action is not used.
    if ("CLIENT_ID".equals(getAggregationType()))
      TopConsumers.call(getConnection(), "{call dbms_monitor.client_id_stat_" + op + "(?)}",
                        new Object[] { names[TopConsumers.CLIENT] });
    else
      TopConsumers.call(getConnection(), "{call dbms_monitor.serv_mod_act_stat_" + op + "(?, ?, ?)}",
                        new Object[] { names[TopConsumers.SERVICE], names[TopConsumers.MODULE],
                                       "SERVICE_MODULE".equals(getAggregationType()) ? TopConsumers.ALL_ACTIONS
                                                                                   : names[TopConsumers.ACTION] });
  }
}
