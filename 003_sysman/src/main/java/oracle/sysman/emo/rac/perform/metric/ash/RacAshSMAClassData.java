/*
 * Builds an action class row that records its instance and adds it to both its key and its
 * matching.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshSMAClassData;

/**
 * Rolled-up active session history of the cluster: a wait state's samples of one action of a
 * module of a service on one instance.
 */
public class RacAshSMAClassData extends AshSMAClassData implements RacAshInstanceRow
{
  protected String m_instID;

  public RacAshSMAClassData(AshData data)
  {
    super(data);
    m_instID = RacAshRawData.instOf(data);
  }

  public String getInstID()
  {
    return m_instID;
  }

  public Object getKey()
  {
    // Example: a superclass key K on instance 3 becomes K.3, so the same action on two instances
    // has two keys.
    return super.getKey() + "." + m_instID;
  }

  /** Whether the row given is of the same action of the module of the service, on the same instance. */
  public boolean isMatching(AshData data)
  {
    // Matching also requires the same instance, with two missing instances counting as equal.
    return super.isMatching(data) && RacAshRawData.sameInst(this, data);
  }
}
