/*
 * Client variant of RacDimensionData. Event rows are matched to class rows through
 * AshClientClassData.isMatching. Database-level rows are not filtered; they are only reordered by
 * AshCountComparator.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import java.util.ArrayList;
import java.util.Collections;

import oracle.sysman.emo.perf.metric.ash.AshClientClassData;
import oracle.sysman.emo.perf.metric.ash.AshCountComparator;
import oracle.sysman.emo.perf.metric.ash.AshData;

////////////////////////////////////////////////////////////////////////////
public class RacClientData extends RacDimensionData
{
	/**
	 * 
	 * @param hierarchyCount int
	 */
	////////////////////////////////////////////////////////////////////////////
	RacClientData( int hierarchyCount )
	{
		super( hierarchyCount );
	}

	/**
	 * 
	 * @param classItem AshData
	 * @param eventItem AshData
	 * @return boolean
	 */
	////////////////////////////////////////////////////////////////////////////
	protected boolean isMatching( AshData classItem, AshData eventItem )
	{
		// Assumes every class row of this dimension is an AshClientClassData; other types throw
		// ClassCastException.
		return ( ( AshClientClassData ) classItem ).isMatching( eventItem );
	}

	/**
	 * 
	 * @param systemData AshData[]
	 * @return AshData[]
	 */
	////////////////////////////////////////////////////////////////////////////
	protected AshData[] pruneDatabaseLevelData( AshData[] systemData )
	{
		// Empty and single-row arrays are already in order and come back as the same array. A null
		// array throws NullPointerException.
		if( systemData.length < 2 )
		{
			return systemData;
		}

		// The sort runs on a list copy, so the caller's array keeps its order. A new array of the
		// same length is returned in comparator order.
		ArrayList dataList = new ArrayList( systemData.length );
		for( int i = 0; i < systemData.length; i++ )
		{
			dataList.add( i, systemData[i] );
		}
		Collections.sort( dataList, AshCountComparator.getInstance() );
		systemData = new AshData[dataList.size()];
		systemData = ( AshData[] ) dataList.toArray( systemData );

		return systemData;
	}
}//end class
