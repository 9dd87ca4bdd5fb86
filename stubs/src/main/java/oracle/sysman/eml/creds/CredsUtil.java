// Stand-in for the console's credential helpers (host platform): the connect descriptor of a
// database target, built from the target's properties in the repository (host, port, SID).
package oracle.sysman.eml.creds;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CredsUtil
{
  private static final String PROPS =
    "select p.property_name, p.property_value from mgmt_targets t, mgmt_target_properties p "
    + "where t.target_guid = p.target_guid and t.target_name = ? and t.target_type = ?";

  /** The TNS address of the target, or null when the repository has no such target. */
  public static String getTNSAddr(Connection conn, String targetName, String targetType) throws SQLException
  {
    String host = null, port = null, sid = null;
    PreparedStatement stmt = conn.prepareStatement(PROPS);
    try
    {
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
      {
        String name = rs.getString(1);
        if ("MachineName".equals(name))
          host = rs.getString(2);
        else if ("Port".equals(name))
          port = rs.getString(2);
        else if ("SID".equals(name))
          sid = rs.getString(2);
      }
      rs.close();
    }
    finally
    {
      stmt.close();
    }
    if (sid == null)
      return null;
    return "(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=" + port + "))(CONNECT_DATA=(SID=" + sid + "))";
  }

  /** The TNS address of a cluster database target. */
  public static String getRacTNSAddr(Connection conn, String targetName) throws SQLException
  {
    return getTNSAddr(conn, targetName, "rac_database");
  }

  /** The connect descriptor for a TNS address. */
  public static String formDescriptor(String tnsAddr)
  {
    return (tnsAddr == null) ? null : "(DESCRIPTION=" + tnsAddr + ")";
  }

  /** Loads the console user's saved preferred credentials of the bean's target and set into it. */
  public static void loadCreds(oracle.sysman.emSDK.creds.CredsBean bean) throws SQLException
  {
    bean.loadSavedCreds();
  }

  /** Saves the bean's credentials as the console user's preferred credentials of its target and set. */
  public static void saveCreds(oracle.sysman.emSDK.creds.CredsBean bean) throws SQLException
  {
    bean.storeSavedCreds();
  }

  /** True when the bean holds the preferred credentials saved for its target and set. */
  public static boolean matchCreds(oracle.sysman.emSDK.creds.CredsBean bean) throws SQLException
  {
    return bean.matchesSavedCreds();
  }
}
