/*
 * Reports, for one client identifier, each statistic's cumulative value from v$client_stats and
 * its change since the previous collection. The previous cumulative values are kept in collector
 * thread state under a key built from the client id. The first call runs the query twice, so the
 * published result carries real deltas.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorWarningException;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Priority;

public class DbClientStats extends DbConsumerStats
{
	protected MetricResult getData(Date collectDate, Object clientContext) 
		throws Exception
	{
		if(m_log.isDebugEnabled())
			m_log.debug("DbClientStats.getData() in Thread: " + 
				getCollectorThread().getName());

		// create a new metric result
		MetricResult result = new MetricResult();
		result.setTypeHdr(s_header);

		String client = null;
		if (clientContext != null)
		{
			client = (String) clientContext;
		}
		else
		{
			// Without a client identifier there is nothing to bind to the query, so a missing
			// context aborts collection with a warning exception.
			throw new MetricCollectorWarningException(
				"DbClientStats.getData(): Error, " + 
					"expected client id context, none provided.");

		}

		PreparedStatement  stmt		= null;
		ResultSet		   rs		= null;
		ValueRow           row      = null;
		EMConnection       connection     = null;

		try
		{
			connection =
				(EMConnection)getCollectorThread().getConnection();

			// Get statistics for client

			if (connection.isVersionEqualOrHigher("10.1.0.2"))
			{
				stmt = connection.prepareStatement(
					"SELECT stat_name, value "
					                 + "FROM v$client_stats WHERE client_identifier = ?");

			}
			else
			{
				stmt = connection.prepareStatement(
					"SELECT statistic_name, value "
	                 + "FROM v$client_stats WHERE client_identifier = ?");
			}

			stmt.setString(1, client);

			// Get previous value object
			ConsumerStatisticsObject prevStatsObj =
				(ConsumerStatisticsObject) (
					getCollectorThread().getThreadState(
						"CLIENT_STATISTICS:" + client));

			if (prevStatsObj == null)
			{
				// Make an empty object with 0 values
				prevStatsObj = new ConsumerStatisticsObject(client, new Vector());
			}

			// Execute query

			rs = stmt.executeQuery();

			long currValue	 = 0;
			String statName	 = null;

			// Rows pair with stored values by position i, not by name, so the deltas rely on the
			// query returning the statistics in the same order on every call.
			int i = 0;
			while(rs.next())
			{
				row = addValueRow(result);

				statName  = rs.getString(1);
				row.setValue("name", statName);

				// Get delta
				currValue = rs.getLong(2);
				// A stored value of 100 and a current value of 105 give a delta of 5; against the
				// empty starting object the delta is the whole cumulative value.
				row.setValue("delta", currValue - prevStatsObj.getStatValue(i));

				// Store cumulative value for next collection
				prevStatsObj.setStatValue(i, currValue);

				// Add cumulative value
				row.setValue("cumul", currValue);

				i++;
			}

			getCollectorThread().setThreadState(
				"CLIENT_STATISTICS:" + client, prevStatsObj);

			// If this is the first sample time then we do not have any deltas and
			//  we should get them as the second time around.

			if (! m_done_first_sample)
			{
				m_done_first_sample = true;
				
				// The recursive call reads the state just saved, so its rows carry deltas since
				// this query; only it calls setMetricResult, and its result is returned here.
				// Setting the flag first stops the recursion after one level.
				return getData(collectDate, clientContext);
			}
			
			setMetricResult(result);
		}
		catch(Exception e)
		{
			if (m_log.isEnabledFor(Priority.ERROR))
			{
				StringBuffer buf = new StringBuffer();
				buf.append("ERROR in DbClientStats.getData(): ");
				buf.append(e.toString());
				m_log.error(buf.toString(),e);
			}

			throw e;
		}
		finally
		{
			JDBCUtil.close(stmt, rs);
		}

		return result;
	}
}
