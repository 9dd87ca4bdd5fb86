/*
 * Keeps a level's aggregated rows in one insertion-ordered map per wait state, keyed by the
 * AshLevel's getKey. upsertAshData starts a row with level.createRow or adds into an existing one
 * with level.incr. decrDeleteAshData subtracts with level.decr and removes a row whose count falls
 * to zero or below. Readers get arrays built fresh from the maps, and getCount sums the rows'
 * counts on every call.
 */
package oracle.sysman.emo.perf.metric.ash;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The rows of one level of a roll-up, per wait state: each wait state's rows by the level's key.
 * A row comes in made by the level (createRow) and grows by the rows of its key added later;
 * taking rows off drops a row that has no samples left.
 */
public class WorkingMemory
{
  private final LinkedHashMap[] m_rows;

  public WorkingMemory(int waitStateCount)
  {
    // The number of wait states is fixed here; any index outside 0 to count-1 throws in the other
    // methods.
    m_rows = new LinkedHashMap[waitStateCount];
    for (int i = 0; i < waitStateCount; i++)
      m_rows[i] = new LinkedHashMap();
  }

  public int getWaitStateCount()
  {
    return m_rows.length;
  }

  public void clear()
  {
    for (int i = 0; i < m_rows.length; i++)
      m_rows[i].clear();
  }

  /** Adds the row to the wait state's row of its key (made by the level when there is none). */
  public void upsertAshData(int waitStateIdx, AshData data, AshLevel level)
  {
    Object key = level.getKey(data);
    AshData row = (AshData) m_rows[waitStateIdx].get(key);
    // The first row of a key becomes whatever createRow returns; later rows of that key are added
    // into it through incr.
    if (row == null)
      m_rows[waitStateIdx].put(key, level.createRow(data));
    else
      level.incr(row, data);
  }

  /** Takes the row off the wait state's row of its key; a row left without samples is dropped. */
  public void decrDeleteAshData(int waitStateIdx, AshData data, AshLevel level)
  {
    Object key = level.getKey(data);
    AshData row = (AshData) m_rows[waitStateIdx].get(key);
    // A key that is absent is ignored, so taking off a row that was never added does nothing.
    if (row == null)
      return;
    level.decr(row, data);
    // Dropping rows at zero or below keeps empty rows out of getAshData and getCount.
    if (row.getCount() <= 0)
      m_rows[waitStateIdx].remove(key);
  }

  /** The rows of the wait state. */
  public AshData[] getAshData(int waitStateIdx)
  {
    return (AshData[]) m_rows[waitStateIdx].values().toArray(new AshData[0]);
  }

  /**
   * The rows of the wait state, or of all wait states for AshSystemLevel.ALL_STATE_INDEX, in a
   * new array.
   */
  public AshData[] getAshDataCopy(int waitStateIdx)
  {
    if (waitStateIdx != AshSystemLevel.ALL_STATE_INDEX)
      return getAshData(waitStateIdx);
    ArrayList all = new ArrayList();
    // Wait states are joined in index order, and the same key in two states stays as two rows.
    for (int i = 0; i < m_rows.length; i++)
      all.addAll(m_rows[i].values());
    return (AshData[]) all.toArray(new AshData[0]);
  }

  /** The samples of the wait state's rows. */
  public int getCount(int waitStateIdx)
  {
    int count = 0;
    for (Iterator it = m_rows[waitStateIdx].values().iterator(); it.hasNext(); )
      count += ((AshData) it.next()).getCount();
    return count;
  }
}
