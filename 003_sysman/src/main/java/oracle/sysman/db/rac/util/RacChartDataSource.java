/*
 * Builds the data behind cluster performance charts. It fetches metric history through
 * DBUtil.getMetricHistory for the cluster target or its hosts, and reshapes each sample's rows
 * into per-series lists of compute times and float values, keyed by series name. Those lists
 * become either SimpleChartDataSource rows or RacHostsSVGChart, RacLinesSVGChart and
 * RacWaitsSVGChart objects, along with image-map items that link each series to a drilldown page.
 * State kept on the instance ties the calls together. The throughput fetch records the first and
 * last sample times that the host fetches later use. Detail fetches fill the instance names and
 * top-N selection that the instance image maps and filters read. SVG builders widen shared
 * margins. So the order of calls on one instance matters.
 */
package oracle.sysman.db.rac.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.chart.EMDChartTarget;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.mntr.target.TargetUtil;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.rac.RacTopNInstsDS;
import oracle.sysman.emo.rac.perform.metric.rt.RacGVWaitData;
import oracle.sysman.emo.rac.perform.metric.rt.RacInstsInfo;
import oracle.sysman.emo.rac.perform.metric.rt.RacSubMetric;
import oracle.sysman.util.cabo.PageUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RacChartDataSource
{
	public static final String UNKNOWN = "Unknown";

	/**
	 * Log4j category "db.rac" shared by all instances; the fetch methods log their exceptions here
	 * and swallow them, so callers get empty or partial series instead of an exception.
	 */
	private static Category s_log = Category.getInstance("db.rac");

	// common
	private String m_clusterName;
	private String m_clusterType;
	/**
	 * Host names for the host-load constructor: getHostsData walks this Vector in order and
	 * getHostImgMapDataSource links each entry.
	 */
	private Vector m_hosts , m_insts;
	private String m_hostMetricName;
	/**
	 * Names of the value columns read from each host sample; each name becomes one chart, and the
	 * returned Hashtables are keyed by it.
	 */
	private String[] m_hostMetricColumns;
	/**
	 * Cache filled by the first getEmdTargets call that reaches the repository and returned
	 * unchanged on every later call.
	 */
	private EMDChartTarget[] m_emdTargets = null;
	private String[] m_racMetricNames;
	/**
	 * Rate column name given by the throughput constructors; getThruputDetailData reads values
	 * from the column with this name, and getThruputDetailSVGChart passes it to the chart.
	 */
	private String m_rateType;
	private PageInfo m_pageInfo;
	/**
	 * Metric name set by the drilldown constructors or setMetricName. It is the history metric
	 * name for the wait ratio chart, a substring looked for in per-instance stat and wait names by
	 * the detail fetches, and a link parameter in the instance image maps.
	 */
	private String m_racMetricName;
	private String m_racTargetName, m_racTargetType;
	/**
	 * Rows of [name, current, average, max] built by the last setTopNList call and returned by
	 * getTopInstsList().
	 */
	private ArrayList m_topInstsList;
	/**
	 * Names of the series to keep. When null or empty, setTopNList fills it with the top m_instNum
	 * names. Chart builders drop other series only when there are more names than selections.
	 * setSelInsts can preset it, and setTopNList then leaves it alone.
	 */
	private ArrayList m_selInsts = null;

	/**
	 * Instance series names from the last detail fetch; the instance image-map methods read it, so
	 * a detail data source or SVG call must run first on the same object.
	 */
	private ArrayList m_instNames;
	/**
	 * -1 means not yet computed; both getMaxCpu variants recompute it while it is -1, while no
	 * instance is counted as up, or while fewer instances are up than exist.
	 */
	private int m_maxCpu = -1;
	/**
	 * Number of instances in the cluster, taken from the latest sample's RacInstsInfo or from
	 * getTotalInsts; 0 means unknown.
	 */
	private int m_totalInsts = 0;
	/**
	 * Number of instances up, from RacInstsInfo or the cpu_count query in getMaxCpu(Connection).
	 */
	private int m_activeInsts = 0;
	private int m_hChart = 0;
	/**
	 * Text "up/total", such as "3/4", built from the RacInstsInfo of the last throughput sample.
	 */
	private String m_currUpInsts = null;
	// Keep the left & right margins for SVG charts
	private int m_lMargin = -1;
	/**
	 * Together with m_lMargin, the widest right and left margins reported by any SVG chart built
	 * here, so a page can align its charts; both start at -1, so the first non-negative margin
	 * replaces them.
	 */
	private int m_rMargin = -1;
	/**
	 * Compute time of the first throughput sample, set by getThruputData. getInstsData adds a
	 * leading point here, and getRollUpInstsData uses it as the start of its window. It stays -1
	 * until a throughput fetch runs.
	 */
	private long m_firstTime = -1;
	/**
	 * Compute time of the last throughput sample. getInstsData repeats each host's last value
	 * here, and getRollUpInstsData uses it as the end of its window. While both bounds are -1, no
	 * sample with a positive compute time passes that window.
	 */
	private long m_lastTime = -1;
	/**
	 * Margins widened by every coherency SVG chart, kept apart from the general margins, which
	 * only coherency chart type "5" widens.
	 */
	private int m_lCCCMargin = -1;
	private int m_rCCCMargin = -1;
	/**
	 * RacInstsInfo from the most recent throughput or wait sample that carried one; returned by
	 * getInstsInfo.
	 */
	private RacInstsInfo m_instsInfo;
	private Locale m_locale ;
	/**
	 * Maps compute time (Long) to max CPU (Integer), one entry per time, filled by getWaitsData;
	 * getMaxCpu() takes the largest entry. Each wait chart call starts a new map.
	 */
	private TreeMap m_maxCpus;
	/**
	 * Maps a coherency chart type to its series names. Each getCoherencyDataSource call replaces
	 * the whole map, so only the latest type is kept, and getCoherencyImgMapDataSource returns
	 * null for any other type.
	 */
	private HashMap m_namesMap;

	/**
	 * Switches the type "5" coherency image map from the drilldown page to the cluster health
	 * page.
	 */
	private boolean m_onSitemap = false;
	/**
	 * How many series setTopNList selects by default. It is lowered to the available count when
	 * fewer series exist, and it stays lowered for later calls on this object.
	 */
	private int m_instNum = 4;

	/**
	 * Host series names from getInstsData; null until getInstsDataSource or getInstsSVGChart runs.
	 */
	private ArrayList m_hostNames = null;
	/**
	 * Last Boolean data object seen on a RAC_HOSTS sample; null means none was seen, which
	 * hasLoad() reports as true.
	 */
	private Boolean m_hasLoad = null;


	/**
	 * Creates a new instance of RacChartDataSource for the host load chart.
	 * @param hosts The Vector of host names.
	 * @param metric The host metric name.
	 * @param columns The metric columns to chart.
	 * @param pageInfo 
	 */
	public RacChartDataSource(Vector hosts, String metric,
			String[] columns, PageInfo pageInfo)
	{
		m_hosts = hosts;
		m_hostMetricName = metric;
		m_hostMetricColumns = columns;
		m_pageInfo = pageInfo;
	}

	/**
	 * Creates a new instance of RacChartDataSource.
	 * @param insts the Vector of instances.
	 * @param pageInfo 
	 */
	public RacChartDataSource(Vector insts, PageInfo pageInfo)
	{
		m_insts = insts;
		m_pageInfo = pageInfo;
	}

	/**
	 * Creates a new instance of RacChartDataSource for the main cluster related 
	 * metric such as the throughput and the wait ratio. 
	 * @param racTargetName The name of the cluster target.
	 * @param racTargetType The type of the cluster target.
	 * @param racMetricNames The list of throughput metric names.
	 * @param rateType which rate to show.
	 * @param pageInfo 
	 */
	public RacChartDataSource(String racTargetName, String racTargetType,
			String[] racMetricNames, String rateType, PageInfo pageInfo)
	{
		m_racTargetName = racTargetName;
		m_racTargetType = racTargetType;
		m_racMetricNames = racMetricNames;
		m_rateType = rateType;
		m_pageInfo = pageInfo;
	}

	/**
	 * Creates a new instance of RacChartDataSource for the main cluster related 
	 * metric such as the throughput and the wait ratio. 
	 * @param racTargetName The name of the cluster target.
	 * @param racTargetType The type of the cluster target.
	 * @param racMetricName The name of the RAC metric to get the data for the charts.
	 * @param rateType which rate to show.
	 * @param pageInfo 
	 */
	public RacChartDataSource(String racTargetName, String racTargetType,
			String racMetricName, String rateType, PageInfo pageInfo)
	{
		m_racTargetName = racTargetName;
		m_racTargetType = racTargetType;
		m_racMetricName = racMetricName;
		m_rateType = rateType;
		m_pageInfo = pageInfo;
	}

	/**
	 * Creates a new instance of RacChartDataSource for the drilldown chart. 
	 * @param racTargetName The name of the cluster target.
	 * @param racTargetType The type of the cluster target.
	 * @param racMetricName The name of the RAC metric to get the data for the charts.
	 * @param pageInfo 
	 */
	public RacChartDataSource(String racTargetName, String racTargetType,
			String racMetricName, PageInfo pageInfo)
	{
		m_racTargetName = racTargetName;
		m_racTargetType = racTargetType;
		m_racMetricName = racMetricName;
		m_pageInfo = pageInfo;
	}

	/**
	 * Sets only the cluster target and page; m_racMetricName stays null until setMetricName, and
	 * the wait-detail fetch and instance image maps read it.
	 */
	public RacChartDataSource(String racTargetName, String racTargetType,
			PageInfo pageInfo)
	{
		m_racTargetName = racTargetName;
		m_racTargetType = racTargetType;
		m_pageInfo = pageInfo;
	}

	public PageInfo getPageInfo()
	{
		return m_pageInfo;
	}

	public String getRacTargetName()
	{
		return m_racTargetName;
	}

	public String getRacTargetType()
	{
		return m_racTargetType;
	}

	/**
	 * Returns one EMDChartTarget per cluster component, built once and then served from
	 * m_emdTargets.
	 */
	public EMDChartTarget[] getEmdTargets() throws Exception
	{
		if (m_emdTargets != null)
			return m_emdTargets;

		// With no repository connection it returns null without caching anything, so a later call
		// tries again.
		Connection conn = RacTargetUtil.getRepConnection(m_pageInfo);
		if (conn == null)
			return null;
		Vector  comps = RacTargetUtil.getComps(conn,m_racTargetName,m_racTargetType); 

		m_emdTargets = new EMDChartTarget[comps.size()];
		// Every component gets the same target type, derived from the cluster type; each
		// component's agent URL is looked up in the repository on the same connection.
		String type = RacTargetUtil.getCompType(m_racTargetType);
		int count = comps.size();
		for (int i = 0; i < count; ++i)
		{
			String target = (String) comps.elementAt(i);
			String url = ClusterUtil.getEMDFromRep
					(conn, target,type);
			m_emdTargets[i] = new EMDChartTarget(target, type, url, true);
		}
		return m_emdTargets;
	}

	/**
	 * One image-map item per host label, each linking to the current host summary page; a null
	 * Vector gives null.
	 */
	public EmChartImageMapDataSource getHostsImgMapDataSource(
		ServletContext context, HttpServletRequest request,
		Vector hosts) throws Exception
	{
		if (hosts == null)
			return null;
		EmChartImageMapItem[] mapItems = new EmChartImageMapItem[hosts.size()];
		int count = hosts.size();
		for (int i=0; i<count; i++)
		{
			String hostName = (String)hosts.elementAt(i);
			String targetName = hostName;
			// For a rac_database target the label is not itself a host target name: the text
			// inside its brackets is resolved to the host target. For other types the label is
			// used as the target name as it stands.
			if ((getRacTargetType() != null) && (getRacTargetType().equals("rac_database")))
			{
				targetName = RacTargetUtil.getHostTargetFromInstName(context, request, getRacTargetName(), getRacTargetType(), RacTargetUtil.getInBracket(hostName));
			}
			String pageName = "./monitoring/hostSummary";
			Hashtable properties = new Hashtable();
			Hashtable events = new Hashtable();
			properties.put("pageType", "current");
			properties.put("target", targetName);
			properties.put("type", "host");
			// PageUtil builds the page destination from the page name and properties, and the
			// console root path is prefixed to it.
			String url = new StringBuffer().append("/em/console/").append(
				PageUtil.getDestination(pageName, properties, events)).toString();
			mapItems[i] = new EmChartImageMapItem(hostName, url);
		}
		return new EmChartImageMapDataSource(null, mapItems, null);
	}

	public void setHChart(int h) {
		m_hChart = h;
	}

	public int getHChart() {
		return m_hChart;
	}

	public EmChartImageMapDataSource getHostImgMapDataSource(
		ServletContext context, HttpServletRequest request) throws Exception
	{
		return getHostsImgMapDataSource(context, request, m_hosts);
	}

	/**
	 * Returns one SimpleChartDataSource per host metric column, keyed by column name. A column
	 * with no collected data gets an empty map, so getChartDataSource emits one zero row at the
	 * current time for each host and the legend stays complete.
	 */
	public Hashtable getHostsDataSource() throws Exception
	{
		Hashtable resultsTable = new Hashtable();
		ArrayList names = new ArrayList();
		int count = m_hosts.size();
		// This prefill is discarded, because getHostsData clears names and refills it in m_hosts
		// order.
		for (int i = 0; i < count; i++)
			names.add((String) m_hosts.elementAt(i));
		Hashtable times = new Hashtable();

		getHostsData(m_pageInfo.getServletContext(),
			m_pageInfo.getServletRequest(), names, times, resultsTable);

		Hashtable charts = new Hashtable();
		for (int i = 0; i < m_hostMetricColumns.length; i++)
		{
			Hashtable values = (Hashtable)resultsTable.get(m_hostMetricColumns[i]);
			if (values == null)
				values = new Hashtable();
			charts.put(m_hostMetricColumns[i],
				getChartDataSource(names, times, values));
		}

		return charts;
	}

	/**
	 * Fetches the same data as getHostsDataSource but wraps each column in a RacHostsSVGChart. The
	 * charts share the names and times, and each gets the values of its own column, which is null
	 * when nothing was collected.
	 */
	public Hashtable getHostsSVGChart(ServletContext context,
		HttpServletRequest request)
		throws Exception
	{
		ArrayList names = new ArrayList();
		int count = m_hosts.size();
		for (int i = 0; i < count; i++)
			names.add((String) m_hosts.elementAt(i));
		Hashtable times = new Hashtable();
		Hashtable resultsTable = new Hashtable();

		getHostsData(context, request, names, times, resultsTable);

		Hashtable svgs = new Hashtable();
		for (int i = 0; i < m_hostMetricColumns.length; i++)
		{
			RacHostsSVGChart hc = new RacHostsSVGChart(this, m_hostMetricColumns[i]);
			hc.setCNames(names);
			hc.setXTimes(times);
			Hashtable values = (Hashtable)resultsTable.get(m_hostMetricColumns[i]);
			hc.setYValues(values);
			svgs.put(m_hostMetricColumns[i], hc);
		}

		return svgs;
	}

	/**
	 * Works in two passes. The first fetches each host's "Load" history and picks the longest one.
	 * The second aligns every host to that length and fills resultsTable (column name to host to
	 * Float list) and times (host to compute times).
	 */
	private void getHostsData(ServletContext context, HttpServletRequest request, ArrayList names, Hashtable times,
			Hashtable resultsTable)
	{
		long begin = System.currentTimeMillis();
		Exception ex = null;
		MetricResult rs = null;
		Vector hist = new Vector();
		Hashtable hists = new Hashtable();
		String theOne = "";
		int pointsCount = -1;

		// Cleared so that entries the caller added are not duplicated.
		names.clear();
		int count = m_hosts.size();
		for (int i = 0; i < count; ++i)
		{
			String host = (String) m_hosts.elementAt(i);
			// each host is fetched on its own; an earlier failure must not skip it
			ex = null;
			try
			{
				// A host whose fetch throws is left out of hists and is later charted as all
				// zeros.
				hist = DBUtil.getMetricHistory(request, host, "host", "Load", null);
			}
			catch (Exception e)
			{
				ex = e;
				s_log.error(e.getMessage(), e);
			}
			if (ex == null)
			{
				hists.put(host, hist);
				// The host with the most samples wins, and the earliest host wins a tie; its
				// compute times become the x axis for every host. For example, with histories of
				// 3, 5 and 5 samples, the second host is chosen.
				if ((pointsCount == -1) || (pointsCount < hist.size()))
				{
					theOne = host;
					pointsCount = hist.size();
				}
			}
		}

		// A single shared list: only theOne's pass appends to it, but every host receives the same
		// list object in times. Hosts handled before theOne therefore also end up with the full
		// set of times.
		ArrayList hostTimes = new ArrayList();
		int hostCount = m_hosts.size();
		for (int i = 0; i < hostCount; i++)
		{
			String host = (String) m_hosts.elementAt(i);
			hist = (Vector) hists.get(host);
			if (hist == null)
				hist = new Vector();

			if (!names.contains(host))
				names.add(host);
			try
			{
				// Example: pointsCount 5 and a host with 3 samples. j=0 and j=1 get null (charted
				// as 0.0), and j=2..4 read samples 0..2. If every fetch failed, pointsCount stays
				// -1 and this loop does not run.
				for (int j = 0; j < pointsCount; j++)
				{
					// Shorter histories are aligned to the end, the missing leading points are empty
					if (hist.size() == pointsCount)
						rs = (MetricResult) hist.elementAt(j);
					else if (j < (pointsCount - hist.size()))
						rs = null;
					else
						rs = (MetricResult) hist.elementAt(j - (pointsCount - hist.size()));
					// theOne has pointsCount samples, so rs is never null on its pass.
					if (host.equals(theOne))
						hostTimes.add(new Long(rs.getComputeTime()));

					for (int col = 0; col < m_hostMetricColumns.length; col++)
					{
						String colName = m_hostMetricColumns[col];

						// A missing sample or unreadable column charts as 0.0 instead of a gap.
						// This keeps each host's value list as long as the shared time list.
						float value = 0.0f;
						try
						{
							if (rs != null)
							{
								// Only the first value row of each sample is read.
								ValueRow info = (ValueRow) rs.getValueRows().firstElement();
								if (info != null)
									value = info.getNumValue(colName);
							}
						}
						catch (Exception e)
						{
							if (s_log.isDebugEnabled())
								s_log.debug(e, e);
						}
						// The first value of a column creates its host map; later values append to
						// that host's list in point order.
						if (resultsTable.get(colName) == null)
						{
							Hashtable values = new Hashtable();
							ArrayList hostValues = new ArrayList();
							hostValues.add(new Float(value));
							values.put(host, hostValues);
							resultsTable.put(colName, values);
						}
						else
						{
							Hashtable values = (Hashtable) resultsTable.get(colName);
							ArrayList hostValues = (ArrayList) values.get(host);
							if (hostValues == null)
								hostValues = new ArrayList();

							hostValues.add(new Float(value));
							values.put(host, hostValues);
							resultsTable.put(colName, values);
						}
					}
				}
			}
			catch (Exception e)
			{
				ex = e;
				s_log.error(e.getMessage(), e);
			}

			times.put(host, hostTimes);
		}

		s_log.info("+++++++++++++ host SVG:" + (System.currentTimeMillis() - begin));
	}

	/**
	 * Needs m_hostNames from getInstsDataSource or getInstsSVGChart; before either runs it is
	 * null, and the Vector copy throws a NullPointerException.
	 */
	public EmChartImageMapDataSource getInstsHostImgMapDataSource(
		ServletContext context, HttpServletRequest request) throws Exception
	{
		return getHostsImgMapDataSource(
			context, request, new Vector(m_hostNames));
	}

	/**
	 * Builds cpuLoad and pgScanRate data sources over the per-host RAC_HOSTS series and refreshes
	 * m_hostNames for the host image map; getInstsChartDataSource drops hosts that are not
	 * selected.
	 */
	public Hashtable getInstsDataSource() throws Exception
	{
		Hashtable resultsTable = new Hashtable();

		m_hostNames = new ArrayList();
		Hashtable times = new Hashtable();
		getInstsData(m_pageInfo.getServletContext(), m_pageInfo.
				getServletRequest(), m_hostNames, times, resultsTable);
		//get hosts target.
		Hashtable hosts = new Hashtable();
		if (m_hostNames != null)
		{
			int count = m_hostNames.size();
			for (int i = 0; i < count; i++)
			{
				String targetName = (String) m_hostNames.get(i);
				String targetDisplayName = targetName;
				if (targetDisplayName != null)
					hosts.put(targetName, targetDisplayName);
			}
		}

		Hashtable charts = new Hashtable();
		Hashtable values = (Hashtable) resultsTable.get("cpuLoad");
		if (values == null)
			values = new Hashtable();
		charts.put("cpuLoad",
			getInstsChartDataSource(m_hostNames, hosts, times, values));

		values = (Hashtable) resultsTable.get("pgScanRate");
		if (values == null)
			values = new Hashtable();
		charts.put("pgScanRate",
			getInstsChartDataSource(m_hostNames, hosts, times, values));

		return charts;
	}

	// RAC Overview page - host CPU load and page scan rate charts
	public Hashtable getInstsSVGChart(ServletContext context,
		HttpServletRequest request)
		throws Exception
	{
		// Replaced on each call, so the host image map reflects the latest fetch.
		m_hostNames = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable resultsTable = new Hashtable();
		getInstsData(context, request, m_hostNames, times, resultsTable);

		Hashtable svgs = new Hashtable();
		RacHostsSVGChart hc = new RacHostsSVGChart(this, "cpuLoad");
		Hashtable values = (Hashtable) resultsTable.get("cpuLoad");
		// Filtering happens only when a selection exists and there are more hosts than selections.
		// It prunes the cpuLoad values map and the shared names list, which the pgScanRate chart
		// reuses as well.
		if (m_selInsts != null && m_selInsts.size() != 0)
		{
			if (m_hostNames.size() > m_selInsts.size())
				filterUnselInsts(m_hostNames, times, values);
		}
		hc.setCNames(m_hostNames);
		hc.setXTimes(times);
		hc.setYValues(values);
		// The y-axis maximum is the largest value across the remaining series, or -1 when there
		// are none.
		hc.setMaxValue(getMaxValue(m_hostNames, values));
		svgs.put("cpuLoad", hc);
		// Keep the margins
		if (m_lMargin < hc.getMaxLeftMargin())
			m_lMargin = hc.getMaxLeftMargin();

		if (m_rMargin < hc.getMaxRightMargin())
			m_rMargin = hc.getMaxRightMargin();

		hc = new RacHostsSVGChart(this, "pgScanRate");
		hc.setCNames(m_hostNames);
		hc.setXTimes(times);
		values = (Hashtable) resultsTable.get("pgScanRate");
		hc.setYValues(values);
		hc.setMaxValue(getMaxValue(m_hostNames, values));
		svgs.put("pgScanRate", hc);
		if (m_lMargin < hc.getMaxLeftMargin())
			m_lMargin = hc.getMaxLeftMargin();

		if (m_rMargin < hc.getMaxRightMargin())
			m_rMargin = hc.getMaxRightMargin();

		return svgs;
	}

	// RAC Overview page for Top four InstanceS.
	private void getInstsData(ServletContext context,
		HttpServletRequest request,
		ArrayList names, Hashtable times,
		Hashtable resultsTable)
	{
		// Reads RAC_HOSTS history into per-host cpuLoad and pgScanRate series. It pads each host's
		// series with points at the throughput chart's first and last times, then refreshes the
		// top-N list from cpuLoad.
		long begin = System.currentTimeMillis();
		Exception ex = null;
		MetricResult rs = null;
		Vector hist = new Vector();

		try
		{
			hist = DBUtil.getMetricHistory(request, m_racTargetName,
					m_racTargetType, "RAC_HOSTS", null);
		}
		catch (Exception e)
		{
			if (s_log.isDebugEnabled())
				s_log.debug(e, e);
			ex = e;
		}

		if (ex == null)
		{
			try
			{
				boolean firstAdded = true;

				int histCount = hist.size();
				for (int j = 0; j < histCount; j++)
				{
					rs = (MetricResult) hist.elementAt(j);
					// Each sample may overwrite m_hasLoad, so the last sample carrying a Boolean
					// decides.
					if ((rs.getDataObject() != null) && (rs.
							getDataObject() instanceof Boolean))
						m_hasLoad = ((Boolean) rs.getDataObject());

					TypeHeader typeHeader = rs.getTypeHdr();
					Vector colTypes =
							(typeHeader != null ? typeHeader.getColTypes() :
							new Vector());
					int colSize =
							(colTypes != null ? colTypes.size() : 0);

					Vector valueRows = rs.getValueRows();
					// A sample without value rows ends the whole method at once, skipping the
					// end-point padding and setTopNList for this call.
					if (valueRows == null) //cannot get real data
						return;
					int count = valueRows.size();
					for (int i = 0; i < count; ++i)
					{
						ValueRow info = (ValueRow) valueRows.elementAt(i);
						// Reset for each row: a value column counts only if the hostName column
						// came earlier in the same row.
						String hostName = null;
						for (int k = 0; k < colSize; ++k)
						{
							ColType ctype = (ColType) colTypes.elementAt(k);
							String colName = ctype.getName();
							String colValue = info.getValue(k);
							// MIN, MAX and AVG are rollup rows charted by getRollUpInstsData, so
							// they are kept out of the per-host names here.
							if (colName.equals("hostName") && (colValue != null)
							      && !colValue.equals("MIN") && !colValue.equals("MAX")
							      && !colValue.equals("AVG"))
							{
								hostName = colValue;
								if ((hostName != null) && !names.contains(hostName))
									names.add(hostName);
							}
							else if ("cpuLoad".equals(colName) || "pgScanRate".equals(colName))
							{
								if (colValue != null)
								{
									float value = 0.0f;
									try
									{
										value = info.getNumValue(k);
									}
									catch (Exception e)
									{
										s_log.error(e.getMessage(), e);
									}

									if (hostName != null)
									{
										ArrayList hostTimes = (ArrayList)
												times.get(hostName);
										if (hostTimes == null)
											hostTimes = new ArrayList();

										Hashtable values = (Hashtable)
												resultsTable.get(colName);
										if (values == null)
											values = new Hashtable();

										ArrayList hostValues = (ArrayList)
												values.get(hostName);
										if (hostValues == null)
											hostValues = new ArrayList();

										// add the first point from last sample
										if (firstAdded && (m_firstTime != -1) &&
												!hostTimes.contains(new Long(m_firstTime)))
										{
											// Only during the first sample, each host gets an
											// extra leading point at m_firstTime carrying its
											// first value. For example, a throughput start at t0
											// and a first host sample at t1 give points (t0,v) and
											// (t1,v), so host lines start where the throughput
											// chart starts.
											hostTimes.add(new Long(m_firstTime));
											hostValues.add(new Float(value));
										}

										if (!hostTimes.
											     contains(new Long(rs.getComputeTime())))
										{
											hostTimes.add(new Long(rs.getComputeTime()));
											hostValues.add(new Float(value));
										}
										values.put(hostName, hostValues);
										resultsTable.put(colName, values);
										times.put(hostName, hostTimes);
									}
								}
							}
						}
					}
					// Cleared after the first sample so the leading point is added only once per
					// host.
					firstAdded = false;
				}
				// add the last point for connecting easier 
				Hashtable runQValues = (Hashtable)
						resultsTable.get("cpuLoad");
				Hashtable pgScanValues = (Hashtable)
						resultsTable.get("pgScanRate");

				// For each host, adds a closing point at m_lastTime unless it is already there or
				// unknown. Afterwards setTopNList ranks hosts by their cpuLoad values.
				int count = names.size();
				for (int i = 0; i < count; i++)
				{
					String host = (String) names.get(i);
					ArrayList hostTimes = (ArrayList) times.get(host);
					if (s_log.isEnabledFor(Priority.DEBUG))
						s_log.info(
							"## RacChartDataSource:762 " +
							"******* host is:" + host + " hostTimes " +
							"size  is:" + hostTimes.size() +
							" first point is:" +
							new Timestamp(((Long)
								hostTimes.get(0)).longValue()) +
							" last point is:" +
							new Date(((Long)
								hostTimes.get(hostTimes.
									size() - 1)).longValue()));

					// The closing point repeats the last value: [2.0, 3.5] becomes [2.0, 3.5,
					// 3.5], so the line reaches the right edge of the throughput chart.
					if (!hostTimes.contains(new Long(m_lastTime)) &&
							(m_lastTime != -1))
					{
						hostTimes.add(new Long(m_lastTime));
						ArrayList hostValues = (ArrayList)
								runQValues.get(host);
						if (hostValues != null && hostValues.size() > 0)
							hostValues.add(
								hostValues.get(hostValues.size() - 1));

						hostValues = (ArrayList)
								pgScanValues.get(host);
						if (hostValues != null && hostValues.size() > 0)
							hostValues.add(
								hostValues.get(
									hostValues.size() - 1));
					}
				}

				// Populate the top N instance list
				setTopNList(names, times, runQValues);

			}
			catch (Exception e)
			{
				ex = e;
				s_log.error(e.getMessage(), e);
			}
		}

		if (s_log.isEnabledFor(Priority.DEBUG))
			s_log.info("+++++++++++++ HOSTS:" +
				(System.currentTimeMillis() - begin));
	}

	/**
	 * The image map datasource for the rollup chart.
	 * @param context servlet context
	 * @param request servlet Request
	 * @return EmChartImageMapDataSource 
	 */
	public EmChartImageMapDataSource getRollUpInstsImgMapDataSource(
		ServletContext context, HttpServletRequest request) throws Exception
	{
		// Three fixed items, MAX, AVG and MIN, all linking to the same host drilldown page; only
		// the localized labels differ.
		EmChartImageMapItem[] mapItems = new EmChartImageMapItem[3];

		Hashtable params = new Hashtable();
		String target = getRacTargetName();
		String type = getRacTargetType();
		params.put("target", target);
		params.put("type", type);
		params.put("drillDown", "host");
		params.put("event", "doLoad");

		String url = URLUtil.getURL("/em/console/rac/racPerfDetails", params);

		mapItems[0] = new EmChartImageMapItem(RacTargetUtil.getNLSHosts
			(request, "MAX"), url);
		mapItems[1] = new EmChartImageMapItem(RacTargetUtil.getNLSHosts
			(request, "AVG"), url);
		mapItems[2] = new EmChartImageMapItem(RacTargetUtil.getNLSHosts
			(request, "MIN"), url);

		return new EmChartImageMapDataSource(null, mapItems, null);
	}

	/**
	 * The datasource for the rollup chart.
	 * @return Hashtable simple chartdatasource with the min, max and average
	 * host load 
	 */
	public Hashtable getRollUpInstsDataSource() throws Exception
	{
		// The rollup series are named MIN, MAX and AVG; the legends map them to localized labels
		// before the rows are built.
		ArrayList names = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		getRollUpInstsData(m_pageInfo.getServletContext(), 
			m_pageInfo.getServletRequest(), names, times, values);

		Hashtable legends = new Hashtable();
		int count = names.size();
		for (int i = 0; i < count; i++)
		{
			String name = (String) names.get(i);
			legends.put(name,
				RacTargetUtil.getNLSHosts(m_pageInfo.getServletRequest(), name));
		}

		Hashtable charts = new Hashtable();
		charts.put("ROLLUP",
			getChartDataSource(names, legends, times, values));
		return charts;
	}

	/**
	 * The SVG data for the rollup chart.
	 * @return Hashtable with the rollup SVG chart 
	 */
	public Hashtable getRollUpInstsSVGChart(ServletContext context, 
		HttpServletRequest request) throws Exception
	{
		Hashtable charts = new Hashtable();
		ArrayList names = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		getRollUpInstsData(context, request, names, times, values);

		// The rollup chart takes whichever of the MIN, MAX and AVG series the fetch found, in the
		// order they first appeared.
		RacHostsSVGChart hc = new RacHostsSVGChart(this, "ROLLUP");
		hc.setCNames(names);
		hc.setXTimes(times);
		hc.setYValues(values);
		charts.put("ROLLUP", hc);
		return charts;
	}

	private void getRollUpInstsData(ServletContext context,
		HttpServletRequest request,
		ArrayList names, Hashtable times,
		Hashtable values)
	{
		// Collects only the rollup rows (hostName MIN, MAX or AVG) and only their cpuLoad values,
		// from samples whose compute time lies within the throughput chart's first and last times.
		long begin = System.currentTimeMillis();
		Exception ex = null;
		MetricResult rs = null;
		Vector hist = new Vector();

		try
		{
			hist = DBUtil.getMetricHistory(request, m_racTargetName,
					m_racTargetType, "RAC_HOSTS", null);
		}
		catch (Exception e)
		{
			if (s_log.isDebugEnabled())
				s_log.debug(e, e);
			ex = e;
		}

		if (ex == null)
		{
			try
			{
				int histCount = hist.size();
				for (int j = 0; j < histCount; j++)
				{
					rs = (MetricResult) hist.elementAt(j);
					if ((rs.getDataObject() != null) &&
							(rs.getDataObject() instanceof Boolean))
						m_hasLoad = ((Boolean) rs.getDataObject());

					// Inclusive window set by getThruputData; without a prior throughput fetch on
					// this object, both bounds are -1 and no sample is charted.
					if ((rs.getComputeTime() >= m_firstTime) &&
							(rs.getComputeTime() <= m_lastTime))
					{
						TypeHeader typeHeader = rs.getTypeHdr();
						Vector colTypes =
								(typeHeader != null ? typeHeader.getColTypes() :
								new Vector());
						int colSize =
								(colTypes != null ? colTypes.size() : 0);

						Vector valueRows = rs.getValueRows();
						// A sample without value rows ends the whole method, keeping only what
						// earlier samples added.
						if (valueRows == null) //cannot get real data
							return;

						int count = valueRows.size();
						for (int i = 0; i < count; i++)
						{
							ValueRow info =
									(ValueRow) valueRows.elementAt(i);

							String name = null;
							for (int k = 0; k < colSize; k++)
							{
								ColType ctype =
										(ColType) colTypes.elementAt(k);
								String colName = ctype.getName();
								String colValue = info.getValue(k);
								if ((colName != null) &&
										colName.equals("hostName") && (colValue != null) &&
										(colValue.equals("MIN") || colValue.equals("MAX") ||
										colValue.equals("AVG")))
								{
									name = colValue;
									if (!names.contains(name))
										names.add(name);
								}
								else if ("cpuLoad".equals(colName))
								{
									float value = 0.0f;
									try
									{
										value = info.getNumValue(k);
									}
									catch (Exception e)
									{
										s_log.error(e.getMessage(), e);
									}

									if (name != null)
									{
										ArrayList hostTimes = (ArrayList)
												times.get(name);
										if (hostTimes == null)
											hostTimes = new ArrayList();

										ArrayList hostValues = (ArrayList)
												values.get(name);
										if (hostValues == null)
											hostValues = new ArrayList();

										// A compute time already on a series is not added again,
										// and its value is dropped with it.
										if (!hostTimes.contains(new Long(rs.getComputeTime())))
										{
											hostTimes.add(new Long(rs.getComputeTime()));
											hostValues.add(new Float(value));
										}

										values.put(name, hostValues);
										times.put(name, hostTimes);
									}
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				ex = e;
				s_log.error(e.getMessage(), e);
			}
		}

		if (s_log.isEnabledFor(Priority.DEBUG))
			s_log.info("+++++++++++++ HOSTS:" +
				(System.currentTimeMillis() - begin));
	}

	/** 
	 * Populate the legends to be used to render - the throughput charts.
	 * @param throughputType either count or block
	 */
	private void populateLegends(ArrayList legends,
				     String throughputType,
				     String rateType)
	{
		// Legends are cleared first, so the list can be reused. "count" gives "logons cumulative",
		// plus "user commits" only for rate type "statPerSec". Any other throughput type gives
		// "physical reads" and "redo size".
		legends.clear();
		if (throughputType.equals("count"))
		{	
			legends.add("logons cumulative");
			if (rateType.equals("statPerSec"))
				legends.add("user commits");
		}
		else
		{
			legends.add("physical reads");
			legends.add("redo size");
		}
	}

	/** 
	 * The image map datasource for the throughput chart.
	 * @param context servlet context
	 * @param request servlet Request
	 * @param throughputType either count or block
	 * @param rateType the rate column to be used to render the throughput.
	 * @return EmChartImageMapDataSource image map item for the throughput chart
	 */
	public EmChartImageMapDataSource getThruputImgMapDataSource
		(ServletContext context, HttpServletRequest request,
		 String throughputType, String rateType) throws Exception
	{
		// One item per legend from populateLegends, in the same order as the chart series, each
		// carrying the stat and rate type to the throughput drilldown.
		ArrayList legends = new ArrayList();
		populateLegends(legends, throughputType, rateType);

		EmChartImageMapItem[] mapItems =
				new EmChartImageMapItem[legends.size()];

		int count = legends.size();
		for (int i = 0; i < count; i++)
		{
			String metricName = (String) legends.get(i);
			Hashtable params = new Hashtable();
			params.put("target", m_racTargetName);
			params.put("type", m_racTargetType);
			params.put("throughPut", metricName);
			params.put("drillDown", "thruput");
			params.put("rateType", rateType);
			params.put("event", "doLoad");

			String url = URLUtil.getURL
				("/em/console/rac/racPerfDetails", params);
			mapItems[i] = new EmChartImageMapItem
				(RacTargetUtil.getNLSThroughput(
					request, metricName), url);
                }

		return new EmChartImageMapDataSource(null, mapItems, null);
        }

	/** 
         * The datasource for the throughput chart.
	 * @param rateType the rate column to be used to render the throughput.
	 * @param throughputType either count or block
	 * @return SimpleChartDataSource the data for the throughput chart
         */
	public SimpleChartDataSource getThruputDataSource(String rateType,
		String throughputType) throws Exception
	{
		// The series names are fixed by populateLegends before the fetch, so rows for other stats
		// that getThruputData collects never reach the data source.
		ArrayList names = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		populateLegends(names, throughputType, rateType);
		Hashtable legends = new Hashtable();

		int count = names.size();
		for (int i = 0; i < count; i++)
		{
			String name = (String) names.get(i);
			legends.put(name,
				RacTargetUtil.getNLSThroughput(m_pageInfo.getServletRequest(), name));
		}

		getThruputData(m_pageInfo.getServletContext(),
			m_pageInfo.getServletRequest(), names, times,
			values, rateType, throughputType);

		return getChartDataSource(names, legends, times, values);
        }

	public RacLinesSVGChart getThruputSVGChart(ServletContext context,
		HttpServletRequest request, String rateType, String throughputType) throws Exception
	{
		// Chart type "1" is the cluster throughput chart; the max value is taken only over the
		// populateLegends series.
		RacLinesSVGChart chart = new RacLinesSVGChart(this, "1", rateType, throughputType);
		ArrayList names = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		populateLegends(names, throughputType, rateType);
		getThruputData(context, request, names, times, values, rateType, throughputType);

		chart.setCNames(names);
		chart.setXTimes(times);
		chart.setYValues(values);
		chart.setMaxValue(getMaxValue(names, values));
		// Keep the left and right margins
		if (m_lMargin < chart.getMaxLeftMargin())
			m_lMargin = chart.getMaxLeftMargin();

		if (m_rMargin < chart.getMaxRightMargin())
			m_rMargin = chart.getMaxRightMargin();
		return chart;
	}

	private void getThruputData(ServletContext context,
		HttpServletRequest request,
		ArrayList names, Hashtable times,
		Hashtable values, String rateType, String throughputType)
	{
		// Reads RAC_DB_THROUGH_PUT history into per-stat series for the chosen rate column. Along
		// the way it records the first and last compute times and the instance counts that other
		// charts on this object rely on.
		long begin = System.currentTimeMillis();
		Exception ex = null;
		MetricResult rs = null;
		Vector hist = new Vector();

		try
		{
			hist = DBUtil.getMetricHistory(request, m_racTargetName,
				m_racTargetType, "RAC_DB_THROUGH_PUT", null);
		}
		catch (Exception e)
		{
			RacTargetUtil.logStackTrace(s_log,
				"RacChartDataSource:getThruputSVGChart", e);
			ex = e;
		}
		if (ex == null)
		{
			try
			{
				int histCount = hist.size();
				for (int j = 0; j < histCount; ++j)
				{
					rs = (MetricResult) hist.elementAt(j);
					Object obj = rs.getDataObject();
					// Only the first sample sets m_firstTime, which getInstsData and
					// getRollUpInstsData read later.
					if (j == 0)
						m_firstTime = rs.getComputeTime();
					// The last sample sets m_lastTime and, if it carries a RacInstsInfo, the
					// total, up and "up/total" instance figures.
					if (j == hist.size() - 1)
					{
						m_lastTime = rs.getComputeTime();
						if ((obj != null) &&
							(obj instanceof RacInstsInfo))
						{
							m_instsInfo = (RacInstsInfo) obj;
							if (m_instsInfo != null)
							{
								m_totalInsts = m_instsInfo.
									getTotalInstNum();
								m_activeInsts = m_instsInfo.
									getUpInstNum();
								m_currUpInsts = "" +
									m_instsInfo.getUpInstNum() +
									"/" + m_totalInsts;
							}
						}
					}
					TypeHeader typeHeader = rs.getTypeHdr();
					Vector colTypes = typeHeader.getColTypes();
					int colSize =
						(colTypes != null ? colTypes.size() : 0);

					// Samples without value rows add nothing; the loop continues with the next
					// sample.
					if (rs == null || rs.getValueRows() == null)
						continue;
					int count = rs.getValueRows().size();
					for (int i = 0; i < count; ++i)
					{
						ValueRow info = (ValueRow) 
							rs.getValueRows().elementAt(i);
						String rateName = null;
						for (int k = 0; k < colSize; ++k)
						{
							ColType ctype = (ColType)
								colTypes.elementAt(k);
							String colName = ctype.getName();
							String colValue = info.getValue(k);
							if ("statName".equals(colName))
							{
								// Stat names with a colon are per-instance rows, which
								// getThruputDetailData uses. Breaking leaves rateName null, so the
								// row adds nothing.
								if (colValue.indexOf(":") != -1)
									break;
								else if (((throughputType.
									equals("block")) ? isCount(colValue) : isBlock(colValue)))
									break;
								else
									rateName = colValue;
							}
							else if (rateType.equals(colName))
							{
								float value = 0.0f;
								try
								{
									value = info.getNumValue(k);
								}
								catch (Exception e)
								{
									if (s_log.isDebugEnabled())
										s_log.info(
										"## RacChartDataSource:" +
										" getThroughputSVG, "+
										"colName is:" +
										colName + " rateType "+
										"is:" + rateType +
										" ratename is:" + rateName);
								}
								if (rateName != null)
								{
									// Block stats are divided by 1024: a rate of 5120 is charted
									// as 5.0.
									if (isBlock(rateName))
										value = value / 1024;
									// Times and values are appended together, so each series keeps
									// equal-length lists, which getChartDataSource requires.
									ArrayList rateTimes = (ArrayList)times.get(rateName);
									if (rateTimes == null)
										rateTimes = new ArrayList();
									rateTimes.add(new Long(rs.getComputeTime()));
									times.put(rateName, rateTimes);

									ArrayList rateValues = (ArrayList)
										values.get(rateName);
									if (rateValues == null)
										rateValues = new ArrayList();
									rateValues.add(new Float(value));
									values.put(rateName, rateValues);
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				RacTargetUtil.logStackTrace(s_log,
					"RacChartDataSource:getThruputSVGChart", e);
				ex = e;
			}
		}
		s_log.info("+++++++++++++ thruput SVG:" +
			(System.currentTimeMillis() - begin));
	}

	// RAC throughput drilldown by instance
	public SimpleChartDataSource getThruputDetailDataSource() throws Exception
	{
		// The names are the instance names
		m_instNames = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		// The instance names become m_instNames, which getThruputInstImgMapDataSource needs
		// afterwards; getInstsChartDataSource applies the selection.
		getThruputDetailData(m_pageInfo.getServletContext(), 
			m_pageInfo.getServletRequest(), m_instNames, times, values);

		return getInstsChartDataSource(m_instNames, times, values);
	}

	public RacLinesSVGChart getThruputDetailSVGChart(ServletContext context,
		HttpServletRequest request) throws Exception
	{
		// Chart type "2" is the per-instance throughput drilldown; the rate column comes from the
		// constructor.
		RacLinesSVGChart chart = new RacLinesSVGChart(this, "2");
		chart.setRateType(m_rateType);
		// The names are the instance names
		m_instNames = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		getThruputDetailData(context, request, m_instNames, times, values);

		if (m_selInsts != null && m_selInsts.size() != 0)
		{
			if (m_instNames.size() > m_selInsts.size())
				filterUnselInsts(m_instNames, times, values);
		}

		chart.setCNames(m_instNames);
		chart.setXTimes(times);
		chart.setYValues(values);
		return chart;
	}
       
	/**
	 * Reads per-instance throughput rows for m_racMetricName from RAC_DB_THROUGH_PUT, with one
	 * series per instance. It then refreshes the top-N list even when the fetch failed, using
	 * whatever was collected.
	 */
	private void getThruputDetailData(ServletContext context,
		HttpServletRequest request,
		ArrayList names, Hashtable times,
		Hashtable values)
	{
		Exception ex = null;
		MetricResult rs = null;
		Vector hist = new Vector();

		try
		{
			hist = DBUtil.getMetricHistory(request, m_racTargetName,
				m_racTargetType, "RAC_DB_THROUGH_PUT", null);
		}
		catch (Exception e)
		{
			RacTargetUtil.logStackTrace(s_log,
				"RacChartDataSource:getRacThroughputDetailSVGChart", e);
			ex = e;
		}
		if (ex == null)
		{
			try
			{
				int histCount = hist.size();
				for (int j = 0; j < histCount; ++j)
				{
					rs = (MetricResult) hist.elementAt(j);
					Object obj = rs.getDataObject();
					if ((j == hist.size() - 1) &&
						(obj != null) &&
						(obj instanceof RacInstsInfo))
					{
						m_instsInfo = (RacInstsInfo) obj;
						if (m_instsInfo != null)
						{
							m_totalInsts = m_instsInfo.
								getTotalInstNum();
							m_activeInsts = m_instsInfo.
								getUpInstNum();
							m_currUpInsts = "" +
								m_instsInfo.getUpInstNum() +
								"/" + m_totalInsts;
						}
					}
					TypeHeader typeHeader = rs.getTypeHdr();
					Vector colTypes = typeHeader.getColTypes();
					int colSize = (colTypes != null ?
						colTypes.size() : 0);

					int count = rs.getValueRows().size(); 
					for (int i = 0; i < count; ++i)
					{
						ValueRow info =
							(ValueRow) rs.getValueRows().
							elementAt(i);
						String instName = null;

						for (int k = 0; k < colSize; ++k)
						{
							ColType ctype = (ColType)
								colTypes.elementAt(k);
							String colName = ctype.getName();
							String colValue = info.getValue(k);

							if (colName.equals("statName"))
							{
								// Only stat names that contain the metric name and a colon are
								// kept; other rows stop at the break and add nothing.
								if (colValue.indexOf(m_racMetricName) == -1)
									break;

								int index = colValue.indexOf(":");
								if (index == -1)
									break;
								// The series name is everything after the first colon: a stat name
								// of the form "redo size:A" gives instance "A".
								instName = colValue.substring(index + 1, info.getValue(k).length());
							}
							else if (colName.equals(m_rateType))
							{
								float value = 0.0f;
									try
									{
										value = info.getNumValue(k);
										// Block metrics are divided by 1024, as in the cluster
										// throughput chart.
										if (isBlock(m_racMetricName))
											value = value / 1024;
										if (instName != null)
										{
											if (!names.contains(instName))
												names.add(instName);
											ArrayList waitTimes = (ArrayList)times.get(instName);
											if (waitTimes == null)
												waitTimes = new ArrayList();
											waitTimes.add(new Long(rs.getComputeTime()));
											times.put(instName, waitTimes);
											ArrayList waitValues = (ArrayList)values.get(instName);
											if (waitValues == null)
												waitValues = new ArrayList();
											waitValues.add(new Float(value));
											values.put(instName, waitValues);
										}
									}
									catch (Exception e) 
									{
										RacTargetUtil.logStackTrace(s_log, 
										"ERROR in RacChartDataSource.getThruputDetailSVGChart(): " + e.toString(), e);
									}
								}
						}
					}
				}
			}
			catch (Exception e)
			{
				ex = e;
				RacTargetUtil.logStackTrace(s_log,
				"ERROR in RacChartDataSource.getThruputDetailSVGChart(): " + e.toString(), e);
			}
		}
		// Runs even after a failed fetch, so the top-N list and default selection then reflect an
		// empty or partial name list.
		setTopNList(names, times, values);
	}

	// RAC throughput drilldown - links each instance to its top sessions
	public EmChartImageMapDataSource getThruputInstImgMapDataSource
		(ServletContext context, HttpServletRequest request)
		throws Exception
	{
		// Needs m_instNames from a throughput detail fetch on this object; each instance links to
		// its top sessions viewed by m_racMetricName.
		int mapSize = m_instNames.size();
		EmChartImageMapItem[] mapItems = new EmChartImageMapItem[mapSize];
		int count = m_instNames.size();
		for (int i = 0; i < count; ++i)
		{
			String instName = (String) m_instNames.get(i);
			// The instance target is resolved from the cluster name, the "_[INST]" marker and the
			// instance name.
			String target = RacTargetUtil.getRacInstTargetName(
				context, request, m_racTargetName + "_[INST]" + instName, 
				"oracle_database");
			String contextPath = "/em";
			String url = LinkingUtil.getTopSessionsViewBy(contextPath,
				target, "oracle_database", m_racMetricName);
			mapItems[i] = new EmChartImageMapItem(instName, url);
		}

		return new EmChartImageMapDataSource(null, mapItems, null);
	}

	// RAC wait ratio pie chart
	public SimpleChartDataSource getWaitRatioDataSource() throws Exception
	{
		return null;
	}

	// RAC wait ratio chart
	public RacLinesSVGChart getWaitRatioSVGChart(ServletContext context, HttpServletRequest request)
		throws Exception
	{
		// Chart type "0" is the wait ratio chart. It reads the m_racMetricName history, and each
		// instname column becomes a series of waittimeratio values.
		RacLinesSVGChart chart = new RacLinesSVGChart(this, "0");
		long begin = System.currentTimeMillis();
		Exception ex = null;
		MetricResult rs = null;
		Vector hist = new Vector();

		ArrayList names = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();
		try
		{
			hist = DBUtil.getMetricHistory(request,
				m_racTargetName, m_racTargetType,
				m_racMetricName, null);
		}
		catch (Exception e)
		{
			RacTargetUtil.logStackTrace(s_log,
				"RacChartDataSource:getWaitRatioSVGChart", e);
			ex = e;
		}

		if (ex == null)
		{
			try
			{
				int histCount = hist.size();
				for (int j = 0; j < histCount; ++j)
				{
					rs = (MetricResult) hist.elementAt(j);
					TypeHeader typeHeader = rs.getTypeHdr();
					Vector colTypes = typeHeader.getColTypes();
					int colSize = (colTypes != null ? colTypes.size() : 0);

					int count = rs.getValueRows().size();
					for (int i = 0; i < count; ++i)
					{
						ValueRow info = (ValueRow) rs.getValueRows().
								elementAt(i);
						String instName = null;

						for (int k = 0; k < colSize; ++k)
						{
							ColType ctype = (ColType) colTypes.elementAt(k);
							String colName = ctype.getName();
							// The name is resolved to the instance target name before use. A
							// waittimeratio column counts only if this column came earlier in the
							// row.
							if (colName.equals("instname"))
							{
								instName = info.getValue(k);
								instName = RacTargetUtil.getRacInstTargetName(
									context, request, instName, "oracle_database");
								if (!names.contains(instName))
									names.add(instName);
							}
							else if (colName.equals("waittimeratio"))
							{
								float value = 0.0f;
								try
								{
									value = info.getNumValue(k);
								}
								catch (Exception e)
								{
									RacTargetUtil.logStackTrace(s_log, 
										"ERROR in RacChartDataSource." +
										"getWaitRatioSVGChart(): " +
										e.toString(), e);
								}
								if (instName != null)
								{
									ArrayList waitTimes = (ArrayList) times.get(instName);
									if (waitTimes == null)
										waitTimes = new ArrayList();
									waitTimes.add(new Long(rs.getComputeTime()));
									times.put(instName, waitTimes);
									ArrayList waitValues = (ArrayList) values.get(instName);
									if (waitValues == null)
										waitValues = new ArrayList();
									waitValues.add(new Float(value));
									values.put(instName, waitValues);
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				ex = e;
				RacTargetUtil.logStackTrace(s_log,
					"ERROR in RacChartDataSource.getWaitRatioSVGChart(): " + e.toString(), e);
			}
		}
 
		if (s_log.isEnabledFor(Priority.DEBUG))
			s_log.info("+++++++++++++ wait ratio SVG:" +
				(System.currentTimeMillis() - begin));
		chart.setCNames(names);
		chart.setXTimes(times);
		chart.setYValues(values);
		return chart;
	}

	// RAC wait ratio 
	public EmChartImageMapDataSource getInstImgMapDataSource
		(ServletContext context, HttpServletRequest request)
		throws Exception
	{
		// Logins that are DB admin only get no image map at all.
		if (LoginUtil.isDBAdminOnly(context, request))
			return null;

		// One item per cluster component, each linking to that database target's page.
		Connection conn = RacTargetUtil.getRepConnection(m_pageInfo);
		Vector  comps = RacTargetUtil.getComps(conn,m_racTargetName,m_racTargetType); 
		EmChartImageMapItem[] mapItems =
				new EmChartImageMapItem[comps.size()];

		int count = comps.size();
		for (int i = 0; i < count; ++i)
		{
			String targetName = (String) comps.
				elementAt(i);

			String url = TargetUtil.getTargetDest(
				context, request, null, targetName,
				"oracle_database", null, null);

			mapItems[i] = new EmChartImageMapItem
					(targetName, url);
		}

		return new EmChartImageMapDataSource(null, mapItems, null);
	}

	// RAC Cluster Drilldown 
	public EmChartImageMapDataSource getWaitImgMapDataSource
		(ServletContext context, HttpServletRequest request)
		throws Exception
	{
		// "CPU Used" first, then each wait class, matching the series order of getWaitDataSource
		// so that item i labels series i.
		String[] waitClasses = RacGVWaitData.getAllNonDiscardedWaitClasses();
		String[] services = new String[waitClasses.length + 1];
		services[0] = "CPU Used";
		for (int i = 1; i < services.length; ++i)
			services[i] = waitClasses[i - 1];

		EmChartImageMapItem[] mapItems =
				new EmChartImageMapItem[services.length];

		for (int i = 0; i < services.length; ++i)
		{
			Hashtable params = new Hashtable();
			params.put("target", m_racTargetName);
			params.put("type", m_racTargetType);
			params.put("wait", services[i]);
			params.put("drillDown", "wait");
			params.put("event", "doLoad");

			String url = URLUtil.getURL
				("/em/console/rac/racPerfDetails", params);

			mapItems[i] = new EmChartImageMapItem(services[i], url);
		}

		return new EmChartImageMapDataSource(null, mapItems, null);
	}

	public SimpleChartDataSource getWaitDataSource() throws Exception
	{
		// The names are fixed before the fetch, so wait names outside this list are collected but
		// not charted.
		ArrayList names = new ArrayList();
		String[] waitClasses = RacGVWaitData.getAllNonDiscardedWaitClasses();
		names.add("CPU Used");
		for (int i = 0; i < waitClasses.length; ++i)
			names.add(waitClasses[i]);
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();
		// A new map for each call, so getMaxCpu() considers only this fetch's samples.
		m_maxCpus = new TreeMap();
		getWaitsData(m_pageInfo.getServletContext(),
			m_pageInfo.getServletRequest(), names, times,
			values, m_maxCpus);
		// Stacked output needs every series on the same x points, which getStackedChartDataSource
		// fills in.
		return getStackedChartDataSource(names, times, values, false);
	}

	public RacWaitsSVGChart getWaitsSVGChart(ServletContext context,
		HttpServletRequest request) throws Exception
	{
		RacWaitsSVGChart chart = new RacWaitsSVGChart(this, "1");
		ArrayList names = new ArrayList();
		String[] waitClasses = RacGVWaitData.getAllNonDiscardedWaitClasses();
		names.add("CPU Used");
		for (int i = 0; i < waitClasses.length; ++i)
			names.add(waitClasses[i]);
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();
		m_maxCpus = new TreeMap();
		getWaitsData(context, request, names, times,
			values, m_maxCpus);
		chart.setCNames(names);
		chart.setXTimes(times);
		chart.setYValues(values);
		// The y-axis maximum is the cluster CPU capacity from the samples, not the largest wait
		// value.
		chart.setMaxValue(getMaxCpu());
		// Keep the margins
		if (m_lMargin < chart.getMaxLeftMargin())
			m_lMargin = chart.getMaxLeftMargin();
		if (m_rMargin < chart.getMaxRightMargin())
			m_rMargin = chart.getMaxRightMargin();
		return chart;
	}

	/**
	 * Reads cluster-wide rows from RAC_WAIT into one series per wait name. For each compute time
	 * it also records the max CPU of the sample's RacInstsInfo in cpus.
	 */
	private void getWaitsData(ServletContext context, HttpServletRequest request, ArrayList names, Hashtable times, Hashtable values, TreeMap cpus)
	{
		long begin = System.currentTimeMillis();
		Exception ex = null;
		MetricResult rs = null;
		Vector hist = new Vector();
		int pointsCount = 0;

		try
		{
			hist = DBUtil.getMetricHistory(request, m_racTargetName,
					m_racTargetType, "RAC_WAIT", null);
		}
		catch (Exception e)
		{
			RacTargetUtil.logStackTrace(s_log, "RacChartDataSource:getWaitsSVGChart", e);
			ex = e;
		}

		if (ex == null)
		{
			try
			{
				int count = hist.size();
				for (int i = 0; i < count; ++i)
				{
					rs = (MetricResult) hist.elementAt(i);
					Object obj = rs.getDataObject();
					TypeHeader typeHeader = rs.getTypeHdr();
					Vector colTypes = typeHeader.getColTypes();
					int colSize = (colTypes != null ? colTypes.size() : 0);

					Vector valueRows = rs.getValueRows();
					int rowCount = valueRows.size();
					for (int k = 0; k < rowCount; ++k)
					{
						ValueRow info = (ValueRow)
								valueRows.elementAt(k);
						String waitName = null;

						for (int j = 0; j < colSize; ++j)
						{
							ColType ctype = (ColType)
									colTypes.elementAt(j);
							String colName = ctype.getName();
							String colValue = info.getValue(j);
							if ("waitName".equals(colName))
							{
								// Wait names with a colon are per-instance rows, which
								// getWaitDetailData uses.
								if (colValue.indexOf(":") != -1)
									break;
								waitName = colValue;
							}
							else if ("waitTime".equals(colName))
							{
								float value = 0.0f;
								try
								{
									value = info.getNumValue(j);
								}
								catch (Exception e)
								{
									RacTargetUtil.logStackTrace(s_log, "", e);
								}

								if (waitName != null)
								{
									ArrayList waitTimes = (ArrayList) times.get(waitName);
									if (waitTimes == null)
										waitTimes = new ArrayList();
									waitTimes.add(new Long(rs.getComputeTime()));
									times.put(waitName, waitTimes);

									ArrayList waitValues = (ArrayList) values.get(waitName);
									if (waitValues == null)
										waitValues = new ArrayList();
									waitValues.add(new Float(value));
									values.put(waitName, waitValues);

									// Only the first row at a compute time stores a max CPU; later
									// rows at the same time leave it unchanged.
									if ((obj != null) &&
										(obj instanceof RacInstsInfo))
									{
										m_instsInfo = (RacInstsInfo) obj;
										if (cpus == null)
											cpus = new TreeMap();
										if (!cpus.containsKey(new Long(rs.getComputeTime())))
										{
											int maxCpu = m_instsInfo.getMaxCpu();
											cpus.put(new Long(rs.getComputeTime()), new Integer(maxCpu));
										}
									}
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				if (s_log.isDebugEnabled())
					s_log.debug(e, e);
				ex = e;
			}
		}
		if (s_log.isEnabledFor(Priority.DEBUG))
			s_log.info("+++++++++++++ wait SVG:" +
				(System.currentTimeMillis() - begin));
	}

	// RAC Instance Drilldown 
	public SimpleChartDataSource getWaitDetailDataSource() throws Exception
	{
		// The names are the instance names
		m_instNames = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		// The instance names become m_instNames for getWaitInstImgMapDataSource; the stacked
		// output is filtered to the selection.
		getWaitDetailData(m_pageInfo.getServletContext(), 
			m_pageInfo.getServletRequest(), m_instNames, times, values);

		return getStackedChartDataSource(m_instNames, times, values, true);
	}

	public void setMetricName(String name)
	{
		// Changing the metric affects only later fetches and image maps, not data already
		// collected.
		m_racMetricName = name;
	}

	public String getMetricName()
	{
		return m_racMetricName;
	}

	// Wait class drilldown - links each instance to its wait details page
	public EmChartImageMapDataSource getWaitInstImgMapDataSource
		(ServletContext context, HttpServletRequest request)
		throws Exception
	{
		// Needs m_instNames from a wait detail fetch; each instance links to its wait details page
		// for the wait class in m_racMetricName.
		int mapSize = m_instNames.size();
		EmChartImageMapItem[] mapItems = new EmChartImageMapItem[mapSize];
		int count = m_instNames.size();
		for (int i = 0; i < count; ++i)
		{
			String instName = (String) m_instNames.get(i);
			String target = RacTargetUtil.getRacInstTargetName(
				context, request, m_racTargetName + "_[INST]" + instName, 
				"oracle_database");
			String url = "";
			Hashtable params = new Hashtable();
			params.put("target", target);
			params.put("type", "oracle_database");
			params.put("waitClass", m_racMetricName);
			params.put("event", "doLoad");
			url = URLUtil.getURL
				("/em/console/database/instance/waitDetails", params);
			mapItems[i] = new EmChartImageMapItem(instName, url);
		}

		return new EmChartImageMapDataSource(null, mapItems, null);
	}

	public RacWaitsSVGChart getWaitDetailsSVGChart(ServletContext context, HttpServletRequest request)
		throws Exception
	{
		// Chart type "2" is the per-instance wait drilldown for one wait class.
		RacWaitsSVGChart chart = new RacWaitsSVGChart(this, "2");

		// The names are the instance names
		m_instNames = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();
		getWaitDetailData(context, request, m_instNames, times, values);
		if (m_selInsts != null && m_selInsts.size() != 0)
		{
			if (m_instNames.size() > m_selInsts.size())
				filterUnselInsts(m_instNames, times, values);
		}
		chart.setCNames(m_instNames);
		chart.setXTimes(times);
		chart.setYValues(values);
		return chart;
	}
	/**
	 * Reads per-instance rows from RAC_WAIT and keeps the waitTime values of rows whose name
	 * contains m_racMetricName, with one series per instance. It then refreshes the top-N list.
	 */
	public void  getWaitDetailData(ServletContext context, HttpServletRequest request, ArrayList names, Hashtable times, Hashtable values)
	{
		long begin = System.currentTimeMillis();
		Exception ex = null;
		MetricResult rs = null;
		Vector hist = new Vector();
		int pointsCount = 0;

		try
		{
			hist = DBUtil.getMetricHistory(request, m_racTargetName,
					m_racTargetType, "RAC_WAIT", null);
		}
		catch (Exception e)
		{
			RacTargetUtil.logStackTrace(s_log, "RacChartDataSource:getWaitsSVGChart", e);
			ex = e;
		}

		if (ex == null)
		{
			try
			{
				int count = hist.size(); 
				for (int i = 0; i < count; ++i)
				{
					rs = (MetricResult) hist.elementAt(i);
					Object obj = rs.getDataObject();
					TypeHeader typeHeader = rs.getTypeHdr();
					Vector colTypes = typeHeader.getColTypes();
					int colSize = (colTypes != null ? colTypes.size() : 0);

					Vector valueRows = rs.getValueRows();
					int rowCount = valueRows.size();
					for (int k = 0; k < rowCount; ++k)
					{
						ValueRow info = (ValueRow)
								valueRows.elementAt(k);
						String waitName = null;

						for (int j = 0; j < colSize; ++j)
						{
							ColType ctype = (ColType)
									colTypes.elementAt(j);
							String colName = ctype.getName();
							String colValue = info.getValue(j);
							if ("waitName".equals(colName))
							{
								// Only names with a colon are per-instance rows; the part after
								// the first colon becomes the series name.
								int ind = colValue.indexOf(":");
								if (ind == -1)
									break;
								waitName =
										colValue.substring(ind + 1,
										colValue.length());
								// The name is recorded before the wait class is checked, so names
								// also lists instances whose rows are all for other classes; such
								// names have no times and the stacked output skips them.
								if (!names.contains(waitName))
									names.add(waitName);
								if (colValue.indexOf(m_racMetricName) == -1)
									break;
							}
							else if ("waitTime".equals(colName))
							{
								float value = 0.0f;
								try
								{
									value = info.getNumValue(j);
								}
								catch (Exception e)
								{
									RacTargetUtil.logStackTrace(s_log, "RacChartDataSource:getWaitDetailSVG", e);
								}

								if (waitName != null)
								{
									ArrayList waitTimes = (ArrayList) times.get(waitName);
									if (waitTimes == null)
										waitTimes = new ArrayList();
									waitTimes.add(new
										Long(rs.getComputeTime()));
									times.put(waitName, waitTimes);

									ArrayList waitValues = (ArrayList) values.get(waitName);
									if (waitValues == null)
										waitValues = new ArrayList();
									waitValues.add(new Float(value));
									values.put(waitName, waitValues);
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				if (s_log.isDebugEnabled())
					s_log.debug(e, e);
				ex = e;
			}
		}
		// Runs even after a failed fetch, so the top-N list then reflects whatever names were
		// found.
		setTopNList(names, times, values);
		if (s_log.isEnabledFor(Priority.DEBUG))
			s_log.info("+++++++++++++ wait detail SVG:" +
				(System.currentTimeMillis() - begin));
	}

	/**
	 * Summarises each series as [name, current, average, max] and stores the list. When there is
	 * no selection, it selects the m_instNum series with the highest current value.
	 */
	private void setTopNList(ArrayList names, Hashtable times,
		Hashtable values)
	{
		// Don't do filtering for Drilldown page. So just populate 
		// the top N list. Get the list of values so that it can be 
		// used in a separate table.
		// Set the avaiable # of instances
		m_topInstsList = getTopInstsList(names, times, values); 
		// Lowers m_instNum to the available count: with 2 series and a limit of 4, m_instNum
		// becomes 2 and stays 2 for later calls.
		if (m_instNum > m_topInstsList.size())
			m_instNum = m_topInstsList.size();
		if (s_log.isEnabledFor(Priority.DEBUG))
			s_log.info("++ RacChartDataSource:setTopNList,specified " +
				"instance number is:" + m_instNum + " Available Instance" +
				" List size is:" + m_topInstsList.size());
		// RacTopNInstsDS sorts on column 1, the current value, so the selection follows the last
		// sample and not the average or peak.
		RacTopNInstsDS ds = new RacTopNInstsDS(m_topInstsList);
		// Sort the list by the current value, descending
		ds.sort(1, false);
		//If the m_selInsts already has instance names(user selected instances), 
		//should not override it
		if ((m_selInsts == null) || (m_selInsts.size() == 0))
		{
			// With 6 series and m_instNum 4, the 4 names with the largest last values are
			// selected.
			m_selInsts = new ArrayList();
			for (int i = 0; i < m_instNum; i++)
			{
				m_selInsts.add(ds.getDataAt(i, 0));
			}
		}
	}

	// Cache coherency dashboard - used as a bar graph and a table for the chartType - 3(ratio) and 5(times)
	public EmChartImageMapDataSource getCoherencyImgMapDataSource
		(ServletContext context, HttpServletRequest request,
		String chartType) throws Exception
	{
		// Needs getCoherencyDataSource to have run for the same chartType on this object;
		// otherwise it returns null.
		if (m_namesMap != null)
		{
			ArrayList names = (ArrayList) m_namesMap.get(chartType);
			if (names == null)
				return null;

			EmChartImageMapItem[] mapItems =
					new EmChartImageMapItem[names.size()];

			int count = names.size();
			for (int i = 0; i < count; ++i)
			{
				Hashtable params = new Hashtable();
				String target = m_racTargetName;
				String type = m_racTargetType; 
				String metricName = (String) names.get(i);
				params.put("target", target);
				params.put("type", type);
				params.put("drillDown", metricName);
				params.put("event", "doLoad");

				String url = URLUtil.getURL
					("/em/console/rac/racDrillDowns", params);

				// On the site map, type "5" items link to the cluster health page in chart view,
				// replacing the drilldown link built just before.
				if (chartType.equals("5") && m_onSitemap)
				{
					params = new Hashtable(); 
					params.put("target", target);
					params.put("type", type);
					params.put("viewChoice", "CHART");
					params.put("event", "doLoad");

					url = URLUtil.getURL
						("/em/console/rac/racHealth", params);
				}
				mapItems[i] = new EmChartImageMapItem
					(RacTargetUtil.getNLSCCC(
						request, metricName), url);
			}
			return new EmChartImageMapDataSource(null, mapItems, null);
		}
		return null;
	}

	// Cache coherency dashboard - used as a bar graph and a table for the chartType - 3(ratio) and 5(times)
	public RacLinesSVGChart getCoherencySVGChart 
		(ServletContext context, HttpServletRequest request,
		String chartType) throws Exception
	{
		// The chart type also picks the header and y-axis unit: "3" ratio and percent, "5" time
		// and milliseconds, "4" transfer and blocks.
		RacLinesSVGChart chart = new RacLinesSVGChart(this, chartType);
		ArrayList names = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		getCoherencyData(context, request, names, times,values, chartType);
		chart.setCNames(names);
		chart.setXTimes(times);
		chart.setYValues(values);
		chart.setMaxValue(getMaxValue(names, values));
		// Header and unit texts come from the request's locale bundle.
		ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(),
			request);
		if (chartType.equals("3"))
		{
			chart.setChartHeader(racrb.getString("RATIO_HEADER"));
			chart.setYAxisTitle(racrb.getString("PERC_UNIT"));
		}
		else if (chartType.equals("5"))
		{
			chart.setChartHeader(racrb.getString("TIME_HEADER"));
			chart.setYAxisTitle(racrb.getString("MS_UNIT"));
			// Keep the left and the right margins
			if (m_lMargin < chart.getMaxLeftMargin())
				m_lMargin = chart.getMaxLeftMargin();
			if (m_rMargin < chart.getMaxRightMargin())
				m_rMargin = chart.getMaxRightMargin();
		}
		else if (chartType.equals("4"))
		{
			chart.setChartHeader(racrb.getString(
				"TRANSFER_HEADER"));
			chart.setYAxisTitle(racrb.getString(
				"BLOCKS_UNIT"));
		}

		//Keep track of the max cache coherency pair name length 
		if (m_lCCCMargin < chart.getMaxLeftMargin())
			m_lCCCMargin = chart.getMaxLeftMargin();

		if (m_rCCCMargin < chart.getMaxRightMargin())
			m_rCCCMargin = chart.getMaxRightMargin();

		return chart;
	}

	/**
	 * The datasource for the Coherency chart.
	 * @return SimpleChartDataSource with the names and name attributes.
	 */
	public SimpleChartDataSource getCoherencyDataSource(
		String chartType) throws Exception
	{
		// The names list is stored in m_namesMap for the image map, and the legends map each name
		// to its localized label.
		ArrayList names = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		getCoherencyData(m_pageInfo.getServletContext(), 
			m_pageInfo.getServletRequest(),
			names, times, values, chartType);

		// Replaces any earlier map, so only this chartType's names remain available.
		m_namesMap = new HashMap();
		m_namesMap.put(chartType, names);

		Hashtable legends = new Hashtable();
		int count = names.size();
		for (int i = 0; i < count; i++)
		{
			String name = (String) names.get(i);
			legends.put(name,
				RacTargetUtil.getNLSCCC(m_pageInfo.getServletRequest(), name));
		}

		return getChartDataSource(names, legends, times, values);
	}

	private void getCoherencyData(ServletContext context,
		HttpServletRequest request, ArrayList names, Hashtable times,
		Hashtable values, String chartType)
	{
		// Reads cluster-wide rows from RAC_CACHE_COHERENCY_BY_INST and keeps only the two stat
		// names mapCCCName allows for the chart type, with one series each.
		long begin = System.currentTimeMillis();
		Exception ex = null;
		MetricResult rs = null;
		Vector hist = new Vector();
		try
		{
			hist = DBUtil.getMetricHistory(request,
					m_racTargetName, m_racTargetType,
					"RAC_CACHE_COHERENCY_BY_INST", null);
		}
		catch (Exception e)
		{
			RacTargetUtil.logStackTrace(s_log,
				"RacChartDataSource:getCacheCoherencySVGChart", e);
			ex = e;
		}
		if (ex == null)
		{
			try
			{
				int count = hist.size();
				for (int i = 0; i < count; ++i)
				{
					rs = (MetricResult) hist.elementAt(i);
					TypeHeader typeHeader = rs.getTypeHdr();
					Vector colTypes = typeHeader.getColTypes();
					int colSize = (colTypes != null ? colTypes.size() : 0);

					Vector valueRows = rs.getValueRows();
					int rowCount = valueRows.size();
					for (int k = 0; k < rowCount; ++k)
					{
						ValueRow info = (ValueRow) valueRows.elementAt(k);
						String ratioName = null;
						for (int j = 0; j < colSize; ++j)
						{
							ColType ctype = (ColType) colTypes.elementAt(j);
							String colName = ctype.getName();

							String colValue = info.getValue(j);

							if ("ratioName".equals(colName))
							{
								// Names with a colon are per-instance rows, which
								// getCoherencyDetailData uses.
								if (colValue.indexOf(":") != -1)
									break;
								// Stats that belong to another chart type map to null, so their
								// values are skipped.
								ratioName = mapCCCName(chartType, colValue);
							}
							else if ("ratioValue".equals(colName))
							{
								float value = 0.0f;
								try
								{
									value = info.getNumValue(j);
								}
								catch (Exception e)
								{
									RacTargetUtil.logStackTrace(s_log, "", e);
								}

								if (ratioName != null)
								{
									if (!names.contains(ratioName))
										names.add(ratioName);
									ArrayList waitTimes = (ArrayList) times.get(ratioName);
									if (waitTimes == null)
										waitTimes = new ArrayList();
									waitTimes.add(new
										Long(rs.getComputeTime()));
									times.put(ratioName, waitTimes);

									ArrayList ratioValues = (ArrayList) values.get(ratioName);
									if (ratioValues == null)
										ratioValues = new ArrayList();
									ratioValues.add(new Float(value));
									values.put(ratioName, ratioValues);
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				RacTargetUtil.logStackTrace(s_log,
					"RacChartDataSource:getCoherencySVGChart", e);
				ex = e;
			}
		}

		if (s_log.isEnabledFor(Priority.DEBUG))
			s_log.info("+++++++++++++ Coherency SVG:" +
				(System.currentTimeMillis() - begin));
	}

	/**
	 * The SVG chart for the Coherency drilldown by instance.
	 * @return RacLinesSVGChart with the instance names and values.
	 */
	public RacLinesSVGChart getCoherencyDetailSVGChart(ServletContext context,
		HttpServletRequest request, String drillDown) throws Exception
	{
		// The drillDown stat name doubles as the chart type passed to the chart.
		RacLinesSVGChart chart = new RacLinesSVGChart(this, drillDown);
		m_instNames = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		getCoherencyDetailData(context, request, m_instNames, times, values,
			drillDown);
		if (m_selInsts != null && m_selInsts.size() != 0)
		{
			if (m_instNames.size() > m_selInsts.size())
				filterUnselInsts(m_instNames, times, values);
		}
		chart.setCNames(m_instNames);
		chart.setXTimes(times);
		chart.setYValues(values);
		ResourceBundle racrb = NLSUtil.getBundle(RacCommonMsg.class.getName(),
			request);
		// The unit follows the chart type that mapCCCName assigns to the stat: for example,
		// "AVGCRTIME" belongs to type "5", so the unit is milliseconds.
		if (mapCCCName("3", drillDown) != null)
		{
			chart.setYAxisTitle(racrb.getString("PERC_UNIT"));
		}
		else if (mapCCCName("5", drillDown) != null)
		{
			chart.setYAxisTitle(racrb.getString("MS_UNIT"));
		}
		else if (mapCCCName("4", drillDown) != null)
		{
			chart.setYAxisTitle(racrb.getString("BLOCKS_UNIT"));
		}
		return chart;
	}

	public SimpleChartDataSource getCoherencyDetailDataSource(
		String drillDown) throws Exception
	{
		// The names are the instance names
		m_instNames = new ArrayList();
		Hashtable times = new Hashtable();
		Hashtable values = new Hashtable();

		getCoherencyDetailData(m_pageInfo.getServletContext(), 
			m_pageInfo.getServletRequest(),
			m_instNames, times, values, drillDown);

		return getInstsChartDataSource(m_instNames, times, values);
	}

	public EmChartImageMapDataSource getCoherencyInstImgMapDataSource
		(ServletContext context, HttpServletRequest request,
		String drillDown) throws Exception
	{
		// Needs m_instNames from a coherency detail fetch on this object.
		int mapSize = m_instNames.size();
		EmChartImageMapItem[] mapItems = new EmChartImageMapItem[mapSize];
		int count = m_instNames.size();
		for (int i = 0; i < count; ++i)
		{
			String instName = (String) m_instNames.get(i);
			String url = "";
			// The two time stats link to the cache transfer drilldown for the instance; every
			// other stat links to segment statistics filtered to the instance and ranked by that
			// stat.
			if (drillDown.equals("AVGCURTIME") || drillDown.equals(
				"AVGCRTIME"))
			{
				Hashtable params = new Hashtable();
				params.put("target", m_racTargetName);
				params.put("type", m_racTargetType);
				params.put("drillDown", "cacheTransfer");
				params.put("localInstance", instName);
				params.put("transferType", drillDown);
				url = URLUtil.getURL
					("/em/console/rac/racDrillDowns", params);
			}
			else
			{
				Hashtable params = new Hashtable();
				String type = "oracle_database";
				params.put("target", m_racTargetName);
				params.put("type", m_racTargetType);
				params.put("drillDown", "segStats");
				params.put("instanceFilter", instName);
				params.put("topBy", drillDown);
				url = URLUtil.getURL
					("/em/console/rac/racDrillDowns", params);
			}
			mapItems[i] = new EmChartImageMapItem(instName, url);
		}

		return new EmChartImageMapDataSource(null, mapItems, null);
	}

	/* 
	 * Gets the per-instance data of the given cache coherency statistic
	 * for the drilldown chart.
	 * */

	private void getCoherencyDetailData(ServletContext context,
		HttpServletRequest request, ArrayList names, Hashtable times, Hashtable values, String drillDown)
	{
		// Reads per-instance rows from RAC_CACHE_COHERENCY_BY_INST and keeps those for the
		// drillDown stat, with one series per instance. It then refreshes the top-N list.
		long begin = System.currentTimeMillis();
		Exception ex = null;
		MetricResult rs = null;
		Vector hist = new Vector();
		try
		{
			hist = DBUtil.getMetricHistory(request,
					m_racTargetName, m_racTargetType,
					"RAC_CACHE_COHERENCY_BY_INST", null);
		}
		catch (Exception e)
		{
			RacTargetUtil.logStackTrace(s_log, "RacChartDataSource:getCacheCoherencyDetailSVGChart", e);
			ex = e;
		}
		if (ex == null)
		{
			try
			{
				int count = hist.size();
				for (int i = 0; i < count; ++i)
				{
					rs = (MetricResult) hist.elementAt(i);
					TypeHeader typeHeader = rs.getTypeHdr();
					Vector colTypes = typeHeader.getColTypes();
					int colSize = (colTypes != null ? colTypes.size() : 0);

					Vector valueRows = rs.getValueRows();
					int rowCount = valueRows.size();
					for (int k = 0; k < rowCount; ++k)
					{
						ValueRow info = (ValueRow) valueRows.elementAt(k);
						String instName = null;
						String ratioName = null;

						for (int j = 0; j < colSize; ++j)
						{
							ColType ctype = (ColType) colTypes.elementAt(j);
							String colName = ctype.getName();

							String colValue = info.getValue(j);

							if ("ratioName".equals(colName))
							{
								// Names without a colon are cluster-wide rows and are skipped
								// here.
								int index = colValue.indexOf(":");
								if (index == -1)
									break;
								// The name is split at the first colon: "AVGCRTIME:B" gives stat
								// "AVGCRTIME" and instance "B".
								instName = colValue.substring(index + 1, colValue.length());
								ratioName = colValue.substring(0, index);
							}
							else if ("ratioValue".equals(colName))
							{
								float value = 0.0f;
								try
								{
									value = info.getNumValue(j);
								}
								catch (Exception e)
								{
									RacTargetUtil.logStackTrace(s_log, "", e);
								}
								// Only rows for the requested stat are kept; the instance is added
								// to names only once it has a value.
								if ((instName != null) && (ratioName != null) &&
									ratioName.equals(drillDown))
								{
									if (!names.contains(instName))
										names.add(instName);
									ArrayList ccTimes = (ArrayList) times.get(instName);
									if (ccTimes == null)
										ccTimes = new ArrayList();
									ccTimes.add(new
										Long(rs.getComputeTime()));
									times.put(instName, ccTimes);

									ArrayList ratioValues = (ArrayList) values.get(instName);
									if (ratioValues == null)
										ratioValues = new ArrayList();
									ratioValues.add(new Float(value));
									values.put(instName, ratioValues);
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				RacTargetUtil.logStackTrace(s_log, "RacChartDataSource:getCoherencySVGChart", e);
				ex = e;
			}
		}
		setTopNList(names, times, values);
		if (s_log.isEnabledFor(Priority.DEBUG))
			s_log.info("+++++++++++++ Coherency SVG:" +
				(System.currentTimeMillis() - begin));
	}

	/**
	 * Returns true if the argument is a block based statistic
	 * (redo size or physical reads).
	 *
	 * @param value the statistic name.
	 * @return boolean
	 */
	public boolean isBlock(String value)
	{
		boolean isBlock = false;
		// A null name is neither a block stat nor a count stat, so both checks return false.
		if (value != null &&
			(value.equals("redo size") ||
			value.equals("physical reads")))
			isBlock = true;
		return isBlock;
	}

	/**
	 * Returns true if the argument is a count based statistic
	 * (user commits or logons cumulative).
	 *
	 * @param value the statistic name.
	 * @return boolean
	 */
	public boolean isCount(String value)
	{
		boolean isCount = false;
		if (value != null &&
			(value.equals("user commits") ||
			value.equals("logons cumulative")))
			isCount = true;
		return isCount;
	}

	/**
	 * Takes the difference between current time and the
	 * MetricResult compute time.
	 *
	 * @param rt The MetricResult.
	 * 
	 */
	public long getDeltaTime(MetricResult rt)
	{
		long deltaTime = System.currentTimeMillis() - rt.getComputeTime();
		return deltaTime;
	}

	public TreeMap getMaxCpus()
	{
		return m_maxCpus;
	}

	public int getMaxCpu()
	{
		// Recomputed while unknown, while no instance is counted as up, or while some instance is
		// down. The result is the largest max CPU stored in m_maxCpus; for stored values 8, 16 and
		// 12 it returns 16.
		if ((m_maxCpu == -1) || (m_activeInsts == 0) ||
			(m_activeInsts != m_totalInsts))
		{
			if (m_maxCpus != null)
			{
				Collection values = m_maxCpus.values();
				Iterator it = values.iterator();
				while (it.hasNext())
				{
					int icpu = -1;
					Integer cpu = (Integer) it.next();
					if (cpu != null)
						icpu = cpu.intValue();
					// It only ever raises m_maxCpu, so a larger value from an earlier fetch is
					// kept.
					if (icpu > m_maxCpu)
						m_maxCpu = icpu;
				}
			}
		}
		return m_maxCpu;
	}

	public EMConnection getRTConnection(ServletContext context,
		HttpServletRequest request, String targetName, String targetType)
	{
		// Returns null when the collector target or its connection cannot be obtained; the cause
		// is logged only at debug level.
		EMConnection connection = null;
		try
		{
			MetricCollectorTarget target = DBUtil.getCollectorTarget(request, targetName, targetType);
			connection =
			  (EMConnection) target.getConnection(null);
		}
		catch (Exception e)
		{
			if (s_log.isDebugEnabled())
				s_log.debug(e, e);
		}

		return connection;
	}

	public int getMaxCpu(Connection conn)
	{
		if ((m_maxCpu == -1) || (m_activeInsts == 0) ||
			(m_activeInsts != m_totalInsts))
		{
			PreparedStatement stmt = null;
			ResultSet rs = null;

			// Counts the up instances that report cpu_count and sums their CPU counts across the
			// cluster.
			String sql = "select count(*), sum(value) from gv$parameter "+
					"where name='cpu_count'"; 

			try
			{
				// With no connection, the cached value (possibly -1) is returned unchanged.
				if (conn == null) return m_maxCpu;
				stmt = conn.prepareStatement(sql);
				rs = stmt.executeQuery();

				if (rs != null && rs.next())
				{
					m_activeInsts = rs.getInt(1);
					m_maxCpu = rs.getInt(2);
				}
				// The sum is scaled to all instances with integer arithmetic: 2 up of 4 total with
				// a sum of 16 gives 16 * 4 / 2 = 32. When either count is 0, the raw sum is kept.
				if (m_activeInsts != 0 && m_totalInsts != 0)
				     m_maxCpu = m_maxCpu * m_totalInsts / m_activeInsts;
			}
			catch (SQLException e)
			{
				s_log.error(e.getMessage(), e);
			}
			finally
			{
				JDBCUtil.close(stmt, rs);
			}
		}
		return m_maxCpu;
	}

	public int getActiveInsts()
	{
		return m_activeInsts;
	}

	public int getTotalInsts(Connection conn)
	{
		// Queried only while the count is 0; a count set by a throughput or wait fetch is returned
		// as it is.
		if (m_totalInsts == 0)
		{
			PreparedStatement stmt = null;
			ResultSet rs = null;
			String sql = RacSubMetric.instNumQuery;

			try
			{
				// With no connection, it returns the current count without querying.
				if (conn == null) return m_totalInsts;
				stmt = conn.prepareStatement(sql);
				rs = stmt.executeQuery();

				if (rs != null && rs.next())
				{
					m_totalInsts = rs.getInt(1);
				}
			}
			catch (SQLException e)
			{
				s_log.error(e.getMessage(), e);
			}
			finally
			{
				JDBCUtil.close(stmt, rs);
			}
		}
		return m_totalInsts;
	}

	/**
	 * The datasource for the specified chart, using the names as legends.
	 * @param names the names of the series in the chart.
	 * @param times the times of each series, keyed by name.
	 * @param values the values of each series, keyed by name.
	 */
	private SimpleChartDataSource getChartDataSource(
		ArrayList names, Hashtable times, Hashtable values) throws Exception
	{
		// Each name serves as its own legend.
		Hashtable legends = new Hashtable();
		int count = names.size();
		for (int i = 0; i < count; i++)
		{
			String name = (String) names.get(i);
			legends.put(name, name);
		}
		return getChartDataSource(names, legends, times, values);
	}

	private SimpleChartDataSource getChartDataSource(
		ArrayList names, Hashtable legends, Hashtable times, Hashtable values) throws Exception
	{
		// Emits one row of [legend, Date, Float] per point, series by series in name order.
		Vector racChartData = new Vector();

		int count = names.size();
		for (int i = 0; i < count; i++)
		{
			String name = (String) names.get(i);

			ArrayList nameTimes = (ArrayList) times.get(name);
			ArrayList nameValues = (ArrayList) values.get(name);

			// A series is charted only when its time and value lists are non-empty and of equal
			// length.
			if ((nameTimes != null) && (nameValues != null) &&
				(nameTimes.size() == nameValues.size()) && (nameTimes.size() != 0))
			{
				int timeCount = nameTimes.size();
				for (int j = 0; j < timeCount; j++)
				{
					Object[] chartRow = new Object[3];
					chartRow[0] = (String)legends.get(name);
					chartRow[1] = new Date(((Long) nameTimes.get(j)).longValue());
					chartRow[2] = (Float) nameValues.get(j);
					racChartData.add(chartRow);
				}
			} 
			else
			{
				// Any other series gets a single row with value 0.0 at the current time, so its
				// legend still appears.
				Object[] chartRow = new Object[3];
				chartRow[0] = (String)legends.get(name);
				chartRow[1] = new Date();
				chartRow[2] = new Float(0.0);
				racChartData.add(chartRow);
			}
		}
		return new SimpleChartDataSource(racChartData);
	}

	private SimpleChartDataSource getInstsChartDataSource(
		ArrayList names, Hashtable times, Hashtable values) throws Exception
	{
		Hashtable legends = new Hashtable();
		int count = names.size();
		for (int i = 0; i < count; i++)
		{
			String name = (String) names.get(i);
			legends.put(name, name);
		}
		return getInstsChartDataSource(names, legends, times, values);
	}

	private SimpleChartDataSource getInstsChartDataSource(
		ArrayList names, Hashtable legends, Hashtable times, Hashtable values) throws Exception
	{
		// Like getChartDataSource, but it first drops unselected series, which changes the
		// caller's names, times and values.
		Vector racChartData = new Vector();

		// Filtering runs only when a selection exists and there are more names than selections.
		if (m_selInsts != null && m_selInsts.size() != 0)
		{
			if (names.size() > m_selInsts.size())
				filterUnselInsts(names, times, values);
		}

		int count = names.size();

		for (int i = 0; i < count; i++)
		{
			String name = (String) names.get(i);

			ArrayList nameTimes = (ArrayList) times.get(name);
			ArrayList nameValues = (ArrayList) values.get(name);

			if ((nameTimes != null) && (nameValues != null) &&
				(nameTimes.size() == nameValues.size()) && (nameTimes.size() != 0))
			{
				int timeCount = nameTimes.size();

				for (int j = 0; j < timeCount; j++)
				{
					Object[] chartRow = new Object[3];
					chartRow[0] = (String)legends.get(name);
					chartRow[1] = new Date(((Long) nameTimes.get(j)).longValue());
					chartRow[2] = (Float) nameValues.get(j);
					racChartData.add(chartRow);
				}
			} 
			else
			{
				Object[] chartRow = new Object[3];
				chartRow[0] = (String)legends.get(name);
				chartRow[1] = new Date();
				chartRow[2] = new Float(0.0);
				racChartData.add(chartRow);
			}
		}

		return new SimpleChartDataSource(racChartData);
	}

	private int getTheTimeIndex(ArrayList names, Hashtable yTimes)
	{
		// Returns the length of the longest time list among the named series, or -1 when none has
		// one.
		int theTime = -1;
		if (names != null)
		{
			int count = names.size();
			for (int i = 0; i < count; i++)
			{
				String name = (String) names.get(i);
				ArrayList times = (ArrayList) yTimes.get(name);
				int size = 0;
				if ((times != null) && (theTime < times.size()))
					theTime = times.size();
			}
		}
		return theTime;
	}

	public ArrayList getTheTimes(ArrayList names, Hashtable times)
	{
		// Returns the time list of the first series whose length equals the longest; the stacked
		// chart uses it as the reference x axis.
		int theTime = getTheTimeIndex(names, times);

		String theName = "";
		int count = names.size();
		for (int i = 0; i < count; i++)
		{
			String name = (String) names.get(i);
			ArrayList nameTimes = (ArrayList) times.get(name);
			if ((nameTimes != null) && (theTime == nameTimes.size()))
			{
				theName = name;
				break;
			}
		}
		ArrayList theTimes = (ArrayList) times.get(theName);

		return theTimes;
	}

	private SimpleChartDataSource getStackedChartDataSource(
		ArrayList names, Hashtable times, Hashtable values, boolean forInsts) throws Exception
	{
		// Emits rows of [name, Date, Float] after giving every series the reference times, so the
		// stacked areas share x points.
		Vector racChartData = new Vector();

		if (m_selInsts != null && m_selInsts.size() != 0)
		{
			if (names.size() > m_selInsts.size())
				filterUnselInsts(names, times, values);
		}

		ArrayList theTimes = getTheTimes(names, times);  //get the times for the one with max # of points
		int count = names.size();
		for (int i = 0; i < count; i++)
		{
			String name = (String) names.get(i);
			ArrayList nameTimes = (ArrayList) times.get(name);
			ArrayList nameValues = (ArrayList) values.get(name);


			// Fill in the points missing from this series
			if  (theTimes != null && nameTimes != null &&
				nameValues != null && nameTimes.size() < theTimes.size())
			{
				// Each reference time missing from a series is inserted at the same index, and the
				// size checks are re-read after each insertion. Example: reference [t1,t2,t3],
				// series [t1,t3] with values [5,7]. At j=1, t2 is missing, so 5 is inserted,
				// giving times [t1,t2,t3] and values [5,5,7].
				int timeCount = theTimes.size();
				for (int j = 0; j < timeCount; j++)
				{
					Long time = (Long) theTimes.get(j);
					if (!nameTimes.contains(time))
					{
						Object value = new Float(0);
						// An inserted point repeats the previous value; at index 0, or past the
						// current end of the series, it is 0.
						if ((j >= 1) && (j <= nameTimes.size()))
							value = nameValues.get(j - 1);
						nameTimes.add(j, time);
						nameValues.add(j, value);
					}
				}
			}
			// Unlike getChartDataSource, a series with no points produces no row at all.
			if ((nameTimes != null) && (nameValues != null) && (nameTimes.size() == nameValues.size()) && 
				(nameTimes.size() != 0))
			{
				for (int j = 0; j < nameTimes.size(); j++)
				{
					Object[] chartRow = new Object[3];
					chartRow[0] = name;
					chartRow[1] = new Date(((Long) nameTimes.get(j)).longValue());
					chartRow[2] = (Float) nameValues.get(j);
					racChartData.add(chartRow);
				}
			}
		}

		return new SimpleChartDataSource(racChartData);
	}

	public double getMaxValue(ArrayList names, Hashtable yValues)
	{
		// Starts at -1, so -1 means no value was found. A series that fails to read is logged at
		// debug level and skipped.
		double maxValue = -1;
		if (names != null)
		{
			int count = names.size();
			for (int i = 0; i < count; i++)
			{
				try
				{
					String name = (String) names.get(i);
					ArrayList values = (ArrayList) yValues.get(name);
					int size = 0;
					if (values != null)
					{
						size = values.size();
						for (int j = 0; j < size; j++)
						{
							Float value = null;
							value = (Float) values.get(j);
							if (value != null)
								maxValue = Math.max(maxValue, 
							                    value.floatValue());
                                                }
					}
				}
				catch (Exception e)
				{
					if (s_log.isDebugEnabled())
						s_log.debug(e, e);
				}
			}
		}

		return maxValue;
	}

	public int getMaxLeftMargin()
	{
		return m_lMargin;
	}

	public int getMaxRightMargin()
	{
		return m_rMargin;
	}

	public int getMaxCCCLeftMargin()
	{
		return m_lCCCMargin;
	}

	public int getMaxCCCRightMargin()
	{
		return m_rCCCMargin;
	}

	public ArrayList getTopInstsList()
	{
		return m_topInstsList;
	}

	public ArrayList getSelInsts()
	{
		return m_selInsts;
	}

	public void setSelInsts(ArrayList selInsts)
	{
		m_selInsts = selInsts;
	}

	public String getCurrentUpInsts()
	{
		return m_currUpInsts;
	}

	public Locale getLocale()
	{
		return m_locale;
	}

	public void setLocale(Locale l)
	{
		m_locale = l;
	}

	private void filterUnselInsts(ArrayList names, Hashtable times, Hashtable values)
	{
		// Rebuilds names in place, keeping order, and removes unselected names from both maps; all
		// three arguments belong to the caller and are changed.
		ArrayList filteredNames = new ArrayList(10);
		int count = names.size();
		for (int i = 0; i < count; ++i)
		{
			String name = (String) names.get(i);
			if (m_selInsts != null && !m_selInsts.contains(name))
			{
				// Remove the names not selected from the hashmaps,
				// keep only the selected ones
				times.remove(name);
				values.remove(name);
			}
			else
				filteredNames.add(name);
		}
		// The caller's list object is kept and its contents replaced, so anyone holding the same
		// list, such as m_instNames, sees the filtered names.
		names.clear();
		int filteredCount = filteredNames.size();
		for (int i = 0; i < filteredCount; ++i)
		{
			names.add((String) filteredNames.get(i));
		}
	}

	/**
	 * Returns statName itself when it belongs to the chart type, otherwise null: "3" takes TOTAL
	 * and PHYSICAL, "4" takes CRRATIO and CURRATIO, and "5" takes AVGCRTIME and AVGCURTIME.
	 * Callers use it both as a filter and as a test of which type a stat belongs to.
	 */
	public String mapCCCName(String chartType, String statName)
	{
		// for three types of chart, there is a specific name that is used in the chart
		if (chartType.equals("3"))
		{
			if (statName.equals("TOTAL") || statName.equals(
				"PHYSICAL"))
				return statName;
		}
		else if (chartType.equals("4"))
		{
			if (statName.equals("CRRATIO") || statName.equals(
				"CURRATIO"))
				return statName;
		}
		else if (chartType.equals("5"))
		{
			if (statName.equals("AVGCRTIME") || statName.equals(
				"AVGCURTIME"))
				return statName;
		}
		return null;
	}

	public ArrayList getTopInstsList(ArrayList names, Hashtable times, Hashtable values)
	{
		// One row of [name, current, average, max] per series that has a value list.
		ArrayList instsList = new ArrayList();
		int count = names.size();
		for (int i = 0; i < count; ++i)
		{
			String name = (String) names.get(i);

			try
			{
				ArrayList nameTimes = (ArrayList) times.get(name);
				ArrayList nameValues = (ArrayList) values.get(name);
				// A series with an empty value list makes getCurrent throw; the exception is
				// logged and that series is left out.
				if (nameValues != null)
				{
					Object[] row = new Object[4];
					row[0] = name;
					row[1] = getCurrent(nameValues);
					row[2] = getAverage(nameValues);
					row[3] = getMax(nameValues);
					instsList.add(row);
				}
			}
			catch (Exception e)
			{
				s_log.error(e.getMessage(), e);
			}
		}

		return instsList;
	}

	public RacInstsInfo getInstsInfo()
	{
		return m_instsInfo;
	}

	// user is on sitemap page
	public void setOnSitemap(boolean flag)
	{
		m_onSitemap = flag;
	}

	public boolean getOnSitemap()
	{
		return m_onSitemap;
	}

	// Specified the intance number of interests - 4 by default
	public void setInstNum(int instNum)
	{
		m_instNum = instNum;
	}

	public int getInstNum()
	{
		return m_instNum;
	}

	public boolean hasLoad()
	{
		// If m_hasLoad has not been set yet, we assume the
		// target has Load.
		if (m_hasLoad != null)
			return m_hasLoad.booleanValue();
		else
			return true;
	}

	private Float getCurrent(ArrayList values)
	{
		// The last value, which is the latest point because values are appended in sample order.
		Float value = (Float) values.get(values.size() - 1);
		return value;
	}

	private Float getMax(ArrayList values)
	{
		// Starts at 0.0, so the result is never below 0.0: [-2.0, -1.0] gives 0.0.
		float max = 0.0f;
		int count = values.size();
		for (int i = 0; i < count; ++i)
		{
			Float value = (Float) values.get(i);
			if (max < value.floatValue())
				max = value.floatValue();
		}
		return new Float(max);
	}

	private Float getMin(ArrayList values)
	{
		float min = 0.0f;
		int count = values.size();
		for (int i = 0; i < count; ++i)
		{
			Float value = (Float) values.get(i);
			if (min > value.floatValue())
				min = value.floatValue();
		}
		return new Float(min);
	}

	private Float getAverage(ArrayList values)
	{
		// An empty list gives 0.0 instead of dividing by zero.
		float avg = 0.0f;
		int count = values.size();
		for (int i = 0; i < count; ++i)
		{
			Float value = (Float) values.get(i);
			avg += value.floatValue();
		}
		if (values.size() != 0)
			avg = avg / values.size();
		return new Float(avg);
	}
}
