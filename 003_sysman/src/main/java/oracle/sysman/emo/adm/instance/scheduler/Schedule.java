/*
 * Edits one scheduler schedule. The current and original ScheduleAttributes start empty, and the
 * initializer fills them from the database. Name and owner can change only while the schedule is
 * being created, and the page then calls validate before ScheduleSQLGenerator builds the
 * statements. Messages come from SchedulerMsg in the page's locale.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.SchedulerMsg;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * A schedule of the scheduler (owner.name): when something runs, a calendar expression, an ical
 * expression or an event, from a start until an end. Read by ScheduleInitializer, created and
 * changed by ScheduleSQLGenerator; the page edits its schedule form (getScheduleBean).
 */
public class Schedule extends SchemaObject
{
  /**
   * Created on the first getInitializer call and then reused for this schedule.
   */
  private ScheduleInitializer m_initializer;

  public Schedule()
  {
    // Both copies start as fresh, separate objects, so editing the current one never changes the
    // original that the edit statements compare against.
    setCurrentAttributes(new ScheduleAttributes());
    setOriginalAttributes(new ScheduleAttributes());
  }

  public EMObjectInitializer getInitializer()
  {
    if (m_initializer == null)
      m_initializer = new ScheduleInitializer();
    return m_initializer;
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return ScheduleSQLGenerator.getSQLGenerator();
  }

  private ScheduleAttributes current()
  {
    return (ScheduleAttributes) getCurrentAttributes();
  }

  /** The schedule form. */
  public DBScheduleBean getScheduleBean()
  {
    return current().m_scheduleBean;
  }

  public String getComments()
  {
    return current().m_comments;
  }

  public void setComments(String comments)
  {
    // null is stored as "" so that the comments are never null when they are compared or written.
    current().m_comments = (comments == null) ? "" : comments;
  }

  /** The name of a schedule being created; an existing one keeps its name. */
  public void setScheduleName(String name)
  {
    // The name is trimmed and upper-cased, so " daily_sched " becomes DAILY_SCHED. For an existing
    // schedule the call does nothing.
    if (isCreating())
      setName((name == null) ? "" : name.trim().toUpperCase());
  }

  public String getScheduleName()
  {
    return getName();
  }

  /** The owner of a schedule being created. */
  public void setOwner(String owner)
  {
    if (isCreating())
      setSchemaName((owner == null) ? "" : owner.trim().toUpperCase());
  }

  public String getHeader()
  {
    ResourceBundle rb = ResourceBundle.getBundle(SchedulerMsg.class.getName(), getMessageLocale());
    // For an edit, the header is the message followed by owner.name with nothing in between, so
    // any separator must be part of the message text.
    return isCreating() ? rb.getString("CREATE_SCHEDULE") : rb.getString("EDIT_SCHEDULE") + getSchemaName() + "." + getName();
  }

  /** A schedule needs a name and an owner; a repeating one a positive interval. */
  public void validate(Hashtable errors)
  {
    ResourceBundle rb = ResourceBundle.getBundle(SchedulerMsg.class.getName(), getMessageLocale());
    if (getName() == null || getName().length() == 0)
      errors.put("scheduleName", rb.getString("NAME_SPECIFY"));
    if (getSchemaName() == null || getSchemaName().length() == 0)
      errors.put("owner", rb.getString("OWNER_SPECIFY"));
    // The expression is built here only to check it: getScheduleExpr throws when a repeating
    // schedule has an interval below 1. The error keys name the form fields they belong to.
    try
    {
      getScheduleBean().getScheduleExpr();
    }
    catch (java.sql.SQLException e)
    {
      errors.put("repeatIntervalSB", rb.getString("INTERVAL_POSITIVE"));
    }
  }
}
