/*
 * Produces the wait-time rows of a cluster database metric, one row per wait name. All three entry
 * points share one RacGVWaitData collector, which is kept in the collector thread's state under
 * "WAIT_STORAGE" and created on first use. prePopulate seeds history up to the target time, and
 * createEmptyMetric builds zero-valued placeholder rows. getData either hands the whole result to
 * the collector, when connection feature 0 is enabled, or turns the collector's delta lists into
 * rows. The fields m_first and m_isIgnorable carry state between getData calls: they force a
 * one-second resample and zero out the first values.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.rt.DbFilterConstants;
import oracle.sysman.emo.perf.metric.rt.DbSortEntry;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class RacWait extends MetricCached implements DbFilterConstants
{
	public RacWait()
	{
	}
	
	/**
	 * Returns false when there is no connection or any step throws, and true once the history has
	 * been built.
	 */
	protected boolean prePopulate()
	{
		try
        {
            EMConnection m_ec = (EMConnection)getCollectorThread().getConnection();
			if(m_ec == null)
				return false;
			Vector v = new Vector();
			// The collector is cached in thread state so that later calls reuse its accumulated
			// sampling state instead of starting over.
			RacGVWaitData sc = (RacGVWaitData)getCollectorThread().getThreadState("WAIT_STORAGE");
			if(sc == null)
			{
				// create a waits collector object here
    			sc = new RacGVWaitData(getCollectorThread());
				getCollectorThread().setThreadState("WAIT_STORAGE", sc);
			}
			// Only this path fills v, so when feature 0 is off the history is built from an empty
			// vector.
			if(m_ec.isFeatureEnabled(0))
			{
				sc.prePopulateV2Wait(getCollectorThread(), v);
				setMetricHistory(v);
			}

			// calculate the history up to the target time.
			MetricCollectorTarget mct = (MetricCollectorTarget)getCollectorThread().getTarget();
			long crt = mct.getTargetTime();
			prePopulateMetricHistory(crt, v);		
		}
		catch(Exception e)
		{
			if(s_log.isDebugEnabled())
				s_log.debug(e, e);

			return false;
		}

		return true;
	}

	protected MetricResult createEmptyMetric(long crt)
	{
		MetricResult ret = new MetricResult();
		ret.setTypeHdr(s_header);
		ret.setComputeTime(crt);

		RacGVWaitData sc = (RacGVWaitData)getCollectorThread().getThreadState("WAIT_STORAGE");
		if(sc == null)
		{
			try
			{
				// create a waits collector object here
    			sc = new RacGVWaitData(getCollectorThread());
				getCollectorThread().setThreadState("WAIT_STORAGE", sc);
			}
			catch(Exception e)
			{
				if(s_log.isDebugEnabled())
					s_log.debug(e, e);
			}
		}
		try
		{
			String[] cls = sc.getWaitClasses();
			// Index -1 adds a "CPU Used" row ahead of the wait classes, so three classes give four
			// rows, all with a wait time of 0.
			for(int i = -1; i < cls.length; i++)
			{
				String value = "";
				if(i == -1)
				{
					value = "CPU Used";
				}
				else
				{
					value = (String)cls[i];
				}
				float td = 0;
				// The row width comes from the shared header, which has two columns.
				ValueRow vr = ret.addValueRow(ret.getTypeHdr().getColTypes().size());
				vr.setValue(WAITNAME, value);
				vr.setValue(WAITTIME, td);
				
			}
		}
		catch(Exception e)
		{
			if(s_log.isDebugEnabled())
				s_log.debug(e, e);
		}

		RacInstsInfo ringsColl = sc.getRacInstsInfo((byte)0, ret.getComputeTime());
        ret.setDataObject(ringsColl);
			
		return ret;
	}

	protected MetricResult getData(Date crt, Object context) throws Exception
	{
		EMConnection m_ec = null;
		MetricResult ret = new MetricResult();
		ret.setTypeHdr(s_header);

		PreparedStatement pstmt = null;
		ResultSet rset = null;

		try
		{
			m_ec = (EMConnection)getCollectorThread().getConnection();
			if(m_ec == null)
				return ret;
     
			RacGVWaitData sc = (RacGVWaitData)getCollectorThread().getThreadState("WAIT_STORAGE");
			if(sc == null)
			{
				// create a waits collector object here
    			sc = new RacGVWaitData(getCollectorThread());
				getCollectorThread().setThreadState("WAIT_STORAGE", sc);
			}
			if(m_ec.isFeatureEnabled(0))
			{
				sc.getV2Wait(getCollectorThread(), crt, ret);
				setMetricResult(ret);
				m_first = false;
			}
			else
			{
				Date lastMds = (Date)getCollectorThread().getThreadState("WAIT_DATE");
				// The collector is sampled only when crt differs from the last sampled date, so
				// repeated calls for one timestamp reuse the same deltas.
				if(lastMds == null || !lastMds.equals(crt))
				{
					getCollectorThread().setThreadState("WAIT_DATE", crt);
			  
					cur_sample_time = crt.getTime();
					// m_first is true on the first call and after a negative delta, and it is
					// passed on to the collector.
					sc.getSample(getCollectorThread(), m_first, cur_sample_time);
				}
				List rv = sc.getDeltaList();
			
				for(int i = 0; i < rv.size(); i++)
				{
					String value = ((DbSortEntry)rv.get(i)).m_name;
					long tmp[] = ((DbSortEntry)rv.get(i)).getDeltaValues();
					ValueRow vr = addValueRow(ret);
					vr.setValue(WAITNAME, value);
					long dp = 0;
					// m_isIgnorable starts true, so the values of the first call are written as 0;
					// it is cleared only when a result is returned at the end.
					if(!m_isIgnorable)
						dp = tmp[0];
					// A negative delta is clamped to 0 and sets m_first, which triggers a retry
					// below.
					if(dp < 0)
					{
						dp = 0;
						m_first = true;
					}
					vr.setValue(WAITTIME, dp);
				}
				rv = sc.getInstDeltaList();

				for(int i = 0; i < rv.size(); i++)
				{
					String secName = ((DbSortEntry)rv.get(i)).m_name;
					String primName = ((DbSortEntry)rv.get(i)).m_secondary_name;
					long tmp[] = ((DbSortEntry)rv.get(i)).getDeltaValues();
					ValueRow vr = addValueRow(ret);
					// Rows from the instance delta list are named by joining the entry's name and
					// secondary name with a colon.
					vr.setValue(WAITNAME, secName + ":" + primName);
					long dp = 0;
					if(!m_isIgnorable)
						dp = tmp[0];
					if(dp < 0)
					{
						dp = 0;
						m_first = true;
					}
					vr.setValue(WAITTIME, dp);
				}
			
				RacInstsInfo ringsColl = sc.getRacInstsInfo(ret.getComputeTime());
				ret.setDataObject(ringsColl);	
				setMetricResult(ret);
			}
		}
		catch(Exception e)
		{
			RacTargetUtil.logStackTrace(s_log, "RacWait", e);

			throw e;
		}

		// a negative delta marks the sample as unusable: wait and resample one second later
		if(m_first)
		{
			// m_first is cleared before waiting, so the retry loops again only if the new sample
			// also yields a negative delta.
			m_first = false;
			synchronized(this) 
			{
				try
				{
					this.wait(1000);
				}
				catch(Exception e)
				{
					RacTargetUtil.logStackTrace(s_log, "RacWait:m_first", e);
				}
			}
			// Adding 1000 ms makes the date differ from "WAIT_DATE", which forces a fresh sample.
			// On the first non-feature call, m_first starts true, so the sample waits and retries
			// once; the retry still writes zeros, and only then is m_isIgnorable cleared.
			return getData(new Date(crt.getTime() + 1000), context);
		}
		else
		{
			m_isIgnorable = false;
			return ret;
		}
	}

	public static final String WAITNAME = "waitName";
	public static final String WAITTIME = "waitTime";

	/**
	 * The two columns are the wait name and the wait time, which every path fills by these keys.
	 */
	protected static TypeHeader s_header = new TypeHeader();
	static
	{
		s_header.addColType(new ColType(WAITNAME, Metric.TYPES[1]));
		s_header.addColType(new MetricColType(WAITTIME, Metric.TYPES[0], 0));
	}

    private boolean m_first = true;
    private boolean m_isIgnorable = true;
    private long cur_sample_time = 0;

    private static Category s_log = Category.getInstance("db.rac");
}
