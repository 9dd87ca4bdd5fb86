/*
 * Keeps a session's credentials, each under the upper-cased name of a host or database target, and
 * keeps per-target statement lists in the same case-insensitive way. Each manager is fixed at
 * construction to hold host credentials or database credentials. keyOf picks the key a database
 * maps to, and getCredentials looks that key up. For hosts, a miss falls back to the console
 * user's saved preferred credentials, which are then cached through addCredentials.
 * getCredentialsException wraps the lookup for callers that cannot go on without credentials, and
 * savePreferred writes host credentials to the same preferred store the fallback reads.
 */
package oracle.sysman.db.dg.util;

import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.db.dg.ConfigBean;
import oracle.sysman.emSDK.creds.CredsBean;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The credentials a session was given for the configuration: of databases
 * (by target name: user, password, role) or of hosts (by host name: user,
 * password), and the statements to run on a database before and after it
 * is restarted.
 */
public class DGCredentialsMgr
{
  /** The credential set of host logins. */
  private static final String HOST_CREDS = "HostCreds";

  /**
   * Decides whether keyOf returns a host name or a target name, and whether saved host credentials
   * may be loaded; it is final, so a manager never changes kind.
   */
  private final boolean m_host;
  /**
   * Maps an upper-cased key to a {user, password, role} array; the role slot is null for host
   * entries.
   */
  private Hashtable m_creds = new Hashtable();
  /**
   * Maps an upper-cased target name to its statement list; a later add for the same name replaces
   * the earlier list, and the same holds for m_postSql.
   */
  private Hashtable m_preSql = new Hashtable();
  private Hashtable m_postSql = new Hashtable();

  /** A manager of host credentials (true) or of database credentials (false). */
  public DGCredentialsMgr(boolean host)
  {
    m_host = host;
  }

  /**
   * The key is upper-cased, so adding under "host1" and asking for "HOST1" gives the same array; a
   * null key fails at toUpperCase before anything is stored.
   */
  public void addCredentials(String key, String user, String password, String role)
  {
    m_creds.put(key.toUpperCase(), new String[] { user, password, role });
  }

  /** User, password (and role for a database) given for the key, or null. */
  public String[] getCredentials(String key)
  {
    // Unlike addCredentials, a null key returns null instead of failing.
    return (key == null) ? null : (String[]) m_creds.get(key.toUpperCase());
  }

  /**
   * The credentials of the database: of its host, or of itself, by the kind
   * of manager; for a host, else the console user's preferred credentials of
   * the host.
   */
  public String[] getCredentials(DBInfo db, ConfigBean bean)
  {
    return getCredentials(db, bean, true);
  }

  /** The same; preferred credentials are not looked up when useSaved is false. */
  public String[] getCredentials(DBInfo db, ConfigBean bean, boolean useSaved)
  {
    // For a host manager the key can be null when neither the database nor its repository target
    // records a host.
    String key = keyOf(db, bean);
    String[] creds = getCredentials(key);
    // Saved credentials are tried only by a host manager that has a key and a page context; a
    // database manager just returns null on a miss.
    if (creds == null && useSaved && m_host && key != null && bean != null && bean.getPageInfo() != null)
    {
      CredsBean saved = new CredsBean(bean.getPageInfo(), key, "host");
      saved.setCredSet(HOST_CREDS);
      saved.loadCreds(bean.getPageInfo());
      // A null user name is taken to mean no saved credentials exist for this host.
      if (saved.getUserName() != null)
      {
        // The role slot is null for a host, and the result is cached so a later lookup of the same
        // host does not load the saved set again.
        creds = new String[] { saved.getUserName(), saved.getPassword(), null };
        addCredentials(key, creds[0], creds[1], null);
      }
    }
    return creds;
  }

  /** Keeps the host credentials as the console user's preferred credentials of the host. */
  public static void savePreferred(PageInfo pageInfo, String host, String user, String password)
  {
    // Uses the same credential set and target kind that getCredentials loads from, so a later miss
    // for this host finds what is saved here.
    CredsBean saved = new CredsBean(pageInfo, host, "host");
    saved.setCredSet(HOST_CREDS);
    saved.setUserName(user);
    saved.setPassword(password);
    saved.saveCreds(pageInfo);
  }

  /** The credentials of the key; without them the operation cannot go on. */
  public String[] getCredentialsException(String key) throws VxxStandbyException
  {
    String[] creds = getCredentials(key);
    // A null key ends up here as well, because getCredentials returns null for it; the message
    // names the key.
    if (creds == null)
    {
      ResourceBundle rb = ResourceBundle.getBundle("oracle.sysman.db.dg.rsc.DGMsg");
      Object[] args = { key };
      throw new VxxStandbyException(StandbyUtil.getMessage("NO_CREDENTIALS_ERROR", args, rb));
    }
    return creds;
  }

  /** The host name (or target name) the database's credentials are kept under. */
  public String keyOf(DBInfo db, ConfigBean bean)
  {
    // A database manager keys by the database's own name, so db must not be null.
    if (!m_host)
      return db.getName();
    String host = db.getHostName();
    // When the database records no host, the matching repository target supplies one; the result
    // stays null if there is no target or it has no host.
    if (host == null && bean != null)
    {
      StandbyTargetInfo info = db.getDBTargetInfo(bean.getPageInfo());
      if (info != null)
        host = info.hostName;
    }
    return host;
  }

  public void addPreSql(String target, String[] sql)
  {
    m_preSql.put(target.toUpperCase(), sql);
  }

  public void addPostSql(String target, String[] sql)
  {
    m_postSql.put(target.toUpperCase(), sql);
  }

  /** Statements to run on the database before it is shut down, or null. */
  public String[] getPreSql(String target)
  {
    return (String[]) m_preSql.get(target.toUpperCase());
  }

  /** Statements to run on the database after it is started, or null. */
  public String[] getPostSql(String target)
  {
    return (String[]) m_postSql.get(target.toUpperCase());
  }
}
