/*
 * Reads one propagation schedule's stored settings from SYS.DBA_QUEUE_SCHEDULES into a
 * ScheduleAttributes object. initialize uses the attributes' schema, queue name and destination as
 * query keys. It copies start date, start time, next-time expression, window and latency from the
 * first matching row. SQL errors are rethrown as AdminObjectException, and the statement and
 * result set are passed to JDBCUtil.close in every case.
 */
package oracle.sysman.emo.dist.streams.schedule;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 This class implements EMObjectInitializer to provide logic for
 initializing the Schedule from the database.
 */

public class ScheduleInitializer
extends  EMObjectInitializer
{
  /*
    Logger
  */

  private static final Category s_log           = 
    Category.getInstance("emo.streams");

  /*
    Constructors
  */

  /**
    Constructs a new Schedule Initializer
  */

  public ScheduleInitializer(Locale locale)
  {
    setLocale(locale);
  }

  /**
    Initializes the attributes using JDBC call

    @param attributes The Schedule attributes to initialize

    @param emConnection Database Connection which can be used to make
    RPC calls

    @exception AdminObjectException This exception is thrown
  */

  public void initialize(
           Attributes    attributes,
           EMConnection  emConnection)
  throws AdminObjectException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleInitializer.initialize IN");

    // The cast fails with ClassCastException if any other Attributes type is passed in.
    ScheduleAttributes scheduleAttributes = (ScheduleAttributes)attributes;

    // Declared outside the try so the finally block can close whichever of them was opened, even
    // if preparing or executing fails.
    PreparedStatement stmt      = null;
    ResultSet         result    = null;

    try
    {
      stmt =
       emConnection.prepareStatement(
             "SELECT START_DATE,  " +
                    "START_TIME, " +
                    "NEXT_TIME, " +
                    "PROPAGATION_WINDOW, " +
                    "LATENCY " +
               "FROM SYS.DBA_QUEUE_SCHEDULES " + 
              "WHERE SCHEMA = ? AND QNAME = ? AND DESTINATION = ?");

      stmt.setString(1, scheduleAttributes.getSchema());
      stmt.setString(2, scheduleAttributes.getQName());
      stmt.setString(3, scheduleAttributes.getDestinationForInit());

      result = stmt.executeQuery();

      // Only the first matching row is read; if none matches, the attributes are left as they
      // were.
      if (result.next())
      {
        scheduleAttributes.setStartDateForEdit(result.getDate(1));
        scheduleAttributes.setStartTimeForEdit(result.getString(2));
        String nextTimeExp = result.getString(3);

        // Blank or null next-time values leave both the expression and its type untouched; a
        // non-blank value is stored trimmed.
        if (nextTimeExp != null && !nextTimeExp.trim().equals(""))
        {
          scheduleAttributes.setAdvExpression(nextTimeExp.trim());
          scheduleAttributes.setNextTimeExpType(1);
        }

        String duration = result.getString(4);
        // Unlike the next-time value, the duration is stored untrimmed; the type is set to 1 only
        // together with a value.
        if (duration != null && !duration.trim().equals(""))
        {
          scheduleAttributes.setDuration(duration);
          scheduleAttributes.setDurationType(1);
        }
        // Latency is copied even when the column is null.
        scheduleAttributes.setLatency(result.getString(5));
      }
    }
    catch(SQLException e)
    {
      throw new AdminObjectException ("Failed initialize Propagation Schedule" + e.getMessage());
    }
    finally
    {
       JDBCUtil.close(stmt , result);
    }

    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleInitializer.initialize  OUT");
  }
}
