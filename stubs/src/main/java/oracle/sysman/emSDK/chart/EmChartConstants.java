// Stand-in for the console's chart attribute names (host platform): the properties of a chart a
// page updates without reloading.
package oracle.sysman.emSDK.chart;

public class EmChartConstants
{
  public static final String XAXISMIN_ATTR = "xAxisMin";
  public static final String XAXISMAX_ATTR = "xAxisMax";
  public static final String AXISMAX_ATTR = "axisMax";
}
