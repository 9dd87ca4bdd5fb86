package oracle.sysman.emo.perf.bean.wait;
public class WaitEventAreaChart
{
  public WaitEventAreaChart(WaitDetailsAreaChartJspBean bean) {}
}
