// Stand-in for the console's chart target record (host platform): a target a chart reads metrics
// of, with the URL of the agent that monitors it and whether the agent is asked directly.
package oracle.sysman.emSDK.chart;

public class EMDChartTarget
{
  private final String m_name;
  private final String m_type;
  private final String m_emdUrl;
  private final boolean m_direct;

  public EMDChartTarget(String name, String type, String emdUrl, boolean direct)
  {
    m_name = name;
    m_type = type;
    m_emdUrl = emdUrl;
    m_direct = direct;
  }

  public String getName()
  {
    return m_name;
  }

  public String getType()
  {
    return m_type;
  }

  public String getEmdUrl()
  {
    return m_emdUrl;
  }

  public boolean isDirect()
  {
    return m_direct;
  }
}
