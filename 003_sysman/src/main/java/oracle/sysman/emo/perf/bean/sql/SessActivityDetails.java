/*
 * The contract that both the live and the history activity beans keep for a SQL details page. It
 * covers the statement they chart, the chart and its colors, and the rolled-up session table for
 * the window the slider marks.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.util.HashMap;

import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.perf.bean.ActivityDetails;
import oracle.sysman.emo.perf.bean.wait.ActivityDetailsAreaChart;

/**
 * The activity of one statement (by SQL id, and a plan when one is chosen), live or from the
 * sample history: the chart, and the sessions that ran it in the slider's window.
 */
public interface SessActivityDetails extends ActivityDetails
{
  /**
   * The SQL id whose samples are charted.
   */
  String getSqlId();

  /** The plan hash value chosen, or null for all the statement's plans. */
  String getPlanHashValue();

  /** Whether the statement is a PL/SQL block (it has no plan). */
  boolean isPLSQL();

  /** The color index of each curve of the chart by its name. */
  HashMap getMasterChartColors();

  ActivityDetailsAreaChart getActivityDetailsChart();

  boolean isStuckRight();

  /** The sessions that ran the statement in the slider's window, rolled up. */
  TableUIDataSource getAggregatedDetailsTable();

  /** Moves the chart's slider to the edges (ms) and fills the details for that window. */
  Long updateSlider(Long leftEdge, Long rightEdge) throws Exception;
}
