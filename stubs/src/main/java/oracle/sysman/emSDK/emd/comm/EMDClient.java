// Stand-in for the console platform's agent client (host platform): keeps the agent connection
// parameters and the handshake host that later agent clients use, and runs remote operations as
// the agent of a target would, on this host: a SQL*Plus script runs on the database stand-in
// (each line a command: CONNECT, WHENEVER SQLERROR, SET, EXIT, or a statement sent to the
// database); a command in the agent's terms (%perlbin%/perl) is sent to the agent; any other
// command runs as a local process with the script on its input.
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
    if (command.startsWith("%"))
      return agentOperation(user, password, command, args, script);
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

  /**
   * A command in the agent's own terms (%perlbin%/perl: the agent's Perl) runs on the agent's
   * host: sent to the agent (op=remoteop) with the host login; its answer is the exit value on
   * the first line, then the output. A login the host refuses fails with an IOException.
   */
  private RemoteOperationInputStream agentOperation(String user, String password, String command, String[] args,
                                                    byte[] script)
    throws IOException
  {
    StringBuffer query = new StringBuffer("op=remoteop&command=").append(java.net.URLEncoder.encode(command, "UTF-8"));
    for (int i = 0; args != null && i < args.length; i++)
      if (args[i] != null)
        query.append("&arg=").append(java.net.URLEncoder.encode(args[i], "UTF-8"));
    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
      m_remoteUrl + (m_remoteUrl.indexOf('?') < 0 ? "?" : "&") + query).openConnection();
    String login = user + ":" + (password == null ? "" : password);
    conn.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(login.getBytes("UTF-8")));
    conn.setRequestProperty("Content-Type", "application/octet-stream");
    conn.setDoOutput(true);
    OutputStream out = conn.getOutputStream();
    out.write(script);
    out.close();
    int code = conn.getResponseCode();
    if (code == java.net.HttpURLConnection.HTTP_UNAUTHORIZED)
      throw new IOException("The host did not accept the user name and password of " + user);
    if (code != java.net.HttpURLConnection.HTTP_OK)
      throw new IOException("the agent at " + m_remoteUrl + " answered " + code + " to " + command);
    String answer = new String(readAll(conn.getInputStream()), "UTF-8");
    int nl = answer.indexOf('\n');
    int exit = Integer.parseInt(answer.substring(0, nl < 0 ? answer.length() : nl).trim());
    return new RemoteOperationInputStream((nl < 0 ? "" : answer.substring(nl + 1)).getBytes("UTF-8"), exit);
  }

  /** The host name of the agent's URL. */
  public String getHost()
  {
    try
    {
      return new java.net.URL(m_remoteUrl).getHost();
    }
    catch (java.net.MalformedURLException e)
    {
      return null;
    }
  }

  /** The host file's contents, read by the agent (op=read) as the host user. */
  public InputStream remoteGet(String user, String password, String hostPath) throws IOException
  {
    java.net.HttpURLConnection conn = fileOperation(user, password, "read", hostPath);
    return conn.getInputStream();
  }

  /**
   * Copies the local file to the host path, written by the agent (op=write) as the host user;
   * the agent's answer.
   */
  public InputStream remotePut(String user, String password, String localFile, String hostPath) throws IOException
  {
    java.net.HttpURLConnection conn = fileOperation(user, password, "write", hostPath);
    OutputStream out = conn.getOutputStream();
    out.write(java.nio.file.Files.readAllBytes(new java.io.File(localFile).toPath()));
    out.close();
    return conn.getInputStream();
  }

  private java.net.HttpURLConnection fileOperation(String user, String password, String op, String hostPath)
    throws IOException
  {
    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
      m_remoteUrl + (m_remoteUrl.indexOf('?') < 0 ? "?" : "&") + "op=" + op + "&path="
      + java.net.URLEncoder.encode(hostPath, "UTF-8")).openConnection();
    String login = user + ":" + (password == null ? "" : password);
    conn.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(login.getBytes("UTF-8")));
    if (op.equals("write"))
    {
      conn.setRequestProperty("Content-Type", "application/octet-stream");
      conn.setDoOutput(true);
    }
    return conn;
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
  public static RemoteOperationInputStream runSqlScript(String script) throws IOException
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
          // the instance's start-up and shut-down: its state in the database stand-in
          if (dbstandin.Commands.startupShutdown(conn, cmd))
          {
            out.append(upper.startsWith("SHUTDOWN") ? "ORACLE instance shut down.\n" : "ORACLE instance started.\n");
            continue;
          }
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

  /**
   * Asks the agent (op=metric, no host login) for the current values of a metric of a target.
   * The agent answers one row a line, the values separated by tabs; 404 means it does not know
   * the target or the metric (the answer's first word says which), any other failure is a
   * collection failure. The rows come back positional, without a header, unless the agent names
   * the columns (an answer with a Metric-Columns header). The query's properties go along as the
   * metric's parameters.
   */
  public oracle.sysman.emSDK.emd.dtd.MetricResult getMetric(MetricQuery query, boolean fromCache)
    throws NoSuchTargetException, NoSuchMetricException, MetricGetException, CommException
  {
    String text;
    int code;
    String columns = null;
    try
    {
      String q = "op=metric&targetType=" + java.net.URLEncoder.encode(String.valueOf(query.getTargetType()), "UTF-8")
                 + "&target=" + java.net.URLEncoder.encode(String.valueOf(query.getTargetName()), "UTF-8")
                 + "&metric=" + java.net.URLEncoder.encode(String.valueOf(query.getMetricName()), "UTF-8");
      // the metric's parameters (the query's properties), each as prop.NAME=VALUE
      for (java.util.Iterator it = query.getNVProperties().iterator(); it.hasNext(); )
      {
        NVProperty p = (NVProperty) it.next();
        q += "&prop." + java.net.URLEncoder.encode(p.getName(), "UTF-8") + "=" + java.net.URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8");
      }
      java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
        m_remoteUrl + (m_remoteUrl.indexOf('?') < 0 ? "?" : "&") + q).openConnection();
      code = conn.getResponseCode();
      InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
      text = (in == null) ? "" : new String(readAll(in), "UTF-8");
      columns = conn.getHeaderField("Metric-Columns");
    }
    catch (IOException e)
    {
      throw new CommException("cannot reach the agent at " + m_remoteUrl + ": " + e.getMessage());
    }
    if (code == java.net.HttpURLConnection.HTTP_NOT_FOUND)
    {
      if (text.indexOf("no target") >= 0)
        throw new NoSuchTargetException(query.getTargetName());
      throw new NoSuchMetricException(query.getMetricName());
    }
    if (code != java.net.HttpURLConnection.HTTP_OK)
      throw new MetricGetException(query.getMetricName() + ": " + code + " " + text);
    oracle.sysman.emSDK.emd.dtd.MetricResult result = new oracle.sysman.emSDK.emd.dtd.MetricResult();
    result.setComputeTime(System.currentTimeMillis());
    // an answer with a header (Metric-Columns: the column names, comma-separated) has named columns
    if (columns != null)
    {
      oracle.sysman.emSDK.emd.dtd.TypeHeader header = new oracle.sysman.emSDK.emd.dtd.TypeHeader();
      String[] names = columns.split(",", -1);
      for (int c = 0; c < names.length; c++)
        header.addColType(new oracle.sysman.emSDK.emd.dtd.ColType(names[c], "STRING"));
      result.setTypeHdr(header);
    }
    String[] lines = text.split("\r?\n");
    for (int i = 0; i < lines.length; i++)
    {
      if (lines[i].length() == 0)
        continue;
      oracle.sysman.emSDK.emd.dtd.ValueRow row = new oracle.sysman.emSDK.emd.dtd.ValueRow(result.getTypeHdr());
      String[] values = lines[i].split("\t", -1);
      for (int v = 0; v < values.length; v++)
        row.addValue(values[v]);
      result.addValueRow(row);
    }
    return result;
  }

  /** The current values of each of the metric queries (MetricQuery), asked of the agent one after the other. */
  public MetricResultSet getMetrics(java.util.Vector queries, boolean fromCache)
    throws NoSuchTargetException, NoSuchMetricException, MetricGetException, CommException
  {
    MetricResultSet set = new MetricResultSet();
    for (int i = 0; i < queries.size(); i++)
      set.addResult(getMetric((MetricQuery) queries.elementAt(i), fromCache));
    return set;
  }

  /** Asks the agent to collect the metric of the target now (the same request as a reading). */
  public void collectMetric(MetricQuery query)
    throws NoSuchTargetException, NoSuchMetricException, MetricGetException, CommException
  {
    getMetric(query, false);
  }

  /** Gives back the client's connection to the agent; each request opens its own, so nothing is kept. */
  public void returnConnection()
  {
  }
}
