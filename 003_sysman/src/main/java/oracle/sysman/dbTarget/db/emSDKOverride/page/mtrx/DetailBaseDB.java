/*
 * Loads the detail data for one metric column of one target from the repository and hands it out
 * through getters and three forward-only row readers. init only stores the request parameters and
 * looks up a connection service. populate then opens a connection, runs one stored procedure call,
 * copies its scalar outputs into fields, keeps the last composite-key row, and wraps three
 * returned cursors in MetricInfo, AlertData and CurrentAlertData. The connection, statement and
 * cursors stay open after a successful populate and are shared by the readers, so callers must
 * finish reading before calling close. Subclasses supply the latest value, the latest time and the
 * PointData series.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The inherited helpers getString, getInt, getCompKey and setException are also used by the inner
 * reader classes, and the reader constructors read cursors from m_stmt, so readers can only be
 * built on an instance whose populate call has executed.
 */
abstract public class DetailBaseDB extends DatabeanBase
{
  String m_targetType;
  String m_targetName;
  ConnectionService m_connSrv;
  ResultSet m_result ;
  HttpServletRequest m_request;
  String m_keyValue;
  String m_pageType;
  int m_timePeriod;
  String m_metricName;
  String m_metricColumn;
  /**
   * m_conn and m_stmt are null until populate runs and again after close; this instance owns them
   * and releases them only through close().
   */
  OracleConnection m_conn = null;
  protected OracleCallableStatement m_stmt = null;

  Timestamp m_startDateTime = null;
  Timestamp m_endDateTime = null;

  /**
   * Stays 0 unless the twelve-argument init passes another value.
   */
  int m_mode = 0;
  /**
   * Copied from OUT parameter 12 of the procedure call; 0 until populate succeeds.
   */
  int m_hasPriv ;
  String m_warningThreshold;
  String m_criticalThreshold;
  String m_numThresholdOccur;
  /**
   * Holds the key from the last row of cursor 14 only, because each row overwrites it; it stays
   * null when that cursor is null or empty.
   */
  String [] m_compKey;

  AlertData m_alertData;
  CurrentAlertData m_curAlertData;
  MetricInfo m_metricData;

  ResultSet m_compKeyInfo = null;
  private static final org.apache.log4j.Category m_log =
    org.apache.log4j.Category.getInstance(DetailBaseDB.class);

  /**
   * Passes this class's fully qualified name as the first argument; registerClass below passes the
   * same name, so both strings must change together if the class moves.
   */
  public static Object construct(ServletContext servletContext,
			HttpServletRequest request, String targetName, String targetType,
			String metricCategory, String metricName, int duration, int mode) {
		return construct(
	                "oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DetailBaseDB", servletContext,
		 request, targetName, targetType, metricCategory, metricName, duration, mode); 
	}

	/**
	 * Registers classPath for sourceType using the same class-name argument as construct.
	 */
	public static void registerClass(String sourceType, String classPath) {
		registerClass(
		         "oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DetailBaseDB", sourceType, 
		classPath);
	}
	
  /**
   * Fills mode with 0 and both timestamps with null, then delegates to the full init.
   */
  public void init(ServletContext sc, HttpServletRequest request,
				   String target, String targetType, String metric,
				   String column, String keyValue, int timePeriod, String pageType)
  {
	int mode = 0;
	Timestamp startDateTime = null;
	Timestamp endDateTime = null;
	init(sc, request,target, targetType , metric,column, keyValue, timePeriod, pageType,
 	mode, startDateTime, endDateTime);
  }

  /**
   * Only stores the arguments; nothing is validated and null timestamps are accepted. m_connSrv is
   * set only here, so calling populate without init first fails with a NullPointerException.
   */
  public void init(ServletContext sc, HttpServletRequest request,
				   String target, String targetType, String metric,
				   String column, String keyValue, int timePeriod, String pageType,
				   int mode, Timestamp startdtTime, Timestamp enddtTime)
  {
      if (m_log.isDebugEnabled())
      {
          m_log.debug("inside init of DetailBaseDB emSDKOverride");
		  m_log.debug("mode = "+mode);
      }
	  m_connSrv = (ConnectionService)
                   ServiceUtil.getService(sc,ConnectionService.class.getName());
      m_request = request;
      m_targetType = targetType;
      m_targetName = target;
      m_metricName = metric;
      m_metricColumn = column;
      m_keyValue = keyValue;
      m_pageType = pageType;

      m_mode = mode;
      m_timePeriod = timePeriod;

      m_startDateTime = startdtTime;
      m_endDateTime = enddtTime;

	  if(m_log.isDebugEnabled())
	  {
		  m_log.debug("m_startDateTime : "+m_startDateTime);
		  m_log.debug("m_endDateTime : "+m_endDateTime);
		  m_log.debug("m_mode : "+m_mode);
	  }

  }

  public boolean populate() throws GetDataException
  {
	  if (m_log.isDebugEnabled())
      {
          m_log.debug("Populating databean from EM REPOS");
      }

      boolean bSucc = false;

      // Six IN parameters (target name, target type, metric, column, key value, page type) are
      // followed by twelve OUT parameters at positions 7 to 18; the number of placeholders must
      // match the bindings and registrations below.
      String query = "begin emd_mntr.get_metric_details(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";

      try {
          // The connection is obtained for this request and kept in m_conn so that close() can
          // release it later.
          m_conn = (OracleConnection)m_connSrv.getConnection(m_request);
          m_stmt = (OracleCallableStatement)m_conn.prepareCall(query);
          m_stmt.clearParameters();
          m_stmt.setString(1,m_targetName);
          m_stmt.setString(2,m_targetType);
          m_stmt.setString(3,m_metricName);
          m_stmt.setString(4,m_metricColumn);
          m_stmt.setString(5,m_keyValue);
          m_stmt.setString(6,m_pageType);

          // OUT positions 7, 8, 15 and 16 are registered but not read in this method; because the
          // statement stays open after success, they can still be read through getStmt() or the
          // protected m_stmt.
          m_stmt.registerOutParameter(7, java.sql.Types.VARCHAR);
          m_stmt.registerOutParameter(8, java.sql.Types.DATE);
          m_stmt.registerOutParameter(9, java.sql.Types.VARCHAR);
          m_stmt.registerOutParameter(10, java.sql.Types.VARCHAR);
          m_stmt.registerOutParameter(11, java.sql.Types.VARCHAR);
          m_stmt.registerOutParameter(12, java.sql.Types.NUMERIC);
          m_stmt.registerOutParameter(13, OracleTypes.CURSOR);
          m_stmt.registerOutParameter(14, OracleTypes.CURSOR);
          m_stmt.registerOutParameter(15, OracleTypes.CURSOR);
          m_stmt.registerOutParameter(16, OracleTypes.CURSOR);
          m_stmt.registerOutParameter(17, OracleTypes.CURSOR);
          m_stmt.registerOutParameter(18, OracleTypes.CURSOR);

          m_stmt.execute();

          m_hasPriv = m_stmt.getInt(12);
          m_warningThreshold = getString(m_stmt,9);
          m_criticalThreshold = this.getString(m_stmt,10);
          m_numThresholdOccur = getString(m_stmt,11);

          // getCursor may return null, hence the null check; the loop visits every row but only
          // the last one's key survives in m_compKey.
          m_compKeyInfo = m_stmt.getCursor(14);
          while (m_compKeyInfo != null && m_compKeyInfo.next()) {
              m_compKey = getCompKey(m_compKeyInfo,0);
          }

          // The readers take cursors 17, 18 and 13 from the open statement. Any constructor can
          // throw GetDataException, which skips bSucc = true, so the finally block closes what was
          // built: readers assigned before the failure are closed, while the later ones are still
          // null and skipped.
          m_alertData = new AlertData(this);
          m_curAlertData = new CurrentAlertData(this);
          m_metricData = new MetricInfo(this);

          bSucc = true;
      } catch (SQLException e) {
          // The exception is recorded on the bean before it is rethrown wrapped.
          setException(e);
          throw new GetDataException(e);
      } finally {
          // On success nothing is closed here; the caller now owns the open connection, statement
          // and cursors and must call close() after reading.
          if (!bSucc) {
              close();
          }
      }

      // Every failure path throws, so this only ever returns true.
      return bSucc;
  }
  /**
   * Returns the open statement, or null before populate and after close.
   */
  public OracleCallableStatement getStmt()
  {
	 return m_stmt;
  }

  abstract public String getLatestValue();

  abstract public Timestamp  getLatestTime();

  public int hasPrivilege()
  {
      return m_hasPriv;
  }

  public String getWarningThresholdValue()
  {
      return m_warningThreshold;
  }

  public String getCriticalThresholdValue()
  {
      return m_criticalThreshold;
  }

  public String getNumberOfThresholdOccurences()
  {
      return m_numThresholdOccur;
  }

  public MetricInfo getMetricData()
  {
      return m_metricData;
  }

  public String[] getCompKey()
  {
      return m_compKey;
  }

  public AlertData getAlertData()
  {
      return m_alertData;
  }

  public CurrentAlertData getCurrentAlertData()
  {
      return m_curAlertData;
  }

  public String getMetricName()
  {
      return m_metricName;
  }

  public String getMetricColumn()
  {
      return m_metricColumn;
  }

  public String getKeyValue()
  {
      return m_keyValue;
  }

  public Timestamp getStartDateTime()
  {
    return m_startDateTime;
  }

  public Timestamp getEndDateTime()
  {
    return m_endDateTime;
  }

  public int getMode()
  {
    return m_mode;
  }

  public int getTimePeriod()
  {
      return m_timePeriod;
  }

  /**
   * Reads the fixed column "collection_timestamp" from the row rs is positioned on. AlertData uses
   * it for each alert's time, so any result set passed in must have that column.
   */
  public Timestamp getTimestamp(ResultSet rs) throws GetDataException
  {
      Timestamp result = null;
      try {
          result = rs.getTimestamp("collection_timestamp");
      } catch (SQLException e) {
          setException(e);
          throw new GetDataException(e);
      }
      return result;
  }

  abstract public PointData getPointData() throws GetDataException;

  /**
   * The cursors are closed before the statement and connection they came from. close()
   * skips any reader that populate() did not reach.
   */
  public void close()
  {
    if (m_metricData != null) m_metricData.close();
    if (m_alertData != null) m_alertData.close();
    if (m_curAlertData != null) m_curAlertData.close();


    JDBCUtil.close(m_compKeyInfo);
    JDBCUtil.close(m_conn, m_stmt);
    // Clearing the fields makes getStmt() return null after close.
    m_compKeyInfo = null;
    m_conn = null;
    m_stmt = null;
  }

  /**
   * Declared as an inner class, so subclass implementations returned by getPointData can reach the
   * outer instance's fields, including the open statement; each must release its own resources in
   * close().
   */
  abstract public class PointData
{
    public abstract boolean nextNumeric() throws GetDataException;

    public abstract boolean nextString() throws GetDataException;

    public abstract String getStringValue();

    public abstract Timestamp getStringTimestamp();

    abstract public String getAvgValue();

    abstract public String getMinValue();

    abstract public String getMaxValue();

    abstract public void close();
}

  public class MetricInfo
  {
      /**
       * m_parent is used only to reach the statement. The getString, getInt and setException calls
       * go to the enclosing instance, which is the same object when populate builds the reader.
       */
      DetailBaseDB m_parent;
      ResultSet m_metricInfo;
      int m_stateful;
      String m_metricLabel;
      String m_metricLabelNLSid;
      String m_colLabel;
      String m_colLabelNLSid;
      String m_metricCol;
      String m_metricType;
      int m_metricTypeID;
      String m_keyCol;
      int m_keyOrder;
      int m_numKeys;

      /**
       * Throws a NullPointerException rather than GetDataException if the outer statement is null,
       * as it is before populate or after close.
       */
      public MetricInfo(DetailBaseDB parent) throws GetDataException {
          try {
              m_parent = parent;
              m_metricInfo = (m_parent.m_stmt.getCursor(13));
          } catch (SQLException e) {
              setException(e);
              throw new GetDataException(e);
          }
      }

      /**
       * Advances one row and copies every column into fields. Getters return the last row read:
       * defaults (null or 0) before the first call, and the previous row's values after next()
       * returns false.
       */
      public boolean next() throws GetDataException { // Getter with DB access
          boolean result = false;
          try {
              result = m_metricInfo.next();
              if (result) {
                  // The column name is spelled "statefull"; it must match the name in the cursor
                  // the procedure returns.
                  m_stateful = getInt(m_metricInfo, "statefull");
                  m_metricLabel = getString(m_metricInfo, "metric_label");
                  m_metricLabelNLSid = getString(m_metricInfo, "metric_label_nlsid");
                  m_colLabel = getString(m_metricInfo, "column_label");
                  m_colLabelNLSid = getString(m_metricInfo, "column_label_nlsid");
                  m_metricCol = getString(m_metricInfo, "metric_column");
                  m_metricType = getString(m_metricInfo, "metric_type_str");
                  m_metricTypeID = getInt(m_metricInfo, "metric_type");
                  m_keyCol = getString(m_metricInfo, "key_column");
                  m_keyOrder = getInt(m_metricInfo, "key_order");
                  m_numKeys = getInt(m_metricInfo, "num_keys");
              }
          } catch (SQLException e) {
              setException(e);
              throw new GetDataException(e);
          }
          return result;
      }

      public int getStateful()
      {
          return m_stateful;
      }

      public String getMetricLabel()
      {
          return m_metricLabel;
      }

      public String getMetricLabelNLSid()
      {
          return m_metricLabelNLSid;
      }

      public String getColumnLabel()
      {
          return m_colLabel;
      }

      public String getColumnLabelNLSid()
      {
          return m_colLabelNLSid;
      }

      public String getMetricColumn()
      {
          return m_metricCol;
      }

      public String getMetricType()
      {
          return m_metricType;
      }

      public int getMetricTypeID()
      {
          return m_metricTypeID;
      }

      public String getKeyColumn()
      {
          return m_keyCol;
      }

      public int getKeyOrder()
      {
          return m_keyOrder;
      }

      public int getNumKeys()
      {
          return m_numKeys;
      }

      /**
       * Closes only this cursor; the statement and connection are closed by the outer close().
       */
      public void close()
      {
        JDBCUtil.close(m_metricInfo);
      }
  }

  /**
   * Follows the same forward-only pattern as MetricInfo over cursor 17, with the row time taken
   * through the outer getTimestamp.
   */
  public class AlertData
  {
      DetailBaseDB m_parent;
      ResultSet m_alertInfo;
      String m_sevGuid;
      int m_sevCode;
      Timestamp m_time;
      String m_userName;
      String m_msg;
      String m_msgNLSid;
      String m_msgParams;
      int m_annotCount;

      public AlertData(DetailBaseDB parent) throws GetDataException {
          try {
              m_parent = parent;
              m_alertInfo = (m_parent.m_stmt.getCursor(17));
          } catch (SQLException e) {
              setException(e);
              throw new GetDataException(e);
          }
      }

      /**
       * Each call moves one row forward; values stay from the last row read when no row remains,
       * so callers should check the return value before using the getters.
       */
      public boolean next() throws GetDataException // Getter with DB access
      {
          boolean result = false;
          try {
              result = m_alertInfo.next();
              if (result) {
                  m_sevGuid = getString(m_alertInfo, "severity_guid");
                  m_sevCode = getInt(m_alertInfo, "severity_code");
                  m_time = getTimestamp(m_alertInfo);
                  m_userName = getString(m_alertInfo, "user_name");
                  m_msg = getString(m_alertInfo, "message");
                  m_msgNLSid = getString(m_alertInfo, "message_nlsid");
                  m_msgParams = getString(m_alertInfo, "message_params");
                  m_annotCount = getInt(m_alertInfo, "annotation_count");
              }
          } catch (SQLException e) {
              setException(e);
              throw new GetDataException(e);
          }
          return result;
      }

      public String getSeverityGuid()
      {
          return m_sevGuid;
      }

      public int getSeverityCode()
      {
          return m_sevCode;
      }

      public Timestamp getTimestampValue()
      {
          return m_time;
      }

      public String getUserName()
      {
          return m_userName;
      }

      public String getMessage()
      {
          return m_msg;
      }

      public String getMessageNLSid()
      {
          return m_msgNLSid;
      }

      public String getMessageParams()
      {
          return m_msgParams;
      }

      public int getAnnotCount()
      {
          return m_annotCount;
      }

      /**
       * Closes only the alert cursor; the outer close() calls this before closing the statement.
       */
      public void close()
      {
        JDBCUtil.close(m_alertInfo);
      }
    }

  /**
   * Follows the same pattern over cursor 18, holding the severity code, action message fields and
   * advisory id of each row.
   */
  public class CurrentAlertData
  {
      DetailBaseDB m_parent;
      ResultSet m_currentAlertInfo;
      int m_sevCode;
      String m_actionMsg;
      String m_actionNLSid;
      String m_actionMsgParams;
      String m_advisoryID;

      public CurrentAlertData(DetailBaseDB parent) throws GetDataException {
          try {
              m_parent = parent;
              m_currentAlertInfo = (m_parent.m_stmt.getCursor(18));
          } catch (SQLException e) {
              setException(e);
              throw new GetDataException(e);
          }
      }

      /**
       * Copies the five columns of the next row; on false the fields keep the previous row's
       * values.
       */
      public boolean next() throws GetDataException {
          boolean result = false;
          try {
              result = m_currentAlertInfo.next();
              if (result) {
                  m_sevCode = getInt(m_currentAlertInfo, "severity_code");
                  m_actionMsg = getString(m_currentAlertInfo, "action_message");
                  m_actionNLSid = getString(m_currentAlertInfo,"action_nlsid");
                  m_actionMsgParams = getString(m_currentAlertInfo, "action_message_params");
                  m_advisoryID = getString(m_currentAlertInfo, "advisory_id");
              }
          } catch (SQLException e) {
              setException(e);
              throw new GetDataException(e);
          }
          return result;
      }

      public int getSeverityCode()
      {
          return m_sevCode;
      }

      public String getActionMessage()
      {
          return m_actionMsg;
      }

      public String getActionNLSid()
      {
          return m_actionNLSid;
      }

      public String getActionMessageParams()
      {
          return m_actionMsgParams;
      }

      public String getAdvisoryID()
      {
          return m_advisoryID;
      }

      /**
       * Closes only the current-alert cursor, leaving the shared statement and connection to the
       * outer close().
       */
      public void close()
      {
        JDBCUtil.close(m_currentAlertInfo);
      }
  }
}
