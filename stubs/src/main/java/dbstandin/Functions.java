// Stand-in for the database server's SQL functions that H2 lacks (host): each registered as an
// H2 function (CREATE ALIAS) on every database the console opens, in the schema of the package
// that holds it; their work is done on the stand-in's tables.
package dbstandin;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

public class Functions
{
  /** SQL name = Java method (class.method) of each function. */
  private static final String[][] FUNCTIONS = {
    { "nls_initcap", "dbstandin.Functions.nlsInitcap" },
    { "empty_clob", "dbstandin.Functions.emptyClob" },
    { "extractValue", "dbstandin.Functions.extractValue" },
    { "under_path", "dbstandin.Functions.underPath" },
    { "equals_path", "dbstandin.Functions.equalsPath" },
    { "sys_op_r2o", "dbstandin.Functions.refToOid" },
    { "utl_raw.cast_to_varchar2", "dbstandin.pkg.UtlRaw.castToVarchar2" },
    { "mgmt_bsln.target_uid", "dbstandin.pkg.MgmtBsln.targetUid" },
    { "dbms_java.longname", "dbstandin.pkg.DbmsJava.longName" },
    { "dbms_java.shortname", "dbstandin.pkg.DbmsJava.shortName" },
    { "dbms_metadata.get_ddl", "dbstandin.pkg.DbmsMetadata.getDdl" },
    { "dbms_metadata.get_xml", "dbstandin.pkg.DbmsMetadata.getXml" },
    { "dbms_lob.compare", "dbstandin.pkg.DbmsLob.compareLobs" },
    { "dbms_xdb.cfg_get", "dbstandin.pkg.DbmsXdb.cfgGet" },
    { "dbms_workload_repository.awr_report_html", "dbstandin.pkg.DbmsWorkloadRepository.awrReport" },
    { "dbms_workload_repository.awr_diff_report_html", "dbstandin.pkg.DbmsWorkloadRepository.awrDiffReport" },
  };

  /** Creates the functions (and the schemas of their packages) on the database. */
  public static void register(Connection conn) throws SQLException
  {
    Statement stmt = Runner.raw(conn).createStatement();
    try
    {
      for (int i = 0; i < FUNCTIONS.length; i++)
      {
        String name = FUNCTIONS[i][0];
        if (name.indexOf('.') > 0)
          stmt.execute("create schema if not exists " + name.substring(0, name.indexOf('.')));
        stmt.execute("create alias if not exists " + name + " for \"" + FUNCTIONS[i][1] + "\"");
      }
    }
    finally
    {
      stmt.close();
    }
  }

  /** NLS_INITCAP: each word's first letter upper case, the rest lower. */
  public static String nlsInitcap(String s)
  {
    if (s == null)
      return null;
    StringBuilder out = new StringBuilder(s.length());
    boolean start = true;
    for (char c : s.toCharArray())
    {
      out.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
      start = !Character.isLetterOrDigit(c);
    }
    return out.toString();
  }

  /** EMPTY_CLOB(): a large object of no characters. */
  public static java.sql.Clob emptyClob(Connection conn) throws SQLException
  {
    return conn.createClob();
  }

  /** extractValue(doc, xpath): the text the XPath selects in the XML document, null for none. */
  public static String extractValue(String doc, String xpath) throws Exception
  {
    if (doc == null)
      return null;
    org.w3c.dom.Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                               .parse(new ByteArrayInputStream(doc.getBytes("UTF-8")));
    String value = (String) XPathFactory.newInstance().newXPath().evaluate(xpath, d, XPathConstants.STRING);
    return (value == null || value.length() == 0) ? null : value;
  }

  /** under_path(res, depth, folder[, label]): 1 when the resource lies under the folder, at most depth levels down. */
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

  public static int underPath(Connection conn, String res, int depth, String folder, int label) throws SQLException
  {
    return underPath(conn, res, depth, folder);
  }

  /** equals_path(res, path): 1 when the resource is the one at the path. */
  public static int equalsPath(Connection conn, String res, String path) throws SQLException
  {
    return java.util.Arrays.asList(pathsOf(conn, res)).contains(path) ? 1 : 0;
  }

  /** sys_op_r2o(ref): the object id a reference points at (the stand-in keeps references as the ids). */
  public static String refToOid(String ref)
  {
    return ref;
  }

  /** The paths of the resource in the repository's resource view. */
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
