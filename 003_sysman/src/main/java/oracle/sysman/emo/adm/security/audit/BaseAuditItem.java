/*
 * Holds, as plain fields, the choices that all audit item kinds share; they start as all users, BY
 * SESSION and both outcomes. AuditSQLGenerator reads them through the getters to build the BY and
 * WHENEVER clauses. The mode starts as create and is switched by setEditMode or setDeleteMode. In
 * delete mode the statements to run, and whether to show them, are kept here for the confirmation
 * page. getSQLGenerator and getCommandHandler return shared instances, not per-item ones.
 */
package oracle.sysman.emo.adm.security.audit;

import java.util.Locale;

import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

/**
 * An audit setting edited on an audit page: the statement, privilege, object and default audit
 * options. It says who is audited (all users, a user or a proxy acting for a user), how (BY
 * SESSION or BY ACCESS) and when (whenever successful, not successful, or both); its statements
 * come from the AuditSQLGenerator, removing it goes through the AuditCommandHandler. The item is
 * opened to create a setting, to edit one, or for the confirmation of a removal.
 */
public class BaseAuditItem extends DBObject
{
  /** Page modes of an item (DBObject.getMode). */
  public static final int CREATE_MODE = 0;
  public static final int EDIT_MODE = 1;
  public static final int DELETE_MODE = 2;

  /** Who is audited: all users, the users of byUserName, or the proxies of byProxyName. */
  public static final String ALL_USERS = "allUsers";
  /**
   * AuditSQLGenerator and validate compare BY_USER and BY_PROXY with equals; any other value,
   * ALL_USERS included, audits without a BY clause naming users.
   */
  public static final String BY_USER = "byUser";
  public static final String BY_PROXY = "byProxy";

  private String m_loginName = "";
  private boolean m_showUserProxyControll = true;
  private String m_useUserProxy = ALL_USERS;
  private String m_byUserName = "";
  private String m_byProxyName = "";
  /**
   * This default gives a " BY SESSION" clause unless the page changes it.
   */
  private String m_auditBy = "SESSION";
  private boolean m_noaudWhenever = false;
  /**
   * Read only while m_noaudWhenever is true.
   */
  private String m_noaudWheneverChoice = "SUCCESSFUL";
  private boolean m_showDeleteSQL = false;
  /**
   * Never null: setDeleteSQLs replaces null with an empty array.
   */
  private String[] m_deleteSQLs = new String[0];

  public BaseAuditItem()
  {
    setMode(CREATE_MODE);
  }

  /** The locale of the item's texts; the item's initializer formats in it too. */
  public void setLocale(Locale locale)
  {
    super.setLocale(locale);
    // The initializer is given getMessageLocale rather than the locale passed in; with no
    // initializer, only the item's own locale is set.
    EMObjectInitializer init = getInitializer();
    if (init != null)
      init.setLocale(getMessageLocale());
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return AuditSQLGenerator.getInstance();
  }

  public AuditCommandHandler getCommandHandler()
  {
    return AuditCommandHandler.getInstance();
  }

  public void setEditMode()
  {
    setMode(EDIT_MODE);
  }

  public void setDeleteMode()
  {
    setMode(DELETE_MODE);
  }

  public boolean isDeleteMode()
  {
    return getMode() == DELETE_MODE;
  }

  /** The database user the page is logged in as. */
  public void setLoginName(String name)
  {
    m_loginName = name;
  }

  public String getLoginName()
  {
    return m_loginName;
  }

  /** Whether the page offers the choice of auditing by user or by proxy. */
  public void setShowUserProxyControll(boolean show)
  {
    m_showUserProxyControll = show;
  }

  public boolean getShowUserProxyControll()
  {
    return m_showUserProxyControll;
  }

  /** allUsers, byUser or byProxy. */
  public void setUseUserProxy(String value)
  {
    // Null falls back to all users, so the generator always finds a value to compare.
    m_useUserProxy = (value == null) ? ALL_USERS : value;
  }

  public String getUseUserProxy()
  {
    return m_useUserProxy;
  }

  /** The users audited (comma separated) when auditing by user. */
  public void setByUserName(String name)
  {
    // Kept as typed; AuditSQLGenerator splits it at commas and skips empty entries.
    m_byUserName = name;
  }

  public String getByUserName()
  {
    return m_byUserName;
  }

  /** The proxies audited, each as proxy(user), comma separated, when auditing by proxy. */
  public void setByProxyName(String name)
  {
    // Kept as typed; validate checks the proxy(user) format before the generator splits it.
    m_byProxyName = name;
  }

  public String getByProxyName()
  {
    return m_byProxyName;
  }

  /** SESSION or ACCESS. */
  public void setAuditBy(String value)
  {
    m_auditBy = value;
  }

  public String getAuditBy()
  {
    return m_auditBy;
  }

  /** Whether only successful or only failed statements are audited (else both). */
  public void setNoaudWhenever(boolean v)
  {
    m_noaudWhenever = v;
  }

  public boolean getNoaudWhenever()
  {
    return m_noaudWhenever;
  }

  /** SUCCESSFUL or NOT SUCCESSFUL, when getNoaudWhenever is set. */
  public void setNoaudWheneverChoice(String choice)
  {
    m_noaudWheneverChoice = choice;
  }

  public String getNoaudWheneverChoice()
  {
    return m_noaudWheneverChoice;
  }

  /** Whether the removal confirmation shows the statements it will run. */
  public void setShowDeleteSQL(boolean show)
  {
    m_showDeleteSQL = show;
  }

  public boolean getShowDeleteSQL()
  {
    return m_showDeleteSQL;
  }

  /** The statements a confirmed removal runs. */
  public void setDeleteSQLs(String[] sqls)
  {
    m_deleteSQLs = (sqls == null) ? new String[0] : sqls;
  }

  public String[] getDeleteSQLs()
  {
    return m_deleteSQLs;
  }
}
