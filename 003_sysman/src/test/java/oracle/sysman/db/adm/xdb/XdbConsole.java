package oracle.sysman.db.adm.xdb;


import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/xdb (target xdbdb, H2 with the
 * repository of xdb.sql), a browser session on it logged in to the target, and the repository
 * functions xdb.sql gives the database (on each resource's document and path).
 */
public class XdbConsole extends ConsoleBrowser
{
  static final String TARGET = "target=xdbdb&type=oracle_database";

  private XdbConsole()
  {
    super("xdb", TARGET);
  }

  /** Starts the console once for all the test classes (its database lives as long as the JVM). */
  static void start() throws Exception
  {
    // the pages log each statement H2 cannot run as an error; the tests check them on the pages
    org.apache.log4j.Logger.getLogger("em.xdb").setLevel(org.apache.log4j.Level.OFF);
    start("xdb");
  }

  /** A new browser session, logged in to the target. */
  static XdbConsole login() throws Exception
  {
    return new XdbConsole().loginAs("system", "manager", "NORMAL");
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
