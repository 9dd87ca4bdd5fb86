/*
 * Reads the profile's authentication parameters into a method list and two value arrays whose
 * indexes follow their parameter-name arrays. Pages edit them through setters that mark the object
 * modified, and save rewrites all these parameters at once. initialize must run first, because it
 * builds the Profile that save writes through. Loading fills missing values from the default
 * arrays and trims the present ones.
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
 * The authentication settings of the profile: the authentication methods
 * (SQLNET.AUTHENTICATION_SERVICES) and the parameters of the Kerberos and RADIUS methods.
 * Values missing from the profile load as their defaults, so no value is null after loading.
 */
public class Authentication extends NetworkObjectAttributes implements Cloneable
{
  private static final Category s_log = Category.getInstance("emo.net");

  private static final String SERVICES = "SQLNET.AUTHENTICATION_SERVICES";

  /** Parameter names of the Kerberos and RADIUS fields; the accessors below index them. */
  private static final String[] KERBEROS_PARAMS = {
    "SQLNET.AUTHENTICATION_KERBEROS5_SERVICE", "SQLNET.KERBEROS5_CC_NAME", "SQLNET.KERBEROS5_CONF",
    "SQLNET.KERBEROS5_REALMS", "SQLNET.KERBEROS5_KEYTAB", "SQLNET.KERBEROS5_CLOCKSKEW" };
  /**
   * Indexes 0 to 8 here, in RADIUS_DEFAULTS and in the RADIUS accessors correspond, so adding a
   * parameter means extending all three.
   */
  private static final String[] RADIUS_PARAMS = {
    "SQLNET.RADIUS_AUTHENTICATION", "SQLNET.RADIUS_AUTHENTICATION_PORT",
    "SQLNET.RADIUS_AUTHENTICATION_TIMEOUT", "SQLNET.RADIUS_AUTHENTICATION_RETRIES",
    "SQLNET.RADIUS_SECRET", "SQLNET.RADIUS_SEND_ACCOUNTING", "SQLNET.RADIUS_CHALLENGE_RESPONSE",
    "SQLNET.RADIUS_CHALLENGE_KEYWORD", "SQLNET.RADIUS_AUTHENTICATION_INTERFACE" };
  /**
   * Defaults by index of KERBEROS_PARAMS; e.g. the clock skew defaults to 300.
   */
  private static final String[] KERBEROS_DEFAULTS = { "", "", "", "", "", "300" };
  private static final String[] RADIUS_DEFAULTS = { "", "1645", "15", "3", "", "OFF", "OFF", "challenge",
                                                    "DefaultRadiusInterface" };

  /** The methods offered; getAvailableMethods returns those not selected. */
  private static final String[] s_methods = { "KERBEROS5", "RADIUS", "NTS" };

  /**
   * Null means that no method is selected; getAuthMethods returns an empty array for it.
   */
  private String[] m_authMethods = null;
  /**
   * These are copies because set writes into these arrays by index and would otherwise change the
   * shared defaults.
   */
  private String[] m_kerberos = KERBEROS_DEFAULTS.clone();
  private String[] m_radius = RADIUS_DEFAULTS.clone();

  private Profile m_profile = null;
  private ConfigContext m_context = null;
  /**
   * Set by every setter, never by initialize; save does nothing while it is false.
   */
  private boolean m_isModified = false;

  /** Loads the authentication settings of the context's profile. */
  public void initialize(ConfigContext ctx)
  {
    m_context = ctx;
    try
    {
      m_profile = new Profile(m_context.getConfig());
    }
    catch (ProfileException e)
    {
      // On failure the profile stays null and the values keep their defaults; a later save of
      // modified values then throws.
      s_log.error("ProfileException error num = " + e.errno);
      return;
    }
    m_authMethods = parseList(m_profile.getParameter(SERVICES));
    // A missing parameter takes its default, and a present one is trimmed.
    for (int i = 0; i < KERBEROS_PARAMS.length; i++)
      m_kerberos[i] = valueOr(m_profile.getParameter(KERBEROS_PARAMS[i]), KERBEROS_DEFAULTS[i]);
    for (int i = 0; i < RADIUS_PARAMS.length; i++)
      m_radius[i] = valueOr(m_profile.getParameter(RADIUS_PARAMS[i]), RADIUS_DEFAULTS[i]);
  }

  /** A copy whose value arrays are its own. */
  public Object clone()
  {
    // super.clone copies fields shallowly. The value arrays are copied because the setters write
    // into them, while the method array and the profile stay shared.
    Authentication copy = (Authentication) super.clone();
    copy.m_kerberos = m_kerberos.clone();
    copy.m_radius = m_radius.clone();
    return copy;
  }

  /**
   * Writes the methods, as "(KERBEROS5, RADIUS)" or "(NONE)" when none is selected, and the
   * non-blank parameters of the selected Kerberos and RADIUS methods; the parameters of methods
   * not selected are removed.
   */
  public void save(Config config) throws AdminObjectException
  {
    // Nothing is written unless a setter ran since loading.
    if (!m_isModified)
      return;
    if (m_profile == null)
      throw new AdminObjectException("Profile could not be loaded");
    // Every parameter is removed first, so the parameters of unselected methods and any blank
    // values end up absent.
    m_profile.remParameter(SERVICES);
    for (int i = 0; i < KERBEROS_PARAMS.length; i++)
      m_profile.remParameter(KERBEROS_PARAMS[i]);
    for (int i = 0; i < RADIUS_PARAMS.length; i++)
      m_profile.remParameter(RADIUS_PARAMS[i]);

    String[] methods = getAuthMethods();
    StringBuffer list = new StringBuffer("(");
    for (int i = 0; i < methods.length; i++)
      list.append(i > 0 ? ", " : "").append(methods[i]);
    // E.g. {KERBEROS5, RADIUS} gives (KERBEROS5, RADIUS), and no method gives (NONE).
    list.append(methods.length == 0 ? "NONE)" : ")");
    m_profile.setParameter(SERVICES, list.toString());

    // Kerberos and RADIUS values are written only while their method is selected.
    if (isSelected("KERBEROS5"))
      setParameters(KERBEROS_PARAMS, m_kerberos);
    if (isSelected("RADIUS"))
      setParameters(RADIUS_PARAMS, m_radius);
    try
    {
      m_profile.save(config, true);
    }
    catch (ProfileException pe)
    {
      throw new AdminObjectException(pe.getMessage());
    }
  }

  private void setParameters(String[] names, String[] values)
  {
    // Null or blank values are skipped, which leaves the parameter removed; the others are written
    // trimmed.
    for (int i = 0; i < names.length; i++)
      if (values[i] != null && values[i].trim().length() > 0)
        m_profile.setParameter(names[i], values[i].trim());
  }

  private boolean isSelected(String method)
  {
    // The match is case-sensitive. Names loaded from the profile were upper-cased by parseList,
    // but names given to setAuthMethods are compared as given.
    String[] methods = getAuthMethods();
    for (int i = 0; i < methods.length; i++)
      if (methods[i].equals(method))
        return true;
    return false;
  }

  /** "(A, B)" gives {"A","B"}; "(NONE)" and a missing value give an empty list. */
  private static String[] parseList(String value)
  {
    ArrayList list = new ArrayList();
    if (value != null)
    {
      // Parentheses, commas and spaces split the value, so "(kerberos5,radius)" gives {KERBEROS5,
      // RADIUS}; NONE is dropped in any case.
      for (StringTokenizer st = new StringTokenizer(value, "(), "); st.hasMoreTokens(); )
      {
        String m = st.nextToken().toUpperCase();
        if (!m.equals("NONE"))
          list.add(m);
      }
    }
    return (String[]) list.toArray(new String[list.size()]);
  }

  private static String valueOr(String value, String dflt)
  {
    return (value == null) ? dflt : value.trim();
  }

  /** The selected methods; never null. */
  public String[] getAuthMethods()
  {
    // Returns the held array itself, not a copy.
    return (m_authMethods == null) ? new String[0] : m_authMethods;
  }

  /** A null or empty list selects no method. */
  public void setAuthMethods(String[] methods)
  {
    m_isModified = true;
    // An empty array is stored as null, so both read back as an empty list.
    m_authMethods = (methods == null || methods.length == 0) ? null : methods;
  }

  /** The methods offered that are not selected. */
  public String[] getAvailableMethods()
  {
    ArrayList list = new ArrayList();
    // Keeps the order of s_methods: with RADIUS selected, the result is {KERBEROS5, NTS}.
    for (int i = 0; i < s_methods.length; i++)
      if (!isSelected(s_methods[i]))
        list.add(s_methods[i]);
    return (String[]) list.toArray(new String[list.size()]);
  }

  private void set(String[] values, int index, String value)
  {
    // Marks the object modified even when the value is unchanged. A null value is stored and later
    // skipped by save.
    m_isModified = true;
    values[index] = value;
  }

  /**
   * The Kerberos accessors use indexes 0 to 5 of KERBEROS_PARAMS.
   */
  public String getKerberosService() { return m_kerberos[0]; }
  public void setKerberosService(String v) { set(m_kerberos, 0, v); }
  public String getCacheFile() { return m_kerberos[1]; }
  public void setCacheFile(String v) { set(m_kerberos, 1, v); }
  public String getConfigFile() { return m_kerberos[2]; }
  public void setConfigFile(String v) { set(m_kerberos, 2, v); }
  public String getTranslationFile() { return m_kerberos[3]; }
  public void setTranslationFile(String v) { set(m_kerberos, 3, v); }
  public String getKeyTable() { return m_kerberos[4]; }
  public void setKeyTable(String v) { set(m_kerberos, 4, v); }
  public String getClockSkew() { return m_kerberos[5]; }
  public void setClockSkew(String v) { set(m_kerberos, 5, v); }

  /**
   * The RADIUS accessors use indexes 0 to 8 of RADIUS_PARAMS.
   */
  public String getHostName() { return m_radius[0]; }
  public void setHostName(String v) { set(m_radius, 0, v); }
  public String getPortNumber() { return m_radius[1]; }
  public void setPortNumber(String v) { set(m_radius, 1, v); }
  public String getTimeout() { return m_radius[2]; }
  public void setTimeout(String v) { set(m_radius, 2, v); }
  public String getNoOfRetries() { return m_radius[3]; }
  public void setNoOfRetries(String v) { set(m_radius, 3, v); }
  public String getSecretFile() { return m_radius[4]; }
  public void setSecretFile(String v) { set(m_radius, 4, v); }
  public String getSendAccounting() { return m_radius[5]; }
  public void setSendAccounting(String v) { set(m_radius, 5, v); }
  public String getChallengeResponse() { return m_radius[6]; }
  public void setChallengeResponse(String v) { set(m_radius, 6, v); }
  public String getDefaultKeyword() { return m_radius[7]; }
  public void setDefaultKeyword(String v) { set(m_radius, 7, v); }
  public String getInterfaceClassName() { return m_radius[8]; }
  public void setInterfaceClassName(String v) { set(m_radius, 8, v); }
}
