/*
 * Fills the cluster home bean from the console repository. init stores the request context and the
 * target, and populate calls emd_rac.get_alerts_info and keeps the ref cursor it returns.
 * getAlertData wraps that cursor in an Alerts view, and close releases both the statement and the
 * cursor. Every Alerts view reads the shared m_alerts, so reads must happen between populate and
 * close. SQL errors on the cursor are recorded with setException and turned into false, null, or 0
 * instead of being thrown.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.GetDataException;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The cluster database home's bean of the console repository (the default source): the open
 * alerts of the cluster database and its instances, as the repository's emd_rac.get_alerts_info
 * gives them (target name and type, type label, severity, message, time, metric value and key,
 * metric name, column and key value, metric and column labels, message id and parameters).
 */
public class DBRacHomeReposDB extends DBRacHomeBaseDB
{
  private ServletContext m_context;
  private HttpServletRequest m_request;
  private String m_targetName;
  private String m_targetType;
  /**
   * The statement is kept open after populate because the cursor it returned is read later, and it
   * is closed only in close().
   */
  private OracleCallableStatement m_stmt;
  private ResultSet m_alerts;

  public void init(ServletContext servletContext, HttpServletRequest request, String targetName, String targetType)
  {
    m_context = servletContext;
    m_request = request;
    m_targetName = targetName;
    m_targetType = targetType;
  }

  public boolean populate() throws GetDataException
  {
    try
    {
      ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(m_context, ConnectionService.class.getName());
      // The connection comes from the console connection service for this request; parameters 1
      // and 2 carry the target name and type.
      m_stmt = (OracleCallableStatement) connSrv.getConnection(m_request).prepareCall("begin emd_rac.get_alerts_info(?,?,?); end;");
      m_stmt.setString(1, m_targetName);
      m_stmt.setString(2, m_targetType);
      // Parameter 3 must be registered as a cursor before execute, or getCursor(3) cannot read it.
      m_stmt.registerOutParameter(3, OracleTypes.CURSOR);
      m_stmt.execute();
      m_alerts = m_stmt.getCursor(3);
      return true;
    }
    catch (SQLException e)
    {
      // The error is both recorded on the bean and thrown, so callers that check either one see
      // it.
      setException(e);
      throw new GetDataException(e);
    }
  }

  public DBRacHomeBaseDB.AlertData getAlertData()
  {
    // Returns null until populate succeeds; each call makes a new view over the same cursor, so
    // all views share one position.
    return (m_alerts == null) ? null : new Alerts();
  }

  public void close()
  {
    JDBCUtil.close(m_stmt, m_alerts);
  }

  private class Alerts extends DBRacHomeBaseDB.AlertData
  {
    public boolean next()
    {
      try
      {
        return m_alerts.next();
      }
      catch (SQLException e)
      {
        setException(e);
        // A read failure ends iteration the same way the end of the data does.
        return false;
      }
    }

    /**
     * Column numbers follow the procedure's cursor layout: 1 target name, 2 type, 3 type label, 5
     * message, and 9 to 15 metric name through message parameters; columns 7 and 8 are never read.
     */
    private String get(int column)
    {
      try
      {
        return m_alerts.getString(column);
      }
      catch (SQLException e)
      {
        setException(e);
        return null;
      }
    }

    public int getSeverity()
    {
      try
      {
        // Column 4 holds the severity and is read as an int.
        return m_alerts.getInt(4);
      }
      catch (SQLException e)
      {
        setException(e);
        // On failure this returns 0, and the error stays recorded on the bean.
        return 0;
      }
    }

    public String getTargetName()
    {
      return get(1);
    }

    public String getTargetType()
    {
      return get(2);
    }

    public String getTargetDisplayType()
    {
      return get(3);
    }

    public String getMessage()
    {
      return get(5);
    }

    public Timestamp getTimestamp()
    {
      try
      {
        // Column 6 holds the alert time.
        return m_alerts.getTimestamp(6);
      }
      catch (SQLException e)
      {
        setException(e);
        return null;
      }
    }

    public String getMetricName()
    {
      return get(9);
    }

    public String getMetricCol()
    {
      return get(10);
    }

    public String getKeyVal()
    {
      return get(11);
    }

    public String getMetLabel()
    {
      return get(12);
    }

    public String getColLabel()
    {
      return get(13);
    }

    public String getMessageId()
    {
      return get(14);
    }

    public String getMessageParams()
    {
      return get(15);
    }
  }
}
