/*
 * Builds the historical active-session query for one SQL id and holds an optional plan hash
 * filter. The query text, the bind values and the statement binding each extend the parent's
 * versions by appending the SQL id after the parent's values. This makes the fifth placeholder,
 * sql_id, line up with the fifth bound value. After rows are read, the two filter methods drop
 * data whose plan hash differs from the chosen one, unless no plan hash has been set.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emo.perf.metric.ash.AshEventCount;
import oracle.sysman.emo.perf.metric.ash.AshSqlDetailData;

public class AshHistSqlCtx
	extends AshHistCtx
{
	public AshHistSqlCtx(long dbId, int instanceNumber, String sqlId)
	{
		super(dbId, instanceNumber);
		m_sqlId = sqlId;
	}

	public long getPlanHashValue()
	{
		return m_planHashValue ;
	}

	public void setPlanHashValue(long planHashValue)
	{
		m_planHashValue = planHashValue ;
	}

	protected String getQuery()
	{
		// Rows are bucketed by trunc(sample_id/360). For example, sample ids 720 through 1079 all
		// fall in bucket 2, and 72 matching rows in one bucket, state and event give a count of 2.
		return "select max(snap_id), " +
		       "       trunc(sample_id/360), " +
		       "       max(sample_id), " +
		       "       max(sample_time), " +
		       "       count(*)/36 count, " +
		       "       decode(wait_time, 0, 'W', 'C'), " +
		       "       event_id, sql_plan_hash_value " +
		       "from dba_hist_active_sess_history " +
		       "where dbid = ? and " +
		       "      snap_id >= ? and " +
		       "      snap_id <= ? and " +
		       "      instance_number = ? and " +
		       "      sql_id = ? " +
		       "group by trunc(sample_id/360), " +
		       "         decode(wait_time, 0, 'W', 'C'), " +
		       "         event_id, " +
			   "         sql_plan_hash_value " +
		       "order by max(sample_time) " ;
	}

	long getSqlPlanHash(ResultSet r, int idx) throws SQLException
	{
		return r.getLong(idx++) ;
	}

	protected int getBindVariableNumber()
	{
		return 5 ;
	}

	/**
	 * The slot comes from the parent's own count, so the SQL id lands right after the parent's
	 * values and any added parent value shifts it along.
	 */
	protected Object[] getBindVariables()
	{
		Object[] variables = super.getBindVariables() ;
		int idx = super.getBindVariableNumber() ;
		variables[idx++] = new String(m_sqlId);
		return variables ;
	}

	protected int setBindVariables(PreparedStatement stmt)
		throws SQLException
	{
		int idx = super.setBindVariables(stmt) ;
		stmt.setString(idx++, m_sqlId);
		return idx ;
	}

	public AshSqlDetailData filter(AshSqlDetailData data)
	{
		AshSqlDetailData result = null;
		// A negative plan hash, which is the default, lets every row through; otherwise only rows
		// with the same plan hash pass, and null is returned for the rest.
		if( m_planHashValue < 0 ||
			data.getSqlPlanHash() == m_planHashValue )
			result = data ;
		return result ;
	}

	public AshEventCount filter(AshEventCount eventCount)
	{
		AshEventCount result = null ;
		if( eventCount.getSqlPlanHash() == m_planHashValue ||
			m_planHashValue == -1L  )
		{
			result = eventCount ;
		}
		return result ;
	}

	private String m_sqlId;

	/**
	 * Stays -1 until setPlanHashValue is called, and both filter methods treat -1 as a match for
	 * any row.
	 */
	private long   m_planHashValue = -1L;
}
