/*
 * Describes the I/O chart on a historic performance page, taking its locale and margin sizes from
 * the HistPerfPageBean. Its curves have no drill-down link, and Y-axis labels are formatted as
 * whole numbers. Strings come from a resource bundle that is cached per chart.
 */
package oracle.sysman.emo.smap;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class IOHistoricChart extends GenericChart
{

  public IOHistoricChart(HistPerfPageBean bean)
  {
    m_bean = bean;
  }

  private ResourceBundle getBundle()
  {
    if (m_rb == null)
      m_rb = 

        ResourceBundle.getBundle((dbMsgClass != null ? dbMsgClass : (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg"))).getName(), m_bean.getLocale());
    return m_rb;
  }

  public void populate(ServletContext context, HttpServletRequest request)
    throws Exception
  {
  }

  public Object getCurvePointY(int curve, int yc)
  {
    // Uses the same flat layout as the live chart: the index is the curve times the point count of
    // curve 0, plus the point.
    return m_values.get(curve * getPointCount(0) + yc);
  }

  public Format getYAxisLabelFormat()
  {
    // The pattern "#0" prints at least one digit and no fraction, so 2.6 shows as 3 and 0.4 shows
    // as 0.
    return new DecimalFormat("#0");
  }

  public String getCurveURL(int index)
  {
    return null;
  }

  public int getLeftMargin()
  {
    // Five more than the historic chart width from DBInstanceInitializer.
    return DBInstanceInitializer.getChartWidthHistoric(m_bean) + 5;
  }

  public int getRightMargin()
  {
    return DBInstanceInitializer.getChartRightMarginHistoric(m_bean);
  }

  public String getChartHeader()
  {
    return getBundle().getString("IO_CHART_HEADER");
  }

  public String getYAxisTitle()
  {
    return getBundle().getString("SP_PER_SECOND");
  }

  public Color getCurveColor(int curve)
  {
    DBInstance instance = m_instance;
    return (Color)DBInstance.getIOColors().get(curve);
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private HistPerfPageBean m_bean;
  private ResourceBundle m_rb;
  static Class dbMsgClass;
}
