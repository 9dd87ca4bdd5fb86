/*
 * Holds what the user I/O file bar charts share: the parent bean, how many files to show, the
 * image map source for the chart's links, and the formats of the bar labels.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.text.MessageFormat;

import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emo.adm.DBMonitoringObject;

/**
 * The bar chart of the files waited for most (user I/O): the files' shares of the samples and
 * their average wait, the labels of the bars and the links of the chart.
 */
public abstract class WaitDetailsFileBarJspBean
{
  /** The files the chart shows at most. */
  protected static final int _sTOP_FILE_COUNT = 10;

  protected DBMonitoringObject m_parentBean;
  /**
   * Starts at the ten-file limit.
   */
  protected int m_topCount = _sTOP_FILE_COUNT;
  protected EmChartImageMapDataSource m_imageMapDataSource;

  /** "file (12.5%)". */
  protected String formatCountFileLabel(String fileName, float percent)
  {
    // The percent is passed as a string, so MessageFormat prints it as given, with no locale
    // grouping or rounding: 12.5 gives "data.dbf (12.5%)".
    return MessageFormat.format("{0} ({1}%)", new Object[] { fileName, String.valueOf(percent) });
  }

  /** "file (3.2ms)". */
  protected String formatTimeFileLabel(String fileName, String avgTime)
  {
    return MessageFormat.format("{0} ({1}ms)", new Object[] { fileName, avgTime });
  }
}
