/*
 * Gathers what the storage instance pages show about one instance. init must run first. It reads
 * the name, host, version and status from V$INSTANCE, then the start time through a separate
 * prepared statement, then builds and fills the disk group data source and its table, and reads
 * the configuration, all on the same connection. readOperations is independent of init and fills
 * the operations list only when it is called, so getOperations returns null until then. The
 * getters only return what those two calls stored.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The storage instance of the home, administration and configuration pages: its name, host,
 * version, status and the time it started (the start of the cumulative figures), its disk groups
 * and its configuration.
 */
public class OsmInstance
{
  private String m_instanceName;
  private String m_hostName;
  private String m_version;
  private String m_status;
  private Timestamp m_startupTime;
  /**
   * Stays the default locale until setLocale gets a non-null value. init hands it to the disk
   * group data source, so setLocale must be called before init to affect that table.
   */
  private Locale m_locale = Locale.getDefault();

  private DiskGroupsDataSource m_diskGroups;
  private DiskGroupsTableUI m_diskGroupsTable;
  private OsmConfig m_config;
  private List m_operations;

  public void setLocale(Locale locale)
  {
    if (locale != null)
      m_locale = locale;
  }

  /** Reads the instance, its disk groups and its configuration. */
  public void init(EMConnection conn, PageInfo pageInfo) throws AdminObjectException
  {
    try
    {
      List rows = conn.executeQuery("SELECT INSTANCE_NAME, HOST_NAME, VERSION, STATUS FROM V$INSTANCE", 4);
      // With no row, the four fields are left as they were: null on a first init.
      if (rows.size() > 0)
      {
        // The query asks for 4 columns, and each row comes back as a String array in SELECT order:
        // name, host, version, status.
        String[] r = (String[]) rows.get(0);
        m_instanceName = r[0];
        m_hostName = r[1];
        m_version = r[2];
        m_status = r[3];
      }
      java.sql.PreparedStatement stmt = conn.prepareStatement("SELECT STARTUP_TIME FROM V$INSTANCE");
      try
      {
        java.sql.ResultSet rs = stmt.executeQuery();
        // Read as a Timestamp, not through the String rows above, so getSinceTime can format it
        // for the locale. No row leaves it null, and getSinceTime then returns an empty string.
        m_startupTime = rs.next() ? rs.getTimestamp(1) : null;
        rs.close();
      }
      finally
      {
        // The statement is closed even when the query fails; the SQLException still reaches the
        // catch below.
        stmt.close();
      }

      // The flag tells the data source whether the connection's database is at version 10.2 or
      // later.
      m_diskGroups = new DiskGroupsDataSource(m_locale, conn.isVersionEqualOrHigher("10.2"));
      m_diskGroups.setOSMConnection(conn);
      m_diskGroups.setPageInfo(pageInfo);
      m_diskGroups.populate();
      m_diskGroupsTable = new DiskGroupsTableUI(m_diskGroups);

      m_config = new OsmConfig();
      m_config.init(conn);
    }
    catch (SQLException e)
    {
      // A failure at any step becomes an AdminObjectException that keeps the cause. The steps
      // after the failing one do not run, so their fields keep their earlier values.
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  /** Reads the operations running on the disk group: {operation, state, power, estimated minutes}. */
  public void readOperations(EMConnection conn, String diskGroup) throws AdminObjectException
  {
    try
    {
      // The disk group name is bound as a parameter, not concatenated. A name that matches no disk
      // group yields no rows.
      m_operations = conn.executeQuery(
        "SELECT O.OPERATION, O.STATE, O.POWER, O.EST_MINUTES FROM V$ASM_OPERATION O, V$ASM_DISKGROUP G "
        + "WHERE O.GROUP_NUMBER = G.GROUP_NUMBER AND G.NAME = ?", new String[] { diskGroup }, 4);
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  public List getOperations()
  {
    return m_operations;
  }

  public String getInstanceName()
  {
    return m_instanceName;
  }

  public String getHostName()
  {
    return m_hostName;
  }

  public String getVersion()
  {
    return m_version;
  }

  public String getStatus()
  {
    return m_status;
  }

  /** When the instance started, in the user's locale; empty when not known. */
  public String getSinceTime()
  {
    if (m_startupTime == null)
      return "";
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, m_locale).format(m_startupTime);
  }

  public DiskGroupsTableUI getDiskGroupsTableUI()
  {
    return m_diskGroupsTable;
  }

  /** True when a disk group has disks offline. */
  public boolean isOfflineDisks()
  {
    // False before init as well as when no disk group has offline disks.
    return m_diskGroups != null && m_diskGroups.hasOfflineDisks();
  }

  public OsmConfig getConfig()
  {
    return m_config;
  }
}
