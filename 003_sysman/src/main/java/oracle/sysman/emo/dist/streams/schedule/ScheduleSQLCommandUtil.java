package oracle.sysman.emo.dist.streams.schedule;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.streams.QueueScheduleMsg;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 This class provides utility methods for getting information about Propagation
 Schedules
 */

public class    ScheduleSQLCommandUtil
{
  /*
    Logger
  */

  private static final Category s_log = 
    Category.getInstance("emo.streams");

  /*
    Singleton Instance
  */

  private static ScheduleSQLCommandUtil thisInstance = null;

  /*
    Private Constructor
  */

  private ScheduleSQLCommandUtil()
  {
    // Empty Constructor
  }

  /**
    Get the Singleton instance of ScheduleSQLCommandUtil

    @return the Singleton instance of ScheduleSQLCommandUtil
  */

  public synchronized static ScheduleSQLCommandUtil getInstance()
  {
    // Created lazily under the class lock, so only one instance is ever handed out.
    if (thisInstance == null)
    {
      thisInstance = new ScheduleSQLCommandUtil();
    }

    return thisInstance;
  }

  /**
   This method generates and executes the SQL which fetches the information
   about Propagation Schedules and adds one row per schedule to the list

   @param connection Database Connection

   @param schedulesList The list to populate. Its qName and schema identify
   the Queue. Each row holds the destination and the status
   (1 if enabled, 0 if disabled).
   */

  public void populateSchedulesList(
                EMConnection  connection,
                SchedulesList schedulesList)
  throws SQLException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLCommandUtil.populateSchedulesList IN");

    String qName = null;
    String schema = null;
    PreparedStatement stmt   = null;
    String query             = null;
    ResultSet         result = null;
	// Starts at -1 because it is incremented before each row is added, which gives 0-based
	// indices. This assumes the list starts empty, which SchedulesList.populate ensures by calling
	// reset first.
	int rowNum = -1;
    try
    {
      // A null queue name or schema throws NullPointerException here rather than SQLException.
      qName   = schedulesList.getQName().trim();
      schema  = schedulesList.getSchema().trim();

      // DECODE turns 'Y' into 0 and anything else, null included, into 1, so 1 means enabled.
      // DISTINCT drops repeated destination and status pairs, and rows come ordered by
      // destination.
      query =
         "SELECT DISTINCT DESTINATION, " +
                "DECODE(TRIM(SCHEDULE_DISABLED), " + 
                       "'Y', 0, " +
                       "1) " +
           "FROM DBA_QUEUE_SCHEDULES " +
          "WHERE SCHEMA = ? " +
            "AND QNAME = ? " +
        "ORDER BY 1" ;

      stmt = connection.prepareStatement(query);
      stmt.setString(1, schema);
      stmt.setString(2, qName);

      result = stmt.executeQuery();

      while(result.next())
      {
		// The row must be added before putDataAt writes to it.
		++rowNum;
		schedulesList.addARow();
		schedulesList.putDataAt(rowNum,
                             SchedulesList.DESTINATION_INDEX,
                             result.getString(1));
		// Stored as Long because SchedulesList casts this column to Long and sorts it with a Long
		// comparator.
		schedulesList.putDataAt(rowNum,
                             SchedulesList.STATUS_INDEX,
                             new Long(result.getLong(2)));
      }
    }
    catch (SQLException e)
    {
      // Rethrown unchanged; the finally block still closes the statement and result set.
      throw e ;
    }
    finally
    {
       JDBCUtil.close(stmt , result);
    }

    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLCommandUtil.populateSchedulesList OUT");
  }

  /** 
   This method checks whether a given propagation schedule is enabled or not
   @param connection Database Connection

   @param schema The schema of Queue of interest
   
   @param qName The name of the Queue of interest        
   
   @param destination The destination 
   
   @param locale 
   @return Indicates whether propagation schedule is enabled or not
   */
  
  public boolean isPropagationEnabled(
                EMConnection  connection,
                String schema,
                String qName,
                String destination,
                Locale locale)
  throws SQLException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLCommandUtil.isPropagationEnabled:IN");
    boolean isEnabled = false;
    PreparedStatement stmt   = null;
    String query             = null;
    ResultSet         result = null;

    try
    {
      // Uses the same DECODE as populateSchedulesList, so 1 means enabled.
      query = "SELECT DECODE(TRIM(SCHEDULE_DISABLED), " +
                           "'Y', 0, " +
                           "1) " +
		          "FROM DBA_QUEUE_SCHEDULES " +
              "WHERE SCHEMA = ? AND QNAME = ? AND DESTINATION = ?" ;

      stmt = connection.prepareStatement(query);

      // Both schema and qName must be non-null, or trim throws.
      stmt.setString(1, schema.trim());
      stmt.setString(2, qName.trim());
	  ResourceBundle msgRB =
                         ResourceBundle.getBundle(QueueScheduleMsg.class.getName(), locale);

      // The localized label is mapped back to AQ$_LOCAL, the name the view stores for the local
      // destination. A null destination binds null, matches no row, and so returns false.
      if ( (destination != null) && (destination.equals(msgRB.getString("LOCAL_DATABASE"))) ) {
        stmt.setString(3, "AQ$_LOCAL");
      }
      else {
        stmt.setString(3, destination);
      }

      result = stmt.executeQuery();
      // No row means false, and only the first row is looked at.
      if(result.next()) {
        int flag = result.getInt(1);
        if (flag == 1) isEnabled = true;
      }
    }
    catch (SQLException e)
    {
      throw e ;
    }
    finally
    {
       JDBCUtil.close(stmt , result);
    }

    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLCommandUtil.populateSchedulesList OUT");
    return isEnabled;
  }

  /** 
   This method enables a disabled propagation schedule
   
   @param connection Database Connection
   
   @param schema The schema of Queue of interest
   
   @param qName The name of the Queue of interest
     
   @param destination The destination
   	 
   @param locale 
   */
  
  public void enablePropagation(
                EMConnection  connection,
                String schema,
                String qName,
                String destination,
                Locale locale)
  throws SQLException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLCommandUtil.enablePropagation:IN");
    boolean isEnabled = false;
    PreparedStatement stmt   = null;
    String query             = null;
    try
    {
      query = "begin DBMS_AQADM.ENABLE_PROPAGATION_SCHEDULE  (queue_name  => ?, destination => ?); end; ";

      stmt = connection.prepareStatement(query);
      // The qualified name is passed as a bind value, so no quote doubling is needed here.
      stmt.setString(1, BeanUtils.addQuotes(schema)
		                      + "." + BeanUtils.addQuotes(qName));
	  ResourceBundle msgRB =
                         ResourceBundle.getBundle(QueueScheduleMsg.class.getName(), locale);

      // The local label binds NULL, which DBMS_AQADM takes as the local database. This differs
      // from the AQ$_LOCAL used for the lookup in isPropagationEnabled.
      if ( (destination != null) && (destination.equals(msgRB.getString("LOCAL_DATABASE"))) ) {
        stmt.setString(2, null);
      }
      else {
        stmt.setString(2, destination);
      }

      // The block returns no rows and nothing is read from it.
      stmt.executeQuery();
    }
    catch (SQLException e)
    {
      throw e ;
    }
    finally
    {
       JDBCUtil.close(stmt);
    }

    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLCommandUtil.enablePropagation OUT");
  }

  /** 
   This method disables an enabled propagation schedule 
   
   @param connection Database Connection
   
   @param schema The schema of Queue of interest
   
   @param qName The name of the Queue of interest
          
   @param destination The destination
   
   @param locale 
   */
  
  public void disablePropagation(
                EMConnection  connection,
                String schema,
                String qName,
                String destination,
                Locale locale)
  throws SQLException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLCommandUtil.disablePropagation:IN");
    boolean isEnabled = false;
    PreparedStatement stmt   = null;
    String query             = null;

    try
    {
      query = "begin DBMS_AQADM.DISABLE_PROPAGATION_SCHEDULE (queue_name  => ?, destination => ?); end; ";

      stmt = connection.prepareStatement(query);
      stmt.setString(1, BeanUtils.addQuotes(schema)
		                      + "." + BeanUtils.addQuotes(qName));
	  ResourceBundle msgRB =
                         ResourceBundle.getBundle(QueueScheduleMsg.class.getName(), locale);
      // Same local label mapping as enablePropagation.
      if ( (destination != null) && (destination.equals(msgRB.getString("LOCAL_DATABASE"))) ){
        stmt.setString(2, null);
      }
      else {
        stmt.setString(2, destination);
      }
      stmt.executeQuery();
    }
    catch (SQLException e)
    {
      throw e ;
    }
    finally
    {
       JDBCUtil.close(stmt);
    }

    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLCommandUtil.disablePropagation OUT");
  }

}
