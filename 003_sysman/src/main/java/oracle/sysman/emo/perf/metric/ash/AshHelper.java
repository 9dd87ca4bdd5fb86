/*
 * Maps wait classes to fixed slot indices and back, and holds shared constants for dimensions,
 * levels and counts. Indices 0 to 11 are the non-idle wait states used as working memory slots;
 * idle is 12 and the overview pseudo-class is 100. An event lookup goes from event number to event
 * name to wait class through WaitsList on the given connection, and then from class to index.
 */
package oracle.sysman.emo.perf.metric.ash;

import oracle.sysman.emo.perf.metric.rt.WaitsList;
import oracle.sysman.util.jdbc.EMConnection;

public class AshHelper
{
  public final static int ADMINISTRATIVE_IDX = 8;
  public final static int APPLICATION_IDX    = 5;
  public final static int CLUSTER_IDX        = 10;
  public final static int COMMIT_IDX         = 6;
  public final static int CONCURRENCY_IDX    = 4;
  public final static int CONFIGURATION_IDX  = 7;    
  /**
   * Idle sits just past the non-idle slots, so NON_IDLE_WAIT_STATES of 12 covers indices 0 to 11
   * and excludes it.
   */
  public final static int IDLE_IDX           = 12;  
  public final static int NETWORK_IDX        = 9;
  public final static int OTHER_IDX          = 11;  
  public final static int SCHEDULER_IDX      = 1;
  public final static int SYSTEM_IO_IDX      = 3;
  public final static int USER_IO_IDX        = 2;  
  public final static int CPU_IDX            = 0;  
  
  /**
   * Far outside the slot range, so it never serves as a working memory slot; it marks the overview
   * only in the name mappings.
   */
  public final static int OVERVIEW_IDX       = 100;
  
  public final static int NON_IDLE_WAIT_STATES          = 12;
  /**
   * The two overview counts differ by one, matching whether the Cluster class is included.
   */
  public final static int OVERVIEW_CLASS_COUNT_NO_CLUSTER = 11;
  public final static int OVERVIEW_CLASS_COUNT_WITH_CLUSTER = 12;
  
  public final static String CPU = "CPU";
  public final static String OVERVIEW = "Overview";
  
  // dimensions
  public final static int SQL_DIMENSION     = 0;
  /**
   * Dimension indices run from 0 to 5, and TOTAL_DIMENSION_COUNT is one past the last.
   */
  public final static int SESSION_DIMENSION = 1;
  public final static int FILE_DIMENSION    = 2;
  public final static int OBJ_DIMENSION     = 3;
  public final static int SMA_DIMENSION     = 4;
  public final static int CLIENT_DIMENSION  = 5;  
  public final static int TOTAL_DIMENSION_COUNT = 6;
  
  // levels
  public final static int EVENT_LEVEL   = 0;
  /**
   * Level indices run from 0 to 3, from event up to database.
   */
  public final static int CLASS_LEVEL   = 1;
  public final static int SYSTEM_LEVEL  = 2;
  public final static int DATABASE_LEVEL = 3;
  
  /**
   * Marker for a missing SQL plan hash; INVALID_SQL_PLAN_HASH_OBJ is the same value boxed as a
   * Long.
   */
  public final static long     INVALID_SQL_PLAN_HASH = -1;
  
  public static int getWaitStateIndexForEvent(int eventNum, EMConnection conn)
  {
    // Event number -1 stands for CPU and skips the database lookups.
    if (eventNum == -1)
    {
      return AshHelper.CPU_IDX;
    }
    
    // Two lookups through WaitsList on conn, after which the class is mapped as in
    // getWaitStateIndexForClass, so an unknown class ends up as OTHER_IDX.
    String eventName = WaitsList.getEventNameFromNum(eventNum, conn);
    String className = WaitsList.getWaitClass(eventName, conn);
    return AshHelper.getWaitStateIndexForClass(className);
  }
  
  public static int getWaitStateIndexForEvent(String eventName, EMConnection conn)
  {
    // "CPU" is matched before WaitsList is asked for a wait class.
    if (CPU.equals(eventName))
    {
      return AshHelper.CPU_IDX;
    }
    
    String className = WaitsList.getWaitClass(eventName, conn);
    return AshHelper.getWaitStateIndexForClass(className);
  }

  // unknown wait classes map to OTHER_IDX
  public static int getWaitStateIndexForClass(String className)
  {
    // Each test calls equals on the literal, so a null class name matches nothing and returns
    // OTHER_IDX. "CPU Used" and "CPU" both give CPU_IDX, so mapping "CPU Used" back with
    // getClassForWaitStateIndex returns "CPU".
    if ("Administrative".equals(className))
    {
      return ADMINISTRATIVE_IDX;
    }
    else if ("Application".equals(className))
    {
      return APPLICATION_IDX;
    }
    else if ("Cluster".equals(className))
    {
      return CLUSTER_IDX;
    }
    else if ("Commit".equals(className))
    {
      return COMMIT_IDX;
    }
    else if ("Concurrency".equals(className))
    {
      return CONCURRENCY_IDX;
    }
    else if ("Configuration".equals(className))
    {
      return CONFIGURATION_IDX;
    }
    else if ("Network".equals(className))
    {
      return NETWORK_IDX;
    }
    else if ("Other".equals(className))
    {
      return OTHER_IDX;
    }
    else if ("Scheduler".equals(className))
    {
      return SCHEDULER_IDX;
    }
    else if ("System I/O".equals(className))
    {
      return SYSTEM_IO_IDX;
    }
    else if ("User I/O".equals(className))
    {
      return USER_IO_IDX;
    }        
    else if ("Idle".equals(className))
    {
      return IDLE_IDX;
    }
    else if("CPU Used".equals(className))
    {
      return CPU_IDX;
    }
    else if(CPU.equals(className))
    {
      return CPU_IDX;
    }
    else if (OVERVIEW.equals(className))
    {
      return AshHelper.OVERVIEW_IDX;
    }
    else
    {
      return OTHER_IDX;
    }
  }
  
  public static String getClassForWaitStateIndex(int waitStateIdx)
  {
    String waitStateName = null;
    
    // Reverses getWaitStateIndexForClass for the indices it returns. Any other index, such as 13,
    // gives "Unknown", which maps back to OTHER_IDX rather than 13.
    switch (waitStateIdx)
    {
      case CPU_IDX:
      {
        waitStateName = CPU;
        break;
      }        
      case SCHEDULER_IDX:
      {
        waitStateName = "Scheduler";
        break;
      }        
      case USER_IO_IDX:
      {
        waitStateName = "User I/O";
        break;
      }        
      case SYSTEM_IO_IDX:
      {
        waitStateName = "System I/O";
        break;
      }        
      case CONCURRENCY_IDX:
      {
        waitStateName = "Concurrency";
        break;
      }        
      case APPLICATION_IDX:
      {
        waitStateName = "Application";
        break;
      }        
      case COMMIT_IDX:
      {
        waitStateName = "Commit";
        break;
      }        
      case CONFIGURATION_IDX:
      {
        waitStateName = "Configuration";
        break;
      }        
      case ADMINISTRATIVE_IDX:
      {
        waitStateName = "Administrative";
        break;
      }        
      case NETWORK_IDX:
      {
        waitStateName = "Network";
        break;
      }        
      case CLUSTER_IDX:
      {
        waitStateName = "Cluster";
        break;
      }        
      case OTHER_IDX:
      {
        waitStateName = "Other";
        break;
      }        
      case IDLE_IDX:
      {
        waitStateName = "Idle";
        break;
      }        
      case OVERVIEW_IDX:
      {
        waitStateName = OVERVIEW;
        break;
      }
      default:
      {
        waitStateName = "Unknown";
        break;        
      }              
    }
    return waitStateName;
  }
  
  public static final Long   INVALID_SQL_PLAN_HASH_OBJ = new Long(AshHelper.INVALID_SQL_PLAN_HASH);  
}
