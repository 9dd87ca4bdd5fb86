// Stand-in for the console platform's agent client (host platform): keeps the agent connection
// parameters and the handshake host that later agent clients use.
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.eml.app.LocalEMDHandshakeHost;

public class EMDClient
{
  private static String s_emdUrl;
  private static String s_oracleHome;
  private static String s_version;
  private static LocalEMDHandshakeHost s_handshakeHost;

  /** The agent URL, the agent's home and its version, for every client made afterwards. */
  public static synchronized void setEmdConnParams(String emdUrl, String oracleHome, String version)
  {
    s_emdUrl = emdUrl;
    s_oracleHome = oracleHome;
    s_version = version;
  }

  public static synchronized void setHandshakeHost(LocalEMDHandshakeHost host)
  {
    s_handshakeHost = host;
  }
}
