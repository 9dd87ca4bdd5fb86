/*
 * Builds the data behind three instance performance charts (active sessions, host CPU split and
 * SQL response time) from one DBInstance, once, in the constructor. Each chart gets a
 * SimpleChartDataSource for values and an EmChartImageMapDataSource for per-bar links and legend
 * items, and the constructor also fills link, label and axis-maximum strings. The getters then
 * return those fields, or recompute widths, colours and flags from the same instance. Negative
 * metric values mean no data and yield empty data sources. The response chart's shape and text
 * depend on the version check in getResponseVersionGTE10_2_0_1.
 */
package oracle.sysman.emo.smap;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.intg.URLGenerator;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;
import oracle.sysman.util.jdk.VersionUtil;

/**
 * Chart Helper Object for the instance performance charts.
 */

public class PerfChart
{

	//~ Instance varaiables --------------------------------------------------------------------------

	private static final int _VALUE = 0;
	private static final int _MSGID = 1;
	private static final int _COLOR = 2;
	private static final int _URL = 3;

	/**
	 * Source of every metric, locale and target identity; read by the constructor and again by
	 * several getters, so it must stay set.
	 */
	private DBInstance              m_instance = null;
	private ResourceBundle          m_rb;
	private SimpleChartDataSource   m_actSessDS = null;
	private EmChartImageMapDataSource   m_actSessImageMapDS = null;
	private SimpleChartDataSource   m_hostCPUDS = null;
	private EmChartImageMapDataSource   m_hostCPUImageMapDS = null;
	private SimpleChartDataSource   m_responseDS = null;
	private EmChartImageMapDataSource   m_responseImageMapDS = null;

	private String        m_runQueueLink = "";
	private String        m_pageOutRateLink = "";
	private String        m_activeSessLink = "";
	/**
	 * Stays "1" when the active-session chart has no data, giving the axis a non-zero maximum.
	 */
	private String        m_activeSessMaxValue = "1";
	private String        m_responseMaxValue = "1";
	private String        m_userIOLink = "";
	private String        m_cpuText = "";
	private String        m_ioText = "";
	private String        m_waitText = "";
	/**
	 * The four negative response codes below are mapped by the constructor to message keys for the
	 * no-data text.
	 */
	private final static int COLLECTION_EMPTY = -1;  //Agent-side error code
	private final static int WAITING_FOR_COLLECTION = -2;//Agent-side error code
	private final static int BASELINE_EMPTY = -3; //Agent-side error code
	private final static int BASELINE_UNAVAILABLE = -4;//Agent-side error code
	/**
	 * Stays empty when response data exists, or when a negative code matches none of the four
	 * cases.
	 */
	private String        m_noResponseDataMessage = "";

	//~ Constructors ---------------------------------------------------------------------------------

	static Class dbMsgClass;
	/**
	 * Create PerfChart Object.
	 */
	public PerfChart( DBInstance inst, PageInfo pageInfo )
	{
		m_instance = inst;
		// Resolves the message class once and caches it in the static field, so later instances
		// skip the lookup; a missing class surfaces as NoClassDefFoundError from classForName.
		m_rb = ResourceBundle.getBundle((dbMsgClass == null ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), inst.getLocale());

		// build active session data source
		// use an empty data source when userCPU, user I/O, and other waits
		// are all negative (no data), so the chart does not look strange.
		if( (m_instance.m_userCpuTime < 0) 
			&& (m_instance.m_userioWait < 0 ) 
			&& (m_instance.m_otherWait < 0 ) )
		{
			// All three inputs negative means nothing to draw, so zero-row sources replace the
			// data; the legend texts and the max value keep their defaults.
			m_actSessDS = new SimpleChartDataSource(new String[0][0] );
			m_actSessImageMapDS = new EmChartImageMapDataSource( new EmChartImageMapItem[0][0]);
		}
		else
		{
			double cpu = m_instance.m_userCpuTime;
			// Each value is clamped separately, so one missing series still draws the others: cpu
			// -1, io 2.5, wait 0.5 stack as 0, 2.5, 0.5.
			if( cpu <= 0 )
				cpu = 0;
			double io = m_instance.m_userioWait;
			if( io <= 0 )
				io = 0;
			double wait = m_instance.m_otherWait;
			if( wait <= 0 )
				wait = 0;

			Object activeSessionsData[][] = null;
			// One bar whose series order (cpu, io, wait) must match the legend and image-map
			// arrays built below, index for index.
			activeSessionsData = new Object [][] { { "sessions", Double.valueOf (cpu), Double.valueOf(io), Double.valueOf(wait) } };

			m_actSessDS = new SimpleChartDataSource(activeSessionsData);

			//get the Max CPU here and add to the display
			double activeSessSum = cpu + io + wait;
			// The axis top is the larger of the CPU count and the stacked total: maxCpu 4 with sum
			// 3.0 gives "4", sum 5.5 gives "5.5", and a tie gives "4.0" because the test is
			// strict.
			m_activeSessMaxValue = 
				(( (double)inst.m_maxCpu > activeSessSum )
					? (Integer.toString( inst.m_maxCpu) )
					: (Double.toString( activeSessSum )));

			m_cpuText = m_rb.getString("USING_CPU");
			m_ioText = m_rb.getString("IO_HDR");
			m_waitText = m_rb.getString("WAIT_HDR");

			// Legend entries show the value, such as "(2.50) ", before the tooltip text; CPU links
			// to activity details, while I/O and wait both link to the database page.
			EmChartImageMapItem[] activeSessImageMap = new EmChartImageMapItem[]
			{
				new EmChartImageMapItem( getStringForValue(cpu)+
						 m_rb.getString("CPU_TOOLTIP"), 
						 getActivityDetailsLink( pageInfo, inst) ),
				new EmChartImageMapItem( getStringForValue(io)+
						 m_rb.getString("IO_TOOLTIP"), 
						 getDBPerfLink( pageInfo, inst) ),
				new EmChartImageMapItem( getStringForValue(wait)+
						 m_rb.getString("WAIT_TOOLTIP"), 
						 getDBPerfLink( pageInfo, inst) ),
			};

			// Clickable regions for the one bar, one per series, in the same column order as the
			// data row.
			EmChartImageMapItem[][] activeSessMap = new EmChartImageMapItem [1][3];
			activeSessMap[0][0] = new EmChartImageMapItem( 
				m_cpuText,
				getActivityDetailsLink( pageInfo, inst) );
			activeSessMap[0][1] = new EmChartImageMapItem( 
				m_ioText,
				getDBPerfLink( pageInfo, inst) );
			activeSessMap[0][2] = new EmChartImageMapItem( 
				m_waitText,
				getDBPerfLink( pageInfo, inst) );

			m_actSessImageMapDS = new EmChartImageMapDataSource( activeSessMap );
			m_actSessImageMapDS.setLegendItems(activeSessImageMap);
		}


		m_activeSessLink = getActivityDetailsLink( pageInfo, inst);
		m_userIOLink = getUserIOLink( pageInfo, inst);
		// build host CPU usage data source
		if( (m_instance.m_actInstCPU < 0 ) && (m_instance.m_cpuUsagePct < 0) )
		{
			m_hostCPUDS = new SimpleChartDataSource(new String[0][0] );
			m_hostCPUImageMapDS = new EmChartImageMapDataSource( new EmChartImageMapItem[0][0]);
		}
		else
		{
			// This determines the amount of CPU consumed by the instance
			double instCPU = m_instance.m_actInstCPU;
			// Same clamping as above; instance CPU is the lower segment of the host bar.
			if( instCPU <= 0 )
				instCPU = 0;

			// Other load is total host usage minus this instance's share: 60 and 25 give 35; if
			// the instance exceeds the total, or total is negative, it clamps to 0.
			double other = m_instance.m_cpuUsagePct - instCPU;
			if( other <= 0 )
				other = 0;

			String instName = "";
			instName = m_instance.m_instanceName;
			// A null or blank name becomes a single space, so the bar label and legend text are
			// never empty.
			if( null == instName || instName.trim().length() == 0)
			{
				instName = " ";
			}

			Object[][] hostCPUData = new Object [][] { { instName, Double.valueOf (instCPU), Double.valueOf (other) } };

			m_hostCPUDS = new SimpleChartDataSource(hostCPUData);

			String otherLink = getHostPerfLink( pageInfo, inst);
			String instLink = getActivityDetailsLink( pageInfo, inst);

			EmChartImageMapItem[] hostCPUImageMap = new EmChartImageMapItem[]
			{
				new EmChartImageMapItem( instName, instLink ),
				new EmChartImageMapItem( m_rb.getString("OTHER"), otherLink ),
			};

			EmChartImageMapItem[][] hostImageMap = new EmChartImageMapItem[1][2];
			hostImageMap[0][0] = new EmChartImageMapItem( instName, instLink );
			hostImageMap[0][1] = new EmChartImageMapItem( m_rb.getString("OTHER"), otherLink );
			m_hostCPUImageMapDS = new EmChartImageMapDataSource( hostImageMap );
			m_hostCPUImageMapDS.setLegendItems(hostCPUImageMap);
		}

		//Set Run Queue and pageout rate links
		m_runQueueLink = getHostPerfLink( pageInfo, inst );
		// Run queue and page-out rate share the same host summary URL.
		m_pageOutRateLink = getHostPerfLink( pageInfo, inst);

		// build response time chart
		int response = (int)inst.m_response;
		// Computed once here; it decides both the no-data message and which response layout is
		// built.
		boolean responseVersionGTE10_2_0_1 = getResponseVersionGTE10_2_0_1();
		// The double is truncated before the test, so the negative agent codes compare exactly as
		// integers.
		if (response < 0)
		{
			// no data (dataset will not be rendered in chart component anyway).
			m_responseDS = new SimpleChartDataSource(new String[0][0] );
			m_responseImageMapDS = new EmChartImageMapDataSource( new EmChartImageMapItem[0][0]);
			//tell user why we couldnt get data for the response
			if (responseVersionGTE10_2_0_1)
			{
				// Only the four known codes set a message; any other negative value leaves it
				// empty.
				switch ( response )
				{
					case COLLECTION_EMPTY:
							m_noResponseDataMessage = m_rb.getString("COLLECTION_EMPTY");
						break;
					case WAITING_FOR_COLLECTION:
							m_noResponseDataMessage = m_rb.getString("WAITING_FOR_COLLECTION");
						break;
					case BASELINE_EMPTY:
							m_noResponseDataMessage = m_rb.getString("BASELINE_EMPTY");
						break;
					case BASELINE_UNAVAILABLE:
							m_noResponseDataMessage = m_rb.getString("BASELINE_UNAVAILABLE");
						break;
				}
			}
			else
			{
				// Versions failing the check get one generic message whatever the code.
				m_noResponseDataMessage = m_rb.getString("NO_DATA_AVAILABLE"); //older versions give the same no data message for all situations
			}
		} else
		{	
			Object responseData[][] = (Object[][])null;
			EmChartImageMapItem[] responseImageMap=null;
			EmChartImageMapItem[][] responseMap =(EmChartImageMapItem[][])null;
			String link = null;
			// The link stays null when response tracking is not configured, so every response item
			// is built without a target.
			if(inst.getResponseConfigured())
			{
				link = getBaselineLink( pageInfo, inst );
			}

			if (responseVersionGTE10_2_0_1)
			{
				// The axis top is the larger of baseline and latest, rounded up: baseline 1.2 and
				// latest 0.8 give "2".
				m_responseMaxValue = Integer.toString((int)Math.ceil( Math.max(inst.m_responseBaseline, inst.m_response) ) );
				// Row layout: column 0 label, 1 latest value, 2 baseline; the label is filled
				// after the branch.
				responseData = new Object[1][3];
				responseData[0][2] = Double.valueOf(inst.m_responseBaseline);
				responseData[0][1] = Double.valueOf(inst.m_response);

				responseImageMap = new EmChartImageMapItem[2];
				responseImageMap[1] = new EmChartImageMapItem(m_rb.getString("BASELINE"),link);
				responseMap = new EmChartImageMapItem[1][2];
				DecimalFormatSymbols dfs = new DecimalFormatSymbols(inst.getLocale());
				DecimalFormat fmt = new DecimalFormat("#0.000", dfs);
				// Legend text carries the value with three decimals and the locale's separator,
				// such as 0.8 shown as "0.800".
				responseMap[0][0] = new EmChartImageMapItem(new StringBuffer().append(m_rb.getString("LATEST_COLLECTION")).append(" (").append(fmt.format(responseData[0][1])).append(")").toString(),link);
				responseMap[0][1] = new EmChartImageMapItem(new StringBuffer().append(m_rb.getString("BASELINE")).append(" (").append(fmt.format(responseData[0][2])).append(")").toString(),link);
			}
			else
			{
				// The percentage axis reaches at least 100: response 40 gives "100", 130 gives
				// "130".
				m_responseMaxValue = Integer.toString(Math.max(100,response));
				responseData = new Object[1][2];
				// Older data is drawn as a truncated integer percentage.
				responseData[0][1] = Integer.valueOf((int)inst.m_response);

				responseImageMap = new EmChartImageMapItem[1];
				responseMap = new EmChartImageMapItem[1][1];
				DecimalFormatSymbols dfs = new DecimalFormatSymbols(inst.getLocale());
				DecimalFormat fmt = new DecimalFormat("#0.00", dfs);			
				// Two decimals plus a "%" suffix, though the value is already an integer, so 40
				// shows as "40.00%".
				responseMap[0][0] = new EmChartImageMapItem(new StringBuffer().append(m_rb.getString("SQL_RESPONSE")).append(" (").append(fmt.format(responseData[0][1])).append("%)").toString(),link);
			}

			// Set after the branch because both row shapes share column 0 for the label.
			responseData[0][0] = "response";
			// Legend slot 0 is shared; slot 1, the baseline, exists only in the two-column layout
			// filled above.
			responseImageMap[0] = new EmChartImageMapItem(responseVersionGTE10_2_0_1 ? m_rb.getString("LATEST_COLLECTION") :  m_rb.getString("RESPONSE_PERCENT"),link);

			m_responseDS = new SimpleChartDataSource(responseData );
			m_responseImageMapDS = new EmChartImageMapDataSource(responseMap);
			m_responseImageMapDS.setLegendItems(responseImageMap);

		}

	}


	/**
	 * Baseline SQL page for this target, rooted at the request's context path.
	 */
	private String getBaselineLink( PageInfo pageInfo, DBInstance inst )
	{
		String link = null;

		HttpServletRequest request = pageInfo.getServletRequest();
		link = LinkingUtil.getBaselineSQLURL(
							request.getContextPath(), 
							inst.getTargetName(), 
							inst.getTargetType());

		return link;
	}


	private String getDBPerfLink( PageInfo pageInfo, DBInstance inst )
	{
		String link = null;

		HttpServletRequest request = pageInfo.getServletRequest();
		// Passes the constant 2 to LinkingUtil along with the target's name and type.
		link = LinkingUtil.getHomepageURL(2, 
							request.getContextPath(), 
							inst.getTargetName(), 
							inst.getTargetType());

		return link;
	}


	private String getHostPerfLink( PageInfo pageInfo, DBInstance inst )
	{
		// build the host summary URL manually
		String link = null;

		HttpServletRequest request = pageInfo.getServletRequest();
		// Assembled by hand with '$' separators; the host label from the instance is inserted as
		// it stands.
		link = request.getContextPath()+"/console/monitoring/hostSummary$pageType=current$selTab=1$target="+inst.getHostDetailsLinkLabel() +"$type=host";
									

		return link;
	}

	private String getUserIOLink( PageInfo pageInfo, DBInstance s )
	{
		String link = null;
		HttpServletRequest request = pageInfo.getServletRequest();

		// Wait-details page filtered to the "User I/O" wait class.
		link = LinkingUtil.getWaitDetailsURL(
						request.getContextPath(),
						s.getTargetName(),
						s.getTargetType(),
						"User I/O"); 

		return link;
	}

	private String getActivityDetailsLink( PageInfo pageInfo, DBInstance s )
	{
		String link = null;

		HttpServletRequest req = pageInfo.getServletRequest();

		// Same wait-details page, opened on its "Overview" view; also used for the CPU bar and the
		// instance segment.
		link = LinkingUtil.getWaitDetailsURL( 
							req.getContextPath(),
							s.getTargetName(), 
							s.getTargetType(), 
							"Overview" ); 
		
		return link;
	}

	/**
	 * Builds a metric-details URL through the IntegrationManager page generator, passing target,
	 * type, metric, column and a fixed by-day period.
	 */
	private String getMetricLink
	( 
		PageInfo pageInfo, 
		String tname, 
		String ttype,
		String mname,
		String mcol
	)
	{

		ServletContext context = pageInfo.getServletContext();
		HttpServletRequest request = pageInfo.getServletRequest();

		IntegrationManager im =  IntegrationManager.getInstance(context);

		HashMap map = new HashMap();
		map.put("target",tname);
		map.put("type", ttype);
		map.put("timePeriod", "byDay");
		map.put("metric", mname);
		map.put("metricColumn", mcol);

		URLGenerator urlg = im.getPageURLGenerator("METRIC_DETAILS");
		return urlg.getURL(context,request,map);

	}


	/**
	 * Get the active session data source.
	 */
	public SimpleChartDataSource getActSessDataSource()
	{
		return m_actSessDS;
	}

	public EmChartImageMapDataSource getActSessImageMap()
	{
		return m_actSessImageMapDS;
	}

	public SimpleChartDataSource getHostCPUDataSource()
	{
		return m_hostCPUDS;
	}

	public EmChartImageMapDataSource getHostCPUImageMap()
	{
		return m_hostCPUImageMapDS;
	}

	public SimpleChartDataSource getResponseDataSource()
	{
		return m_responseDS;
	}

	public EmChartImageMapDataSource getResponseImageMap()
	{
		return m_responseImageMapDS;
	}

	/**
	 * Return <code>NumberFormat</code> that should be used when formating
	 * axis values for active session chart.
	 * 
	 * @return number format for axis values on active session chart
	 */
	public NumberFormat getAxisNumberFormat()
	{
		// A fresh locale-aware formatter on each call, so callers may change it without affecting
		// others; the pattern gives one decimal.
		DecimalFormat df = (DecimalFormat)
			DecimalFormat.getNumberInstance(m_instance.getLocale());
		df.applyPattern("#0.0");
		return df;
	}

	public String getMaximumCpu()
	{
		// Raw CPU count, independent of whether the active-session chart has data.
		return Integer.toString ( m_instance.m_maxCpu );
	}

	public String getInstName()
	{
		// Repeats the constructor's blank-name rule so labels match the host chart.
		String instName = m_instance.m_instanceName;
		if( null == instName || instName.trim().length() == 0)
		{
			instName = " ";
		}
		return instName;
	}

	public String getActiveSessMaxValue()
	{
		return m_activeSessMaxValue;
	}

	public String getResponseMaxValue()
	{
		return m_responseMaxValue;
	}

	public String getResponseChartWidth()
	{
		// No data gets a wider chart (200) for the message; the two data layouts use 110 or 90.
		if (m_instance.m_response < 0)
			return "200";
		else if (getResponseVersionGTE10_2_0_1())
			return "110";
		else
			return "90";

	}

	public String getHostChartWidth()
	{
		// Mirrors the constructor's empty-host-chart condition so width and data agree.
		if (m_instance.m_actInstCPU < 0 && m_instance.m_cpuUsagePct < 0)
		{
			return "200";
		} else
		{
			return "90";
		}

	}

	public String getWaitsChartWidth()
	{
		// Same three-way negative test as the active-session data source.
		if (m_instance.m_userCpuTime < 0 && m_instance.m_userioWait < 0 && m_instance.m_otherWait < 0)
		{
			return "200";
		} else
		{
			return "78";
		}

	}

	public String getResponseChartYAxisSuffix()
	{
		// Newer data is absolute, so only older percentage data gets "%".
		if (getResponseVersionGTE10_2_0_1())
			return "";
		else
			return "%";
	}

	public String getActiveSessLink()
	{
		return m_activeSessLink;
	}

	public String getRunQueueLink()
	{
		return m_runQueueLink;
	}

	public String getPageOutRateLink()
	{
		return m_pageOutRateLink;
	}

	public String getUserIOLink()
	{
		return m_userIOLink;
	}

	public String getCpuColor()
	{
		return PerfColorUtil.getRGBValue( PerfColorUtil.CPU_COLOR);
	}

	public String getWaitColor()
	{
		return PerfColorUtil.getRGBValue( 
				PerfColorUtil.getWaitColor());
	}

	public String getUserIOColor()
	{
		return PerfColorUtil.getRGBValue(PerfColorUtil.USERIO_COLOR); 
	}

	public String getSecondaryCpuColor()
	{
		return PerfColorUtil.getRGBValue(PerfColorUtil.SECONDARY_CPU_COLOR);
	}

	public String getCpuText()
	{
		return m_cpuText;
	}

	public String getIoText()
	{
		return m_ioText;
	}

	public String getWaitText()
	{
		return m_waitText;
	}

	/**
	 * Formats a value for legend text with two decimals in the instance locale, wrapped with a
	 * trailing space: 1.5 gives "(1.50) ".
	 */
	private String getStringForValue( double value )
	{
		DecimalFormat df = (DecimalFormat)
			DecimalFormat.getNumberInstance(m_instance.getLocale());

		df.applyPattern("#0.00");
		return new StringBuffer()
			.append("(").append(df.format(value)).append(") ")
			.toString();
	}

	public String getNoResponseDataMessage()
	{
		return m_noResponseDataMessage;
	}

	public boolean getResponseVersionGTE10_2_0_1()
	{
		// True when the instance's response version compares at or above "3"; this one test
		// selects the row shape, text, width, suffix and baseline-link rules.
		return VersionUtil.compareVersion(m_instance.m_responseVersion, "3") >= 0;
	}

	public boolean getShowResponseRelativePctOnly()
	{
		// Inverse of the version check.
		return !getResponseVersionGTE10_2_0_1(); //if GTE 10.2.0.1 then shows SQL resp time absolute values
	}

	public boolean getShowResetBaseline()
	{
		// Always true for data below the version; otherwise true only for the empty (-3) or
		// unavailable (-4) baseline codes.
		return !getResponseVersionGTE10_2_0_1() || (int)m_instance.m_response == BASELINE_EMPTY || (int)m_instance.m_response == BASELINE_UNAVAILABLE; //older versions always show the Reset baseline link, newer ones only when the baseline is empty or unavailable
	}
	
	public boolean getResponseDataAvailable()
	{
		// Truncates like the constructor, so this flag agrees with whether response data was
		// built.
		int response = (int)m_instance.m_response;
		return response >= 0;
	}

	/**
	 * Turns a checked ClassNotFoundException into NoClassDefFoundError, keeping its message, so
	 * the static lookup in the constructor needs no try block.
	 */
	static Class classForName(String className) {
	    try {
	     return Class.forName(className);
	    } 
	    catch (ClassNotFoundException e) {
	     throw new NoClassDefFoundError(e.getMessage());
	    }  
	}

}

// ------------------------------ End Of File ----------------------------------------------------
