/*
 * Reads the history of one system metric over the snapshot range that covers an interval and turns
 * each sample into a MetricResult. The client context is a Boolean that selects both the metric id
 * bound into the query and the name written into each row. The first and last timestamp sets give
 * the snapshot bounds. The rows come back ordered by end time, and each becomes one result
 * carrying the host header, the metric name and the metric value.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.hist.DataGatherer;
import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.TimestampAndSnapIDSet;
import oracle.sysman.emo.perf.metric.rt.DbHost;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class CpuHist extends DataGatherer
{
  public Object getData(Object clientContext, long dbId, int instanceNumber, 
			Interval interval)
    throws Exception
  {
    boolean hasLoad = ((Boolean)clientContext).booleanValue();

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
      // The bounds come from the first and last entries, so an empty array throws here before any
      // query is prepared.
      long bSnapId = timeAndSnapIds[0].getSnapID();
      long eSnapId = timeAndSnapIds[timeAndSnapIds.length-1].getSnapID();

      stmt = conn.prepareStatement(
        "select average, end_time from dba_hist_sysmetric_summary " +
        "where dbid = ? and " +
        "      instance_number = ? and " +
        "      snap_id <= ? and " + 
        "      snap_id >= ? and " + 
        "      group_id = 2 and " +
        "      metric_id = ? " +
        "order by end_time");

      int idx = 1;
      stmt.setLong(idx++, dbId);
      stmt.setInt(idx++, instanceNumber);
      // The end snapshot is bound before the begin snapshot because the query's first snap_id test
      // is the upper bound "<=".
      stmt.setLong(idx++, eSnapId);
      stmt.setLong(idx++, bSnapId);
      stmt.setInt(idx++, hasLoad ? 2135 : 2057);
      rs = stmt.executeQuery();

      while (rs.next())
      {
	idx = 1;
	float value = rs.getFloat(idx++);
	Timestamp time = rs.getTimestamp(idx++);
	MetricResult result = new MetricResult();
	// Each result's compute time is the sample's end time in epoch milliseconds.
	result.setComputeTime(time.getTime());
	result.setTypeHdr(DbHost.s_header);
	// The value row is sized to the column types of the header set on the line above, so the
	// header has to be set before this call.
	ValueRow row = result.addValueRow(
          result.getTypeHdr().getColTypes().size()
        );
	row.setValue("cpuMetricName", hasLoad ? "cpuLoad" : "cpuUtil");
	row.setValue("cpuMetricValue", value);
	results.addElement(result);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return results;
  }
}
