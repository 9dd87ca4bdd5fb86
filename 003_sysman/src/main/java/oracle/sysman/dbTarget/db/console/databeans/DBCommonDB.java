/*
 * Caches current metric values for a target from one AWR agent query and serves them by metric
 * category, metric name and key. init stores the context and creates an empty map. cacheMetricData
 * fills the map through getMetricDataFromAgent only when getMode returns 1. getMetricData looks
 * values up with the composite string built by createHashKey, so storing and lookup share one key
 * format.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import java.sql.Timestamp;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.GetDataException;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;

import org.apache.log4j.Category;

public class DBCommonDB extends DatabeanBase
{
  private static final Category m_log =
    Category.getInstance(DBCommonDB.class.getName());

    /**
     * Maps "category:metric:key" strings to MetricData. It is created in init, so init must run
     * before any lookup or caching.
     */
    private HashMap currentValues = null;
    ServletContext m_context = null;
    HttpServletRequest m_request = null;


  /**
   * Holds one cached value and the time it was collected.
   */
  public class MetricData
  {
    float m_curValue;
    Timestamp m_collectionTime;

    void setCurValue(float value)
    {
      m_curValue = value;
    }

    void setCollectionTime(Timestamp ts)
    {
      m_collectionTime = ts;
    }

    public float getCurValue()
    {
      return m_curValue;
    }

    public Timestamp getCollectionTime()
    {
      return m_collectionTime;
    }
  }

///////////////////////////////////////////////////////////////////////////////
///
///  INTERFACE FOR DATABEAN IMPLEMENTATIONS
///
///////////////////////////////////////////////////////////////////////////////

  public void init(ServletContext    servletContext,
                              HttpServletRequest request,
                              String targetName, // required
                              String targetType)
  {
    m_context = servletContext;
    m_request = request;
    currentValues = new HashMap(200);

  }


  // returns null when nothing was cached for this category, metric and key
  public MetricData getMetricData(String metricCategory,
                                         String metricName,
                                         String keyName)
  {
    // Returns null when nothing is cached under this key, for instance when cacheMetricData
    // skipped loading because the mode was not 1.
    MetricData result =
    (MetricData)currentValues.get(this.createHashKey(metricCategory,metricName,keyName));
    if (m_log.isDebugEnabled())
    {
      // Logs -1.0 as the result when nothing was found.
      m_log.debug(
        "retrieving current data from agent for alert:  "+
        metricCategory + " : " +
        metricName + " : " +
        keyName +
        "   RESULT is: " + (result == null?-1.0f:result.getCurValue()));
    }

    return result;
  }


  // getMetricDataFromAgent for mode = 1
  public void cacheMetricData(String targetName, String targetType)
                                   throws GetDataException
  {
    if (1 == getMode(m_context))
    {
      getMetricDataFromAgent(targetName, targetType);
    }
  }


  public void getMetricDataFromAgent(String targetName, String targetType)
                                   throws GetDataException
  {
      // Closed on every exception path below, and in the finally block after the rows are read.
      AWRAgentQuery m_agent = new AWRAgentQuery(m_context,m_request,
                                  targetName,targetType);
      try
      {
        // Passes null metric name and column with the "AWR_HOUR" period.
        m_agent.executeQuery(null,null,null,"AWR_HOUR");
      }
      catch(NoSuchTargetException e)
      {
         m_agent.close();
         throw new GetDataException(e);
      }
      catch(NoSuchMetricException e)
      {
         m_agent.close();
         throw new GetDataException(e);
      }
      catch(MetricGetException e)
      {
         m_agent.close();
         throw new GetDataException(e);
      }
      catch(CommException e)
      {
         m_agent.close();
         throw new GetDataException(e);
      }

      int numRows = m_agent.numRows();

      if (m_log.isDebugEnabled())
      {
        m_log.debug("caching current values from agent, count:"+numRows);

      }

      // The finally still closes the agent if parsing a value throws, for example Float.parseFloat
      // failing with NumberFormatException on non-numeric text.
      try
      {
      for (int pos = 0; pos < numRows; pos++)
      {
        MetricData data = new MetricData();
        String keyName =  m_agent.getKeyName(pos);

        String metricCategory = m_agent.getMetricCategory(pos);
        String metricName = m_agent.getMetricName(pos);

        // Null, empty and single-space keys all become null, which createHashKey stores as "NONE".
        if ((keyName == null) || (keyName.equals("")) || (keyName.equals(" ")))
          keyName = null;

        data.setCurValue(Float.parseFloat(m_agent.getMetricValue(pos)));
        data.setCollectionTime(m_agent.getTimeValue(pos));

        // Rows with the same category, metric and key overwrite each other, so the last row read
        // wins.
        currentValues.put(createHashKey(metricCategory,metricName,keyName),data);
      }
      }
      finally
      {
        m_agent.close();
      }
  }

  /**
   * For example, ("Load", "cpu", " ") gives "Load:cpu:NONE", and ("Load", "cpu", "disk1") gives
   * "Load:cpu:disk1".
   */
  protected String createHashKey(String metricCategory, String metricName, String keyName)
  {
    if ((keyName == null) || (keyName.equals("")) || (keyName.equals(" ")))
      keyName = null;

    return metricCategory + ":" + metricName + ":"+ (keyName == null ? "NONE" : keyName);
  }

}
