// Stand-in for the console platform's database credentials bean (host platform): a database
// login (user name, password, role) of a target, with the credential set it is kept under
// (DBCredsNormal, DBCredsSYSDBA) and the console user's preferred credentials of that set.
package oracle.sysman.emSDK.creds;

import java.util.Locale;

import oracle.sysman.emSDK.svlt.PageInfo;

public class DBCredsBean extends CredsBean
{
  private String m_role = "NORMAL";
  private boolean m_showNormal = true;
  private Locale m_locale;
  private String m_defaultControllerURL;

  public DBCredsBean()
  {
  }

  public DBCredsBean(PageInfo pageInfo, String targetName, String targetType)
  {
    super(pageInfo, targetName, targetType);
    m_pageInfo = pageInfo;
  }

  /** The credentials kept under the named set for the page's target (request parameters target and type). */
  public DBCredsBean(PageInfo pageInfo, String storageName)
  {
    this(pageInfo, pageInfo.getServletRequest().getParameter("target"), pageInfo.getServletRequest().getParameter("type"));
    setCredSet(storageName);
  }

  private PageInfo m_pageInfo;

  /** Texts of the credential checks. */
  protected java.util.ResourceBundle msgBundle = new java.util.ListResourceBundle()
  {
    protected Object[][] getContents()
    {
      return new Object[][] {
        { "userNameError", "Enter the user name." },
        { "passwordError", "Enter the password." },
        { "OSDBA_REQUIRED", "The host user must be a member of the host's dba group." },
      };
    }
  };

  /** Set by the checks when the host user is not in the host's dba group. */
  protected String dbaError;

  /** The dba group error of the last check, or null. */
  public String getDBAError() { return dbaError; }

  public void setDBAError(String error) { dbaError = error; }

  /** Checks that the user name and password are given. */
  protected void validateTypeCreds() throws oracle.sysman.eml.creds.CredsException
  {
    if (getUserName() == null || getUserName().length() == 0)
      throw new oracle.sysman.eml.creds.CredsException(msgBundle.getString("userNameError"));
    if (getPassword() == null || getPassword().length() == 0)
      throw new oracle.sysman.eml.creds.CredsException(msgBundle.getString("passwordError"));
  }

  /**
   * Whether the host login (user name, password) is a member of the dba group of the target's
   * host, as the host's agent reads its groups.
   */
  protected boolean validateHostCreds(String[] creds)
  {
    DBHostCredsBean host = new DBHostCredsBean(m_pageInfo, getTargetName(), getTargetType());
    host.setUserName(creds[0]);
    host.setPassword(creds[1]);
    return host.verifyIsDBA() == null;
  }

  private boolean m_repMode = true;
  private String m_userNameError;
  private String m_passwordError;

  /** Whether the console's repository is up, so that preferred credentials can be kept in it. */
  public boolean getRepMode() { return m_repMode; }

  public void setRepMode(boolean repMode) { m_repMode = repMode; }

  /** Whether the login is a database login (a host-only login bean answers false). */
  public boolean getDBLogin()
  {
    return true;
  }

  /** The message of the last check of the user name, or null. */
  public String getUserNameError() { return m_userNameError; }

  public void setUserNameError(String error) { m_userNameError = error; }

  /** "error" when the user name was refused, else null. */
  public String getUserNameErrorType() { return (m_userNameError == null) ? null : "error"; }

  /** The message of the last check of the password, or null. */
  public String getPasswordError() { return m_passwordError; }

  public void setPasswordError(String error) { m_passwordError = error; }

  /** "error" when the password was refused, else null. */
  public String getPasswordErrorType() { return (m_passwordError == null) ? null : "error"; }

  /** NORMAL, SYSDBA or SYSOPER. */
  public String getRole() { return m_role; }

  public void setRole(String role) { m_role = role; }

  public boolean isSYSOPER() { return "SYSOPER".equalsIgnoreCase(m_role); }

  /** Whether the page offers the NORMAL role. */
  public boolean getShowNormal() { return m_showNormal; }

  public void setShowNormal(boolean showNormal) { m_showNormal = showNormal; }

  public Locale getLocale() { return m_locale; }

  public void setLocale(Locale locale) { m_locale = locale; }

  /** URL the credentials region posts to (the role switch). */
  public String getDefaultControllerURL() { return m_defaultControllerURL; }

  public void setDefaultControllerURL(String url) { m_defaultControllerURL = url; }

  /**
   * Sets the target and the credential set, the role that set stands for,
   * and loads the preferred credentials saved for it.
   */
  public void initCreds(PageInfo pageInfo, String targetName, String targetType, String credSet)
  {
    setTargetName(targetName);
    setTargetType(targetType);
    setCredSet(credSet);
    setRole(roleOf(credSet, getRole()));
    loadCreds(pageInfo);
  }

  /**
   * The role chosen on the page (request parameter "role") switches the
   * bean to that role's credential set; its preferred credentials are loaded,
   * or the user name and password are cleared when none are saved.
   */
  public static void reloadCreds(PageInfo pageInfo, DBCredsBean bean)
  {
    String role = pageInfo.getServletRequest().getParameter("role");
    if (role != null && role.length() > 0)
      bean.setRole(role.toUpperCase());
    bean.setCredSet("SYSDBA".equals(bean.getRole()) ? "DBCredsSYSDBA" : "DBCredsNormal");
    if (bean.hasPrefCreds(pageInfo))
      bean.loadCreds(pageInfo);
    else
    {
      bean.setUserName(null);
      bean.setPassword(null);
    }
  }

  protected String[] getPrefValues()
  {
    return new String[] { getUserName(), getPassword(), getRole() };
  }

  protected void setPrefValues(String[] values)
  {
    super.setPrefValues(values);
    if (values.length > 2 && values[2] != null)
      setRole(values[2]);
  }

  private static String roleOf(String credSet, String role)
  {
    if ("DBCredsSYSDBA".equals(credSet))
      return "SYSDBA";
    if ("DBCredsNormal".equals(credSet))
      return "NORMAL";
    return role;
  }
}
