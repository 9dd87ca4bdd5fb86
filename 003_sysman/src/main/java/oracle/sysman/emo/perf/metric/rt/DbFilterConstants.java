package oracle.sysman.emo.perf.metric.rt;

/**
 * The ways a filter item of a real-time metric's client context (DbFilter) compares the value it
 * holds with the value of a row.
 */
public interface DbFilterConstants
{
  /** The row's value equals the item's value. */
  int EQUALS = 0;
}
