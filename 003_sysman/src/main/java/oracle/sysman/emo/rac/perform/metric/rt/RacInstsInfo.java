/*
 * Carries a snapshot of a cluster's instance counts, CPU total and instance name table, attached
 * to a collected result. Every field is final and the table is copied at construction, so later
 * changes to the sampler's table do not show here.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The instances of a cluster database at a sample: how many it has, how many were up, their
 * names by instance id, and the CPUs of the hosts they run on (the most active sessions the
 * cluster can run at once). A collected result carries it as its data object.
 */
public class RacInstsInfo implements Serializable
{
  private final int m_totalInstNum;
  private final int m_upInstNum;
  private final int m_maxCpu;
  private final Hashtable m_instNameTable;

  public RacInstsInfo(int totalInstNum, int upInstNum, int maxCpu, Hashtable instNameTable)
  {
    m_totalInstNum = totalInstNum;
    m_upInstNum = upInstNum;
    m_maxCpu = maxCpu;
    // A null table becomes an empty one, so getInstNameTable never returns null.
    m_instNameTable = (instNameTable == null) ? new Hashtable() : new Hashtable(instNameTable);
  }

  /** The instances the database has (its redo threads). */
  public int getTotalInstNum()
  {
    return m_totalInstNum;
  }

  /** The instances that were up. */
  public int getUpInstNum()
  {
    return m_upInstNum;
  }

  /** The CPUs of the instances' hosts together. */
  public int getMaxCpu()
  {
    return m_maxCpu;
  }

  /** The names of the instances that were up, by instance id (Integer). */
  public Hashtable getInstNameTable()
  {
    return m_instNameTable;
  }

  public String toString()
  {
    // For example, 2 of 3 instances up prints "2/3 " followed by the table.
    return m_upInstNum + "/" + m_totalInstNum + " " + m_instNameTable;
  }
}
