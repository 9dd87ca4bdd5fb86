// Stand-in for the console's database connection factory (host platform): opens a JDBC connection
// for a connect descriptor and wraps it as an EMConnection. A descriptor that is a JDBC URL is used
// as it is; a host:port:SID descriptor (or a bare SID) is resolved through the table of known
// databases, which the console start fills from its target settings, like a listener that knows
// its SIDs.
package oracle.sysman.util.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConnectionFactory
{
  private static final Map s_databases = new HashMap();
  private static final ConnectionFactory s_shared = new ConnectionFactory();

  public static ConnectionFactory getSharedFactory()
  {
    return s_shared;
  }

  /** Makes the database with the SID known under the JDBC URL. */
  public static void registerDatabase(String sid, String jdbcUrl)
  {
    synchronized (s_databases)
    {
      s_databases.put(sid.toUpperCase(), jdbcUrl);
    }
  }

  /** The logins of the known databases given with them (SID: user, password), for the database stand-in's own work. */
  private static final Map s_logins = new HashMap();

  /** Makes the database with the SID known under the JDBC URL, with a login the database stand-in may use. */
  public static void registerDatabase(String sid, String jdbcUrl, String user, String password)
  {
    registerDatabase(sid, jdbcUrl);
    synchronized (s_databases)
    {
      s_logins.put(sid.toUpperCase(), new String[] { user, password });
    }
  }

  /**
   * A connection to the known database of the SID with its login, for the database stand-in's own
   * work across databases (redo shipped to a standby, a broker change on every member); null when
   * the database or its login is not known.
   */
  public static Connection openKnown(String sid) throws SQLException
  {
    String url;
    String[] login;
    synchronized (s_databases)
    {
      url = (String) s_databases.get(sid.toUpperCase());
      login = (String[]) s_logins.get(sid.toUpperCase());
    }
    return (url == null || login == null) ? null : DriverManager.getConnection(url, login[0], login[1]);
  }

  /** The JDBC URL for a connect descriptor. */
  public static String getURL(String descriptor) throws SQLException
  {
    if (descriptor == null)
      throw new SQLException("no connect descriptor");
    String d = descriptor.trim();
    if (d.startsWith("jdbc:"))
      return d;
    String sid = d;
    int i = d.toUpperCase().indexOf("SID=");
    if (i < 0)
      i = d.toUpperCase().indexOf("SERVICE_NAME=");
    if (i >= 0)
    {
      sid = d.substring(d.indexOf('=', i) + 1);
      int end = sid.indexOf(')');
      if (end >= 0)
        sid = sid.substring(0, end);
    }
    else if (d.lastIndexOf(':') >= 0)
    {
      sid = d.substring(d.lastIndexOf(':') + 1);
    }
    String url;
    synchronized (s_databases)
    {
      url = (String) s_databases.get(sid.trim().toUpperCase());
    }
    if (url == null)
      throw new SQLException("no database known for connect descriptor " + descriptor, "08001");
    return url;
  }

  public Connection createConnection(String descriptor, String user, String password, String role)
    throws SQLException
  {
    return createConnection(descriptor, user, password, role, false);
  }

  /**
   * Opens the connection. The role (SYSDBA, SYSOPER) is recorded on the
   * connection; the thick flag chooses the driver kind, here always JDBC.
   */
  public Connection createConnection(String descriptor, String user, String password, String role,
                                     boolean thick)
    throws SQLException
  {
    Properties props = new Properties();
    if (user != null)
      props.setProperty("user", user);
    if (password != null)
      props.setProperty("password", password);
    Connection conn = DriverManager.getConnection(getURL(descriptor), props);
    return new EMConnection(conn, user, password, role, descriptor);
  }
}
