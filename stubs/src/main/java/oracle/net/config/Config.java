// Stand-in for the network library's configuration (outside library, not served): the loaded
// network configuration files of one home, each held as a parsed parameter file under its index
// (0 tnsnames.ora, 1 ldap.ora, 2 sqlnet.ora, 3 listener.ora) with the path it came from.
package oracle.net.config;

import oracle.net.nl.NLParamParser;

public class Config
{
  public static final int TNSNAMES = 0;
  public static final int LDAP = 1;
  public static final int PROFILE = 2;
  public static final int LISTENER = 3;

  private final String m_oracleHome;
  private final int m_type;
  private final String m_location;
  private final String[] m_filenames = new String[4];
  private final NLParamParser[] m_files = new NLParamParser[4];

  /**
   * @param oracleHome the home the files belong to (may be null)
   * @param type       the kind of configuration (1: files on a host)
   * @param location   the folder of the files (may be null)
   */
  public Config(String oracleHome, int type, String location)
  {
    m_oracleHome = oracleHome;
    m_type = type;
    m_location = location;
  }

  public void setFilename(int index, String filename)
  {
    m_filenames[index] = filename;
  }

  public String getFilename(int index)
  {
    return m_filenames[index];
  }

  /** The parsed file of the index, or null when none is loaded. */
  public NLParamParser getNlpa(int index)
  {
    return m_files[index];
  }

  public void setNlpa(int index, NLParamParser file)
  {
    m_files[index] = file;
  }
}
