/*
 * Collector target for a database monitored through the agent's SGA metrics rather than a database
 * connection. It has no connection and reads single values by querying the agent for named metrics
 * on the oracle_database target. It lazily creates and caches an agent client and caches host name
 * and CPU count. Through the shared SgaStatus cache, it remembers whether SGA collection is
 * enabled per target and returns no metric history while disabled. Static helpers find the SGA
 * collector for a request and decide from the request or session whether the SGA data source is
 * selected.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.db.util.EMDLocator;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorSession;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;

import org.apache.log4j.Category;

public class SgaMetricCollectorTarget extends DbMetricCollectorTarget
{
	/**
	 * Per-target cache of the enabled flag; every public method synchronizes on the instance.
	 */
	public static class SgaStatus
	{
		public SgaStatus()
		{ m_enableMap = new HashMap(); }

		/**
		 * Maps the SGA type onto the database type so both share one key: db1 with
		 * oracle_database_sga gives db1_oracle_database.
		 */
		private String getId(String targetName, String targetType)
		{
			if ("oracle_database_sga".equals(targetType))
				targetType = "oracle_database";
			
			return new StringBuffer().append(targetName).append("_").append(targetType).toString();
		}
		
		private Boolean get(String targetName, String targetType)
		{ return (Boolean)m_enableMap.get(getId(targetName, targetType)); }

		private Boolean set(String targetName, String targetType, boolean b)
		{
			Boolean enabled = new Boolean(b);
			m_enableMap.put(getId(targetName, targetType), 
				enabled);
			return enabled;
		}

		/**
		 * A null request skips the collector lookup, which makes a target with no cached flag
		 * report enabled.
		 */
		public synchronized boolean isEnable(HttpServletRequest request,
			String targetName, String targetType)
		{
			SgaMetricCollectorTarget sgaTarget = null;
			if (request != null)
				sgaTarget = SgaMetricCollectorTarget.getSgaCollector(
					request, targetName, targetType);

			return isEnableForTarget(sgaTarget, targetName,
				targetType);
		}

		public synchronized boolean isEnableForTarget(SgaMetricCollectorTarget sgaTarget, 
			String targetName, String targetType)
		{
			Boolean enabled = get(targetName, targetType);
			
			// With no cached value, the agent's sga_status metric decides and the answer is
			// cached. Only the exact text enable counts as enabled, so a failed query (null)
			// caches false.
			if (enabled == null)
			{
				if (sgaTarget == null)
				{
					// no collector to ask: treat as enabled
					return true;
				}
				
				String status = sgaTarget.getMetricLine(GETSGASTATUS_MET_NAME);
				enabled = set(targetName, targetType, 
					status != null && status.equals("enable"));
			}
			
			return enabled.booleanValue();
		}

		/**
		 * Skips the agent when the cached flag already equals the request. Otherwise it issues
		 * sga_resume or sga_stop through the collector and caches the new flag whatever the agent
		 * returned.
		 */
		public synchronized void setEnable(HttpServletRequest request, String targetName, 
			String targetType, boolean enable)
		{
			Boolean enabled = get(targetName, targetType);
			if (enabled != null && enabled.booleanValue() == enable)
				return;

			SgaMetricCollectorTarget sga = 
				SgaMetricCollectorTarget.getSgaCollector(request,
				targetName, targetType);

			sga.getMetricLine(enable ?
				SGARESUME_MET_NAME :
				SGASTOP_MET_NAME);
			set(targetName, targetType, enable);
		}

		private HashMap m_enableMap = null;
	}


	/**
	 * Lazily creates the single shared SgaStatus; synchronizing on the class ensures only one is
	 * made.
	 */
	public static synchronized SgaStatus getStatus()
	{
		if (m_status == null)
			m_status = new SgaStatus();

		return m_status;
	}


	
	public String[][] getMetricDetails() 
	{ return s_metricDetails; }


	
	// SGA targets are shallow and have no connection.
	public synchronized Object getConnection(MetricCollectorThread thread) throws Exception
	{
		return null;
	}

	/**
	 * Whatever type is passed, the lookup uses oracle_database_sga; any failure is logged and
	 * yields null.
	 */
	public static SgaMetricCollectorTarget getSgaCollector(HttpServletRequest request, String targetName, String targetType)
	{
		try {
			// always look up the SGA target type
			targetType="oracle_database_sga";
			return (SgaMetricCollectorTarget) DBUtil.getCollectorTarget(request, targetName, targetType);
		}
		catch (Exception e) {
			s_log.error("failed to getCollectorTarget", e);
			return null;
		}
	}

	/**
	 * True only when the data source text is exactly SGA.
	 */
	public static boolean isSGAMode(HttpServletRequest request) {
		String dsrc = getDatasource(request);
		return (dsrc != null) && "SGA".equals(dsrc);
	}
				
	/**
	 * A datasource request parameter wins. Otherwise it reads the session attribute named viewMode
	 * followed by the target and target_type parameters, creating a session if none exists.
	 */
	public static String getDatasource(HttpServletRequest request){
		String dsrc = request.getParameter("datasource");
		if (dsrc != null)
			return dsrc;
		
		HttpSession sess = request.getSession(true);
		return (String)sess.getAttribute("viewMode" + request.getParameter("target") + request.getParameter("target_type"));
	}

	/**
	 * One row per metric, returned by getMetricDetails; every row names SGA_THREAD, and only
	 * DB_WAIT has false in its sixth field.
	 */
	private static final String[][] s_metricDetails = {
		{ "DB_WAIT_CLASS", "DbWaitClass", "SGA_THREAD", "true", "180", "true", "60" },
		{ "DB_THROUGHPUT", "DbThroughput", "SGA_THREAD", "true", "180", "true", "60" },
		{ "DB_HOST", "DbHost", "SGA_THREAD", "true", "180", "true", "60" },
		{ "DB_WAIT", "DbWait", "SGA_THREAD", "true", "180", "false", "60" },
		{ "WAIT_EVENTS_BY_CLASS", "DbWaitEventsByClass", "SGA_THREAD", "true", "180", "true", "60" },
		{ "WAIT_ROLLUP", "DbWaitRollup", "SGA_THREAD", "true", "180", "true", "60"},
	};

	/**
	 * Creates the client on the first successful call. The EMD_URL property is used if set;
	 * otherwise the agent is located through the connection service, and both routes need a
	 * servlet context. On failure the field stays null and creation is retried on the next call.
	 */
	EMDClient getEMDClient()
	{
		if(s_log.isDebugEnabled())
			s_log.debug(new StringBuffer().append("SGADEBUG: get EMD Client for SGA: ").append(m_emdClient).toString());
		
		if(m_emdClient == null)
		{
			try
			{
				MetricCollectorTargetFactory factory = getTargetFactory();
				String emdUrl = null;
				ServletContext context = factory.getServletContext();
				if(context != null)
				{
					ConfigManager mgr = ConfigManager.getInstance(context);
					emdUrl = mgr.getProperty("EMD_URL");
					if(emdUrl == null)
					{
						ConnectionService connSvc = factory.getConnectionService();
						if(connSvc != null){
							emdUrl = EMDLocator.locateEMD(connSvc, getTargetName(), "oracle_database");
						}
					}
				}

				if(emdUrl == null)
					s_log.error("Failed to retrieve Agent URL for SGA Metric Collector Target");
				else
				{
					if(s_log.isDebugEnabled())
						s_log.debug(new StringBuffer().append("SGADEBUG: Agent URL: ").append(emdUrl).toString());	
					m_emdClient = EMDClient.createRemoteEMDClient(emdUrl);
				}
			}
			catch(Exception e) {
				s_log.error(e,e);
			}
		}
		if(s_log.isDebugEnabled())
			s_log.debug(new StringBuffer().append("SGADEBUG: Agent created: ").append(m_emdClient).toString());

		return m_emdClient;
	}
	
	/**
	 * Returns the first column of the first row for the named metric on the oracle_database
	 * target. It returns null when there is no client, no rows, or one of the four caught
	 * exceptions; other exceptions propagate.
	 */
	String getMetricLine(String metric)
	{
		// NOTE: Can't copy MetricCollectorTarget as-is,
		// since the Connection is null.
		String result = null;

		if(s_log.isDebugEnabled())
			s_log.debug(new StringBuffer().append("SGADEBUG: getMetricLine ").append(metric).toString());

		// Serializes agent queries on this target, including the lazy client creation inside them.
		synchronized(m_emdClientGate)
		{
			try
			{
				if(s_log.isDebugEnabled())
					s_log.debug(new StringBuffer().append("SGADEBUG: getMetricLine ").append(metric).append(".. enter").toString());
				MetricQuery metQuery = new MetricQuery("oracle_database", getTargetName(), metric);
				if(s_log.isDebugEnabled())
					s_log.debug(new StringBuffer().append("SGADEBUG: getMetricLine ").append(metric).append(".. getMetric..call").toString());
				EMDClient client = getEMDClient();
				if(client == null)
				{
					s_log.error("No Agent client available");
				}
				else
				{
					MetricResult metResult = client.getMetric(metQuery, false);
					if(s_log.isDebugEnabled())
						s_log.debug(new StringBuffer().append("SGADEBUG: getMetricLine ").append(metric).append(".. getMetric..return").toString());
					Vector rows = metResult.getValueRows();
					if(rows.size()>0)
					{
						ValueRow row = (ValueRow)rows.elementAt(0);
						result = row.getValue(0);
					}
				}
			}
			catch(NoSuchTargetException e)
			{
				s_log.error("NoSuchTargetException thrown");
				s_log.error(e, e);
				result = null;
			}
			catch(NoSuchMetricException e)
			{
				s_log.error("NoSuchMetricException thrown");
				s_log.error(e, e);
				result = null;
			}
			catch(MetricGetException e)
			{
				s_log.error("MetricGetException thrown");
				s_log.error(e, e);
				result = null;
			}
			catch(CommException e)
			{
				s_log.error("CommException thrown");
				s_log.error(e, e);
				result = null;
			}
		}
		if(s_log.isDebugEnabled())
			s_log.debug(new StringBuffer().append("SGADEBUG: getMetricLine ").append(metric).append(".. leave").toString());
		return (result);
	}

	/**
	 * Only a non-null host name is cached, so a failed query is retried on the next call.
	 */
	String getHostName()
	{
		if (m_hostname != null)
			return m_hostname;

		m_hostname = getMetricLine(SGA_MET_NAME);
		if (m_hostname == null)
			s_log.error("Could not get hostname successfully");

		return m_hostname;
	}
	
	/**
	 * Returns the CPU count as the agent's text. Like the host name, it is cached only once
	 * non-null.
	 */
	public String getCpuCount()
	{
		if (m_cpucount != null)
			return m_cpucount;

		m_cpucount = getMetricLine(CPU_MET_NAME);
		if (m_cpucount == null)
		{
			s_log.error("Could not get cpu count successfully");
		}
		
		return m_cpucount;
	}

	/**
	 * Returns null without a history query when SGA collection is disabled for this target. On
	 * first use, the status check may itself query the agent.
	 */
	public Vector getMetricHistory(MetricCollectorSession session, String metricId, Object context, int collInterval) throws Exception{
		SgaStatus sgaStatus = getStatus();
		if (!sgaStatus.isEnableForTarget(this, getTargetName(), getTargetType()))
			return null;
		
		return super.getMetricHistory(session, metricId, context, collInterval);
	}
	
	/**
	 * Lock object used only by getMetricLine.
	 */
	private Object m_emdClientGate = new Object();	
	private String m_hostname = null;
	private String m_cpucount = null;
	private static SgaStatus m_status = null;

	private static final String SGA_MET_NAME = "sga_hostname";
	private static final String CPU_MET_NAME = "sga_physicalcpu";
	
	private static final String SGASTART_MET_NAME = "sga_start";
	private static final String SGARESUME_MET_NAME = "sga_resume";
	private static final String SGASTOP_MET_NAME = "sga_stop";
	private static final String GETSGASTATUS_MET_NAME = "sga_status";
	
	private static Category s_log = Category.getInstance("em.db.perf.sgatarget");
	
}
