// Stand-in for the database's JDBC driver (outside library, not served): takes the thin-driver URLs
// jdbc:oracle:thin:@host:port:SID (or @//host:port/service) and opens the database stand-in that
// the console's connection factory knows under that SID (or, after the @, the stand-in database's
// own URL), with the user and password given; its statements run through the stand-in's runner
// (dbstandin.Runner). It registers itself with the driver manager when loaded (META-INF/services).
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.sysman.util.jdbc.ConnectionFactory;

public class OracleDriver implements Driver
{
  private static final String PREFIX = "jdbc:oracle:";

  static
  {
    try
    {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  public OracleDriver()
  {
  }

  public boolean acceptsURL(String url)
  {
    return url != null && url.startsWith(PREFIX);
  }

  /** The connection to the database the URL's SID names; null for a URL of another driver. */
  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    int at = url.indexOf('@');
    String descriptor = (at >= 0) ? url.substring(at + 1) : url.substring(url.lastIndexOf(':') + 1);
    if (descriptor.startsWith("//"))
      descriptor = descriptor.substring(2).replace('/', ':');
    // Only user and password are copied from the caller's properties; every other connection
    // property is dropped here, whereas the real driver reads many more.
    Properties props = new Properties();
    if (info != null)
    {
      if (info.getProperty("user") != null)
        props.setProperty("user", info.getProperty("user"));
      if (info.getProperty("password") != null)
        props.setProperty("password", info.getProperty("password"));
    }
    return dbstandin.Runner.wrap(DriverManager.getConnection(ConnectionFactory.getURL(descriptor), props));
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    return 10;
  }

  public int getMinorVersion()
  {
    return 2;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException("no logger");
  }
}
