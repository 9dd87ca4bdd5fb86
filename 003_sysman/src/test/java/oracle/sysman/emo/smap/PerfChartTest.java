package oracle.sysman.emo.smap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.svlt.PageInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J94: the performance charts of a database home page (library call, as the home page makes
 * it): the instance's latest measures and its last hour of I/O read from the console repository
 * (H2), drawn as the active sessions, host CPU, SQL response time and I/O charts; and the host
 * and I/O history charts of the historical page.
 */
public class PerfChartTest
{
  private static Connection s_rep;

  private static PageInfo page()
  {
    final Map attrs = new HashMap();
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
      PerfChartTest.class.getClassLoader(), new Class[] { HttpServletRequest.class }, new InvocationHandler()
      {
        public Object invoke(Object proxy, Method m, Object[] args)
        {
          if (m.getName().equals("getContextPath"))
            return "/em";
          if (m.getName().equals("setAttribute"))
            attrs.put(args[0], args[1]);
          if (m.getName().equals("getAttribute"))
            return attrs.get(args[0]);
          return null;
        }
      });
    return new PageInfo("/database/instance/sitemap", new HashMap(), new HashMap(), null, request, null);
  }

  private static void metric(String guid, String metric, String column, String value) throws Exception
  {
    Statement s = s_rep.createStatement();
    String mguid = metric + "." + column;
    s.execute("merge into mgmt_metrics key (metric_guid) values ('" + mguid + "', '" + metric + "', '" + column + "')");
    s.execute("insert into mgmt_current_metrics values ('" + guid + "', '" + mguid + "', ' ', current_timestamp, '" + value + "')");
  }

  @BeforeClass
  public static void repository() throws Exception
  {
    s_rep = DriverManager.getConnection("jdbc:h2:mem:smaprep;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "sysman", "sysman");
    Statement s = s_rep.createStatement();
    s.execute("create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32))");
    s.execute("create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024))");
    s.execute("create table mgmt_metrics (metric_guid varchar2(64) primary key, metric_name varchar2(64), metric_column varchar2(64))");
    s.execute("create table mgmt_current_metrics (target_guid varchar2(32), metric_guid varchar2(64), key_value varchar2(256), "
              + "collection_timestamp timestamp, value varchar2(64))");
    s.execute("create table mgmt_metrics_raw (target_guid varchar2(32), metric_guid varchar2(64), key_value varchar2(256), "
              + "collection_timestamp timestamp, value number)");
    s.execute("insert into mgmt_targets values ('orcl', 'oracle_database', 'D1')");
    s.execute("insert into mgmt_targets values ('dbhost', 'host', 'H1')");
    s.execute("insert into mgmt_targets values ('old', 'oracle_database', 'D2')");
    s.execute("insert into mgmt_target_properties values ('D1', 'SID', 'orcl1')");
    s.execute("insert into mgmt_target_properties values ('D1', 'MachineName', 'dbhost')");
    metric("D1", "wait_bottlenecks", "cpu_sessions", "1.5");
    metric("D1", "wait_bottlenecks", "userio_sessions", "0.75");
    metric("D1", "wait_bottlenecks", "other_sessions", "0.25");
    metric("D1", "instance_throughput", "instance_cpu_pct", "25");
    metric("D1", "sql_response", "version", "3");
    metric("D1", "sql_response", "time", "1.3");
    metric("D1", "sql_response", "baseline", "0.42");
    metric("H1", "Load", "cpuUtil", "60");
    metric("H1", "Load", "cpuCount", "4");
    // the response time of the older database waits for its first collection
    metric("D2", "sql_response", "version", "3");
    metric("D2", "sql_response", "time", "-2");
    PreparedStatement raw = s_rep.prepareStatement("insert into mgmt_metrics_raw values ('D1', ?, ' ', ?, ?)");
    long now = System.currentTimeMillis();
    for (int t = 0; t < 3; t++)
      for (int c = 0; c < DBInstanceInitializer.IO_COLUMNS.length; c++)
      {
        metricRow(DBInstanceInitializer.IO_COLUMNS[c]);
        raw.setString(1, "instance_throughput." + DBInstanceInitializer.IO_COLUMNS[c]);
        raw.setTimestamp(2, new Timestamp(now - (3 - t) * 300000L));
        raw.setDouble(3, 1000 * (c + 1) + t);
        raw.executeUpdate();
      }
    // two hours old: not in the last hour
    raw.setString(1, "instance_throughput.physical_read_bytes_ps");
    raw.setTimestamp(2, new Timestamp(now - 7200000L));
    raw.setDouble(3, 99999);
    raw.executeUpdate();
  }

  private static void metricRow(String column) throws Exception
  {
    s_rep.createStatement().execute("merge into mgmt_metrics key (metric_guid) values ('instance_throughput." + column
                                    + "', 'instance_throughput', '" + column + "')");
  }

  @Test
  public void homePageChartsFromTheLatestCollections() throws Exception
  {
    DBInstance inst = new DBInstance("orcl", "oracle_database", Locale.ENGLISH, "/em");
    DBInstanceInitializer.initialize(inst, s_rep);
    assertEquals("orcl1", inst.m_instanceName);
    assertEquals(4, inst.m_maxCpu);

    PerfChart chart = new PerfChart(inst, page());
    // active sessions: CPU, user I/O, other waits; the axis up to the 4 CPUs of the host
    assertEquals("[sessions [1.5, 0.75, 0.25]]", chart.getActSessDataSource().getChartData().toString());
    assertEquals("4", chart.getActiveSessMaxValue());
    EmChartImageMapItem[] legend = chart.getActSessImageMap().getLegendItems();
    assertEquals("(1.50) Active sessions using CPU", legend[0].getText());
    assertTrue(legend[0].getUrl(), legend[0].getUrl().contains("waitDetails") && legend[0].getUrl().contains("Overview"));
    // host CPU: 25% for the instance, 35% for the rest of the host
    assertEquals("[orcl1 [25.0, 35.0]]", chart.getHostCPUDataSource().getChartData().toString());
    assertTrue(chart.getRunQueueLink(), chart.getRunQueueLink().contains("hostSummary$pageType=current$selTab=1$target=dbhost"));
    // SQL response time against its baseline, the axis rounded up
    assertTrue(chart.getResponseDataAvailable());
    assertEquals("[response [1.3, 0.42]]", chart.getResponseDataSource().getChartData().toString());
    assertEquals("2", chart.getResponseMaxValue());
    assertEquals("Latest Collection (1.300)", chart.getResponseImageMap().getMapItems()[0][0].getText());

    // the I/O of the last hour: four curves over three collections
    IOChart io = new IOChart(inst);
    DBInstanceInitializer.initIOChart(io, inst, s_rep, System.currentTimeMillis());
    assertEquals(3, io.getPointCount(0));
    assertEquals(4, io.getCurveCount());
    assertEquals(1002.0, ((Double) io.getCurvePointY(0, 2)).doubleValue(), 0.001);
    assertEquals(4000.0, ((Double) io.getCurvePointY(3, 0)).doubleValue(), 0.001);
    assertTrue(io.getCurveURL(2), io.getCurveURL(2).contains("physical+write+bytes") || io.getCurveURL(2).contains("physical%20write%20bytes"));
    assertEquals(DBInstance.getIOColors().get(1), io.getCurveColor(1));
    assertEquals("Instance Disk I/O", io.getChartHeader());
  }

  @Test
  public void responseTimeWaitingForItsFirstCollectionShowsWhy() throws Exception
  {
    // harmless: a database whose measures are not collected yet gets empty charts and a reason
    DBInstance inst = new DBInstance("old", "oracle_database", Locale.ENGLISH, "/em");
    DBInstanceInitializer.initialize(inst, s_rep);
    PerfChart chart = new PerfChart(inst, page());
    assertEquals(0, chart.getActSessDataSource().getChartData().size());
    assertEquals("200", chart.getWaitsChartWidth());
    assertEquals(0, chart.getHostCPUDataSource().getChartData().size());
    assertTrue(!chart.getResponseDataAvailable());
    assertEquals("The SQL response time is waiting for its first collection.", chart.getNoResponseDataMessage());
  }

  @Test
  public void hostAndIOHistoryCharts() throws Exception
  {
    HistPerfPageBean bean = new HistPerfPageBean("orcl", "oracle_database", "dbhost", Locale.ENGLISH, "/em");
    HostHistoricChart cpu = new HostHistoricChart(bean);
    cpu.setChartName(DBInstanceInitializer.CHART_NAME_CPU);
    assertEquals("Host", cpu.getChartHeader());
    assertEquals("Runnable Processes", cpu.getYAxisTitle());
    // a 10.2 host history without load data shows the CPU in percent
    bean.setVersion_gte10_2(true);
    bean.setHasLoad(false);
    assertEquals("Percent", cpu.getYAxisTitle());
    assertEquals("/em/console/monitoring/hostSummary$pageType=current$selTab=1$target=dbhost$type=host", cpu.getCurveURL(0));
    assertEquals(DBInstanceInitializer.getChartWidthHistoric(bean) + 5, cpu.getLeftMargin());

    IOHistoricChart io = new IOHistoricChart(bean);
    assertEquals("13", io.getYAxisLabelFormat().format(new Double(12.6)));
    assertEquals(null, io.getCurveURL(0));
    assertEquals(DBInstance.getIOColors().get(2), io.getCurveColor(2));
    assertEquals("images/critical.gif", DBInstance.getSeverityImage(25));
  }
}
