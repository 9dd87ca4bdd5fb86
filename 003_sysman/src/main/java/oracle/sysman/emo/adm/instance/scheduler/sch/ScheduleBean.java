/*
 * Holds the state of one schedule form. The database side fills it with one of the two init
 * methods, and the page reads and writes its fields. The SQL side asks it for the calendar
 * expression and the start and end as TO_TIMESTAMP_TZ expressions. Dates are held as calendars and
 * shown and parsed as yyyy-MM-dd HH:mm. The zone is kept as text and placed beside the date
 * instead of being applied to it. clone gives a copy with its own calendars, so the current and
 * original forms never share a date.
 */
package oracle.sysman.emo.adm.instance.scheduler.sch;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The schedule form of the scheduler's pages (suffix SB for the form's fields): start now or
 * later (a date, hour and minute in a time zone); a standard schedule repeating by minutes, hours,
 * days, weeks, months or years every so many of them (or once only), a calendar expression of
 * its own (ical), or a schedule that starts on an event (a condition on the messages of a queue,
 * with the agent of a secure queue); repeating until changed (indefinite) or until a date
 * (custom). Gives the calendar expression (FREQ=...;INTERVAL=...) and the start and end as SQL
 * timestamps with time zone.
 */
public class ScheduleBean implements Cloneable
{
  /**
   * Maps each form repeat type to its FREQ keyword. It is searched by the first column when
   * building an expression and by the second when reading one, so each entry must be unique in
   * both columns.
   */
  private static final String[][] FREQUENCIES = {
    { "byMinutes", "MINUTELY" }, { "byHours", "HOURLY" }, { "byDays", "DAILY" },
    { "byWeeks", "WEEKLY" }, { "byMonths", "MONTHLY" }, { "byYears", "YEARLY" },
  };
  /**
   * Matches only FREQ=word with an optional ;INTERVAL=digits, an optional trailing semicolon and
   * any spaces, ignoring case. For example, freq=weekly; interval=3; gives group 1 weekly and
   * group 3 3. Any extra part, such as a BYDAY clause, fails the match.
   */
  private static final Pattern SIMPLE_EXPR =
    Pattern.compile("\\s*FREQ\\s*=\\s*([A-Z]+)\\s*(;\\s*INTERVAL\\s*=\\s*(\\d+)\\s*)?;?\\s*", Pattern.CASE_INSENSITIVE);
  /**
   * An optional sign is not allowed: a sign, one or two hour digits, a colon and two minute
   * digits, as in +01:00 or -5:30. Europe/Paris or UTC do not match, so they count as regions.
   */
  private static final Pattern OFFSET = Pattern.compile("[+-]\\d{1,2}:\\d{2}");

  private final String m_formName;
  /**
   * These defaults give a one-time schedule that starts now and repeats indefinitely, in the
   * console's offset.
   */
  private String m_scheduleTypeSB = "now";
  private String m_repeatTypeSB = "oneTimeOnly";
  private int m_repeatIntervalSB = 1;
  private String m_repeatUntilTypeSB = "indefinite";
  private String m_eventScheduleTypeSB = "standard";
  private String m_icalExpr = "";
  private String m_queueSpec = "";
  private String m_eventAgent = "";
  private String m_eventCondition = "";
  private boolean m_isSecure = false;
  private String m_timeZone;
  private GregorianCalendar m_start;
  private GregorianCalendar m_end;
  private boolean m_showTimeZone = true;
  private boolean m_useAllTimeZones = false;

  public ScheduleBean(String formName)
  {
    m_formName = formName;
    // The zone is fixed at construction to the console's current offset until init or
    // setTimeZoneSB replaces it.
    m_timeZone = getDefaultTimeZone();
  }

  public String getFormName()
  {
    return m_formName;
  }

  // ---- set up from the database

  /**
   * A standard (or ical) schedule: start now or later (start), repeatType (oneTimeOnly or by...)
   * until indefinite or custom (end), in the time zone; rInterval is the schedule's calendar
   * expression: one of the simple FREQ=...;INTERVAL=n forms sets the repeat type, another one
   * makes the schedule an ical schedule.
   */
  public void init(String scheduleType, String repeatType, String repeatUntilType, String timeZone,
                   GregorianCalendar start, GregorianCalendar end, String rInterval, boolean secure)
  {
    // The type is reset to standard first, so a form reused after an event schedule does not keep
    // useEvent. The queue, agent and condition fields are not cleared.
    m_eventScheduleTypeSB = "standard";
    m_scheduleTypeSB = scheduleType;
    m_repeatTypeSB = repeatType;
    m_repeatUntilTypeSB = repeatUntilType;
    setTimes(timeZone, start, end);
    m_isSecure = secure;
    // With a null or blank expression, the repeat type stays as passed and the interval keeps its
    // previous value.
    if (rInterval != null && rInterval.trim().length() > 0)
    {
      Matcher m = SIMPLE_EXPR.matcher(rInterval);
      // A FREQ word that is not in the table, such as SECONDLY, gives null here, so the schedule
      // falls through to ical.
      String repeat = m.matches() ? repeatTypeOf(m.group(1).toUpperCase()) : null;
      if (repeat != null)
      {
        m_repeatTypeSB = repeat;
        // Without an INTERVAL part the interval is 1. A digit run too long for an int makes
        // parseInt throw NumberFormatException.
        m_repeatIntervalSB = (m.group(3) == null) ? 1 : Integer.parseInt(m.group(3));
      }
      else
      {
        // The whole trimmed expression is kept as the ical text, including any simple part it
        // contains.
        m_eventScheduleTypeSB = "ical";
        m_icalExpr = rInterval.trim();
      }
    }
  }

  /**
   * A schedule starting on an event: the queue (owner.name), the agent of a secure queue, the
   * condition on its messages; start and end as for a standard schedule.
   */
  public void init(String scheduleType, String queueSpec, String agent, String condition, String timeZone,
                   GregorianCalendar start, GregorianCalendar end, boolean secure)
  {
    m_eventScheduleTypeSB = "useEvent";
    m_scheduleTypeSB = scheduleType;
    // An event schedule has no repeat type. The until type follows only the end date, so any end
    // makes it custom.
    m_repeatTypeSB = "";
    m_repeatUntilTypeSB = (end == null) ? "indefinite" : "custom";
    m_queueSpec = (queueSpec == null) ? "" : queueSpec;
    m_eventAgent = (agent == null) ? "" : agent;
    m_eventCondition = (condition == null) ? "" : condition;
    // An agent alone marks the queue as secure, even when secure is false.
    m_isSecure = secure || m_eventAgent.length() > 0;
    setTimes(timeZone, start, end);
  }

  private void setTimes(String timeZone, GregorianCalendar start, GregorianCalendar end)
  {
    // A null zone falls back to the console's current offset.
    m_timeZone = (timeZone == null) ? getDefaultTimeZone() : timeZone;
    m_start = start;
    m_end = end;
  }

  /**
   * Linear search on the FREQ keyword, which must already be upper case. Returns null when no
   * entry matches.
   */
  private static String repeatTypeOf(String freq)
  {
    for (int i = 0; i < FREQUENCIES.length; i++)
      if (FREQUENCIES[i][1].equals(freq))
        return FREQUENCIES[i][0];
    return null;
  }

  // ---- the form's fields

  /** now or later. */
  public String getScheduleTypeSB() { return m_scheduleTypeSB; }

  public void setScheduleTypeSB(String type) { m_scheduleTypeSB = type; }

  /** oneTimeOnly, byMinutes, byHours, byDays, byWeeks, byMonths or byYears ("" for an event schedule). */
  public String getRepeatTypeSB() { return m_repeatTypeSB; }

  /**
   * Unchecked here: getScheduleExpr rejects values below 1 for repeating types.
   */
  public void setRepeatTypeSB(String type) { m_repeatTypeSB = (type == null) ? "" : type; }

  /** Every how many minutes, hours ... the schedule repeats. */
  public int getRepeatIntervalSB() { return m_repeatIntervalSB; }

  /**
   * Unchecked here: getScheduleExpr rejects values below 1 for repeating types.
   */
  public void setRepeatIntervalSB(int interval) { m_repeatIntervalSB = interval; }

  /** indefinite or custom (until the end date). */
  public String getRepeatUntilTypeSB() { return m_repeatUntilTypeSB; }

  public void setRepeatUntilTypeSB(String type) { m_repeatUntilTypeSB = type; }

  /** standard, ical or useEvent. */
  public String getEventScheduleTypeSB() { return m_eventScheduleTypeSB; }

  public void setEventScheduleTypeSB(String type) { m_eventScheduleTypeSB = type; }

  /** The calendar expression of an ical schedule. */
  public String getIcalExpr() { return m_icalExpr; }

  /**
   * Stored trimmed, with null turned into "".
   */
  public void setIcalExpr(String expr) { m_icalExpr = (expr == null) ? "" : expr.trim(); }

  /** The queue (owner.name) of an event schedule. */
  public String getScheduleQueueSpecExpr() { return m_queueSpec; }

  public void setScheduleQueueSpecExpr(String queue) { m_queueSpec = (queue == null) ? "" : queue.trim(); }

  /** The agent of a secure queue. */
  public String getScheduleEventAgent() { return m_eventAgent; }

  public void setScheduleEventAgent(String agent) { m_eventAgent = (agent == null) ? "" : agent.trim(); }

  /** The condition on the queue's messages. */
  public String getScheduleEventConditionExpr() { return m_eventCondition; }

  /**
   * Unlike the other text fields, the condition is not trimmed.
   */
  public void setScheduleEventConditionExpr(String condition) { m_eventCondition = (condition == null) ? "" : condition; }

  /** Whether the event schedule's queue is secure (so it has an agent). */
  public boolean getIsSecure() { return m_isSecure; }

  public void setIsSecure(boolean secure) { m_isSecure = secure; }

  /** The time zone of the start and end: a region (Europe/Paris) or an offset (+01:00). */
  public String getTimeZoneSB() { return m_timeZone; }

  /**
   * A blank or null zone falls back to the console's offset, not to "".
   */
  public void setTimeZoneSB(String timeZone) { m_timeZone = (timeZone == null || timeZone.trim().length() == 0) ? getDefaultTimeZone() : timeZone.trim(); }

  /** The start, as yyyy-MM-dd HH:mm, or "". */
  public String getStartDateSB() { return format(m_start); }

  /**
   * Text that does not parse clears the start, so the start timestamp becomes "" without any
   * error.
   */
  public void setStartDateSB(String text) { m_start = parse(text); }

  /** The end, as yyyy-MM-dd HH:mm, or "". */
  public String getEndDateSB() { return format(m_end); }

  /**
   * Same rule as the start: unreadable text makes the end null.
   */
  public void setEndDateSB(String text) { m_end = parse(text); }

  public void setShowTimeZone(boolean show) { m_showTimeZone = show; }

  public boolean getShowTimeZone() { return m_showTimeZone; }

  public void setUseAllTimeZones(boolean all) { m_useAllTimeZones = all; }

  public boolean getUseAllTimeZones() { return m_useAllTimeZones; }

  /** The start has a time of day. */
  public boolean getShowStartTime() { return true; }

  /** The offset of the console's time zone, as +HH:MM. */
  public String getDefaultTimeZone()
  {
    // getOffset at the current time includes daylight saving, and dividing by 60000 turns
    // milliseconds into minutes. For example, -330 minutes gives -05:30 and 60 gives +01:00.
    int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    return String.format("%s%02d:%02d", (minutes < 0) ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
  }

  // ---- the schedule as SQL

  /**
   * The calendar expression of a standard schedule (FREQ=DAILY;INTERVAL=2), "" for one that runs
   * once.
   */
  public String getScheduleExpr() throws java.sql.SQLException
  {
    // Only the repeat type is checked, not the event schedule type. oneTimeOnly, "" and any
    // unknown value give "". For example, byDays with interval 2 gives FREQ=DAILY;INTERVAL=2.
    for (int i = 0; i < FREQUENCIES.length; i++)
      if (FREQUENCIES[i][0].equals(m_repeatTypeSB))
      {
        // A zero or negative interval throws SQLException, and Schedule.validate reports it under
        // repeatIntervalSB.
        if (m_repeatIntervalSB < 1)
          throw new java.sql.SQLException("The repeat interval must be a positive whole number: " + m_repeatIntervalSB);
        return "FREQ=" + FREQUENCIES[i][1] + ";INTERVAL=" + m_repeatIntervalSB;
      }
    return "";
  }

  /** The start as a SQL timestamp with time zone; "" when none is set. */
  public String getStartTIMESTAMPTZStr()
  {
    // getShowStartTime is always true, so the start and end always carry the time of day and the
    // zone.
    return createToTIMESTAMPTZStr(m_start, m_timeZone, true, getShowStartTime());
  }

  /** The end as a SQL timestamp with time zone; "" when none is set. */
  public String getEndTIMESTAMPTZStr()
  {
    return createToTIMESTAMPTZStr(m_end, m_timeZone, true, getShowStartTime());
  }

  /** The start of a schedule that starts now. */
  public String getImmediateStartDate()
  {
    // Returned as SQL text to be placed in a statement, not as a value.
    return "SYSTIMESTAMP";
  }

  /**
   * The date as a SQL expression of a timestamp with time zone: TO_TIMESTAMP_TZ('2026-12-15 10:00
   * +01:00', 'YYYY-MM-DD HH24:MI TZH:TZM'), with a region (TZR) instead of an offset when the zone
   * is one; withZone false leaves the zone out, withTime false the time of day. "" for no date.
   */
  public static String createToTIMESTAMPTZStr(GregorianCalendar date, String timeZone, boolean withZone, boolean withTime)
  {
    if (date == null)
      return "";
    // SimpleDateFormat formats in the JVM's default zone. ScheduleInitializer and parse also build
    // their calendars in that zone, so the wall-clock fields come out as they went in. The zone
    // appended after them is the form's zone.
    String text = new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US).format(date.getTime());
    String format = withTime ? "YYYY-MM-DD HH24:MI" : "YYYY-MM-DD";
    if (withZone && timeZone != null && timeZone.length() > 0)
    {
      // Single quotes in the zone are doubled, because the zone is placed inside a SQL string
      // literal.
      text += " " + timeZone.replace("'", "''");
      // An offset such as +01:00 needs TZH:TZM, and a region name needs TZR; isRegionTimeZone
      // decides which.
      format += isRegionTimeZone(timeZone) ? " TZR" : " TZH:TZM";
    }
    return "TO_TIMESTAMP_TZ('" + text + "', '" + format + "')";
  }

  /** Whether the zone is a region name (Europe/Paris) rather than an offset (+01:00). */
  public static boolean isRegionTimeZone(String timeZone)
  {
    // null is not a region. The text is trimmed before matching, so spaces around an offset still
    // count as an offset.
    return timeZone != null && !OFFSET.matcher(timeZone.trim()).matches();
  }

  private static String format(GregorianCalendar cal)
  {
    // A null calendar is shown as "", so the form shows an empty field.
    return (cal == null) ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(cal.getTime());
  }

  /** yyyy-MM-dd HH:mm (or yyyy-MM-dd); null for "" or a text that is not a date. */
  private static GregorianCalendar parse(String text)
  {
    if (text == null || text.trim().length() == 0)
      return null;
    String t = text.trim();
    try
    {
      // Text longer than 10 characters is read with hour and minute, and a bare yyyy-MM-dd gives
      // midnight. Non-lenient parsing rejects impossible fields such as a 30th of February or a
      // month 13.
      SimpleDateFormat f = new SimpleDateFormat((t.length() > 10) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US);
      f.setLenient(false);
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTime(f.parse(t));
      return cal;
    }
    catch (java.text.ParseException e)
    {
      // Unparseable text gives null, so callers see the same result as for empty input.
      return null;
    }
  }

  /** A copy with its own dates. */
  public Object clone()
  {
    try
    {
      // The string fields can be shared because strings are immutable, but the calendars are
      // mutable and so are cloned separately.
      ScheduleBean copy = (ScheduleBean) super.clone();
      copy.m_start = (m_start == null) ? null : (GregorianCalendar) m_start.clone();
      copy.m_end = (m_end == null) ? null : (GregorianCalendar) m_end.clone();
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      // Cannot happen because the class implements Cloneable; it is rethrown unchecked so clone
      // needs no throws clause.
      throw new InternalError(e.getMessage());
    }
  }
}
