package oracle.sysman.emo.perf.metric.ash;

/**
 * A row of the class level: the samples of one wait state (all its events) that share the
 * attributes of the dimension rolled up.
 */
public class AshClassData extends AshData
{
  public AshClassData(AshData data)
  {
    super(data);
  }
}
