/*
 * Groups service system-level rows per instance. The inherited key gets "." plus the instance id
 * appended, and createRow builds a RacAshServiceClassData from a RacAshSMClassData.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshServiceSystemLevel;

public class RacAshServiceSystemLevel extends AshServiceSystemLevel
{
	////////////////////////////////////////////////////////////////////////////
	public RacAshServiceSystemLevel()
	{
		super();
	}
	
	////////////////////////////////////////////////////////////////////////////
	public Object getKey( AshData ashData )
	{
		// For an inherited key k and instance 3, the key is "k.3". A row that is not a
		// RacAshSMClassData throws ClassCastException.
		RacAshSMClassData cData = ( RacAshSMClassData ) ashData;
		return new StringBuffer().append( super.getKey(ashData) ).append(".").append( cData.getInstID() ).toString();
	}

	////////////////////////////////////////////////////////////////////////////
	public AshData createRow( AshData ashData )
	{
		RacAshSMClassData cData = ( RacAshSMClassData ) ashData;
		return new RacAshServiceClassData( cData );
	}
}
