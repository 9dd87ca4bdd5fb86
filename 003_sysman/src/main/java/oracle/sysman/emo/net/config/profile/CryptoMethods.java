/*
 * Reads one family of profile parameters, named by a prefix, into two levels and two algorithm
 * lists, and writes them back. initialize must run before save, because save writes through the
 * Profile loaded there. Levels and algorithm names are upper-cased on reading, which is what the
 * case-sensitive checks in getAvailable, isOffered and CryptoValidator compare against.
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
 * The encryption or the integrity (checksum) settings of the profile, which have the same form:
 * a level for the server side and for the client side (PREFIX_SERVER, PREFIX_CLIENT: REJECTED,
 * ACCEPTED, REQUESTED or REQUIRED) and the algorithms of each side in order of preference
 * (PREFIX_TYPES_SERVER, PREFIX_TYPES_CLIENT), e.g. SQLNET.ENCRYPTION_TYPES_SERVER = (AES256, AES192).
 */
public class CryptoMethods extends NetworkObjectAttributes implements Cloneable
{
  private static final Category s_log = Category.getInstance("emo.net");

  /** The levels in order of strength; a missing level is ACCEPTED. */
  public static final String[] LEVELS = { "REJECTED", "ACCEPTED", "REQUESTED", "REQUIRED" };

  private final String m_prefix;
  private final String[] m_algorithms;

  /**
   * These defaults hold until initialize reads the profile, and they are what a missing or blank
   * parameter becomes.
   */
  private String m_serverLevel = "ACCEPTED";
  private String m_clientLevel = "ACCEPTED";
  private String[] m_serverAlgorithms = new String[0];
  private String[] m_clientAlgorithms = new String[0];

  private Profile m_profile = null;

  /**
   * @param prefix     parameter name prefix, SQLNET.ENCRYPTION or SQLNET.CRYPTO_CHECKSUM
   * @param algorithms the algorithms offered
   */
  public CryptoMethods(String prefix, String[] algorithms)
  {
    m_prefix = prefix;
    m_algorithms = algorithms;
  }

  public void initialize(ConfigContext ctx)
  {
    try
    {
      // The Profile is kept, because save later removes and sets parameters on this same object.
      m_profile = new Profile(ctx.getConfig());
    }
    catch (ProfileException e)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("ProfileException error num = " + e.errno);
      // A profile that cannot be read is fatal here: the checked ProfileException is rethrown
      // unchecked, with the original as its cause.
      throw new IllegalStateException("Cannot load profile: " + e.getMessage(), e);
    }
    // level() upper-cases but does not check the value, so an unknown level such as "SOMETIMES" is
    // kept and is flagged only by CryptoValidator.
    m_serverLevel = level(m_profile.getParameter(m_prefix + "_SERVER"));
    m_clientLevel = level(m_profile.getParameter(m_prefix + "_CLIENT"));
    m_serverAlgorithms = parseList(m_profile.getParameter(m_prefix + "_TYPES_SERVER"));
    m_clientAlgorithms = parseList(m_profile.getParameter(m_prefix + "_TYPES_CLIENT"));
  }

  /** Writes both levels, and the algorithm lists that are not empty. */
  public void save(Config config) throws AdminObjectException
  {
    // All four parameters are removed first, so an emptied list drops its old line from the
    // profile instead of leaving it behind.
    m_profile.remParameter(m_prefix + "_SERVER");
    m_profile.remParameter(m_prefix + "_CLIENT");
    m_profile.remParameter(m_prefix + "_TYPES_SERVER");
    m_profile.remParameter(m_prefix + "_TYPES_CLIENT");
    m_profile.setParameter(m_prefix + "_SERVER", m_serverLevel);
    m_profile.setParameter(m_prefix + "_CLIENT", m_clientLevel);
    if (m_serverAlgorithms.length > 0)
      m_profile.setParameter(m_prefix + "_TYPES_SERVER", toList(m_serverAlgorithms));
    if (m_clientAlgorithms.length > 0)
      m_profile.setParameter(m_prefix + "_TYPES_CLIENT", toList(m_clientAlgorithms));
    try
    {
      // The Config passed in is where the profile is saved; nothing else in it is used.
      m_profile.save(config, true);
    }
    catch (ProfileException pe)
    {
      throw new AdminObjectException(pe.getMessage());
    }
  }

  private static String level(String value)
  {
    // For example, null or "  " gives "ACCEPTED", and " required " gives "REQUIRED".
    return (value == null || value.trim().length() == 0) ? "ACCEPTED" : value.trim().toUpperCase();
  }

  private static String[] parseList(String value)
  {
    ArrayList list = new ArrayList();
    if (value != null)
      for (StringTokenizer st = new StringTokenizer(value, "(), "); st.hasMoreTokens(); )
        list.add(st.nextToken().toUpperCase());
    return (String[]) list.toArray(new String[list.size()]);
  }

  private static String toList(String[] values)
  {
    // This is the inverse of parseList: {"AES256", "AES192"} gives "(AES256, AES192)".
    StringBuffer sb = new StringBuffer("(");
    for (int i = 0; i < values.length; i++)
      sb.append(i > 0 ? ", " : "").append(values[i]);
    return sb.append(")").toString();
  }

  /** The algorithms offered that are not in the list. */
  public String[] getAvailable(String[] selected)
  {
    ArrayList list = new ArrayList();
    for (int i = 0; i < m_algorithms.length; i++)
    {
      boolean found = false;
      for (int j = 0; j < selected.length; j++)
        found |= selected[j].equals(m_algorithms[i]);
      if (!found)
        list.add(m_algorithms[i]);
    }
    return (String[]) list.toArray(new String[list.size()]);
  }

  /** Whether the algorithm is one of those offered. */
  public boolean isOffered(String algorithm)
  {
    for (int i = 0; i < m_algorithms.length; i++)
      if (m_algorithms[i].equals(algorithm))
        return true;
    return false;
  }

  public String getServerLevel() { return m_serverLevel; }
  public void setServerLevel(String level) { m_serverLevel = level; }
  public String getClientLevel() { return m_clientLevel; }
  public void setClientLevel(String level) { m_clientLevel = level; }
  public String[] getServerAlgorithms() { return m_serverAlgorithms; }
  public String[] getClientAlgorithms() { return m_clientAlgorithms; }

  /** A null list is an empty one. */
  public void setServerAlgorithms(String[] algorithms)
  {
    // Because null becomes an empty array, the length checks in save and the Arrays.equals in
    // differsFrom never see null.
    m_serverAlgorithms = (algorithms == null) ? new String[0] : algorithms;
  }

  public void setClientAlgorithms(String[] algorithms)
  {
    m_clientAlgorithms = (algorithms == null) ? new String[0] : algorithms;
  }

  /** Whether any level or list differs from the other's; lists compare in order. */
  public boolean differsFrom(CryptoMethods other)
  {
    // Lists are compared in order, so {"SHA1", "MD5"} differs from {"MD5", "SHA1"}.
    return !m_serverLevel.equals(other.m_serverLevel) || !m_clientLevel.equals(other.m_clientLevel)
           || !java.util.Arrays.equals(m_serverAlgorithms, other.m_serverAlgorithms)
           || !java.util.Arrays.equals(m_clientAlgorithms, other.m_clientAlgorithms);
  }
}
