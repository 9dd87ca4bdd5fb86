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

  static final Object[][] contents = {
    { "DISABLE_CONFIRMATION", "Disable Confirmation" },
    { "ENABLE_CONFIRMATION", "Enable Confirmation" },
    { "ENABLE_DISABLE", "Enable Disable" },
    { "LOCAL_DATABASE", "Local Database" },
    { "PROPAGATIONSCHEDULES", "Propagationschedules" },
  };
}
