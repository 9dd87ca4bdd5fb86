/*
 * Holds the queue propagation schedule texts, served by key through ListResourceBundle: the
 * interval unit labels, the enable and disable labels and the input checks.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the propagation schedule pages of a queue.
 **/
public class QueueScheduleMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * No text here takes a placeholder, so each one can be shown with getString as it stands.
   * ERR_DURATION and ERR_LATENCY both name seconds as the unit.
   */
  static final Object[][] contents = {
    { "BY_DAYS", "By Days" },
    { "BY_HOURS", "By Hours" },
    { "BY_MINUTES", "By Minutes" },
    { "BY_SECONDS", "By Seconds" },
    { "DAYS", "Days" },
    { "DISABLE_CONFIRMATION", "Disable Confirmation" },
    { "ENABLE_CONFIRMATION", "Enable Confirmation" },
    { "ENABLE_DISABLE", "Enable Disable" },
    { "ERR_DURATION", "Enter the duration as a number of seconds." },
    { "ERR_LATENCY", "Enter the latency as a number of seconds." },
    { "ERR_NO_QUEUE", "The schedule has no queue." },
    { "HOURS", "Hours" },
    { "LOCAL_DATABASE", "Local Database" },
    { "MINUTES", "Minutes" },
    { "PROPAGATIONSCHEDULES", "Propagation Schedules" },
    { "SECONDS", "Seconds" },
  };
}
