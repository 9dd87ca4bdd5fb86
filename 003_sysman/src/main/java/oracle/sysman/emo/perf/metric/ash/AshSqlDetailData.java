/*
 * An event-level row of a statement, keyed by session and plan.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: an event's samples of one statement's run by one session, with its plan.
 */
public class AshSqlDetailData extends AshEventData
{
  public AshSqlDetailData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    // The SQL id is left out of the key, so a session's runs of the statement differ only by plan
    // hash.
    return getSessionId() + "." + getSessionSerialNumber() + "." + getSqlPlanHash();
  }
}
