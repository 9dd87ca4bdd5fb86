package oracle.sysman.db.adm.xdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

import console.ConsoleMain;

/**
 * The console started on the settings of src/test/resources/xdb (target xdbdb, H2 with the
 * repository of xdb.sql), a browser session on it logged in to the target, and the repository
 * functions xdb.sql gives the database (on each resource's document and path).
 */
public class XdbConsole
{
  static final String TARGET = "target=xdbdb&type=oracle_database";

  private static ConsoleMain s_console;
  private static String s_base;

  private final CookieManager m_cookies = new CookieManager();
  String location;

  /** Starts the console once for all the test classes (its database lives as long as the JVM). */
  static synchronized void start() throws Exception
  {
    if (s_console != null)
      return;
    // the pages log each statement H2 cannot run as an error; the tests check them on the pages
    org.apache.log4j.Logger.getLogger("em.xdb").setLevel(org.apache.log4j.Level.OFF);
    File home = new File(XdbConsole.class.getResource("/xdb/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
  }

  /** A new browser session, logged in to the target. */
  static XdbConsole login() throws Exception
  {
    XdbConsole browser = new XdbConsole();
    assertEquals(null, browser.post("database/login", "event=apply&userName=system&password=manager&role=NORMAL"));
    return browser;
  }

  static String enc(String s) throws Exception
  {
    return URLEncoder.encode(s, "UTF-8");
  }

  static void assertContains(String page, String text)
  {
    assertTrue(text + " not in:\n" + page, page.contains(text));
  }

  String get(String path, String params) throws Exception
  {
    return request(path + "?" + TARGET + "&" + params, null, null);
  }

  String post(String path, String form) throws Exception
  {
    return request(path, TARGET + "&" + form, null);
  }

  /** The page the last redirect goes to. */
  String follow() throws Exception
  {
    return open(location);
  }

  /** The page of a console URL as a page gave it (/em/console/...). */
  String open(String url) throws Exception
  {
    return request(url.substring(url.indexOf("/em/console/") + "/em/console/".length()), null, null);
  }

  /** Posts a multipart form: the fields, and one file (field name, file name, content). */
  String postMultipart(String path, String[][] fields, String fileField, String fileName, String content)
    throws Exception
  {
    String boundary = "----xdbtest";
    StringBuffer body = new StringBuffer();
    for (int i = 0; i < fields.length; i++)
      body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
          .append(fields[i][0]).append("\"\r\n\r\n").append(fields[i][1]).append("\r\n");
    body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
        .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: text/xml\r\n\r\n")
        .append(content).append("\r\n--").append(boundary).append("--\r\n");
    return request(path + "?" + TARGET, body.toString(), "multipart/form-data; boundary=" + boundary);
  }

  /** The page text, or null on a redirect (its location in location). */
  private String request(String path, String form, String contentType) throws Exception
  {
    URL url = new URL(s_base + path);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setInstanceFollowRedirects(false);
    Map cookies = m_cookies.get(url.toURI(), new HashMap());
    for (Object e : cookies.entrySet())
      for (Object v : (List) ((Map.Entry) e).getValue())
        conn.addRequestProperty((String) ((Map.Entry) e).getKey(), (String) v);
    if (form != null)
    {
      conn.setDoOutput(true);
      if (contentType != null)
        conn.setRequestProperty("Content-Type", contentType);
      OutputStream out = conn.getOutputStream();
      out.write(form.getBytes("UTF-8"));
      out.close();
    }
    int code = conn.getResponseCode();
    m_cookies.put(url.toURI(), conn.getHeaderFields());
    location = conn.getHeaderField("Location");
    if (code == 302)
      return null;
    InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    for (int n; in != null && (n = in.read()) >= 0; )
      buf.write(n);
    assertEquals(buf.toString("UTF-8"), 200, code);
    return buf.toString("UTF-8");
  }

  // ---------------------------------------------------------------- the repository's functions

  /** extractValue(res, xpath): the text the XPath selects in the resource document, null for none. */
  public static String extractValue(String res, String xpath) throws Exception
  {
    if (res == null)
      return null;
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                     .parse(new ByteArrayInputStream(res.getBytes("UTF-8")));
    String value = XPathFactory.newInstance().newXPath().evaluate(xpath, doc);
    return (value == null || value.length() == 0) ? null : value;
  }

  /** under_path(res, depth, path): 1 when the resource lies under the folder, at most depth levels down. */
  public static int underPath(Connection conn, String res, int depth, String folder) throws SQLException
  {
    String prefix = folder.endsWith("/") ? folder : folder + "/";
    String[] paths = pathsOf(conn, res);
    for (int i = 0; i < paths.length; i++)
    {
      if (!paths[i].startsWith(prefix) || paths[i].length() == prefix.length())
        continue;
      if (paths[i].substring(prefix.length()).split("/").length <= depth)
        return 1;
    }
    return 0;
  }

  /** equals_path(res, path): 1 when the resource is the one at the path. */
  public static int equalsPath(Connection conn, String res, String path) throws SQLException
  {
    String[] paths = pathsOf(conn, res);
    for (int i = 0; i < paths.length; i++)
      if (paths[i].equals(path))
        return 1;
    return 0;
  }

  /** sys_op_r2o(ref): the object id a reference points at (the test's references are the ids). */
  public static String refToOid(String ref)
  {
    return ref;
  }

  /** dbms_xdb.cfg_get(): the configuration document. */
  public static String configDocument(Connection conn) throws SQLException
  {
    ResultSet rs = conn.createStatement().executeQuery("select doc from xdb_config");
    return rs.next() ? rs.getString(1) : null;
  }

  private static String[] pathsOf(Connection conn, String res) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement("select any_path from resource_view where res = ?");
    try
    {
      stmt.setString(1, res);
      ResultSet rs = stmt.executeQuery();
      java.util.ArrayList paths = new java.util.ArrayList();
      while (rs.next())
        paths.add(rs.getString(1));
      return (String[]) paths.toArray(new String[paths.size()]);
    }
    finally
    {
      stmt.close();
    }
  }
}
