/*
 * Collects per-instance SQL statistics from gv$sql into m_instList, which keeps growing across
 * samples. Each getSample call refreshes the instance-name table when the instance count has
 * changed. It can narrow the query to one statement by parsing SQL text from the client context.
 * Then, for each row, it either creates a DbSortEntry for the sql id and instance name pair or
 * updates the existing one. getInstList hands out that same list for callers to read.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emo.perf.bean.sql.SqlUtil;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.emo.perf.metric.rt.DbFilterConstants;
import oracle.sysman.emo.perf.metric.rt.DbSortEntry;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/*
  This class gets the sql statistics per instance:
  disk reads, buffer gets, executions, sharable memory, sorts and parse calls.
*/
public class RacGVSqlData extends RacSubMetric implements DbFilterConstants
{
  // A table object to hold top-sql-data per instance
  private ArrayList m_instList = null;
  /**
   * Set in the constructor and overwritten at the start of every getSample call, so a sample
   * always uses the collector thread's current connection.
   */
  private Connection m_connection = null;

  // How many columns should we get from db?
  private static final int MAX_COLUMNS = 6;

  // sql queries to get the sql stats in rac, keyed by sql_id or by address
  private static final String RacSqlStats10g =
                "SELECT sql_id, inst_id, disk_reads, buffer_gets, " +
                       "executions, sharable_mem, " +
                       "sorts, parse_calls " +
                "from gv$sql ";
  
  /**
   * Aliases address as sql_id so the row loop can read the column "sql_id" no matter which of the
   * two queries ran.
   */
  private static final String RacSqlStats9i =
                "SELECT address as sql_id, inst_id, disk_reads, buffer_gets, " +
                       "executions, sharable_mem, " +
                       "sorts, parse_calls " +
                "from gv$sql ";

  /**
   * Appended only to the 10g query, with the sql id bound as its single parameter.
   */
  private static final String RacSqlStats1 = " where sql_id=?";
  /**
   * Appended only to the 9i query; the address is bound first and the hash value second.
   */
  private static final String RacSqlStats2 = " where address=? and hash_value=?";

  // Ctor
  public RacGVSqlData(MetricCollectorThread ct) throws Exception 
  {
    super(ct);
    m_connection = (Connection)ct.getConnection();
    m_instList = new ArrayList();
  }

  /**
   * The sample date's time is stamped on every created or updated entry. tt is used only to log
   * how long the result loop took.
   */
  public void getSample(Date currSampleDate, Object clientContext) 
    throws Exception 
  {
    long tt = System.currentTimeMillis();
    long cur_sample_time = currSampleDate.getTime();
    m_connection = (Connection)getCollectorThread().getConnection();
    
    // With no connection the call returns quietly, and m_instList keeps the values from the
    // previous sample.
    if (m_connection== null)
    {
      return;
    }
    
    // Update list of instances (if necessary)
    if (m_instsNameTable == null || m_instsNameTable.size() != m_totalInsts)
    {
      populateInstTable(m_connection);
    }

    String sqlId = null;
    String hashValue = null;
    String address = null;

    if (clientContext != null)
    {
      HashMap props = (HashMap)clientContext;
      if (props != null)
      {
        String sqlText = (String)props.get(SqlUtil.SQL_TEXT);
        String dbUser = (String)props.get(SqlUtil.DB_USER);
        if (sqlText != null && !sqlText.equals(""))
        {
          // A fresh map receives parseSqlText's output keys, leaving the caller's context map
          // untouched.
          props = new HashMap();
          try
          {
            SqlUtil.parseSqlText((EMConnection)m_connection, dbUser, sqlText, props); 
            if (props!= null)
            {
              sqlId = (String)props.get(SqlUtil.SQL_ID);
              address = (String)props.get(SqlUtil.SQL_ADDR);
              hashValue = (String)props.get(SqlUtil.SQL_HASH);
            }
          }
          catch (Exception e)
          {
            // A parse failure is only logged; sqlId, address and hashValue stay null, so the query
            // below falls back to reading every row of gv$sql.
            RacTargetUtil.logStackTrace(s_log, "Exception in RacGVSqlData.parseSqlText: " + e.toString(), e);
          }
        }
      }
    }

    ResultSet resultSet = null;
    PreparedStatement statement = null;

    try
    {
      // The filter is chosen in this order: sql id first, then address plus hash value, otherwise
      // no filter. For example, parsing that yields an address but no hash value ends up running
      // the unfiltered query.
      if (sqlId != null)
      {
        statement = m_connection.prepareStatement(RacSqlStats10g+RacSqlStats1);
        statement.setString(1, sqlId);
      }
      else if (address != null && hashValue != null)
      {
        statement = m_connection.prepareStatement(RacSqlStats9i+RacSqlStats2);
        statement.setString(1, address);
        statement.setString(2, hashValue);
      }
      else
      {
        statement = m_connection.prepareStatement(RacSqlStats10g);
      }
      resultSet = statement.executeQuery();
      // Slot order is fixed as 0 disk reads, 1 buffer gets, 2 executions, 3 sharable memory, 4
      // sorts and 5 parse calls. The same array is refilled for every row.
      long new_values[] = new long[MAX_COLUMNS];
      for ( int i=0; i<MAX_COLUMNS; i++)
      {
        new_values[i] = 0;
      }

      while (resultSet.next())
      {
        sqlId = resultSet.getString(resultSet.findColumn("sql_id"));
        // The inst_id is read as a string and turned into an Integer to match the table's keys. An
        // inst_id that is not in the table gives a null instance name.
        String instName = (String)m_instsNameTable.get(new Integer(resultSet.getString(resultSet.findColumn("inst_id"))));
        new_values[0] = resultSet.getLong(resultSet.findColumn("disk_reads"));
        new_values[1] = resultSet.getLong(resultSet.findColumn("buffer_gets"));
        new_values[2] = resultSet.getLong(resultSet.findColumn("executions"));
        new_values[3] = resultSet.getLong(resultSet.findColumn("sharable_mem"));
        new_values[4] = resultSet.getLong(resultSet.findColumn("sorts"));
        new_values[5] = resultSet.getLong(resultSet.findColumn("parse_calls"));
        DbSortEntry curEntry = new DbSortEntry(sqlId, instName);
        // ArrayList.indexOf matches through DbSortEntry's equals and does a linear scan of the
        // whole list for each row.
        int index = m_instList.indexOf(curEntry);
        if (index == -1)
        {
          // this is a new entry, create one in the table and move on
          // No need to initialize, this is the first time
          curEntry = new DbSortEntry(sqlId, instName, new_values, MAX_COLUMNS, cur_sample_time);
          m_instList.add(curEntry);
        }
        else
        {
          // update the old entry with new data
          curEntry = (DbSortEntry)m_instList.get(index);
          curEntry.updateSortEntry(new_values, MAX_COLUMNS, cur_sample_time);
        }
      }
      if (s_log.isInfoEnabled())
      {
        s_log.info("## RacGVSqlData:looping through result set takes:" + (System.currentTimeMillis()-tt));
      }
    }
    catch (Exception e)
    {
      RacTargetUtil.logStackTrace(s_log, "Exception in RacGVSqlData.getSample: " + e.toString(), e);
      // The failure is rethrown after logging so the caller sees it. The finally block still
      // closes the statement and result set.
      throw e;
    }
    finally
    {
      // Close the statement and result set
      JDBCUtil.close(statement, resultSet);
    }
  }

  // Returns the list of the sql entries
  public List getInstList() 
  {
    // Returns the live list that getSample adds to, not a copy.
    return m_instList;
  }

  public static final String INSTNAME = "instName";
  public static final String SQLID = "sqlId";
  public static final String DISKREADS = "diskReads";    
  public static final String BUFFERGETS = "bufferGets";
  public static final String EXECUTIONS = "executions";
  public static final String SHARABLEMEM = "sharableMem";    
  public static final String SORTS = "sorts";
  public static final String PARSECALLS = "parseCalls";
  private static Category s_log = Category.getInstance("db.rac");  
}
