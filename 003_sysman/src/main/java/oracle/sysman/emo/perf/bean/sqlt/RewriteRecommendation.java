/*
 * Another typed merge with no behaviour of its own beyond Recommendation.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.util.Vector;

/**
 * The advice of a tuning task to restructure the statement: its recommendations of that kind merged.
 */
public class RewriteRecommendation extends Recommendation
{
  public RewriteRecommendation(Vector recommendations)
  {
    super(recommendations);
  }
}
