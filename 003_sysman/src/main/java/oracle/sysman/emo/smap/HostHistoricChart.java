/*
 * Supplies the labels, margins, color and link for a host curve on a historic performance page,
 * using the HistPerfPageBean passed to the constructor. Text comes from a resource bundle that is
 * loaded in the bean's locale and cached on first use. The message class is resolved by name once
 * and kept in a static field shared by all instances. Header and color depend on whether
 * getChartName() equals DBInstanceInitializer.CHART_NAME_CPU.
 */
package oracle.sysman.emo.smap;

import java.awt.Color;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class HostHistoricChart extends GenericChart
{

  public HostHistoricChart(HistPerfPageBean bean)
  {
    m_bean = bean;
  }

  private ResourceBundle getBundle()
  {
    // The bundle is loaded only once, so a later change to the bean's locale is not picked up by
    // this chart.
    if (m_rb == null)
      m_rb = 

        ResourceBundle.getBundle((dbMsgClass != null ? dbMsgClass : (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg"))).getName(), m_bean.getLocale());
    return m_rb;
  }

  public void populate(ServletContext context, HttpServletRequest request)
    throws Exception
  {
  }

  public int getLeftMargin()
  {
    // Adds 5 to the width from DBInstanceInitializer, so a width of 60 gives a margin of 65.
    return DBInstanceInitializer.getChartWidthHistoric(m_bean) + 5;
  }

  public int getRightMargin

                           
                            ()
  {
    return DBInstanceInitializer.getChartRightMarginHistoric(m_bean);
  }

  public String getCurveURL(int curve)
  {
    // The curve index is ignored, so every curve links to the same current host summary page, with
    // the parameters joined by '$'.
    return m_bean.getContextPath() + "/console/monitoring/hostSummary" + "$pageType=current" + "$selTab=1" + "$target=" + m_bean.m_hostName + "$type=host";
  }

  public String getYAxisTitle()
  {
    String title = getBundle().getString("RUNNABLE_PROCESSES");
    // On versions 10.2 or later that have no load data, the axis shows a percentage instead of
    // runnable process counts.
    if (m_bean.getVersion_gte10_2() && !m_bean.hasLoad())
      title = getBundle().getString("PERCENT");
    return title;
  }

  public String getChartHeader()
  {
    if (DBInstanceInitializer.CHART_NAME_CPU.equals(getChartName()))
      return getBundle().getString("HOST");
    else
      return null;
  }

  public Color getCurveColor(int curve)
  {
    if (DBInstanceInitializer.CHART_NAME_CPU.equals(getChartName()))
      return (Color)defaultTable.get(0);
    else
      return (Color)defaultTable.get(1);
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
