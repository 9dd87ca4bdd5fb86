/*
 * Sends a Perl script to a target host's agent and turns the answer into a result list for the
 * caller. runPerlScript looks up the agent URL in the repository, builds a POST query naming the
 * Perl command and its arguments, writes the script as the request body and sends the host login
 * as Basic authorization. A 200 answer goes to success, which splits it into exit value and output
 * lines; every other outcome goes to failure, with a message taken from the resource bundle. The
 * bundle is the one state kept between calls.
 */
package oracle.sysman.emo.ob;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Runs a Perl script on a target's host through the host's agent: the agent URL is the one the
 * repository records for the target, the script goes to the agent's Perl on its standard input,
 * and the host login comes with the request.
 *
 * The result list always starts with a status. "0" means the agent ran the script; element 1 is
 * then "" when the script exited with 0, or its exit value, and the output lines follow (split at
 * the characters of the delimiter, empty lines dropped). Any other status means the script did
 * not run; element 1 is the error title and element 2 the message.
 */
public class RemoteOp
{
  private static final Category m_logger = Category.getInstance("em.ob");

  /** The agent's Perl, as the agent resolves it on the host. */
  public static final String PERL_COMMAND = "%perlbin%/perl";

  /**
   * Replaced whenever runPerlScript gets a non-null bundle, so later failure messages use the last
   * bundle given.
   */
  private ResourceBundle m_bundle;

  public RemoteOp(ResourceBundle bundle)
  {
    m_bundle = bundle;
  }

  public ArrayList runPerlScript(EMConnection repConn,
                                 String targetName,
                                 String targetType,
                                 String username,
                                 String password,
                                 String stdin,
                                 String[] args,
                                 String delimiter,
                                 ResourceBundle bundle,
                                 Locale locale)
  {
    if (bundle != null)
      m_bundle = bundle;

    // With no agent URL the call fails before any connection is opened.
    String emdUrl = getEmdUrl(repConn, targetName, targetType);
    if (emdUrl == null)
      return failure(format("ERR_NO_AGENT", targetName));

    // The command and each argument are URL-encoded; null and empty arguments are dropped, so
    // later arguments move up a place.
    StringBuffer query = new StringBuffer("op=remoteop&command=");
    query.append(encode(PERL_COMMAND));
    for (int i = 0; args != null && i < args.length; i++)
      if (args[i] != null && args[i].length() > 0)
        query.append("&arg=").append(encode(args[i]));

    HttpURLConnection conn = null;
    try
    {
      // The query joins the agent URL with "?", or with "&" when the URL already has a query.
      conn = (HttpURLConnection) new URL(emdUrl + (emdUrl.indexOf('?') < 0 ? "?" : "&") + query).openConnection();
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      // Null username or password become "", so the header still carries "user:" or ":pass".
      String login = (username == null ? "" : username) + ":" + (password == null ? "" : password);
      conn.setRequestProperty("Authorization",
                              "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
      conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
      OutputStream out = conn.getOutputStream();
      // stdin must not be null: getBytes on null throws NullPointerException, which the
      // IOException handler does not catch.
      out.write(stdin.getBytes(StandardCharsets.UTF_8));
      out.close();

      int code = conn.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK)
      {
        // The error body is read first and the status line's message used only when the body is
        // empty.
        String reason = readAll(conn.getErrorStream());
        if (reason.length() == 0)
          reason = conn.getResponseMessage();
        // A 401 always gives the login message, whatever reason the agent sent.
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
          return failure(format("ERR_HOST_LOGIN", targetName));
        return failure(format("ERR_REMOTE_OP", reason));
      }
      return success(readAll(conn.getInputStream()), delimiter);
    }
    catch (IOException e)
    {
      m_logger.error("RemoteOp.runPerlScript() IOException: " + e);
      return failure(format("ERR_AGENT_UNREACHABLE", emdUrl));
    }
    finally
    {
      // Runs on every path, including the early failure returns inside the try.
      if (conn != null)
        conn.disconnect();
    }
  }

  /** The agent URL of the target, or null when the repository knows none. */
  private String getEmdUrl(EMConnection repConn, String targetName, String targetType)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement("SELECT emd_url FROM mgmt_targets WHERE target_name = ? AND target_type = ?");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        String url = rs.getString(1);
        // An empty URL is treated the same as no row: null.
        return (url == null || url.length() == 0) ? null : url;
      }
    }
    catch (SQLException e)
    {
      // The error is only logged; the null returned below makes the caller report no agent.
      m_logger.error("RemoteOp.getEmdUrl() SQLException: " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return null;
  }

  /** The answer's first line is the script's exit value; the rest is what it printed. */
  private ArrayList success(String answer, String delimiter)
  {
    // The first line is the exit value. "0\nab\n\ncd\n" gives ["0", "", "ab", "cd"], and "3\nx"
    // gives ["0", "3", "x"].
    int nl = answer.indexOf('\n');
    String exit = (nl < 0 ? answer : answer.substring(0, nl)).trim();
    String output = (nl < 0) ? "" : answer.substring(nl + 1);

    ArrayList results = new ArrayList();
    results.add("0");
    results.add(exit.equals("0") ? "" : exit);
    // Every character of the delimiter splits on its own, as StringTokenizer does; a null or empty
    // delimiter means newline.
    StringTokenizer st = new StringTokenizer(output, (delimiter == null || delimiter.length() == 0) ? "\n" : delimiter);
    while (st.hasMoreTokens())
    {
      String line = st.nextToken();
      // A trailing carriage return is cut off so output with Windows line ends splits cleanly on
      // "\n".
      if (line.endsWith("\r"))
        line = line.substring(0, line.length() - 1);
      if (line.trim().length() > 0)
        results.add(line);
    }
    return results;
  }

  /**
   * Status "1", then the error title from the bundle, then the message.
   */
  private ArrayList failure(String message)
  {
    ArrayList results = new ArrayList();
    results.add("1");
    results.add(m_bundle.getString("REMOTE_OP_ERROR"));
    results.add(message);
    return results;
  }

  private String format(String key, String arg)
  {
    // The key's pattern gets arg as its {0}.
    return MessageFormat.format(m_bundle.getString(key), new Object[] { arg });
  }

  private static String encode(String s)
  {
    try
    {
      return URLEncoder.encode(s, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      // UTF-8 is always supported by Java, so this branch does not run in practice.
      return s;
    }
  }

  private static String readAll(InputStream in) throws IOException
  {
    // getErrorStream can return null, which reads as "".
    if (in == null)
      return "";
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try
    {
      byte[] b = new byte[4096];
      // Reads until read returns -1; with a non-empty buffer it never returns 0, so the loop ends
      // only at end of stream.
      for (int n; (n = in.read(b)) > 0; )
        buf.write(b, 0, n);
    }
    finally
    {
      in.close();
    }
    return new String(buf.toByteArray(), StandardCharsets.UTF_8);
  }
}
