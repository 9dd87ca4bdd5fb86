/*
 * Rebuilds per-time samples of several system metrics from their history over the snapshot range
 * covering an interval. The query returns one row per end time and metric id, sorted by both, and
 * the loop gathers the values into a map keyed by metric id. Each time the first metric id seen
 * comes round again, the map and the previous end time go to DbIO.addSample, which appends to the
 * results. The last group is handed over after the loop.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Vector;

import oracle.sysman.emo.perf.hist.DataGatherer;
import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.TimestampAndSnapIDSet;
import oracle.sysman.emo.perf.metric.rt.DbIO;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class IOHist extends DataGatherer
{
  public Object getData(Object clientContext, long dbId, int instanceNumber, 
			Interval interval)
    throws Exception
  {
    EMConnection conn = _getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;

    Vector results = new Vector();

    try
    {
        TimestampAndSnapIDSet[] timeAndSnapIds = 
				((HistoricalDataService)m_dataService)
                           .getTimestampAndSnapIDSets(dbId, instanceNumber, 
						      interval, true);
      long bSnapId = timeAndSnapIds[0].getSnapID();
      long eSnapId = timeAndSnapIds[timeAndSnapIds.length-1].getSnapID();

      stmt = conn.prepareStatement(
        "select end_time, metric_id, average " +
        "from dba_hist_sysmetric_summary " +
        "where dbid = ? and " +
        "      instance_number = ? and " +
        "      snap_id <= ? and " + 
        "      snap_id >= ? and " + 
        "      group_id = 2 and " +
        "      metric_id in (2092,2093,2125,2126,2100,2124,2127,2128) " +
        "order by end_time, metric_id");

      int idx = 1;
      stmt.setLong(idx++, dbId);
      stmt.setInt(idx++, instanceNumber);
      // The end snapshot is bound first, matching the query's "snap_id <= ?" before "snap_id >=
      // ?".
      stmt.setLong(idx++, eSnapId);
      stmt.setLong(idx++, bSnapId);

      rs = stmt.executeQuery();

	  // this loop assumes that the results of the query come back
      // in metric time sorted order
      Integer firstMetricInt = null;
      HashMap metricMap = new HashMap(7);
      Timestamp date = null;
      while (rs.next())
      {
        idx = 2; // 1 is the timestamp
        Integer metricId = new Integer(rs.getInt(idx++));
	    float value = rs.getFloat(idx++);

        // Example with rows (t1, 2092), (t1, 2093), (t2, 2092): the first row records 2092 and t1,
        // the second only fills the map, and the third calls addSample with t1 before date moves
        // on to t2.
        if (firstMetricInt == null || firstMetricInt.equals(metricId))
        {
          if (firstMetricInt == null)
            firstMetricInt = metricId;
          else
            DbIO.addSample(results, metricMap, date.getTime());
          // The timestamp is read only on group-starting rows, so date always holds the end time
          // of the group being filled.
          date = rs.getTimestamp(1);
        }
        metricMap.put(metricId, new Float(value));
      }
      // date stays null only when the query returned no rows, so an empty result adds no sample.
      if (date != null)
        DbIO.addSample(results, metricMap, date.getTime());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return results;
  }
}
