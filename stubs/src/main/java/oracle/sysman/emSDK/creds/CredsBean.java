// Stand-in for the console platform's credentials bean (host platform): the user name and
// password of one credential set (DBCredsNormal, DBCredsSYSDBA, DBHostCreds ...) for a target,
// and the preferred credentials saved for the console user, kept by the web application.
package oracle.sysman.emSDK.creds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.PageInfo;

import org.apache.log4j.Category;

public class CredsBean
{
  /** Web-application attribute holding the saved preferred credentials. */
  private static final String PREF_CREDS_ATTR = CredsBean.class.getName() + ".prefCreds";

  /** Shown in place of a password that is set. */
  private static final String SECRET = "**********";

  protected static Category m_log = Category.getInstance(CredsBean.class);

  private String m_targetName;
  private String m_targetType;
  private String m_credSet;
  private String m_userName;
  private String m_password;
  private boolean m_savePrefCreds;

  public CredsBean()
  {
  }

  public CredsBean(PageInfo pageInfo, String targetName, String targetType)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    m_pageInfo = pageInfo;
  }

  /** The page the bean was made for; the credential helpers (CredsUtil) reach the saved credentials through it. */
  private PageInfo m_pageInfo;

  /** Loads the saved preferred credentials of the bean's set, if any (CredsUtil.loadCreds). */
  public final void loadSavedCreds()
  {
    String[] creds = (m_pageInfo == null) ? null
                     : (String[]) getPrefCreds(m_pageInfo.getServletContext()).get(prefCredsKey(m_pageInfo));
    if (creds != null)
      setPrefValues(creds);
  }

  /** Saves the bean's credentials as the preferred ones of its set (CredsUtil.saveCreds). */
  public final void storeSavedCreds()
  {
    if (m_pageInfo != null)
      getPrefCreds(m_pageInfo.getServletContext()).put(prefCredsKey(m_pageInfo), getPrefValues());
  }

  /** True when the bean holds the saved preferred credentials of its set (CredsUtil.matchCreds). */
  public final boolean matchesSavedCreds()
  {
    if (m_pageInfo == null)
      return false;
    String[] saved = (String[]) getPrefCreds(m_pageInfo.getServletContext()).get(prefCredsKey(m_pageInfo));
    return saved != null && java.util.Arrays.equals(saved, getPrefValues());
  }

  public String getTargetName() { return m_targetName; }

  public void setTargetName(String targetName) { m_targetName = targetName; }

  public String getTargetType() { return m_targetType; }

  public void setTargetType(String targetType) { m_targetType = targetType; }

  public String getCredSet() { return m_credSet; }

  public void setCredSet(String credSet) { m_credSet = credSet; }

  public String getUserName() { return m_userName; }

  public void setUserName(String userName) { m_userName = userName; }

  public String getPassword() { return m_password; }

  public void setPassword(String password) { m_password = password; }

  /** The password as a page shows it: masked when set. */
  public String getSecretPassword()
  {
    String password = getPassword();
    return (password != null && password.length() > 0) ? SECRET : password;
  }

  /** A password typed on a page; the mask sent back unchanged keeps the password. */
  public void setSecretPassword(String password)
  {
    if (password != null && !password.equals(SECRET))
      setPassword(password);
  }

  public boolean getSavePrefCreds() { return m_savePrefCreds; }

  public void setSavePrefCreds(boolean savePrefCreds) { m_savePrefCreds = savePrefCreds; }

  /** Loads the preferred credentials of the set, if saved; otherwise the bean is left as it is. */
  public void loadCreds(PageInfo pageInfo)
  {
    String[] creds = (String[]) getPrefCreds(pageInfo.getServletContext()).get(prefCredsKey(pageInfo));
    if (creds != null)
      setPrefValues(creds);
  }

  /** Saves the bean's credentials as the console user's preferred credentials of the set. */
  public void saveCreds(PageInfo pageInfo)
  {
    getPrefCreds(pageInfo.getServletContext()).put(prefCredsKey(pageInfo), getPrefValues());
  }

  /** True when the bean holds the preferred credentials saved for the set. */
  public boolean getIsPrefCreds(PageInfo pageInfo) throws java.sql.SQLException
  {
    String[] saved = (String[]) getPrefCreds(pageInfo.getServletContext()).get(prefCredsKey(pageInfo));
    return saved != null && java.util.Arrays.equals(saved, getPrefValues());
  }

  /** The values kept as preferred credentials: user name and password. */
  protected String[] getPrefValues()
  {
    return new String[] { getUserName(), getPassword() };
  }

  protected void setPrefValues(String[] values)
  {
    setUserName(values[0]);
    setPassword(values[1]);
  }

  /** True when preferred credentials are saved for the set. */
  protected boolean hasPrefCreds(PageInfo pageInfo)
  {
    return getPrefCreds(pageInfo.getServletContext()).containsKey(prefCredsKey(pageInfo));
  }

  private String prefCredsKey(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    return LoginUtil.getUserName(request) + "/" + m_targetName + "/" + m_targetType + "/" + m_credSet;
  }

  private static synchronized Map getPrefCreds(ServletContext context)
  {
    Map creds = (Map) context.getAttribute(PREF_CREDS_ATTR);
    if (creds == null)
    {
      creds = Collections.synchronizedMap(new HashMap());
      context.setAttribute(PREF_CREDS_ATTR, creds);
    }
    return creds;
  }
}
