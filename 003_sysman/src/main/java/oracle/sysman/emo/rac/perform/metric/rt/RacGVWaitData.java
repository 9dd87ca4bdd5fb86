package oracle.sysman.emo.rac.perform.metric.rt;

import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;

/**
 * The time the instances of a cluster database spent waiting, by wait class, sampled from
 * gv$system_wait_class; the cluster pages chart the wait classes that are not discarded (Idle).
 */
public class RacGVWaitData extends RacSubMetric
{
  /** The wait classes charted, in the charts' order. */
  private static final String[] WAIT_CLASSES = { "Application", "Cluster", "Commit", "Concurrency",
                                                 "Configuration", "Network", "Other", "Scheduler",
                                                 "System I/O", "User I/O" };

  public RacGVWaitData(MetricCollectorThread thread)
  {
    super(thread);
  }

  /** The wait classes the charts show: all but Idle. */
  public static String[] getAllNonDiscardedWaitClasses()
  {
    return (String[]) WAIT_CLASSES.clone();
  }

  /** The wait classes sampled. */
  public String[] getWaitClasses()
  {
    return getAllNonDiscardedWaitClasses();
  }
}
