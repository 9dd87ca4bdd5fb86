// Stand-in for the console's schedule form bean (host platform): the schedule a user picks on a
// page (start now or later, once or repeated, until when), kept between requests.
package oracle.sysman.emSDK.sch;

import java.util.Date;
import java.util.Locale;

public class ScheduleBean implements java.io.Serializable
{
  private String m_start = "now";
  private String m_frequency = Schedule.ONCE;
  private String m_repeatUntil = "indefinite";
  private int m_interval = -1;
  private Date m_startDate;
  private Date m_endDate;
  private boolean m_fiveMinuteAccuracy;
  private boolean m_useLocaleDateFormat;
  private Locale m_locale;

  /**
   * start is "now" or "later" (at startDate); frequency is oneTimeOnly or
   * interval (every interval minutes); repeatUntil is "indefinite" or
   * "specified" (until endDate). The hour and minute add to startDate; the
   * last argument shows the time in the target's time zone.
   */
  public void init(String start, String frequency, String repeatUntil, int interval, Date startDate, Date endDate,
                   int hour, int minute, boolean targetTimeZone)
  {
    m_start = start;
    m_frequency = frequency;
    m_repeatUntil = repeatUntil;
    m_interval = interval;
    m_startDate = (startDate == null) ? null
                  : new Date(startDate.getTime() + (hour * 60L + minute) * 60000L);
    m_endDate = endDate;
  }

  /** The same, repeated (when it repeats) at the interval the page sets later. */
  public void init(String start, String frequency, String repeatUntil, Date startDate, Date endDate, int hour,
                   int minute, boolean targetTimeZone)
  {
    init(start, frequency, repeatUntil, -1, startDate, endDate, hour, minute, targetTimeZone);
  }

  private transient java.sql.Connection m_connection;

  /** The repository connection the schedule's times are read against. */
  public void setConnection(java.sql.Connection connection) { m_connection = connection; }

  public java.sql.Connection getConnection() { return m_connection; }

  /** Times are rounded to five minutes. */
  public void set5MinuteAccuracy() { m_fiveMinuteAccuracy = true; }

  public void setUseLocaleDateFormat(boolean b) { m_useLocaleDateFormat = b; }

  public void setLocale(Locale locale) { m_locale = locale; }

  public Locale getLocale() { return m_locale; }

  public String getStart() { return m_start; }

  public String getFrequency() { return m_frequency; }

  public String getRepeatUntil() { return m_repeatUntil; }

  public int getInterval() { return m_interval; }

  public Date getStartDate() { return m_startDate; }

  public Date getEndDate() { return m_endDate; }

  boolean isFiveMinuteAccuracy() { return m_fiveMinuteAccuracy; }

  // ---- the schedule form's fields (suffix SB): start now or later at hour:minute AM/PM, once or
  // repeated every interval of a unit, until changed or until a date

  /** Units of the repeat interval (setRepeatIntervalConstSB): minutes, hours, days, weeks. */
  public static final int INTERVAL_MINUTES = 1;
  public static final int INTERVAL_HOURS = 2;
  public static final int INTERVAL_DAYS = 4;
  public static final int INTERVAL_WEEKS = 8;

  private String m_startHourSB = "12";
  private String m_startMinuteSB = "00";
  private String m_startAmPmSB = "AM_VALUE";
  private int m_repeatIntervalConstSB = INTERVAL_DAYS;
  private int m_repeatIntervalSB = 1;

  /** "now" or "later" (at the start hour and minute). */
  public void setScheduleTypeSB(String type) { m_start = type; computeStart(); }

  public String getScheduleTypeSB() { return m_start; }

  /**
   * The start as a literal of a timestamp with time zone in SQL (the start date in this machine's
   * zone), e.g. TO_TIMESTAMP_TZ('2026-12-14 20:00:00 +00:00', 'YYYY-MM-DD HH24:MI:SS TZH:TZM').
   */
  public String getStartTIMESTAMPTZStr()
  {
    Date start = (m_startDate == null) ? new Date() : m_startDate;
    String ts = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss XXX").format(start).replace(" Z", " +00:00");
    return "TO_TIMESTAMP_TZ('" + ts + "', 'YYYY-MM-DD HH24:MI:SS TZH:TZM')";
  }

  public void setStartHourSB(String hour) { m_startHourSB = hour; computeStart(); }

  public String getStartHourSB() { return m_startHourSB; }

  public void setStartMinuteSB(String minute) { m_startMinuteSB = minute; computeStart(); }

  public String getStartMinuteSB() { return m_startMinuteSB; }

  /** AM_VALUE or PM_VALUE. */
  public void setStartAmPmSB(String amPm) { m_startAmPmSB = amPm; computeStart(); }

  public String getStartAmPmSB() { return m_startAmPmSB; }

  /** Schedule.ONCE or Schedule.INTERVAL. */
  public void setRepeatTypeSB(String type) { m_frequency = type; computeInterval(); }

  public String getRepeatTypeSB() { return m_frequency; }

  /** The unit of the repeat interval (INTERVAL_MINUTES ... INTERVAL_WEEKS). */
  public void setRepeatIntervalConstSB(int unit) { m_repeatIntervalConstSB = unit; computeInterval(); }

  public int getRepeatIntervalConstSB() { return m_repeatIntervalConstSB; }

  /** How many units between runs. */
  public void setRepeatIntervalSB(int count) { m_repeatIntervalSB = count; computeInterval(); }

  public int getRepeatIntervalSB() { return m_repeatIntervalSB; }

  /** "indefinite" or "specified". */
  public void setRepeatUntilTypeSB(String type) { m_repeatUntil = type; }

  public String getRepeatUntilTypeSB() { return m_repeatUntil; }

  /** A later start is the next time of day at the start hour and minute (12-hour clock). */
  private void computeStart()
  {
    if (!"later".equals(m_start))
      return;
    int hour;
    int minute;
    try
    {
      hour = Integer.parseInt(m_startHourSB.trim()) % 12;
      minute = Integer.parseInt(m_startMinuteSB.trim());
    }
    catch (RuntimeException e)
    {
      return;
    }
    if ("PM_VALUE".equals(m_startAmPmSB))
      hour += 12;
    java.util.Calendar cal = java.util.Calendar.getInstance();
    cal.set(java.util.Calendar.HOUR_OF_DAY, hour);
    cal.set(java.util.Calendar.MINUTE, minute);
    cal.set(java.util.Calendar.SECOND, 0);
    cal.set(java.util.Calendar.MILLISECOND, 0);
    if (cal.getTimeInMillis() <= System.currentTimeMillis())
      cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
    m_startDate = cal.getTime();
  }

  private void computeInterval()
  {
    if (!Schedule.INTERVAL.equals(m_frequency))
    {
      m_interval = -1;
      return;
    }
    int minutes = (m_repeatIntervalConstSB == INTERVAL_WEEKS) ? 7 * 24 * 60
                  : (m_repeatIntervalConstSB == INTERVAL_DAYS) ? 24 * 60
                  : (m_repeatIntervalConstSB == INTERVAL_HOURS) ? 60 : 1;
    m_interval = Math.max(1, m_repeatIntervalSB) * minutes;
  }

}
