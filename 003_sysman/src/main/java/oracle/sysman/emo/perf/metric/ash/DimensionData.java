/*
 * Holds the rows and sample totals of each hierarchy's three levels, indexed by hierarchy, then
 * level, then wait state. setDataForHierarchy fills one hierarchy from the top down. It stores the
 * system rows and picks their top rows, keeps only class rows matching one of those, then picks
 * each wait state's top class rows. Event rows are kept only when they match a top class row of
 * the same wait state. Subclasses define isMatching and may lower getTopCount; by default every
 * row is a top row, so pruning drops only rows with no coarser match.
 */
package oracle.sysman.emo.perf.metric.ash;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The result of rolling up active session history along one dimension (statements, sessions,
 * files, objects, services/modules/actions, clients), per hierarchy: the rows of the event,
 * class and system levels per wait state, and the samples of each wait state. A coarser level's
 * top rows (getTopCount of them) keep the finer level's rows that belong to them.
 */
public abstract class DimensionData
{
  public static final int EVENT_LEVEL = 0;
  public static final int CLASS_LEVEL = 1;
  public static final int SYSTEM_LEVEL = 2;

  protected final int m_hierarchyCount;
  /** [hierarchy][level][wait state] rows. */
  private final AshData[][][][] m_levels;
  /** [hierarchy][level][wait state] samples. */
  private final int[][][] m_counts;

  public DimensionData(int hierarchyCount)
  {
    m_hierarchyCount = hierarchyCount;
    // The per-wait-state arrays stay null until store fills a level, and getLevelData reports such
    // a level as null.
    m_levels = new AshData[hierarchyCount][3][][];
    m_counts = new int[hierarchyCount][3][];
  }

  /**
   * Takes a hierarchy's levels (a null memory leaves its level empty): the system rows, the class
   * rows belonging to the top system rows and the event rows belonging to the top class rows of
   * their wait state.
   */
  public void setDataForHierarchy(int hierarchy, WorkingMemory eventLevelMem, WorkingMemory classLevelMem,
                                  WorkingMemory systemLevelMem)
  {
    // This stays null when there is no system memory, and the class level is then stored without
    // pruning.
    AshData[] topSystem = null;
    if (systemLevelMem != null)
    {
      store(hierarchy, SYSTEM_LEVEL, systemLevelMem, null);
      // The top rows are taken across all wait states, because the system level keeps everything
      // in one slot.
      topSystem = getTopX(systemLevelMem.getAshDataCopy(AshSystemLevel.ALL_STATE_INDEX), getTopCount(hierarchy, SYSTEM_LEVEL));
    }
    AshData[][] topClass = null;
    if (classLevelMem != null)
    {
      // A one-element filter array is applied to every wait state of the class level (see store).
      store(hierarchy, CLASS_LEVEL, classLevelMem, new AshData[][] { topSystem });
      // Builds one top list per class wait state, to pair with the event level's wait state of the
      // same index.
      topClass = new AshData[classLevelMem.getWaitStateCount()][];
      for (int j = 0; j < topClass.length; j++)
        topClass[j] = getTopX(classLevelMem.getAshData(j), getTopCount(hierarchy, CLASS_LEVEL));
    }
    if (eventLevelMem != null)
      store(hierarchy, EVENT_LEVEL, eventLevelMem,
            (topClass != null && topClass.length == eventLevelMem.getWaitStateCount()) ? topClass : null);
  }

  private void store(int hierarchy, int level, WorkingMemory mem, AshData[][] filters)
  {
    int n = mem.getWaitStateCount();
    m_levels[hierarchy][level] = new AshData[n][];
    m_counts[hierarchy][level] = new int[n];
    for (int j = 0; j < n; j++)
    {
      // A one-element filters array is shared by all wait states; otherwise filters[j] pairs with
      // wait state j, so it must have n entries.
      AshData[] filter = (filters == null) ? null : filters[filters.length == 1 ? 0 : j];
      AshData[] rows = mem.getAshData(j);
      // The system level is stored as it is; only the class and event levels are pruned.
      m_levels[hierarchy][level][j] = (level == CLASS_LEVEL) ? pruneClassLevelData(rows, filter)
                                      : (level == EVENT_LEVEL) ? pruneEventLevelData(rows, filter) : rows;
      // Counts come from the memory, not from the pruned rows, so they still include the samples
      // of rows that pruning dropped.
      m_counts[hierarchy][level][j] = mem.getCount(j);
    }
  }

  /** The level's rows per wait state, or null when the hierarchy has none at that level. */
  public AshData[][] getLevelData(int hierarchy, int level)
  {
    // A level outside 0..2 gives null; an out-of-range hierarchy index throws.
    return (level < 0 || level > SYSTEM_LEVEL) ? null : m_levels[hierarchy][level];
  }

  /** The level's rows of the wait state, or of all wait states (AshSystemLevel.ALL_STATE_INDEX), most samples first. */
  public AshData[] getLevelDataForWaitState(int hierarchy, int level, int waitStateIdx)
  {
    AshData[][] data = getLevelData(hierarchy, level);
    // A level that was never stored gives an empty array rather than null.
    if (data == null)
      return new AshData[0];
    ArrayList rows = new ArrayList();
    for (int j = 0; j < data.length; j++)
      if ((waitStateIdx == AshSystemLevel.ALL_STATE_INDEX || waitStateIdx == j) && data[j] != null)
        rows.addAll(Arrays.asList(data[j]));
    AshData[] result = (AshData[]) rows.toArray(new AshData[0]);
    // Sorting happens after the wait states are merged, so rows of different states interleave by
    // sample count.
    Arrays.sort(result, AshCountComparator.getInstance());
    return result;
  }

  /** The samples of the wait state (or of all) at the level. */
  public int getLevelCountForWaitState(int hierarchy, int level, int waitStateIdx)
  {
    int[] counts = (level < 0 || level > SYSTEM_LEVEL) ? null : m_counts[hierarchy][level];
    // A level that was never stored has null counts and gives 0.
    if (counts == null)
      return 0;
    if (waitStateIdx != AshSystemLevel.ALL_STATE_INDEX)
      return (waitStateIdx < counts.length) ? counts[waitStateIdx] : 0;
    int total = 0;
    for (int j = 0; j < counts.length; j++)
      total += counts[j];
    return total;
  }

  /** The samples of the wait state at the event level. */
  public int getCount(int hierarchy, int index)
  {
    return getLevelCountForWaitState(hierarchy, EVENT_LEVEL, index);
  }

  /** The samples of every wait state at the event level. */
  public int getCount(int hierarchy)
  {
    return getLevelCountForWaitState(hierarchy, EVENT_LEVEL, AshSystemLevel.ALL_STATE_INDEX);
  }

  /** How many of a level's top rows filter the level below; all by default. */
  protected int getTopCount(int hierarchy, int level)
  {
    // Integer.MAX_VALUE means getTopX never cuts the list short.
    return Integer.MAX_VALUE;
  }

  /** The top rows (most samples first), at most topCount of them. */
  protected AshData[] getTopX(AshData[] data, int topCount)
  {
    if (data == null)
      return null;
    // A clone is sorted, so the caller's array keeps its order.
    AshData[] sorted = data.clone();
    Arrays.sort(sorted, AshCountComparator.getInstance());
    // Example: 5 rows with topCount 3 give the 3 with the most samples; with topCount 10, all 5
    // come back sorted.
    if (sorted.length <= topCount)
      return sorted;
    AshData[] top = new AshData[topCount];
    System.arraycopy(sorted, 0, top, 0, topCount);
    return top;
  }

  /** The rows that belong to one of the filter's rows (isMatching); all when there is no filter. */
  protected AshData[] pruneData(AshData[] data, AshData[] filterData)
  {
    // With no filter the same array comes back, not a copy; an empty, non-null filter keeps
    // nothing.
    if (data == null || filterData == null)
      return data;
    ArrayList kept = new ArrayList();
    // The outer loop walks the data, so kept rows stay in their original order.
    for (int i = 0; i < data.length; i++)
      for (int f = 0; f < filterData.length; f++)
        if (isMatching(filterData[f], data[i]))
        {
          kept.add(data[i]);
          // Break here so a row matching several filter rows is added only once.
          break;
        }
    return (AshData[]) kept.toArray(new AshData[0]);
  }

  protected AshData[] pruneClassLevelData(AshData[] classData, AshData[] filterData)
  {
    return pruneData(classData, filterData);
  }

  protected AshData[] pruneEventLevelData(AshData[] eventData, AshData[] filterData)
  {
    return pruneData(eventData, filterData);
  }

  /** Whether the finer row belongs to the coarser one. */
  protected abstract boolean isMatching(AshData classItem, AshData eventItem);
}
