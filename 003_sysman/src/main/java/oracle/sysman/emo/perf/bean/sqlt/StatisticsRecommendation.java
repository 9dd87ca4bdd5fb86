/*
 * Carries no behaviour of its own; the type marks a statistics merge built by the Recommendation
 * constructor.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.util.Vector;

/**
 * The advice of a tuning task to gather optimizer statistics on the tables and indexes the statement uses: its recommendations of that kind merged.
 */
public class StatisticsRecommendation extends Recommendation
{
  public StatisticsRecommendation(Vector recommendations)
  {
    super(recommendations);
  }
}
