/*
 * A class-level row keyed by SQL id and plan hash, which also tells whether a finer row is of the
 * same statement and plan.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: a wait state's samples of one statement (SQL id and plan).
 */
public class AshSqlClassData extends AshClassData
{
  public AshSqlClassData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    return getSqlId() + "." + getSqlPlanHash();
  }

  /** Whether the row given is of the same one statement (SQL id and plan). */
  public boolean isMatching(AshData data)
  {
    // A null row never matches, and the plan hash must agree as well as the SQL id.
    return data != null && same(getSqlId(), data.getSqlId()) && getSqlPlanHash() == data.getSqlPlanHash();
  }
}
