/*
 * Fills a privilege audit item's list of offered system privileges. initialize insists on a
 * connection and then hands over to initPrivAuditOptions, which reads every privilege name in name
 * order and keeps those not already in the item's selected list. The selected privileges must
 * therefore be set before this runs. The attributes passed must be an AuditPrivItemAttributes, or
 * the cast fails. getInstance hands out one shared instance.
 */
package oracle.sysman.emo.adm.security.audit;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads the system privileges that can be audited (sys.system_privilege_map) into a privilege
 * audit item: the ones not chosen yet are offered.
 */
public class DBAuditPrivilegeInitializer extends EMObjectInitializer
{
  private static DBAuditPrivilegeInitializer s_instance;

  public static DBAuditPrivilegeInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new DBAuditPrivilegeInitializer();
    return s_instance;
  }

  private DBAuditPrivilegeInitializer()
  {
  }

  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    if (conn == null)
      throw new AdminObjectException("No connection to the database.");
    initPrivAuditOptions(attributes, conn);
  }

  /**
   * Offers the system privileges not chosen yet; without a connection (an item being set up
   * before it has one) nothing is read.
   */
  public void initPrivAuditOptions(Attributes attributes, EMConnection conn)
  {
    // The cast comes before the connection check, so attributes of the wrong type fail even when
    // there is no connection.
    AuditPrivItemAttributes attr = (AuditPrivItemAttributes) attributes;
    if (conn == null)
      return;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Vector avail = new Vector();
    try
    {
      stmt = conn.prepareStatement("SELECT name FROM sys.system_privilege_map ORDER BY name");
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String priv = rs.getString(1);
        if (!attr.m_selectedPrivOptions.contains(priv))
          avail.addElement(priv);
      }
      // The list is assigned only after the whole result has been read. For example, with 200
      // privileges of which 3 are selected, the other 197 names are offered in name order.
      attr.m_availPrivOptions = avail;
    }
    catch (SQLException e)
    {
      // the page offers no privileges, the user sees an empty list
    }
    finally
    {
      // Closes both the statement and the result however the read ends, including after a
      // SQLException.
      JDBCUtil.close(stmt, rs);
    }
  }
}
