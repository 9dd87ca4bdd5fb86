/*
 * Supplies the table of ASM disk groups. The constructor chooses one of two V$ASM_DISKGROUP
 * queries by the version flag; sizes are converted from MB to GB by dividing by 1024, and DECODE
 * turns a zero total into 1 so the used percentage cannot divide by zero. populate first fills the
 * rows through the superclass, then runs two grouped queries and writes per-group disk counts and
 * pending operation counts into the '0' placeholder columns, matching rows by name. It also scans
 * the offline column to set a flag that hasOfflineDisks reports.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * This's the DataSource implementation for a list of DiskGroups objects.
 * 
 */
public class DiskGroupsDataSource extends OSMObjectsDataSource
{
  /**
   * Position of the '0' placeholder that populate overwrites with the group's disk count.
   */
  private static final int     DISKS_COL_IDX    = 7;

  /**
   * Position of the '0' placeholder that populate overwrites with the group's pending operation
   * count.
   */
  private static final int     PENDING_COL_IDX  = 8;

  /*
   * This column is used only for retrieving information on the offline disks.
   */
  public static final int      OFFLINE_COL_IDX  = 10;

  /**
   * One ID per selected column, in query order; NAME appears twice because both queries select it
   * at positions 0 and 9.
   */
  private static String[]      columnIDs        = { "NAME", "STATE", "REDUNDANCY",
      "USABLE_FREE_GB", "SIZE_GB", "USED_GB", "USED_PERCENT", "MEMBER_DISK_COUNT",
      "PENDING_OPERATIONS", "NAME", "OFFLINE_DISKS" };

  /**
   * One entry per column, indexed like columnIDs; an index outside 0 to 10 throws
   * ArrayIndexOutOfBoundsException in getColumnType.
   */
  private int[]                columnTypes      = { 0, 0,
      0, 1, 1, 1,
      0,
      1, 1, 105, 1 };

  private boolean              m_asmVerGE102    = false;

  private boolean              m_hasOfflineDisks = false;

  /**
   * Instantiates a new DiskGroupsDataSource object.
   */

  public DiskGroupsDataSource(Locale locale, boolean asmVerGE102 )
  {
    super(asmVerGE102
        ? "Select NAME, STATE, TYPE, USABLE_FILE_MB/1024, TOTAL_MB/1024, " 
        + "(TOTAL_MB - FREE_MB)/1024, ((TOTAL_MB-FREE_MB)/DECODE(TOTAL_MB,0,1,TOTAL_MB))*100, '0', '0', NAME, OFFLINE_DISKS from V$ASM_DISKGROUP ORDER BY 1" 
        : "Select NAME, STATE, TYPE, 0, TOTAL_MB/1024, " 
        + "(TOTAL_MB - FREE_MB)/1024, ((TOTAL_MB-FREE_MB)/DECODE(TOTAL_MB,0,1,TOTAL_MB))*100, '0', '0', NAME, 0 from V$ASM_DISKGROUP ORDER BY 1",
 columnIDs, locale);
    // Before 10.2, usable_file_mb and the offline disk count are not queried (assigned to zero)
    m_asmVerGE102 = asmVerGE102;
  }

  public int getColumnType(int columnIndex)
  {
    return columnTypes[columnIndex];
  }

  /**
   * Populates the data source and fills in the disk counts, pending operation counts
   * and the offline disks flag.
   */
  public void populate() throws SQLException
  {
    // Must run first so getRowCount and getDataAt see the freshly queried rows.
    super.populate();

    // Get the number of pending operations (row[1]) for the disk groups (row[0])
    String PENDING_OP_QUERY = "Select NAME, COUNT(*) from V$ASM_DISKGROUP, V$ASM_OPERATION "
        + "WHERE V$ASM_DISKGROUP.GROUP_NUMBER = V$ASM_OPERATION.GROUP_NUMBER GROUP BY NAME ORDER BY 1";
    // The join returns only groups with at least one operation, so groups without any keep the '0'
    // placeholder; the disk count query below behaves the same way.
    List rows = emConnection.executeQuery(PENDING_OP_QUERY, 2);

    // Get the number of disks (dkRow[1]) for the disk groups (dkrow[0])
    String DISK_COUNT_QUERY = "Select V$ASM_DISKGROUP.NAME, COUNT(*) from V$ASM_DISKGROUP, "
        + "V$ASM_DISK WHERE V$ASM_DISKGROUP.GROUP_NUMBER = V$ASM_DISK.GROUP_NUMBER GROUP BY "
        + "V$ASM_DISKGROUP.NAME ORDER BY 1 ";

    List dkRows = emConnection.executeQuery(DISK_COUNT_QUERY, 2);

    // Reset so that repopulating recomputes the flag instead of keeping a stale true.
    m_hasOfflineDisks = false;
      
    for (int j = 0; j < getRowCount(); j++)
    {
      // If we have not yet found a disk group with offline disks, check to see
      // if the one currently being iterated over has offline disks.
      // Once we find one, we don't need to keep checking the rest.
      
      if(m_asmVerGE102 && (!m_hasOfflineDisks))
      {
        String data = (String) getDataAt(j, OFFLINE_COL_IDX);
        if(data != null)
        {
          int numOffline = Integer.parseInt(data);
          if(numOffline > 0)
          {
            m_hasOfflineDisks = true;
          }
        }
      }
      // For each of the rows in the dataSource the query dkRows get the count of disks in the disk groups
      for (int i = 0; i < dkRows.size(); i++)
      {
        String dkRow[] = (String[]) dkRows.get(i);
        String data = (String) getDataAt(j, 0);

        if (data != null)
        {
          if (data.trim().equals(dkRow[0]))
            setDataAt(j, DISKS_COL_IDX, dkRow[1]);
        }
      }
      // For each of the rows in the dataSource the query rows get the count of pending operations in the disk groups
      for (int i = 0; i < rows.size(); i++)
      {
        String row[] = (String[]) rows.get(i);
        String data = (String) getDataAt(j, 0);

        if (data != null)
        {
          if (data.trim().equals(row[0]))
            setDataAt(j, PENDING_COL_IDX, row[1]);
        }
      }
    }
  }
  
  /**
   * Returns whether the ASM version is 10.2 or later.
   * 
   * @return value of m_asmVerGE102
   */
  public boolean isVersionGE102()
  {
    return (m_asmVerGE102);
  }
  
  /**
   * Returns whether any of the disk groups in the datasource have offline disks.
   * 
   * @return value of has offline disks
   */
  public boolean hasOfflineDisks()
  {
    return (m_hasOfflineDisks);
  }
    
}
