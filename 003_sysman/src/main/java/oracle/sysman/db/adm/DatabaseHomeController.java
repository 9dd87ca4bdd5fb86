/*
 * Controller of the database home page; it adds to DBController a lookup of the repository
 * database's name in the console configuration.
 */
package oracle.sysman.db.adm;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Controller of the database home page.
 **/
public class DatabaseHomeController extends DBController
{
  /**
   * The name of the database that holds the console's repository, from the
   * console configuration (oracle.sysman.eml.mntr.emdRepDBName).
   */
  public static String getRepositoryDatabaseName(PageInfo pageInfo)
  {
    ConfigManager mgr = ConfigManager.getInstance(pageInfo.getServletContext());
    // Returns null when no ConfigManager exists for the servlet context or when the property is
    // not set.
    return (mgr == null) ? null : mgr.getProperty("oracle.sysman.eml.mntr.emdRepDBName");
  }
}
