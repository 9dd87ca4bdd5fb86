/*
 * Loads one scheduler job's stored definition from the data dictionary into a JobAttributes object
 * so it can be shown and edited. initialize runs three steps in a fixed order: the general job
 * row, then the job's own arguments, then, only when the command type is "1", the arguments of the
 * program the job refers to. The general step chooses one of three queries by database version and
 * reads each column by position. It then turns the schedule columns into the UI schedule type,
 * window fields and a ScheduleBean. The argument steps build one shared list, m_progArgList: job
 * argument rows go in first, and program argument rows are merged into them by name or position.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.GregorianCalendar;

import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.instance.scheduler.sch.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A single shared instance serves every caller; it holds no per-job state, because all results are
 * written into the JobAttributes passed in.
 */
public class DBJobInitializer extends EMObjectInitializer
{
  /**
   * Created lazily by getInstance on first use and then reused for the life of the class.
   */
  private static DBJobInitializer s_instance=null;

  /**
   * Returns the same shared instance whatever version string is passed.
   */
  public static EMObjectInitializer getInitializer(String dbVersion)
  {
    return getInstance();
  }

  /**
   * The first call creates the instance and every later call returns that same object.
   */
  protected static DBJobInitializer getInstance()
  {
    if(s_instance == null)
      s_instance = new DBJobInitializer();

    return s_instance;
  }

  /**
   * The argument loads must follow initializeGeneral, because it sets m_cmdType and m_program, and
   * initializeProgramArgument reads both. Job arguments are loaded before program arguments so
   * that program rows can merge into the job rows already in the list.
   */
  public void initialize(Attributes attribute, EMConnection con)
          throws AdminObjectException
  {
    JobAttributes jobAttr = (JobAttributes)attribute;
    initializeGeneral(jobAttr,con);
    initializeArgument(jobAttr,con);
    // m_cmdType becomes "1" in setAction when the job type is none of PLSQL_BLOCK,
    // STORED_PROCEDURE, EXECUTABLE or CHAIN. Only then are the referenced program's arguments
    // fetched.
    if("1".equals(jobAttr.m_cmdType))
      initializeProgramArgument(jobAttr,con);
  }  

  /**
   * Returns true when at least one window row has this exact name, and false when none does. A
   * null connection or any SQL failure is raised as an AdminObjectException, and the statement and
   * result set are closed in every case.
   */
  public static boolean checkWindow(EMConnection con,String scheduleName) 
          throws AdminObjectException
  {
    PreparedStatement stmt = null;
    boolean ret = false;
    ResultSet result = null;
    try
    {
      int i=1;
      // A missing connection is turned into a SQLException so that the catch block below reports
      // it the same way as a query failure.
      if ( con == null)
      {
        throw new SQLException();
      }
      stmt = con.prepareStatement(" SELECT 1 FROM all_scheduler_windows "+
                                  "WHERE window_name = ?" );
      stmt.setString(i++,scheduleName);

      result = stmt.executeQuery();
      // Only whether a row exists matters; the selected constant 1 is never read.
      if(result != null && result.next())
        ret = true;
    }
    catch(SQLException e)
    {
      throw new AdminObjectException("Failed checkWindow: "+e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt,result);
    }
    return ret;
  }

  /**
   * Works like checkWindow, but looks in the window group view. It returns true only when a group
   * with exactly this name exists.
   */
  private boolean checkWindowGroup(EMConnection con,String scheduleName) 
          throws AdminObjectException
  {
    PreparedStatement stmt = null;
    boolean ret = false;
    ResultSet result = null;
    try
    {
      int i=1;
      if ( con == null)
      {
        throw new SQLException();
      }
      stmt = con.prepareStatement(" SELECT 1 FROM all_scheduler_window_groups "+
                                  "WHERE window_group_name = ?" );
      stmt.setString(i++,scheduleName);

      result = stmt.executeQuery();
      if(result != null && result.next())
        ret = true;
    }
    catch(SQLException e)
    {
      throw new AdminObjectException("Failed checkWindowGroups: "+e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt,result);
    }
    return ret;
  }
  
  /**
   * Runs the version-specific job query for the owner and name held in the attributes. When a row
   * is found, it fills the attributes and sets m_jobExist to true. When no row is found, it sets
   * only m_jobExist to false and leaves every other field as it was.
   */
  private void initializeGeneral(Attributes attribute, EMConnection con)
          throws AdminObjectException
  {
    PreparedStatement stmt = null;
    ResultSet result = null;
    try
    {
      JobAttributes current = (JobAttributes)attribute;
      int i=1;
      if ( con == null)
      {
        throw new SQLException();
      }
      // Each of the three queries below returns a different column list, and the row reader reads
      // columns by position. Any change to a SELECT list must be matched by the same change to the
      // reading order in the ResultSet overload.
      boolean is102 = con.isVersionEqualOrHigher("10.2");
      if(is102)
      {
        // This 10.2 query adds, after job_action, two resolve_name columns that the reader treats
        // as a chain owner and a chain name. It ends with four event queue columns, which the
        // reader fetches by name. It also keeps only the row with a null job_subname. The DECODE
        // turns masked flag bits into the schedule type names the reader compares against.
        stmt = con.prepareStatement("SELECT program_owner, program_name, "+
                                    "job_action, dbms_scheduler.resolve_name(job_action,owner,1), "+
                                    "dbms_scheduler.resolve_name(job_action,owner,2), job_type, number_of_arguments, "+
                                    "DECODE(BITAND(flags,512+1024+2048+4096+8192+16384+2+1), " +
                                    "       512, 'PLSQL_EXPR', "+
                                    " 1024, 'NAMED', "+
                                    "1024+1, 'NAMED', "+
                                    "       2048, 'CALENDAR_STRING', "+
                                    "4096, 'WINDOW', 4096+2, 'WINDOW_GROUP', "+
                                    "       8192, 'ONCE', 16384, 'NOW', '') schedule_type, "+
                                    "schedule_owner, schedule_name, repeat_interval,  "+
                                    "CAST(start_date AS TIMESTAMP), "+
                                    "decode(extract(timezone_region from start_date), "+
                                    "'UNKNOWN', to_char(start_date, 'TZH:TZM'), "+
                                    "extract(timezone_region from start_date)), "+
                                    "CAST(end_date AS TIMESTAMP), "+
                                    "decode(extract(timezone_region from end_date), "+
                                    "'UNKNOWN', to_char(end_date, 'TZH:TZM'), "+
                                    "extract(timezone_region from end_date)),  "+
                                    "decode(extract(timezone_region from last_start_date), "+
                                    "'UNKNOWN', to_char(last_start_date, 'TZH:TZM'), "+
                                    "extract(timezone_region from last_start_date)), "+
                                    "NVL(EXTRACT(DAY FROM schedule_limit)*24*60+EXTRACT(HOUR FROM schedule_limit)*60+EXTRACT(MINUTE FROM schedule_limit),-1), job_class, comments, job_priority, "+
                                    "enabled, NVL(max_runs, -1), NVL(max_failures, -1), logging_level,  NVL(job_weight, -1), "+
                                    "instance_stickiness, stop_on_window_close, auto_drop, restartable, "+
                                    "EVENT_QUEUE_OWNER, EVENT_QUEUE_NAME ,EVENT_QUEUE_AGENT,EVENT_CONDITION  "+
                                    "FROM all_scheduler_jobs WHERE owner = ? AND job_name = ? AND job_subname is NULL" );
       }
       else if( con.isVersionEqualOrHigher("10.1.0.2"))
       {
        // Same columns as the 10.2 query but without the two resolve_name columns and the event
        // queue columns. The DECODE masks the same flag bits, including the 2 and 1 bits that
        // separate WINDOW_GROUP and a second NAMED combination.
        stmt = con.prepareStatement("SELECT program_owner, program_name, "+
                                    "job_action, job_type, number_of_arguments, "+
                                    "DECODE(BITAND(flags,512+1024+2048+4096+8192+16384+2+1), " +
                                    "       512, 'PLSQL_EXPR', "+
                                    " 1024, 'NAMED', "+
                                    "1024+1, 'NAMED', "+
                                    "       2048, 'CALENDAR_STRING', "+
                                    "4096, 'WINDOW', 4096+2, 'WINDOW_GROUP', "+
                                    "       8192, 'ONCE', 16384, 'NOW', '') schedule_type, "+
                                    "schedule_owner, schedule_name, repeat_interval,  "+
                                    "CAST(start_date AS TIMESTAMP), "+
                                    "decode(extract(timezone_region from start_date), "+
                                    "'UNKNOWN', to_char(start_date, 'TZH:TZM'), "+
                                    "extract(timezone_region from start_date)), "+
                                    "CAST(end_date AS TIMESTAMP), "+
                                    "decode(extract(timezone_region from end_date), "+
                                    "'UNKNOWN', to_char(end_date, 'TZH:TZM'), "+
                                    "extract(timezone_region from end_date)),  "+
                                    "decode(extract(timezone_region from last_start_date), "+
                                    "'UNKNOWN', to_char(last_start_date, 'TZH:TZM'), "+
                                    "extract(timezone_region from last_start_date)), "+
                                    "NVL(EXTRACT(DAY FROM schedule_limit)*24*60+EXTRACT(HOUR FROM schedule_limit)*60+EXTRACT(MINUTE FROM schedule_limit),-1), job_class, comments, job_priority, "+
                                    "enabled, NVL(max_runs, -1), NVL(max_failures, -1), logging_level,  NVL(job_weight, -1), "+
                                    "instance_stickiness, stop_on_window_close, auto_drop, restartable "+
                                    "FROM all_scheduler_jobs WHERE owner = ? AND job_name = ?" );
       }
       else
       {
        stmt = con.prepareStatement("SELECT program_owner, program_name, "+
                                    "job_action, job_type, number_of_arguments, "+
                                    "DECODE(BITAND(flags,512+1024+2048+4096+8192+16384), " +
                                    "       512, 'PLSQL_EXPR', "+
                                    " 1024, 'NAMED', "+
                                    "       2048, 'CALENDAR_STRING', "+
                                    "4096, 'NAMED', "+
                                    "       8192, 'ONCE', 16384, 'NOW', '') schedule_type, "+
                                    "schedule_owner, schedule_name, repeat_interval,  "+
                                    "CAST(start_date AS TIMESTAMP), "+
                                    "to_char(start_date, 'TZH:TZM'), "+
                                    "CAST(end_date AS TIMESTAMP), "+
                                    "to_char(end_date, 'TZH:TZM'), "+
                                    "to_char(last_start_date, 'TZH:TZM'), "+
                                    "NVL(EXTRACT(DAY FROM schedule_limit)*24*60+EXTRACT(HOUR FROM schedule_limit)*60+EXTRACT(MINUTE FROM schedule_limit),-1), job_class, comments, job_priority, "+
                                    "enabled, NVL(max_runs, -1), NVL(max_failures, -1), logging_level,  NVL(job_weight, -1), "+
                                    "instance_stickiness, stop_on_window_close, auto_drop, restartable "+
                                    "FROM all_scheduler_jobs WHERE owner = ? AND job_name = ?" );
       }

       ((OraclePreparedStatement)stmt).setDisableStmtCaching(true);
       // Bind order follows the WHERE clause: owner first, then job name.
       stmt.setString(i++,current.m_schemaName);
       stmt.setString(i++,current.name);

       result = stmt.executeQuery();
       // Only the first row is used; any further rows are ignored.
       if(result.next())
       {
         initializeGeneral(con,result,current);
         current.m_jobExist=true;
       }
       else current.m_jobExist=false;
    }
    catch(SQLException e)
    {
      throw new AdminObjectException("Failed initialize Job object: "+e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt,result);
    }
  }

  /**
   * Maps the dictionary logging level to the constant name used in generated DBMS_SCHEDULER calls.
   * "OFF" and "FULL" map directly, and any other value, including null, falls back to
   * LOGGING_RUNS.
   */
  public static String getLogLevel(String type)
  {
    if("OFF".equals(type))
      return "DBMS_SCHEDULER.LOGGING_OFF";
    if("FULL".equals(type))
      return "DBMS_SCHEDULER.LOGGING_FULL";
      
    return "DBMS_SCHEDULER.LOGGING_RUNS";
  }

  /**
   * Reads one row of the query chosen by the caller, using a single running column index i. The
   * version flags must be computed the same way as when the query was chosen, so that the
   * conditional reads line up with the columns that were selected.
   */
  private void initializeGeneral(EMConnection con,ResultSet result,
                                 JobAttributes current)
            throws AdminObjectException
  {
    // Every read below advances i. Skipping or reordering a read shifts every later column onto
    // the wrong field.
    int i=1;
    try
    {
      // is10beta is true exactly when the oldest query was used. It enables the window lookups for
      // NAMED schedules further down.
      boolean is10beta=!con.isVersionEqualOrHigher("10.1.0.2");
      boolean is102 = con.isVersionEqualOrHigher("10.2");
      OracleResultSet rs = (OracleResultSet)result;
      
      String owner = rs.getString(i++);
      String pName = rs.getString(i++);
      current.m_program = (pName==null)?"":pName;
      // Builds a qualified program name: owner "HR" with name "P1" gives "HR.P1". A null or empty
      // owner leaves just the name, and a null name gives "" or "HR.".
      if(owner!=null && !owner.equals(""))
        current.m_program = owner+"."+current.m_program;
      
      String action = rs.getString(i++);
      current.m_action = (action==null)?"":action;
      
      String chainOwner="",chainName="";
      // These two columns exist only in the 10.2 query, so they are read only there. Reading them
      // elsewhere would consume the job_type column instead.
      if(is102)
      {
        chainOwner = rs.getString(i++);
        chainOwner = (chainOwner==null)?"":chainOwner;
        chainName = rs.getString(i++);
        chainName = (chainName==null)?"":chainName;
      }
      
      String actionType = rs.getString(i++);
      // For a chain job, the displayed action is replaced by the qualified chain name built from
      // the two resolved columns.
      if(is102 && "CHAIN".equals(actionType))
        current.m_action = chainOwner+"."+chainName;
      current.m_actionType = (actionType==null)?"":actionType;
      // setAction records the action text in the field for its type and sets m_cmdType. The
      // m_programType it sets is overwritten further down.
      setAction(current, current.m_actionType, current.m_action);
      
      int argNum = rs.getInt(i++);
      current.m_argNum = argNum+"";
      
      String stype = rs.getString(i++);
      current.m_scheduleTypeAttributes.m_scheduleType = (stype==null)?"":stype;
      
      String sowner = rs.getString(i++);
      sowner = (sowner==null)?"":sowner;
      String sname = rs.getString(i++);
      sname = (sname==null)?"":sname;
      current.m_scheduleTypeAttributes.m_scheduleName = sname;
      if(!sowner.equals(""))
        current.m_scheduleTypeAttributes.m_scheduleName = sowner+"."+current.m_scheduleTypeAttributes.m_scheduleName;

      String rinterval = rs.getString(i++);
      rinterval = (rinterval==null)?"":rinterval;

      // The start and end times come back without their zone. The zone is read separately as a
      // region name or a TZH:TZM offset; the oldest query returns only offsets.
      Timestamp startDate = rs.getTimestamp(i++);
      String startTZ = rs.getString(i++);
      Timestamp endDate = rs.getTimestamp(i++);
      String endTZ = rs.getString(i++);
      String lastStartTZ = rs.getString(i++);

      current.m_scheduleTypeAttributes.m_startDate = "";
      if(startDate!=null)
        {
        current.m_scheduleTypeAttributes.m_startDate = NLSUtil.getFormattedDate(getLocale(),startDate);
        if(startTZ != null)
        {
          // An offset such as "+05:00" is not a region, so it becomes "GMT +05:00" and is appended
          // to the locale-formatted date. A region name is appended unchanged.
          if(!ScheduleBean.isRegionTimeZone(startTZ))
            startTZ = "GMT "+startTZ;
          current.m_scheduleTypeAttributes.m_startDate = current.m_scheduleTypeAttributes.m_startDate+" "+startTZ;
        }
      }
      current.m_scheduleTypeAttributes.m_endDate = "";
      if(endDate!=null)
      {
        current.m_scheduleTypeAttributes.m_endDate = NLSUtil.getFormattedDate(getLocale(),endDate);
        if(endTZ != null)
        {
          if(!ScheduleBean.isRegionTimeZone(endTZ))
            endTZ = "GMT "+endTZ;
          current.m_scheduleTypeAttributes.m_endDate = current.m_scheduleTypeAttributes.m_endDate+" "+endTZ;
        }
      }
      
      // The last start zone is not shown; it is kept only as a fallback for the schedule's time
      // zone below.
      if(lastStartTZ!=null && !ScheduleBean.isRegionTimeZone(lastStartTZ))
        lastStartTZ = "GMT "+lastStartTZ;

      // The query converts schedule_limit to whole minutes: 1 day 2 hours 30 minutes gives 1440 +
      // 120 + 30 = 1590. A null limit arrives as -1 and is stored as "".
      int sint = rs.getInt(i++);
      current.m_scheduleLimit = (sint==-1)?"":sint+"";
      
      current.m_jobClass = rs.getString(i++);
      current.m_jobComment = rs.getString(i++);
      
      // A null priority reads as 0 through getInt and is stored as "0".
      current.m_priority = rs.getInt(i++)+"";
      
      current.m_enabled = rs.getString(i++);
      
      sint = rs.getInt(i++);
      current.m_maxRuns = (sint==-1)?"":sint+"";
      
      sint = rs.getInt(i++);
      current.m_maxFailues = (sint==-1)?"":sint+"";
      
      // The raw level is stored as the DBMS_SCHEDULER constant name, not the dictionary text.
      current.m_loggingLevel = getLogLevel(rs.getString(i++));
      
      sint = rs.getInt(i++);
      current.m_jobWeight = (sint==-1)?"":sint+"";
      
      current.m_instStick = rs.getString(i++);
      String stop = rs.getString(i++);
      // When stop_on_window_close is null, the existing m_stopWinExit value is kept. Otherwise the
      // flag is true only for the exact text "TRUE".
      if(stop!=null)
        current.m_scheduleTypeAttributes.m_stopWinExit = ("TRUE".equals(stop));
      
      current.m_persistent = rs.getString(i++);
      
      current.m_restartable = rs.getString(i++);

      String agentName=null;
      String queueName=null;
      String queueOwner=null;
      String condition=null;
      String calendarType=null;
      // The event columns are fetched by name, so their position does not depend on i. They stay
      // null on versions before 10.2.
      if(is102)
      {
        agentName = rs.getString("EVENT_QUEUE_AGENT");
        queueName = rs.getString("EVENT_QUEUE_NAME");
        queueOwner = rs.getString("EVENT_QUEUE_OWNER");
        condition = rs.getString("EVENT_CONDITION");
      }
     
      // Program type is decided by precedence: a non-empty job type gives "2", otherwise a
      // non-empty program name gives "1", otherwise "3". This replaces whatever setAction set.
      if(current.m_actionType!=null && !current.m_actionType.equals(""))
        current.m_programType="2";
      else if(current.m_program!=null && !current.m_program.equals(""))
        current.m_programType="1";
      else current.m_programType="3";
      
      // On the oldest versions, a NAMED schedule may actually be a window or window group. Only
      // SYS-owned names are checked; others stay as UI type "3".
      if("NAMED".equals(current.m_scheduleTypeAttributes.m_scheduleType) && is10beta)
      {
        current.m_scheduleTypeAttributes.m_uiScheduleType = "3";
        current.m_scheduleTypeAttributes.m_isWindow=false;
        // A match moves the qualified name from m_scheduleName into m_windowName and switches the
        // UI type to "4". The group lookup runs only when the window lookup finds nothing.
        if("SYS".equals(sowner))
        {
          current.m_scheduleTypeAttributes.m_isWindow=checkWindow(con,sname);
          if(current.m_scheduleTypeAttributes.m_isWindow)
          {
            current.m_scheduleTypeAttributes.m_windowName=current.m_scheduleTypeAttributes.m_scheduleName;
            current.m_scheduleTypeAttributes.m_scheduleName="";
            current.m_scheduleTypeAttributes.m_uiScheduleType = "4";
          }
          else
          {
            current.m_scheduleTypeAttributes.m_isWindowGroup=checkWindowGroup(con,sname);
            if(current.m_scheduleTypeAttributes.m_isWindowGroup)
            {
              current.m_scheduleTypeAttributes.m_windowName=current.m_scheduleTypeAttributes.m_scheduleName;
              current.m_scheduleTypeAttributes.m_scheduleName="";
              current.m_scheduleTypeAttributes.m_uiScheduleType = "4";
            }
          }
        }
      }
      else if("NAMED".equals(current.m_scheduleTypeAttributes.m_scheduleType))
        current.m_scheduleTypeAttributes.m_uiScheduleType = "3";
      else if("WINDOW".equals(current.m_scheduleTypeAttributes.m_scheduleType))
      {
        current.m_scheduleTypeAttributes.m_isWindow=true;
        current.m_scheduleTypeAttributes.m_isWindowGroup=false;
        current.m_scheduleTypeAttributes.m_windowName=current.m_scheduleTypeAttributes.m_scheduleName;
        current.m_scheduleTypeAttributes.m_scheduleName="";
        current.m_scheduleTypeAttributes.m_uiScheduleType = "4";
      }
      else if("WINDOW_GROUP".equals(current.m_scheduleTypeAttributes.m_scheduleType))
      {
        current.m_scheduleTypeAttributes.m_isWindow=false;
        current.m_scheduleTypeAttributes.m_isWindowGroup=true;
        current.m_scheduleTypeAttributes.m_windowName=current.m_scheduleTypeAttributes.m_scheduleName;
        current.m_scheduleTypeAttributes.m_scheduleName="";
        current.m_scheduleTypeAttributes.m_uiScheduleType = "4";
      }
      else if("PLSQL_EXPR".equals(current.m_scheduleTypeAttributes.m_scheduleType))
        current.m_scheduleTypeAttributes.m_uiScheduleType = "2";
      else current.m_scheduleTypeAttributes.m_uiScheduleType = "1";
 
      // Only inline schedules reach this block: ONCE, NOW, PLSQL_EXPR, CALENDAR_STRING and the
      // empty DECODE result. Named, window and window group schedules keep only the name set
      // above.
      if(!"NAMED".equals(current.m_scheduleTypeAttributes.m_scheduleType) &&
         !"WINDOW".equals(current.m_scheduleTypeAttributes.m_scheduleType) &&
         !"WINDOW_GROUP".equals(current.m_scheduleTypeAttributes.m_scheduleType))
      {
        String scheduleType = "now";
        String repeatType = "byMinutes";
        String repeatUntilType = "indefinite";
        // A ONCE schedule, or one with no repeat interval, becomes "oneTimeOnly". A start date
        // turns "now" into "later", and an end date turns "indefinite" into "custom".
        if("ONCE".equals(current.m_scheduleTypeAttributes.m_scheduleType)||
           rinterval==null || rinterval.equals(""))
          repeatType = "oneTimeOnly";
        GregorianCalendar startCal = null;
        if(startDate!=null)
        {
          scheduleType = "later";
          startCal = new GregorianCalendar();
          startCal.setTime(startDate);
        }
        GregorianCalendar endCal = null;
        if(endDate!=null)
        {
          repeatUntilType = "custom";
          endCal = new GregorianCalendar();
          endCal.setTime(endDate);
        }
        String rInterval = "";
        // A PL/SQL expression interval is kept only in m_repeatInterval and is passed to the bean
        // as "". Any other interval goes to m_repeatIntervalCal and is also passed to the bean.
        if("PLSQL_EXPR".equals(current.m_scheduleTypeAttributes.m_scheduleType))
          current.m_scheduleTypeAttributes.m_repeatInterval = rinterval;
        else 
        {
          current.m_scheduleTypeAttributes.m_repeatIntervalCal = rinterval;
          rInterval = rinterval;
        }
        
        
        // The zone is taken from the first one available: start, then end, then last start, then
        // the bean's default.
        String tzStr = null;
        if(startTZ!=null)
          tzStr = startTZ;
        if(tzStr==null)
          tzStr = endTZ;
        if(tzStr==null)
          tzStr = lastStartTZ;
        if(tzStr==null)
          tzStr = current.m_scheduleTypeAttributes.m_scheduleBean.getDefaultTimeZone();

        // A non-blank event queue name marks an event-based schedule, UI type "6". The bean
        // receives "owner.queue", the agent and the condition instead of repeat settings.
        if(queueName != null && !queueName.trim().equals(""))
        {
          current.m_scheduleTypeAttributes.m_uiScheduleType = "6";
          current.m_scheduleTypeAttributes.m_scheduleBean.init(scheduleType,queueOwner+"."+queueName,agentName,condition,tzStr,startCal,endCal,false);
        }
        else
        {
          current.m_scheduleTypeAttributes.m_scheduleBean.init(scheduleType,repeatType,repeatUntilType,
                                                             tzStr,startCal,endCal,rInterval,false);
          // When the bean reports a calendar-style ("ical") event schedule for the interval it was
          // given, the UI type becomes "7"; otherwise it stays at the value chosen above.
          if("ical".equals(current.m_scheduleTypeAttributes.m_scheduleBean.getEventScheduleTypeSB()))
            current.m_scheduleTypeAttributes.m_uiScheduleType = "7";
        }
        // Start and end expressions use the zone strings as adjusted above, so offsets carry the
        // "GMT " prefix. A null calendar is passed through when the date was absent.
        boolean showStartTime = current.m_scheduleTypeAttributes.m_scheduleBean.getShowStartTime();
        current.m_scheduleTypeAttributes.m_startDateExpr = 
          ScheduleBean.createToTIMESTAMPTZStr(startCal, startTZ, true, showStartTime);   
        current.m_scheduleTypeAttributes.m_endDateExpr = 
          ScheduleBean.createToTIMESTAMPTZStr(endCal, endTZ, true, showStartTime);   
      }
    }
    catch(SQLException e)
    {
      throw new AdminObjectException("Failed initialize Job object: "+e.getMessage());
    }
  }

  /**
   * Appends one list row per job argument, in ascending position. Rows with no position are
   * reported as -1 and so sort first. The list is appended to, not cleared, so calling this twice
   * on the same attributes would duplicate the rows.
   */
  private void initializeArgument(Attributes attribute, EMConnection con)
          throws AdminObjectException
  {
    PreparedStatement stmt = null;
    ResultSet result = null;
    try
    {
      JobAttributes current = (JobAttributes)attribute;
      int i=1;
      if ( con == null)
      {
        throw new SQLException();
      }
      // The position is aliased as ap so the ORDER BY can use the NVL value. The owner column is
      // selected but not read by the row reader.
      stmt = con.prepareStatement("SELECT argument_name, NVL(argument_position, -1) ap, argument_type, "+
                                  "value, owner FROM  all_scheduler_job_args "+
                                  "WHERE owner = ? AND job_name = ? order by ap" );
      ((OraclePreparedStatement)stmt).setDisableStmtCaching(true);
      stmt.setString(i++,current.m_schemaName);
      stmt.setString(i++,current.name);

      result = stmt.executeQuery();
      // Each row is turned into one list entry by the ResultSet overload.
      while(result != null && result.next())
      {
         initializeArgument(con,result,current);
      }
    }
    catch(SQLException e)
    {
      throw new AdminObjectException("Failed initialize Job object: "
                                     +e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt,result);
    }
  }
  
  /**
   * Builds one list row with the keys name, order, type and argVal, turning nulls into "". The key
   * names must match those that initializeProgramArgument searches for.
   */
  private void initializeArgument(EMConnection con,ResultSet result,
                                  JobAttributes current)
            throws AdminObjectException
  {
    try
    {
      int i=1;
      DictionaryData oneRow = new DictionaryData();

      String val = result.getString(i++);
      val = (val==null)?"":val;
      oneRow.put("name",val);
      
      // A position of -1, meaning none, is stored as "". For example, 3 is stored as "3".
      int ival = result.getInt(i++);
      val = (ival==-1)?"":ival+"";
      oneRow.put("order",val);

      val = result.getString(i++);
      val = (val==null)?"":val;
      oneRow.put("type",val);
      
      val = result.getString(i++);
      val = (val==null)?"":val;
      oneRow.put("argVal",val);
      
      // A job argument carries its own value, so it is marked as not using the program default.
      oneRow.put("use_default","FALSE");
      
      current.m_progArgList.addItem(oneRow);
    }
    catch(SQLException e)
    {
      throw new AdminObjectException("Failed initialize Job arguments: "
                                     +e.getMessage());
    }

  }

  /**
   * Loads the default argument definitions of the program named in m_program and merges them into
   * the job argument rows. A null program name returns before any query runs. The empty catch
   * means a failed query leaves the list unchanged and reports no error.
   */
  private void initializeProgramArgument(Attributes attribute, EMConnection con)
          throws AdminObjectException
  {
    PreparedStatement stmt = null;
    ResultSet result = null;
    try
    {
      JobAttributes current = (JobAttributes)attribute;
      int i=1;
      if ( con == null)
      {
        throw new SQLException();
      }
      if(current.m_program == null)
        return;
      // A qualified name such as "HR.P1" is split into schema "HR" and name "P1". Without a dot,
      // the schema stays the job's schema and the name stays "".
      int index = current.m_program.indexOf('.');
      String name="";
      String schema = current.m_schemaName;
      if(index>-1)
      {
        schema = current.m_program.substring(0,index);
        name = current.m_program.substring(index+1);
      }
      // Bind order follows the WHERE clause: program name first, then owner.
      stmt = con.prepareStatement("SELECT argument_name, NVL(argument_position, -1) ap, argument_type, "+
                                  "default_value FROM  all_scheduler_program_args "+
                                  "WHERE program_name = ? AND owner = ? order by ap" );
      ((OraclePreparedStatement)stmt).setDisableStmtCaching(true);
      stmt.setString(i++,name);
      stmt.setString(i++,schema);

      result = stmt.executeQuery();
      while(result != null && result.next())
      {
         initializeProgramArgument(con,result,current);
      }
    }
    catch(SQLException e)
    {
      // program arguments are optional; a failed lookup leaves the list as it is
    }
    finally
    {
      JDBCUtil.close(stmt,result);
    }
  }
  
  /**
   * Merges one program argument row into m_progArgList. A job row that names the argument, or else
   * matches its position, gets the program's type and default value. A program argument with no
   * job row is appended as a new row that uses the default.
   */
  private void initializeProgramArgument(EMConnection con,ResultSet result,
                                         JobAttributes current)
            throws AdminObjectException
  {
    try
    {
      int i=1;
      String name = result.getString(i++);
      name = (name==null)?"":name;
      
      int iorder = result.getInt(i++);
      String order = (iorder==-1)?"":iorder+"";
      
      String type = result.getString(i++);
      type = (type==null)?"":type;
      
      String argVal = result.getString(i++);
      argVal = (argVal==null)?"":argVal;
      
      // The list size is taken once, before any append in this call. A row added here is therefore
      // never compared against itself.
      int size = 0;
      if(current.m_progArgList!=null)
        size=current.m_progArgList.getMax();
      DictionaryData findRow = null;
      
      // Stops at the first match. A list row that has a name is matched only by name, and its
      // position is ignored. A row with neither a name nor a position never matches.
      for(int j=0; j< size; j++)
      {
        DictionaryData clist = (DictionaryData)current.m_progArgList.getItem(j);
        String pname = (String)clist.selectValue(null,"name");
        String porder = (String)clist.selectValue(null,"order");
        // For example, a job row with name "" and order "2" matches a program argument at position
        // 2, whatever that argument's name is.
        if(pname!=null && !pname.equals(""))
        {
          if(pname.equals(name))
          {          
            findRow = clist;
            break;
          }
        }
        else if(porder!=null && !porder.equals(""))
        {
          if(porder.equals(order))
          {          
            findRow = clist;
            break;
          }
        }
      }
      // A matched row keeps the argVal the job supplied and gains defVal from the program.
      // use_default stays "FALSE" because the job sets the value.
      if(findRow!=null)
      {
        findRow.put("type",type);
        findRow.put("defVal",argVal);
        findRow.put("use_default","FALSE");
      }
      else
      {
        // A program argument that the job does not set is added with use_default "TRUE" and no
        // argVal key.
        DictionaryData oneRow = new DictionaryData();

        oneRow.put("name",name);
        oneRow.put("order",order);
        oneRow.put("type",type);
        oneRow.put("defVal",argVal);
        oneRow.put("use_default","TRUE");
      
        current.m_progArgList.addItem(oneRow);
      }
    }
    catch(SQLException e)
    {
      throw new AdminObjectException("Failed initialize Job arguments: "
                                     +e.getMessage());
    }
  }

  /**
   * Stores the action text in the field that belongs to its job type and sets matching m_cmdType
   * codes: PLSQL_BLOCK "2", STORED_PROCEDURE "3", EXECUTABLE "4", CHAIN "5".
   */
  private void setAction(Attributes attribute,String type,String action)
  {
    JobAttributes current = (JobAttributes)attribute;
    if("PLSQL_BLOCK".equals(type))
    {
      current.m_programType="2";
      current.m_plsql=action;
      current.m_cmdType="2";
    }
    else if("STORED_PROCEDURE".equals(type))
    {
      current.m_programType="2";
      current.m_sp = action;
      current.m_cmdType="3";
    }
    else if("EXECUTABLE".equals(type))
    {
      current.m_programType="2";
      current.m_exe = action;
      current.m_cmdType="4";
    }
    else if("CHAIN".equals(type))
    {
      current.m_programType="2";
      current.m_chain=action;
      current.m_cmdType="5";
    }
    else
    {
      // Any other type, including the empty string used when the job names a program, gets command
      // type "1". That is the value initialize checks before loading program arguments.
      current.m_programType="1";
      current.m_cmdType="1";
    }
  }
}
