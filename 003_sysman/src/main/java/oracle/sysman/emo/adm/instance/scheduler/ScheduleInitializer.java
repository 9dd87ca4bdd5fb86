/*
 * Loads one schedule by owner and name. It reads the schedule's start, end and time-zone offset,
 * and either its calendar expression or its event queue and condition. It then fills the schedule
 * form and keeps the expression and the timestamps the form gives back, so later edits can be
 * compared against them. A missing row or a SQL error becomes an AdminObjectException. The
 * statement and result set are always closed.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.GregorianCalendar;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads a scheduler schedule (all_scheduler_schedules): its calendar expression or event, start
 * and end (with the offset of their time zone) and comments, into the schedule form.
 */
public class ScheduleInitializer extends EMObjectInitializer
{
  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    ScheduleAttributes attr = (ScheduleAttributes) attributes;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // start_date and end_date are cast to plain TIMESTAMP so JDBC returns their wall-clock time,
      // and each offset is read separately as text such as +01:00.
      stmt = conn.prepareStatement(
        "SELECT schedule_type, repeat_interval, CAST(start_date AS TIMESTAMP), to_char(start_date, 'TZH:TZM'),"
        + " CAST(end_date AS TIMESTAMP), to_char(end_date, 'TZH:TZM'), event_queue_owner, event_queue_name,"
        + " event_queue_agent, event_condition, comments"
        + " FROM all_scheduler_schedules WHERE owner = ? AND schedule_name = ?");
      stmt.setString(1, attr.m_schemaName);
      stmt.setString(2, attr.name);
      rs = stmt.executeQuery();
      // No row means the owner and name match no schedule visible to this user.
      if (!rs.next())
        throw new AdminObjectException("Failed initialize object: object does not exist");
      String type = rs.getString(1);
      String interval = rs.getString(2);
      GregorianCalendar start = calendar(rs.getTimestamp(3));
      String tz = rs.getString(4);
      GregorianCalendar end = calendar(rs.getTimestamp(5));
      // The form keeps one zone, so the start's offset is used, and the end's offset is used only
      // when there is no start.
      if (tz == null)
        tz = rs.getString(6);
      String queueName = rs.getString(8);
      // A schedule without a start date shows as starting now.
      String startType = (start == null) ? "now" : "later";
      // A schedule counts as an event schedule when its type is EVENT or when it has a queue name.
      // The queue is passed as owner.name, for example SYS.Q1.
      if ("EVENT".equals(type) || (queueName != null && queueName.length() > 0))
        attr.m_scheduleBean.init(startType, rs.getString(7) + "." + queueName, rs.getString(9), rs.getString(10), tz,
                                 start, end, false);
      else
        attr.m_scheduleBean.init(startType, (interval == null || interval.length() == 0) ? "oneTimeOnly" : "byDays",
                                 (end == null) ? "indefinite" : "custom", tz, start, end, interval, false);
      attr.m_comments = (rs.getString(11) == null) ? "" : rs.getString(11);
      // These three hold the values last read, and the edit statements compare the form's new
      // output against them.
      attr.m_rExpr = (interval == null) ? "" : interval;
      attr.m_startDateExpr = attr.m_scheduleBean.getStartTIMESTAMPTZStr();
      attr.m_endDateExpr = attr.m_scheduleBean.getEndTIMESTAMPTZStr();
    }
    catch (SQLException e)
    {
      throw new AdminObjectException("Failed initialize Schedule object: " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Returns null when there is no timestamp. Otherwise the calendar is in the JVM's default zone
   * at the timestamp's instant, so the form later formats the same wall-clock time that was read.
   */
  private static GregorianCalendar calendar(Timestamp t)
  {
    if (t == null)
      return null;
    GregorianCalendar cal = new GregorianCalendar();
    cal.setTime(t);
    return cal;
  }
}
