/*
 * Builds the three hierarchies of the service, module and action roll-up and hands back the
 * working memory of all their levels together. The constructor fills m_levels and m_hierarchies in
 * the same order, so index h names the same hierarchy in both. getData reads levels 0 to 3 of each
 * hierarchy (event, class, system, database) into one RacSMAData.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import java.util.ArrayList;

import oracle.sysman.emo.perf.metric.ash.AshDimension;
import oracle.sysman.emo.perf.metric.ash.AshKeyedLevels;
import oracle.sysman.emo.perf.metric.ash.AshLevel;

/**
 * The service, module and action dimension of the cluster's active session history: three
 * hierarchies (AshKeyedLevels.SMA_ACTION, SMA_MODULE, SMA_SERVICE), each event to class to system
 * (on an instance) to database (on all instances); its result (getData) is a RacSMAData.
 */
public class RacAshSMADimension extends AshDimension
{
  private static final int HIERARCHIES = 3;

  /**
   * Row h holds the four levels of hierarchy h. They are kept beside m_hierarchies so that getData
   * can reach each level by its position.
   */
  private final AshLevel[][] m_levels = new AshLevel[HIERARCHIES][];

  public RacAshSMADimension()
  {
    m_hierarchies = new ArrayList();
    for (int h = 0; h < HIERARCHIES; h++)
    {
      // The service hierarchy gets service-specific event, system and database levels; only its
      // class level is built from the hierarchy index, like those of the other two.
      if (h == AshKeyedLevels.SMA_SERVICE)
        m_levels[h] = new AshLevel[] { new RacAshServiceEventLevel(), new RacAshSMAClassLevel(h),
                                       new RacAshServiceSystemLevel(), new RacAshServiceDatabaseLevel() };
      else
        m_levels[h] = new AshLevel[] { new RacAshSMAEventLevel(h), new RacAshSMAClassLevel(h),
                                       new RacAshSMASystemLevel(h), new RacAshSMADatabaseLevel(h) };
      ArrayList hierarchy = new ArrayList();
      for (int l = 0; l < m_levels[h].length; l++)
        hierarchy.add(m_levels[h][l]);
      m_hierarchies.add(hierarchy);
    }
  }

  /** Copies of the samples as the dimension takes them in (RacAshSMEventData). */
  protected Object[] initProcessedData(Object[] ashData)
  {
    return RacAshClientDimension.copy(ashData, true);
  }

  public Object getData(int lvlIdx)
  {
    RacSMAData data = new RacSMAData(HIERARCHIES);
    // getData relies on every hierarchy having exactly four levels, in the order the constructor
    // builds them; changing the level count or order would misplace the data.
    for (int h = 0; h < HIERARCHIES; h++)
      data.setDataForHierarchy(h, m_levels[h][0].getWorkingMemory(), m_levels[h][1].getWorkingMemory(),
                               m_levels[h][2].getWorkingMemory(), m_levels[h][3].getWorkingMemory());
    return data;
  }
}
