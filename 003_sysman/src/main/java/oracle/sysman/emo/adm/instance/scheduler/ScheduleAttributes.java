/*
 * Holds one schedule's state for the Schedule page. The current and the original copy each need
 * their own form, so clone also clones the form.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import oracle.sysman.emo.adm.schema.SchemaAttributes;

/**
 * The attributes of a scheduler schedule: its owner and name, its schedule form
 * (m_scheduleBean), its comments, and the calendar expression and start and end timestamps last
 * worked out of the form (m_rExpr, m_startDateExpr, m_endDateExpr), which the edit statements
 * compare.
 */
public class ScheduleAttributes extends SchemaAttributes
{
  public DBScheduleBean m_scheduleBean;
  public String m_rExpr = "";
  public String m_startDateExpr = "";
  public String m_endDateExpr = "";
  public String m_comments = "";

  public ScheduleAttributes()
  {
    // Every schedule's form is named scheduleForm.
    m_scheduleBean = new DBScheduleBean("scheduleForm");
  }

  public Object clone()
  {
    ScheduleAttributes attr = (ScheduleAttributes) super.clone();
    // The form is mutable, so it is cloned; the string fields can be shared because strings are
    // immutable.
    attr.m_scheduleBean = (DBScheduleBean) m_scheduleBean.clone();
    return attr;
  }
}
