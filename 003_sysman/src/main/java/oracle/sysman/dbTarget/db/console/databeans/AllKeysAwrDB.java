/*
 * Lists the distinct AWR key values of one metric column for the first given target. init creates
 * an AWRAgentQuery and stores the metric, column and period code. populate runs the query once
 * with no key and wraps any agent exception in GetDataException after recording it with
 * setException. getCompKeyData returns a fresh iterator whose next walks the stored rows and skips
 * keys already returned; close returns the agent connection.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import java.util.HashSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.AllKeysBaseDB;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.GetDataException;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;

import org.apache.log4j.Category;

/**
 * Used for retrieving all keys from AWR for a given metric and metric column.
 */
public class AllKeysAwrDB extends AllKeysBaseDB
{
  private static final Category m_log = Category.getInstance(AllKeysAwrDB.class);

  AWRAgentQuery m_agent;
  String m_metricName;
  String m_metricColumn;
  int m_timePeriod;
  CompKeyData m_keyData;

  public void init(ServletContext ctx, HttpServletRequest request, String[] targetNames, String targetType,
          String metricName, String metricColumn)
  {
    // Only the first target name is used; an empty array throws ArrayIndexOutOfBoundsException.
    String targetName = targetNames[0];
    m_agent = new AWRAgentQuery(ctx, request, targetName, targetType);

    if (m_agent == null)
    {
      AllKeysAwrDB.m_log.error("Failed creating connection to Agent for AWR data:" + targetName + " : " + metricName
                               + " : " + metricColumn);
    }
    m_metricName = metricName;
    m_metricColumn = metricColumn;
    // This period code is passed through DatabeanUtil.BeanPeriodToAwrPeriod in populate.
    m_timePeriod = 8;
  }

  public boolean populate()
    throws GetDataException
  {
    if (AllKeysAwrDB.m_log.isDebugEnabled()) AllKeysAwrDB.m_log.debug("Populating databean from AWR");
    boolean bSucc = false;

    try
    {
      // A null key makes the query send KeyValue "NONE".
      m_agent.executeQuery(m_metricName, m_metricColumn, null, DatabeanUtil.BeanPeriodToAwrPeriod(m_timePeriod));
      bSucc = true;
    }
    catch (NoSuchTargetException e)
    {
      this.setException(e);
      throw new GetDataException(e);
    }
    catch (NoSuchMetricException e)
    {
      this.setException(e);
      throw new GetDataException(e);
    }
    catch (MetricGetException e)
    {
      this.setException(e);
      throw new GetDataException(e);
    }
    catch (CommException e)
    {
      this.setException(e);
      throw new GetDataException(e);
    }

    return bSucc;
  }

  public void close()
  {
    m_agent.close();
  }

  public AllKeysBaseDB.CompKeyData getCompKeyData()
  {
    // Each call starts a new pass before the first row with an empty seen set, replacing the
    // stored iterator.
    m_keyData = new CompKeyData(this);
    return m_keyData;
  }

  public class CompKeyData extends AllKeysBaseDB.CompKeyData
  {
    AllKeysAwrDB m_parent;
    int m_rowPos;
    String m_nextKey;
    HashSet m_keySet;

    public CompKeyData(AllKeysAwrDB parent)
    {
      m_parent = parent;
      m_rowPos = -1;
      m_keySet = new HashSet();
    }

    // Advances to the next row whose key has not been returned yet.
    public boolean next()
    {
      boolean result;

      do
      {
        m_rowPos++;
        result = (m_rowPos < m_agent.numRows());

        if (!result)
        {
          break;
        }

        m_nextKey = m_agent.getKeyName(m_rowPos);
      }
      while (m_keySet.contains(m_nextKey));

      if (result)
      {
        m_keySet.add(m_nextKey);
      }

      return result;
    }

    public String getKeyValue()
    {
      return m_nextKey;
    }

    /**
     * Returns null on every call; keys come only from getKeyValue.
     */
    public String[] getCompKey()
    {
      return null;
    }

    public void close()
    {
    }
  }
}
