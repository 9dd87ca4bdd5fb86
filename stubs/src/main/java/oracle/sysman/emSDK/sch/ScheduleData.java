// Stand-in for the console job system's schedule record (host platform): turns a schedule form
// bean into a schedule, or reads a stored schedule (mgmt_job_schedule) back into a form bean.
package oracle.sysman.emSDK.sch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ScheduleData
{
  private final Schedule m_schedule;

  public ScheduleData(ScheduleBean bean)
  {
    long now = System.currentTimeMillis();
    Timestamp start = new Timestamp(("now".equals(bean.getStart()) || bean.getStartDate() == null)
                                    ? now : bean.getStartDate().getTime());
    if (bean.isFiveMinuteAccuracy())
      start = new Timestamp(start.getTime() - start.getTime() % 300000L);
    Timestamp end = ("indefinite".equals(bean.getRepeatUntil()) || bean.getEndDate() == null)
                    ? null : new Timestamp(bean.getEndDate().getTime());
    m_schedule = new Schedule(bean.getFrequency(), start, end, bean.getInterval());
  }

  /** The stored schedule with the id. */
  public ScheduleData(Connection conn, String scheduleId) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(
      "select frequency_code, start_time, end_time, interval_minutes from mgmt_job_schedule where schedule_id = hextoraw(?)");
    try
    {
      stmt.setString(1, scheduleId);
      ResultSet rs = stmt.executeQuery();
      if (!rs.next())
        throw new SQLException("no job schedule " + scheduleId);
      m_schedule = new Schedule(rs.getString(1), rs.getTimestamp(2), rs.getTimestamp(3), rs.getInt(4));
      rs.close();
    }
    finally
    {
      stmt.close();
    }
  }

  public Schedule getSchedule()
  {
    return m_schedule;
  }

  /** True for a run-once schedule whose time has passed. */
  public boolean isOnceAndPast()
  {
    return Schedule.ONCE.equals(m_schedule.getFrequency()) && m_schedule.getStartTime() != null
           && m_schedule.getStartTime().getTime() < System.currentTimeMillis();
  }

  /** Fills the form bean with this schedule. */
  public void initBean(ScheduleBean bean)
  {
    bean.init("later", m_schedule.getFrequency(), m_schedule.getEndTime() == null ? "indefinite" : "specified",
              m_schedule.getInterval(), m_schedule.getStartTime(), m_schedule.getEndTime(), 0, 0, true);
  }
}
