/*
 * Pairs parallel arrays of timestamps and values under an Interval, and checks at construction
 * that they are the same length. getDiffIntervalDataSeries turns cumulative readings into per-step
 * growth, and substractValues subtracts one series from another point by point. Both build new
 * series and leave their inputs unchanged, but the arrays themselves are shared by reference, both
 * through the getters and through the timestamps that substractValues reuses.
 */
package oracle.sysman.emo.perf.hist;

import java.sql.Timestamp;

/**
 * Values of a measure over an interval, one per point in time (oldest first); cumulative
 * counters become the growth between points with getDiffIntervalDataSeries.
 */
public class IntervalDataSeries
{
  private final Interval m_interval;
  private final Timestamp[] m_timestamps;
  private final double[] m_values;

  public IntervalDataSeries(Interval interval, Timestamp[] timestamps, double[] values)
  {
    // Rejects mismatched arrays so that index i always names one time and its value; a null array
    // fails here with a NullPointerException.
    if (timestamps.length != values.length)
      throw new IllegalArgumentException(timestamps.length + " times but " + values.length + " values");
    m_interval = interval;
    m_timestamps = timestamps;
    m_values = values;
  }

  public Interval getInterval()
  {
    return m_interval;
  }

  public Timestamp[] getTimestamps()
  {
    return m_timestamps;
  }

  public double[] getValues()
  {
    return m_values;
  }

  public int size()
  {
    return m_values.length;
  }

  /**
   * The growth between consecutive points, at the later point's time: values 10, 25, 40 at
   * t1, t2, t3 give 15 at t2 and 15 at t3.
   */
  public IntervalDataSeries getDiffIntervalDataSeries()
  {
    // Clamped at zero so that an empty series yields an empty diff instead of a negative array
    // size; a single point also yields no points, because there is no earlier reading to subtract.
    int n = Math.max(0, m_values.length - 1);
    Timestamp[] times = new Timestamp[n];
    double[] diffs = new double[n];
    for (int i = 0; i < n; i++)
    {
      times[i] = m_timestamps[i + 1];
      diffs[i] = m_values[i + 1] - m_values[i];
    }
    return new IntervalDataSeries(m_interval, times, diffs);
  }

  /** The first series' values less the second's, point by point (the second must have the same points). */
  public static IntervalDataSeries substractValues(IntervalDataSeries a, IntervalDataSeries b)
  {
    // Only the lengths are compared, not the timestamps; the result takes the first series'
    // interval and times, e.g. values 5, 7 less 2, 3 give 3, 4.
    if (a.m_values.length != b.m_values.length)
      throw new IllegalArgumentException("the series have different points");
    double[] v = new double[a.m_values.length];
    for (int i = 0; i < v.length; i++)
      v[i] = a.m_values[i] - b.m_values[i];
    return new IntervalDataSeries(a.m_interval, a.m_timestamps, v);
  }
}
