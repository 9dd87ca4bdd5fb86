/*
 * Holds the queue table page texts, served by key. DELETE_MSG starts with a space, so it reads
 * correctly only when appended after another sentence.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the queue table pages.
 **/
public class QueueTableMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "DELETE_MSG", " Its queues and their messages are deleted with it." },
    { "NO_QTABLES_FOUND", "No queue tables found." },
    { "QTABLES", "Queue Tables" },
    { "SET_DEF_LOB", "Set Default LOB Storage" },
    { "SET_SPECIFIC_LOB", "Set LOB Storage" },
  };
}
