package oracle.sysman.emo.rac.perform.metric.rt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/*
  This class gets the CPUTime and the WaitTime for each instance in a database.
*/

public class RacGVServiceTimeData extends RacSubMetric 
{
  /**
   * Builds the first sample so that later getSample calls have a baseline to subtract from. A
   * SQLException is thrown on to the caller, so no half-built object is kept.
   */
  public RacGVServiceTimeData(MetricCollectorThread ct) 
    throws Exception 
  {
    super(ct);       
    Connection connection = null;
    ResultSet resultSet = null;
    PreparedStatement statement = null;
    
    try
    {
      connection = (Connection)getCollectorThread().getConnection();      

      // Update list of instances (if necessary)
      if (m_instsNameTable == null || m_instsNameTable.size() != m_totalInsts)
      {
         populateInstTable(connection);
      }

      // Find the cpu statistic_id from v$statname
      statement = connection.prepareStatement(get_stat_id_sql);
      resultSet = statement.executeQuery();

      // Probably this will not happen as the 'CPU used when call 
      // started' statistic should always exist
      m_statNum = 0;
      // If the statistic row is absent, m_statNum stays 0 and the CPU queries are bound to
      // statistic 0.
      if (resultSet != null && resultSet.next())
      {
        m_statNum = resultSet.getInt(1);
      }

      // This is the number of instances for the db, used to size the sample arrays
      m_size = m_instsNameTable.size();
  
      //allocate all the memory needed by the class  
      currCpu = new double[m_size];
      prevCpu = new double[m_size];
      currWait = new double[m_size];
      prevWait = new double[m_size];

      // Get the initial sample. The first sample is needed so that the 
      // consequent samples will have a delta
      m_sampleTime = System.currentTimeMillis();
      // After this call curr holds the first sample and prev holds zeros, so a delta read before
      // the next getSample equals the full cumulative value.
      getSample(connection);
    }
    catch (SQLException e) 
    {
      // The service time data cannot be built
      throw e;
    }
    finally 
    {
      // Close the connection
      JDBCUtil.close(connection, statement, resultSet);
    }
  }

  protected void getSample(Connection connection) throws Exception 
  {
    // Rows 0 and 1 receive the new CPU and wait values. Rows 2 and 3 keep the current values,
    // which become the previous ones.
    double [][] doubleDataHolders = new double[4][m_size];

    //keep the current data as previous (to calculate the delta)
    System.arraycopy(currCpu, 0, doubleDataHolders[2], 0, m_size);
    System.arraycopy(currWait, 0, doubleDataHolders[3], 0, m_size);

    //get the sample from db and the new sample time
    m_sampleTime = takeSample(connection, doubleDataHolders);

    //store the new info on the new objects
    System.arraycopy(doubleDataHolders[0], 0, currCpu, 0, m_size);
    System.arraycopy(doubleDataHolders[1], 0, currWait, 0, m_size);
    System.arraycopy(doubleDataHolders[2], 0, prevCpu, 0, m_size);
    System.arraycopy(doubleDataHolders[3], 0, prevWait, 0, m_size);
  }

  /**
   * Slot i is the i-th key of m_instsNameTable.keys(). getIndex walks the same enumeration, so
   * both agree only while the table is unchanged between sampling and reading.
   */
  private long takeSample(Connection connection, double [][] doubleDataHolders) 
    throws Exception
  {
    // get sample time
    long currSampleTime = System.currentTimeMillis();

    // These has a list of the cputimes/waittimes/background_cputimes
    Hashtable cpu_time_ht = new Hashtable();    
    Hashtable cpu_bg_time_ht = new Hashtable();    
    Hashtable wait_time_ht = new Hashtable();    
    Hashtable wait_bg_time_ht = new Hashtable();    

    //get data from the gv$ views
    cpu_time_ht = getTimeQuery(connection, get_cpu_time_sql, true);
    cpu_bg_time_ht = getTimeQuery(connection, get_cpu_bg_time_sql, true);
    wait_time_ht = getTimeQuery(connection, get_wait_time_sql, false);
    wait_bg_time_ht = getTimeQuery(connection, get_wait_bg_time_sql, false);

    int i = 0;
    for (Enumeration e = m_instsNameTable.keys();e.hasMoreElements();)
    {
      // get the inst_id
      Integer inst_id = (Integer) e.nextElement();

      // get the cputime and the background cputime if any
      double cpuTime = 0;
      if (cpu_time_ht != null && cpu_time_ht.get(inst_id) != null)
      {
        cpuTime = (Double)cpu_time_ht.get(inst_id);
      }
      double cpuBgTime = 0;
      if (cpu_bg_time_ht != null && cpu_bg_time_ht.get(inst_id) != null)
      {
        cpuBgTime = (Double)cpu_bg_time_ht.get(inst_id);
      }
      // Foreground CPU is total minus background. For example, 120.5 - 20.5 = 100.0.
      doubleDataHolders[0][i] = (double)(cpuTime - cpuBgTime);

      // get the wait time and the background waittime if any
      double waitTime = 0;
      if (wait_time_ht != null && wait_time_ht.get(inst_id) != null)
      {
        waitTime = (Double)wait_time_ht.get(inst_id);
      }
      double waitBgTime = 0;
      if (wait_bg_time_ht != null && wait_bg_time_ht.get(inst_id) != null)
      {
        waitBgTime = (Double)wait_bg_time_ht.get(inst_id);
      }
      doubleDataHolders[1][i] = (double)(waitTime - waitBgTime);
      i++;
    }

    return currSampleTime;               
  }

  // Runs a time query and maps each inst_id to its time value
  private Hashtable getTimeQuery(Connection connection, String queryString, 
                                 boolean cpu)
  {

    PreparedStatement statement = null;
    ResultSet resultSet = null;
    Hashtable ht = new Hashtable();
   
    try 
    {
      statement = connection.prepareStatement(queryString);
      // Only the two CPU queries carry a "?" placeholder, which is bound to the statistic number.
      if (cpu)
      {
        statement.setInt(1, m_statNum);
      }
      resultSet = statement.executeQuery();
      while (resultSet != null && resultSet.next()) 
      {
        // Column 1 is inst_id and column 2 is the time value. A repeated inst_id keeps the last
        // row's value.
        ht.put(new Integer(resultSet.getInt(1)), new Double(resultSet.getDouble(2)));
      }
    } 
    catch (Exception e) 
    {
        // Failures are logged and not rethrown. The caller gets the rows read so far, possibly
        // none.
        RacTargetUtil.logStackTrace(s_log, "RacGVServiceTimeData:" + e.toString(), e);
    } 
    finally 
    {
      // Close the statement and result set
      JDBCUtil.close(statement, resultSet);
    }

    return (Hashtable)ht;
  }

  // Given an inst_id this method returns the appropriate index that 
  // it is used as key to the double value arrays for the sample taken,
  // for example, to getCpuTime(inst2)/getWaitTime(inst4) etc
  private int getIndex(int inst_id)
  {
    // loop from zero
    int index = 0;
    for (Enumeration e = m_instsNameTable.keys();e.hasMoreElements();)
    {
      // compare against the inst_id passed in
      Integer inst_idKey = (Integer) e.nextElement();
      if (inst_id == inst_idKey.intValue())
      {
        return index;
      }
      else
      {
        index++;
      }
    }
    // An inst_id not in the table returns the instance count, one past the last slot.
    return index;
  }

  // Get the total cpu time for the last sample
  public double getCpuTime()
  {
    // loop through the instances aggregating the cpu time
    double cpuTime = 0.0;
    for (Enumeration e = m_instsNameTable.keys();e.hasMoreElements();)
    {
      Integer inst_id = (Integer) e.nextElement();
      cpuTime += getCpuTime(inst_id.intValue());
    }

    return cpuTime;
  }

  // Get the CPU Time for an instance using the inst_id as an identifier
  public double getCpuTime(int id)
  {
    // index based on inst_id value
    return currCpu[getIndex(id)];
  }

  // Get the total wait time for the last sample
  public double getWaitTime()
  {
    // loop through the instances aggregating the wait time
    double waitTime = 0.0;
    for (Enumeration e = m_instsNameTable.keys();e.hasMoreElements();)
    {
      // Get the wait time for every instance
      Integer inst_id = (Integer) e.nextElement();
      waitTime += getWaitTime(inst_id.intValue());
    }

    return waitTime;
  }

  // Get the Wait Time for an instance using the inst_id as an identifier
  public double getWaitTime(int id)
  {
    // index based on inst_id value
    return currWait[getIndex(id)];
  }    

  // Get the diff of the total CPU time from the last two samples collected
  public double getDeltaCpuTime() 
  {
    // loop through the instances aggregating the cpu time
    double cpuTime = 0.0;
    for (Enumeration e = m_instsNameTable.keys();e.hasMoreElements();)
    {
      Integer inst_id = (Integer) e.nextElement();
      cpuTime += getDeltaCpuTime(inst_id.intValue());
    }

    // return the sum of them up
    return cpuTime;
  }

  // Get the diff of the CPU Time for an instance using the inst_id as an identifier
  public double getDeltaCpuTime(int inst_id) 
  {
    // A counter that went down counts as no activity. For example, curr 50 and prev 300 give 0,
    // not -250.
    double delta = (currCpu[getIndex(inst_id)] - prevCpu[getIndex(inst_id)]);
    if (delta < 0)
    {
      delta = 0;
    }
    return delta;
  }

  // Get the diff of the total Wait Time from the last two samples collected
  public double getDeltaWaitTime() 
  {
    // loop through the instances aggregating the wait time
    double waitTime = 0.0;
    for (Enumeration e = m_instsNameTable.keys();e.hasMoreElements();)
    {
      Integer inst_id = (Integer) e.nextElement();
      waitTime += getDeltaWaitTime(inst_id.intValue());
    }

    // return the sum of them up
    return waitTime;
  }

  //  Get the diff of the Wait Time for an instance using the inst_id as an identifier
  public double getDeltaWaitTime(int inst_id) 
  {
    double delta = (currWait[getIndex(inst_id)] - prevWait[getIndex(inst_id)]);
    if (delta < 0)
    {
      delta = 0;
    }
    return delta;                 
  }

  // Total CPU time ratio
  public double getCpuTimeRatio()
  {
    double serviceTime = getDeltaCpuTime() + getDeltaWaitTime();
    double ratio = 0;
    // A zero total yields 0 rather than dividing by zero. For example, CPU delta 30 and wait delta
    // 10 give 75. Whenever the total is non-zero, this and getWaitTimeRatio add up to 100.
    if (serviceTime != 0)
    {
      ratio = 100* (getDeltaCpuTime() / serviceTime);
    }
    return ratio;                 
  }

  // CPU time ratio
  public double getCpuTimeRatio(int inst_id)
  {
    double serviceTime = getDeltaCpuTime(inst_id) + getDeltaWaitTime(inst_id);
    double ratio = 0;
    if (serviceTime != 0)
    {
      ratio = 100* (getDeltaCpuTime(inst_id) / serviceTime);
    }
    return ratio;                 
  }

  // Total Wait time ratio
  public double getWaitTimeRatio()
  {
    double serviceTime = getDeltaCpuTime() + getDeltaWaitTime();
    double ratio = 0;
    if (serviceTime != 0)
    {
      ratio = 100* (getDeltaWaitTime() / serviceTime);
    }
    return ratio;                 
  }

  // Wait time ratio
  public double getWaitTimeRatio(int inst_id)
  {
    double serviceTime = getDeltaCpuTime(inst_id) + getDeltaWaitTime(inst_id);
    double ratio = 0;
    if (serviceTime != 0)
    {
      ratio = 100* (getDeltaWaitTime(inst_id) / serviceTime);
    }
    return ratio;                 
  }    

  public Hashtable getInstsName()
  {
    // Just a get for the instances hashtable 
    // containing the instances names and its id's
    return m_instsNameTable;
  }

  // Class variables
  private long m_sampleTime = 0L;
  private int m_size;
  private int m_statNum;
  // These values are the latest samples taken
  private double[] currCpu = new double[m_size];
  private double[] prevCpu = new double[m_size];
  private double[] currWait = new double[m_size];
  private double[] prevWait = new double[m_size];

  public static final String INSTNAME = "instname";    
  public static final String CPUTIMERATIO = "cputimeratio";
  public static final String WAITTIMERATIO = "waittimeratio";

  // Static local variables
  private static final String get_stat_id_sql = 
                 "SELECT statistic# " +
                 "FROM v$statname " +
                 "WHERE name = 'CPU used when call started'";

  /**
   * Background processes are matched to their sessions by paddr. Every join also matches inst_id
   * so that sessions of different instances do not mix. The sum is divided by 100, so 2050 becomes
   * 20.5.
   */
  private static final String get_cpu_bg_time_sql = 
                 "SELECT p.inst_id, SUM(t.value)/100 " +
                 "FROM gv$bgprocess p, gv$session s, gv$sesstat t " +
                 "WHERE p.paddr = s.paddr " +
                     "AND s.sid = t.sid " +
                     "AND t.statistic# = ? " +
                     "AND p.inst_id = s.inst_id " +
                     "AND s.inst_id = t.inst_id " +
                     "AND p.inst_id = t.inst_id " +
                 "GROUP BY p.inst_id";

  /**
   * One row per instance, with the value divided by 100.
   */
  private static final String get_cpu_time_sql = 
                 "SELECT inst_id,value/100 " +
                 "FROM gv$sysstat " +
                 "WHERE statistic# = ?";

  // Idle wait events excluded from the wait time
  private static final String idle_wait_events = "('KXFX: execution message dequeue - Slaves', " +
                                                  "'Null event', " +
                                                  "'PL/SQL lock timer', " +
                                                  "'PX Idle Wait', " +
                                                  "'SQL*Net break/reset to client', " +
                                                  "'SQL*Net break/reset to dblink', " +
                                                  "'SQL*Net message to client', " +
                                                  "'SQL*Net more data to client', " +
                                                  "'WMON goes to sleep', " +
                                                  "'client message', " +
                                                  "'dispatcher timer', " +
                                                  "'jobq slave wait', " +
                                                  "'lock manager wait for remote message', " +
                                                  "'parallel dequeue wait', " +
                                                  "'parallel query dequeue', " +
                                                  "'parallel query idle wait - Slaves', " +
                                                  "'pipe get', " +
                                                  "'pmon timer', " +
                                                  "'rdbms ipc message', " +
                                                  "'slave wait', " +
                                                  "'smon timer', " +
                                                  "'unread message', " +
                                                  "'virtual circuit', " +
                                                  "'virtual circuit status', " +
                                                  "'wakeup time manager') ";
  
  private static final String get_wait_time_sql = 
                 "SELECT inst_id, SUM(time_waited)/100 " + 
                 "FROM gv$system_event " +
                 "WHERE " +
                     "event NOT IN " + idle_wait_events +
                 "GROUP BY inst_id";
                                
    private static final String get_wait_bg_time_sql = 
                   "SELECT p.inst_id, SUM(e.time_waited)/100 " + 
                   "FROM gv$bgprocess p, gv$session s, gv$session_event e " + 
                   "WHERE p.paddr = s.paddr " + 
                       "AND s.sid = e.sid " + 
                       "AND p.inst_id = s.inst_id " + 
                       "AND p.inst_id = e.inst_id " + 
                       "AND s.inst_id = e.inst_id " + 
                       "AND e.event NOT IN " + idle_wait_events +
                   "GROUP BY p.inst_id";
                                  
    private static Category s_log = Category.getInstance("db.rac");   
}
