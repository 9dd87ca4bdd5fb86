/*
 * Groups rows under one key, keeping either AshData rows or OraActionableWait waits in a single
 * untyped list together with a running sum of their counts. Each constructor adds its first item,
 * so the list holds at least one entry after construction. getFirstAshData and
 * getFirstActionableWait let callers read that first item as the type they expect.
 */
package oracle.sysman.emo.perf.metric.ash;

import java.util.ArrayList;

import oracle.sysman.emo.model.OraActionableWait;
import oracle.sysman.emo.perf.hist.Interval;

/**
 * The rows of a list that share one key (a statement, a session, an object ...): the rows in the
 * order added and their total count (samples, or the waits' counts).
 */
public class AshKeyAndData
{
  private final Object m_key;
  private final ArrayList m_data = new ArrayList();
  private final Interval m_interval;
  private int m_totalCount;

  public AshKeyAndData(Object key, AshData data)
  {
    m_key = key;
    // Rows from session history have no period, so the interval stays null.
    m_interval = null;
    addAshData(data);
  }

  /** The waits of a period of the repository, keyed. */
  public AshKeyAndData(Object key, OraActionableWait data, Interval interval)
  {
    m_key = key;
    m_interval = interval;
    addAshData(data);
  }

  public Object getKey()
  {
    return m_key;
  }

  /** The period the waits were read for, or null. */
  public Interval getInterval()
  {
    return m_interval;
  }

  public void addAshData(AshData data)
  {
    m_data.add(data);
    // The total is kept up to date only here, as rows are added; removing items from the list
    // returned by getAshDataList does not lower it.
    m_totalCount += data.getCount();
  }

  public void addAshData(OraActionableWait data)
  {
    m_data.add(data);
    m_totalCount += data.getCount();
  }

  /** The first row added (an AshData, or an OraActionableWait). */
  public Object getFirstData()
  {
    return m_data.isEmpty() ? null : m_data.get(0);
  }

  public AshData getFirstAshData()
  {
    // Casts without checking, so it throws ClassCastException when the first item is a wait.
    return (AshData) getFirstData();
  }

  /** The first wait added (the waits of a period of the repository), or null. */
  public OraActionableWait getFirstActionableWait()
  {
    Object first = getFirstData();
    // Checks the type first and returns null for an AshData first item instead of throwing.
    return (first instanceof OraActionableWait) ? (OraActionableWait) first : null;
  }

  public ArrayList getAshDataList()
  {
    return m_data;
  }

  public int getTotalCount()
  {
    return m_totalCount;
  }
}
