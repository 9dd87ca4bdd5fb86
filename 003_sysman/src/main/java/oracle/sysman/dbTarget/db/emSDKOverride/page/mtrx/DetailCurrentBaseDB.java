/*
 * Loads the current state of one metric column for one target and key from the repository and
 * makes it available to page code. A subclass is chosen through the construct and registerClass
 * factory pair, and init stores the request and the identifiers. populate then makes one stored
 * procedure call, and three cursor readers are built over the open statement: MetricInfo,
 * AlertData and CurrentAlertData. The connection, statement and cursors stay open after populate
 * succeeds, so callers iterate the readers with next and must then call close. Subclasses supply
 * point data through getPointData.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Holds the connection, statement and scalar results that its inner readers share. The inner
 * classes are non-static, so each reader reaches the parent's statement and calls the parent's
 * getString, getInt and setException helpers.
 */
public abstract class DetailCurrentBaseDB extends DatabeanBase 
{

  String                m_targetType;
  String                m_targetName;
  ConnectionService     m_connSrv;
  ResultSet             m_result;
  HttpServletRequest      m_request;
  String                m_keyValue;
  String                m_metricName;
  String                m_metricColumn;
  OracleConnection      m_conn = null;

  /**
   * Protected, and left open after populate, so subclasses and the inner readers can pull cursors
   * from it; getStmt exposes it as well.
   */
  protected OracleCallableStatement m_stmt = null;

 
  // Data from GET_CURRENT_METRIC_DETAILS

  int                   m_hasPriv;
  String                m_warningThreshold;
  String                m_criticalThreshold;
  String                m_numThresholdOccur;
  
  /**
   * Cursor from out parameter 11. It is closed by close, or by populate when the call fails.
   */
  ResultSet             m_compKeyInfo = null;
  /**
   * Holds only the composite key from the last row of cursor 11, and stays null when that cursor
   * returns no rows.
   */
  String[]              m_compKey;

  AlertData             m_alertData;
  CurrentAlertData      m_curAlertData;
  PointData             m_pointData;
  MetricInfo            m_metricData;


  //-----------------------------------------------------------------------
  //
  // Static methods to manage database bean and implementation classes
  //
  //-----------------------------------------------------------------------

  private static final Category m_log =
    Category.getInstance(DetailCurrentBaseDB.class);


  /**
   * Hands creation to DatabeanBase, keyed by this class's fully qualified name, which is the same
   * key that registerClass passes.
   */
  public static Object construct( ServletContext servletContext,
				  HttpServletRequest request, 
                                  String targetName, String targetType,
                                  String metricCategory, String metricName,
                                  int duration, int mode
                                  )
  {
    return DatabeanBase.construct(
      "oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DetailCurrentBaseDB",
       servletContext, 
       request, targetName, targetType, metricCategory, metricName,duration,mode);
  }


  /**
   * Registers classPath for sourceType under this base class name, the key that construct also
   * passes.
   */
  public static void registerClass( String sourceType, String classPath )
  {
    DatabeanBase.registerClass(
      "oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DetailCurrentBaseDB", 
      sourceType, classPath );
  }


  /**
   * Must run before populate. It fetches the ConnectionService from the servlet context and keeps
   * the request, because populate gets its connection from that service for that request; the five
   * identifiers become the input binds.
   */
  public void init( final ServletContext        servletContext,
				    final HttpServletRequest     request, 
                    String targetName, String targetType,
                    String metricName, String metricColumn,
                    String keyValue) 
  {

    m_connSrv        = (ConnectionService)
                         ServiceUtil.getService(servletContext,
                             ConnectionService.class.getName());

                                         
    m_request          = request;
    m_targetType     = targetType;
    m_targetName     = targetName;
    m_metricName     = metricName;
    m_metricColumn   = metricColumn;
    m_keyValue       = keyValue;

  }

  //-----------------------------------------------------------------------
  //
  // PUBLIC BEAN METHODS
  //
  //-----------------------------------------------------------------------
 

  public boolean populate() throws GetDataException
  {
    if ( m_log.isDebugEnabled() )
      m_log.debug( "Populating databean from EM REPOS" );

    boolean bSucc = false;
    // Binds 1 to 5 are inputs. Positions 6 to 8 return the warning threshold, critical threshold
    // and occurrence count as text, 9 returns the numeric privilege flag, and 10 to 15 return
    // cursors.
    String query = 
      "begin emd_mntr.get_current_metric_details(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";

    try
    {
      // Kept in a field rather than a local because the readers and close need it to stay open
      // after this method returns.
      m_conn = (OracleConnection)m_connSrv.getConnection(m_request);
      m_stmt = (OracleCallableStatement)m_conn.prepareCall( query );
      m_stmt.clearParameters();
      m_stmt.setString( 1, m_targetName );
      m_stmt.setString( 2, m_targetType );
      m_stmt.setString( 3, m_metricName );
      m_stmt.setString( 4, m_metricColumn );
      m_stmt.setString( 5, m_keyValue );
   
      m_stmt.registerOutParameter( 6, Types.VARCHAR );
      m_stmt.registerOutParameter( 7, Types.VARCHAR );
      m_stmt.registerOutParameter( 8, Types.VARCHAR );
      
      m_stmt.registerOutParameter( 9, Types.NUMERIC );
 
      // Cursor 10 feeds MetricInfo, 11 the composite key, 14 AlertData and 15 CurrentAlertData;
      // cursors 12 and 13 are registered but not read in this class.
      m_stmt.registerOutParameter(10, OracleTypes.CURSOR);
      m_stmt.registerOutParameter(11, OracleTypes.CURSOR);
      m_stmt.registerOutParameter(12, OracleTypes.CURSOR);
      m_stmt.registerOutParameter(13, OracleTypes.CURSOR);
      m_stmt.registerOutParameter(14, OracleTypes.CURSOR);
      m_stmt.registerOutParameter(15, OracleTypes.CURSOR);
      m_stmt.execute();
  

      // Out parameters can be read only after execute. getInt yields 0 when parameter 9 is SQL
      // NULL.
      m_hasPriv              = m_stmt.getInt(   9 );
      m_warningThreshold     = getString(m_stmt, 6 );
      m_criticalThreshold    = getString(m_stmt, 7 );
      m_numThresholdOccur    = getString(m_stmt, 8 );
      m_compKeyInfo          = m_stmt.getCursor(11);

      // Each row overwrites m_compKey, so with three rows only the third row's key survives; a
      // null cursor skips the loop.
      while(m_compKeyInfo != null && m_compKeyInfo.next())
      {
        m_compKey = getCompKey(m_compKeyInfo,0);
      }


      // Each reader takes its cursor from m_stmt in its constructor, so these lines must follow
      // execute. If one throws, bSucc stays false and the finally block releases the statement and
      // connection.
      m_alertData= new AlertData(this);
      m_curAlertData= new CurrentAlertData(this);
      m_metricData= new MetricInfo(this);

      // Set only after every step has succeeded. The method either returns true or throws, so
      // callers never receive false.
      bSucc = true;
    }
    catch( SQLException e )
    {
      setException(e);
      throw( new GetDataException( e ) );
    }
    finally
    {
      // On failure the readers may be missing, so release the cursor, statement and connection here.
      if ( !bSucc )
      {
        JDBCUtil.close(m_compKeyInfo);
        JDBCUtil.close(m_conn, m_stmt);
      }
    }

    return(bSucc);
  }

 

  /**
   * Returns the executed statement, which stays open between a successful populate and close.
   */
  public OracleCallableStatement getStmt() 
  {
    return m_stmt;
  }


 
  /**
   * Value of out parameter 9, or 0 before populate has run.
   */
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

  /**
   * Key from the last row of cursor 11, or null when that cursor had no rows.
   */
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


  /**
   * Left to subclasses; the inner PointData type sets out the contract they return.
   */
  public abstract PointData getPointData() throws GetDataException;


  /**
   * Closes the three readers' cursors first, then cursor 11, and finally the statement and
   * connection that produced them. Call it after the readers are done, since their cursors belong
   * to this statement.
   */
  public void close()  
  {
    m_metricData.close();
    m_alertData.close();
    m_curAlertData.close();
      

    JDBCUtil.close(m_compKeyInfo);
    JDBCUtil.close(m_conn, m_stmt);
  }
    

  /**
   * Contract for subclass point data, where numeric and string values each pair with a timestamp
   * and have their own next method.
   */
  public abstract class PointData 
  {
    public abstract boolean  nextNumeric() throws GetDataException;
   
    public abstract boolean  nextString() throws GetDataException;
  
    public abstract String      getStringValue();
    
    public abstract Timestamp   getStringTimestamp();
   
    public abstract String      getNumericValue();
   
    public abstract Timestamp   getNumericTimestamp();

    public abstract void close();
  }


  /**
   * Forward-only reader over cursor 10. Each successful next copies one row's columns into the
   * fields, and the getters return that row until the next call.
   */
  public class MetricInfo 
  {
    DetailCurrentBaseDB m_parent;
    ResultSet             m_metricInfo;  
    int                   m_stateful;
    String                m_metricLabel;
    String                m_metricLabelNLSid;
    String                m_colLabel;
    String                m_colLabelNLSid;
    String                m_metricCol;
    String                m_metricType;
    int                   m_metricTypeID;
    String                m_keyCol;
    int                   m_keyOrder;
    int                   m_numKeys;

    /**
     * Takes cursor 10 from the parent's statement, so it can only be built after populate has
     * executed the call.
     */
    public MetricInfo(DetailCurrentBaseDB Parent) throws GetDataException
    {
      try
      {
        m_parent = Parent;
        m_metricInfo = m_parent.m_stmt.getCursor(10);
      }
      catch(SQLException ex)
      {
        setException(ex);
        throw( new GetDataException(ex) );
      }
    }

    /**
     * Returns false at the end of the cursor and leaves the previous row's values in place. A
     * SQLException goes to setException and is rethrown wrapped in GetDataException.
     */
    public boolean next() throws GetDataException 
    {

      boolean result = false;
      try
      { 
        result = m_metricInfo.next();

        if(result)
        { 
          m_stateful           =  getInt(m_metricInfo,   "statefull");
          m_metricLabel        = getString(m_metricInfo, "metric_label");
          m_metricLabelNLSid   = getString(m_metricInfo, "metric_label_nlsid");
          m_colLabel           = getString(m_metricInfo, "column_label");
          m_colLabelNLSid      = getString(m_metricInfo, "column_label_nlsid");
          m_metricCol          = getString(m_metricInfo, "metric_column");
          m_metricType         = getString(m_metricInfo, "metric_type_str");
          m_metricTypeID       =  getInt(m_metricInfo,   "metric_type");
          m_keyCol             = getString(m_metricInfo, "key_column");
          m_keyOrder           =  getInt(m_metricInfo,   "key_order");
          m_numKeys            =  getInt(m_metricInfo,   "num_keys");
        }
      }
      catch(SQLException ex)
      {
          setException(ex);
          throw(new GetDataException(ex)) ;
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
     * Closes only this reader's cursor; the parent's close calls it before releasing the
     * statement.
     */
    public void close() 
    {
      JDBCUtil.close(m_metricInfo);
    }

   }
    
  /**
   * Reader over cursor 14, using the same next-then-get pattern as MetricInfo.
   */
  public class AlertData 
  {
    DetailCurrentBaseDB  m_parent;
    ResultSet            m_alertInfo;  
    String               m_sevGuid;
    int                  m_sevCode;
    Timestamp            m_time;
    String               m_userName;
    String               m_msg;
    String               m_msgNLSid;
    String               m_msgParams;
    int                  m_annotCount;
      
    public AlertData(DetailCurrentBaseDB Parent) throws GetDataException
    {
      try
      {
        m_parent = Parent;
        m_alertInfo = m_parent.m_stmt.getCursor(14);
      }
      catch(SQLException ex)
      {
        setException(ex);
        throw( new GetDataException(ex) );
      }

    }


    public boolean next() throws GetDataException
    {
      boolean result = false;

      try 
      { 
        result = m_alertInfo.next();

        if(result)
        { 
          m_sevGuid    = getString(m_alertInfo,    "severity_guid");
          m_sevCode    =  getInt(m_alertInfo,      "severity_code");
          // Unlike the other columns, the timestamp comes from an inherited helper that takes only
          // the cursor and no column name.
          m_time       = getTimestamp(m_alertInfo);
          m_userName   = getString(m_alertInfo,    "user_name");
          m_msg        = getString(m_alertInfo,    "message");
          m_msgNLSid   = getString(m_alertInfo,    "message_nlsid");
          m_msgParams  = getString(m_alertInfo,    "message_params");
          m_annotCount = getInt(m_alertInfo,       "annotation_count");

        }
      }
      catch(SQLException ex)
      {
          setException(ex);
          throw(new GetDataException(ex)) ;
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

    public void close() 
    {
      JDBCUtil.close(m_alertInfo);
    }

  }


  /**
   * Reader over cursor 15, using the same pattern. Before the first successful next, its severity
   * code is 0 and its strings are null.
   */
  public class CurrentAlertData 
  {
    DetailCurrentBaseDB   m_parent;
    ResultSet             m_currentAlertInfo;  
    int                   m_sevCode;
    String                m_actionMsg;
    String                m_actionNLSid;
    String                m_actionMsgParams;
    String                m_advisoryID;
      
    
    public CurrentAlertData(DetailCurrentBaseDB Parent) throws GetDataException
    {
      try
      {
        m_parent = Parent;
        m_currentAlertInfo = m_parent.m_stmt.getCursor(15);
      }
      catch(SQLException ex)
      {
        setException(ex);
        throw( new GetDataException(ex) );
      }
    }


    public boolean next() throws GetDataException  
    {
      boolean result = false;
  
      try 
      { 
        result = m_currentAlertInfo.next();

        if(result)
        { 
          m_sevCode            =  getInt(m_currentAlertInfo,     "severity_code");
          m_actionMsg          = getString(m_currentAlertInfo,   "action_message");
          m_actionNLSid        = getString(m_currentAlertInfo,   "action_nlsid");
          m_actionMsgParams    = getString(m_currentAlertInfo,   "action_message_params");
          m_advisoryID         = getString(m_currentAlertInfo,   "advisory_id");
        }
      }
      catch(SQLException ex)
      {
          setException(ex);
          throw(new GetDataException(ex)) ;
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

    public void close() 
    {
      JDBCUtil.close(m_currentAlertInfo);
    }
 
  }
}
