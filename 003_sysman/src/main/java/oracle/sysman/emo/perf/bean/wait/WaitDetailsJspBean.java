/*
 * Declares what the wait details page reads and calls: the target, the wait class and header, the
 * refresh and SVG choices, the area chart with its detail window, the curve color map and the SQL
 * table.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.util.Date;
import java.util.HashMap;

import oracle.sysman.emSDK.data.TableUIDataSource;

/**
 * The model of the wait details page (a wait class, or the whole activity, over time), real
 * time or over the repository's history: its chart with the slider choosing the detail window,
 * and the tables of the window.
 */
public interface WaitDetailsJspBean
{
  String getTargetName();

  String getTargetType();

  String getWaitClass();

  void setWaitClass(String waitClass);

  String getHeader();

  String getRefreshChoice();

  void setRefreshChoice(String refreshChoice);

  void setUseSVG(boolean useSVG);

  WaitEventAreaChart getWaitAreaChart();

  /** When the data shown was read. */
  Date getDate();

  /** The detail window: its start (ms) and length (ms). */
  Long getDetailStartLong();

  Long getDetailIntervalLength();

  /**
   * Whether the detail window sits at the chart's right end.
   */
  boolean isStuckRight();

  /** Moves the detail window, and reads its tables. */
  Long updateSlider(Long leftEdge, Long rightEdge) throws Exception;

  /** The chart's curve index by event name or wait class index, for the tables' colors. */
  HashMap getMasterChartColors();

  /** The statements of the detail window. */
  TableUIDataSource getSqlTable();
}
