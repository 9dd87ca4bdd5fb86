// Stand-in for the console platform's local agent handshake host (host platform): names the
// local agent's home and version that the console shakes hands with.
package oracle.sysman.eml.app;

public class LocalEMDHandshakeHost
{
  private final String m_oracleHome;
  private final String m_version;

  public LocalEMDHandshakeHost(String oracleHome, String version)
  {
    m_oracleHome = oracleHome;
    m_version = version;
  }
}
