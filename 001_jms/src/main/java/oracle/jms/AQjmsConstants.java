package oracle.jms;

/**
 * Settings of the JMS client, read from system properties on each call.
 */
public class AQjmsConstants
{
  /**
   * Whether an AQjmsException's trace also prints its linked exception: system property
   * oracle.jms.printLinkedException, off by default.
   */
  static boolean printLinkedException()
  {
    return Boolean.getBoolean("oracle.jms.printLinkedException");
  }

  /**
   * The dispatch scheduler a listener worker gets when none is given: system property
   * oracle.jms.defaultScheduler, 1 the simple scheduler (default), 2 the statistical one.
   */
  static int getDefaultScheduler()
  {
    return Integer.getInteger("oracle.jms.defaultScheduler", 1).intValue();
  }
}
