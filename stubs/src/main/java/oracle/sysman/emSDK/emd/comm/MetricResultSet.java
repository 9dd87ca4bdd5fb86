// Stand-in for the agent protocol's set of metric results (host platform): the results of several
// metric queries asked at once, in the order of the queries.
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

public class MetricResultSet
{
  private final Vector m_results = new Vector();

  public void addResult(MetricResult result)
  {
    m_results.addElement(result);
  }

  /** The result of the query at the position. */
  public MetricResult getResult(int index)
  {
    return (MetricResult) m_results.elementAt(index);
  }

  public int size()
  {
    return m_results.size();
  }
}
