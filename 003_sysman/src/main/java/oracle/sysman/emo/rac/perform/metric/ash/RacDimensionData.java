/*
 * Stores per-hierarchy RAC ASH results at four levels: event 0, class 1, system 2 and database 3,
 * each held in a RacHierarchyData slot. setDataForHierarchy fills a slot from up to four
 * WorkingMemory objects, going from database down to event. The top rows of each level filter the
 * next level down: database filters system, system filters class, and class filters event.
 * getLevelData and the count getters then read a filled slot back. Subclasses supply the
 * database-level pruning and may replace the RacHierarchyData factories.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshSystemLevel;
import oracle.sysman.emo.perf.metric.ash.DimensionData;
import oracle.sysman.emo.perf.metric.ash.WorkingMemory;

public abstract class RacDimensionData extends DimensionData
{
	/**
	 * Holds one slot per hierarchy, indexed by hierarchy number. A slot stays null until
	 * setDataForHierarchy runs for it, and the getters then throw NullPointerException.
	 */
	protected RacHierarchyData[] m_hierarchyData = null;
	
	////////////////////////////////////////////////////////////////////////////
    public RacDimensionData( int hierarchyCount )
    {
    	super( hierarchyCount );
    	
    	// The factory is overridable and is called from the constructor, so an override runs
    	// before subclass field initializers and must not depend on them.
    	m_hierarchyData = createRacHierarchyArray(hierarchyCount);
    }

	////////////////////////////////////////////////////////////////////////////
    public void setDataForHierarchy(int hierarchy, WorkingMemory eventLevelMem,
    								WorkingMemory classLevelMem,
    								WorkingMemory systemLevelMem,
    								WorkingMemory databaseLevelMem)
	{
		AshData[] topDatabaseLevelData = null;
		AshData[] topSystemLevelData = null;
		AshData[][] topClassLevelData = null;
		int j=0;

		// The slot is created on first use. A later call replaces only the levels whose memory
		// argument is non-null and keeps the others.
		if(m_hierarchyData[hierarchy]== null)
		{
			m_hierarchyData[hierarchy]= createRacHierarchy();
		}

		//Process database level first and only once	
		if(databaseLevelMem != null)
		{
			// When databaseLevelMem is null, topDatabaseLevelData stays null and is still passed
			// as the filter for system-level pruning.
			m_hierarchyData[hierarchy].setDatabaseLevelData(new AshData[databaseLevelMem.getWaitStateCount()][]);

			//Get the top database level waitStates			
			topDatabaseLevelData = getTopX( databaseLevelMem.
						getAshDataCopy(RacAshDatabaseLevel.ALL_STATE_INDEX),
						getTopCount(0, 3) );

			//Process for each of the waiting states
			m_hierarchyData[hierarchy].setDatabaseLevelCount(new int[databaseLevelMem.getWaitStateCount()]);
			// Rows and counts are stored per wait state, with array sizes matching the memory's
			// wait-state count.
			for(j=0; j < databaseLevelMem.getWaitStateCount(); ++j)
			{
				m_hierarchyData[hierarchy].setDatabaseLevelDataAt(j, pruneDatabaseLevelData(databaseLevelMem.getAshData(j)));
				m_hierarchyData[hierarchy].setDatabaseLevelCountAt(j, databaseLevelMem.getCount(j));
			}
		}//end if databaseLevelMem!=null

		//Process system level next and only once	
		if(systemLevelMem != null)
		{
			// System rows are pruned against the top database rows found above. The top system
			// rows from ALL_STATE_INDEX become the filter for the class level.
			m_hierarchyData[hierarchy].setSystemLevelData(new AshData[systemLevelMem.getWaitStateCount()][]);

			//Get the top system level waitStates			
			topSystemLevelData = getTopX( systemLevelMem.
						getAshDataCopy(AshSystemLevel.ALL_STATE_INDEX),
						getTopCount(0, 2) );

			//Process for each of the waiting states
			m_hierarchyData[hierarchy].setSystemLevelCount(new int[systemLevelMem.getWaitStateCount()]);
			for(j=0; j < systemLevelMem.getWaitStateCount(); ++j)
			{
				m_hierarchyData[hierarchy].setSystemLevelDataAt(j, pruneSystemLevelData(systemLevelMem.getAshData(j),topDatabaseLevelData));
				m_hierarchyData[hierarchy].setSystemLevelCountAt(j, systemLevelMem.getCount(j));
			}
		}//end if systemLevelMem!=null
		
		//Process class level next and only once	
		if(classLevelMem != null)
		{
			m_hierarchyData[hierarchy].setClassLevelData(new AshData[classLevelMem.getWaitStateCount()][]);
			// Holds one top list per class wait state. These lists are later indexed by event wait
			// state, so they assume the event memory has no more wait states than the class
			// memory.
			topClassLevelData = new AshData[classLevelMem.getWaitStateCount()][];

		   //For each wait state get the top class level elements
			for( j = 0; j < classLevelMem.getWaitStateCount(); ++j )
			{
				// The top rows per wait state are taken from a copy of that wait state's rows, and
				// they later filter the event rows.
				topClassLevelData[j] = getTopX( classLevelMem.getAshDataCopy(j), getTopCount(0, 1) );
			}

			//Prune the class level data against the top system level data			
			for(j=0; j < classLevelMem.getWaitStateCount(); ++j)
			{	
				// When systemLevelMem was null, the filter here is null.
				m_hierarchyData[hierarchy].setClassLevelDataAt( j, pruneClassLevelData( classLevelMem.getAshData(j), topSystemLevelData) );
			}
		}//end if classLevelMem!=null
		
		//Process event level next		
		if(eventLevelMem != null)
		{
			m_hierarchyData[hierarchy].setEventLevelData(new AshData[eventLevelMem.getWaitStateCount()][]);
			// Event counts go into the plain count array, which both level 0 and level 1 counts
			// read back.
			m_hierarchyData[hierarchy].setCount(new int[eventLevelMem.getWaitStateCount()]);
                        for( int i = 0; i < eventLevelMem.getWaitStateCount(); i++ )
                        {
                                m_hierarchyData[hierarchy].getCount()[i] = eventLevelMem.getCount(i);
                                // Event rows are pruned only when class memory was given with more
                                // than one wait state. With exactly one class wait state, every
                                // event wait state is stored unpruned.
                                if( topClassLevelData != null && topClassLevelData.length > 1 )
                                {
                                        m_hierarchyData[hierarchy].setEventLevelDataAt( i,
                                               pruneEventLevelData( eventLevelMem.getAshData(i),
                                                                    topClassLevelData[i]) );
                                }
                                else
                                {
                                        m_hierarchyData[hierarchy].setEventLevelDataAt(i, eventLevelMem.getAshData(i));
                                }
                        }
		}

	}//end setDataForHierarchy

	//////////////////////////////////////////////////////////////////////////////
        public AshData[][] getLevelData(int hierarchy, int level)
	{
		AshData[][] data=null;
		
	    // Level numbers map as 0 event, 1 class, 2 system, 3 database. Any other level returns
	    // null.
	    switch(level)
	    {
	        case 0:
	            data= m_hierarchyData[hierarchy].getEventLevelData();
	            break;
	        case 1:
	            data = m_hierarchyData[hierarchy].getClassLevelData();
	            break;
	        case 2:
	            data = m_hierarchyData[hierarchy].getSystemLevelData();
	            break;
	        case 3:
		        data = m_hierarchyData[hierarchy].getDatabaseLevelData();
		        break;
	        default:   
        }
        return data;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	public int getLevelCountForWaitState(int hierarchy,int level, int waitStateIdx)
	{
		int count = 0;
		// Levels 0 and 1 share the event-level counts, since no separate class-level counts are
		// kept. An unknown level yields 0.
		switch(level)
		{
		    case 0:
       	    case 1:
		    	count = m_hierarchyData[hierarchy].getCount()[waitStateIdx];
       	        break;
       	    case 2:
          	    count = m_hierarchyData[hierarchy].getSystemLevelCount()[waitStateIdx];
            	break;
            case 3:
          	    count = m_hierarchyData[hierarchy].getDatabaseLevelCount()[waitStateIdx];
            	break;
          	default:
        }
	    return count;
	 }
	 /**
	  * Returns the event-level count of one wait state in the given hierarchy.
	  */
	 public int getCount(int hierarchy, int index)
	 {
		 return m_hierarchyData[hierarchy].getCount()[index];
	 }

	 /**
	  * Sums the event-level counts over all wait states; counts {3, 0, 5} give 8.
	  */
	 public int getCount(int hierarchy)
	 {
		 int totalCount = 0;
		 int[] count = m_hierarchyData[hierarchy].getCount();
         for( int i = 0; i < count.length; i++ )
         {
             totalCount += count[i];
         }
         return totalCount;
	 }
	 
     /**
       * 
       * @param databaseData AshData[]
       * @return AshData[]
       */
     ////////////////////////////////////////////////////////////////////////////
     protected AshData[] pruneDatabaseLevelData( AshData[] databaseData )
     {
    	 // This default gives null rows for every wait state. RacClientData and RacSMAData replace
    	 // it with a count-sorted copy.
    	 return null;
     }
     
     /////////////////////////////////////////////////////////////////////////////
     protected AshData[] pruneSystemLevelData( AshData[] systemData,
					       AshData[] filterData )
     {
    	 // Delegates to DimensionData.pruneData, using the top database rows as the filter.
    	 return super.pruneData( systemData, filterData );
     }

     /**
      * Called from the constructor to size the per-hierarchy slot array.
      */
     protected RacHierarchyData[] createRacHierarchyArray(int length)
     {
    	 return new RacHierarchyData[length];
     }

     /**
      * Called lazily by setDataForHierarchy for each hierarchy's first fill.
      */
     protected RacHierarchyData createRacHierarchy()
     {
    	 return new RacHierarchyData();
     }
     

}//end class
