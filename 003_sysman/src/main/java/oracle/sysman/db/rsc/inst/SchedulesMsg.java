/*
 * Supplies the English label of the queue field for an event schedule.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the scheduler's pages picking the queue of an event schedule.
 **/
public class SchedulesMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * HIDDEN and QUEUE are separate keys that share the same text.
   */
  static final Object[][] contents = {
    { "HIDDEN", "Queue" },
    { "QUEUE", "Queue" },
  };
}
