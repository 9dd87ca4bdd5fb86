/*
 * Implements IOHandler by sending each operation as one HTTP request to a single agent URL, with
 * the operation named in an op query parameter and the path URL-encoded. call builds and sends the
 * request and buffers the whole response into an Answer. ask turns an Answer into a boolean, and
 * check turns any status other than 200 into an IOException.
 */
package oracle.sysman.emo.net.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import org.apache.log4j.Category;

/**
 * Reaches the files of a host through the host's agent: each operation is one request to the
 * agent URL (the file service at /emd/main), with the host credentials as basic authorization.
 */
public class WebIOHandler implements IOHandler
{
  private static final Category s_log = Category.getInstance("emo.net");

  /**
   * When this is null, call throws before opening any connection, so reads fail with IOException
   * and ask-based checks return false.
   */
  private final String m_agentURL;

  /** @param agentURL the agent of the host, or null when the console knows none */
  public WebIOHandler(String agentURL)
  {
    m_agentURL = agentURL;
  }

  public InputStream getFileStream(String hostName, String remotePath, String[] credentials)
    throws IOException
  {
    Answer a = call("read", remotePath, null, credentials, null);
    // A 404 means the file is absent and gives null; any other status but 200 throws from check.
    // The whole file is held in memory.
    if (a.code == HttpURLConnection.HTTP_NOT_FOUND)
      return null;
    a.check(remotePath);
    return new ByteArrayInputStream(a.body);
  }

  public boolean fileExists(String hostName, String remotePath, String[] credentials)
  {
    return ask("exists", remotePath, null, credentials);
  }

  public boolean directoryExists(String hostName, String dirName, String[] credentials)
  {
    return ask("isdir", dirName, null, credentials);
  }

  public int getFileSize(String hostName, String remotePath, String[] credentials) throws IOException
  {
    Answer a = call("size", remotePath, null, credentials, null);
    a.check(remotePath);
    // A body that is not a decimal integer throws NumberFormatException, which is unchecked.
    return Integer.parseInt(a.text());
  }

  public boolean getFile(String hostName, String remotePath, String localFileName, String[] credentials)
    throws IOException
  {
    InputStream in = getFileStream(hostName, remotePath, credentials);
    if (in == null)
      return false;
    // copy closes both the fetched stream and the new local file.
    copy(in, new FileOutputStream(localFileName));
    return true;
  }

  public boolean saveFile(String hostName, String remotePath, InputStream stream, long length,
                          String[] credentials)
    throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    copy(stream, buf);
    // The whole stream is buffered and closed first; e.g. a length of 100 with 90 bytes read
    // throws before any request reaches the agent.
    if (buf.size() != length)
      throw new IOException("expected " + length + " bytes for " + remotePath + ", got " + buf.size());
    Answer a = call("write", remotePath, null, credentials, buf.toByteArray());
    a.check(remotePath);
    // The agent's body decides the result: "true" in any case, after trimming, gives true, and
    // anything else gives false.
    return Boolean.valueOf(a.text()).booleanValue();
  }

  public boolean saveFile(String hostName, String remotePath, String localFileName, String[] credentials)
    throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    copy(new FileInputStream(localFileName), buf);
    // Passes the buffered size as the length, so the length check in the other saveFile always
    // matches.
    return saveFile(hostName, remotePath, new ByteArrayInputStream(buf.toByteArray()), buf.size(), credentials);
  }

  public boolean changePermissions(String hostName, String remotePath, int permission, String[] credentials)
  {
    // The mode is sent as octal digits: 0640, which is 416 as an int, goes out as mode=640.
    return ask("chmod", remotePath, "&mode=" + Integer.toOctalString(permission), credentials);
  }

  /**
   * Whether the host accepts the credentials and has both the home and the TNS admin folder.
   */
  public boolean verifyCredentials(String[] credentials, String hostName, String oracleHome, String tnsAdmin)
  {
    // Needs at least a user name entry and a password entry plus both paths; otherwise it returns
    // false without sending a request.
    if (credentials == null || credentials.length < 2 || oracleHome == null || tnsAdmin == null)
      return false;
    // The home goes as path and the TNS admin folder as path2, which is encoded here because call
    // appends the extra text as it is.
    return ask("verify", oracleHome, "&path2=" + encode(tnsAdmin), credentials);
  }

  /** The host's file separator as its agent reports it. */
  public String getFileSeparator(String hostName) throws IOException
  {
    // Sent without a path or credentials; the host name appears only in the error message.
    Answer a = call("separator", null, null, null, null);
    a.check(hostName);
    return a.text();
  }

  private boolean ask(String op, String path, String extra, String[] credentials)
  {
    try
    {
      Answer a = call(op, path, extra, credentials, null);
      // True only for status 200 with a body that reads true. Any IOException, including a missing
      // agent URL, is logged at debug level and gives false.
      return a.code == HttpURLConnection.HTTP_OK && Boolean.valueOf(a.text()).booleanValue();
    }
    catch (IOException e)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("agent request " + op + " " + path + " failed", e);
      return false;
    }
  }

  private Answer call(String op, String path, String extra, String[] credentials, byte[] body)
    throws IOException
  {
    if (m_agentURL == null)
      throw new IOException("the console knows no agent for the host");
    StringBuffer url = new StringBuffer(m_agentURL).append("?op=").append(op);
    if (path != null)
      url.append("&path=").append(encode(path));
    if (extra != null)
      url.append(extra);
    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
    // The Authorization header is sent only when a user name is present; a null password becomes
    // empty, so user u gives the pair "u:".
    if (credentials != null && credentials.length >= 2 && credentials[0] != null)
    {
      String pair = credentials[0] + ":" + (credentials[1] == null ? "" : credentials[1]);
      conn.setRequestProperty("Authorization",
                              "Basic " + Base64.getEncoder().encodeToString(pair.getBytes("UTF-8")));
    }
    if (body != null)
    {
      // A body makes the request a POST; without one, the connection keeps its default GET.
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/octet-stream");
      conn.setDoOutput(true);
      OutputStream out = conn.getOutputStream();
      out.write(body);
      out.close();
    }
    Answer a = new Answer();
    a.code = conn.getResponseCode();
    // Statuses of 400 and above are read from the error stream, which can be null, hence the null
    // check; the body is then an empty array, never null.
    InputStream in = (a.code < 400) ? conn.getInputStream() : conn.getErrorStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    if (in != null)
      copy(in, buf);
    a.body = buf.toByteArray();
    return a;
  }

  private static String encode(String s)
  {
    try
    {
      // Java always supports UTF-8, so the catch only satisfies the checked exception.
      return URLEncoder.encode(s, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }

  private static void copy(InputStream in, OutputStream out) throws IOException
  {
    try
    {
      byte[] b = new byte[8192];
      // Stops when read returns -1 at the end of the stream; the finally block closes both streams
      // even if a read or write fails.
      for (int n; (n = in.read(b)) > 0; )
        out.write(b, 0, n);
    }
    finally
    {
      in.close();
      out.close();
    }
  }

  /**
   * One agent response: its status code and its complete body bytes.
   */
  private static class Answer
  {
    int code;
    byte[] body;

    String text() throws IOException
    {
      // Trims, so a body of true followed by a newline still reads as true.
      return new String(body, "UTF-8").trim();
    }

    void check(String what) throws IOException
    {
      // A 401 gets its own message about refused credentials; every other status except 200,
      // including other 2xx codes, fails.
      if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
        throw new IOException("the host refused the host credentials for " + what);
      if (code != HttpURLConnection.HTTP_OK)
        throw new IOException("the agent could not access " + what + " (" + code + ")");
    }
  }
}
