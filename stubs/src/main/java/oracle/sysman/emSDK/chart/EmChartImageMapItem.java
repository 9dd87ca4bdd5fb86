// Stand-in for the console's chart image-map entry (host platform): the text of one legend entry
// or area of a chart and the page it opens (null for none).
package oracle.sysman.emSDK.chart;

public class EmChartImageMapItem
{
  private final String m_text;
  private final String m_url;

  public EmChartImageMapItem(String text, String url)
  {
    m_text = text;
    m_url = url;
  }

  public String getText()
  {
    return m_text;
  }

  public String getUrl()
  {
    return m_url;
  }

  /** The text of the entry (its description). */
  public String getDescription()
  {
    return m_text;
  }

  /** The page the entry opens. */
  public String getDestination()
  {
    return m_url;
  }

  public String toString()
  {
    return (m_url == null) ? String.valueOf(m_text) : m_text + " -> " + m_url;
  }
}
