package oracle.sysman.emo.dist.streams.schedule;

import java.text.ParseException;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;

/**
 This class generates the SQL Commands required to perform the creation
 and alteration of the Propagation Schedule for a Local Queue-Remote
 Queue pair
 */

public class    ScheduleSQLGenerator
extends DBObjectSQLGenerator
{
  /*
    Logger
  */

  private static final Category s_log           = 
    Category.getInstance("emo.streams");

  /*
    Singleton Instance
  */

  private static ScheduleSQLGenerator thisInstance = null;

  /**
    Get the Singleton instance of ScheduleSQLGenerator

    @return the Singleton instance of ScheduleSQLGenerator
  */

  public synchronized static ScheduleSQLGenerator getInstance()
  {
    // There is no private constructor here, so the default public constructor also stays
    // available.
    if (thisInstance == null)
    {
      thisInstance = new ScheduleSQLGenerator();
    }

    return thisInstance;
  }

  /**
   This method is not valid for this class. So the method returns null

   @param dbObject Represents the Propagation Schedule.

   @return a null object reference.
  */

  public Vector getDropSQLs(DBObject dbObject)
  {
    // Callers must handle a null result here.
    return null;
  }

  /**
   @param baseAO This is the Schedule object.

   @return A Vector which will contain the list of SQLs to edit the Schedule
  */

  public Vector getEditSQLs(BaseAdminObject baseAO)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLGenerator.getEditSQLs: IN");

    Schedule           schedule           = (Schedule) baseAO ;
    ScheduleAttributes currAttributes     = 
      (ScheduleAttributes)schedule.getCurrentAttributes();
    ScheduleAttributes origAttributes     = 
      (ScheduleAttributes)schedule.getOriginalAttributes();

    // Make sure the Current and Original Attributes are different.
    // If they are NOT, then do not continue.

    if (currAttributes.equals(origAttributes))
    {
      if (s_log.isDebugEnabled())
        s_log.debug("ScheduleSQLGenerator.getEditSQLs: OUT . "+
                    "Current and Original Attributes are same."+
                    "Returning Null");

      // An unchanged schedule gives null, not an empty Vector.
      return null;
    }
    Vector stmts = new Vector();

    String[] bindings = null;
    // Only queue_name is quoted in the template. Every other placeholder receives either an
    // already-quoted literal or the bare word null.
    String editSQL = "begin DBMS_AQADM.ALTER_PROPAGATION_SCHEDULE (queue_name  => '%s', destination => %s, duration    => %s, next_time   => %s, latency     => %s); end; ";
    bindings = new String[5];

    bindings[0] = BeanUtils.addQuotes(currAttributes.getSchema()) + "." +
                  BeanUtils.addQuotes(currAttributes.getQName());

    // Edit reads getDestinationForInit, while create reads getDestination.
    String destination = currAttributes.getDestinationForInit();

    // A blank value or AQ$_LOCAL, in any case, becomes SQL null, which the package treats as the
    // local database.
    if ( (destination == null) || 
	     (destination.trim().equals("")) ||
		 (destination.trim().equalsIgnoreCase("AQ$_LOCAL")) )
    {
      bindings[1] = "null";
    }
    else
    {
      // Single quotes are doubled to keep the SQL literal intact
      bindings[1] = "'" + destination.replace("'", "''") + "'";
    }

    // A value of 90 is emitted as the number 90 with no quotes.
    int duration = currAttributes.getDurationInSeconds();

    // -1 means no duration was given
    if (duration != -1)
      {
	bindings[2] = String.valueOf(duration);
      }
    else
      bindings[2] = "null";

    // Quotes are doubled, so O'X becomes 'O''X'.
    String nextTime = currAttributes.getNextTimeForEditCreate();

    if ( (nextTime == null) || (nextTime.trim().equals("")) )
    {
      bindings[3] = "null";
    }
    else
      bindings[3] = "'" + nextTime.replace("'", "''")  + "'";

    // Latency is always emitted as a number and has no null case.
    bindings[4] = String.valueOf(currAttributes.getLatencyInSeconds());

    editSQL = doSubs(editSQL, bindings);

    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLGenerator.getEditSQLs:The basic edit stmt is "+
                  editSQL);

    stmts.add(editSQL);

    return stmts;
  }

  /**
   This method forms the actual SQL used to Create the Schedule.
   
   @param baseAO This represents the Schedule object
   @return a Vector containing the SQL required for the creation of
           the Schedule
   */
  
  public Vector getCreateSQLs(BaseAdminObject baseAO)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLGenerator.getCreateSQL: IN");

    Vector  stmts = new Vector();

    Schedule           schedule           = (Schedule) baseAO ;
    ScheduleAttributes currAttributes     = 
      (ScheduleAttributes)schedule.getCurrentAttributes();

    String[] bindings = null;
    String createSQL = "begin DBMS_AQADM.SCHEDULE_PROPAGATION (queue_name  => '%s', destination => %s, start_time  => %s, duration    => %s, next_time   => %s, latency     => %s); end; ";
    bindings = new String[6];

    bindings[0] = BeanUtils.addQuotes(currAttributes.getSchema()) + "." +
                  BeanUtils.addQuotes(currAttributes.getQName());

    String destination = currAttributes.getDestination();

    if ( (destination == null) || 
	     (destination.trim().equals("")) ||
         (destination.trim().equalsIgnoreCase("AQ$_LOCAL")) )
    {
      bindings[1] = "null";
    }
    else
    {
      // Single quotes are doubled to keep the SQL literal intact
      bindings[1] = "'" + destination.replace("'", "''") + "'";
    }

    try {
        // The start-time expression is inserted as returned, with no quotes added here.
        bindings[2] = currAttributes.getStartTimeExpForCreate24();
    }
        catch(ParseException e) {
        if (s_log.isDebugEnabled())
            s_log.debug("Parse Exception caught " + e.toString());
    }

    int duration = currAttributes.getDurationInSeconds();

    // -1 means no duration was given
    if (duration != -1)
    {
      bindings[3] = String.valueOf(duration);
    }
    else
      bindings[3] = "null";

    String nextTime = currAttributes.getNextTimeForEditCreate();

    if ( (nextTime == null) || (nextTime.trim().equals("")) )
    {
      bindings[4] = "null";
    }
    else
      bindings[4] = "'" + nextTime.replace("'", "''")  + "'";

    bindings[5] = String.valueOf(currAttributes.getLatencyInSeconds());

    createSQL = doSubs(createSQL, bindings);

    if (s_log.isDebugEnabled())
      s_log.debug("ScheduleSQLGenerator.getCreateSQL:The basic create stmt is "+
                  createSQL);

    stmts.add(createSQL);

    return stmts;
  }
}
