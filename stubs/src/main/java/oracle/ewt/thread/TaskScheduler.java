// Stand-in for the window toolkit's task scheduler (outside library, not served): runs the tasks
// one after another on the scheduler's own background thread, each after its delay in milliseconds.
package oracle.ewt.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskScheduler
{
  private final ScheduledExecutorService m_executor =
      Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
      {
        public Thread newThread(Runnable r)
        {
          Thread t = new Thread(r, "TaskScheduler");
          t.setDaemon(true);
          return t;
        }
      });

  public void schedule(final Task task, long delay)
  {
    m_executor.schedule(new Runnable()
    {
      public void run()
      {
        task.runTask(new TaskEvent(TaskScheduler.this));
      }
    }, delay, TimeUnit.MILLISECONDS);
  }
}
