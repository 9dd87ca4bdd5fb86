/*
 * Submits a job that runs a SQL script to remove the Streams configuration from one database
 * target. It also reads the current capture, propagation or apply errors from dictionary views
 * into a list of error objects. One shared instance, returned by getInstance, holds only fixed SQL
 * text and no per-request state. removeStreams gets its connection from the connection service in
 * the servlet context and passes the script, the credentials and the schedule to the job manager.
 * getStreamsErrors uses a connection the caller supplies and does not close it.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.sch.ScheduleData;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class StreamsCommandHandler
{
  private static final Category s_log = Category.getInstance("emo.streams");
  /**
   * Created on the first getInstance call. That method is synchronized, so concurrent first calls
   * still produce a single instance.
   */
  private static StreamsCommandHandler handler = null;

  /**
   * Each PL/SQL block ends with a slash line so it runs as its own unit. The serverout setting
   * lets the progress lines printed before and after the removal call appear in the job output.
   */
  private String REMOVE_SQL = 
    "set serverout on;\n" + 
    "BEGIN \n" + 
    "  DBMS_OUTPUT.PUT_LINE('*** Progress Message => About to remove Streams Configuration ***'); \n" + 
    "END; \n" + 
    "/ \n" + 
    "BEGIN \n" + 
    "  DBMS_STREAMS_ADM.REMOVE_STREAMS_CONFIGURATION; \n" + 
    "END; \n" + 
    "/ \n" + 
    "BEGIN \n" + 
    "  DBMS_OUTPUT.PUT_LINE('*** Progress Message => Removed Streams Configuration successfully !!! ***'); \n" + 
    "END; \n" + 
    "/";

  private String CAPTURE_ERRORS = "SELECT CAPTURE_NAME, ERROR_NUMBER, ERROR_MESSAGE FROM DBA_CAPTURE WHERE ERROR_NUMBER IS NOT NULL";
  /**
   * The error number is the text from character 5 of the last error message up to its first colon.
   * For a message "ORA-12345: ..." the colon is at position 10, so SUBSTR(msg, 5, 5) gives
   * "12345". The error date is cast to TIMESTAMP so it can be read with getTimestamp, and DISTINCT
   * drops repeated rows from the join.
   */
  private String PROPAGATION_ERRORS = "SELECT DISTINCT PROPAGATION_NAME,SUBSTR(LAST_ERROR_MSG,5,INSTR(LAST_ERROR_MSG,':')-5) ERROR_NUM, " + 
    "CAST(LAST_ERROR_DATE AS TIMESTAMP) ERROR_TIME,LAST_ERROR_MSG " + 
    "FROM DBA_QUEUE_SCHEDULES,DBA_PROPAGATION " + 
    "WHERE DBA_PROPAGATION.DESTINATION_DBLINK = DBA_QUEUE_SCHEDULES.DESTINATION " + 
    "AND DBA_QUEUE_SCHEDULES.SCHEMA = DBA_PROPAGATION.SOURCE_QUEUE_OWNER " + 
    "AND DBA_QUEUE_SCHEDULES.QNAME = DBA_PROPAGATION.SOURCE_QUEUE_NAME " + 
    "AND LAST_ERROR_MSG IS NOT NULL";

  private String APPLY_ERRORS = "SELECT APPLY_NAME, ERROR_NUMBER, ERROR_MESSAGE FROM DBA_APPLY WHERE ERROR_NUMBER IS NOT NULL";

  private StreamsCommandHandler()
  {
  }

  public static synchronized StreamsCommandHandler getInstance() {
    if (handler == null) {
      handler = new StreamsCommandHandler();
    }
    return handler;
  }

  /**
   * The target type comes from the request's "type" parameter, not from the arguments. Any failure
   * is logged at debug level and rethrown unchanged. The connection obtained here is not closed by
   * this method.
   */
  public String[] removeStreams(PageInfo pageInfo, String jName, String targetName, String username, String password, String hostUser, String hostPwd, ScheduleBean schBean)
    throws Exception
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ServletContext ctx = pageInfo.getServletContext();
    OracleConnection conn = null;
    String[] jobID = new String[2];
    try
    {
      Target[] target = new Target[1];
      target[0] = new Target(targetName, pageInfo.getServletRequest().getParameter("type"));

      Parameter[] params = new Parameter[5];
      params[0] = new Parameter("sql_script", this.REMOVE_SQL);
      params[1] = new Parameter("db_username", username);
      params[2] = new Parameter("db_password", password);
      params[3] = new Parameter("host_username", hostUser);
      params[4] = new Parameter("host_password", hostPwd);

      // The class is loaded once and cached in connectionServiceClass. Its name is the key used to
      // look up the service in the servlet context.
      ConnectionService connSrvc = (ConnectionService)ServiceUtil.getService(ctx, (connectionServiceClass == null ? (connectionServiceClass = classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")) : connectionServiceClass).getName());
      conn = (OracleConnection)connSrvc.getConnection(request);

      ScheduleData schData = new ScheduleData(schBean);
      Schedule schedule = schData.getSchedule();

      // Schedules a "SQLScript" job with the five parameters above. The array returned here
      // replaces the two-element array created at the start.
      jobID = JobManager.instance().scheduleJob(conn, jName, "SQLScript", "Streams Removal Job", target, params, schedule);
    }
    catch (Exception sqe)
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("StreamsCommandHandler => Error in job while removing streams configuration : " + sqe.toString());
      }

      throw sqe;
    }

    return jobID;
  }

  /**
   * streamsType chooses the query: "capture", "propagation" or "apply". Each result row becomes
   * one StreamsErrorsObject, in query order, and an empty result gives an empty Vector. A
   * SQLException is rethrown as an AdminObjectException carrying its text.
   */
  public Vector getStreamsErrors(EMConnection con, String streamsType, Locale locale) throws AdminObjectException
  {
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    Vector vData = new Vector();
    try
    {
      if (streamsType.equals("capture"))
      {
        pstmt = con.prepareStatement(this.CAPTURE_ERRORS);
      }
      else if (streamsType.equals("propagation"))
      {
        pstmt = con.prepareStatement(this.PROPAGATION_ERRORS);
      }
      else if (streamsType.equals("apply"))
      {
        pstmt = con.prepareStatement(this.APPLY_ERRORS);
      }

      rset = pstmt.executeQuery();
      String streams_name;
      String error_num;
      String error_time;
      String error_message;

      while (rset.next())
      {
        streams_name = rset.getString(1);
        error_num = rset.getString(2);
        // Capture and apply rows have no time column, so the time is an empty string rather than
        // null.
        error_time = "";
        error_message = "";

        // Only the propagation query returns an error time column
        if (streamsType.equals("propagation"))
        {
          // Column 3 is the cast timestamp, formatted for the caller's locale. Because of it, the
          // message moves to column 4.
          error_time = NLSUtil.getFormattedDate(locale, rset.getTimestamp(3), 1);

          error_message = rset.getString(4);
        }
        else
        {
          // In the capture and apply queries, the third column is the error message.
          error_message = rset.getString(3);
        }

        StreamsErrorsObject errorsObject = new StreamsErrorsObject();
        errorsObject.setStreamsName(streams_name);
        errorsObject.setErrorNo(error_num);
        errorsObject.setErrorTime(error_time);
        errorsObject.setErrorMsg(error_message);

        vData.addElement(errorsObject);
      }
    }
    catch (SQLException ex)
    {
      throw new AdminObjectException(ex.toString());
    }
    finally {
      // The result set is closed before its statement. A failure while closing is also wrapped,
      // and it replaces any exception already leaving the try block.
      try {
        if (rset != null) {
          rset.close();
        }

        if (pstmt != null)
          pstmt.close(); 
      }
      catch (SQLException ex) { throw new AdminObjectException(ex.toString()); }

    }

    return vData;
  }

  /**
   * Cache for the ConnectionService class, filled on first use in removeStreams.
   */
  static Class connectionServiceClass;

  // Loads the named class, turning a missing class into an error
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
