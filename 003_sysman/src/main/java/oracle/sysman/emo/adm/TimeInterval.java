/*
 * Holds a start and an end instant and lets a form read or set the date and the time of each one
 * separately, as text in the locale's short formats. A setter replaces only one part: withDate
 * keeps the old time of day, withTime keeps the old day, and join merges a day with a time of day
 * through Calendars of the locale. getInterval turns the two instants into an Interval of
 * Timestamps. Text that does not parse raises IllegalArgumentException before the field is
 * assigned, so the field keeps its old value.
 */
package oracle.sysman.emo.adm;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import oracle.sysman.emo.perf.hist.Interval;

/**
 * A period of time as a page's form shows it: its start and end dates and times, in the
 * client's short formats; getInterval gives the period itself.
 */
public class TimeInterval
{
  private final Locale m_locale;
  private Date m_start;
  private Date m_end;

  /** The last day, up to now. */
  public TimeInterval(Locale locale)
  {
    this(locale, 1);
  }

  /** The last days, up to now. */
  public TimeInterval(Locale locale, int days)
  {
    m_locale = (locale == null) ? Locale.getDefault() : locale;
    m_end = new Date();
    // The 24L makes the product long, so large day counts cannot overflow int; for example, 30
    // days is 2,592,000,000 ms, which is above the int range, and 1 day is 86,400,000 ms.
    m_start = new Date(m_end.getTime() - days * 24L * 3600 * 1000);
  }

  public TimeInterval(Locale locale, Timestamp start, Timestamp end)
  {
    m_locale = (locale == null) ? Locale.getDefault() : locale;
    // Both timestamps must be non-null, since getTime is called on each of them.
    m_start = new Date(start.getTime());
    m_end = new Date(end.getTime());
  }

  private DateFormat dateFormat()
  {
    // A new format is built on each call, so no DateFormat instance is shared between calls.
    return DateFormat.getDateInstance(DateFormat.SHORT, m_locale);
  }

  private DateFormat timeFormat()
  {
    return DateFormat.getTimeInstance(DateFormat.SHORT, m_locale);
  }

  /** The day of the first date at the time of day of the second. */
  private Date join(Date date, Date time)
  {
    // Only the hour, minute, second and millisecond are copied from the time, so the year, month
    // and day of the date are kept.
    Calendar d = Calendar.getInstance(m_locale);
    d.setTime(date);
    Calendar t = Calendar.getInstance(m_locale);
    t.setTime(time);
    d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
    d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
    d.set(Calendar.SECOND, t.get(Calendar.SECOND));
    d.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));
    return d.getTime();
  }

  /** The date part of the time, replaced by the text given (in the short date format). */
  private Date withDate(Date time, String date)
  {
    try
    {
      Date d = dateFormat().parse(date);
      // The old time is formatted and parsed again, which cuts it to what the short time format
      // shows; seconds or milliseconds that format does not show are lost when the date changes.
      String t = timeFormat().format(time);
      return join(d, timeFormat().parse(t));
    }
    catch (ParseException e)
    {
      // The checked parse error becomes an unchecked one carrying the rejected text.
      throw new IllegalArgumentException("not a date: " + date);
    }
  }

  /** The time part of the date, replaced by the text given (in the short time format). */
  private Date withTime(Date date, String time)
  {
    try
    {
      // The parsed time carries only what the short format holds; join then puts it on the
      // existing day.
      Date t = timeFormat().parse(time);
      return join(date, t);
    }
    catch (ParseException e)
    {
      throw new IllegalArgumentException("not a time: " + time);
    }
  }

  public String getStartDate()
  {
    return dateFormat().format(m_start);
  }

  public void setStartDate(String date)
  {
    m_start = withDate(m_start, date);
  }

  public String getStartTime()
  {
    return timeFormat().format(m_start);
  }

  public void setStartTime(String time)
  {
    m_start = withTime(m_start, time);
  }

  public String getEndDate()
  {
    return dateFormat().format(m_end);
  }

  public void setEndDate(String date)
  {
    m_end = withDate(m_end, date);
  }

  public String getEndTime()
  {
    return timeFormat().format(m_end);
  }

  public void setEndTime(String time)
  {
    m_end = withTime(m_end, time);
  }

  /** The period: from the start to the end. */
  public Interval getInterval()
  {
    // Nothing checks that the start comes before the end, so a reversed interval is passed on as
    // it is.
    return new Interval(new Timestamp(m_start.getTime()), new Timestamp(m_end.getTime()));
  }
}
