/*
 * An event-level row keyed by the statement's SQL id and plan hash.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: an event's samples of one statement (SQL id and plan).
 */
public class AshSqlEventData extends AshEventData
{
  public AshSqlEventData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    // Example: SQL id abc with plan 123 gives "abc.123".
    return getSqlId() + "." + getSqlPlanHash();
  }
}
