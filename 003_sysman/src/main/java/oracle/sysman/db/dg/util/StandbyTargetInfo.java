/*
 * A plain record of a repository target, which StandbyTargetService fills from the target's row
 * and then its property rows.
 */
package oracle.sysman.db.dg.util;

/**
 * A target of the console's repository a configuration member or host is
 * known as: its name and type and the properties recorded for it.
 */
public class StandbyTargetInfo
{
  public String targetName;
  public String targetType;
  public String targetGuid;
  public String emdUrl;
  public String hostName;
  public String port;
  public String SID;
  public String OS;
  public String oHome;
  public String ClusterName;
  public String DBDomain;
  public String DBUniqueName;
  public String TNSAddress;

  /**
   * For example, a database target db1 prints as "db1 (oracle_database)".
   */
  public String toString()
  {
    return targetName + " (" + targetType + ")";
  }
}
