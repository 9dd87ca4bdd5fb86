/*
 * Builds a client class row that also records the instance of the row it was built from, read
 * through RacAshRawData.instOf, so a source without an instance gives null.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshClientClassData;
import oracle.sysman.emo.perf.metric.ash.AshClientEventData;
import oracle.sysman.emo.perf.metric.ash.AshData;

/**
 * Rolled-up active session history of the cluster: a wait state's samples (or all samples, at
 * the system level) of one client on one instance.
 */
public class RacAshClientClassData extends AshClientClassData implements RacAshInstanceRow
{
  protected String m_instID;

  public RacAshClientClassData(AshClientEventData data)
  {
    super(data);
    m_instID = RacAshRawData.instOf(data);
  }

  public RacAshClientClassData(AshClientClassData data)
  {
    super(data);
    m_instID = RacAshRawData.instOf(data);
  }

  public String getInstID()
  {
    return m_instID;
  }

  /** Whether the row given is of the same client, on the same instance. */
  public boolean isMatching(AshData data)
  {
    // The added instance test keeps rows of the same client on different instances apart, while
    // two rows without an instance still match.
    return super.isMatching(data) && RacAshRawData.sameInst(this, data);
  }
}
