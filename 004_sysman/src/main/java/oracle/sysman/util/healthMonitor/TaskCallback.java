package oracle.sysman.util.healthMonitor;

/**
 * Called by the HealthMonitor when a registered task is past due.
 */
public interface TaskCallback
{
  /**
   * Tells the monitor what to do with the overdue task: a negative value drops it, 0 gives it a
   * full duration from now, and a positive value moves its due time on by that many milliseconds.
   */
  int pingPastDue();
}
