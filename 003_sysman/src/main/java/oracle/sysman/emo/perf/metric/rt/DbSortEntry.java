/*
 * Keeps one ranked entry's latest values and their change from the previous sample. Entries are
 * identified by their two names alone, so a name-only instance finds the stored entry in a
 * collection, and each new sample then goes through updateSortEntry.
 */
package oracle.sysman.emo.perf.metric.rt;

/**
 * One entry of a real-time metric's sampled table (a wait class, a statement on an instance):
 * its name and secondary name (the instance, or null), which identify it, the values of its
 * last sample, their change since the sample before (delta) and the time of the last sample.
 */
public class DbSortEntry
{
  public String m_name;
  public String m_secondary_name;
  private long[] m_values = new long[0];
  private long[] m_deltas = new long[0];
  private long m_sampleTime;

  /** An entry to look up by its names. */
  public DbSortEntry(String name, String secondaryName)
  {
    m_name = name;
    m_secondary_name = secondaryName;
  }

  /** An entry first sampled at the time with the first n values given (copied); no change yet. */
  public DbSortEntry(String name, String secondaryName, long[] values, int n, long sampleTime)
  {
    this(name, secondaryName);
    // Copies only the first n values, so the caller may reuse its array; an n larger than the
    // array makes arraycopy throw.
    m_values = copy(values, n);
    m_deltas = new long[n];
    m_sampleTime = sampleTime;
  }

  private static long[] copy(long[] values, int n)
  {
    long[] v = new long[n];
    System.arraycopy(values, 0, v, 0, n);
    return v;
  }

  /** A new sample of the first n values (copied): the change since the last one becomes the delta. */
  public void updateSortEntry(long[] values, int n, long sampleTime)
  {
    long[] v = copy(values, n);
    m_deltas = new long[n];
    for (int i = 0; i < n; i++)
      m_deltas[i] = v[i] - (i < m_values.length ? m_values[i] : 0);
    m_values = v;
    m_sampleTime = sampleTime;
  }

  public long[] getValues()
  {
    // Returns the stored array itself, not a copy.
    return m_values;
  }

  public long[] getDeltaValues()
  {
    return m_deltas;
  }

  public long getSampleTime()
  {
    return m_sampleTime;
  }

  /** Entries of the same name and secondary name are the same. */
  public boolean equals(Object o)
  {
    if (!(o instanceof DbSortEntry))
      return false;
    DbSortEntry e = (DbSortEntry) o;
    // String.valueOf lets null names compare, so two entries with null secondary names match.
    return String.valueOf(m_name).equals(String.valueOf(e.m_name))
           && String.valueOf(m_secondary_name).equals(String.valueOf(e.m_secondary_name));
  }

  public int hashCode()
  {
    return String.valueOf(m_name).hashCode() * 31 + String.valueOf(m_secondary_name).hashCode();
  }
}
