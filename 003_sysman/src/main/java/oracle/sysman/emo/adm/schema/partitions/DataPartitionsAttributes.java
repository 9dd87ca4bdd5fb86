/*
 * Holds the partition settings of a table for the partitions pages. The data source reads and
 * edits these lists in place through the getters, because each getter returns the live list rather
 * than a copy. Callers fill the column and partition lists in key order. clone gives a working
 * copy whose lists can be changed without touching the original's.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.ArrayList;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

/**
 * The partitions of a table: the kind of partitioning (1 by range; 6 the range partitions of a
 * template, whose last one always takes MAXVALUE), the partitioning columns, the partitions in
 * order, the tablespace new partitions go to, and the partition operation open on the page with
 * the ones done and pending.
 */
public class DataPartitionsAttributes extends ComponentAttributes
{
  /**
   * Starts at 1 (range partitioning) until setPartitionType is called.
   */
  private int m_partitionType = 1;
  private ArrayList m_partitionColumns = new ArrayList();
  private ArrayList m_partitions = new ArrayList();
  private String m_defaultTablespace;
  private OnePMOP m_pmop;
  private ArrayList m_pendingPMOPs = new ArrayList();

  public int getPartitionType()
  {
    return m_partitionType;
  }

  public void setPartitionType(int partitionType)
  {
    m_partitionType = partitionType;
  }

  /** The partitioning columns (OnePartitionColAttributes), in order. */
  public ArrayList getPartitionColumns()
  {
    return m_partitionColumns;
  }

  /** The partitions (OneDataPartitionAttributes), in order. */
  public ArrayList getPartitions()
  {
    return m_partitions;
  }

  /** The tablespace of new partitions; null for the table's own. */
  public String getDefaultTablespace()
  {
    return m_defaultTablespace;
  }

  public void setDefaultTablespace(String defaultTablespace)
  {
    m_defaultTablespace = defaultTablespace;
  }

  /** The partition operation open on the page; null for none. */
  public OnePMOP getPMOP()
  {
    return m_pmop;
  }

  public void setPMOP(OnePMOP pmop)
  {
    m_pmop = pmop;
  }

  /** The partition operations done on the page, to be applied. */
  public ArrayList getPendingPMOPs()
  {
    return m_pendingPMOPs;
  }

  /** A copy with its own columns and copies of the partitions. */
  public Object clone()
  {
    // super.clone copies the fields as they are, so each list is replaced below; without that the
    // copy and the original would share lists and both would see every add or remove.
    DataPartitionsAttributes copy = (DataPartitionsAttributes) super.clone();
    copy.m_partitionColumns = new ArrayList(m_partitionColumns);
    copy.m_partitions = new ArrayList(m_partitions.size());
    // Each partition is cloned through its own clone, so editing a copy's partition, a range
    // partition's values included, leaves the original's partition unchanged.
    for (int i = 0; i < m_partitions.size(); i++)
      copy.m_partitions.add(((OneDataPartitionAttributes) m_partitions.get(i)).clone());
    copy.m_pendingPMOPs = new ArrayList(m_pendingPMOPs);
    return copy;
  }
}
