/*
 * Holds one service, module and action set by its setters, and reads that triple's aggregated
 * statistics from v$serv_mod_act_stats into a list of name and value pairs. The setters must be
 * called before initialize, because the query binds the three fields as they stand. initialize and
 * refreshStatistics both replace the list and stamp the collection time. getStatisticsDataSource
 * creates the table on first use, and each later list is handed to that same table so a page keeps
 * one table object across refreshes.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The statistics the database aggregated for one action of a module of a service (collected once
 * its statistics aggregation was switched on).
 */
public class SMADetails extends DBMonitoringObject
{
  private String m_service;
  private String m_module;
  private String m_action;
  private Date m_dateCollected;
  private List m_statistics = new ArrayList();
  private StatisticsTable m_table;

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

  /** "Action: name" (the unnamed action when it has none). */
  public String getHeader()
  {
    String action = m_action;
    // A null, empty or blank name such as "  " becomes the localized unnamed text, so the header
    // never shows an empty slot.
    if (action == null || action.trim().length() == 0)
      action = ResourceBundle.getBundle(TopConsumersMsg.class.getName(), getMessageLocale()).getString("UNNAMED");
    // The action text is the only argument passed to the SMA_DETAILS pattern.
    return MessageFormat.format(ResourceBundle.getBundle(DBMsg.class.getName(), getMessageLocale()).getString("SMA_DETAILS"),
                                new Object[] { action });
  }

  public Date getDateCollected()
  {
    return m_dateCollected;
  }

  public void initialize() throws AdminObjectException
  {
    refreshStatistics();
  }

  /** Reads the action's aggregated statistics anew; a failure leaves none. */
  public void refreshStatistics()
  {
    // Rows gather in a fresh list that is swapped into m_statistics only after the query, so
    // readers never see a partly filled list.
    List stats = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = getConnection().prepareStatement("SELECT stat_name, value FROM v$serv_mod_act_stats "
                                              + "WHERE aggregation_type = 'SERVICE_MODULE_ACTION' AND service_name = ? "
                                              + "AND module = ? AND action = ? ORDER BY stat_name");
      stmt.setString(1, m_service);
      stmt.setString(2, m_module);
      stmt.setString(3, m_action);
      rs = stmt.executeQuery();
      // Each row is an Object[2] of the name (String) and the value (Long), which
      // StatisticsTable.getDataAt indexes by column.
      while (rs.next())
        stats.add(new Object[] { rs.getString(1), new Long(rs.getLong(2)) });
    }
    catch (SQLException e)
    {
      // Rows read before the failure are dropped, so the table shows no statistics rather than a
      // partial set.
      stats = new ArrayList();
    }
    finally
    {
      // Runs whether or not the query succeeded, closing both the statement and the result set.
      JDBCUtil.close(stmt, rs);
    }
    m_statistics = stats;
    // The time is stamped after a failure too, so it marks the last attempt rather than the last
    // successful read.
    m_dateCollected = new Date();
    // Only an existing table needs its rows swapped; a table created later starts from
    // m_statistics.
    if (m_table != null)
      m_table.setRows(stats);
  }

  /** The statistics table: each statistic's name and value. */
  public TwoDDataSource getStatisticsDataSource()
  {
    // Built once from the current list and then reused; refreshStatistics keeps its rows current.
    if (m_table == null)
      m_table = new StatisticsTable(m_statistics);
    return m_table;
  }

  /** Statistics, a name and a value a row. */
  class StatisticsTable extends AbstractTwoDDataSource
  {
    /**
     * Replaced as a whole by setRows and never modified here.
     */
    private List m_rows;

    StatisticsTable(List rows)
    {
      m_rows = rows;
    }

    void setRows(List rows)
    {
      m_rows = rows;
    }

    public int getColumnCount()
    {
      // Column 0 is the statistic name and column 1 its value, matching the Object[2] rows.
      return 2;
    }

    public int getRowCount()
    {
      return m_rows.size();
    }

    public String[] getColumnNames()
    {
      ResourceBundle rb = ResourceBundle.getBundle(TopConsumersMsg.class.getName(), getMessageLocale());
      return new String[] { rb.getString("STATISTIC"), rb.getString("VALUE") };
    }

    public int getColumnType(int columnIndex)
    {
      return columnIndex;
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
      // rowIndex must be below getRowCount() and columnIndex 0 or 1.
      return ((Object[]) m_rows.get(rowIndex))[columnIndex];
    }

    public int getColumnSortingStatus(int columnIndex)
    {
      return 0;
    }

    public void sort(int columnIndex, boolean ascending)
    {
    }
  }
}
