/*
 * Narrows the per-SQL query to a range of sample ids and rolls rows up per session, user, program,
 * service, plan and event instead of per time bucket. Binding keeps the parent's five values and
 * adds the begin and end sample ids as placeholders six and seven. getRollupData turns one grouped
 * row into an AshSqlDetailData. It resolves the event name for waiting rows and uses "CPU" for
 * on-CPU rows.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emo.perf.metric.ash.AshEventData;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.ash.AshSqlDetailData;
import oracle.sysman.emo.util.ValueResolver;
import oracle.sysman.util.jdbc.EMConnection;

public class AshHistSqlRollupCtx extends AshHistSqlCtx
{
	public AshHistSqlRollupCtx( long   dbId,
								int instanceNumber,
								String sqlId,
								long beginSnapId,
								long endSnapId,
								long beginSampleId,
								long endSampleId )
	{
		super(dbId, instanceNumber, sqlId);
		m_beginSnapId = beginSnapId ;
		m_endSnapId = endSnapId ;
		m_beginSampleId = beginSampleId;
		m_endSampleId = endSampleId ;
	}

	protected String getQuery()
	{
		// Grouping on DECODE(wait_time, 0, event_id, 0) folds all on-CPU samples of one session,
		// plan and service into a single row with event id 0.
		return "SELECT DECODE(wait_time, 0, 'W', 'C'), " +  // Is this event waiting or on cpu
					  "DECODE(wait_time, 0,event_id,0), " +  // Only count the event id if this is a wait event.
					  "session_id, " +
					  "session_serial#, " +
					  "user_id, " +
					  "program, " +
					  "sum(time_waited), " +   // Total time waited for this session on this event.
					  "count(*), " +    // Total number of samples for this session on this event.
					  "service_hash, " +
					  "sql_plan_hash_value "  +

		"FROM dba_hist_active_sess_history "+
		"WHERE dbid = ? AND " +
		"      snap_id BETWEEN ? AND ? AND  " +
		"      instance_number = ? AND " +
		"      sql_id = ? AND " +
		"      sample_ID BETWEEN ? AND ? " +


		"GROUP BY session_id, session_serial#, " +
				 "user_id, program, service_hash, sql_plan_hash_value, " +
				 "DECODE(wait_time, 0,event_id,0), " +
				 "DECODE(wait_time, 0, 'W', 'C')" ;
	}

	protected int getBindVariableNumber()
	{
		return 7 ;
	}

	protected Object[] getBindVariables()
	{
		Object[] variables = super.getBindVariables() ;
		// In this class super.getBindVariableNumber() resolves to the parent's 5, so the sample
		// bounds fill positions 5 and 6, the last two of the seven.
		int idx = super.getBindVariableNumber() ;
		variables[idx++] = new Long(m_beginSampleId);
		variables[idx++] = new Long(m_endSampleId);
		return variables ;
	}

	protected int setBindVariables(PreparedStatement stmt)
		throws SQLException
	{
		int idx = super.setBindVariables(stmt) ;
		stmt.setLong(idx++, m_beginSampleId);
		stmt.setLong(idx++, m_endSampleId);
		return idx ;
	}

	protected AshEventData getRollupData(ResultSet resultSet, EMConnection cxn, ValueResolver resolver)
		throws SQLException
	{
		AshSqlDetailData dataRow = null;

		int idx              = 1 ;
		int waitClassIdx     = 12 ;
		String eventName =null;
		// Column 1 holds 'C' or 'W' from the query's first DECODE, and a null there would throw
		// before anything else is read.
		if (resultSet.getString(idx++).equals("C"))
		{
			waitClassIdx = 0;
			eventName =  "CPU" ;
			// Skips column 2, the event id, which the query sets to 0 for CPU rows, so that the
			// session columns start at column 3 in both branches.
			idx ++;
		}
		else
		{
			long eventId = resultSet.getLong(idx++) ;
			eventName = resolver.getEventNameFromId(m_dbId, eventId) ;
			waitClassIdx = AshHelper.getWaitStateIndexForEvent(eventName, cxn) ;
		}

		// When the wait-state index is 12, no raw data is built and the method returns null for
		// this row; the CPU branch sets 0, so CPU rows always pass this test.
		if( waitClassIdx != 12 )
		{
			// Prepare raw data.
			AshRawData rdata = new AshRawData() ;

			rdata.setWaitStateIdx(waitClassIdx) ;
			if (eventName != null)
				eventName = eventName.intern() ;
			rdata.setWaitEvent(eventName) ;

			// Columns 3 through 10 are read in the query's select order, so any change to the
			// select list needs the same change to these reads.
			rdata.setSessionId( resultSet.getLong(idx++) );
			rdata.setSessionSerialNumber( resultSet.getLong(idx++) );
			rdata.setUserId( resultSet.getLong(idx++) );
			rdata.setProgram( resultSet.getString(idx++) );
			rdata.setTime( resultSet.getLong(idx++) );
			rdata.setCount( resultSet.getInt(idx++) );
			rdata.setService( resultSet.getLong(idx++) );
			rdata.setSqlPlanHash(resultSet.getLong(idx++)) ;

			dataRow = new AshSqlDetailData(rdata) ;
		}

		return dataRow ;
	}

	protected long   m_beginSampleId = -1;
	protected long   m_endSampleId   = -1;
}
