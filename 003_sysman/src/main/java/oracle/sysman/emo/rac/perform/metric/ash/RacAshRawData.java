/*
 * Holds a raw sample with an instance id, plus the static helpers the cluster's rows and levels
 * use to read and compare the instance of any row.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshRawData;

/**
 * A sample (or several equal samples) of the cluster's active session history, with the
 * instance it was taken on.
 */
public class RacAshRawData extends AshRawData implements RacAshInstanceRow
{
  private String m_instID;

  public RacAshRawData()
  {
  }

  /** A copy of the sample. */
  public RacAshRawData(RacAshRawData data)
  {
    super(data);
    // The instance must be copied here, because the superclass copy cannot set this class's
    // private field.
    m_instID = data.m_instID;
  }

  public String getInstID()
  {
    return m_instID;
  }

  public void setInstID(String instID)
  {
    m_instID = instID;
  }

  /** The instance of the row, or null when the row has none (a row of the whole database). */
  public static String instOf(AshData data)
  {
    // Rows that don't implement RacAshInstanceRow give null, as do instance rows whose id is
    // unset.
    return (data instanceof RacAshInstanceRow) ? ((RacAshInstanceRow) data).getInstID() : null;
  }

  static boolean sameInst(AshData a, AshData b)
  {
    String ia = instOf(a);
    String ib = instOf(b);
    // Two null instances count as the same, so rows without an instance match each other; a null
    // instance never matches a set one.
    return (ia == null) ? ib == null : ia.equals(ib);
  }

  public String toString()
  {
    // Example: a sample on instance 1 prints as its superclass text followed by @1, and one
    // without an instance ends in @null.
    return super.toString() + "@" + m_instID;
  }
}
