/*
 * Plain holder of a segment's storage values, each field with an unchecked getter and setter.
 * SchemaObjectSegment reads the values to build its clauses and compares a current copy with a
 * cloned original. SchemaObjectSegmentInitializer sets the flag of which values are offered.
 */
package oracle.sysman.emo.adm.schema;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

/**
 * Storage values of the segment of a schema object (a table, a LOB): tablespace, block use,
 * extents (sizes in KB), free lists, buffer pool and logging. A number of -1 (or a blank name)
 * means not given: the statements leave it to the database.
 */
public class SchemaObjectSegmentAttributes extends ComponentAttributes
{
  private String m_segmentName;
  /**
   * Written after TABLESPACE on create; changeTablespace stores it trimmed and upper-cased.
   */
  private String m_tblspcName;
  private int m_pctFree = -1;
  private int m_pctUsed = -1;
  private int m_initTrans = -1;
  private int m_maxTrans = -1;
  /**
   * INITIAL is only written on create; changeTablespace resets this size and the next size to -1.
   */
  private int m_initExtentSize = -1;
  private int m_nextExtentSize = -1;
  private int m_minExtents = -1;
  private int m_maxExtents = -1;
  private int m_pctIncrease = -1;
  private int m_freeLists = -1;
  /**
   * Written as FREELIST GROUPS on create only, and only while m_extAttrsAvailable is true.
   */
  private int m_freeListGroups = -1;
  /**
   * Null or blank means not given; otherwise it is written trimmed after BUFFER_POOL.
   */
  private String m_bufferPool;
  /**
   * -1 means not given, 1 gives LOGGING, and any other value from 0 up gives NOLOGGING.
   */
  private int m_logging = -1;
  /**
   * Stays true unless setStorageFlags finds neither free list value read; false drops FREELISTS
   * and FREELIST GROUPS from the STORAGE clause.
   */
  private boolean m_extAttrsAvailable = true;
  private boolean m_includeSegmentName = false;

  public SchemaObjectSegmentAttributes()
  {
  }

  public String getSegmentName()
  {
    return m_segmentName;
  }

  public void setSegmentName(String segmentName)
  {
    m_segmentName = segmentName;
  }

  public String getTblspcName()
  {
    return m_tblspcName;
  }

  public void setTblspcName(String tblspcName)
  {
    m_tblspcName = tblspcName;
  }

  public int getPctFree()
  {
    return m_pctFree;
  }

  public void setPctFree(int pctFree)
  {
    m_pctFree = pctFree;
  }

  public int getPctUsed()
  {
    return m_pctUsed;
  }

  public void setPctUsed(int pctUsed)
  {
    m_pctUsed = pctUsed;
  }

  public int getInitTrans()
  {
    return m_initTrans;
  }

  public void setInitTrans(int initTrans)
  {
    m_initTrans = initTrans;
  }

  public int getMaxTrans()
  {
    return m_maxTrans;
  }

  public void setMaxTrans(int maxTrans)
  {
    m_maxTrans = maxTrans;
  }

  public int getInitExtentSize()
  {
    return m_initExtentSize;
  }

  public void setInitExtentSize(int initExtentSize)
  {
    m_initExtentSize = initExtentSize;
  }

  public int getNextExtentSize()
  {
    return m_nextExtentSize;
  }

  public void setNextExtentSize(int nextExtentSize)
  {
    m_nextExtentSize = nextExtentSize;
  }

  public int getMinExtents()
  {
    return m_minExtents;
  }

  public void setMinExtents(int minExtents)
  {
    m_minExtents = minExtents;
  }

  public int getMaxExtents()
  {
    return m_maxExtents;
  }

  public void setMaxExtents(int maxExtents)
  {
    m_maxExtents = maxExtents;
  }

  public int getPctIncrease()
  {
    return m_pctIncrease;
  }

  public void setPctIncrease(int pctIncrease)
  {
    m_pctIncrease = pctIncrease;
  }

  public int getFreeLists()
  {
    return m_freeLists;
  }

  public void setFreeLists(int freeLists)
  {
    m_freeLists = freeLists;
  }

  public int getFreeListGroups()
  {
    return m_freeListGroups;
  }

  public void setFreeListGroups(int freeListGroups)
  {
    m_freeListGroups = freeListGroups;
  }

  public String getBufferPool()
  {
    return m_bufferPool;
  }

  public void setBufferPool(String bufferPool)
  {
    m_bufferPool = bufferPool;
  }

  public int getLogging()
  {
    return m_logging;
  }

  public void setLogging(int logging)
  {
    m_logging = logging;
  }

  public boolean isExtAttrsAvailable()
  {
    return m_extAttrsAvailable;
  }

  public void setExtAttrsAvailable(boolean extAttrsAvailable)
  {
    m_extAttrsAvailable = extAttrsAvailable;
  }

  public boolean isIncludeSegmentName()
  {
    return m_includeSegmentName;
  }

  public void setIncludeSegmentName(boolean includeSegmentName)
  {
    m_includeSegmentName = includeSegmentName;
  }
}
