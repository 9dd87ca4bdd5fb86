/*
 * Matches the data sources of one database baseline to the metric guids registered on that
 * baseline's instance, then loads their current observations, using two queries over one pooled
 * connection from the baseline's engine. The data sources are first grouped by metric id, so each
 * result row reaches every data source that shares that metric. The guid query runs first, and the
 * observation query second, bounded by the first data source's interval. The finally block hands
 * the connection back to the engine in every case.
 */
package oracle.sysman.emo.bsln;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Access to the data sources registered for baselining on a database instance: their
 * identifiers and their current observations.
 */
public class RegisteredDataSources
{
	/**
	 * Gives each data source of a database baseline the guid under which its metric is
	 * registered on the baseline's instance, and adds the instance's current observations of
	 * the metric within the data source's observation interval (set beforehand; the first data
	 * source's interval is used for all).  Data sources of other baselines are left as they are.
	 *
	 * @param req         the current request
	 * @param dataSources data sources, with their baseline and observation interval set
	 */
	public static void getCurrentDataSources(HttpServletRequest req, DataSource[] dataSources)
		throws Exception
	{
		// The first element decides for the whole array: when its baseline is not an
		// RdbmsBaseline, nothing is queried or changed.
		if (dataSources == null || dataSources.length == 0
			|| !(dataSources[0].getBaseline() instanceof RdbmsBaseline))
			return;

		RdbmsBaseline bsln = (RdbmsBaseline) dataSources[0].getBaseline();
		HashMap byMetricId = new HashMap();
		for (int i = 0; i < dataSources.length; i++)
		{
			// Only data sources whose baseline equals the first one's are grouped, so the queries
			// below never reach the others.
			if (!bsln.equals(dataSources[i].getBaseline()))
				continue;
			Integer id = new Integer(dataSources[i].getMetricId());
			List same = (List) byMetricId.get(id);
			if (same == null)
				byMetricId.put(id, same = new ArrayList(1));
			same.add(dataSources[i]);
		}

		BaselineEngine engine = bsln.getBaselineEngine();
		EMConnection cxn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try
		{
			cxn = engine._getConnection();
			stmt = cxn.prepareStatement(BaselineSQLList.CMD_DB_DS_REGISTERED);
			stmt.setLong(1, bsln.getDbid());
			stmt.setInt(2, bsln.getInstanceNumber());
			rset = stmt.executeQuery();
			while (rset.next())
			{
				// Column 2 carries the metric id and column 1 the guid; rows for metrics that are
				// not in the map are skipped.
				List same = (List) byMetricId.get(new Integer(rset.getInt(2)));
				for (int i = 0; same != null && i < same.size(); i++)
					((DataSource) same.get(i))._setGuid(rset.getString(1));
			}
			// The first query's statement and result set are closed here, so only the second
			// query's are left for the finally block.
			JDBCUtil.close(stmt, rset);
			rset = null;

			stmt = cxn.prepareStatement(BaselineSQLList.CMD_DB_DS_CURRENT);
			stmt.setString(1, bsln.getSubdividedBy());
			stmt.setLong(2, bsln.getDbid());
			stmt.setInt(3, bsln.getInstanceNumber());
			stmt.setTimestamp(4, dataSources[0].getIntervalBegin());
			stmt.setTimestamp(5, dataSources[0].getIntervalEnd());
			rset = stmt.executeQuery();
			while (rset.next())
			{
				// Column 4 carries the metric id; each row adds value column 2, timestamp column 3
				// and string column 5 to every data source of that metric.
				List same = (List) byMetricId.get(new Integer(rset.getInt(4)));
				for (int i = 0; same != null && i < same.size(); i++)
					((DataSource) same.get(i))._addObservation(rset.getDouble(2), rset.getTimestamp(3), rset.getString(5));
			}
		}
		finally
		{
			// Runs even when a query throws, so the connection always returns to the engine.
			JDBCUtil.close(stmt, rset);
			engine._putConnection(cxn);
		}
	}
}
