/*
 * Groups service event-level rows per instance as well as per service. The inherited key gets the
 * instance id appended, and createRow wraps each RacAshSMEventData as a RacAshServiceEventData.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshServiceEventLevel;

public class RacAshServiceEventLevel extends AshServiceEventLevel
{
	////////////////////////////////////////////////////////////////////////////
	public RacAshServiceEventLevel()
	{
		super();
	}
	
	////////////////////////////////////////////////////////////////////////////
	public Object getKey( AshData ashData )
	{
		// The cast requires RacAsh rows. For an inherited key k and instance id 12, the key is
		// "k.12", so instance 12 never collides with a key that merely ends in 1.
		RacAshSMEventData rData = ( RacAshSMEventData ) ashData;
		return new StringBuffer().append( super.getKey(ashData) ).
				append(".").	//separator keeps the key unambiguous when instID has more than one digit
				append( rData.getInstID() ).
				toString();
	}

	////////////////////////////////////////////////////////////////////////////
	public AshData createRow( AshData ashData )
	{
		// New rows copy from the RAC event row, so they keep its instance id.
		RacAshSMEventData rData = ( RacAshSMEventData ) ashData;
		return new RacAshServiceEventData( rData );
	}
}
