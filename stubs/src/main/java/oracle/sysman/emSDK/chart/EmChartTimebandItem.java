// Stand-in for the console's chart time-band item (host platform): a band of time on a chart
// that the user can click to select it, with the text shown while pointing at it.
package oracle.sysman.emSDK.chart;

public class EmChartTimebandItem
{
  private String m_selectionAltText;

  /** The text shown while pointing at the band. */
  public void setSelectionAltText(String text)
  {
    m_selectionAltText = text;
  }

  public String getSelectionAltText()
  {
    return m_selectionAltText;
  }
}
