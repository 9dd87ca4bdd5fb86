/*
 * Holds one login to a database target and caches the JDBC connections made with it. The setters
 * for user, password and role close and drop every cached connection when the value actually
 * changes, so no cached connection outlives the credentials it was opened with. A descriptor
 * resolves from the instance's entry, else the explicit database descriptor, else the first
 * address added. getDBConnection opens a connection with that descriptor through the shared
 * ConnectionFactory and caches it under an instance/role key. The connection is reopened once
 * closed, and dropped on a credential change or by purgeCachedObjects.
 */
package oracle.sysman.db.conn;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The login to one database target: its user, password and role, the
 * connect descriptors of the database and of its instances, and the
 * connections opened with them (one for the database, one for each instance
 * and role).
 **/
public class DBMetaConnection
{
  private String m_targetName;
  private String m_targetType;
  private String m_username;
  private String m_password;
  private String m_role;

  /** Database-level descriptor set explicitly; null when it comes from the address list. */
  private String m_descriptor;
  /** Instance name to descriptor. */
  private final Map m_instDescriptors = new HashMap();
  /** Addresses (host:port:SID) of the database. */
  private final List m_addresses = new ArrayList();
  /** Open connections by instance (null for the database) and role. */
  private final Map m_connections = new HashMap();

  public DBMetaConnection(String targetName, String targetType)
  {
    m_targetName = targetName;
    m_targetType = targetType;
  }

  public String getTargetName() { return m_targetName; }

  public String getTargetType() { return m_targetType; }

  public String getUsername() { return m_username; }

  public void setUsername(String username)
  {
    // Compares by value, so setting the same user again keeps the open connections.
    if (!same(m_username, username))
      forgetConnections();
    m_username = username;
  }

  public void setPassword(String password)
  {
    if (!same(m_password, password))
      forgetConnections();
    m_password = password;
  }

  public String getRole() { return m_role; }

  public void setRole(String role)
  {
    if (!same(m_role, role))
      forgetConnections();
    m_role = role;
  }

  private static boolean same(String a, String b)
  {
    // Null-safe equality: two nulls count as the same, a null and a value do not.
    return (a == null) ? b == null : a.equals(b);
  }

  /** The connections opened with other credentials are closed and no longer handed out. */
  private synchronized void forgetConnections()
  {
    try
    {
      // close tries every connection before throwing, so one failure still leaves the others
      // closed before the map is cleared.
      close();
    }
    catch (SQLException e)
    {
      // a connection that fails to close is dropped all the same
    }
    m_connections.clear();
  }

  /** Adds an address of the database, as a host:port:SID descriptor. */
  public void addAddressList(String host, String port, String sid)
  {
    // Example: host h1, port 1521 and SID s1 give h1:1521:s1. Adding it twice keeps one entry, and
    // the first address added is the one getDescriptor falls back to.
    String address = host + ":" + port + ":" + sid;
    if (!m_addresses.contains(address))
      m_addresses.add(address);
  }

  /** Sets the database-level descriptor. */
  public void setDescriptor(String descriptor)
  {
    m_descriptor = descriptor;
  }

  /** Sets the descriptor of an instance; a null instance sets the database-level one. */
  public void setDescriptor(String instName, String descriptor)
  {
    if (instName == null)
      m_descriptor = descriptor;
    else
      m_instDescriptors.put(instName, descriptor);
  }

  /** The database-level descriptor: the one set, else the first address, else null. */
  public String getDescriptor()
  {
    if (m_descriptor != null)
      return m_descriptor;
    // Only the first address is ever returned; later ones are kept but not chosen here.
    return m_addresses.isEmpty() ? null : (String) m_addresses.get(0);
  }

  /**
   * The descriptor of the instance; with useDatabase, the database-level
   * descriptor when the instance has none.
   */
  public String getDescriptor(String instName, boolean useDatabase)
  {
    String d = (instName == null) ? null : (String) m_instDescriptors.get(instName);
    // Example: an instance i2 with no entry gets the database descriptor when useDatabase is true,
    // and null when it is false. A null instName always gets the database descriptor.
    if (d == null && (useDatabase || instName == null))
      d = getDescriptor();
    return d;
  }

  /** The connection to the database with the login's role. */
  public EMConnection getDBConnection() throws SQLException
  {
    return getDBConnection(null, "SYSDBA".equalsIgnoreCase(m_role));
  }

  /** The connection to the instance with the login's role. */
  public EMConnection getDBConnection(String instName) throws SQLException
  {
    return getDBConnection(instName, "SYSDBA".equalsIgnoreCase(m_role));
  }

  /**
   * The connection to the instance (null: the database), as SYSDBA or with
   * the login's role otherwise. An open one is reused; a new one is opened
   * with the instance's descriptor.
   */
  public synchronized EMConnection getDBConnection(String instName, boolean sysdba) throws SQLException
  {
    // A login whose role is SYSDBA that asks for a non-SYSDBA connection connects with no role;
    // any other role is passed as it is. Example: m_role sysdba and sysdba false give role null
    // and, for instance i1, key i1/null.
    String role = sysdba ? "SYSDBA" : ("SYSDBA".equalsIgnoreCase(m_role) ? null : m_role);
    // The database itself uses a null instName, so its keys begin with the text null, as in
    // null/SYSDBA.
    String key = instName + "/" + role;
    EMConnection conn = (EMConnection) m_connections.get(key);
    // A cached connection that has been closed is replaced below by a new one under the same key.
    if (conn != null && !conn.isClosed())
      return conn;

    String descriptor = getDescriptor(instName, true);
    // Fails before any login attempt when neither the instance, the database nor an address gives
    // a descriptor.
    if (descriptor == null)
      throw new SQLException("no connect descriptor for target " + m_targetName);
    conn = (EMConnection) ConnectionFactory.getSharedFactory().createConnection(descriptor, m_username,
                                                                                 m_password, role);
    m_connections.put(key, conn);
    return conn;
  }

  /** Closes the connections of this login; they stay known until purgeCachedObjects. */
  public synchronized void close() throws SQLException
  {
    SQLException failure = null;
    // Connections stay in the map after closing; getDBConnection finds them closed and opens new
    // ones.
    for (Iterator it = m_connections.values().iterator(); it.hasNext(); )
    {
      EMConnection conn = (EMConnection) it.next();
      try
      {
        conn.close();
      }
      catch (SQLException e)
      {
        // Keeps only the last failure; earlier ones are dropped.
        failure = e;
      }
    }
    if (failure != null)
      throw failure;
  }

  /** Drops from the session the objects that hold this login's connections. */
  public synchronized void purgeCachedObjects(HttpSession session)
  {
    List names = new ArrayList();
    // Collects the names first and removes them after the loop, so the session's attributes are
    // not changed while they are being enumerated. An attribute is removed only if it is one of
    // the cached connection objects itself.
    for (Enumeration e = session.getAttributeNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      if (m_connections.containsValue(session.getAttribute(name)))
        names.add(name);
    }
    for (int i = 0; i < names.size(); i++)
      session.removeAttribute((String) names.get(i));
    // Clears the cache without calling close on the connections.
    m_connections.clear();
  }
}
