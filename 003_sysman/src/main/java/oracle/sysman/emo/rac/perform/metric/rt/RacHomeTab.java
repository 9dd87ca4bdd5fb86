/*
 * Collects one wait_bottlenecks snapshot for a cluster target from the master agent client and
 * reshapes its latest row into a single-row result with a fixed column layout. getData builds the
 * output row first, fetches through _getAllData, then copies the numeric columns it can find.
 * _getAllData uses a query that is built once and kept in a field. Values that are missing or
 * unreadable stay at -1, and the first exception message caught while fetching or reading goes
 * into the error column. The static header defines the output columns and is shared by every
 * instance.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.MetricResultSet;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RacHomeTab extends MetricCached
{
	/**
	 * Built on first use by _getWaitBottlenecksQuery and reused afterwards, so the target type and
	 * name are read only once per instance.
	 */
	private MetricQuery	m_waitBottlenecksQuery;
	
	public static final String	CPU_SESSION_COUNT_COL = "user_cpu_time_cnt";
	public static final String	WAIT_SESSION_COUNT_COL = "other_wait_cnt";
	public static final String	IO_SESSION_COUNT_COL = "userio_wait_cnt";
	public static final String	AVG_INST_CPU_COL = "avg_user_cpu_time_pct";
	public static final String	HOST_CPU_USAGE_PCT_COL = "host_cpu_usage_pct";
	public static final String	CPU_LOAD_COL = "load_average";
	public static final String	MAX_CPU_COL = "max_cpu_cnt";
	
	/**
	 * Each LOGICAL_ constant holds the same string as its source-column constant above, so a value
	 * is written under the same column name it was read from.
	 */
	public static final String	LOGICAL_CPU_SESSION_COUNT_COL = "user_cpu_time_cnt";
	public static final String	LOGICAL_WAIT_SESSION_COUNT_COL = "other_wait_cnt";
	public static final String	LOGICAL_IO_SESSION_COUNT_COL = "userio_wait_cnt";
	public static final String	LOGICAL_AVG_INST_CPU_COL = "avg_user_cpu_time_pct";
	public static final String	LOGICAL_HOST_CPU_USAGE_COL = "host_cpu_usage_pct";
	public static final String	LOGICAL_CPU_LOAD_COL = "load_average";
	public static final String	ERROR_MSG_COL = "error_msg";
	
    public static final String METRIC_WAIT_BOTTLENECKS = "wait_bottlenecks";
    
    private static final int INDEX_WAIT_BOTTLENECKS = 0;
    
    /**
     * Failures in fetching or reading are caught and recorded rather than thrown, so a row is
     * always produced. If the fetch fails, resultSet stays null, getResult(0) then throws and is
     * caught by the second handler, and every value column keeps -1.
     */
    protected MetricResult getData(final Date collectDate, Object clientContext ) throws Exception 
	{
    	MetricResultSet			resultSet = null;
		MetricResult			result = null,
								logicalResult = null;
    	
        ValueRow				row = null,
								logicalRow = null;
		RacMetricCollectorTarget	target = (RacMetricCollectorTarget) getCollectorThread().getTarget();
		MetricCollectorTargetFactory 	factory = target.getTargetFactory();
        ConnectionService		connSvc = factory.getConnectionService();
        Connection				conn = null;
		// The private connection is closed only after the row is filled, just before the result is
		// published.
		conn = connSvc.getPrivateConnection();
		
	    ArrayList					errorList = new ArrayList(5);
	    

	    // The output row is created before any fetch, so a row matching the full header exists
	    // even when every later step fails.
	    logicalResult = new MetricResult();
		logicalResult.setTypeHdr(s_header);
	   	logicalRow = addValueRow(logicalResult);
	   	// The compute time comes from collectDate, not from the fetched result.
	   	logicalResult.setComputeTime(collectDate.getTime());

	   		
		try 
		{
        	resultSet = _getAllData( collectDate, clientContext );
		}
		catch (Exception e) 
		{
		   	handleException(e, errorList );
		} 
   	    
		// -1 marks a value as not available and is written unchanged when a column is absent or
		// unreadable.
		float cpu_session_count = -1f;
		float wait_session_count = -1f;
		float io_session_count = -1f;
		float instance_cpu_usage = -1f;
		float host_cpu_usage = -1f;
		float logical_cpu_load = -1f;
		float max_cpu_cnt = -1f;

		try
		{
			result = resultSet.getResult(0);	
			if (result != null && result.getValueRows() != null)
			{
				// Only the last row of the fetched result is used, and earlier rows are ignored.
				row=(ValueRow) result.getValueRows().lastElement();

				if (row != null)
				{
					// Each column is read only when the source header contains it, so a missing
					// column keeps -1 instead of raising an error.
					if (result.findColPos(CPU_SESSION_COUNT_COL) > -1)
					{
						cpu_session_count= getNumValue(row , CPU_SESSION_COUNT_COL );
					}

					if (result.findColPos(WAIT_SESSION_COUNT_COL) > -1)
					{
						wait_session_count= getNumValue(row , WAIT_SESSION_COUNT_COL );
					}

					if (result.findColPos(IO_SESSION_COUNT_COL) > -1)
					{
						io_session_count= getNumValue(row , IO_SESSION_COUNT_COL );
					}

					if (result.findColPos(AVG_INST_CPU_COL) > -1)
					{
						instance_cpu_usage = getNumValue(row , AVG_INST_CPU_COL );
					}
					if (result.findColPos(HOST_CPU_USAGE_PCT_COL) > -1)
					{
						host_cpu_usage = getNumValue(row , HOST_CPU_USAGE_PCT_COL );
					}

					if (result.findColPos(CPU_LOAD_COL) > -1)
					{
						logical_cpu_load = getNumValue(row , CPU_LOAD_COL );
					}
					if (result.findColPos(MAX_CPU_COL) > -1)
					{
						max_cpu_cnt = getNumValue(row , MAX_CPU_COL );
					}
				}
			}
			
		}
		catch (Exception e) 
		{
		   	handleException(e, errorList );
		}
			
			
    	logicalRow.setValue(LOGICAL_CPU_SESSION_COUNT_COL , cpu_session_count );
		logicalRow.setValue(LOGICAL_WAIT_SESSION_COUNT_COL , wait_session_count);
		logicalRow.setValue(LOGICAL_IO_SESSION_COUNT_COL , io_session_count);
		logicalRow.setValue(LOGICAL_AVG_INST_CPU_COL , instance_cpu_usage);
		logicalRow.setValue(LOGICAL_HOST_CPU_USAGE_COL , host_cpu_usage);
		logicalRow.setValue(LOGICAL_CPU_LOAD_COL , logical_cpu_load );
		logicalRow.setValue(MAX_CPU_COL , max_cpu_cnt );
		
		// Only the first message is kept. If the fetch fails with message A and reading then fails
		// with message B, the column gets A.
		if(errorList.size() == 0)
		{
			logicalRow.setValue(ERROR_MSG_COL, (String) null);
		}
		else
		{
			logicalRow.setValue(ERROR_MSG_COL, (String) errorList.get(0));
		}
		JDBCUtil.close(conn);
		// The result is stored through the inherited setMetricResult before it is returned.
		setMetricResult(logicalResult);
		
        return logicalResult;
    }
	
	/**
	 * The full exception is logged only at DEBUG. An exception with a null message adds nothing to
	 * the list, so the error column can stay null even after a failure.
	 */
	private void handleException(final Exception e , ArrayList list)
	{
		if(s_log.isEnabledFor(Priority.DEBUG))
			s_log.debug(e, e);

		String message = e.getMessage();
		if(message != null)
				list.add(message);
	}

	/**
	 * Exceptions are logged at error level and rethrown, so getData records their message. When
	 * the master EMDClient is null, null is returned and no query is sent.
	 */
	private MetricResultSet _getAllData(final Date collectDate , Object clientContext) throws Exception 
    {
    	MetricResultSet resultSet = null;
		try
        {
			RacMetricCollectorTarget target = (RacMetricCollectorTarget) getCollectorThread().getTarget();
            EMDClient emdClient = target.getMasterEMDClient();
            Vector queries = new Vector();
			queries.add(_getWaitBottlenecksQuery());
            if(emdClient != null && queries != null)
            	resultSet = emdClient.getMetrics( queries, false);           
			return resultSet;
        } 
        catch (Exception e)
        {
        	s_log.error(e, e);
			throw e;
        } 

    }
	
	// *************************************** PRIVATE **********************************************
    private MetricQuery _getWaitBottlenecksQuery()
    {
    	// The query is built from the collector thread's target on the first call and reused by
    	// every call after it.
    	if(m_waitBottlenecksQuery == null)
    	{
    		RacMetricCollectorTarget target = (RacMetricCollectorTarget)getCollectorThread().getTarget();
    		m_waitBottlenecksQuery = new MetricQuery(target.getTargetType(), target.getTargetName(),"wait_bottlenecks");
    	}
	    return m_waitBottlenecksQuery;
    }


	// ********************************************************************************************
    //		Begin Private Methods
    // ********************************************************************************************	
    
    // Begin private methods for access of attributes
    private static float getNumValue(ValueRow row, String columnName)
    {
    	// Returns -1 when the row lookup throws, matching the sentinel in getData. The failure is
    	// logged only at DEBUG.
    	float returnVal = -1f;
    	try
		{
    		returnVal = row.getNumValue(columnName);
    	}
    	catch (Exception e)
		{
			if(s_log.isEnabledFor(Priority.DEBUG))
				s_log.debug (e, e);   
		}
    	return returnVal;
    }
    
    // ********************************************************************************************
    //		Begin Class Member Variables
    // ********************************************************************************************	
    private static TypeHeader		s_header = new TypeHeader();
   
	private static org.apache.log4j.Category s_log;

    static 
    {
    	// define the metric columns
		s_header.addColType(new MetricColType(ERROR_MSG_COL,          Metric.TYPES[1], 0));
        s_header.addColType(new MetricColType(LOGICAL_CPU_SESSION_COUNT_COL,       Metric.TYPES[0], 0));
        s_header.addColType(new MetricColType(LOGICAL_WAIT_SESSION_COUNT_COL,      Metric.TYPES[0], 0));
        s_header.addColType(new MetricColType(LOGICAL_IO_SESSION_COUNT_COL,        Metric.TYPES[0], 0));
        s_header.addColType(new MetricColType(LOGICAL_AVG_INST_CPU_COL,        Metric.TYPES[0], 0));
        s_header.addColType(new MetricColType(LOGICAL_HOST_CPU_USAGE_COL,        Metric.TYPES[0], 0));
        s_header.addColType(new MetricColType(LOGICAL_CPU_LOAD_COL, Metric.TYPES[0], 0));
        s_header.addColType(new MetricColType(MAX_CPU_COL, Metric.TYPES[0], 0));
		// The logger uses the RacMetricCollectorTarget category name, so messages from this class
		// appear under that category.
		s_log = org.apache.log4j.Category.getInstance("oracle.sysman.emo.perf.metric.rt.RacMetricCollectorTarget" );
    }
    
}
