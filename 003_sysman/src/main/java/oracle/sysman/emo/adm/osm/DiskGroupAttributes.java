/*
 * Plain holder with no behaviour: callers write and read the public fields directly. Sizes and
 * counts stay as the texts read, and nothing here converts or checks them. Only redundancy starts
 * with a value; every other field is null until set.
 */
package oracle.sysman.emo.adm.osm;

import java.util.List;

import oracle.sysman.emSDK.admObj.Attributes;

/**
 * Values of a disk group as the storage instance reports them (DiskGroupInitializer): its state,
 * redundancy, size and free space in GB, the number of operations running on it, and its rows of
 * space used per database, member disks and templates. A disk group being created holds the
 * redundancy chosen for it.
 */
public class DiskGroupAttributes extends Attributes
{
  /**
   * No default, unlike redundancy, so it stays null for a disk group not yet read.
   */
  public String state;
  /** HIGH, NORMAL or EXTERN(AL). */
  public String redundancy = "NORMAL";
  public String total_gb;
  public String free_gb;
  /** Number of operations (rebalance) running on the disk group. */
  public String operationCount;

  /** Rows {database name, space used in GB}. */
  public List m_dgUsage;
  /** Rows of the member disks, as MemberDisksDataSource takes them. */
  public List m_diskList;
  /** Rows of the templates, as MemberTemplatesDataSource takes them. */
  public List m_templateList;

  public DiskGroupAttributes()
  {
  }
}
