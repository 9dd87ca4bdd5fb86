// Stand-in for the console platform's schedule computer (host platform): the current time that
// schedules are computed against, in milliseconds.
package oracle.sysman.emSDK.emd.dtd;

public class ScheduleComputer
{
  public static long getCurTime()
  {
    return System.currentTimeMillis();
  }
}
