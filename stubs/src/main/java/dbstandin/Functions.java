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
    { "to_number", "dbstandin.Functions.toNumber" },
    { "wall_time", "dbstandin.Functions.wallTime" },
    { "num_bitand", "dbstandin.Functions.bitand" },
    { "dbms_flashback.get_system_change_number", "dbstandin.Functions.systemChangeNumber" },
    { "extractValue", "dbstandin.Functions.extractValue" },
    { "extract_xml", "dbstandin.Functions.extractXml" },
    { "updateXML", "dbstandin.Functions.updateXml" },
    { "xmltype.createxml", "dbstandin.Functions.createXml" },
    { "under_path", "dbstandin.Functions.underPath" },
    { "equals_path", "dbstandin.Functions.equalsPath" },
    { "sys_op_r2o", "dbstandin.Functions.refToOid" },
    { "utl_raw.cast_to_varchar2", "dbstandin.pkg.UtlRaw.castToVarchar2" },
    { "mgmt_bsln.target_uid", "dbstandin.pkg.MgmtBsln.targetUid" },
    { "mgmt_bsln.is_enabled", "dbstandin.pkg.MgmtBsln.isEnabled" },
    { "dbms_java.longname", "dbstandin.pkg.DbmsJava.longName" },
    { "dbms_java.shortname", "dbstandin.pkg.DbmsJava.shortName" },
    { "dbms_java.resolver", "dbstandin.pkg.DbmsJava.resolver" },
    { "dbms_metadata.get_ddl", "dbstandin.pkg.DbmsMetadata.getDdl" },
    { "dbms_metadata.get_xml", "dbstandin.pkg.DbmsMetadata.getXml" },
    { "dbms_lob.compare", "dbstandin.pkg.DbmsLob.compareLobs" },
    { "dbms_scheduler.resolve_name", "dbstandin.pkg.DbmsScheduler.resolveName" },
    { "dbms_rcvman.sv_getsessionkey", "dbstandin.pkg.DbmsRcvman.svGetSessionKey" },
    { "dbms_rcvman.sv_getsessionfromtimerange", "dbstandin.pkg.DbmsRcvman.svGetSessionFromTimeRange" },
    { "dbms_rcvman.sv_getsessionuntiltimerange", "dbstandin.pkg.DbmsRcvman.svGetSessionUntilTimeRange" },
    { "dbms_xdb.cfg_get", "dbstandin.pkg.DbmsXdb.cfgGet" },
    { "xdburitype_getclob", "dbstandin.pkg.Urifactory.contents" },
    { "dbms_workload_repository.awr_report_html", "dbstandin.pkg.DbmsWorkloadRepository.awrReport" },
    { "dbms_workload_repository.awr_diff_report_html", "dbstandin.pkg.DbmsWorkloadRepository.awrDiffReport" },
  };

  /** The functions of no arguments that SQL names without parentheses, as the server allows. */
  static final String[] NO_ARGUMENTS = { "mgmt_bsln.is_enabled", "dbms_flashback.get_system_change_number" };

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

  /** TO_NUMBER(text[, format]): the number the text writes (the format's group separators and currency left out). */
  public static java.math.BigDecimal toNumber(String text)
  {
    return (text == null || text.trim().length() == 0) ? null : new java.math.BigDecimal(text.trim());
  }

  public static java.math.BigDecimal toNumber(String text, String format)
  {
    return (text == null) ? null : toNumber(text.replaceAll("[,$\\s]", ""));
  }

  /** CAST(t AS TIMESTAMP): the time t shows in its own zone (a time without a zone as it is). */
  public static java.time.LocalDateTime wallTime(java.time.OffsetDateTime t)
  {
    return (t == null) ? null : t.toLocalDateTime();
  }

  /** BITAND of the server: the bits two whole numbers share (H2's own takes no NUMBER). */
  public static java.math.BigDecimal bitand(java.math.BigDecimal a, java.math.BigDecimal b)
  {
    return (a == null || b == null) ? null : new java.math.BigDecimal(a.toBigInteger().and(b.toBigInteger()));
  }

  /** dbms_flashback.get_system_change_number: the database's current SCN (v$database.current_scn). */
  public static java.math.BigDecimal systemChangeNumber(Connection conn) throws SQLException
  {
    Statement stmt = conn.createStatement();
    try
    {
      ResultSet rs = stmt.executeQuery("select max(current_scn) from v$database");
      return rs.next() ? rs.getBigDecimal(1) : null;
    }
    finally
    {
      stmt.close();
    }
  }

  /** extractValue(doc, xpath): the text the XPath selects in the XML document, null for none. */
  public static String extractValue(String doc, String xpath) throws Exception
  {
    if (doc == null)
      return null;
    String value = (String) XPathFactory.newInstance().newXPath().evaluate(xpath, parse(doc), XPathConstants.STRING);
    return (value == null || value.length() == 0) ? null : value;
  }

  /** extract(doc, xpath): the nodes the XPath selects, as XML (an attribute or a text as its value), null for none. */
  public static String extractXml(String doc, String xpath) throws Exception
  {
    if (doc == null)
      return null;
    org.w3c.dom.NodeList nodes = (org.w3c.dom.NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, parse(doc), XPathConstants.NODESET);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < nodes.getLength(); i++)
      out.append(nodes.item(i) instanceof org.w3c.dom.Element ? serialize(nodes.item(i)) : nodes.item(i).getNodeValue());
    return (nodes.getLength() == 0) ? null : out.toString();
  }

  /** updateXML(doc, xpath, value[, namespace]): the document with the nodes the XPath selects given the value (XML for an element). */
  public static String updateXml(String doc, String xpath, String value) throws Exception
  {
    if (doc == null)
      return null;
    org.w3c.dom.Document d = parse(doc);
    org.w3c.dom.NodeList nodes = (org.w3c.dom.NodeList) XPathFactory.newInstance().newXPath().evaluate(local(xpath), d, XPathConstants.NODESET);
    for (int i = 0; i < nodes.getLength(); i++)
    {
      org.w3c.dom.Node n = nodes.item(i);
      if (n instanceof org.w3c.dom.Element && value != null && value.trim().startsWith("<"))
        n.getParentNode().replaceChild(d.importNode(parse(value).getDocumentElement(), true), n);
      else if (n instanceof org.w3c.dom.Element)
        n.setTextContent(value);
      else
        n.setNodeValue(value);
    }
    return serialize(d.getDocumentElement());
  }

  public static String updateXml(String doc, String xpath, String value, String namespace) throws Exception
  {
    return updateXml(doc, xpath, value);
  }

  /** xmltype.createxml(text): the text as an XML document (checked well formed). */
  public static String createXml(String text) throws Exception
  {
    return (text == null) ? null : serialize(parse(text).getDocumentElement());
  }

  /** The XPath with its steps' namespace prefixes left out (the stand-in's documents name no namespaces). */
  private static String local(String xpath)
  {
    return xpath.replaceAll("(?<=/|^)[A-Za-z_][\\w.-]*:", "");
  }

  private static org.w3c.dom.Document parse(String xml) throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
  }

  private static String serialize(org.w3c.dom.Node node) throws Exception
  {
    javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
    java.io.StringWriter out = new java.io.StringWriter();
    t.transform(new javax.xml.transform.dom.DOMSource(node), new javax.xml.transform.stream.StreamResult(out));
    return out.toString();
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
