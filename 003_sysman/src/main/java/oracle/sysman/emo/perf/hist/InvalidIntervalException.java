/*
 * A checked exception that carries, beside its message, how many snapshots the rejected interval
 * held, so a caller can report that count.
 */
package oracle.sysman.emo.perf.hist;

/**
 * An interval of time that holds too few snapshots to show anything (at least two are needed to
 * measure what happened between them).
 */
public class InvalidIntervalException extends Exception
{
  private final int m_snapshotCount;

  public InvalidIntervalException(String message, int snapshotCount)
  {
    super(message);
    m_snapshotCount = snapshotCount;
  }

  /** The snapshots the interval holds. */
  public int getSnapshotCount()
  {
    return m_snapshotCount;
  }
}
