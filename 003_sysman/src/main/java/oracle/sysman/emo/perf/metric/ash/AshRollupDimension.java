/*
 * Builds, for each dimension, the list of level hierarchies that a roll-up runs through, and after
 * processing gathers each hierarchy's working memories into a DimensionData. The constructor fixes
 * the shape. Most dimensions get one event-class-system hierarchy, the service dimension gets
 * three, and the client dimension gets its own levels. Files get a class level alone, and the
 * detail dimensions an event level alone. getData reads the levels' working memories by position,
 * so the order of levels in a hierarchy must match the EVENT, CLASS and SYSTEM level indexes.
 */
package oracle.sysman.emo.perf.metric.ash;

import java.util.ArrayList;

/**
 * A dimension of the roll-up (AshHelper's dimensions): its hierarchies of levels, event to class
 * to system (files go to the class level only, user I/O samples alone; the service dimension has
 * an action, a module and a service hierarchy), and the result (getData): the DimensionData of
 * its hierarchies.
 */
public class AshRollupDimension extends AshDimension
{
  private final int m_dimension;

  public AshRollupDimension(int dimension)
  {
    m_dimension = dimension;
    // m_hierarchies is inherited; each of its entries is itself a list of AshLevel.
    m_hierarchies = new ArrayList();
    if (dimension == AshHelper.FILE_DIMENSION)
      m_hierarchies.add(levels(new AshLevel[] { new AshFileClassLevel() }));
    else if (dimension == AshHelper.CLIENT_DIMENSION)
      m_hierarchies.add(levels(new AshLevel[] { new AshClientEventLevel(), new AshClientClassLevel(),
                                                new AshClientSystemLevel() }));
    else if (dimension == AshKeyedLevels.SESS_DETAIL_DIMENSION || dimension == AshKeyedLevels.SQL_DETAIL_DIMENSION)
      m_hierarchies.add(levels(new AshLevel[] { new AshKeyedLevels.EventLevel(dimension, 0) }));
    else
    {
      // For the service dimension, h runs 0, 1, 2, matching SMA_ACTION, SMA_MODULE and
      // SMA_SERVICE, so the loop index selects the key.
      int hierarchies = (dimension == AshHelper.SMA_DIMENSION) ? 3 : 1;
      for (int h = 0; h < hierarchies; h++)
        m_hierarchies.add(levels(new AshLevel[] { new AshKeyedLevels.EventLevel(dimension, h),
                                                  new AshKeyedLevels.ClassLevel(dimension, h),
                                                  new AshKeyedLevels.SystemLevel(dimension, h) }));
    }
  }

  private static ArrayList levels(AshLevel[] levels)
  {
    ArrayList list = new ArrayList();
    for (int i = 0; i < levels.length; i++)
      list.add(levels[i]);
    return list;
  }

  public int getDimension()
  {
    return m_dimension;
  }

  /** The hierarchies' rows rolled up last (the level index is ignored: all levels are given). */
  public Object getData(int lvlIdx)
  {
    Data data = new Data(m_hierarchies.size());
    for (int h = 0; h < m_hierarchies.size(); h++)
    {
      ArrayList hierarchy = (ArrayList) m_hierarchies.get(h);
      // One slot per level; slots with no level stay null, e.g. a detail dimension gives only an
      // event memory, with null class and system memories.
      WorkingMemory[] mems = new WorkingMemory[3];
      // The file hierarchy keeps its single level at position 0, but that level is a class level,
      // so its memory goes to the class slot instead of the event slot.
      if (m_dimension == AshHelper.FILE_DIMENSION)
        mems[DimensionData.CLASS_LEVEL] = ((AshLevel) hierarchy.get(0)).getWorkingMemory();
      else
        for (int l = 0; l < hierarchy.size(); l++)
          mems[l] = ((AshLevel) hierarchy.get(l)).getWorkingMemory();
      data.setDataForHierarchy(h, mems[DimensionData.EVENT_LEVEL], mems[DimensionData.CLASS_LEVEL], mems[DimensionData.SYSTEM_LEVEL]);
    }
    return data;
  }

  /** The roll-up of a dimension: a coarser row holds the finer rows it matches. */
  static class Data extends DimensionData
  {
    Data(int hierarchyCount)
    {
      super(hierarchyCount);
    }

    protected boolean isMatching(AshData classItem, AshData eventItem)
    {
      // The coarser row's own isMatching decides, so each row class sets its own matching rule;
      // plain class rows match nothing.
      return classItem.isMatching(eventItem);
    }
  }
}
