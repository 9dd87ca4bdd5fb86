/*
 * Holds the watch settings and the next due time of one monitored task. The two ways of moving the
 * due time match the answers of pingPastDue. setDueTime restarts from the current time, while
 * advanceDueTime adds to the old due time, so a late task stays measured from its old deadline.
 */
package oracle.sysman.util.healthMonitor;

import oracle.sysman.emSDK.emd.dtd.ScheduleComputer;

/**
 * One task registered with the HealthMonitor: how long it may go between pings, whether it keeps
 * being watched after a ping, what to call when it is overdue, and when it is due next.
 */
public class TaskRegistration
{
  /**
   * Added to ScheduleComputer.getCurTime in setDueTime, so it is in that clock's unit.
   */
  private int m_duration;
  private boolean m_iterTask;
  private TaskCallback m_violCb;
  private long m_dueTime;

  /**
   * The task falls due duration milliseconds from now.
   */
  TaskRegistration(int duration, boolean iterTask, TaskCallback violCb)
  {
    m_duration = duration;
    m_iterTask = iterTask;
    m_violCb = violCb;
    setDueTime();
  }

  public long getDueTime()
  {
    return m_dueTime;
  }

  /**
   * Due one full duration from now.
   */
  void setDueTime()
  {
    m_dueTime = ScheduleComputer.getCurTime() + m_duration;
  }

  /**
   * Moves the due time on by msecs from where it was.
   */
  void advanceDueTime(int msecs)
  {
    m_dueTime += msecs;
  }

  public boolean isIterTask()
  {
    return m_iterTask;
  }

  public TaskCallback getViolCb()
  {
    return m_violCb;
  }

  public String toString()
  {
    return "[duration=" + m_duration + "ms, iterative=" + m_iterTask + ", due=" + m_dueTime + ", callback=" + m_violCb + "]";
  }
}
