/*
 * Describes an I/O chart for a live database instance: its header, axis title, curve colors, Y
 * values and drill-down links. Each of the four curves, indexes 0 to 3, links through LinkingUtil
 * to a top-sessions view ordered by one physical read or write statistic. Strings come from a
 * resource bundle that is cached per chart in the instance's locale. The message class is looked
 * up once into a static field shared by all instances.
 */
package oracle.sysman.emo.smap;

import java.awt.Color;
import java.util.ResourceBundle;

import oracle.sysman.db.adm.LinkingUtil;

public class IOChart extends GenericChart
{

  public IOChart(DBInstance instance)
  {
    m_instance = instance;
  }

  private ResourceBundle getBundle()
  {
    if (m_rb == null)
      m_rb = 

        ResourceBundle.getBundle((dbMsgClass != null ? dbMsgClass : (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg"))).getName(), m_instance.getLocale());
    return m_rb;
  }

  public String getChartHeader()
  {
    return getBundle().getString("IO_CHART_HEADER");
  }

  public String getCurveURL(int curveIndex)
  {
    String curveURL = null;
    switch(curveIndex)
    {
    // Any index outside 0 to 3 matches no case and returns null.
    case 0:
      curveURL = LinkingUtil.getTopSessionsViewBy(m_instance.getContextPath(), m_instance.getTargetName(), m_instance.getTargetType(), "physical read bytes");
      break;

    case 1:
      curveURL = LinkingUtil.getTopSessionsViewBy(m_instance.getContextPath(), m_instance.getTargetName(), m_instance.getTargetType(), "physical read total bytes");
      break;

    case 2:
      curveURL = LinkingUtil.getTopSessionsViewBy(m_instance.getContextPath(), m_instance.getTargetName(), m_instance.getTargetType(), "physical write bytes");
      break;

    case 3:
      curveURL = LinkingUtil.getTopSessionsViewBy(m_instance.getContextPath(), m_instance.getTargetName(), m_instance.getTargetType(), "physical write total bytes");
      break;
    }
    return curveURL;
  }

  public Color getCurveColor(int curveIndex)
  {
    DBInstance instance = m_instance;
    // Colors are taken by curve index from the shared I/O color list, so the index must fall
    // within that list.
    return (Color)DBInstance.getIOColors().get(curveIndex);
  }

  public Object getCurvePointY(int curve, int yc)
  {
    // Values are stored curve after curve, and each block is as long as the point count of curve
    // 0. With 10 points, curve 2, point 3 reads index 23.
    return m_values.get(curve * getPointCount(0) + yc);
  }

  public String getYAxisTitle()
  {
    return getBundle().getString("SP_PER_SECOND");
  }

  /**
   * Turns a missing class into NoClassDefFoundError, so callers have no checked exception to
   * handle.
   */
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

  private ResourceBundle m_rb;
  static Class dbMsgClass;
}
