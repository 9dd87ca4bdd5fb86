// Stand-in for the console's chart legend entry (host platform): the text of an entry, the page
// it opens (or null) and its tip.
package oracle.sysman.emSDK.chart;

public class ChartLegendEntry
{
  private final String m_text;
  private final String m_url;
  private final String m_description;

  public ChartLegendEntry(String text, String url, String description)
  {
    m_text = text;
    m_url = url;
    m_description = description;
  }

  public String getText()
  {
    return m_text;
  }

  public String getUrl()
  {
    return m_url;
  }

  public String getDescription()
  {
    return m_description;
  }

  public String toString()
  {
    return m_text;
  }
}
