// Stand-in for the console platform's agent client (host platform): keeps the agent connection
// parameters and the handshake host that later agent clients use, and runs remote operations as
// the agent of a target would, on this host: a SQL*Plus script runs on the database stand-in
// (each line a command: CONNECT, WHENEVER SQLERROR, SET, EXIT, or a statement sent to the
// database); any other command runs as a local process with the script on its input.
package oracle.sysman.emSDK.emd.comm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.sysman.eml.app.LocalEMDHandshakeHost;
import oracle.sysman.util.jdbc.ConnectionFactory;

public class EMDClient
{
  private static String s_emdUrl;
  private static String s_oracleHome;
  private static String s_version;
  private static LocalEMDHandshakeHost s_handshakeHost;

  /** The agent URL, the agent's home and its version, for every client made afterwards. */
  public static synchronized void setEmdConnParams(String emdUrl, String oracleHome, String version)
  {
    s_emdUrl = emdUrl;
    s_oracleHome = oracleHome;
    s_version = version;
  }

  public static synchronized void setHandshakeHost(LocalEMDHandshakeHost host)
  {
    s_handshakeHost = host;
  }

  /** URL of the agent this client talks to. */
  private String m_remoteUrl;

  /** A client of the agent at the URL, or null when there is no URL. */
  public static EMDClient createRemoteEMDClient(String emdUrl)
  {
    if (emdUrl == null || emdUrl.length() == 0)
      return null;
    EMDClient client = new EMDClient();
    client.m_remoteUrl = emdUrl;
    return client;
  }

  /**
   * Runs the command on the agent's host as the OS user, with the input as
   * its standard input, and returns what it printed and its exit value.
   */
  public RemoteOperationInputStream remoteOperation(String user, String password, String command, String[] args,
                                                    InputStream input)
    throws IOException
  {
    if (user == null || user.length() == 0)
      throw new IOException("no host user for the remote operation on " + m_remoteUrl);
    byte[] script = readAll(input);
    String name = command.substring(Math.max(command.lastIndexOf('/'), command.lastIndexOf('\\')) + 1);
    if (name.equalsIgnoreCase("sqlplus") || name.equalsIgnoreCase("sqlplus.exe"))
      return runSqlScript(new String(script, "UTF-8"));

    List cmd = new ArrayList();
    cmd.add(command);
    for (int i = 0; args != null && i < args.length; i++)
      if (args[i] != null && args[i].length() > 0)
        cmd.add(args[i]);
    ProcessBuilder pb = new ProcessBuilder(cmd);
    pb.redirectErrorStream(true);
    Process proc = pb.start();
    OutputStream in = proc.getOutputStream();
    in.write(script);
    in.close();
    byte[] output = readAll(proc.getInputStream());
    try
    {
      return new RemoteOperationInputStream(output, proc.waitFor());
    }
    catch (InterruptedException e)
    {
      proc.destroy();
      throw new IOException("remote operation interrupted");
    }
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    if (in == null)
      return buf.toByteArray();
    byte[] b = new byte[4096];
    for (int n; (n = in.read(b)) > 0; )
      buf.write(b, 0, n);
    return buf.toByteArray();
  }

  /**
   * The SQL*Plus script on the database stand-in: a query prints its rows
   * (values separated by tabs), a failing command prints "ERROR:" and the
   * message, and ends the script with exit value 1 after WHENEVER SQLERROR EXIT.
   */
  private static RemoteOperationInputStream runSqlScript(String script) throws IOException
  {
    StringBuffer out = new StringBuffer();
    int exit = 0;
    boolean exitOnError = false;
    Connection conn = null;
    String[] lines = script.split("\\r?\\n");
    try
    {
      for (int i = 0; i < lines.length; i++)
      {
        String cmd = lines[i].trim();
        if (cmd.endsWith(";"))
          cmd = cmd.substring(0, cmd.length() - 1).trim();
        String upper = cmd.toUpperCase(Locale.ENGLISH);
        if (cmd.length() == 0 || cmd.startsWith("--") || upper.equals("REM") || upper.startsWith("REM ")
            || upper.startsWith("SET "))
          continue;
        if (upper.startsWith("WHENEVER SQLERROR"))
        {
          exitOnError = upper.indexOf(" EXIT") > 0;
          continue;
        }
        if (upper.equals("EXIT") || upper.startsWith("EXIT ") || upper.equals("QUIT"))
          break;
        try
        {
          if (upper.startsWith("CONNECT ") || upper.startsWith("CONN "))
          {
            if (conn != null)
              conn.close();
            conn = null;
            conn = connect(cmd.substring(cmd.indexOf(' ') + 1).trim());
            out.append("Connected.\n");
            continue;
          }
          if (conn == null)
            throw new SQLException("not connected");
          Statement stmt = conn.createStatement();
          try
          {
            if (stmt.execute(cmd))
            {
              ResultSet rs = stmt.getResultSet();
              int cols = rs.getMetaData().getColumnCount();
              while (rs.next())
              {
                for (int c = 1; c <= cols; c++)
                  out.append(c > 1 ? "\t" : "").append(rs.getString(c));
                out.append('\n');
              }
              rs.close();
            }
          }
          finally
          {
            stmt.close();
          }
        }
        catch (SQLException e)
        {
          out.append("ERROR:\n").append(e.getMessage()).append('\n');
          if (exitOnError)
          {
            exit = 1;
            break;
          }
        }
      }
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      }
      catch (SQLException ignore)
      {
      }
    }
    return new RemoteOperationInputStream(out.toString().getBytes("UTF-8"), exit);
  }

  /** CONNECT user/password@descriptor [AS role]; names may be in double quotes. */
  private static Connection connect(String spec) throws SQLException
  {
    String role = null;
    int as = spec.toUpperCase(Locale.ENGLISH).lastIndexOf(" AS ");
    if (as > 0)
    {
      role = spec.substring(as + 4).trim().toUpperCase(Locale.ENGLISH);
      spec = spec.substring(0, as).trim();
    }
    if (spec.equals("/"))
      throw new SQLException("operating system authentication is not available on this host");
    String[] user = token(spec, 0, '/');
    int next = Integer.parseInt(user[1]);
    String[] password = token(spec, next, '@');
    next = Integer.parseInt(password[1]);
    String descriptor = (next < spec.length()) ? spec.substring(next).trim() : null;
    if (descriptor == null || descriptor.length() == 0)
      throw new SQLException("no connect descriptor in CONNECT");
    return ConnectionFactory.getSharedFactory().createConnection(descriptor, user[0], password[0], role);
  }

  /** The token at from (quoted or up to the delimiter) and the index after its delimiter. */
  private static String[] token(String s, int from, char delimiter)
  {
    int end;
    String value;
    if (from < s.length() && s.charAt(from) == '"')
    {
      int close = s.indexOf('"', from + 1);
      if (close < 0)
        close = s.length();
      value = s.substring(from + 1, close);
      end = s.indexOf(delimiter, close);
    }
    else
    {
      end = s.indexOf(delimiter, from);
      value = s.substring(from, (end < 0) ? s.length() : end);
    }
    return new String[] { value, String.valueOf((end < 0) ? s.length() : end + 1) };
  }
}
