/*
 * Starts the fast-start failover observer on a host by running the broker command-line tool from a
 * software home through that host's agent. The connect and start commands are fed to the tool on
 * standard input, and the path to the script interpreter comes from a system property.
 */
package oracle.sysman.db.dg.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Operations run on a host of the configuration through its agent: starting
 * the fast-start failover observer.
 */
public class RemoteCtrl
{
  /** The script interpreter of the console's host: the setting perl.path, else perl on the path. */
  public static String getOMSPerlPath(PageInfo pageInfo)
  {
    // Reads the system property perl.path and defaults to the bare name perl, which is then found
    // on the path.
    return System.getProperty("perl.path", "perl");
  }

  /**
   * Starts the observer on the host, from the software home given, connected
   * to the primary (its TNS address) with the database credentials.
   */
  public static void startObserver(String perlPath, OracleConnection rep, StandbyTargetInfo host, String[] oscreds,
                                   String[] dbcreds, String tns, String oracleHome, ResourceBundle bundle)
    throws VxxStandbyException
  {
    // The client is built from the host target's agent URL; a null client is reported as the host
    // not being discovered.
    EMDClient emd = EMDClient.createRemoteEMDClient(host.emdUrl);
    Object[] args = { host.targetName };
    if (emd == null)
      throw new VxxStandbyException(StandbyUtil.getMessage("HOST_NOT_DISCOVERED", args, bundle));
    // Index 0 of dbcreds is the user and index 1 the password; user u, password p and address T
    // give the input "connect u/p@T" followed by "start observer".
    String cmd = "connect " + dbcreds[0] + "/" + dbcreds[1] + "@" + tns + "\nstart observer\n";
    try
    {
      // Runs the tool from the home's bin directory in silent mode as the host user in oscreds;
      // I/O errors become VxxStandbyException carrying their message.
      RemoteOperationInputStream out = emd.remoteOperation(oscreds[0], oscreds[1], oracleHome + "/bin/dgmgrl",
                                                           new String[] { "-silent" },
                                                           new ByteArrayInputStream(cmd.getBytes("UTF-8")));
      // A non-zero exit is reported as the observer failing to start on that host.
      if (out.getExitValue() != 0)
        throw new VxxStandbyException(StandbyUtil.getMessage("OBSERVER_START_FAILED", args, bundle));
    }
    catch (IOException e)
    {
      throw new VxxStandbyException(e.getMessage());
    }
  }
}
