/*
 * Models a queue propagation schedule for the edit pages, keeping both its current and original
 * values as ScheduleAttributes. The setters for queue, schema and locale write both sets, while
 * the time zone goes only to the current set. getInitializer builds a new ScheduleInitializer in
 * the schedule's locale on each call, whereas getSQLGenerator keeps one generator per schedule.
 * validate puts message texts, keyed by field, into the caller's table.
 */
package oracle.sysman.emo.dist.streams.schedule;

import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.streams.QueueScheduleMsg;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.Validation;

/**
 * The propagation schedule of a queue (schema, queue name) to a destination (its name, a
 * database link; null for the local database): read from SYS.DBA_QUEUE_SCHEDULES, created or
 * changed by the DBMS_AQADM blocks of ScheduleSQLGenerator.
 */
public class Schedule extends DBObject implements Validation
{
  private ScheduleSQLGenerator m_sqlGenerator;

  public Schedule()
  {
    // Both sets must exist before any setter runs, since attrs() casts the current set to
    // ScheduleAttributes and uses it at once.
    setCurrentAttributes(new ScheduleAttributes());
    setOriginalAttributes(new ScheduleAttributes());
  }

  private ScheduleAttributes attrs()
  {
    return (ScheduleAttributes) getCurrentAttributes();
  }

  public EMObjectInitializer getInitializer()
  {
    return new ScheduleInitializer(getLocale());
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    // Created on first use and reused for the rest of this schedule's life.
    if (m_sqlGenerator == null)
      m_sqlGenerator = new ScheduleSQLGenerator();
    return m_sqlGenerator;
  }

  /** The locale of the schedule's texts (the units of its lists), in its attributes too. */
  public void setLocale(java.util.Locale locale)
  {
    super.setLocale(locale);
    attrs().setLocale(locale);
    // The original set is only written when one is present.
    if (getOriginalAttributes() != null)
      ((ScheduleAttributes) getOriginalAttributes()).setLocale(locale);
  }

  /** The queue whose messages the schedule propagates. */
  public void setQName(String qName)
  {
    attrs().setQName(qName);
    if (getOriginalAttributes() != null)
      ((ScheduleAttributes) getOriginalAttributes()).setQName(qName);
  }

  public void setSchema(String schema)
  {
    attrs().setSchema(schema);
    if (getOriginalAttributes() != null)
      ((ScheduleAttributes) getOriginalAttributes()).setSchema(schema);
  }

  /** The database's time zone ("GMT+hh:mm"), in which the start time is given. */
  public void setTimeZone(String timeZone)
  {
    attrs().setTimeZone(timeZone);
  }

  /** The destination. */
  public String getName()
  {
    return attrs().getName();
  }

  /** A schedule needs its queue; its values are checked by its attributes. */
  public void validate(Hashtable errors)
  {
    ResourceBundle rb = ResourceBundle.getBundle(QueueScheduleMsg.class.getName(), getMessageLocale());
    // Errors go into the caller's table under the field name the page uses; a table left empty
    // means every check passed.
    ScheduleAttributes a = attrs();
    if (a.getQName() == null || a.getQName().trim().length() == 0)
      errors.put("QNAME", rb.getString("ERR_NO_QUEUE"));
    // The duration must be a number only when its type is FINITE; for example, 60 passes, while -5
    // or ten fail.
    if (a.getDurationType() == ScheduleAttributes.FINITE && !isNumber(a.getDuration()))
      errors.put("duration", rb.getString("ERR_DURATION"));
    // A blank or null latency passes, but a given one must be a whole number of zero or more.
    if (a.getLatency() != null && a.getLatency().trim().length() > 0 && !isNumber(a.getLatency()))
      errors.put("latency", rb.getString("ERR_LATENCY"));
  }

  private static boolean isNumber(String s)
  {
    if (s == null || s.trim().length() == 0)
      return false;
    try
    {
      // Surrounding blanks are ignored, so " 10 " counts; values beyond int range throw and count
      // as not a number.
      return Integer.parseInt(s.trim()) >= 0;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }
}
