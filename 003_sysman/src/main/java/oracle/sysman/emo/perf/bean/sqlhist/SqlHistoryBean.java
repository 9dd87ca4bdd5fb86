/*
 * Backs the SQL history page: it holds a ring buffer of recorded statements, taken from an
 * EMConnection or supplied directly, and lazily wraps it in a SqlHistoryDataSource and a
 * SqlHistoryUIDataSource for table display. init must run before the data sources are first
 * requested; otherwise they are built over a null buffer and show no rows. A view choice of
 * real-time, repository or admin is kept alongside and defaults to admin.
 */
package oracle.sysman.emo.perf.bean.sqlhist;

import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdk.RingBuffer;

/**
 * Real time SQL Monitoring generally uses the internal JDBC connections by 
 * EM to do monitoring as opposed to just regular user SQL. This class 
 * facilitates the user interface for seeing input into the EMConnection class's
 * sql monitor buffer which is a circular collection called SqlHistory
 * <p></p>
 *
 */
 
 
public class SqlHistoryBean extends DBMonitoringObject
{
  public SqlHistoryBean()
  { 
  }

  public String getHeader()
  {
    ResourceBundle rb = ResourceBundle.getBundle(DBMsg.class.getName(), getLocale());
    return rb.getString("EM_SQL_HISTORY");
  }
  
  protected RingBuffer m_statements;

  public void init(EMConnection c) throws SQLException
  {
    m_statements = c.getSqlHistory();
  }
  
  public void init(RingBuffer rb)
  {
    m_statements = rb;
  }

  private SqlHistoryDataSource      m_SqlHistoryDataSource = null;
  private SqlHistoryUIDataSource    m_SqlHistoryUIDataSource = null;

  /**
   * The first call builds both data sources with bind variables hidden and the first visible row
   * at 0. Later calls keep them and only point the table data at the current buffer, so a new init
   * is picked up here.
   */
  public SqlHistoryUIDataSource getSqlHistoryUIDataSource()
  {
    if (m_SqlHistoryUIDataSource == null)
    {
      m_SqlHistoryDataSource    = new SqlHistoryDataSource(m_statements);
      m_SqlHistoryDataSource.setLocale(getLocale());
      m_SqlHistoryDataSource.setShowBindVariables(false);
      m_SqlHistoryUIDataSource = new SqlHistoryUIDataSource(m_SqlHistoryDataSource);
      m_SqlHistoryUIDataSource.setIndexOfFirstVisibleRow(0);
      m_SqlHistoryUIDataSource.setContextPath(getContextPath());
      m_SqlHistoryUIDataSource.setTargetName(getTargetName());
      m_SqlHistoryUIDataSource.setTargetType(getTargetType());
    }
    else
    {
      // refresh the statements of the existing data source
      m_SqlHistoryDataSource.setObjects(m_statements);
    }
    return m_SqlHistoryUIDataSource;
  }

  /**
   * Building the UI data source also creates this one, so the bind-variable and save-to-file
   * accessors below work before any UI call.
   */
  public SqlHistoryDataSource getSqlHistoryDataSource()
  {
    if (m_SqlHistoryDataSource == null)
    {
      getSqlHistoryUIDataSource();
    }
    return m_SqlHistoryDataSource;
  }

  public void setShowBindVariables(boolean b)
  {
    getSqlHistoryDataSource().setShowBindVariables(b);
  }

  public boolean getShowBindVariables()
  {
    return getSqlHistoryDataSource().getShowBindVariables();
  }

  public String getSaveToFileBuffer()
  {
    return getSqlHistoryDataSource().getSaveToFileBuffer();
  }

  /**
   * Uses the table data source directly, so it must already exist; the connection's own history is
   * cleared only when a connection is present.
   */
  public void clearSqlHistory()
  {
    m_SqlHistoryDataSource.setObjects(null);
    m_statements = null;
    if (getConnection() != null)
    
    getConnection().clearSqlHistory();
  }

  private final static String RT_MON = "RT_MON";
  private final static String ADMIN  = "ADMIN";
  private final static String REPOS  = "REPOS";
  private String m_viewChoice       = ADMIN;  
  
  /**
   * A null or unknown choice falls back to ADMIN.
   */
  public void setViewChoice(String choice)
  {
    if (RT_MON.equals(choice))
      m_viewChoice = RT_MON;
    else if (REPOS.equals(choice))
      m_viewChoice = REPOS;
    else
      m_viewChoice = ADMIN;
  }
  
  public boolean getRealTimeSelected()
  {
    return (RT_MON.equals(m_viewChoice));
  }

  public boolean getRepositorySelected()
  {
    return (REPOS.equals(m_viewChoice));
  }

  public boolean getRepositoryNotSelected()
  {
    return !getRepositorySelected();
  }

  public String getViewChoice()
  {
    return m_viewChoice;
  }

}
