/*
 * Builds one row per cluster instance, giving that instance's CPU time ratio and wait time ratio.
 * It uses a RacGVServiceTimeData collector, cached in collector-thread state under
 * "RAC_WAITS_COLLECTOR". That collector is sampled only when the requested date differs from the
 * one stored under "RAC_WAITS_DATES", so calls for the same timestamp reuse one sample. The
 * thread's connection is closed once each call finishes.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.sql.Connection;
import java.util.Date;
import java.util.Hashtable;

import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class RacWaitBottleNecks extends MetricCached
{
	public RacWaitBottleNecks()
	{
	}

	protected MetricResult getData(Date crt, Object context) throws Exception
	{
		MetricResult ret = new MetricResult();
		ret.setTypeHdr(s_header);
		Connection conn = null;
		try
		{
			conn = (Connection)getCollectorThread().getConnection();
        	RacGVServiceTimeData sc = (RacGVServiceTimeData)getCollectorThread().getThreadState("RAC_WAITS_COLLECTOR");
			if(sc == null)
			{
				// create a waits collector object here
    			sc = new RacGVServiceTimeData(getCollectorThread());
				getCollectorThread().setThreadState("RAC_WAITS_COLLECTOR", sc);
			}
			Date lastMds = (Date)getCollectorThread().getThreadState("RAC_WAITS_DATES");
			// A null stored date means no sample has been taken yet, so the first call always
			// samples.
			if(lastMds == null || !lastMds.equals(crt))
			{
				getCollectorThread().setThreadState("RAC_WAITS_DATES", crt);
			  
				sc.getSample(crt);
			}

			Hashtable instsName = sc.getInstsName();
			// The loop index is turned into instance ids 1 through the table size, so a table of
			// three names is read as ids 1, 2 and 3.
			for(int i = 0; i < instsName.size(); i++)
			{
				int	instId = i+1;
				double cpuTimeRatio = sc.getCpuTimeRatio(instId);
				double waitTimeRatio = sc.getWaitTimeRatio(instId);
				// instances with a zero wait ratio are not added
				if(waitTimeRatio == 0)
				{
					continue;
				}
				ValueRow vr = addValueRow(ret);
				vr.setValue(INSTNAME, (String)instsName.get(new Integer(instId)));
				// Both ratios are stored as floats to fit the float metric columns.
				vr.setValue(CPUTIMERATIO, (float)cpuTimeRatio);
				vr.setValue(WAITTIMERATIO, (float)waitTimeRatio);
			}

			setMetricResult(ret);
		}
		catch(Exception e)
		{
			throw e;
		}
        finally
        {
            // This runs on success and on exception alike.
            JDBCUtil.close(conn);
        }
		
		return ret;
	}

	private static final String INSTNAME = "instname";
	private static final String CPUTIMERATIO = "cputimeratio";
	private static final String WAITTIMERATIO = "waittimeratio";

	private static TypeHeader s_header = new TypeHeader();
	static
	{
		s_header.addColType(new MetricColType(INSTNAME, Metric.TYPES[1]));
		s_header.addColType(new MetricColType(CPUTIMERATIO, Metric.TYPES[0], 2));
		s_header.addColType(new MetricColType(WAITTIMERATIO, Metric.TYPES[0], 2));
	}

    private static Category s_log = Category.getInstance("db.rac");
}
