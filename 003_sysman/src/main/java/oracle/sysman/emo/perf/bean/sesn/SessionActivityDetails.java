/*
 * Declares what a session's activity page reads from its bean: the session's id and serial number
 * as text, the chart and its colors, and whether samples may be shown. isShowRawDetails chooses
 * which of the two detail tables applies, getAggregatedDetailsTable or getRawDetailsTable.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.util.HashMap;

import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.perf.bean.ActivityDetails;
import oracle.sysman.emo.perf.bean.wait.ActivityDetailsAreaChart;

/**
 * The activity of one session (its id and serial number), live or from the sample history: the
 * chart, and the details of the slider's window, rolled up or as raw samples.
 */
public interface SessionActivityDetails extends ActivityDetails
{
  String getSid();

  void setSid(String sid);

  String getSerialNumber();

  void setSerialNumber(String serialNum);

  /** The color index of each curve of the chart by its name. */
  HashMap getMasterChartColors();

  ActivityDetailsAreaChart getActivityDetailsChart();

  /** Whether the samples may be shown (the diagnostics pack is licensed). */
  boolean isSvrMan();

  /** Whether the details show the raw samples rather than the roll-up. */
  boolean isShowRawDetails();

  /** The rolled-up details. */
  TableUIDataSource getAggregatedDetailsTable();

  /** The raw samples of the details. */
  RawActivityDetailsTable getRawDetailsTable();
}
