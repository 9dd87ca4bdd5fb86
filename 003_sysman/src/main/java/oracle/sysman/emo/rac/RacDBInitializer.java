/*
 * Fills a RacDB page object for a RAC database home page. Most data comes from the management
 * repository through EMConnection queries and PL/SQL calls; some comes from agent metric history
 * and a live remote agent, and in database-admin-only mode from the instance's own v$ and gv$
 * views. initialize picks, by mode and page number, which loaders run, and each loader writes its
 * results into fields of the shared RacDB. Most loaders catch and log their own exceptions, so one
 * failed query leaves its fields unset without stopping the others. Call order matters: initComps
 * fills m_comps before initASMAlerts reads it, and initRelatedAlerts creates the list that later
 * loaders append to.
 */
package oracle.sysman.emo.rac;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.dbTarget.db.console.databeans.DBRacHomeBaseDB;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.GetDataException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;
import oracle.sysman.eml.ecm.policy.util.PolicyUtil;
import oracle.sysman.eml.jobs.GrpJobDataSource;
import oracle.sysman.eml.jobs.GrpJobUIDataSource;
import oracle.sysman.emo.adm.OurBajaContext;
import oracle.sysman.emo.perf.bean.hdm.HDMResultsInitializer;
import oracle.sysman.emo.perf.bean.hdm.HDMTaskCommonAttributes;
import oracle.sysman.emo.smap.DBInstanceInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RacDBInitializer
{
  /**
   * Every loader in this class logs to this one log4j category, "db.rac".
   */
  private static Category s_log = Category.getInstance("db.rac");
  /**
   * Built once from the JVM default locale and styles; timestampToTime is its only user.
   */
  protected static final DateFormat df = DateFormat.getDateTimeInstance();

  /**
   * Delegates to the four-argument form with page number 1 and component loading turned on, so the
   * full first page is built.
   */
  public static void initialize(RacDB attribute, EMConnection con, boolean incComp)
  {
    initialize(attribute, con, 1, true);
  }

  /**
   * Page 1 builds the whole home page. Pages 2 to 4 load only the overview, and any other page
   * number loads nothing here but the components. Components load whenever incComp is true,
   * whatever the page.
   */
  public static void initialize(RacDB attribute, EMConnection conn, int pagenum, boolean incComp)
  {


    // In admin-only mode nothing comes from the repository: data is read from v$instance,
    // v$parameter and gv$instance, and the method returns before any page-number handling.
    if (RacDB.m_isDBAdminOnly)
    {
      initDBAdminMode(attribute, conn);
      
      // use incComp flag for instance component
      if (incComp)
      	initInsts(attribute, conn);
      return ;
    }

    if (pagenum == 1)
    {
      // Runs first on page 1, so overview fields such as m_targetGuid and the tablespace counts
      // are set before the loaders below read or overwrite them.
      initOverview(attribute, conn);
      initHasLoad(attribute, conn);
      initializeFromAgent(attribute, conn);

      // The dbms job health check runs only for the embedded DB Console deployment.
      if (EMServletUtil.isEmbeddedDBConsoleMode(attribute.getBajaContext().getServletContext()))
      {
        initJobStatus(attribute, conn);
      }
      // Overwrites m_tbspCount and m_tbspSeverity, which initOverview also set, with values from
      // emd_rac.getStorageInfo.
      initStorageInfo(attribute, conn);
      initAlerts(attribute, conn);
      // initRelatedAlerts replaces m_relatedAlerts with a new list, and initListenerAlerts then
      // appends to that same list. Swapping the two calls would throw away the listener alerts.
      initRelatedAlerts(attribute, conn);
      initListenerAlerts(attribute, conn);
      initializeJobActivityTable(attribute, conn);
      initIntrconnectServerity(attribute, conn);
    }
    else if (pagenum == 2 || pagenum == 3 || pagenum == 4)
    {
      initOverview(attribute, conn);
    }

    if (incComp)
    {
      // initComps must run before initASMAlerts, because getASMNames reads the ASM instance name
      // from column 5 of each m_comps row.
      initComps(attribute, conn);
      if (pagenum == 1) {
        initASMAlerts(attribute, conn);
      }
    }
    
  }

 /**
  * Returns the newest last_load_time among the composite target and all of its members. The result
  * is null when the connection is null, when no row matches, or when the query fails.
  */
 public static Timestamp getLatestLoadTime(EMConnection conn, String type, String name)
  {
     PreparedStatement stmt = null;
     ResultSet result = null;
     Timestamp t = null;

     try
     {
       // con can be null, so need to make sure that con is not null,
       // otherwise it'll cause exception in the following code block
       if(conn == null)
           return null;
       // The OR in the join matches a row whether the target is the composite itself or one of its
       // members, so the MAX covers both.
       stmt = conn.prepareCall("select max(last_load_time)"+
                              " from mgmt_targets a, mgmt_target_memberships b"+
                              " where composite_target_type=?"+
                              " and composite_target_name=?"+
                              " and (a.target_guid = b.composite_target_guid"+
                              " or a.target_guid = b.member_target_guid) ");
      stmt.setString(1, type);
      stmt.setString(2, name);
      result = stmt.executeQuery();

      if(result.next())
        t = result.getTimestamp(1);

     }
     catch(Exception e)
     {
       // The failure is logged and t is returned; it can only be null here, because it is assigned
       // after the query succeeds.
       s_log.error(e,e);
       return t;
     }
     finally
     {
      JDBCUtil.close(stmt, result);
     }

     return t;
  }

  /**
   * Loads the header fields of the database target with one call to emd_rac.get_db_overview_info.
   * Init flag 1 makes later calls on the same RacDB return at once, so pages 2 to 4 reuse data
   * that is already loaded.
   */
  public static void initOverview(RacDB attribute, EMConnection conn)
  {
    // Check whether the attribute is initiealized with overview data,
    // if so, return immediately
    if (attribute.initialized(1))
    {
      return ;
    }

    OracleCallableStatement stmt = null;
    Exception ex = null;
    String errMsg = "";
    long startTime = 0;
    long endTime = 0;

    try {
      String query = "";

      startTime = System.currentTimeMillis();
      // Sixteen placeholders: the target name and type go in, and positions 3 to 16 are out
      // parameters read back below.
      query =
       "begin emd_rac.get_db_overview_info(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); end;";

      stmt = (OracleCallableStatement) conn.prepareCall(query);
      s_log.info ("Query: "+query);

      stmt.clearParameters();
      stmt.setString(1, attribute.getTargetName());
      stmt.setString(2, "rac_database");
      stmt.registerOutParameter(3, Types.VARCHAR);
      stmt.registerOutParameter(4, Types.DATE);
      stmt.registerOutParameter(5, Types.INTEGER);
      stmt.registerOutParameter(6, Types.NUMERIC);
      stmt.registerOutParameter(7, Types.VARCHAR);
      stmt.registerOutParameter(8, Types.VARCHAR);
      stmt.registerOutParameter(9, Types.VARCHAR);
      stmt.registerOutParameter(10, Types.VARCHAR);
      stmt.registerOutParameter(11, Types.VARCHAR);
      stmt.registerOutParameter(12, Types.VARCHAR);
      stmt.registerOutParameter(13, Types.NUMERIC);
      stmt.registerOutParameter(14, Types.NUMERIC);
      stmt.registerOutParameter(15, Types.VARCHAR);
      stmt.registerOutParameter(16, Types.VARCHAR); // rdbms target id GUID

      stmt.execute();

      attribute.m_displayType = stmt.getString(3);

	// Embedded console mode stamps the current time. Otherwise the newest repository load time of
	// the cluster and its members is used, and out parameter 4 is the fallback when that lookup
	// yields null.
	if (EMServletUtil.isEmbeddedDBConsoleMode(attribute.getBajaContext().getServletContext()))
	{
		attribute.m_lastUpdatedTime = new Timestamp(System.currentTimeMillis());
	}
	else
	{
       attribute.m_lastUpdatedTime = RacDBInitializer.getLatestLoadTime(conn,
            "rac_database",attribute.getTargetName());

       if ( attribute.m_lastUpdatedTime == null )
       {
         attribute.m_lastUpdatedTime = stmt.getTimestamp(4);
       }
    }

      // These reads take the out parameters by position, so their order must match the order
      // registered above.
      attribute.m_currentStatus = stmt.getShort(5);
      attribute.m_availPct = stmt.getDouble(6);
      attribute.m_oracleHome = stmt.getString(7);
      attribute.m_clusterName = stmt.getString(8);
      attribute.m_dbVersion = stmt.getString(9);
      attribute.m_dbName = stmt.getString(10);
      attribute.m_serviceName = stmt.getString(11);
      attribute.m_tbspSeverity= stmt.getShort(13);
      attribute.m_tbspCount = stmt.getInt(14);
      attribute.m_timezone = stmt.getString(15);
      attribute.m_targetGuid = stmt.getString(16);
    }
    catch (Exception e) {
      ex = e;
      RacTargetUtil.logStackTrace(s_log, "ERROR in RacDBInitializer.initOverview(): "
               + e.toString(), e);
    } finally 
    {
       // The statement is released in finally, whether the call succeeded or failed.
       JDBCUtil.close(conn,stmt);
    }
    // The flag is set even after an exception, so a failed overview is not retried on the next
    // call for the same RacDB.
    attribute.setInitFlag(1);
  }

  /**
   * initialize storage performance cluster wide summary
   */
  private static void initStgPerf(RacDB attribute, EMConnection conn)
  {
    OracleCallableStatement stmt = null;
    Exception ex = null;
    long startTime = 0;
    long endTime = 0;

    try
    {
      String query =    "begin emd_database.getStgPerfValues(?, ?, ? ); end;";

      startTime = System.currentTimeMillis();

      stmt = (OracleCallableStatement) conn.prepareCall(query);

      stmt.clearParameters();
      stmt.setString(1, attribute.m_targetGuid);
      stmt.registerOutParameter(2, Types.NUMERIC);
      stmt.registerOutParameter(3, Types.NUMERIC);

      stmt.execute();

      attribute.m_stgPerfCount    = stmt.getInt(2);
      attribute.m_stgPerfSeverity = stmt.getShort(3);

      endTime = System.currentTimeMillis();
    }
    catch (Exception e)
    {
      ex = e;
      if (s_log.isDebugEnabled()) {
        s_log.debug("RacInstanceInitializer.initStgPerf: failed to initialize: " +  e.getMessage());
      }
    }
    finally
    {
     JDBCUtil.close(conn,stmt);
    }
  }

  /**
   * initialize storage limits and storage performance cluster wide summary
   */
  private static void initStorageInfo(RacDB attribute, EMConnection conn)
  {
    OracleCallableStatement stmt = null;
    Exception ex = null;
    long startTime = 0;
    long endTime = 0;

    try
    {
      String query =    "begin emd_rac.getStorageInfo(?, ?, ?, ?, ?, ? ); end;";

      startTime = System.currentTimeMillis();

      stmt = (OracleCallableStatement) conn.prepareCall(query);

      stmt.clearParameters();
      stmt.setString(1, attribute.getTargetName());
      stmt.setString(2, attribute.getTargetType());
      stmt.registerOutParameter(3, Types.NUMERIC);
      stmt.registerOutParameter(4, Types.NUMERIC);
      stmt.registerOutParameter(5, Types.NUMERIC);
      stmt.registerOutParameter(6, Types.NUMERIC);

      stmt.execute();

      attribute.m_tbspCount       = stmt.getInt(3);
      attribute.m_tbspSeverity    = stmt.getShort(4);
      attribute.m_stgPerfCount    = stmt.getInt(5);
      attribute.m_stgPerfSeverity = stmt.getShort(6);

      endTime = System.currentTimeMillis();
    }
    catch (Exception e)
      {
      ex = e;
      if (s_log.isDebugEnabled()) {
        s_log.debug("RacInstanceInitializer.initStorageInfo: failed to initialize: " +  e.getMessage());
      }
    }
    finally
    {
      JDBCUtil.close(conn,stmt);
    }
  }
  /**
   * Always replaces m_alerts with a new list filled through the databean path; the repository
   * connection is not used here.
   */
  private static void initAlerts(RacDB attribute, EMConnection conn)
  {
    attribute.m_alerts = new ArrayList();
    ServletContext context =  attribute.getBajaContext().getServletContext();
    HttpServletRequest   request   =  attribute.getBajaContext().getServletRequest();
    initDBAlertsList(attribute.m_alerts, attribute.getTargetName(),
      attribute.getTargetType(), context,request);
  }

  /**
   * Gets alerts for the cluster target named by the RacDB through emd_rac.get_alerts_info, into a
   * fresh m_relatedAlerts list.
   */
  private static void initRelatedAlerts(RacDB attribute, EMConnection conn)
  {
    attribute.m_relatedAlerts = new ArrayList();
    HttpServletRequest   request   =  attribute.getBajaContext().getServletRequest();
    initAlertsList(attribute.m_relatedAlerts, attribute.getClusterName(),
      "cluster", conn, request);
  }

  /**
   * Appends listener alerts to m_relatedAlerts through a separate procedure. The list is created
   * only when no earlier loader made it.
   */
  private static void initListenerAlerts(RacDB attribute, EMConnection conn)
  {
    if (attribute.m_relatedAlerts == null)
    {
      attribute.m_relatedAlerts = new ArrayList();
    }

    HttpServletRequest   request   =  attribute.getBajaContext().getServletRequest();
    initAlertsList(attribute.m_relatedAlerts, attribute.getClusterName(),
      "cluster", conn, "begin emd_rac.get_listener_alerts_info(?,?,?); end;",
      request);
  }

  /**
   * Adds current alerts of the ASM instances used by the cluster's instances to m_relatedAlerts,
   * in the same 13-column row layout that initAlertsList builds.
   */
  private static void initASMAlerts(RacDB attribute, EMConnection conn)
  {
    Vector asmNames = getASMNames(attribute);

    // one bind placeholder per ASM target name
    String nameList = "";
    // Builds one bind placeholder per name. For example, three names give "?, ?, ?". With no names
    // the IN list is empty, the database rejects the statement, and the SQLException is logged at
    // debug level.
    if(asmNames.size() > 0) {

       nameList = "?";
       for(int i=1; i<asmNames.size(); i++)
           nameList = nameList + ", ?";
    }
    ArrayList alerts = new ArrayList();
    PreparedStatement sqlStmt = null;
    ResultSet resultSet = null;

    try {
      if(conn == null)
      {
        throw new SQLException("conn is null");
      }
      // MessageFormat turns each doubled single quote into one literal quote, so ''osm_instance''
      // reaches SQL as 'osm_instance' and '' '' as ' '. Only {0}, the placeholder list, is
      // substituted.
      sqlStmt = conn.prepareStatement(MessageFormat.format("select severity_code, message,"+
      " b.collection_timestamp, d.value, d.collection_timestamp, metric_name, metric_column,"+
      " b.key_value, c.metric_label, c.column_label, a.target_name, b.message_nlsid," +
      " b.message_params"+
      " from mgmt_targets a, mgmt_current_severity b, mgmt_metrics c, mgmt_current_metrics d"+
      " where a.target_guid = b.target_guid"+
      " and b.metric_guid = c.metric_guid"+
      " and b.metric_guid = d.metric_guid(+)"+
      " and b.target_guid = d.target_guid(+)"+
      " and b.key_value = d.key_value(+)"+
      " and a.target_name in ({0})"+
      " and a.target_type = ''osm_instance''"+
      " AND c.type_meta_ver = a.type_meta_ver"+
      " AND (c.category_prop_1 = a.category_prop_1 OR"+
      "           c.category_prop_1 = '' '')"+
      "      AND (c.category_prop_2 = a.category_prop_2 OR"+
      "            c.category_prop_2 = '' '')"+
      "      AND (c.category_prop_3 = a.category_prop_3 OR"+
      "            c.category_prop_3 = '' '')"+
      "      AND (c.category_prop_4 = a.category_prop_4 OR"+
      "            c.category_prop_4 = '' '')"+
      "      AND (c.category_prop_5 = a.category_prop_5 OR"+
      "            c.category_prop_5 = '' '')"+
      " ORDER BY 1 desc", new String[] {nameList}));
      // JDBC bind indexes start at 1, so the name at position i goes to placeholder i + 1.
      for(int i=0; i<asmNames.size(); i++)
        sqlStmt.setString(i + 1, (String)asmNames.elementAt(i));
      resultSet = sqlStmt.executeQuery();


      while (resultSet.next())
      {


        // Each result row is handed to DBInstanceInitializer.initializeAlerts together with the
        // local alerts list. The loop below reads that list back as Object arrays by index.
        DBInstanceInitializer.initializeAlerts(resultSet, alerts, "osm_instance",
                                           attribute.getLocale(),
                                           attribute.getBajaContext().getServletRequest());
      }
    } catch (SQLException e) {
      if (s_log.isDebugEnabled()) {
        s_log.debug("Failed to initialize osm alerts: " + e.getMessage());
      }
    }
    finally
    {
      JDBCUtil.close(sqlStmt, resultSet);
    }

    // Reorders each entry into the shared layout: 0 severity, 1 target name, 2 localized type
    // label, 3 metric label, 4 column label, 5 message, 6 alert time, 7 value with two decimals, 8
    // value time, 9 raw type, 10 metric name, 11 metric column, 12 key value.
    for(int i=0; i<alerts.size(); i++)
    {
      Object[] alert = (Object[])alerts.get(i);
      Object[] row = new Object[13];
      row[0] = alert[0];
      row[1] = alert[10];
      String dType=TargetMetricUtil.getLocalizedTargetTypeLabel(attribute.getBajaContext().getServletRequest(),"osm_instance");
      // Falls back to the raw type name when no localized label is found.
      row[2] = (dType==null?"osm_instance":dType);
      row[3] = alert[8];
      row[4] = alert[9];
      row[5] = alert[1];
      row[6] = alert[2];
      // Index 3 of the entry is cast to Float before formatting, so a value of any other type here
      // throws a ClassCastException.
      row[7] = RacTargetUtil.formatDouble(((Float)alert[3]).doubleValue(),2);
      row[8] = alert[4];
      row[9] = "osm_instance";
      row[10] = alert[5];
      row[11] = alert[6];
      row[12] = alert[7];

      if (attribute.m_relatedAlerts == null)
      {
        attribute.m_relatedAlerts = new ArrayList();
      }
      attribute.m_relatedAlerts.add(row);
    }

  }

  /**
   * Collects the ASM instance name from column 5 of each component row. It does so only for 10g R1
   * or later, the same condition under which initComps adds the HDM column at 4 and the OSM name
   * at 5. Empty strings, stored when no ASM target was found, are skipped.
   */
  private static Vector getASMNames(RacDB attribute)
  {
    Vector asms = new Vector();
    if(attribute.getInstanceVersion_gte10iR1())
    {
      for(int i=0; i<attribute.m_comps.size(); i++)
      {
        Object[] row = (Object[])attribute.m_comps.get(i);
        String asm = (String)row[5];
        if(!asm.equals(""))
          asms.addElement(asm);
      }
    }
    return asms;
  }

  /**
   * Uses the default alert procedure, which must accept target, type and an out cursor.
   */
  public static void initAlertsList(ArrayList list, String target, String type, EMConnection conn, HttpServletRequest request)
  {
    initAlertsList(list, target, type, conn, "begin emd_rac.get_alerts_info(?,?,?); end;",request);
  }

  /**
   * Builds alert rows from a DBRacHomeBaseDB databean instead of SQL. Columns 7 and 8 (value and
   * value time) stay null in these rows. A databean that cannot be built or populated raises
   * GetDataException, which is logged, so the list gets no rows from this call.
   */
  public static void initDBAlertsList(ArrayList list, String target, String type,ServletContext context, HttpServletRequest request)
  {
    if (s_log.isDebugEnabled())
    {
      s_log.debug("retrieving alert list using new databeans for RAC");
    }
    ResultSet alertsResult = null;
    Exception ex = null;
    String errMsg = "";
    long startTime = 0;
    long endTime = 0;
    DBRacHomeBaseDB databean = null;
    new ArrayList();
    try
    {

      startTime = System.currentTimeMillis();
      databean        = (DBRacHomeBaseDB)DBRacHomeBaseDB.construct(context, request, "NONE", "NONE", "NONE", "NONE", 32, DatabeanBase.getMode(context));
      if (databean == null) {
                    throw new GetDataException();
          }
      // init must run before populate, and populate must return true before the alert data can be
      // read.
      databean.init(context, request, target, type);

      if (!databean.populate()) {
                    databean.close();
                    throw new GetDataException();
          }

      // assign alerts data
      DBRacHomeBaseDB.AlertData alertData = databean.getAlertData();
                
                
      // A null AlertData adds no rows rather than failing.
      while(alertData!=null && alertData.next()){
          Object row[]= new Object[13];
          row[0] = new Integer(alertData.getSeverity());
          row[1] = alertData.getTargetName();
          row[2] = alertData.getTargetDisplayType();
          row[3] = alertData.getMetLabel();
          row[4] = alertData.getColLabel();
          row[5] = alertData.getMessage();
          row[6] = alertData.getTimestamp();
          row[9]= alertData.getTargetType();
          row[10] = alertData.getMetricName();
          row[11] = alertData.getMetricCol();
          row[12]  =alertData.getKeyVal();
          String messageId = alertData.getMessageId();
          String messageParams = alertData.getMessageParams();
          try{
              // If localization fails, the raw message already in column 5 is kept and the error
              // is logged only at debug level.
              row[5]= TargetMetricUtil.getLocalizedSeverityMessage(request,(String)row[9],(String)row[5],messageId,messageParams);
          }catch(Throwable t){
              if (s_log.isDebugEnabled()) {
                    s_log.debug(t,t);
                }
          }
          list.add(row);
                        
                        
    }
      
  
    }
    catch (GetDataException e)
    {
      ex = e;
      RacTargetUtil.logStackTrace(s_log, "ERROR in RacDBInitializer.initDBAlerts(): "  + e.toString(), e);
      if (s_log.isDebugEnabled())
      {
        s_log.debug(e,e);
      }
    }
    catch (Exception e)
    {
      ex = e;
      RacTargetUtil.logStackTrace(s_log, "ERROR in RacDBInitializer.initDBAlerts(): "  + e.toString(), e);
      if (s_log.isDebugEnabled())
      {
        s_log.debug(e,e);
      }
    }
    finally
    {
      // Closing in finally releases the databean whether rows were read or an exception was
      // thrown.
      if (databean != null)
      {
        databean.close();
      }
    }

    endTime = System.currentTimeMillis();

    s_log.info("No.of milliseconds for executing [RAC GET ALERTS] : "+(endTime-startTime));
  }
  
  /**
   * Runs any procedure of the form (target, type, out cursor) and appends one 13-column row per
   * cursor row to list. The list is never cleared, so calling this more than once accumulates
   * rows. Cursor columns are read by position: 1 name, 2 type, 3 display type, 4 severity, 5
   * message, 6 time, 7 value, 8 value time, 9 metric, 10 column, 11 key, 12 and 13 labels, 14 and
   * 15 message id and parameters.
   */
  public static void initAlertsList(ArrayList list, String target, String type, EMConnection conn, String query,HttpServletRequest request)
  {
    OracleCallableStatement stmt = null;
    ResultSet alertsResult = null;
    Exception ex = null;
    String errMsg = "";
    long startTime = 0;
    long endTime = 0;

    try {

      startTime = System.currentTimeMillis();

      // The query text is passed in whole, so the caller decides which procedure runs; only the
      // three bind positions are fixed.
      stmt = (OracleCallableStatement) conn.prepareCall(query);

      stmt.clearParameters();
      stmt.setString(1, target);
      stmt.setString(2, type);
      stmt.registerOutParameter(3, OracleTypes.CURSOR);

      stmt.execute();

      alertsResult = (ResultSet)stmt.getCursor(3);

      while(alertsResult != null && alertsResult.next())
      {
        Object row[]= new Object[13];
        row[0] = new Integer(alertsResult.getInt(4));
        row[1] = alertsResult.getString(1);
        row[2] = alertsResult.getString(3);
        row[3] = alertsResult.getString(12);
        row[4] = alertsResult.getString(13);
        row[5] = alertsResult.getString(5);
        row[6] = alertsResult.getTimestamp(6);
        // Float column 7 is rounded to two decimals for display, the same formatting initASMAlerts
        // uses.
        row[7] = RacTargetUtil.formatDouble(alertsResult.getFloat(7),2);
        row[8] = alertsResult.getString(8);
        row[9]= alertsResult.getString(2);
        row[10] = alertsResult.getString(9);
        row[11] = alertsResult.getString(10);
        row[12]  =alertsResult.getString(11);
        String messageId = alertsResult.getString(14);
        String messageParams = alertsResult.getString(15);
        try
        {
          // A localized message replaces column 5 only when the lookup succeeds; otherwise the raw
          // message stays and the error is logged.
          row[5]= TargetMetricUtil.getLocalizedSeverityMessage(request,(String)row[9],(String)row[5],messageId, messageParams);
        }
        catch (Throwable t)
        {
          s_log.error(t,t);
        }
        list.add(row);
      }

      endTime = System.currentTimeMillis();
    }
    catch (Exception e) 
    {
      ex = e;
      RacTargetUtil.logStackTrace(s_log, "ERROR in RacDBInitializer.initRelatedAlerts(): "  + e.toString(), e);
    }
    finally
    {
      JDBCUtil.close(alertsResult);
      JDBCUtil.close(stmt);
    }
    s_log.info("No.of milliseconds for executing " + query + " : "+
                       (endTime - startTime));
  }

  /**
   * Reads the SID property of an oracle_database target. Returns null when the property is missing
   * or the query fails, including a null connection, whose exception the catch absorbs.
   */
  private static String getSIDProperty(String targetName, EMConnection conn)
  {
     PreparedStatement stmt = null;
     ResultSet resultSet = null;
     String sid = null;

     try
     {
       stmt = conn.prepareStatement("SELECT property_value"+
                                    " FROM mgmt_targets t,"+
                                    " mgmt_target_properties p"+
                                    " WHERE t.target_guid = p.target_guid"+
                                    " AND target_type = 'oracle_database'"+
                                    " AND target_name = ?"+
                                    " AND property_name = 'SID'") ;
       stmt.setString(1, targetName) ;

       resultSet = stmt.executeQuery();

       if(resultSet.next())
         sid = resultSet.getString(1);
     }
     catch(Exception e)
     {
       s_log.error(e,e);
       sid = null;
       return sid;
     }
     finally
     {
       JDBCUtil.close(stmt, resultSet);
     }

     return sid;
  }

  /**
   * Rebuilds m_comps and m_compCols for the cluster's instances and sets the up/total counts. In
   * embedded console mode the status column is recomputed from live gv$instance rows; otherwise
   * the repository status count from initComps is used.
   */
  private static void initComps(RacDB attribute, EMConnection conn)
  {
    attribute.m_comps = new ArrayList();
    attribute.m_compCols = new Vector();
    Vector instStatusList = new Vector();
    
    // The 10g R1 flag is passed as both initHDM and initOSM, which fixes where getASMNames finds
    // the OSM name. instStatusList receives one status per row, in the same order as m_comps.
    int count = RacDBInitializer.initComps(attribute.m_comps,
            attribute.getTargetName(), attribute.getTargetType(),
            attribute.getLocale(), attribute.m_compCols, conn,
            attribute.getInstanceVersion_gte10iR1(),attribute.getBajaContext(), instStatusList, attribute.getInstanceVersion_gte10iR1());

    if (EMServletUtil.isEmbeddedDBConsoleMode(attribute.getBajaContext().getServletContext()))
    { 
	  PreparedStatement stmt = null;
	  ResultSet resultSet = null;
      Vector upInstanceNames = new Vector();
        
       try
		{
		  // gv$instance returns one row per running instance across the cluster, so its row count
		  // is the number of instances that are up.
		  stmt = conn.prepareStatement("SELECT instance_name FROM gv$instance");
		  resultSet = stmt.executeQuery();
		  
		  attribute.m_upInstCount = 0;
			
			String upInstanceName;
			while(resultSet.next())
			{
              upInstanceName = resultSet.getString(1);
              upInstanceNames.addElement(upInstanceName);
              attribute.m_upInstCount++;
			}
			
			attribute.m_totalInstCount = RacTargetUtil.getTotalInsts(conn);
			// For example, two running instances out of three configured gives "2/3".
			attribute.m_upInsts = String.valueOf(attribute.m_upInstCount)+"/"+String.valueOf(attribute.m_totalInstCount);
		}
		catch(Exception e)
		{
		   s_log.error(e,e);
		   // On failure the display string is cleared, but the status recomputation below still
		   // runs, against whatever names were collected.
		   attribute.m_upInsts = null;
		}
		finally
		{
		   JDBCUtil.close(stmt, resultSet);
		}
       // Rows whose repository status is 5 are left as they are. For the others, the instance SID
       // is looked up and matched against the running names as stored, upper-cased or lower-cased:
       // a match sets status 1 and no match sets 0. A missing SID leaves the repository status in
       // place.
       for (int i = 0; i < attribute.m_comps.size(); i++)
       {
          int instStatus = ((Integer)instStatusList.elementAt(i)).intValue();
          if (5 != instStatus)
          {
            Object[] aRow = (Object[])attribute.m_comps.get(i);
            String instTgtName = (String)aRow[0];
            String instName = getSIDProperty(instTgtName, conn);
            if (instName != null)
            {
              if (upInstanceNames.indexOf(instName) >= 0 || upInstanceNames.indexOf(instName.toUpperCase()) >= 0 || upInstanceNames.indexOf(instName.toLowerCase()) >= 0)
              {
                aRow[1] = new Integer(1); 
              }
              else
              {
                aRow[1] = new Integer(0);
              }
            }
          }
       }
    }
    else
    {
       // Here count is the number of members with repository status 1; for example, 2 of 3 gives
       // "2/3".
       attribute.m_upInsts = (new Integer(count)).toString() + "/" +  attribute.m_comps.size();
       attribute.m_upInstCount = count;
       attribute.m_totalInstCount = attribute.m_comps.size();
    }
  }

  /**
   * Convenience overload: no HDM column, no servlet context, no status list, no OSM column.
   */
  public static int initComps(ArrayList comps, String target, String type, Locale locale, Vector compCols, EMConnection conn)
  {
    return initComps(comps,target,type,locale,compCols,conn,false,null);
  }
  
  /**
   * As above, but the caller chooses whether an HDM column is added.
   */
  public static int initComps(ArrayList comps, String target, String type, Locale locale, Vector compCols, EMConnection conn, boolean initHDM )
  {
    return initComps(comps,target,type,locale,compCols,conn,initHDM,null);
  }
  
  /**
   * Passes no status list and leaves the OSM column off.
   */
  public static int initComps(ArrayList comps, String target, String type, Locale locale, Vector compCols, EMConnection conn, boolean initHDM, OurBajaContext context )
  {
    return initComps(comps, target, type, locale, compCols, conn, initHDM, context, null, false);
  }

   /**
     * Add osm instance name for related metrics
     */
  public static int initComps(ArrayList comps, String target, String type, Locale locale, Vector compCols, EMConnection conn, boolean initHDM, OurBajaContext context, Vector instStatusList, boolean initOSM)
  {
    OracleCallableStatement stmt = null;
    ResultSet resultSet = null;
    ResultSet summaryColsResult = null;
    ResultSet summaryValsResult = null;
    ResultSet summarySevsResult = null;
    Vector newColNames = new Vector();
    Hashtable nlsShortNames = new Hashtable();
    Hashtable colMapping = new Hashtable();
    Hashtable metricValues = new Hashtable();
    Hashtable metricSevs = new Hashtable();
    Exception ex = null;
    long startTime = 0;
    long endTime = 0;
    int count = 0;

    try
    {

      String query  = "";
	  
      startTime = System.currentTimeMillis();
      query  = "begin emd_mntr_host.getTypedGroupMembersInfo(?,?,?,?,?,?,?,?); end;";

      stmt = (OracleCallableStatement) conn.prepareCall(query);

      stmt.clearParameters();

      //The following parameter is used for RAC to retrieve member info for the RAC cluster group
      stmt.setString(1, target);
      stmt.setString(2, type);
      // Both the third argument and the member type used for label lookup come from
      // RacTargetUtil.getCompType for the composite type.
      stmt.setString(3, RacTargetUtil.getCompType(type));

      stmt.registerOutParameter(4, Types.VARCHAR);
      stmt.registerOutParameter(5, OracleTypes.CURSOR);
      stmt.registerOutParameter(6, OracleTypes.CURSOR);
      stmt.registerOutParameter(7, OracleTypes.CURSOR);
      stmt.registerOutParameter(8, OracleTypes.CURSOR);
      

      stmt.execute();

      stmt.getString(4);

      /* get the IDs and names headers */
      summaryColsResult = (ResultSet)stmt.getCursor(5);

      String memberType = RacTargetUtil.getCompType(type);
      
      // The servlet request and context come from the Baja context, so the context must not be
      // null.
      HttpServletRequest   request   =  context.getServletRequest();
      ServletContext         servletContext = context.getServletContext();
      
      while(summaryColsResult.next())
      {
        String metName = summaryColsResult.getString(1);
        String metCol = summaryColsResult.getString(2);
        String metShortName = summaryColsResult.getString(3);
        String metShortNameNLSId = summaryColsResult.getString(4);
        // Unless the databean mode is 2, columns that DatabeanBase.qualify reports for "AWR" are
        // left out of both the headers and the values.
        if(!(DatabeanBase.getMode(servletContext) == 2) && DatabeanBase.qualify("AWR", metName, metCol, 2, DatabeanBase.getMode(servletContext), false))
                  continue;    

        String nlsShortName = metShortName;
        if(metShortNameNLSId != null)
        {
          nlsShortName = TargetMetricUtil.getLocalizedLabel(request,
          memberType,
          metShortName, metShortNameNLSId);
        }
        newColNames.addElement(metShortName);
        // Maps the short name to "metric|column"; the loop below splits it at the first '|' back
        // into the metric and column names.
        colMapping.put(metShortName, metName + "|" + metCol);
        nlsShortNames.put (metShortName, nlsShortName);
      }

      summaryValsResult = (ResultSet)stmt.getCursor(6);
      while(summaryValsResult.next())
      {
        String tgtGUID = summaryValsResult.getString(1);
        String metShortName = summaryValsResult.getString(2);
        String curValue = summaryValsResult.getString(4);
        if(curValue != null)
        {
          // Values are keyed by "targetGUID|shortName". Null values are not stored, so those cells
          // later become empty strings.
          metricValues.put(tgtGUID + "|" + metShortName, curValue);
        }

      }

      summarySevsResult = (ResultSet)stmt.getCursor(7);
      while(summarySevsResult.next())
      {
        String tgtGUID = summarySevsResult.getString(1);
        String metShortName = summarySevsResult.getString(2);
        int curSev = summarySevsResult.getInt(4);
        // Severities use the same composite key as the values, so both tables can be read with one
        // key.
        metricSevs.put(tgtGUID + "|" + metShortName, new Integer(curSev));

      }
      resultSet = (ResultSet)stmt.getCursor(8);
      while(resultSet != null && resultSet.next())
      {


          String targetName = "";
          String targetType = "";
          String targetGUID = "";
          String typeDisplayName="";
          int targetAvail = 0;
          // Placeholder defaults; every one is overwritten from the member cursor before it is
          // used.
          int targetStatus = 6;
          int warningAlert = 0;
          int criticalAlert = 0;
          Vector rowVec = new Vector();

          targetName = resultSet.getString(1);
          rowVec.addElement(targetName);

          targetType = resultSet.getString(2);
          targetGUID = resultSet.getString(3);
          typeDisplayName = resultSet.getString(4);
          targetStatus = resultSet.getInt(5);
          // Only status 1 counts toward the returned up count.
          if (targetStatus == 1)
          {
            count++;
          }
          rowVec.addElement(new Integer(targetStatus));

          warningAlert = resultSet.getInt(6);
          criticalAlert = resultSet.getInt(7);
          // Warning and critical counts are kept as one string, for example "2|1".
          rowVec.addElement(warningAlert + "|" + criticalAlert);

          // add policy summary
          String ruleCount = PolicyUtil.getRollupViolationCount(conn, targetName, targetType );

          // A null rollup count is shown as "0".
          if (ruleCount != null)
          {
            rowVec.addElement(ruleCount);
          }
          else
          {
            rowVec.addElement("0");
          }
          
          if(initHDM)
            {
            	HDMTaskCommonAttributes hdmAttr = new HDMTaskCommonAttributes();
  			    HDMResultsInitializer.initializeHDMTaskInfoFromRepository(hdmAttr, targetGUID, conn);
          		rowVec.addElement(hdmAttr);
            }

            if (initOSM)
            {
              // A missing ASM target becomes "", which getASMNames later skips.
              String osmName = RacDBInitializer.getOsmTargetName(targetName, conn);
              if (osmName == null)
              {
                osmName = "";
              }
              rowVec.addElement(osmName);
            }

          int cSize = newColNames.size();
          // Metric cells follow the column order of the first cursor, so every row has the same
          // trailing layout as compCols.
          for (int j = 0; j < cSize; j++)
          {
            String newCol = (String) newColNames.elementAt(j);
            String nlsCol = (String) nlsShortNames.get(newCol);
            String newColLabel = (String) colMapping.get(newCol);
            String newTgtKey = targetGUID + "|" + newCol;
            String nMetric = newColLabel.substring(0, newColLabel.indexOf("|"));
            String nMC = newColLabel.substring(newColLabel.indexOf("|") + 1, newColLabel.length());
            String newVal = (String) metricValues.get(newTgtKey);
            Integer newSev = (Integer) metricSevs.get(newTgtKey);

            // Headers are recorded only while comps is still empty, which means once, for the
            // first member. Each header is "localized label|metric|column".
            if (comps.size() == 0)
            {
              compCols.addElement(nlsCol + "|" +  nMetric + "|" + nMC);
            }

            if (newVal == null)
            {
              newVal = "";
            }

            if (newSev != null)
            {
              // A severity is appended after a '|': value "12.5" with severity 20 becomes
              // "12.5|20", and no value with severity 20 becomes "|20".
              newVal = newVal + "|" + newSev.toString();
            }
            rowVec.addElement(newVal);
          }

          //add the row in comps
          Object[] row = new Object[rowVec.size()];
          for (int i = 0; i < rowVec.size(); i++)
          {
            row[i] = rowVec.elementAt(i);
          }
          comps.add(row);
          
          // The status is appended right after its row, which keeps the list index-aligned with
          // comps for the live status check in initComps(RacDB).
          if ( instStatusList != null)
          	instStatusList.addElement(new Integer(targetStatus));

      }

      endTime = System.currentTimeMillis();

      if(s_log.isDebugEnabled())
      {
        s_log.debug("No.of milliseconds for building RAC instance table: "+
                         (endTime-startTime));
      }

    }
    catch (Exception e)
    {
      ex = e;
      s_log.error(e,e);
      if(s_log.isDebugEnabled())
      {
        s_log.debug("RacInstanceInitializer.initComps: failed to initialize: " +  e.getMessage());
      }
    }
    finally
    {
      JDBCUtil.close(summaryColsResult); 
      JDBCUtil.close(summaryValsResult); 
      JDBCUtil.close(summarySevsResult); 
      JDBCUtil.close(resultSet); 
      JDBCUtil.close(conn,stmt);
    }
    return count;
  }

  /**
     * Gets OSM Target Name
     */
    private static String getOsmTargetName(String dbTargetName, EMConnection con){
        PreparedStatement stmt = null;
        ResultSet result = null;
        String osmTargetName = null;
        try{
            if (con == null){
                throw new SQLException();
            }

            stmt = con.prepareCall(
     "select target_name from mgmt_targets t, mgmt_target_properties p where t.target_type    = 'osm_instance' and p.property_name  = 'SID' and t.target_guid    = p.target_guid and upper(p.property_value) = (select upper(property_value) from mgmt$target_properties where property_name = 'OSMInstance' and target_name = ? and target_type = 'oracle_database' and property_value != ' ') and t.host_name = (select host_name from mgmt_targets where target_name = ? and target_type = 'oracle_database')");
            stmt.setString(1, dbTargetName);
            stmt.setString(2, dbTargetName);

            result = stmt.executeQuery();

            if(result.next())
                osmTargetName = result.getString(1);

        } catch(SQLException e) {
            s_log.error(e,e);
            return osmTargetName;
        }finally{
            JDBCUtil.close(stmt, result);
        }
       return osmTargetName;
    }


  /**
   * set up of the group job activity table
   */
  private static void initializeJobActivityTable (RacDB attribute, EMConnection con)
  {
	GrpJobDataSource jobDS = new GrpJobDataSource();
	jobDS.initialize((ServletContext)attribute.getBajaContext().getService(servletContextClass == null ? (servletContextClass = classForName("javax.servlet.ServletContext")) : servletContextClass, null), attribute.getBajaContext().getServletRequest(), attribute.getTargetName(), attribute.getTargetType());
	attribute.m_jobTable = new GrpJobUIDataSource(jobDS);
  }

  /**
   * initial set up of DB Admin mode
   */
  private static void initDBAdminMode(RacDB attr, EMConnection con)
  {
    PreparedStatement stmt = null;
    ResultSet result = null;

    if (con == null)
    {
      return;
    }

    String sql = "";
    try
    {

      sql = "select status,startup_time,instance_name,version, host_name from v$instance";
      stmt = con.prepareStatement(sql);

      result = stmt.executeQuery();
      // If several rows come back, the last one wins.
      while (result.next())
      {
        attr.m_instanceName = result.getString(3);
        attr.m_dbVersion = result.getString(4);
        attr.m_host = result.getString(5);
      }

      // Closed here so the same variables can hold the second statement; the finally close at the
      // end covers the failure path.
      JDBCUtil.close(stmt,result);

      sql = "select name, value from v$parameter where name='db_name' or name='db_domain'";
      stmt = con.prepareStatement(sql);

      result = stmt.executeQuery();
      String dbDomain = "";
      while (result.next())
      {
        if (result.getString(1).equals("db_name"))
        {
          attr.m_dbName = result.getString(2);
        }
        else
        {
          // A null db_domain is treated as empty.
          dbDomain = result.getString(2) == null ? "" : result.getString(2);
        }
      }

      // The domain is appended only when the name does not already end with it. "orcl" with domain
      // "example.com" becomes "orcl.example.com". An empty domain matches endsWith, so no stray
      // dot is added.
      if (!attr.m_dbName.endsWith(dbDomain))
      {
        attr.m_dbName = attr.m_dbName+"."+dbDomain;
      }

      JDBCUtil.close(stmt,result);
    }
    catch (SQLException e)
    {
      RacTargetUtil.logStackTrace(s_log, "ERROR in RacDBInitializer.initDBAMode(): "  + e.toString(), e);
    }
    finally
    {
      attr.m_lastUpdatedTime = new Timestamp(System.currentTimeMillis());
      JDBCUtil.close(stmt,result);
    }
  }

  /**
   * initial set up for DB Admin usecase:
   * get instance names and status
   */
  private static void initInsts(RacDB attr, EMConnection con)
  {
    attr.m_insts = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet result = null;

    if (con == null)
    {
      return;
    }

    String sql = "";
    try
    {

      sql = "select instance_name, status, host_name, startup_time from gv$instance";
      stmt = con.prepareStatement(sql);
      result = stmt.executeQuery();

      attr.m_dbStatus = "";
      attr.m_startupTime = "";
      Timestamp startTime = null;
      while (result.next())
      {
        Object row[]= new Object[4];
        row[0] = result.getString(1);
        row[1] = result.getString(2);
        if (row[1].equals("OPEN"))
        {
          attr.m_dbStatus = (String)row[1];
        }
        row[2] = result.getString(3);
        Timestamp instStartTime = result.getTimestamp(4);
        row[3] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(instStartTime);
        // Keeps the earliest start: the first row seeds it, and any later row that started before
        // it replaces it.
        if (startTime == null)
        {
          startTime = instStartTime;
        }
        else if (instStartTime.before(startTime))
        {
          startTime = instStartTime;
        }

        attr.m_insts.add(row);
      }

      attr.m_startupTime = DateFormat.getDateTimeInstance (
                         DateFormat.LONG, DateFormat.LONG).format (startTime);
      JDBCUtil.close(stmt,result);
    }
    catch (SQLException e)
    {
      RacTargetUtil.logStackTrace(s_log, "ERROR in RacDBInitializer.initInsts(): "  + e.toString(), e);
    }
    finally
    {
      JDBCUtil.close(stmt,result);
    }
  }

  /**
   * Rounds to two decimals. For example, 3.14159 times 100 is 314.159, which rounds to 314, and
   * 314 / 100.0 gives 3.14.
   */
  private static double convertTo2DecimalPoints(double value)
  {
    return (double) (Math.round((double)(value*100))/100.0);
  }

  /**
   * Reads the newest RAC_HOMETAB sample from agent metric history and copies its CPU, wait and
   * load values into the RacDB. Only the first result and its first value row are used; any
   * exception leaves the fields as they were.
   */
  private static void initializeFromAgent(RacDB attribute, EMConnection con)
  {
    String targetName = attribute.getTargetName();
    String targetType = attribute.getTargetType();

    // get agent side datas
    MetricResult result = null;
    EMConnection RTConnection = null;
    Vector v = null;
    try
    {
        v = DBUtil.getMetricHistory(attribute.getServletRequest(),targetName, targetType, "RAC_HOMETAB");

        if (v != null && v.size() > 0) {
            result = (MetricResult) v.elementAt( 0 );
            if (result != null) {
                ValueRow row = (ValueRow) result.getValueRows().elementAt(0);
                float cpuVal = row.getNumValue("user_cpu_time_cnt");
                attribute.m_userCpuTime = convertTo2DecimalPoints(cpuVal);

                float userio = row.getNumValue("userio_wait_cnt");
                attribute.m_userioWait = convertTo2DecimalPoints(userio);

                float other = row.getNumValue("other_wait_cnt");
                attribute.m_otherWait = convertTo2DecimalPoints(other);

                attribute.m_cpuUsagePct = row.getNumValue("host_cpu_usage_pct");
                attribute.m_actInstCPU = row.getNumValue("avg_user_cpu_time_pct");
                attribute.m_runQueue = row.getNumValue("load_average");
                attribute.m_maxCpu = (int) row.getNumValue("max_cpu_cnt");
                attribute.m_errorMsg = row.getValue("error_msg");
            }
        }
    }
    catch (Exception e)
    {
      s_log.error(e, e);
    }

    // The active session count is derived only while it is still negative, and only if at least
    // one of the three parts is non-negative. Negative parts are skipped: CPU 1.25, I/O 0.5 and
    // other -1 give 1.75.
    if (attribute.m_activeSessCount < 0.0 &&
        (attribute.m_userCpuTime >=0.0 || attribute.m_userioWait >= 0.0 || attribute.m_otherWait >= 0.0))
    {
      double activeSessCount = 0.0;

      if (attribute.m_userCpuTime >=0.0)
      {
        activeSessCount += attribute.m_userCpuTime;
      }
      if (attribute.m_userioWait >= 0.0)
      {
        activeSessCount += attribute.m_userioWait;
      }
      if (attribute.m_otherWait >= 0.0)
      {
        activeSessCount += attribute.m_otherWait;
      }

      attribute.m_activeSessCount = convertTo2DecimalPoints(activeSessCount);
    }
  }

  /**
   * Decides once whether the cluster's host reports CPU load, by asking the live agent for the
   * host Load metric. TRUE means a cpuLoad_1min or cpuLoad column is present. Any missing piece or
   * exception leaves m_hasLoad null, so the check runs again on the next call.
   */
  private static void initHasLoad(RacDB attribute, EMConnection conn)
  {
    if (attribute.m_hasLoad == null)
    {
      if (conn == null)
      {
        return;
      }

      try
      {
        Hashtable hostNemd = null;
        String hostName = null;
        String emd = ClusterUtil.getEMD(conn, attribute.getTargetName(), attribute.getTargetType());
        hostNemd = RacTargetUtil.locateRacEMDNHosts(conn, attribute.getTargetName(), attribute.getTargetType());
        // The agent URL must also be a key in the agent-to-host map; its value is the host name to
        // query.
        if (emd != null && hostNemd.get(emd) != null)
        {
          hostName = (String)hostNemd.get(emd);
          EMDClient emdClient = EMDClient.createRemoteEMDClient(emd);
          if (hostName != null && emdClient != null)
          {
            MetricQuery query = new MetricQuery("host", hostName, "Load");
            MetricResult r = emdClient.getMetric(query,true);
            if (r != null)
            {
              if (r.findColPos("cpuLoad_1min") > -1 ||  r.findColPos("cpuLoad") > -1)
              {
                attribute.m_hasLoad = Boolean.TRUE;
              }
              else
              {
                attribute.m_hasLoad = Boolean.FALSE;
              }
            }
          }
        }
      }
      catch (NoSuchTargetException e)
      {
        if (s_log.isEnabledFor(Priority.DEBUG))
        {
          s_log.debug(e, e);
        }
      }
      catch (NoSuchMetricException e)
      {
        if (s_log.isEnabledFor(Priority.DEBUG))
        {
          s_log.debug(e, e);
        }
      }
      catch (MetricGetException e)
      {
        if (s_log.isEnabledFor(Priority.DEBUG))
        {
          s_log.debug(e, e);
        }
      }
      catch (Exception e)
      {
        if (s_log.isEnabledFor(Priority.DEBUG))
        {
          s_log.debug(e, e);
        }
      }
    }
  }

  /**
   * Timestamp.valueOf accepts only the JDBC escape form "yyyy-mm-dd hh:mm:ss[.fffffffff]". Any
   * other text throws IllegalArgumentException to the caller.
   */
  public final static String timestampToTime(String timestamp)
      throws IllegalArgumentException
  {
      Timestamp ts = Timestamp.valueOf(timestamp);
      return  df.format(ts);
  }

  /**
   * For 10g R2 and later, finds the highest current severity and the number of alerts at severity
   * 20 or above on the two interconnect metrics, across the cluster's member targets.
   */
  private static void initIntrconnectServerity(RacDB attribute, EMConnection conn) {
      if(!attribute.getInstanceVersion_gte10gR2())
        return;
      PreparedStatement stmt = null;
      ResultSet result = null;
      try
      {
        if(conn == null)
        {
          throw new SQLException();
        }
        stmt = conn.prepareCall("SELECT  MAX(NVL(sev.severity_code,0))"+
        " severity_code, count (*)"+
        " FROM mgmt_metric_thresholds thr,"+
        " mgmt_current_severity sev,"+
        " ( select metric_guid from mgmt_metrics where (metric_name, metric_column) in"+
        " ( ('ha_rac_intrconn_traffic', 'interconnect_rate'), ('ha_rac_intrconn_type', 'if_type')"+
        " ) ) t1"+
        " where thr.target_guid = sev.target_guid"+
        " AND thr.metric_guid = sev.metric_guid"+
        " AND thr.metric_guid = t1.metric_guid"+
        " AND thr.target_guid in ("+
        " select member_target_guid from mgmt_target_memberships where composite_target_type = ?"+
        " and composite_target_name = ? )"+
        " AND sev.severity_code >= 20");
        // Placeholder 1 is the composite type and placeholder 2 the name; setting them out of
        // order still binds each to its correct position.
        stmt.setString(2, attribute.getTargetName());
        stmt.setString(1, attribute.getTargetType());
        result = stmt.executeQuery();
        // The aggregate without GROUP BY returns exactly one row. With no matching alerts, MAX is
        // NULL, getShort returns 0, and the count is 0.
        if(result != null && result.next())
        {
          attribute.m_intrconnSeverity = result.getShort(1);
          attribute.m_intrconnAlerts = result.getInt(2);
        }
      }
      catch(SQLException e)
      {
          s_log.error("Failed to initialize rac interconnect: " + e.getMessage());
      }
      finally
      {
         JDBCUtil.close(stmt, result);
      }
  }

  /**
   * Sets m_dbmsJobStatusReady to true only when job queue processes are enabled and the
   * EMD_MAINTENANCE job is not broken. A null connection leaves it true, and a SQL error keeps
   * whatever value was set last.
   */
  private static void initJobStatus(RacDB attribute, EMConnection conn) {

      attribute.m_dbmsJobStatusReady = true;

      PreparedStatement stmt = null;
      PreparedStatement stmt1 = null;
      ResultSet result = null;
      ResultSet result1 = null;

      try
      {
        if(conn == null)
        {
          attribute.m_dbmsJobStatusReady = true;
          return;
        }

        // Check the job_queue_processes for the database. If its value is 0, display the
        // proper error message, set m_dbmsJobStatusReady to false and return.
        int queue = 0;
        stmt = conn.prepareCall("select inst_id, value from gv$parameter where name = 'job_queue_processes'");
        result = stmt.executeQuery();
        // Stops at the first instance with a positive job_queue_processes. queue stays 0 only when
        // every instance reports 0 or no row comes back.
        while (result != null && result.next())
        {
          queue = result.getInt(2);
          if (queue > 0)
          {
            break;
          }
        }

        if (queue == 0)
        {
          s_log.info("##RAC DBCONTROL: the job_queue_processes for the database is 0.");
          attribute.m_dbmsJobStatusReady = false;
          return;
        }

        // Check if the job is broken.
        stmt1 = conn.prepareCall("select job, broken, what from  user_jobs where what like 'EMD_MAINTENANCE.EXECUTE_EM_DBMS_JOB_PROCS%'");
        result1 = stmt1.executeQuery();

        // Starts false, so no matching job means not ready. With several matching jobs, the broken
        // flag of the last row decides.
        attribute.m_dbmsJobStatusReady = false;
        while(result1 != null && result1.next())
        {
          attribute.m_dbmsJobStatusReady = (result1.getString(2)).equals("N") ? true : false;
          if (!attribute.m_dbmsJobStatusReady)
          {
            s_log.info("##RAC DBCONTROL: EMD_MAINTENANCE.EXECUTE_EM_DBMS_JOB_PROCS job is broken.");
          }
        }

      }
      catch(SQLException e)
      {
        s_log.error("Failed to get dbms jobs status: " + e.getMessage());
      }
      finally
      {
        JDBCUtil.close(stmt, result);
        JDBCUtil.close(stmt1, result1);
      }
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers can use it
   * inline in an expression.
   */
  static Class classForName(String className)
  {
      try
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
  }

  /**
   * Cached result of classForName for javax.servlet.ServletContext, set the first time
   * initializeJobActivityTable runs.
   */
  static Class servletContextClass;
  
}
