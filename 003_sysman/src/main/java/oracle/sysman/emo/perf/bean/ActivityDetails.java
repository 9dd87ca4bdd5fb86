/*
 * Declares what an activity page hands the chart and its links: whether the data is live or
 * historical, the matching sample context, the chart, the refresh choice, and the page's context
 * path, target and locale.
 */
package oracle.sysman.emo.perf.bean;

import java.sql.SQLException;
import java.util.Locale;

import oracle.sysman.emo.perf.bean.wait.WaitEventAreaChart;
import oracle.sysman.emo.perf.metric.hist.AshHistCtx;
import oracle.sysman.emo.perf.metric.rt.AshCtx;

/**
 * A page bean that shows an activity chart with its details (real time from the live session
 * samples, or historical from the repository's sample history).
 */
public interface ActivityDetails
{
  /** True when the activity comes from the sample history rather than from live samples. */
  boolean isHistorical();

  /** The context of the live samples read for the chart. */
  AshCtx getAshCtx();

  /** The context of the sample history read for the chart (null for live samples). */
  AshHistCtx getHistAshCtx() throws SQLException;

  /** The activity chart. */
  WaitEventAreaChart getWaitAreaChart();

  /** How the page refreshes (RT_15, RT_MAN or HISTORICAL), for the links it builds. */
  String getRefreshChoice();

  String getContextPath();

  String getTargetName();

  String getTargetType();

  /**
   * BaseActivityChartBean picks its message bundle by this locale, and uses the default locale
   * when it is null.
   */
  Locale getLocale();
}
