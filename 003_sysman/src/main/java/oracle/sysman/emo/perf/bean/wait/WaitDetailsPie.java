/*
 * Keeps the slices of one pie. setData takes the window's top rows and its sample total and keeps
 * the remainder as an all-others count. getSlices turns these into label, count and link triples,
 * using the subclass's label and link for each row. reset empties the pie until the next setData.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;

/**
 * A pie of the wait details page: the top rows of the wait class (statements, sessions,
 * objects), a slice each, and the slice of all other samples.
 */
public abstract class WaitDetailsPie
{
  protected DBMonitoringObject m_parentBean;
  /** The slices' rows, the most samples first. */
  protected AshData[] m_pieData;
  /** The samples of the window not in a slice's row. */
  protected int m_otherCount;
  protected int m_sampleCount;
  protected int m_topCount;

  protected WaitDetailsPie(DBMonitoringObject parentBean)
  {
    m_parentBean = parentBean;
  }

  public ResourceBundle getBundle()
  {
    // Falls back to the JVM's default locale when the parent bean has none.
    return ResourceBundle.getBundle(DBMsg.class.getName(), m_parentBean.getLocale() == null
                                    ? java.util.Locale.getDefault() : m_parentBean.getLocale());
  }

  /** The pie's title: the objects waited for most by default. */
  public String getHeader()
  {
    return getBundle().getString("TOP_OBJ_FOR_EVENT");
  }

  /** The slice's label. */
  protected abstract String getKeyDisplayValue(int rowIdx);

  /** The page the slice opens, or null. */
  protected abstract String getUrlForKey(int rowIdx);

  /** The slices: the top rows (at most topCount) of the samples, and the count of the others. */
  public void setData(AshData[] ashData, int sampleCount, int topCount)
  {
    // A null array gives no slices; otherwise at most topCount rows are kept, in the order given.
    int n = (ashData == null) ? 0 : Math.min(ashData.length, topCount);
    m_pieData = new AshData[n];
    int inSlices = 0;
    for (int i = 0; i < n; i++)
    {
      m_pieData[i] = ashData[i];
      inSlices += ashData[i].getCount();
    }
    m_sampleCount = sampleCount;
    m_topCount = topCount;
    // The remainder goes to the others slice and never drops below zero: 100 samples with slices
    // holding 60 leave 40.
    m_otherCount = Math.max(0, sampleCount - inSlices);
  }

  public void reset()
  {
    m_pieData = null;
    m_otherCount = 0;
    m_sampleCount = 0;
  }

  /** The slices as the page draws them: each its label, samples and page. */
  public Object[][] getSlices()
  {
    int n = (m_pieData == null) ? 0 : m_pieData.length;
    // There is one extra slot only when other samples exist, and that slice has no link.
    Object[][] slices = new Object[n + (m_otherCount > 0 ? 1 : 0)][];
    for (int i = 0; i < n; i++)
      slices[i] = new Object[] { getKeyDisplayValue(i), new Integer(m_pieData[i].getCount()), getUrlForKey(i) };
    if (m_otherCount > 0)
      slices[n] = new Object[] { getBundle().getString("ALL_OTHERS"), new Integer(m_otherCount), null };
    return slices;
  }
}
