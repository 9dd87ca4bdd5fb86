/*
 * Holds a host's name and file separator, and keeps the credentials set during the session for
 * each home path.
 */
package oracle.sysman.emo.net.common;

import java.util.Hashtable;

/**
 * A machine whose network configuration is administered: its name, its file separator and the
 * host credentials (user name, password) given for each of its homes in this session.
 */
public class Host
{
  private final String m_hostName;
  private final String m_fileSeparator;
  private final Hashtable m_credentials = new Hashtable();

  public Host(String hostName, String fileSeparator)
  {
    m_hostName = hostName;
    m_fileSeparator = fileSeparator;
  }

  public String getHostName()
  {
    return m_hostName;
  }

  public String getFileSeparator()
  {
    return m_fileSeparator;
  }

  /** The credentials given for the home, or null. */
  public String[] getCredentials(String oracleHome)
  {
    // Hashtable rejects null keys, so a null home returns null without a lookup.
    return (oracleHome == null) ? null : (String[]) m_credentials.get(oracleHome);
  }

  public void setCredentials(String oracleHome, String[] credentials)
  {
    // A null home is ignored, and null credentials remove the entry because Hashtable cannot store
    // a null value.
    if (oracleHome == null)
      return;
    if (credentials == null)
      m_credentials.remove(oracleHome);
    else
      m_credentials.put(oracleHome, credentials);
  }
}
