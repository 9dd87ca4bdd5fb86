/*
 * Carries the login page's state from the operation that asks for a login to the post that answers
 * it. ConnectionUtil fills it with the target, the event, the return URL and the message, and
 * keeps it on the ConfigBean. It then binds the posted user, password and role onto it, and clears
 * it once the login is taken. The user name, password, role and target name come from DBCredsBean.
 */
package oracle.sysman.db.dg.util;

import oracle.sysman.emSDK.creds.DBCredsBean;

/**
 * The login page of the standby pages: a login to a database of the
 * configuration (user, password, role) or to a host (user, password), the
 * message saying why it is needed and the page to return to after it.
 */
public class ConnectBean extends DBCredsBean
{
  private String m_connectTarget;
  private String m_hostName;
  /**
   * Starts true, so a bean is a database login unless set otherwise; the host and observer setups
   * set it to false.
   */
  private boolean m_dbLogin = true;
  private String m_event;
  /**
   * The URL the page returns to after the login. It carries redirect=true and any dbName the
   * asking request had.
   */
  private String m_referer;
  private String m_loginMsg;
  private boolean m_save;
  private boolean m_handleSkipOnErrors;

  /** The database target (or host) the login is for. */
  public String getConnectTarget() { return m_connectTarget; }

  public void setConnectTarget(String val) { m_connectTarget = val; }

  public String getHostName() { return m_hostName; }

  public void setHostName(String val) { m_hostName = val; }

  /** A login to a database (true) or to a host (false). */
  public boolean getDBLogin() { return m_dbLogin; }

  public void setDBLogin(boolean val) { m_dbLogin = val; }

  /** The event the login was asked for by. */
  public String getLoginEvent() { return m_event; }

  public void setLoginEvent(String val) { m_event = val; }

  public String getReferer() { return m_referer; }

  public void setReferer(String val) { m_referer = val; }

  public String getLoginMsg() { return m_loginMsg; }

  public void setLoginMsg(String val) { m_loginMsg = val; }

  /** Whether the credentials are kept as the user's preferred ones. */
  public boolean getSave() { return m_save; }

  public void setSave(boolean val) { m_save = val; }

  /** Whether the page offers to skip a database that is down. */
  public boolean getHandleSkipOnErrors() { return m_handleSkipOnErrors; }

  public void setHandleSkipOnErrors(boolean val) { m_handleSkipOnErrors = val; }
}
