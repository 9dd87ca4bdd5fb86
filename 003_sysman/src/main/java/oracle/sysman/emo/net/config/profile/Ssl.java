/*
 * Reads the SSL settings from a context's profile and writes them back. initialize must run first,
 * since it loads the Profile that save writes through and builds the Wallet that save reads. It
 * parses the cipher suites, version, client-authentication flag, revocation check with its CRL
 * path and file, and the wallet location. save removes every parameter it owns and rewrites those
 * that apply. clone gives the copy its own Wallet.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.ArrayList;
import java.util.StringTokenizer;

import oracle.net.config.Config;
import oracle.net.config.Profile;
import oracle.net.config.ProfileException;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.net.common.ConfigContext;
import oracle.sysman.emo.net.config.NetworkObjectAttributes;

import org.apache.log4j.Category;

/**
 * The SSL settings of the profile: the side configured (SERVER, which also sets whether clients
 * must authenticate, or CLIENT), the cipher suites, the SSL version, the certificate revocation
 * check with its CRL folder and file, and the wallet location (WALLET_LOCATION, see Wallet).
 */
public class Ssl extends NetworkObjectAttributes implements Cloneable
{
  private static final Category s_log = Category.getInstance("emo.net");

  /**
   * initialize does not read this, so it stays "SERVER" until setConfiguration changes it.
   */
  private String m_configuration = "SERVER";
  private String[] m_cipherSuites = new String[0];
  /**
   * "0" is kept when the profile has no SSL_VERSION; save writes any value that is not blank,
   * trimmed.
   */
  private String m_version = "0";
  private boolean m_clientAuthentication = false;
  /**
   * "NONE" is the only value for which save leaves out the CRL path and file.
   */
  private String m_revocationCheck = "NONE";
  private String m_revocationDir = null;
  private String m_revocationFile = null;
  private Wallet m_wallet = null;

  private Profile m_profile = null;

  public void initialize(ConfigContext ctx)
  {
    String separator = ctx.getHost().getFileSeparator();
    try
    {
      m_profile = new Profile(ctx.getConfig());
    }
    catch (ProfileException e)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("ProfileException error num = " + e.errno);
      // A profile that cannot be read is fatal; the checked exception is rethrown unchecked, with
      // the original as its cause.
      throw new RuntimeException("ProfileException error num = " + e.errno, e);
    }
    String suites = m_profile.getParameter("SSL_CIPHER_SUITES");
    ArrayList list = new ArrayList();
    if (suites != null)
      for (StringTokenizer st = new StringTokenizer(suites, "(), "); st.hasMoreTokens(); )
        list.add(st.nextToken());
    m_cipherSuites = (String[]) list.toArray(new String[list.size()]);
    String version = m_profile.getParameter("SSL_VERSION");
    if (version != null)
      m_version = version;
    // Only a case-insensitive "TRUE" gives true; a missing or any other value gives false.
    m_clientAuthentication = "TRUE".equalsIgnoreCase(m_profile.getParameter("SSL_CLIENT_AUTHENTICATION"));
    String revocation = m_profile.getParameter("SSL_CERT_REVOCATION");
    if (revocation != null)
      m_revocationCheck = revocation.toUpperCase();
    m_revocationDir = m_profile.getParameter("SSL_CRL_PATH");
    m_revocationFile = m_profile.getParameter("SSL_CRL_FILE");
    String wallet = m_profile.getParameter("WALLET_LOCATION");
    // Without WALLET_LOCATION a default wallet is built from the host's file separator alone.
    m_wallet = (wallet == null) ? new Wallet(separator) : new Wallet(wallet, separator);
  }

  /** A copy with its own wallet. */
  public Object clone()
  {
    // The super clone is taken first, then the wallet is replaced with its own clone, so editing
    // the copy's wallet leaves this bean's wallet untouched.
    Ssl copy = (Ssl) super.clone();
    copy.m_wallet = (m_wallet == null) ? null : (Wallet) m_wallet.clone();
    return copy;
  }

  public void save(Config config) throws AdminObjectException
  {
    String[] names = { "SSL_CIPHER_SUITES", "SSL_VERSION", "SSL_CLIENT_AUTHENTICATION", "SSL_CERT_REVOCATION",
                       "SSL_CRL_PATH", "SSL_CRL_FILE", "WALLET_LOCATION" };
    // Every owned parameter is removed before any is set, so a setting that no longer applies does
    // not keep its old line.
    for (int i = 0; i < names.length; i++)
      m_profile.remParameter(names[i]);
    // An empty suite list writes nothing; otherwise it writes the same form initialize parses, for
    // example "(A, B)".
    if (m_cipherSuites.length > 0)
    {
      StringBuffer sb = new StringBuffer("(");
      for (int i = 0; i < m_cipherSuites.length; i++)
        sb.append(i > 0 ? ", " : "").append(m_cipherSuites[i]);
      m_profile.setParameter("SSL_CIPHER_SUITES", sb.append(")").toString());
    }
    if (m_version != null && m_version.trim().length() > 0)
      m_profile.setParameter("SSL_VERSION", m_version.trim());
    // The client-authentication flag is written only for the server side; for CLIENT it stays
    // removed.
    if ("SERVER".equals(m_configuration))
      m_profile.setParameter("SSL_CLIENT_AUTHENTICATION", m_clientAuthentication ? "TRUE" : "FALSE");
    // The revocation check is always written, even when it is "NONE".
    m_profile.setParameter("SSL_CERT_REVOCATION", m_revocationCheck);
    if (!"NONE".equals(m_revocationCheck))
    {
      m_profile.setParameter("SSL_CRL_PATH", m_revocationDir);
      m_profile.setParameter("SSL_CRL_FILE", m_revocationFile);
    }
    if ("FILE".equals(m_wallet.getMethod()))
      m_wallet.getDirectory();
    // The wallet is always written, using the Wallet's own string form.
    m_profile.setParameter("WALLET_LOCATION", m_wallet.toString());
    try
    {
      m_profile.save(config, true);
    }
    catch (ProfileException pe)
    {
      throw new AdminObjectException(pe.getMessage());
    }
  }

  public String getConfiguration() { return m_configuration; }

  /** SERVER or CLIENT; other values leave the side unchanged. */
  public void setConfiguration(String configuration)
  {
    // Matching ignores case and the stored value is upper-cased, so "client" becomes "CLIENT"; any
    // other value, such as null, is ignored.
    if ("SERVER".equalsIgnoreCase(configuration) || "CLIENT".equalsIgnoreCase(configuration))
      m_configuration = configuration.toUpperCase();
  }

  public String[] getCipherSuites() { return m_cipherSuites; }

  /** A null list is an empty one. */
  public void setCipherSuites(String[] suites) { m_cipherSuites = (suites == null) ? new String[0] : suites; }

  public String getVersion() { return m_version; }
  public void setVersion(String version) { m_version = version; }
  public boolean getClientAuthentication() { return m_clientAuthentication; }
  public void setClientAuthentication(boolean b) { m_clientAuthentication = b; }
  public String getRevocationCheck() { return m_revocationCheck; }
  /**
   * Null becomes "NONE" and other values are upper-cased, which keeps the "NONE" test in save
   * working whatever case the caller uses.
   */
  public void setRevocationCheck(String check) { m_revocationCheck = (check == null) ? "NONE" : check.toUpperCase(); }
  public String getRevocationDir() { return m_revocationDir; }
  public void setRevocationDir(String dir) { m_revocationDir = dir; }
  public String getRevocationFile() { return m_revocationFile; }
  public void setRevocationFile(String file) { m_revocationFile = file; }
  public Wallet getWallet() { return m_wallet; }
}
