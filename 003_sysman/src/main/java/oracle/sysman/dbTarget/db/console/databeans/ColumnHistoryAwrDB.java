/*
 * Builds per-key history summaries of one metric column from AWR data. init keeps the request
 * context and creates the agent query, and populate runs that query over the period converted from
 * the bean's time period. getKeyData then builds a KeyData that folds the agent rows into one
 * KeyItem per key and fills in each key's current severity from the repository. Callers step
 * through the keys with next() and read the current row through the getters. The KeyData
 * constructor reads the agent rows, so populate has to run before getKeyData.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.ColumnHistoryBaseDB;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.GetDataException;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

// extends the base class   work with the agent return datasets to maintain the same set of methods

public class ColumnHistoryAwrDB extends ColumnHistoryBaseDB
{
  private static final Category m_log =
    Category.getInstance(ColumnHistoryAwrDB.class.getName());

  /**
   * Created in init and closed in close; KeyData reads the rows it returned.
   */
  AWRAgentQuery m_agent;
  HttpServletRequest m_request;
  ServletContext     m_context;
  String m_metricName;
  String m_metricColumn;
  int m_timePeriod;
  /**
   * Replaced on each getKeyData call.
   */
  KeyData m_keyData;

  /**
   * Accumulated statistics for one key across all agent rows that carry it.
   */
  private class KeyItem
  {
    String    m_keyValue;
    String    m_lastValue;
    Timestamp m_lastTime;

    double m_minValue;
    double m_maxValue;
    double m_runningSum;
    /**
     * Kept as a double because it is the divisor in getAvgValue.
     */
    double m_runningCount;

    /**
     * Stay null unless the severity query returns a row for this key.
     */
    String    m_severity;
    String    m_severityGuid;
    Timestamp m_lastAlertTime;
  }

  public class KeyData extends ColumnHistoryBaseDB.KeyData
  {
    ColumnHistoryAwrDB m_parent;
    int m_rowPos;

    HashMap m_rowMap;
    Iterator m_rowIter;

    KeyItem m_curRow;

    /**
     * Aggregation must come first, because the severity query's IN list is built from the
     * aggregated keys. The join is skipped for an empty map, where getKeyClause would produce an
     * empty "in ()" list that Oracle SQL rejects.
     */
    public KeyData(ColumnHistoryAwrDB parent)
                                        throws GetDataException
    {
      m_parent = parent;
      m_rowPos = -1;

      aggregateMetric();

      if (!m_rowMap.isEmpty())
      {
        try
        {
          // look up the current severities of the collected keys
          joinSeverities();
        }
        catch(SQLException s)
        {
          // Records the failure on the bean before rethrowing it wrapped.
          setException(s);
          throw new GetDataException(s);
        }
      }

      // The iterator starts before the first key, so callers must call next() before any getter,
      // since m_curRow is still null.
      m_rowIter = m_rowMap.keySet().iterator();
    }


    // one bind placeholder per key, in key set order
    String getKeyClause()
    {
      // For three keys this yields "key_value in (?,?,?) ".
      String result = "key_value in (";

      Iterator iter = m_rowMap.keySet().iterator();
      while (iter.hasNext())
      {
        iter.next();
        result += "?";
        if (iter.hasNext())
          result += ",";
      }
      result += ") ";
      return result;
    }

    void joinSeverities() throws SQLException
    {
      // Five fixed binds come first (target type appears twice), then one bind per key for the
      // clause appended at the end.
      String query =
        "SELECT distinct key_value, severity_code, severity_guid, collection_timestamp " +
        "FROM  MGMT_CURRENT_SEVERITY sev, MGMT_TARGETS tar, MGMT_METRICS met " +
        "WHERE sev.target_guid = tar.target_guid " +
          "AND sev.metric_guid = met.metric_guid " +
        "AND met.type_meta_ver = tar.type_meta_ver " +
        "AND met.target_type = ? " +
          "AND tar.target_name = ? "+
          "AND tar.target_type = ? " +
        "AND met.metric_name = ? "+
          "and met.metric_column = ? " +
        "AND " + getKeyClause();

      if (m_log.isDebugEnabled())
      {
        m_log.debug("AWR: severity query is: '" + query);
      }

      ConnectionService connSrv =
      (ConnectionService)ServiceUtil.getService(m_context,
       ConnectionService.class.getName());

      OracleConnection conn =
      (OracleConnection)(connSrv.getConnection(m_request));

      PreparedStatement stmt = conn.prepareStatement(query);
      int idx = 1;
      stmt.setString(idx++, m_parent.getTargetType());
      stmt.setString(idx++, m_parent.getTargetName());
      stmt.setString(idx++, m_parent.getTargetType());
      stmt.setString(idx++, m_parent.getMetricName());
      stmt.setString(idx++, m_parent.getMetricColumn());
      // Keys are bound in the same key set order that getKeyClause used for its placeholders, so
      // the map must not change between building the query and binding.
      Iterator keys = m_rowMap.keySet().iterator();
      while (keys.hasNext())
      {
        stmt.setString(idx++, (String)keys.next());
      }
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
      {
        String key = rs.getString(1);
        // If several severity rows share a key, the last one read overwrites the earlier ones.
        KeyItem row =(KeyItem)m_rowMap.get(key);
        if (row != null)
        {
          row.m_severity = rs.getString(2);
          row.m_severityGuid = rs.getString(3);
          row.m_lastAlertTime = rs.getTimestamp(4);
        }
        else
        {
          // an alert for a key without metric data stops the join
          m_log.error("AWR: severity query loaded unknown key: "+key);
          // Rows after this one are not applied, so their keys keep null severities.
          break;
        }
      }

      JDBCUtil.close(rs);
      JDBCUtil.close(conn,stmt);
    }




    /**
     * For each agent row this widens the key's min and max, adds its average to the running sum
     * and count, and overwrites the last value and time. For example, rows for key A with (min 1,
     * max 5, avg 3) then (min 0, max 4, avg 2) give min 0, max 5, sum 5, count 2 and average 2.5.
     * The last value comes from avg 2, so the result depends on the agent's row order.
     */
    void aggregateMetric()
    {
      KeyItem row;

      m_rowMap = new HashMap();
      int numRows = m_agent.numRows();
      // A key's first row seeds min and max directly, because the fields start at 0.0 and
      // comparing against that default would skew them.
      Set keyset = new HashSet();

      for (int pos = 0; pos < numRows; pos++)
      {
        String key = m_agent.getKeyName(pos);

        if (key == null)
        {
          m_log.error("AWR query retrieved invalid data:  Non key metric");
          // Returns early and keeps the keys aggregated so far, so rows after the keyless one are
          // ignored.
          return;
        }

        row = (KeyItem)m_rowMap.get(key);
        if (row == null)
        {
          row = new KeyItem();
          row.m_keyValue = key;
          m_rowMap.put(key,row);
        }


        double min = Double.valueOf( m_agent.getMetricMinValue(pos)).doubleValue();
        double max = Double.valueOf(m_agent.getMetricMaxValue(pos)).doubleValue();
        double avg = Double.valueOf(m_agent.getMetricAvgValue(pos)).doubleValue();

        row.m_lastTime = m_agent.getTimeValue(pos);
        row.m_lastValue = doubleToString(avg);

        if (!keyset.contains(key))
        {
          keyset.add(key);
          row.m_maxValue = max;
          row.m_minValue = min;
        }
        else
        {
          if (min < row.m_minValue)
            row.m_minValue = min;
          if (max > row.m_maxValue)
            row.m_maxValue = max;
        }

        row.m_runningSum += avg;
        row.m_runningCount += 1.0;
      }
    }

    /**
     * Walks keys in HashMap iteration order, which is unordered. When it returns false, m_curRow
     * keeps the last row.
     */
    public boolean next()
    {
      boolean result = m_rowIter.hasNext();
      if (result)
      {
        String key = (String)m_rowIter.next();
        m_curRow = (KeyItem)m_rowMap.get(key);
      }
      return result;
    }

    public void setStringType()
    {
      // Only logs; the call has no other effect.
      m_log.error("INVALID call to setStringType.  no string types for AWR metrics");
    }

    public String getSeverity()
    {
       return m_curRow.m_severity;
    }

    public String getSeverityGuid()
    {
       return m_curRow.m_severityGuid;
    }

    public java.sql.Timestamp getLastAlertTime()
    {
       return m_curRow.m_lastAlertTime;
    }

    public String getCurVal()
    {
      return (String)m_curRow.m_lastValue;
    }

    public java.sql.Timestamp getLastCollectionTime()
    {
      return m_curRow.m_lastTime;
    }

    public String getKeyValue()
    {
      return m_curRow.m_keyValue;
    }

    public String getAvgValue()
    {
      // The count is at least 1 for every key in the map, since a key is added only together with
      // a row.
      return DatabeanBase.doubleToString( m_curRow.m_runningSum /  m_curRow.m_runningCount);
    }

    public String getMinValue()
    {

      return DatabeanBase.doubleToString(m_curRow.m_minValue);
    }

    public String getMaxValue()
    {
      return DatabeanBase.doubleToString(m_curRow.m_maxValue);
    }

    public void close()
    {
    }
  }

  public int getTimePeriod()
  {
    return m_timePeriod;
  }

  public void init(ServletContext servletContext,
                             HttpServletRequest request,
                             String targetName,
                             String targetType,
                             String metricName,
                             String metricColumn,
                             String pageType,
                             int timePeriod)
  {
    // The parent keeps its own copies; the fields below hold what this class's queries need.
    super.init(servletContext,request,
               targetName,targetType,
               metricName,metricColumn,
               pageType,timePeriod);

    m_agent = new AWRAgentQuery(servletContext,request,
                                targetName,targetType);
    m_request = request;
    m_context = servletContext;
    m_metricName = metricName;
    m_metricColumn = metricColumn;
    m_timePeriod = timePeriod;
  }


  public boolean populate() throws GetDataException
  {
    if (m_log.isDebugEnabled())
    {
      m_log.debug("Populating databean from AWR");
    }

    boolean bSucc = false;
    try
    {
      super.populate();

      // The metric name and column narrow the query. The third argument is passed as null.
      m_agent.executeQuery(m_metricName,m_metricColumn,null,
      DatabeanUtil.BeanPeriodToAwrPeriod(m_timePeriod));

      bSucc = true;
    }
    catch(NoSuchTargetException e)
    {
       setException(e);
       throw new GetDataException(e);
    }
    catch(NoSuchMetricException e)
    {
       setException(e);
       throw new GetDataException(e);
    }
    catch(MetricGetException e)
    {
       setException(e);
       throw new GetDataException(e);
    }
    catch(CommException e)
    {
       setException(e);
       throw new GetDataException(e);
    }
    // This is true whenever the method returns normally, since each caught exception is rethrown.
    return bSucc;
  }

  public void close() // clean up any allocated oracle-specific resource
  {
    super.close();
    m_agent.close();
  }

  /**
   * Each call rebuilds the aggregation and reruns the severity query.
   */
  public ColumnHistoryBaseDB.KeyData getKeyData() throws GetDataException
  {
    m_keyData = new KeyData(this);
    return m_keyData;
  }

}
