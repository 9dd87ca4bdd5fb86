/*
 * Fetches per-snapshot statistics for one SQL statement over a time interval and turns them into
 * rows that each hold a timestamp and one to three derived values. The values are executions over
 * time, disk reads or buffer gets per execution, or CPU, I/O and other wait time per execution.
 * getData picks the path from the connection's database version: version 10 or higher goes to
 * getData10g and older ones go to getData89. Both paths ask the historical data service for the
 * interval's snapshot timestamps, bound their query with the first and last snapshot IDs, and read
 * the metric key and SQL identifier from the clientContext string array. getData10g builds each
 * output row from one result row, while getData89 gathers raw columns into interval data series,
 * differences them, and for executions uses getIntervalTime to find each snapshot's length.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.sysman.emo.perf.hist.DataGatherer;
import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.IntervalDataSeries;
import oracle.sysman.emo.perf.hist.TimestampAndSnapIDSet;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Relies on the inherited m_dataService, which is cast to HistoricalDataService, and on
 * _getConnection for database access.
 */
public class SqlElapsedExec extends DataGatherer
{



    public Object getData(Object clientContext, long targetID,
                          int instanceNumber,
                          Interval definedInterval) throws Exception
    {
        Object resultVector = null;
        EMConnection cxn = null;
        cxn = this._getConnection();

        // A missing connection gives null here, before either version path runs, so callers must
        // handle a null result as well as an empty Vector.
        if (cxn == null)
        {
            return null;
        }
        else if (cxn.isVersionEqualOrHigher("10"))
            resultVector = this.getData10g(clientContext, targetID,
                    instanceNumber,
                    definedInterval);
        else
            resultVector = this.getData89(clientContext, targetID,
                                   instanceNumber,
                                   definedInterval);
        return resultVector;
    }


   /**
    * Binds the target, instance, SQL ID and snapshot range, plus the plan hash value when one is
    * supplied, and maps each result row straight to an output row keyed by its snapshot's
    * timestamp.
    */
   public Object getData10g(Object clientContext, long targetID,
                          int instanceNumber,
                          Interval definedInterval) throws Exception
   {
        // The final true argument is passed through to the data service; the returned array is
        // used in order, so its first and last entries give the snapshot range.
        TimestampAndSnapIDSet[] timeAndSnapIds =
            ( (HistoricalDataService)m_dataService).
            getTimestampAndSnapIDSets(
                targetID,
                instanceNumber,
                definedInterval,
                true);
        // No snapshots in the interval means there is nothing to query, so the result is null
        // rather than an empty Vector.
        if (timeAndSnapIds.length == 0)
        {
            return null;
        }

        // Get the begin and end snap IDs
        int bSnapId = timeAndSnapIds[0].getSnapID();
        // Taking the last element as the end of the range assumes the array is ordered by snapshot
        // ID.
        int eSnapId = timeAndSnapIds[timeAndSnapIds.length - 1].getSnapID();

                /**
                 * Use clientContext parameters to choose search queries.
                 * clientContext is a string array with at least two elements:
                 * metricKey, sqlID, and optional plan hash value.
                 */
                String[] keys = (String[]) clientContext;
                // A null or empty key array gives null; keys[1] is read below, so the array must
                // hold at least two entries.
                if (keys == null ||  keys.length == 0)
                        return null;

       Vector elapsedExecData = new Vector();

                String type = keys[0];
                String sqlId = keys[1];
                String planHashValue = null;
                if (keys.length > 2)
                        planHashValue = keys[2];

                String query = null;
                // The plan-hash query takes one more bind parameter than the plain query, and the
                // bind sequence below adds it only in the same case.
                if (planHashValue == null)
                        query = SqlSQLList.getSQLElapsedExec10g;
                else
                        query = SqlSQLList.getSQLElapsedExecPlan10g;


        EMConnection cxn = null;
		cxn = this._getConnection();
		// Without a connection the method skips the query and returns the empty Vector instead of
		// null.
		if (cxn != null)
		{
                        ResultSet result = null;
                        PreparedStatement stmt = null;
			try
                        {
                                stmt = cxn.prepareStatement(query);
                                int idx = 1;

                                // Bind order must match the placeholder order of both 10g queries:
                                // target ID, instance, SQL ID, begin snapshot, end snapshot, then
                                // the optional plan hash.
                                stmt.setLong(idx++, targetID);
                                stmt.setInt(idx++, instanceNumber);
                                stmt.setString(idx++, sqlId);
                                stmt.setInt(idx++, bSnapId);
                                stmt.setInt(idx++, eSnapId);
                                if (planHashValue != null)
                                        stmt.setString(idx++, planHashValue);
                                result = stmt.executeQuery();

				if ("exec".equals(type))
                                {
					while(result != null && result.next())
					{
						Object[] row = new Object[2];
						/**
						 * Convert snapID to timestamp
						 */
						int snapID = result.getInt(1);
						// Column 1 holds the snapshot ID, and the timestamp lookup uses the same
						// snapshot set that bounded the query.
						row[0] = TimestampAndSnapIDSet.getTimestampForSnapID(timeAndSnapIds, snapID);

						long execs = result.getLong(2);
						long ms = TimestampAndSnapIDSet.getSnapIntervalTime(snapID, timeAndSnapIds);
						// Executions are divided by the snapshot length in milliseconds and scaled
						// by MS_PER_HR (3,600,000); for example, 120 executions in a 1,800,000 ms
						// snapshot give 120 / 1,800,000 * 3,600,000 = 240.0.
						double execPerSec = (double)execs/ms *MS_PER_HR;
						row[1] = new Double(execPerSec);
						elapsedExecData.add(row);
					}
				}
				else if ("diskReads".equals(type))
                                {
					while(result != null && result.next()){
						Object[] row = new Object[2];
						/**
						 * Convert snapID to timestampe
						 */
						int snapID = result.getInt(1);
						row[0] = TimestampAndSnapIDSet.getTimestampForSnapID(timeAndSnapIds, snapID);
						long exections = result.getLong(2);
						// Disk reads come from column 6 and executions from column 2; for example,
						// 500 reads over 20 executions give 25.0, and zero or negative executions
						// give 0.
						long diskReads = result.getLong(6);
						double diskReadsPerExec = 0;
						if (exections > 0)
							diskReadsPerExec = diskReads*1.0/exections;
						row[1] = new Double(diskReadsPerExec);
						elapsedExecData.add(row);
					}
				}
				else if ("bufGets".equals(type))
                                {
					while(result != null && result.next())
					{
						Object[] row = new Object[2];

						/**
						 * Convert snapID to Timestamp
						 */
						int snapID = result.getInt(1);
						row[0] = TimestampAndSnapIDSet.getTimestampForSnapID(timeAndSnapIds, snapID);
						long exections = result.getLong(2);
						// Buffer gets come from column 7 and are divided by the executions in
						// column 2 in the same way as disk reads.
						long bufGets = result.getLong(7);
						double bufGetsExec = 0;
						if (exections > 0)
							bufGetsExec = bufGets * 1.0/exections;
						row[1] = new Double(bufGetsExec);
						elapsedExecData.add(row);
					}
				}
				else /*Cpu, IO, and OtherWait elapsed time per execution */
				{
					while(result != null && result.next())
					{
						// This branch handles any type not matched above and builds four-element
						// rows: timestamp, CPU, I/O and other wait time per execution.
						Object[] row = new Object[4];

						/**
						 * Convert snapID to Timestamp
						 */
						int snapID = result.getInt(1);
						row[0] = TimestampAndSnapIDSet.getTimestampForSnapID(timeAndSnapIds, snapID);
						long executions = result.getLong(2);
						// Columns 3 to 5 are divided by 1,000,000 before the per-execution split;
						// for example, a CPU value of 4,000,000 over 2 executions gives 2.0.
						double cpuTime = result.getLong(3)/1000000.0;
						double ioTime = result.getLong(4)/1000000.0;
						double otherWaitTime = result.getLong(5)/1000000.0;
						// Only the other wait time is clamped at zero; a negative value there
						// becomes 0 before it is divided.
						if (otherWaitTime < 0)
							otherWaitTime = 0.0;
						if (executions > 0)
						{
							cpuTime = cpuTime/executions;
							ioTime = ioTime/executions;
							otherWaitTime = otherWaitTime/executions;
						}
						else
						{
							cpuTime = 0;
							ioTime = 0;
							otherWaitTime = 0;
						}

						row[1] = new Double(cpuTime);
						row[2] = new Double(ioTime);
						row[3] = new Double(otherWaitTime);

						elapsedExecData.add(row);
					}
				}
			}
                        finally
                        {
                                // Closes the statement and result set even when binding or reading
                                // throws; the exception still reaches the caller.
                                JDBCUtil.close(stmt, result);
                        }
                }

        return elapsedExecData;


   }


	/**
	 * Return data for one of the following types:
	 * <ul>
	 * <li> Total elapsed time per execution, split into CPU and other time (type: "elapsedTime") </li>
	 * <li> Executions per second ( type: "exec") </li>
	 * <li> Disk reads per execution (type: "diskReads") </li>
	 * <li> Buffer gets per execution (type: "bufGets" and all other types) </li>
	 * <ul>
	 * @param clientContext  string array holding the metric key (query type) and the SQL hash.
	 * @param targetID  the database ID
	 * @param instanceNumber  the instance number
	 * @param definedInterval  the time interval to cover
	 * @return data in one of the following formats:
	 * <ul>
	 * <li> a Vector of pairs (timestamp, value).
	 * <li> a Vector of triples (timestamp, value1, value2).
	 * </ul>
	 */
   public Object getData89(Object clientContext, long targetID,
                          int instanceNumber,
						  Interval definedInterval) throws Exception
   {
        // Same snapshot lookup and empty check as the 10g path; the result is null when the
        // interval holds no snapshots.
        TimestampAndSnapIDSet[] timeAndSnapIds =
            ( (HistoricalDataService)m_dataService).
            getTimestampAndSnapIDSets(
                targetID,
                instanceNumber,
                definedInterval,
                true);
        if (timeAndSnapIds.length == 0)
        {
            return null;
        }

        // Get the begin and end snap IDs
        int bSnapId = timeAndSnapIds[0].getSnapID();
        int eSnapId = timeAndSnapIds[timeAndSnapIds.length - 1].getSnapID();


                /**
                 * clientContext is a string array with at least 2 elements:
                 * metricKey, and sqlhash.
                 */
                String[] keys = (String[]) clientContext;
                if (keys == null || keys.length == 0)
                        return null;

       Vector elapsedExecData = new Vector();

                String type = keys[0];
                String hash = keys[1];

       		EMConnection cxn = null;
		cxn = this._getConnection();
		if (cxn != null)
		{
			String query = null;
			// Elapsed time and execution counts use the version 9 or version 8 query, chosen by a
			// second version check on the same connection; every other type shares the disk reads
			// and buffer gets query.
			if ("elapsedTime".equals(type) ||
					"exec".equals(type))
			{
				if (cxn.isVersionEqualOrHigher("9"))
					query = SqlSQLList.getSQLElapsedExec9;
				else
					query = SqlSQLList.getSQLElapsedExec8;
			}
			else
				query = SqlSQLList.getSQLDiskReadBufGets;


                        ResultSet result = null;
                        PreparedStatement stmt = null;
			try
                        {
                                stmt = cxn.prepareStatement(query);
                                int idx = 1;
                                // All three pre-10 queries take the same five parameters in this
                                // order: target ID, instance, SQL hash, begin snapshot and end
                                // snapshot.
                                stmt.setLong(idx++, targetID);
                                stmt.setInt(idx++, instanceNumber);
                                stmt.setString(idx++, hash);
                                stmt.setInt(idx++, bSnapId);
                                stmt.setInt(idx++, eSnapId);
                                result = stmt.executeQuery();

				/**
				 * For Elapsed Time, returns two data series: CPU and Other time/execution.
				 */
				double[] executions = null;
				double[] cpus = null;
				double[] elapsed = null;
				int[] snapIDs = null;
				TimestampAndSnapIDSet.getSnapIds(timeAndSnapIds);
				if ("elapsedTime".equals(type))
				{
					 // Buffers are sized to the snapshot count, so the query must return no more
					 // rows than there are snapshots; rows are stored in the order returned.
					 executions = new double[timeAndSnapIds.length];
					 cpus = new double[timeAndSnapIds.length];
					 elapsed = new double[timeAndSnapIds.length];
					 snapIDs = new int[timeAndSnapIds.length];
					int count = 0;
					while(result != null && result.next())
					{
						int idx1 = 1;
						snapIDs[count] = result.getInt(idx1++);
						executions[count] = result.getDouble(idx1++);
						cpus[count] = result.getDouble(idx1++);
						elapsed[count] = result.getDouble(idx1++);
						count ++;
					}

					if (count > 0)
					{
						double[] nexecutions = null;
						double[] ncpus = null;
						double[] nelapsed = null;
						// Arrays are trimmed to the number of rows actually read, so the series
						// below hold no trailing zero entries.
						if (count != timeAndSnapIds.length)
						{
							nexecutions = new double[count];
							ncpus = new double[count];
							nelapsed = new double[count];
							for (int i = 0; i < count; i++)
							{
								nexecutions[i] = executions[i];
								ncpus[i] = cpus[i];
								nelapsed[i] = elapsed[i];
							}
						}
						else
						{
							nexecutions = executions;
							ncpus = cpus;
							nelapsed = elapsed;
						}

						Timestamp[] timestamps = new Timestamp[count];
						for (int i = 0; i < count; i++)
							timestamps[i] = TimestampAndSnapIDSet.getTimestampForSnapID(timeAndSnapIds, snapIDs[i]);

						// The series interval runs from the first returned row's timestamp to the
						// last, which may be narrower than the requested interval.
						Interval ninterval = new Interval(timestamps[0], timestamps[count-1]);
						/* The returned data still needs further processing */
						IntervalDataSeries dsExecutions = new IntervalDataSeries(ninterval, timestamps, nexecutions);
						IntervalDataSeries dsCpus = new IntervalDataSeries(ninterval, timestamps, ncpus);
						IntervalDataSeries dsElapsed = new IntervalDataSeries(ninterval, timestamps, nelapsed);
						// Other time per snapshot is elapsed minus CPU, computed before
						// differencing, so later differencing acts on that derived series.
						IntervalDataSeries dsOthers = IntervalDataSeries.substractValues(dsElapsed, dsCpus);
						// With a single row the series are not differenced and the raw values are
						// used as they are.
						if (count > 1)
						{
							dsExecutions = dsExecutions.getDiffIntervalDataSeries();
							dsCpus = dsCpus.getDiffIntervalDataSeries();
							dsOthers = dsOthers.getDiffIntervalDataSeries();
						}

						Timestamp[] ts = dsExecutions.getTimestamps();
						double[] vExecutions = dsExecutions.getValues();
						double[] vCpus = dsCpus.getValues();
						double[] vOthers = dsOthers.getValues();
						// The diff series may be shorter than the input, so the loop is bounded by
						// both the timestamp and the value arrays.
						for (int i = 0; i < ts.length && i < vExecutions.length; i++)
						{
							Object row = null;
							if (vExecutions[i] > 0)
							{
								double cpu = vCpus[i];
								if (cpu < 0) cpu = 0;
								double other = vOthers[i];
								if (other < 0)
									other = 0;

								/**
								 * Convert time unit to second from micro-second.
								 */
								row = new Object[]{ts[i], new Double(cpu/(vExecutions[i]*1000000)),
										new Double(other/(vExecutions[i]*1000000))};
							}
							else
							{
								// Snapshots with no executions yield zero times rather than
								// dividing by zero.
								row = new Object[]{ts[i], new Double(0), new Double(0)};
							}
							elapsedExecData.add(row);
						}
					}
				}
				else if ("exec".equals(type))
				{
					double[] data = new double[timeAndSnapIds.length];
					int[] sdata = new int[timeAndSnapIds.length];
					int count = 0;
					while(result != null && result.next())
					{
						int idx1 = 1;
						sdata[count] = result.getInt(idx1++);
						data[count] = result.getDouble(idx1++);
						count ++;
					}

					if (count > 0)
					{
						double[] ndata = null;
						if (count != timeAndSnapIds.length)
						{
							ndata = new double[count];
							for (int i = 0; i < count; i++)
							{
								ndata[i] = data[i];
							}
						}
						else
						{
							ndata = data;
						}

						Timestamp[] timestamps = new Timestamp[count];
						for (int i = 0; i < count; i++)
							timestamps[i] = TimestampAndSnapIDSet.getTimestampForSnapID(timeAndSnapIds, sdata[i]);

						Interval ninterval = new Interval(timestamps[0], timestamps[count-1]);
						/* The returned data still needs further processing */
						IntervalDataSeries ds = new IntervalDataSeries(ninterval, timestamps, ndata);

						if (count > 1)
							ds = ds.getDiffIntervalDataSeries();

						Timestamp[] ts = ds.getTimestamps();
						double[] values = ds.getValues();
						for (int i = 0; i < ts.length && i < values.length; i++)
						{
							double value = values[i];
							// The length is looked up among the undifferenced timestamps, so each
							// diff value is measured against the gap around its own snapshot.
							long ms = this.getIntervalTime(ts[i], timestamps);
							// Converts a count per millisecond into a count per second; for
							// example, 600 executions over 60,000 ms give 10.0, and negative
							// results become zero.
							value = value/ms * 1000;
							if (value < 0) value = 0;
							Object row = new Object[]{ts[i], new Double(value)};
							elapsedExecData.add(row);
						}
					}
				}
				else
				{
					double[] exec = new double[timeAndSnapIds.length];
					double[] data = new double[timeAndSnapIds.length];
					int[] sdata = new int[timeAndSnapIds.length];
					// Disk reads are read from column 3, and buffer gets and any other unmatched
					// type from column 4, while executions stay in column 2.
					int loc = ("diskReads".equals(type)?3:4);
					int count = 0;
					while(result != null && result.next())
					{
						int idx1 = 1;
						sdata[count] = result.getInt(idx1++);
						exec[count] = result.getDouble(idx1++);
						data[count] = result.getDouble(loc);
						count ++;
					}

					if (count > 0)
					{
						double[] ndata = null;
						double[] nexec = null;
						if (count != timeAndSnapIds.length)
						{
							ndata = new double[count];
							nexec = new double[count];
							for (int i = 0; i < count; i++)
							{
								ndata[i] = data[i];
								nexec[i] = exec[i];
							}
						}
						else
						{
							ndata = data;
							nexec = exec;
						}

						Timestamp[] timestamps = new Timestamp[count];
						for (int i = 0; i < count; i++)
							timestamps[i] = TimestampAndSnapIDSet.getTimestampForSnapID(timeAndSnapIds, sdata[i]);

						Interval ninterval = new Interval(timestamps[0], timestamps[count-1]);
						/* The returned data still needs further processing */
						IntervalDataSeries ds = new IntervalDataSeries(ninterval, timestamps, ndata);
						// Executions get their own series so that both series are differenced in
						// step and divided index by index.
						IntervalDataSeries dsExec = new IntervalDataSeries(ninterval, timestamps, nexec);

						if (count > 1)
						{
							ds = ds.getDiffIntervalDataSeries();
							dsExec = dsExec.getDiffIntervalDataSeries();
						}

						Timestamp[] ts = ds.getTimestamps();
						double[] values = ds.getValues();
						double[] vExec = dsExec.getValues();
						for (int i = 0; i < ts.length && i < values.length; i++)
						{
							Object row = null;
							// Only snapshots with positive differenced executions get a real
							// ratio; for example, 900 reads over 30 executions give 30.0, and all
							// others get 0.
							if (vExec[i] > 0)
							{
								double value = values[i];
								if (value < 0) value = 0;
								row = new Object[]{ts[i], new Double(value/vExec[i])};
							}
							else
							{
								row = new Object[]{ts[i], new Double(0)};
							}
							elapsedExecData.add(row);
						}
					}
				}
			}
                        finally
                        {
                                JDBCUtil.close(stmt, result);
                        }
                }

        return elapsedExecData;


   }

   /**
    * Internal method: Get the actual time interval (milliseconds)
    * for the snap created at snapTime.
    */
   private long getIntervalTime(Timestamp snapTime, Timestamp[] snapTimes)
   {
       // The default of 1000 ms is returned when snapTime is not found or the array holds a single
       // timestamp.
       long mSeconds = 1000;
       for (int i = 0; i < snapTimes.length; i++)
	{
		// Matching uses Timestamp.equals, so snapTime must equal an array entry exactly, including
		// nanoseconds.
		if (snapTime.equals(snapTimes[i]))
		{
			// The first snapshot has no predecessor, so its length is the gap to the next one; for
			// example, timestamps at 0 and 3,600,000 ms give 3,600,000 for the first entry.
			if (i == 0 && snapTimes.length > 1)
			{
				mSeconds = snapTimes[i+1].getTime() - snapTime.getTime();
				break;
			}
			else if (snapTimes.length > 1)
			{
				// Every later snapshot measures back to the one before it, so the second entry in
				// the example above also gets 3,600,000.
				mSeconds = snapTime.getTime() - snapTimes[i-1].getTime();
				break;
			}
		}
	}
	return mSeconds;
   }

    /**
     * Handle to logger
     */
    private static Category s_log = Category.getInstance("em.db.perf.metric");

    private static final int  MS_PER_HR = 1000 * 60 * 60; // Number of milliseconds per hour
}
