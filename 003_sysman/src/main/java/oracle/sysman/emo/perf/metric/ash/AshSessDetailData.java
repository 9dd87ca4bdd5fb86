/*
 * Keys an event row by what the session ran: the SQL id, plan hash, module, action and client,
 * joined with dots.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: an event's samples of one session's work: statement and plan, module, action and client.
 */
public class AshSessDetailData extends AshEventData
{
  public AshSessDetailData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    // Example: SQL id abc, plan 7, module M, action A and client C give "abc.7.M.A.C".
    return getSqlId() + "." + getSqlPlanHash() + "." + getModule() + "." + getAction() + "." + getClientID();
  }
}
