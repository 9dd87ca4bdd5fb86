/*
 * Merges the per-service ASH rows of an incoming working memory into this level's own accumulated
 * m_workingMem. processData reads the incoming WorkingMemory and walks its rows wait state by wait
 * state. It hands each row to upsertAshData together with this object, whose getKey gives the
 * service number as the key and whose createRow builds an AshServiceClassData row.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshSMClassData;
import oracle.sysman.emo.perf.metric.ash.AshServiceClassData;
import oracle.sysman.emo.perf.metric.ash.WorkingMemory;

public class RacAshServiceDatabaseLevel extends RacAshDatabaseLevel
{
	////////////////////////////////////////////////////////////////////////////
	public RacAshServiceDatabaseLevel()
	{
		super();		
	}

	////////////////////////////////////////////////////////////////////////////
	public Object getKey( AshData ashData )
	{
		AshSMClassData cData = ( AshSMClassData ) ashData;
		// The cast assumes every row reaching this level is an AshSMClassData; any other row type
		// throws ClassCastException.
		return new Long( cData.getService() );
	}

	////////////////////////////////////////////////////////////////////////////
	public AshData createRow( AshData ashData )
	{
		AshSMClassData cData = ( AshSMClassData ) ashData;
		return new AshServiceClassData( cData );
	}
	
	////////////////////////////////////////////////////////////////////////////
	public Object[] processData(Object[] ashData)
	{
		// Only element 0 of the argument is read. The result is the shared m_workingMem rather
		// than the input, so each call adds further rows into the same memory.
		WorkingMemory workingMem = ( WorkingMemory ) ashData[0];
		
		//"Merge" this Ash Data with the other ash data - m_workingMem 
		for ( int idx = 0; idx  < workingMem.getWaitStateCount(); idx++ )
		{
			AshData[] dataArray = workingMem.getAshData( idx );
			for ( int j = 0; j < dataArray.length; j++ )
			{			
				m_workingMem.upsertAshData( idx, dataArray[j], this );	
			}		
		}
		
		Object[] res = new Object[1];
		res[0] = m_workingMem;
		return res;
	}

	////////////////////////////////////////////////////////////////////////////
	protected Object[][] processData(Object[][] ashData)
	{
		// The two-dimensional overload passes its input back unchanged.
		return ashData;
	}
}
