/*
 * Dimension data for service, module and action rows. isMatching picks the isMatching of whichever
 * known class-row type the item is. pruneDatabaseLevelData returns the database rows as a copy
 * sorted by AshCountComparator, leaving the input array untouched.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import java.util.ArrayList;
import java.util.Collections;

import oracle.sysman.emo.perf.metric.ash.AshCountComparator;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshSMAClassData;
import oracle.sysman.emo.perf.metric.ash.AshSMClassData;
import oracle.sysman.emo.perf.metric.ash.AshServiceClassData;

////////////////////////////////////////////////////////////////////////////
public class RacSMAData extends RacDimensionData
{
	////////////////////////////////////////////////////////////////////////////
	RacSMAData( int hierarchyCount )
   	{
   		super( hierarchyCount );
   	}
   	
	////////////////////////////////////////////////////////////////////////////
	protected boolean isMatching( AshData classItem, AshData eventItem )
	{
		// The instanceof tests run in this order and the first one that fits decides. The RAC
		// service, SM and SMA types are tried before the plain SMA, SM and service types.
		if ( classItem instanceof RacAshServiceClassData )
		{
			return ( ( RacAshServiceClassData ) classItem ).isMatching( eventItem );
		}
		else
		if ( classItem instanceof RacAshSMClassData )
		{
			return ( ( RacAshSMClassData ) classItem ).isMatching( eventItem );
		}
		else
		if ( classItem instanceof RacAshSMAClassData )
		{
			return ( ( RacAshSMAClassData ) classItem ).isMatching( eventItem );
		}
		else
		if ( classItem instanceof AshSMAClassData )
		{
			return ( ( AshSMAClassData ) classItem ).isMatching( eventItem );
		}
		else
		if ( classItem instanceof AshSMClassData )
		{
			return ( ( AshSMClassData ) classItem ).isMatching( eventItem );
		}
		else
		if ( classItem instanceof AshServiceClassData )
		{
			return ( ( AshServiceClassData ) classItem ).isMatching( eventItem );
		}
		
		// An item of none of the listed types matches no event row.
		return false;
	}

    /**
      * 
      * @param systemData AshData[]
      * @return AshData[]
      */
    ////////////////////////////////////////////////////////////////////////////
    protected AshData[] pruneDatabaseLevelData( AshData[] systemData )
    {
        // Empty and one-row arrays come back as the same array. A null array throws
        // NullPointerException.
        if( systemData.length < 2 )
        {
            return systemData;
        }

        // Sorting a list copy leaves the caller's array order unchanged. The sorted rows come back
        // in a new array of equal length.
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
    						
}
