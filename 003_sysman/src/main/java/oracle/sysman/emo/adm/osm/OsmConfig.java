/*
 * init must run before the getters, which return null until it does. It reads three instance
 * parameters in one pass and wraps any SQL failure. parseParameter is static and independent of
 * the instance: it turns a comma-separated list into quoted, comma-joined names.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;
import java.util.StringTokenizer;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The configuration of the storage instance: where it looks for disks (asm_diskstring), the disk
 * groups it mounts when it starts (asm_diskgroups) and the default rebalance power
 * (asm_power_limit).
 */
public class OsmConfig
{
  private String m_diskString;
  private String m_diskGroups;
  private String m_powerLimit;

  /** Reads the parameters from the instance. */
  public void init(EMConnection conn) throws AdminObjectException
  {
    try
    {
      m_diskString = conn.getDatabaseParameter("asm_diskstring");
      m_diskGroups = conn.getDatabaseParameter("asm_diskgroups");
      m_powerLimit = conn.getDatabaseParameter("asm_power_limit");
    }
    catch (SQLException e)
    {
      // The SQL exception is kept as the cause. Parameters read before the failure stay set.
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  public String getDiskString()
  {
    return m_diskString;
  }

  public String getDiskGroups()
  {
    return m_diskGroups;
  }

  public String getPowerLimit()
  {
    return m_powerLimit;
  }

  /**
   * The value of a list parameter (names separated by commas, as the instance shows it) as an
   * ALTER SYSTEM statement takes it: "DATA, FRA" gives 'DATA','FRA'.
   */
  public static String parseParameter(String value)
  {
    StringBuffer sb = new StringBuffer();
    // A null value yields an empty result.
    StringTokenizer st = new StringTokenizer(value == null ? "" : value, ",");
    while (st.hasMoreTokens())
    {
      String name = st.nextToken().trim();
      // Strips one pair of surrounding quotes. A lone "'" is too short to strip and is kept, then
      // escaped below.
      if (name.startsWith("'") && name.endsWith("'") && name.length() > 1)
        name = name.substring(1, name.length() - 1);
      // Skips empty names, so "DATA,,FRA" gives 'DATA','FRA'.
      if (name.length() == 0)
        continue;
      if (sb.length() > 0)
        sb.append(',');
      // Inner quotes are doubled, so O'X becomes 'O''X'.
      sb.append('\'').append(name.replace("'", "''")).append('\'');
    }
    return sb.toString();
  }
}
