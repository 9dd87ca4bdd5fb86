/*
 * Base for the performance charts of a configuration. initialize reads the current configuration
 * and refresh choice from the ConfigBean, then calls the subclass hooks in the order
 * resetBeanInfo, initSetup, updateData, and records the time of the read. The connection comes
 * separately through setEMConnection. getIntValue turns a one-value query result into an int,
 * returning 0 for a missing connection, an empty result, a query error or text that is not a
 * number.
 */
package oracle.sysman.db.dg;

import java.sql.SQLException;
import java.util.Date;
import java.util.ResourceBundle;

import oracle.sysman.db.dg.util.ConfigInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The performance page of a configuration: charts of the redo generated on
 * the primary and of the redo sent to and applied on each standby. The
 * charts are set up anew and their data read on each initialize.
 */
public abstract class ChartBean
{
  protected ConfigBean m_configBean;
  protected ConfigInfo m_configInfo;
  protected PageInfo m_pageInfo;
  protected ResourceBundle m_DGBundle;
  protected EMConnection m_conn;
  /** Seconds between collections of the charts' data. */
  protected String m_refreshChart = "60";
  private String m_updated;

  public ChartBean(ConfigBean configBean)
  {
    m_configBean = configBean;
    m_configInfo = configBean.getConfig();
    m_pageInfo = configBean.getPageInfo();
    m_DGBundle = configBean.getBundle();
  }

  public void setEMConnection(EMConnection conn)
  {
    m_conn = conn;
  }

  public void setDGBundle(ResourceBundle rb)
  {
    m_DGBundle = rb;
  }

  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
  }

  /** Time the charts' data was last read. */
  public String getUpdated()
  {
    return m_updated;
  }

  /** Sets the charts up for the configuration as it is now and reads their data. */
  public void initialize()
  {
    m_configInfo = m_configBean.getConfig();
    String choice = m_configBean.getRefreshChoice();
    // Only a string of digits other than 0 replaces the interval: 300 is taken, while 0, -5 or 5m
    // leave the earlier value in place.
    if (choice != null && choice.matches("\\d+") && !choice.equals("0"))
      m_refreshChart = choice;
    // The reset runs before the null check, so when the configuration is gone no data of the
    // former read remains. Setup, reading and the time stamp are then skipped, and getUpdated
    // keeps its old value.
    resetBeanInfo();
    if (m_configInfo == null)
      return;
    initSetup();
    updateData();
    m_updated = NLSUtil.getFormattedDate(m_pageInfo.getServletRequest().getLocale(), new Date());
  }

  /** Forgets what the former initialize read. */
  public abstract void resetBeanInfo();

  /** Sets the charts up for the configuration's members. */
  public abstract void initSetup();

  /** Reads the charts' data. */
  public abstract void updateData();

  /** The first column of the query's first row as a number; 0 when there is none. */
  protected int getIntValue(EMConnection conn, String sql)
  {
    if (conn == null)
      return 0;
    try
    {
      String[] v = StandbyUtil.executeQuery(conn, sql);
      // Math.rint rounds to the nearest whole number, with ties going to the even one: 2.5 gives
      // 2, 3.5 gives 4 and 7.6 gives 8.
      return (v.length == 0 || v[0] == null) ? 0 : (int) Math.rint(Double.parseDouble(v[0]));
    }
    catch (SQLException e)
    {
      StandbyUtil.logger.error("ChartBean.getIntValue: " + e.getMessage());
      return 0;
    }
    catch (NumberFormatException e)
    {
      // Text that is not a number also counts as 0 rather than failing the chart.
      return 0;
    }
  }
}
