// Stand-in for the agent protocol's metric request (host platform): the target (type and name)
// and the metric asked for.
package oracle.sysman.emSDK.emd.comm;

public class MetricQuery
{
  private final String m_targetType;
  private final String m_targetName;
  private final String m_metricName;

  public MetricQuery(String targetType, String targetName, String metricName)
  {
    m_targetType = targetType;
    m_targetName = targetName;
    m_metricName = metricName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public String getMetricName()
  {
    return m_metricName;
  }

  private final java.util.List m_properties = new java.util.ArrayList();

  /** Adds a property (a parameter of the metric) to the request. */
  public void addNVProperty(NVProperty property)
  {
    m_properties.add(property);
  }

  /** The properties added, in order. */
  public java.util.List getNVProperties()
  {
    return m_properties;
  }
}
