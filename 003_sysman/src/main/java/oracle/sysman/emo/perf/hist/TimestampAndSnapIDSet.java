/*
 * An immutable record of a snapshot id with its begin and end times, plus static lookups that scan
 * an array of such records linearly by id. The lookups treat a null array as empty and use the
 * first record whose id matches.
 */
package oracle.sysman.emo.perf.hist;

import java.sql.Timestamp;

/**
 * A snapshot of the workload repository: its id, and the interval it closes (from its begin time
 * to its time, the end of the interval).
 */
public class TimestampAndSnapIDSet
{
  private final int m_snapId;
  private final Timestamp m_beginTimestamp;
  private final Timestamp m_timestamp;

  public TimestampAndSnapIDSet(int snapId, Timestamp beginTimestamp, Timestamp timestamp)
  {
    m_snapId = snapId;
    m_beginTimestamp = beginTimestamp;
    m_timestamp = timestamp;
  }

  public int getSnapID()
  {
    return m_snapId;
  }

  /** The start of the interval the snapshot closes. */
  public Timestamp getBeginTimestamp()
  {
    return m_beginTimestamp;
  }

  /** The time of the snapshot (the end of its interval). */
  public Timestamp getTimestamp()
  {
    return m_timestamp;
  }

  public String toString()
  {
    return m_snapId + "@" + m_timestamp;
  }

  /** The time of the snapshot of the id among the sets, or null. */
  public static Timestamp getTimestampForSnapID(TimestampAndSnapIDSet[] sets, int snapId)
  {
    // The null check sits in the loop condition, so a null array ends the search at once and
    // returns null.
    for (int i = 0; sets != null && i < sets.length; i++)
      if (sets[i].m_snapId == snapId)
        return sets[i].m_timestamp;
    return null;
  }

  /**
   * The length (ms) of the interval the snapshot of the id closes: from its begin time, or from
   * the previous snapshot of the sets when it has none; 0 for a snapshot not among the sets.
   */
  public static long getSnapIntervalTime(int snapId, TimestampAndSnapIDSet[] sets)
  {
    for (int i = 0; sets != null && i < sets.length; i++)
      if (sets[i].m_snapId == snapId)
      {
        // A stored begin time takes precedence; e.g. a begin of 10:00 and a time of 10:30 give
        // 1,800,000 ms.
        if (sets[i].m_beginTimestamp != null)
          return sets[i].m_timestamp.getTime() - sets[i].m_beginTimestamp.getTime();
        // Without a begin time, the previous array entry stands in as the start, so the result is
        // meaningful only when the array is ordered by time; the first entry has no predecessor
        // and gives 0.
        return (i > 0) ? sets[i].m_timestamp.getTime() - sets[i - 1].m_timestamp.getTime() : 0;
      }
    return 0;
  }

  /** The ids of the sets, in their order. */
  public static int[] getSnapIds(TimestampAndSnapIDSet[] sets)
  {
    // A null array yields an empty array, not null.
    int[] ids = new int[(sets == null) ? 0 : sets.length];
    for (int i = 0; i < ids.length; i++)
      ids[i] = sets[i].m_snapId;
    return ids;
  }
}
