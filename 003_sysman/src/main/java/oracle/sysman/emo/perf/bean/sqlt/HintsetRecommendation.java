/*
 * Adds nothing to Recommendation; it only gives the merging constructor a type of its own.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.util.Vector;

/**
 * The advice of a tuning task to accept the SQL profile the advisor built for the statement: its recommendations of that kind merged.
 */
public class HintsetRecommendation extends Recommendation
{
  public HintsetRecommendation(Vector recommendations)
  {
    super(recommendations);
  }
}
