/*
 * Adds LOB-specific storage values to the segment values, which LobSegment turns into STORE AS and
 * MODIFY LOB clauses.
 */
package oracle.sysman.emo.adm.schema.utilities;

import oracle.sysman.emo.adm.schema.SchemaObjectSegmentAttributes;

/**
 * Storage values of a LOB segment: the LOB column (item), chunk size, version space, caching and
 * whether small values stay in the row, beside the segment values.
 */
public class LobSegmentAttributes extends SchemaObjectSegmentAttributes
{
  private String m_lobItem;
  /**
   * -1 means unset for chunk and version space. LobSegment writes chunk only above 0 and version
   * space only from 0 up.
   */
  private int m_chunk = -1;
  private int m_pctVersion = -1;
  /**
   * 0 means no cache choice. LobSegment writes 1, 2 and 3 as CACHE, NOCACHE and CACHE READS.
   */
  private byte m_cache = 0;
  /**
   * Starts true, so the default writes ENABLE STORAGE IN ROW, and only false counts as a given
   * value.
   */
  private boolean m_storageInRow = true;

  public LobSegmentAttributes()
  {
  }

  public String getLobItem()
  {
    return m_lobItem;
  }

  public void setLobItem(String lobItem)
  {
    m_lobItem = lobItem;
  }

  public int getChunk()
  {
    return m_chunk;
  }

  public void setChunk(int chunk)
  {
    m_chunk = chunk;
  }

  public int getPctVersion()
  {
    return m_pctVersion;
  }

  public void setPctVersion(int pctVersion)
  {
    m_pctVersion = pctVersion;
  }

  public byte getCache()
  {
    return m_cache;
  }

  public void setCache(byte cache)
  {
    m_cache = cache;
  }

  public boolean isStorageInRow()
  {
    return m_storageInRow;
  }

  public void setStorageInRow(boolean storageInRow)
  {
    m_storageInRow = storageInRow;
  }
}
