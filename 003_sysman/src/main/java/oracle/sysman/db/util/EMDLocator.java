/*
 * Finds a target's agent URL in the repository, using the query inherited from the console's
 * locator and a connection taken from a connection service. A missing service gives null. An SQL
 * failure is logged as a warning and also gives null, so callers need only test for null.
 */
package oracle.sysman.db.util;

import java.sql.SQLException;

import oracle.sysman.emSDK.svc.conn.ConnectionService;

import org.apache.log4j.Category;

/**
 * Finds the agent that monitors a target: the agent URL the console repository records for it,
 * read through the repository connections or, as the console's locator does, for a page's request.
 */
public class EMDLocator extends oracle.sysman.eml.mntr.util.EMDLocator
{
  private static Category s_log = Category.getInstance(EMDLocator.class);

  /** The agent URL of the target, read through the repository connections, or null. */
  public static String locateEMD(ConnectionService connSvc, String targetName, String targetType)
  {
    if (connSvc == null)
      return null;
    try
    {
      return queryEMD(connSvc.getConnection(null), targetName, targetType);
    }
    catch (SQLException e)
    {
      s_log.warn("no agent URL for " + targetName, e);
      return null;
    }
  }
}
