/*
 * Holds the server-side and client-side log directory and file read from a context's profile, and
 * writes back only the sides that are installed. initialize stores the context and calls
 * loadLogInfo, which decides which sides apply, loads the Profile and fills missing values with
 * defaults. Setters mark the bean as changed. save does nothing unless a setter has run, and
 * otherwise needs the Profile that loadLogInfo kept.
 */
package oracle.sysman.emo.net.config.profile;

import oracle.net.config.Config;
import oracle.net.config.Profile;
import oracle.net.config.ProfileException;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.net.common.ConfigContext;
import oracle.sysman.emo.net.common.NetProperties;
import oracle.sysman.emo.net.config.NetworkObjectAttributes;

import org.apache.log4j.Category;

/**
 * The logging settings of the profile: the log directory and file of the server side and of the
 * client side (LOG_DIRECTORY_SERVER, LOG_FILE_SERVER, LOG_DIRECTORY_CLIENT, LOG_FILE_CLIENT).
 */
public class Logger extends NetworkObjectAttributes implements Cloneable
{
  private static final Category s_log = Category.getInstance("emo.net");

  /**
   * Null until loadLogInfo runs; after it, each holds either the profile's value or its default,
   * never a blank.
   */
  private String m_serverDirName = null;
  private String m_serverFileName = null;
  private String m_clientDirName = null;
  private String m_clientFileName = null;

  /**
   * Kept so that loadLogInfo can be called again later without passing the context in.
   */
  private ConfigContext m_context = null;
  private Profile m_profile = null;
  /** Set by the setters; save() writes nothing while it is false. */
  private boolean m_isModified = false;
  /** "SERVER" and "CLIENT" when that side is configured, null otherwise. */
  private String m_server = null;
  private String m_client = null;

  /** Loads the log settings of the context's profile. */
  public void initialize(ConfigContext ctx)
  {
    m_context = ctx;
    loadLogInfo();
  }

  /** "true" when the server side is configured, "false" otherwise. */
  public String getServerConfig()
  {
    // The result is a string rather than a boolean, and save compares it with "true".
    return (m_server != null && m_server.trim().equals("SERVER")) ? "true" : "false";
  }

  public String getClientConfig()
  {
    return (m_client != null && m_client.trim().equals("CLIENT")) ? "true" : "false";
  }

  /** Writes the settings of the configured sides into the profile, once a setter has run. */
  public void save(Config config) throws AdminObjectException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("Logger : save() : IN");
    // Without a setter call the profile file is not rewritten at all.
    if (m_isModified)
    {
      if (getServerConfig().equals("true"))
      {
        // Both parameters are removed before being set again, so a directory or file cleared to
        // blank is dropped from the profile rather than written empty.
        m_profile.remParameter("LOG_DIRECTORY_SERVER");
        m_profile.remParameter("LOG_FILE_SERVER");
        if (m_serverDirName != null && m_serverDirName.trim().length() > 0)
          m_profile.setParameter("LOG_DIRECTORY_SERVER", m_serverDirName);
        if (m_serverFileName != null && m_serverFileName.trim().length() > 0)
          m_profile.setParameter("LOG_FILE_SERVER", m_serverFileName);
      }
      if (getClientConfig().equals("true"))
      {
        m_profile.remParameter("LOG_DIRECTORY_CLIENT");
        m_profile.remParameter("LOG_FILE_CLIENT");
        if (m_clientDirName != null && m_clientDirName.trim().length() > 0)
          m_profile.setParameter("LOG_DIRECTORY_CLIENT", m_clientDirName);
        if (m_clientFileName != null && m_clientFileName.trim().length() > 0)
          m_profile.setParameter("LOG_FILE_CLIENT", m_clientFileName);
      }
      try
      {
        // One save covers both sides.
        m_profile.save(config, true);
      }
      catch (ProfileException pe)
      {
        throw new AdminObjectException(pe.getMessage());
      }
    }
    if (s_log.isDebugEnabled())
      s_log.debug("Logger : save() : OUT");
  }

  /**
   * Reads the settings; a missing directory defaults to network/log under the home and a missing
   * file to sqlnet.log.
   */
  public void loadLogInfo()
  {
    Config config = m_context.getConfig();
    String separator = m_context.getHost().getFileSeparator();
    String oracleHome = m_context.getOracleHome();
    NetProperties netProperties = m_context.getNetProperties();

    // Only sides reported as installed get a marker; the other stays null, and save leaves that
    // side's parameters alone.
    if (netProperties != null)
    {
      if (netProperties.isComponentInstalled("SERVER"))
        m_server = "SERVER";
      if (netProperties.isComponentInstalled("CLIENT"))
        m_client = "CLIENT";
    }
    // no component reported: configure both sides
    if (m_server == null && m_client == null)
    {
      // With no properties, or when neither component is reported, both sides are treated as
      // configured.
      m_server = "SERVER";
      m_client = "CLIENT";
    }

    try
    {
      m_profile = new Profile(config);
    }
    catch (ProfileException e)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("ProfileException error num = " + e.errno);
      // A profile that cannot be read is fatal; the checked exception is rethrown unchecked, with
      // the original as its cause.
      throw new IllegalStateException("ProfileException error num = " + e.errno, e);
    }

    // For example, home "H" with separator "/" gives "H/network/log", used for both sides when the
    // profile sets none.
    String defaultDir = oracleHome + separator + "network" + separator + "log";
    m_serverDirName = valueOr(m_profile.getParameter("LOG_DIRECTORY_SERVER"), defaultDir);
    m_serverFileName = valueOr(m_profile.getParameter("LOG_FILE_SERVER"), "sqlnet.log");
    m_clientDirName = valueOr(m_profile.getParameter("LOG_DIRECTORY_CLIENT"), defaultDir);
    m_clientFileName = valueOr(m_profile.getParameter("LOG_FILE_CLIENT"), "sqlnet.log");
  }

  private static String valueOr(String value, String dflt)
  {
    // A blank value also falls back to the default, but a value that is not blank is kept
    // untrimmed.
    return (value == null || value.trim().length() == 0) ? dflt : value;
  }

  public String getServerDirName()
  {
    return m_serverDirName;
  }

  public void setServerDirName(String dirName)
  {
    // Any setter call marks the bean changed, even one that sets the same value again.
    m_serverDirName = dirName;
    m_isModified = true;
  }

  public String getServerFileName()
  {
    return m_serverFileName;
  }

  public void setServerFileName(String fileName)
  {
    m_serverFileName = fileName;
    m_isModified = true;
  }

  public String getClientDirName()
  {
    return m_clientDirName;
  }

  public void setClientDirName(String dirName)
  {
    m_clientDirName = dirName;
    m_isModified = true;
  }

  public String getClientFileName()
  {
    return m_clientFileName;
  }

  public void setClientFileName(String fileName)
  {
    m_clientFileName = fileName;
    m_isModified = true;
  }
}
