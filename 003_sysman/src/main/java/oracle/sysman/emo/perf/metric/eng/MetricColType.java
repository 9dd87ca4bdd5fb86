/*
 * A ColType that also carries a key flag: any nonzero flag marks a key column, and the
 * two-argument constructor makes a value column.
 */
package oracle.sysman.emo.perf.metric.eng;

import oracle.sysman.emSDK.emd.dtd.ColType;

/**
 * Column of a metric collected by the console itself: besides its name and type it says whether
 * the column is a key (1) or a value (0).
 */
public class MetricColType extends ColType
{
  private final int m_keyFlag;

  public MetricColType(String name, String type, int keyFlag)
  {
    super(name, type);
    m_keyFlag = keyFlag;
  }

  /** A value column. */
  public MetricColType(String name, String type)
  {
    this(name, type, 0);
  }

  public boolean isKey()
  {
    // Any nonzero value counts as a key, not only 1.
    return m_keyFlag != 0;
  }
}
