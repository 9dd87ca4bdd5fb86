package oracle.sysman.emo.perf.metric.rt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import oracle.sysman.db.util.HashKey;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class DbAshWaitEvents extends MetricCached
{

	/**
	 * Inner class EventCount stores various counts per wait event.
	 * For each wait event, the following counts are measured:
	 *                   1. overall count
	 *                   2. counts broken by up to one plan hash value.
	 * Note this is not thread-safe, the callers must use synchronization if accessing
	 * this object from multiple threads.
	 */
	public class EventCount
	{
		EventCount(long sqlPlanHash, String eventName, float count)
		{
			m_sqlPlanHash = sqlPlanHash;
			m_eventName = eventName;
			m_count = count;
		}

		public String getEventName()
		{
			return m_eventName;
		}
		
		public float getCount()
		{
			return m_count;
		}

		public long getSqlPlanHash()
		{
			return m_sqlPlanHash;
		}

		private void incrCount(float count)
		{
			m_count += count;
		}     

		public String toString()
		{
			return "[" + m_eventName + "] " + m_count + " " + m_sqlPlanHash;
		}

		String m_eventName;
		float  m_count;
		long   m_sqlPlanHash;
	}

	/**
	 * Holds the event counts per wait state, plus the cpu, user io and other wait totals.
	 * Note this is not thread-safe, the callers must use synchronization if accessing
	 * this object from multiple threads.
	 */

	public class WaitStateCount
	{
		/**
		 * Twelve maps cover wait state indexes 0 to 11. Any other index makes add throw
		 * ArrayIndexOutOfBoundsException, which is why getData drops state 12.
		 */
		public WaitStateCount()
		{
			// one map per wait category (12 categories)
			m_eventsPerWaitStateMap = (HashMap[])new HashMap[12];
			for(int i=0; i<12; i++)
			{
				m_eventsPerWaitStateMap[i] = new HashMap();
			}

			m_allEventsMap = new HashMap();
		}
       
		/** When the same event is added twice for a given wait state, then
		 *  the counts are cumulated for that event.
		 */
		public void add(long sqlPlanHash, int waitState, String eventName, float count)
		{
			// A plan hash of -1 is replaced by the shared INVALID_SQL_PLAN_HASH_OBJ, so all rows
			// without a plan hash share one key per event.
			HashKey key = new HashKey(
				new Object[]{
						sqlPlanHash == -1 ? AshHelper.INVALID_SQL_PLAN_HASH_OBJ : new Long(sqlPlanHash), 
						eventName
					    }
						  );

			EventCount eventCount =
				(EventCount)m_eventsPerWaitStateMap[waitState].get(key);
                                
			if(eventCount != null)
				eventCount.incrCount(count);
			else
			{
				eventCount = new EventCount(sqlPlanHash, eventName, count);
				m_eventsPerWaitStateMap[waitState].put(key, eventCount);
			}

			// 0 is the cpu category, 2 the user io category
			if(waitState != 0)
			{
				// State 0 is stored only in its per-event map. The cpu total comes from
				// incrCpuCount, which callers must call as well.
				if(waitState == 2)
				{
					m_userIoWaitsCount += count;
				}
				else
				{
					m_otherWaitsCount += count;
				}
			}
		}
           
		/**
		 * Groups together all wait events into a single group per plan hash;
		 * counts added twice for the same plan hash are cumulated.
		 *
		 * Note the public convenience method is add(long, int, String, float).
		 */
		void add(long sqlPlanHash, float count)
		{
			// This key has one element, so it never collides with the two-element keys of the
			// per-wait-state maps.
			HashKey key = new HashKey(
				new Object[]{
					sqlPlanHash == -1 ? AshHelper.INVALID_SQL_PLAN_HASH_OBJ : new Long(sqlPlanHash)
				}
							  );     
                
			EventCount eventCount =
				(EventCount)m_allEventsMap.get(key);
                
			if(eventCount != null)
				eventCount.incrCount(count);
			else
			{    
				// All events for a plan hash are totalled under the one label "all event".
				eventCount = new EventCount(sqlPlanHash, "all event", count);
	            
				m_allEventsMap.put(key, eventCount);
			}
		}
           

		/**
		 * This should be called by any method that requires the internal short lived structures
		 * used to cumulate the wait counts.
		 */
		private void convertToArray()
		{
			//need to remove the overhead of a hash map because f the need to have
			//ordered data by wait state

			m_eventsPerWaitState = (ArrayList[])new ArrayList[12];
			for(int i=0; i<m_eventsPerWaitStateMap.length; i++)
				m_eventsPerWaitState[i] = new ArrayList(m_eventsPerWaitStateMap[i].values());

			// From here on both add methods throw NullPointerException, so the getters and
			// toString must only be called after the last add.
			m_eventsPerWaitStateMap = null; //garbage management

			m_allEventsList = new ArrayList(m_allEventsMap.values());
			m_allEventsMap  = null; //garbage management
		}
           

		public void incrCpuCount(float count)
		{
			m_cpuCount += count;
		}
           

		/**
		 * waitState must be 0 to 11. The first call freezes the object through convertToArray.
		 */
		public ArrayList getEventsForWaitState(int waitState)
		{
			if (m_eventsPerWaitState == null)
				convertToArray();

			return m_eventsPerWaitState[waitState];
		}

		public ArrayList getAllEvents()
		{
			if (m_allEventsList == null)
				convertToArray();
       
			return m_allEventsList;
		}
           

		public float getCountForUserIoWaits()
		{
			return m_userIoWaitsCount;
		}
           

		public float getCountForOtherWaits()
		{
			return m_otherWaitsCount;
		}

		public float getCountForCpu()
		{
			return m_cpuCount;
		}
           

		public String toString()
		{
			StringBuffer buf = new StringBuffer();
			buf.append("user io wait count = " + m_userIoWaitsCount + "\n");
			buf.append("other wait count = " + m_otherWaitsCount + "\n");
			buf.append("cpu count = " + m_cpuCount + "\n");
       
			// Even toString freezes the object, so logging it while counts are still being added
			// makes later adds fail.
			if (m_eventsPerWaitState == null)
				convertToArray();

			if (m_eventsPerWaitState != null)
			{
				for(int i=0; i<m_eventsPerWaitState.length; i++)
				{
					ArrayList list = m_eventsPerWaitState[i];
					int size = (list == null) ? 0 : list.size();
       
					if (size > 0)
					{
						buf.append("wait class = " + i + " size = " + size + "\n");
       
						for(int j=0; j<size; j++)
						{
							buf.append(list.get(j) + "\n");
						}
					}            
				}
			}
       
			if (m_allEventsList != null && m_allEventsList.size() > 0)
			{
				int size = m_allEventsList.size();
				buf.append("all events " + size + "\n");
       
				for(int i=0; i<size; i++)
				{
					buf.append(m_allEventsList.get(i) + "\n");
				}
			}
           

			return buf.toString();
		}

		private HashMap[] m_eventsPerWaitStateMap;
		private ArrayList[] m_eventsPerWaitState;

		private HashMap     m_allEventsMap;
		private ArrayList   m_allEventsList;
           
       
		private float m_userIoWaitsCount = 0.0f;
		private float m_otherWaitsCount  = 0.0f;
		private float m_cpuCount         = 0.0f;
	}
       

	/**
	 * Time of the last collected sample, -1 before the first one.
	 */
	private long m_lastSampleTime = -1;

	/**
	 * The single dbObj column only labels the result; the counts travel as the WaitStateCount data
	 * object.
	 */
	private static TypeHeader s_header = new TypeHeader();

	static{
		String [] colNames = new String[]{
			"dbObj"};
       
		String [] colTypes = new String[]{
			Metric.TYPES[1]};
       

		s_header.addColType(new MetricColType(
				colNames[0], colTypes[0],
				0));
	}

	private static Category s_log = Category.getInstance("em.db.perf.sitemap");

	/**
	 * Samples are spaced 15 seconds apart, so one hour is 3600 / 15 = 240 results, the initial
	 * capacity of the history vector.
	 */
	private static int PRE_POPULATE_TIME_INTERVAL_SEC = 15;
       
	/**
	 * Builds one hour of per-sample history ending at tgtTime. Returns false, leaving history
	 * unset, when the feature is off or anything fails.
	 */
	protected boolean prePopulate()
	{
		EMConnection conn = null;
		PreparedStatement stmt = null;
		ResultSet resultSet    = null;

		try
		{
			conn = (EMConnection) getCollectorThread().getConnection();

			boolean isEnabledForThisThread = conn.isFeatureEnabled(0);

			if (isEnabledForThisThread == false)
				return false;

			AshCtx ctx = (AshCtx)getContext();
       
			if (ctx == null)
				ctx = AshCtx.getBlankCtx();
                
			String sql = ctx.getPrePopulateSql();
       
			stmt = conn.prepareStatement(sql);

			Object[] bindVariables = ctx.getBindVariables();
			if (bindVariables != null)
			{
				// JDBC bind indexes start at 1.
				for(int i=0; i<bindVariables.length; i++)
				{
					stmt.setObject(i+1, bindVariables[i]);
				}
			}

			stmt.setFetchSize(100);
       
			resultSet = stmt.executeQuery();
 
			Timestamp maxTimestamp = null;
			Timestamp currTimestamp = null;

			long prevSample = -1;
			long currSample = -1;
			
			Vector history = new Vector(240);

			MetricResult  metResult = null;
			ValueRow      row = null;
			WaitStateCount waitStateCount = null;

			EventCount          eCount = null;

			// Rows must arrive in ascending sample number. A new result starts only when the
			// number grows, so a lower number would be merged into the current sample.
			while (resultSet.next())
			{
				// sample time and sample number
				currTimestamp = resultSet.getTimestamp(4);
				currSample = resultSet.getLong(5);

				if (maxTimestamp == null || maxTimestamp.getTime() < currTimestamp.getTime())
					maxTimestamp = currTimestamp;

				if (prevSample == -1)
				{
					metResult = _createMetricResult();

					waitStateCount = (WaitStateCount)metResult.getDataObject();
					history.addElement(metResult);

					prevSample = currSample;
				}
				else if (currSample > prevSample)
				{
					// one result per sample, including skipped ones
					for(long sample = prevSample+1; sample <= currSample; sample++)
					{
						// With prev 10 and curr 13, the results for 11 and 12 stay empty and this
						// row goes into the result for 13.
						metResult = _createMetricResult();

						waitStateCount = (WaitStateCount)metResult.getDataObject();
						history.addElement(metResult);
					}

					prevSample = currSample;
				}
       
				// gather wait events as we go along

				float count = (1.0f*resultSet.getShort(3))/PRE_POPULATE_TIME_INTERVAL_SEC;

				// count is column 3 divided by the 15 second interval, e.g. 30 gives 2.0, the same
				// per-second rate that getData produces.
				long sqlPlanHash = ctx.getSqlPlanHash(resultSet);

				int eventNum;
   
				// Rows with "C" in column 2 go to the cpu total and use event number -1 for the
				// wait state and name lookup. Column 1 is read only for other rows.
				if (resultSet.getString(2).equals("C") == true)
				{
					waitStateCount.incrCpuCount(count);
					eventNum = -1;
				}
				else
				{
					eventNum = resultSet.getShort(1);
				}
				int waitStateIdx = AshHelper.getWaitStateIndexForEvent(eventNum, conn);
   
				String eventName = WaitsList.getEventNameFromNum(eventNum, conn);
    
				ctx.incrWaitState(waitStateCount,
						  sqlPlanHash,
						  waitStateIdx,
						  eventName,
						  count);
			} //end of while result set loop

			// Local time minus the connection's delta gives tgtTime, and all padding steps are
			// measured against it.
			long deltaTime = conn.getDeltaTime();

			long omsTime = System.currentTimeMillis();

			long tgtTime = omsTime - deltaTime;

			// With no rows, 240 empty results at 15 second steps cover the hour before tgtTime.
			if (history.size() == 0)
			{
				//we got nothing, fill the last hour with empty results

				for(long stepTime = tgtTime - 3600000; stepTime < tgtTime; stepTime += PRE_POPULATE_TIME_INTERVAL_SEC*1000)
				{
					history.addElement(_createMetricResult(stepTime));
				}
       
			}
			else
			{
				int totalSize = history.size();

				//assign compute times backwards from the latest sample
				for(int i=totalSize-1; i >= 0; i--)
				{
					metResult = (MetricResult)history.elementAt(i);
       
					// Results are taken as exactly 15 seconds apart and anchored on the newest
					// timestamp. With 3 results the times are max-30000, max-15000 and max.
					metResult.setComputeTime(
						  maxTimestamp.getTime() - PRE_POPULATE_TIME_INTERVAL_SEC*1000*(totalSize-1-i));
				}
       
				metResult = (MetricResult)history.elementAt(0);
				long minTime = metResult.getComputeTime();
       
				metResult = (MetricResult)history.elementAt(history.size()-1);
       
				long maxTime = metResult.getComputeTime();
       
				//alright now we must compute from maxTime + PRE_POPULATE_TIME_INTERVAL_SEC*1000
				//to the target time

				long stepTime = maxTime + PRE_POPULATE_TIME_INTERVAL_SEC*1000;
       
				// Pads forward until tgtTime. Nothing is added when the last sample is already at
				// or after it.
				for(; stepTime < tgtTime; stepTime += PRE_POPULATE_TIME_INTERVAL_SEC*1000)
					history.addElement(_createMetricResult(stepTime));
       
				Vector buf = new Vector();
       
				// Pads the part of the hour before the first sample and puts it in front, so
				// history stays in ascending time order. Data reaching back more than an hour gets
				// no padding.
				for(stepTime = tgtTime - 3600000; stepTime < minTime; stepTime += PRE_POPULATE_TIME_INTERVAL_SEC*1000)
				{
					buf.addElement(_createMetricResult(stepTime));
				}
       
				buf.addAll(history);
       
				history = buf;
			}

			setMetricHistory(history);
		}
		catch (Exception e)
		{
			if (s_log.isEnabledFor(Priority.ERROR))
				s_log.error(" Pre-populate ", e);

			return false;
		}
		finally
		{
			JDBCUtil.close(conn, stmt, resultSet);
		}

		return true;
	}
       
	/**
	 * Returns null, without moving m_lastSampleTime, when the feature is off or there is no raw
	 * data.
	 */
	protected MetricResult getData(Date collectDate, Object clientContext) 
	throws Exception
	{
		MetricResult metResult = new MetricResult();

		metResult.setTypeHdr(s_header);

		EMConnection conn = null;
		PreparedStatement stmt = null;
		ResultSet resultSet    = null;
                
		try
		{
			conn = (EMConnection) getCollectorThread().getConnection();

			boolean isEnabledForThisThread = conn.isFeatureEnabled(0);

			if (isEnabledForThisThread == false)
				return null;

			DbAshSubMetric subMetric = (DbAshSubMetric)getCollectorThread().getThreadState(
					DbAshSubMetric.class, collectDate);

			AshRawData[] rawData = subMetric.getAshRawDataSlice(0);

			if (rawData == null)
				return null;
        
			AshCtx ctx = (AshCtx)getContext();

			if (ctx == null)
				ctx = AshCtx.getBlankCtx();

			rawData = ctx.filter(rawData);

			// Seconds since the previous successful collection, or 15 on the first call. A raw
			// count of 10 after a 5000 ms gap becomes 2.0.
			float deltaTime = (m_lastSampleTime == -1) ? PRE_POPULATE_TIME_INTERVAL_SEC :
				(collectDate.getTime() - m_lastSampleTime)/1000.0f;

			WaitStateCount waitStateCount = new WaitStateCount();

			long sqlPlanHash;
        
			for(int i=0; i<rawData.length; i++)
			{
				float count = (1.0f*rawData[i].getCount())/deltaTime;

				String eventName = rawData[i].getWaitEvent();

				int waitStateIdx = rawData[i].getWaitStateIdx();

				// 0 is the cpu category
				if (waitStateIdx == 0)
				{
					waitStateCount.incrCpuCount(count);
					// Cpu rows are also recorded under the name "CPU" in map 0, besides the cpu
					// total.
					eventName = "CPU";
				}
           
				// wait state 12 is not counted
				if (waitStateIdx != 12)
				{
					// State 12 would index past the twelve maps of WaitStateCount.
					sqlPlanHash = ctx.getSqlPlanHash(rawData[i]);
       
					ctx.incrWaitState(waitStateCount,
							  sqlPlanHash,
							  waitStateIdx,
							  eventName,
							  count);
				}
         
			}

			metResult.setComputeTime(collectDate.getTime());
			metResult.setDataObject(waitStateCount);

			setMetricResult(metResult);

			// This is set only on success, so after a null or failed collection the next rate
			// spans the longer gap.
			m_lastSampleTime = collectDate.getTime();
		}
		catch (Exception e)
		{
			if (s_log.isEnabledFor(Priority.ERROR))
				s_log.error(" Pre-populate ", e);

			throw(e);
		}
		finally
		{
			JDBCUtil.close(conn, stmt, resultSet);
		}

		return metResult;
	}

	protected long getDataWaitPeriod()
	{
		// Wait period in milliseconds.
		return 5000;
	}

	private MetricResult _createMetricResult(long time)
	{
		MetricResult metResult = _createMetricResult();

		metResult.setComputeTime(time);

		return metResult;
	}

	/**
	 * Each result gets its own WaitStateCount, so history entries never share counts.
	 */
	private MetricResult _createMetricResult()
	{
		MetricResult metResult = new MetricResult();

		metResult.setTypeHdr(s_header);
		metResult.setDataObject(new WaitStateCount());

		return metResult;
	}

	public WaitStateCount getNewWaitStateCount()
	{
		return new WaitStateCount();
	}

}
