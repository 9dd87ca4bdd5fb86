/*
 * Shows and edits one scheduler job and keeps current and original JobAttributes. The getters read
 * the current attributes for the page, and the setters normalize the three editable values so that
 * JobSQLGenerator compares normalized text. The connected database's version picks the
 * initializer. validate checks only the maximum run count.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.data.DataObject;
import oracle.sysman.db.rsc.inst.SchedulerMsg;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A scheduler job (owner.name) as DBJobInitializer reads it: what it runs, on which schedule, with
 * which options. The page shows it and edits its description, whether it is enabled and how many
 * runs it may make (JobSQLGenerator).
 */
public class Job extends SchemaObject
{
  public Job()
  {
    setCurrentAttributes(new JobAttributes());
    setOriginalAttributes(new JobAttributes());
  }

  public EMObjectInitializer getInitializer()
  {
    EMConnection conn = getEMConnection();
    // Without a connection, the version passed is null.
    return DBJobInitializer.getInitializer((conn == null) ? null : conn.getDBVersion());
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return JobSQLGenerator.getInstance();
  }

  JobAttributes current()
  {
    return (JobAttributes) getCurrentAttributes();
  }

  public String getHeader()
  {
    ResourceBundle rb = ResourceBundle.getBundle(SchedulerMsg.class.getName(), getMessageLocale());
    // The owner.name follows the bundle text directly, with nothing added between them.
    return rb.getString(getMode() == 2 ? "VIEW_JOB" : "EDIT_JOB") + getSchemaName() + "." + getName();
  }

  /** 1 a program, 2 a PL/SQL block, 3 a stored procedure, 4 an executable, 5 a chain. */
  public String getCommandType() { return current().m_cmdType; }

  /** The block, procedure, executable or chain the job runs (its program for a program job). */
  public String getAction()
  {
    // A program job (type 1) shows its program; every other type shows the action text.
    return "1".equals(current().m_cmdType) ? current().m_program : current().m_action;
  }

  /** The kind of schedule: CALENDAR_STRING, PLSQL_EXPR, ONCE, NOW, NAMED, WINDOW or WINDOW_GROUP. */
  public String getScheduleType() { return current().m_scheduleTypeAttributes.m_scheduleType; }

  /** The named schedule, window or window group, or the job's own calendar expression. */
  public String getSchedule()
  {
    ScheduleTypeAttributes s = current().m_scheduleTypeAttributes;
    // A named schedule comes first, then a window or window group, and last the job's own
    // expression: the PL/SQL expression for PLSQL_EXPR, the calendar string otherwise.
    if (s.m_scheduleName.length() > 0)
      return s.m_scheduleName;
    if (s.m_windowName.length() > 0)
      return s.m_windowName;
    return "PLSQL_EXPR".equals(s.m_scheduleType) ? s.m_repeatInterval : s.m_repeatIntervalCal;
  }

  public String getStartDate() { return current().m_scheduleTypeAttributes.m_startDate; }

  public String getJobClass() { return current().m_jobClass; }

  public String getLoggingLevel() { return current().m_loggingLevel; }

  public String getEnabled() { return current().m_enabled; }

  /**
   * Any value other than TRUE in any case, null included, is stored as FALSE.
   */
  public void setEnabled(String enabled) { current().m_enabled = "TRUE".equalsIgnoreCase(enabled) ? "TRUE" : "FALSE"; }

  public String getComments() { return current().m_jobComment; }

  public void setComments(String comments) { current().m_jobComment = (comments == null) ? "" : comments; }

  public String getMaxRuns() { return current().m_maxRuns; }

  /**
   * Trimmed so that "  5 " passes validate; null becomes empty, which validate accepts.
   */
  public void setMaxRuns(String maxRuns) { current().m_maxRuns = (maxRuns == null) ? "" : maxRuns.trim(); }

  /** The arguments: name, position, type and value (or default) of each. */
  public Vector getArguments()
  {
    Vector rows = new Vector();
    // One row for each item of the argument list, up to its getMax() count.
    for (int i = 0; i < current().m_progArgList.getMax(); i++)
    {
      DataObject arg = current().m_progArgList.getItem(i);
      // When use_default is TRUE the row shows defVal, otherwise argVal.
      String value = (String) arg.selectValue(null, "TRUE".equals(arg.selectValue(null, "use_default")) ? "defVal" : "argVal");
      rows.addElement(new String[] { (String) arg.selectValue(null, "name"), (String) arg.selectValue(null, "order"),
                                     (String) arg.selectValue(null, "type"), value });
    }
    return rows;
  }

  /** The maximum number of runs, when given, is a positive whole number. */
  public void validate(Hashtable errors)
  {
    String max = getMaxRuns();
    if (max.length() == 0)
      return;
    try
    {
      // "3" passes; "0", "-2", "abc", or a number too big for an int such as "3000000000" all fall
      // through to the error.
      if (Integer.parseInt(max) > 0)
        return;
    }
    catch (NumberFormatException e)
    {
      // not a number
    }
    // The message is stored under the maxRuns field key.
    errors.put("maxRuns", ResourceBundle.getBundle(SchedulerMsg.class.getName(), getMessageLocale()).getString("MAX_RUNS_NUMBER"));
  }
}
