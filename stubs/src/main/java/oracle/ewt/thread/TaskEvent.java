// Stand-in for the window toolkit's task event (outside library, not served).
package oracle.ewt.thread;

import java.util.EventObject;

public class TaskEvent extends EventObject
{
  public TaskEvent(Object source)
  {
    super(source);
  }
}
