/*
 * Turns the agent's cumulative wait-event totals into per-second wait rates for each of the twelve
 * wait classes plus a CPU figure, and into per-event wait deltas grouped by class. The constructor
 * seeds two histories from TOTALWAITSHISTORY, pairing each historical sample with a CPU value from
 * the throughput sub-metric of the same collector thread. Later, getNewData fetches TOTALWAITS and
 * appends a point only when its date is newer than the last one processed. Both paths feed
 * processSample, which updates the shared previous-sample totals, rates and event map. The two
 * output builders then read that state, so they must run after it.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.emo.perf.metric.eng.SubMetric;

import org.apache.log4j.Category;

public class SGAWaitSubMetric extends SubMetric
{
	/**
	 * Each entry is an Object[2] of {MetricResult of class rates, sample Date}.
	 */
	private ArrayList histCData;
	/**
	 * Each entry is an Object[2] of {ArrayList[] of per-class event deltas, sample Date}, built in
	 * step with histCData.
	 */
	private ArrayList histEData;

	/**
	 * Cumulative per-class wait totals of the previous sample (time1) and the current one (time2),
	 * indexed by the class number parsed from the payload.
	 */
	private float[] time1vals;
	private float[] time2vals;
	private float[] diffvals;
	/**
	 * One slot longer than the class arrays: index NUM_CLASSES (CPU_NUM) holds the CPU value, and
	 * the rest hold per-second class rates.
	 */
	private float[] ratevals;
	/**
	 * Per-class lists of {event name, Float delta} from the latest processed sample, handed out as
	 * the E output.
	 */
	private ArrayList[] time1sample;
	/**
	 * Last cumulative wait time seen for each event name, used to turn running totals into
	 * per-sample deltas.
	 */
	private Map eventMap;
	private Date time1date;
	private Date time2date;

	private EMDClient m_clnt;
	private String m_targetName;
	private String m_targetType;

	/**
	 * Order must match the class numbers in the payload and the *_NUM constants, because rate
	 * index i is labelled CLASSNAMES[i] in the output.
	 */
	public static final String[] CLASSNAMES =
	{ "Other", "Application", "Configuration", "Administrative", "Concurrency", "Commit", "Idle", "Network", "User I/O", "System I/O", "Scheduler", "Cluster" };
	public static final int NUM_CLASSES = CLASSNAMES.length;

	private boolean isFirst = true;

	public static final int OTHER_NUM = 0;
	public static final int APPLICATION_NUM = 1;
	public static final int CONFIGURATION_NUM = 2;
	public static final int ADMINISTRATIVE_NUM = 3;
	public static final int CONCURRENCY_NUM = 4;
	public static final int COMMIT_NUM = 5;
	public static final int IDLE_NUM = 6;
	public static final int NETWORK_NUM = 7;
	public static final int USER_NUM = 8;
	public static final int SYSTEM_NUM = 9;
	public static final int SCHEDULER_NUM = 10;
	public static final int CLUSTER_NUM = 11;

	private static final String CPU_STRING = "CPU Used";
	/**
	 * CPU takes the slot just past the last class, which is why ratevals needs NUM_CLASSES + 1
	 * entries.
	 */
	private static final int CPU_NUM = NUM_CLASSES;

	private static int MAX_HIST_SIZE = 240;

	private static final String WAIT_NAME_COL = "waitName";
	private static final String WAIT_TIME_COL = "waitTime";
	private static TypeHeader s_header;
	private static Category s_log;

	/**
	 * Shared two-column header for every C output: a wait name and a wait time per row.
	 */
	static
	{
		s_header = new TypeHeader();
		s_header.addColType(new ColType(WAIT_NAME_COL, Metric.TYPES[1]));
		s_header.addColType(new MetricColType(WAIT_TIME_COL, Metric.TYPES[0], 0));
		s_log = Category.getInstance("em.db.perf.sitemap");
	}

	public SGAWaitSubMetric(MetricCollectorThread thread)
	{
		super(thread);

		try
		{
			time1vals = new float[NUM_CLASSES];
			time2vals = new float[NUM_CLASSES];
			diffvals = new float[NUM_CLASSES];
			ratevals = new float[NUM_CLASSES + 1];

			histCData = new ArrayList();
			histEData = new ArrayList();
			eventMap = new HashMap();

			// Any failure here or in the history load is only logged, so the object can be left
			// with empty histories.
			DbMetricCollectorTarget target = (DbMetricCollectorTarget) getCollectorThread().getTarget();
			m_clnt = target.getEMDClient();
			m_targetName = target.getTargetName();
			m_targetType = "oracle_database";

			thunkHistoricalData();
		}
		catch (Exception e)
		{
			s_log.error("SGADEBUG: Exception thrown while constructing Wait");
			s_log.error(e,e);
		}
	}

	/**
	 * The result is dropped; the call serves to fetch and record the newest sample in the
	 * histories.
	 */
	protected void getSample(Date date) throws Exception
	{
		getNewData(date, true);
	}

	public ArrayList getCHistoricalData()
	{
		return (histCData);
	}

	public ArrayList getEHistoricalData()
	{
		return (histEData);
	}

	private void thunkHistoricalData()
	{
		ArrayList output1 = new ArrayList();
		ArrayList output2 = new ArrayList();

		MetricResult metRes = SGASubMetricUtils.getData(m_clnt, m_targetName, m_targetType, "TOTALWAITSHISTORY");
		ArrayList payloads = SGASubMetricUtils.getPayloads(metRes);
		if (payloads == null)
		{
			s_log.error("Could not obtain TOTALWAITSHISTORY");
			return;
		}

		SGAThroughputSubMetric sub = null;
		try
		{
			// The throughput sub-metric is looked up in the thread's state by class; its Class
			// object is loaded once and cached in sgaThroughputSubMetricClass.
			sub = (SGAThroughputSubMetric) getCollectorThread().getThreadState(
				sgaThroughputSubMetricClass == null ? (sgaThroughputSubMetricClass = loadClass("oracle.sysman.emo.perf.metric.rt.SGAThroughputSubMetric"))
						: sgaThroughputSubMetricClass, new Date());
		}
		catch (Exception e)
		{
			s_log.error(e,e);
			return;
		}
		ArrayList cpuhist = sub.getCHistoricalData();

		// super inefficient way of processing data
		for (int i = payloads.size() - 1, j = 0; i >= 0 && j < cpuhist.size(); i--, j++)
		{
			// Payloads are walked from the last index down while CPU history is walked from index
			// 0 up, stopping at the shorter list. With 5 payloads and 3 CPU points, the pairs are
			// (4,0), (3,1) and (2,2).
			Object[] payloadObj = (Object[]) payloads.get(i);
			String payloadObjStr = (String) payloadObj[0];
			Date payloadObjDate = (Date) payloadObj[1];

			Object[] cpuObj = (Object[]) cpuhist.get(j);
			float cpuVal = ((Float) cpuObj[0]).floatValue();

			processSample(payloadObjStr, payloadObjDate, cpuVal);

			MetricResult outputRes1 = getCOutputResult();
			ArrayList[] outputRes2 = getEOutputResult();

			Object[] outPair1 = new Object[2];
			outPair1[0] = outputRes1;
			outPair1[1] = payloadObjDate;

			Object[] outPair2 = new Object[2];
			outPair2[0] = outputRes2;
			outPair2[1] = payloadObjDate;

			output1.add(outPair1);
			output2.add(outPair2);
		}

		// Only the E history is trimmed. With 10 points, it keeps its last 7 while the C history
		// keeps all 10.
		if (output2.size() > 3)
		{
			// Get rid of first 3 points
			output2.remove(0);
			output2.remove(0);
			output2.remove(0);
		}
		histCData = output1;
		histEData = output2;
	}

	public MetricResult getCNewData(Date collectDate)
	{
		return (MetricResult) getNewData(collectDate, true);
	}

	public ArrayList[] getENewData(Date collectDate)
	{
		return (ArrayList[]) getNewData(collectDate, false);
	}

	/**
	 * Returns null if the wait or throughput fetch fails; otherwise returns the C output (isC
	 * true) or the E output for the newest sample.
	 */
	public synchronized Object getNewData(Date collectDate, boolean isC)
	{
		boolean updateHist = false;
		MetricResult outputRes1 = null;
		ArrayList[] outputRes2 = null;

		MetricResult metRes = SGASubMetricUtils.getData(m_clnt, m_targetName, m_targetType, "TOTALWAITS");
		ArrayList payloads = SGASubMetricUtils.getPayloads(metRes);
		if (payloads == null)
		{
			s_log.error("Could not obtain TOTALWAITS");
			return (null);
		}

		// Only the first payload entry is used.
		Object[] payloadObj = (Object[]) payloads.get(0);
		String payloadObjStr = (String) payloadObj[0];
		Date payloadObjDate = (Date) payloadObj[1];

		SGAThroughputSubMetric sub = null;
		try
		{
			sub = (SGAThroughputSubMetric) getCollectorThread().getThreadState(
				sgaThroughputSubMetricClass == null ? (sgaThroughputSubMetricClass = loadClass("oracle.sysman.emo.perf.metric.rt.SGAThroughputSubMetric"))
						: sgaThroughputSubMetricClass, collectDate);
		}
		catch (Exception e)
		{
			s_log.error(e,e);
			return (null);
		}

		// CPU stays 0 when the throughput sub-metric has no new value.
		float cpuVal = 0.0f;
		Float cpunew = sub.getCNewData(collectDate);
		if (cpunew != null)
		{
			cpuVal = cpunew.floatValue();
		}

		// A sample is processed only when none has been processed yet or its date is strictly
		// later than the last one. A repeat of the same date falls through to the newest history
		// entry, so rates are never computed over a zero interval here.
		if ((time1date == null) || ((time1date != null) && (time1date.compareTo(payloadObjDate) < 0)))
		{
			updateHist = true;
		}

		if (updateHist)
		{
			processSample(payloadObjStr, payloadObjDate, cpuVal);

			outputRes1 = getCOutputResult();
			outputRes2 = getEOutputResult();

			// When a list holds exactly MAX_HIST_SIZE points, the oldest is dropped before the
			// append, so a full list stays at 240.
			if (histCData.size() == MAX_HIST_SIZE)
			{
				histCData.remove(0);
			}
			if (histEData.size() == MAX_HIST_SIZE)
			{
				histEData.remove(0);
			}

			Object[] currAdd1 = new Object[2];
			currAdd1[0] = outputRes1;
			currAdd1[1] = payloadObjDate;

			Object[] currAdd2 = new Object[2];
			currAdd2[0] = outputRes2;
			currAdd2[1] = payloadObjDate;

			histCData.add(currAdd1);
			histEData.add(currAdd2);
		}
		else
		{
			// With an empty history, the matching output stays null.
			if (histCData.size() > 0)
			{
				Object[] outputArr1 = (Object[]) histCData.get(histCData.size() - 1);
				outputRes1 = (MetricResult) outputArr1[0];
			}
			if (histEData.size() > 0)
			{
				Object[] outputArr2 = (Object[]) histEData.get(histEData.size() - 1);
				outputRes2 = (ArrayList[]) outputArr2[0];
			}
		}

		if (isC)
		{
			return (outputRes1);
		}
		return (outputRes2);
	}

	private synchronized void processSample(String payload, Date sampleDate, float cpuVal)
	{
		ArrayList[] thisSample = new ArrayList[NUM_CLASSES];
		for (int i = 0; i < NUM_CLASSES; i++)
		{
			thisSample[i] = new ArrayList();
		}

		// Must be cleared because the row loop accumulates into these slots with +=.
		for (int i = 0; i < NUM_CLASSES; i++)
		{
			time2vals[i] = 0;
		}

		ArrayList resultList = SGASubMetricUtils.getPayloadRows(payload);

		// Here's how it all works:
		// First time, set time1 to equal time2. Next loop, set time2, and call delta.
		for (int i = 0; i < resultList.size(); i++)
		{
			// Add up time to each class, and get each event: time diff
			ArrayList listRow = (ArrayList) resultList.get(i);
			// Row columns used are 0 (event name), 1 (class number) and 4 (cumulative time
			// waited). A class number outside 0..11 throws ArrayIndexOutOfBoundsException.
			String classnumStr = (String) listRow.get(1);
			String timeWaitedStr = (String) listRow.get(4);
			int classnum = Integer.parseInt(classnumStr);
			float timeWaited = Float.parseFloat(timeWaitedStr);

			time2vals[classnum] += timeWaited;

			String eventName = (String) listRow.get(0);
			Float eventF = (Float) eventMap.get(eventName);
			float difference = 0;
			// An event seen for the first time contributes its whole cumulative value as its
			// delta.
			if (eventF == null)
			{
				eventMap.put(eventName, new Float(timeWaited));
				difference = timeWaited;
			}
			else
			{
				float eventFVal = eventF.floatValue();
				difference = timeWaited - eventFVal;
				// A drop in an event's total (for example 500 after 800) is clamped to 0, and the
				// lower total becomes the new baseline.
				if (difference < 0)
				{
					difference = 0;
				}
				eventMap.remove(eventName);
				eventMap.put(eventName, new Float(timeWaited));
			}

			// Events with no increase are left out of the class lists.
			if (difference > 0)
			{
				Object[] thisEvent = new Object[2];
				thisEvent[0] = eventName;
				thisEvent[1] = new Float(difference);
				thisSample[classnum].add(thisEvent);
			}
		} // for

		time1sample = thisSample;
		time2date = sampleDate;

		// The first sample only seeds the baseline. ratevals keeps its previous contents (zeros on
		// a new instance), and the CPU value is not stored.
		if (isFirst)
		{
			isFirst = false;
			time1date = time2date;
			// copy vals over
			System.arraycopy(time2vals, 0, time1vals, 0, NUM_CLASSES);
		}
		else
		{
			for (int i = 0; i < NUM_CLASSES; i++)
			{
				diffvals[i] = time2vals[i] - time1vals[i];
			}

			// Converts milliseconds to seconds. A class total going from 1000 to 1600 over 60000
			// ms gives 600 / 60 = 10 per second.
			float timediff = ((float) (time2date.getTime() - time1date.getTime())) / 1000;
			for (int i = 0; i < NUM_CLASSES; i++)
			{
				ratevals[i] = diffvals[i] / timediff;
			}

			// add here, cpu
			ratevals[CPU_NUM] = cpuVal;

			// switch vals
			System.arraycopy(time2vals, 0, time1vals, 0, NUM_CLASSES);
			time1date = time2date;
		}
	}

	/**
	 * Builds a CPU row first, then one row per class in CLASSNAMES order, all from the current
	 * ratevals.
	 */
	private MetricResult getCOutputResult()
	{
		MetricResult result = new MetricResult();
		result.setTypeHdr(s_header);

		ValueRow row1 = result.addValueRow(result.getTypeHdr().getColTypes().size());
		row1.setValue(WAIT_NAME_COL, CPU_STRING);
		row1.setValue(WAIT_TIME_COL, ratevals[CPU_NUM]);

		for (int i = 0; i < NUM_CLASSES; i++)
		{
			ValueRow row2 = result.addValueRow(result.getTypeHdr().getColTypes().size());
			row2.setValue(WAIT_NAME_COL, CLASSNAMES[i]);
			row2.setValue(WAIT_TIME_COL, ratevals[i]);
		}
		return (result);
	}

	/**
	 * Each processed sample builds a fresh array, so history entries are not altered by later
	 * samples.
	 */
	private ArrayList[] getEOutputResult()
	{
		return (time1sample);
	}

	private int getCpuCount()
	{
		// CPU count is fixed at 1.
		return (1);
	}
	
	static Class sgaThroughputSubMetricClass;

	/**
	 * Rethrows a missing class as NoClassDefFoundError, so callers need not handle a checked
	 * exception.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
