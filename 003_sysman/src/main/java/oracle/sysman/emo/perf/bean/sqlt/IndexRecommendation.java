/*
 * No behaviour of its own; the type marks an index merge built by Recommendation.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.util.Vector;

/**
 * The advice of a tuning task to create the indexes the advisor names: its recommendations of that kind merged.
 */
public class IndexRecommendation extends Recommendation
{
  public IndexRecommendation(Vector recommendations)
  {
    super(recommendations);
  }
}
