// Stand-in for the window toolkit's schedulable task (outside library, not served).
package oracle.ewt.thread;

public abstract class Task
{
  public abstract void runTask(TaskEvent e);
}
