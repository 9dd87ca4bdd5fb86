/*
 * Sets up the client roll-up of the cluster's samples as one hierarchy of four levels and, after
 * the roll-up, hands the levels' working memories to a RacClientData. initProcessedData first
 * copies the samples, so the levels work on copies that keep their instance. copy is
 * package-visible and, through its flag, can also build service-module event rows.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import java.util.ArrayList;

import oracle.sysman.emo.perf.metric.ash.AshDimension;
import oracle.sysman.emo.perf.metric.ash.AshLevel;
import oracle.sysman.emo.perf.metric.ash.AshRawData;

/**
 * The client dimension of the cluster's active session history: one hierarchy, event to class to
 * system (a client on an instance) to database (a client on all instances); its result
 * (getData) is a RacClientData.
 */
public class RacAshClientDimension extends AshDimension
{
  /**
   * The order matters: index 0 is the finest level and index 3 the database level, because getData
   * reads them by position.
   */
  private final AshLevel[] m_levels = { new RacAshClientEventLevel(), new RacAshClientClassLevel(),
                                        new RacAshClientSystemLevel(), new RacAshClientDatabaseLevel() };

  public RacAshClientDimension()
  {
    m_hierarchies = new ArrayList();
    ArrayList hierarchy = new ArrayList();
    for (int i = 0; i < m_levels.length; i++)
      hierarchy.add(m_levels[i]);
    m_hierarchies.add(hierarchy);
  }

  /** Copies of the samples that keep their instance. */
  protected Object[] initProcessedData(Object[] ashData)
  {
    return copy(ashData, false);
  }

  static Object[] copy(Object[] ashData, boolean sma)
  {
    // A null array gives an empty result, and each element must be an AshRawData or the cast
    // throws.
    Object[] copies = new Object[(ashData == null) ? 0 : ashData.length];
    for (int i = 0; i < copies.length; i++)
    {
      AshRawData raw = (AshRawData) ashData[i];
      RacAshRawData rac = (raw instanceof RacAshRawData) ? (RacAshRawData) raw : null;
      // Samples without an instance are copied as plain AshRawData, so they fall under a null
      // instance in every level's key.
      if (rac == null)
        copies[i] = new AshRawData(raw);
      else
        copies[i] = sma ? new RacAshSMEventData(rac) : new RacAshRawData(rac);
    }
    return copies;
  }

  public Object getData(int lvlIdx)
  {
    // lvlIdx is not read; all four levels are returned for hierarchy 0.
    RacClientData data = new RacClientData(1);
    data.setDataForHierarchy(0, m_levels[0].getWorkingMemory(), m_levels[1].getWorkingMemory(),
                             m_levels[2].getWorkingMemory(), m_levels[3].getWorkingMemory());
    return data;
  }
}
