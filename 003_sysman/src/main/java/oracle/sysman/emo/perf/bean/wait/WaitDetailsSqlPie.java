package oracle.sysman.emo.perf.bean.wait;

import java.text.MessageFormat;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshSqlClassData;

//
//        P u b l i c   C l a s s   W a i t D e t a i l s S q l P i e
//
//     This class extends the WaitDetailsPie class and displays
//     the pie chart with the top SQL per wait classes for the section
//     in the wait details page.
//
//

public class WaitDetailsSqlPie extends WaitDetailsPie
{

  public WaitDetailsSqlPie(DBMonitoringObject parentBean)
  {
     super(parentBean);
  }

  /**
   * Returns the SQL ID or the plan hash value
   *
   * @param rowIdx - the row index being queried for
   */

  protected String getKeyDisplayValue(int rowIdx)
  {
     // Server-managed views label slices by SQL ID, and other views by the plan hash value.
     AshSqlClassData data = (AshSqlClassData) m_pieData[rowIdx];

     // Server-managed targets use the SQL ID
     if (((WaitDetails) m_parentBean).isSvrMan())
       return String.valueOf(data.getSqlId());

     // Otherwise use the plan hash
     return String.valueOf(data.getSqlPlanHash());
  }

  /**
   * Returns the header text for the pie chart
   */

  public String getHeader()
  {
    return MessageFormat.format(getBundle().getString("TOP_SQL_FOR_CLASS"),
                             ((WaitDetails) m_parentBean).getWaitClass());
  }

  /**
   * This method generates hyperlinks, which links to the SQL Details Page.
   * The URLs will be linked from the Slices in the PieChart, and they record
   * the target name, type, sql id and plan hash value; for server-managed
   * targets also the leftTime and rightTime of the current slider range.
   *
   * @param rowIndex - The row index being queried for
   */

  protected String getUrlForKey(int rowIndex)
  {
    String sqlId = ((AshSqlClassData)m_pieData[rowIndex]).getSqlId();
    String sqlPlanHash = String.valueOf(((AshSqlClassData)m_pieData[rowIndex]).getSqlPlanHash());
    String value = null;

    // A null or "0" SQL ID gives no link, and null is returned. The plan hash comes from
    // String.valueOf and is never null.
    if( (sqlId != null) && (!"0".equals(sqlId)) && (sqlPlanHash != null))
    {
      WaitEventAreaChart waitEventAreaChart = ((WaitDetails) m_parentBean).getWaitAreaChart();
      String refreshChoice = ((WaitDetails) m_parentBean).getRefreshChoice();
      // The slider bounds must be Long values.
      long leftTime = ((Long) waitEventAreaChart.getSliderLeft()).longValue();
      long rightTime = ((Long) waitEventAreaChart.getSliderRight()).longValue();
      // Server-managed targets link to the 10g details page and pass the slider range. Other
      // targets use the pre-10g page, which passes no time bounds.
      if( ((WaitDetails) m_parentBean).isSvrMan() )
      {
        value = LinkingUtil.getSQLDetailsURL10g(m_parentBean.getContextPath(),
                                              m_parentBean.getTargetName(),
                                              m_parentBean.getTargetType(),
                                              sqlId,
                                              sqlPlanHash,
                                              refreshChoice,
                                              null,
                                              null,
                                              String.valueOf(leftTime),
                                              String.valueOf(rightTime),
                                              null,
                                              "2");
      }
      else
      {
      	value = LinkingUtil.getRTSQLDetailsURLPre10g(m_parentBean.getContextPath(),
                                 m_parentBean.getTargetName(),
                                 m_parentBean.getTargetType(),
                                 null,
                                 sqlPlanHash,
                                 sqlId,
                                 null,
                                 null,
                                 refreshChoice,
                                 null,
                                 null);
      }
    }

    return value;
  }
}
