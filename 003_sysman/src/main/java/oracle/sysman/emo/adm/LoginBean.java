/*
 * login checks the user name and defaults the connect descriptor to the target name. When the meta
 * connection already has a user, it tries the new credentials on a connection it closes at once,
 * then stores them and opens the connection. Preferred credentials live in one synchronized map on
 * the servlet context, keyed by console user, target name, target type and credential set.
 * getIsPrefCreds and reloadCreds copy a saved pair into the bean, and savePrefCreds stores the
 * bean's pair after a login succeeds.
 */
package oracle.sysman.emo.adm;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.conn.DBMetaConnection;
import oracle.sysman.db.conn.DBMetaConnectionMgr;
import oracle.sysman.db.rsc.LoginResource;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Model of the database login page: the target, the user name, password and
 * role typed in, and the DBMetaConnection the login is made with. Preferred
 * credentials saved at a login are kept for the console user, target and
 * role, and fill the page the next time.
 **/
public class LoginBean
{
  /** Web-application attribute holding the saved preferred credentials. */
  private static final String PREF_CREDS_ATTR = LoginBean.class.getName() + ".prefCreds";

  private String m_targetName;
  private String m_targetType;
  private String m_instName;
  private String m_userName;
  private String m_password;
  /**
   * The default role; login passes it to the meta connection as no role.
   */
  private String m_role = "NORMAL";
  private boolean m_showNormal = true;
  private boolean m_readOnly;
  private boolean m_roleSwitch;
  private boolean m_savePrefCreds;
  private String m_urlPrefix;
  private String m_defaultControllerURL;
  private String m_helpDestination;
  private Locale m_locale;
  private DBMetaConnection m_metaConn;

  public LoginBean(PageInfo pageInfo, String targetName, String targetType)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    // Built once from the first target; setTargetInfo changes only the name and type fields, not
    // this connection.
    m_metaConn = new DBMetaConnection(targetName, targetType);
  }

  /** Sets the target; outside the console's repository the name is the connect string. */
  public void setTargetInfo(String targetName, String targetType)
  {
    m_targetName = targetName;
    m_targetType = targetType;
  }

  public String getTargetName() { return m_targetName; }

  public String getTargetType() { return m_targetType; }

  public void setInstName(String instName) { m_instName = instName; }

  public String getUserName() { return m_userName; }

  public void setUserName(String userName) { m_userName = userName; }

  public void setPassword(String password) { m_password = password; }

  public String getRole() { return m_role; }

  /** NORMAL, SYSDBA or SYSOPER. */
  public void setRole(String role) { m_role = role; }

  public boolean getShowNormal() { return m_showNormal; }

  public void setShowNormal(boolean showNormal) { m_showNormal = showNormal; }

  public boolean isConnectStringReadOnly() { return m_readOnly; }

  public void setReadOnly(boolean readOnly) { m_readOnly = readOnly; }

  public void setRoleSwitch(boolean roleSwitch) { m_roleSwitch = roleSwitch; }

  public boolean getSavePrefCreds() { return m_savePrefCreds; }

  public void setSavePrefCreds(boolean savePrefCreds) { m_savePrefCreds = savePrefCreds; }

  public String getURLPrefix() { return m_urlPrefix; }

  public void setURLPrefix(String urlPrefix) { m_urlPrefix = urlPrefix; }

  public String getDefaultControllerURL() { return m_defaultControllerURL; }

  public void setDefaultControllerURL(String url) { m_defaultControllerURL = url; }

  public String getHelpDestination() { return m_helpDestination; }

  public void setHelpDestination(String helpDestination) { m_helpDestination = helpDestination; }

  public void setLocale(Locale locale) { m_locale = locale; }

  public DBMetaConnection getMetaConnection() { return m_metaConn; }

  /** The connect descriptor of the target, or its name when no descriptor is known. */
  public String getConnectString()
  {
    String descriptor = m_metaConn.getDescriptor();
    return (descriptor != null) ? descriptor : m_targetName;
  }

  /** The credential set of the login: the SYSDBA set or the normal one. */
  public String getCredType()
  {
    // Only SYSDBA, in any case, selects the SYSDBA set; NORMAL and SYSOPER both give the normal
    // set, so they share preferred credentials.
    return isSysdba() ? "DBCredsSYSDBA" : "DBCredsNormal";
  }

  private boolean isSysdba()
  {
    return "SYSDBA".equalsIgnoreCase(m_role);
  }

  /**
   * Logs in to the target with the user, password and role of the bean.
   * On success the login is kept in the session (when register is set) and
   * saved as preferred credentials if asked; on failure errors gets the
   * title and the message (titleText, mainText) and null is returned.
   */
  public EMConnection login(Hashtable errors, PageInfo pageInfo, boolean register)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(LoginResource.class.getName(), request);

    // A null or blank user name fails before the connection is touched.
    if (m_userName == null || m_userName.trim().length() == 0)
    {
      errors.put("titleText", rb.getString("LOGIN_ERROR_TITLE"));
      errors.put("mainText", rb.getString("USERNAME_REQUIRED"));
      return null;
    }

    if (m_metaConn.getDescriptor() == null && m_targetName != null)
      m_metaConn.setDescriptor(m_targetName);
    // NORMAL in any case becomes null, the plain login; SYSDBA and SYSOPER are passed on as given.
    String role = "NORMAL".equalsIgnoreCase(m_role) ? null : m_role;

    EMConnection conn;
    try
    {
      // other credentials are checked before they replace those of the connections in use
      if (m_metaConn.getUsername() != null)
        ConnectionFactory.getSharedFactory().createConnection(m_metaConn.getDescriptor(m_instName, true), m_userName.trim(),
                                                              m_password, isSysdba() ? "SYSDBA" : role).close();
      // Reached only after the trial connection succeeded or was skipped, so a trial that fails
      // leaves the earlier credentials in place. The user name is stored trimmed.
      m_metaConn.setUsername(m_userName.trim());
      m_metaConn.setPassword(m_password);
      m_metaConn.setRole(role);
      conn = m_metaConn.getDBConnection(m_instName, isSysdba());
    }
    catch (SQLException e)
    {
      errors.put("titleText", rb.getString("LOGIN_ERROR_TITLE"));
      // String.valueOf turns a missing message into the text null rather than a null value, which
      // Hashtable would reject.
      errors.put("mainText", String.valueOf(e.getMessage()));
      return null;
    }

    if (register)
    {
      // Creates the HTTP session if needed and files the meta connection under the target name and
      // type.
      DBMetaConnectionMgr.getMetaConnectionMgr(request.getSession(true))
                         .addMetaConnection(m_targetName, m_targetType, m_metaConn);
    }
    // Saved only after the connection opened, so credentials that failed are never stored.
    if (m_savePrefCreds)
      savePrefCreds(pageInfo);
    return conn;
  }

  /**
   * True when preferred credentials are saved for the target and role; they
   * are then loaded into the bean. Reading the credential store may fail.
   */
  public boolean getIsPrefCreds(PageInfo pageInfo) throws SQLException
  {
    // The key uses the role now set, so changing the role before this call looks up that role's
    // pair.
    String[] creds = (String[]) getPrefCreds(pageInfo.getServletContext()).get(prefCredsKey(pageInfo));
    if (creds == null)
      return false;
    // Overwrites the user name and password typed so far.
    m_userName = creds[0];
    m_password = creds[1];
    return true;
  }

  /** Loads the preferred credentials of the role now chosen, if saved. */
  public void reloadCreds(PageInfo pageInfo)
  {
    m_roleSwitch = true;
    boolean found;
    try
    {
      // A failed read counts as no saved credentials.
      found = getIsPrefCreds(pageInfo);
    }
    catch (SQLException e)
    {
      found = false;
    }
    if (!found)
    {
      // Clears the fields so the previous role's credentials are not shown for the new role.
      m_userName = null;
      m_password = null;
    }
  }

  private void savePrefCreds(PageInfo pageInfo)
  {
    getPrefCreds(pageInfo.getServletContext()).put(prefCredsKey(pageInfo),
                                                   new String[] { m_userName, m_password });
  }

  private String prefCredsKey(PageInfo pageInfo)
  {
    // Console user admin, target db1 of type T and role SYSDBA give the key
    // admin/db1/T/DBCredsSYSDBA.
    return LoginUtil.getUserName(pageInfo.getServletRequest()) + "/" + m_targetName + "/" + m_targetType
           + "/" + getCredType();
  }

  /**
   * Synchronized on the class so two first requests cannot each create and store a map; the map
   * itself is synchronized for concurrent reads and writes.
   */
  private static synchronized Map getPrefCreds(ServletContext context)
  {
    Map creds = (Map) context.getAttribute(PREF_CREDS_ATTR);
    if (creds == null)
    {
      creds = java.util.Collections.synchronizedMap(new HashMap());
      context.setAttribute(PREF_CREDS_ATTR, creds);
    }
    return creds;
  }
}
