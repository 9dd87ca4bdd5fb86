/*
 * Collects ASH rows into a list of AshKeyAndData entries, one per distinct key, and tracks the
 * largest total count any entry has reached. Each add method derives a key from the row's type and
 * finds an existing entry by a linear scan. It then either appends a new entry or adds the row to
 * the one it found, and finally updates the maximum. Rows whose type yields no key are dropped
 * without any signal.
 */
package oracle.sysman.emo.perf.metric.ash;

import java.util.ArrayList;

import oracle.sysman.emo.model.OraAction;
import oracle.sysman.emo.model.OraActionable;
import oracle.sysman.emo.model.OraActionableWait;
import oracle.sysman.emo.model.OraFile;
import oracle.sysman.emo.model.OraModule;
import oracle.sysman.emo.model.OraResource;
import oracle.sysman.emo.model.OraSQL;
import oracle.sysman.emo.model.OraSegment;
import oracle.sysman.emo.model.OraService;
import oracle.sysman.emo.model.OraSession;
import oracle.sysman.emo.perf.hist.Interval;

/*
 * Groups data by key and keeps track of the largest total count
 */
public class AshDataList extends ArrayList
{
  /**
   * Running maximum of getTotalCount over all entries; add never lowers it, and only clear resets
   * it.
   */
  private int m_maximumCount = 0;

  /**
   * Choose which fields form the key of action/module/service rows in add(AshData, int): action,
   * module and service; module and service; or service alone.
   */
  public static final int DIMENSION_SMA     = 0;
  public static final int DIMENSION_SM      = 1;
  public static final int DIMENSION_SERVICE = 2;
  
  /**
   * Also resets the maximum, so a cleared list reports 0 until the next add.
   */
  public void clear()
  {
    super.clear();
    m_maximumCount = 0;
  }
  
  public void add(AshData data, int dimension)
  {
    AshKeyAndData keyAndData = null;  

    Object key = null;

    // The first matching branch wins. SMA rows whose dimension is none of the three constants
    // match no branch and are dropped.
    if (data instanceof AshSqlEventData)
    {
      key = ((AshSqlEventData) data).getKey();
    }
    else if (data instanceof AshSqlClassData)
    {
      key = ((AshSqlClassData) data).getKey();
    }
    else if (data instanceof AshSessionEventData)
    {
      // Session rows are keyed "id.serial", so session 12 with serial 345 gives "12.345". Event
      // rows and class rows of the same session therefore share one entry.
      key = Long.toString(((AshSessionEventData) data).getSessionId()) + "." +
            Long.toString(((AshSessionEventData) data).getSessionSerialNumber());
    }
    else if (data instanceof AshSessionClassData)
    {
      key = Long.toString(((AshSessionClassData) data).getSessionId()) + "." +
            Long.toString(((AshSessionClassData) data).getSessionSerialNumber());
    }
    else if (data instanceof AshObjEventData)
    {
      // Object numbers are boxed as Long but file numbers as Integer. Long.equals never matches an
      // Integer, so object 7 and file 7 stay in separate entries.
      key = new Long(((AshObjEventData) data).getObjNum());             
    }
    else if (data instanceof AshObjClassData)
    {
      key = new Long(((AshObjClassData) data).getObjNum());             
    }
    else if (data instanceof AshFileClassData)   // file class data
    {
      key = new Integer(((AshFileClassData) data).getfileNum());
    }
    else if (data instanceof AshSessDetailData)
    {
      key = ((AshSessDetailData) data).getKey();
    }
    else if (data instanceof AshSqlDetailData)
    {
      AshSqlDetailData sqlData = (AshSqlDetailData) data;
      // Example: session 12, serial 345 and plan hash 987 give the key "12.345.987".
      StringBuffer     kb      = new StringBuffer().append(sqlData.getSessionId());
      kb.append(".").append(sqlData.getSessionSerialNumber());
      kb.append(".").append(sqlData.getSqlPlanHash());
      key = kb.toString();
    }
    else if (data instanceof AshSMAClassData && dimension == DIMENSION_SMA)
    {
      key = new StringBuffer().append(((AshSMAClassData) data).getAction()).append(".")
                              .append(((AshSMAClassData) data).getModule()).append(".")
                              .append(((AshSMAClassData) data).getService()).toString();
    }
    else if (data instanceof AshSMAClassData && dimension == DIMENSION_SM)
    {
      key = new StringBuffer().append(((AshSMAClassData) data).getModule()).append(".")
                              .append(((AshSMAClassData) data).getService()).toString();
    }
    else if (data instanceof AshSMAClassData && dimension == DIMENSION_SERVICE)
    {
      key = new Long(((AshSMAClassData) data).getService());
    }
    else if (data instanceof AshSMAEventData && dimension == DIMENSION_SMA)
    {
      key = new StringBuffer().append(((AshSMAEventData) data).getAction()).append(".")
                              .append(((AshSMAEventData) data).getModule()).append(".")
                              .append(((AshSMAEventData) data).getService()).toString();
    }
    else if (data instanceof AshSMAEventData && dimension == DIMENSION_SM)
    {
      key = new StringBuffer().append(((AshSMAEventData) data).getModule()).append(".")
                              .append(((AshSMAEventData) data).getService()).toString();
    }
    else if (data instanceof AshSMAEventData && dimension == DIMENSION_SERVICE)
    {
      key = new Long(((AshSMAEventData) data).getService());
    }
    else
    {
      return;
    }
    
    keyAndData = findDataForKey(key);
    if (keyAndData == null)
    {
      keyAndData = new AshKeyAndData(key, data);
      add(keyAndData);
    }
    else
    {
      keyAndData.addAshData(data);
    }
    
    // The entry's total is read after the row is merged, so the maximum follows totals per key
    // rather than single rows.
    int thisCount = keyAndData.getTotalCount();    
    
    if (thisCount > m_maximumCount)
    {
      m_maximumCount = thisCount;
    }
  }
 
  /**
   * Uses the action, module and service key for SMA rows; other row types ignore the dimension.
   */
  public void add(AshData data)
  {
    add(data, DIMENSION_SMA);
  }

  /**
   * Applies the same grouping to wait objects from the model. A null wait is ignored, as is one
   * whose resource and actionable yield no key.
   */
  public void add(OraActionableWait data, Interval interval) 
  {
    AshKeyAndData keyAndData = null;  

    Object key = null;

    if (data == null)
    {
      return;
    }
    
    OraActionable actionable = data.getActionable();
    OraResource resource = data.getResource();
    // The resource is checked before the actionable, so a wait on a segment or file is grouped by
    // that number even if it also has a session or SQL actionable. Segment and file numbers are
    // both boxed as Long, so segment 7 and file 7 share one entry.
    if (resource != null && resource instanceof OraSegment)
    {
      key = new Long(((OraSegment) resource).getNumber());             
    }
    else if (resource != null && resource instanceof OraFile)
    {
      key = new Long(((OraFile) resource).getNumber());             
    }
    else if (actionable instanceof OraSession)
    {
      key = new StringBuffer().append(((OraSession) actionable).getId()).append(".")
                              .append(((OraSession) actionable).getSerialNo()).toString();
    }
    else if (actionable instanceof OraSQL)
    {
      // SQL waits are keyed by the first element of the actionable's key array.
      key = ((OraSQL) actionable).getKey()[0];
    }
    else if (actionable instanceof OraService)
    {
      key = ((OraService) actionable).getName();
    }
    else if (actionable instanceof OraModule)
    {
      // Service comes first here: service.name for modules and service.module.name for actions.
      // add(AshData, int) builds its SMA keys in action.module.service order instead.
      key = new StringBuffer().append(((OraModule) actionable).getService()).append(".")
                              .append(((OraModule) actionable).getName()).toString();  
    }
    else if (actionable instanceof OraAction)
    {
      key = new StringBuffer().append(((OraAction) actionable).getService()).append(".")
                              .append(((OraAction) actionable).getModule()).append(".")
                              .append(((OraAction) actionable).getName()).toString();
    }
    else
    {
      return;
    }
    
    keyAndData = findDataForKey(key);
    if (keyAndData == null)
    {
      // The interval is stored only when the key's entry is created; later waits for that key are
      // added without it.
      keyAndData = new AshKeyAndData(key, data, interval);
      add(keyAndData);
    }
    else
    {
      keyAndData.addAshData(data);
    }
    
    int thisCount = keyAndData.getTotalCount();    
    
    if (thisCount > m_maximumCount)
    {
      m_maximumCount = thisCount;
    }
  }

  public int getMaximumCount()
  {
    return m_maximumCount;
  }
  
  /**
   * Returns the first row added under the entry at this position. row must be between 0 and
   * size()-1, or ArrayList.get throws.
   */
  public Object getAshData(int row)
  {
    return getAshKeyAndDataAt(row).getFirstData();
  }
  
  public ArrayList getAshDataList(int row)
  {
    return getAshKeyAndDataAt(row).getAshDataList();
  }
  
  public int getCount(int row)
  {
    return getAshKeyAndDataAt(row).getTotalCount();
  }
  
  /**
   * Every element must be an AshKeyAndData, because lookups apply this cast to each element they
   * visit. Objects added through inherited ArrayList methods would make those lookups throw
   * ClassCastException.
   */
  private AshKeyAndData getAshKeyAndDataAt(int row)
  {
    return (AshKeyAndData) get(row);
  }

  /**
   * Linear search using each stored key's equals. Each add therefore costs time proportional to
   * the number of entries, and n distinct keys take about n²/2 comparisons.
   */
  private AshKeyAndData findDataForKey(Object key)
  {
    for (int i = 0; i < size(); i++)
    {
      AshKeyAndData data = getAshKeyAndDataAt(i);
      if (data.getKey().equals(key))
      {
        return data;
      }
    }

    return null;
  }
}
