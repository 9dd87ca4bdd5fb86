/*
 * Holds one scheduler job's settings as public fields, nearly all strings with "" as the unset
 * value. The job page keeps a current and an original copy, and JobSQLGenerator compares the two
 * to decide what to change. clone makes the copy that the schedule and argument edits can change
 * without touching the other.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emo.adm.schema.SchemaAttributes;

/**
 * The attributes of a scheduler job (owner, name), as DBJobInitializer reads them: what it runs
 * (m_cmdType 1 a program, 2 a PL/SQL block, 3 a stored procedure, 4 an executable, 5 a chain, with
 * its action or program and arguments), its schedule (m_scheduleTypeAttributes), and its options.
 */
public class JobAttributes extends SchemaAttributes
{
  public boolean m_jobExist = false;
  public String m_program = "";
  public String m_action = "";
  public String m_actionType = "";
  public String m_programType = "1";
  public String m_plsql = "";
  public String m_sp = "";
  public String m_exe = "";
  public String m_chain = "";
  public String m_cmdType = "1";
  public String m_argNum = "0";
  public ScheduleTypeAttributes m_scheduleTypeAttributes = new ScheduleTypeAttributes();
  public String m_scheduleLimit = "";
  public String m_jobClass = "";
  public String m_jobComment = "";
  public String m_priority = "";
  /**
   * JobSQLGenerator compares this against "TRUE". Any other text counts as disabled, and any
   * change to it emits an enable or a disable.
   */
  public String m_enabled = "FALSE";
  public String m_maxRuns = "";
  public String m_maxFailues = "";
  public String m_loggingLevel = "";
  public String m_jobWeight = "";
  public String m_instStick = "";
  public String m_persistent = "";
  public String m_restartable = "";
  /** The arguments: rows with name, order, type, argVal, defVal and use_default. */
  public GenDataObjectList m_progArgList = new GenDataObjectList(false);

  /**
   * super.clone copies the fields. The schedule attributes are then cloned, and the argument list
   * is rebuilt from this list's items, so adding or removing arguments on the copy leaves this
   * list as it is.
   */
  public Object clone()
  {
    JobAttributes attr = (JobAttributes) super.clone();
    attr.m_scheduleTypeAttributes = (ScheduleTypeAttributes) m_scheduleTypeAttributes.clone();
    attr.m_progArgList = new GenDataObjectList(false);
    for (int i = 0; i < m_progArgList.getMax(); i++)
      attr.m_progArgList.addItem(m_progArgList.getItem(i));
    return attr;
  }
}
