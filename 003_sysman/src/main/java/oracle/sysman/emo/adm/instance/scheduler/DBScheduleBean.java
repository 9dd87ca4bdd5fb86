/*
 * Wraps ScheduleBean for the scheduler pages, passing the form name to it unchanged.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import oracle.sysman.emo.adm.instance.scheduler.sch.ScheduleBean;

/** The schedule form of a scheduler object (a schedule, or a job's own schedule). */
public class DBScheduleBean extends ScheduleBean
{
  public DBScheduleBean(String formName)
  {
    super(formName);
  }
}
