/*
 * Carries the editable settings of one partition, held in the DataPartitions list and changed by
 * the data source through its setters. A new instance is a new, fully editable partition with no
 * pending operations. clone gives an independent copy because every field is a String or a
 * primitive.
 */
package oracle.sysman.emo.adm.schema.partitions;

/**
 * One partition of a table or index: its name, tablespace (and overflow tablespace of an
 * index-organized table), the status of an index partition, whether it is new or existing and
 * what of an existing one may be edited, and the partition operations pending on it.
 */
public class OneDataPartitionAttributes implements Cloneable
{
  /**
   * Never null, because the setter stores empty text for null; callers may trim or compare the
   * name without a null check.
   */
  private String m_partitionName = "";
  private String m_tablespace;
  private String m_overflowTablespace;
  private String m_status;
  private boolean m_isNew = true;
  private boolean m_canEdit = true;
  private boolean m_canEditValues = true;
  private boolean m_isNewStorage = false;
  /**
   * Changed only by incrPendingPMOPs, so it only goes up.
   */
  private int m_pendingPMOPs = 0;

  public String getPartitionName()
  {
    return m_partitionName;
  }

  public void setPartitionName(String partitionName)
  {
    m_partitionName = (partitionName == null) ? "" : partitionName;
  }

  public String getTablespace()
  {
    return m_tablespace;
  }

  public void setTablespace(String tablespace)
  {
    m_tablespace = tablespace;
  }

  public String getOverflowTablespace()
  {
    return m_overflowTablespace;
  }

  public void setOverflowTablespace(String overflowTablespace)
  {
    m_overflowTablespace = overflowTablespace;
  }

  /** The status of an index partition (USABLE, UNUSABLE). */
  public String getStatus()
  {
    return m_status;
  }

  public void setStatus(String status)
  {
    m_status = status;
  }

  /** True for a partition added on the page. */
  public boolean getIsNew()
  {
    return m_isNew;
  }

  public void setIsNew(boolean isNew)
  {
    m_isNew = isNew;
  }

  /** Whether an existing partition may be edited at all. */
  public boolean getCanEdit()
  {
    return m_canEdit;
  }

  public void setCanEdit(boolean canEdit)
  {
    m_canEdit = canEdit;
  }

  /** Whether the values (high values) of an existing, editable partition may be edited. */
  public boolean getCanEditValues()
  {
    return m_canEditValues;
  }

  public void setCanEditValues(boolean canEditValues)
  {
    m_canEditValues = canEditValues;
  }

  /** Whether the partition gets new storage (one made by a partition operation). */
  public boolean getIsNewStorage()
  {
    return m_isNewStorage;
  }

  public void setIsNewStorage(boolean isNewStorage)
  {
    m_isNewStorage = isNewStorage;
  }

  /** The number of partition operations pending on the partition. */
  public int getPendingPMOPs()
  {
    return m_pendingPMOPs;
  }

  public void incrPendingPMOPs()
  {
    m_pendingPMOPs++;
  }

  public Object clone()
  {
    try
    {
      // Object.clone copies the fields as they are, which is a full copy here because Strings are
      // immutable.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // Cannot be reached, because the class implements Cloneable; this only turns the checked
      // exception into an Error.
      throw new InternalError(e.getMessage());
    }
  }
}
