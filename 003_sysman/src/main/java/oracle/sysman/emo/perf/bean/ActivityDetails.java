package oracle.sysman.emo.perf.bean;

import oracle.sysman.emo.perf.metric.rt.AshCtx;

/**
 * A page bean that shows an activity chart with its details (real time from the live session
 * samples, or historical from the repository's sample history).
 */
public interface ActivityDetails
{
  /** True when the activity comes from the sample history rather than from live samples. */
  boolean isHistorical();

  /** The context of the live samples read for the chart. */
  AshCtx getAshCtx();
}
