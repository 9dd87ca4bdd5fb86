// Stand-in for the console's chart data source (host platform): what a chart on a page draws, its
// title, size and axis label, and its series, which each page's data source computes in getData.
package oracle.sysman.emSDK.chart;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public abstract class ChartDataSource
{
  public String getTitle()
  {
    return "";
  }

  public String getWidth()
  {
    return "400";
  }

  public String getHeight()
  {
    return "400";
  }

  public String getXAxisLabel()
  {
    return "";
  }

  /**
   * The series the chart draws, as the plain page renderer prints them; data that needs the
   * request is left out (null).
   */
  public Vector getChartData()
  {
    try
    {
      return getData(false, null, null);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /** The chart's series (ChartDataByKey entries), computed for the request. */
  protected abstract Vector getData(boolean refresh, ServletContext servletContext,
                                    HttpServletRequest servletRequest)
    throws Exception;
}
