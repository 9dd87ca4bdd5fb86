/*
 * Builds the ASM JDBC URL from a pattern in a system property and opens one session with
 * DriverManager, keeping it until releaseSession or the next getConnection. Driver failures are
 * sorted by SQL state into a refused logon, a lost connection or a general error, which is how
 * ASMInstance tells these cases apart.
 */
package oracle.sysman.assistants.util.asm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;

import oracle.sysman.vdb.VdbLostConnectionException;
import oracle.sysman.vdb.VdbSQLException;

/**
 * A session with the ASM instance, made as SYS with the password set on the ASMInstance. The
 * JDBC URL comes from the system property {@value #URL_PROPERTY}, a pattern where {0} is the host
 * (or node), {1} the port and {2} the instance name.
 */
public class ASMAttributes
{
  /** System property holding the JDBC URL pattern of the ASM instance. */
  public static final String URL_PROPERTY = "assistants.asm.url";

  /** The user the assistants connect to ASM as. */
  public static final String ASM_USER = "SYS";

  /** Error code the database puts at the start of its reason for a refused user or password. */
  public static final String INVALID_LOGON = "ORA-01017";

  private final ASMInstance m_asmInstance;
  private Connection m_connection;

  public ASMAttributes(ASMInstance asmInstance)
  {
    m_asmInstance = asmInstance;
  }

  /**
   * Connects to the ASM instance on a cluster node.
   */
  public Connection getConnection(String instance, String node) throws VdbSQLException
  {
    // The node becomes the URL's host and the port comes from the ASM instance, so
    // getConnection("+ASM1", "node2") formats the pattern with node2, the ASM port and +ASM1.
    return getConnection(node, m_asmInstance.getASMPort(), instance);
  }

  /**
   * Connects to the ASM instance through its host and port; the session is kept until
   * releaseSession.
   * @throws VdbLostConnectionException when the instance cannot be reached
   * @throws VdbSQLException when the instance refuses the session
   */
  public Connection getConnection(String host, String port, String instance) throws VdbSQLException
  {
    // Any session still open is closed first, so a second call does not leave the earlier session
    // behind.
    releaseSession();
    String pattern = System.getProperty(URL_PROPERTY);
    if (pattern == null)
      throw new VdbLostConnectionException("No ASM connection URL set (system property " + URL_PROPERTY + ")");

    // The port is passed as a String, so MessageFormat inserts it as written and does not group
    // its digits as in 1,521.
    String url = MessageFormat.format(pattern, new Object[] { host, port, instance });
    String password = m_asmInstance.getPassword();
    try
    {
      m_connection = DriverManager.getConnection(url, ASM_USER, password == null ? "" : password);
      return m_connection;
    }
    catch (SQLException e)
    {
      String state = e.getSQLState();
      // SQL state class 28: invalid authorization; class 08: connection exception
      if ("28000".equals(state))
        throw new VdbSQLException(INVALID_LOGON + ": " + e.getMessage());
      if (state != null && state.startsWith("08"))
        throw new VdbLostConnectionException(e.getMessage());
      throw new VdbSQLException(e.getMessage());
    }
  }

  /** Closes the session, if there is one. */
  public void releaseSession()
  {
    if (m_connection != null)
    {
      try
      {
        m_connection.close();
      }
      catch (SQLException e)
      {
        // closing a broken session: nothing left to do
      }
      // The field is cleared even when close fails, so a broken session is not closed a second
      // time.
      m_connection = null;
    }
  }
}
