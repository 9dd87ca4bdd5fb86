// Stand-in for the console's repository connection service (host platform): hands out JDBC
// connections to the console's repository database, whose connect descriptor, user and password
// the console start gives it; the caller closes each connection.
package oracle.sysman.emSDK.svc.conn;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.Service;
import oracle.sysman.util.jdbc.ConnectionFactory;

public class ConnectionService implements Service
{
  private final String m_descriptor;
  private final String m_user;
  private final String m_password;

  public ConnectionService(String descriptor, String user, String password)
  {
    m_descriptor = descriptor;
    m_user = user;
    m_password = password;
  }

  public void init(ServletContext context)
  {
    context.setAttribute(ConnectionService.class.getName(), this);
  }

  public void destroy()
  {
  }

  /** A new connection to the repository for the request. */
  public Connection getConnection(HttpServletRequest request) throws SQLException
  {
    return ConnectionFactory.getSharedFactory().createConnection(m_descriptor, m_user, m_password, null);
  }

  private Connection m_viewConn;

  /**
   * The connection pages read the repository through: one for the console, opened on first use
   * (again once closed) and kept; callers do not close it.
   */
  public synchronized Connection getViewConnection(HttpServletRequest request) throws SQLException
  {
    if (m_viewConn == null || m_viewConn.isClosed())
      m_viewConn = getConnection(request);
    return m_viewConn;
  }

  /** A connection of the caller's own to the repository, apart from the shared ones; the caller closes it. */
  public Connection getPrivateConnection(HttpServletRequest request) throws SQLException
  {
    return getConnection(request);
  }

  /** The same, for work outside a page request (a background thread). */
  public Connection getPrivateConnection() throws SQLException
  {
    return getConnection(null);
  }

  /**
   * A connection to the database the descriptor names, with the login;
   * the role (SYSDBA, SYSOPER, NORMAL) is recorded on it.
   */
  public Connection createConnection(String descriptor, String user, String password, String role, boolean thick)
    throws SQLException
  {
    return ConnectionFactory.getSharedFactory().createConnection(descriptor, user, password, role, thick);
  }
}
