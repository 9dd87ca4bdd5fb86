// Stand-in for the database package dbms_xdb (host): the XML repository's resources, one row of
// resource_view each (its path and its Resource document), and its configuration, kept as one
// document in the table xdb_config.
package dbstandin.pkg;

import java.sql.Connection;
import java.sql.SQLException;

import dbstandin.Call;
import dbstandin.Functions;

public class DbmsXdb
{
  /** cfg_get(): the configuration document. */
  public static String cfgGet(Connection conn) throws SQLException
  {
    // Returned as text, where the real cfg_get returns an XMLType.
    return dbstandin.Values.text(Call.first(conn, "select doc from xdb_config"));
  }

  public static void cfg_get(Call c) throws SQLException
  {
    c.ret(cfgGet(c.conn()));
  }

  /** cfg_update(doc): the configuration document replaced. */
  public static void cfg_update(Call c) throws SQLException
  {
    // Taken and stored as text, where the real cfg_update takes an XMLType.
    c.update("update xdb_config set doc = ?", c.str(1, "xdbconfig"));
  }

  /**
   * createresource(path, data): a resource holding the data, in the ACL of its folder (an ACL document is also a
   * row of xdb.xdb$acl, the resource's XMLRef); false when the path is taken.
   */
  public static void createresource(Call c) throws SQLException
  {
    c.ret(Boolean.valueOf(create(c, c.str(1, "abspath"), false, c.str(2, "data"))));
  }

  /** createfolder(path): a folder, in the ACL of its parent; false when the path is taken. */
  public static void createfolder(Call c) throws SQLException
  {
    c.ret(Boolean.valueOf(create(c, c.str(1, "abspath"), true, null)));
  }

  private static boolean create(Call c, String path, boolean folder, String data) throws SQLException
  {
    if (c.value("select count(*) from resource_view where any_path = ?", path).toString().equals("1"))
      return false;
    String parent = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
    Object parentRes = c.value("select res from resource_view where any_path = ?", parent.length() == 0 ? "/" : parent);
    if (parent.length() > 0 && parentRes == null)
      throw new SQLException("ORA-31001: Invalid resource handle or path name \"" + parent + "\"", "42000", 31001);
    String acl = (parentRes == null) ? null : extract(parentRes.toString(), "/Resource/ACLOID");
    String now = new java.sql.Timestamp(System.currentTimeMillis()).toString().replace(' ', 'T');
    String user = c.conn().getMetaData().getUserName().toUpperCase();
    String oid = null;
    if (data != null && isAcl(data))
    {
      oid = java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
      c.update("insert into xdb.xdb$acl (object_id) values (?)", oid);
    }
    String res = "<Resource Container=\"" + folder + "\"><CreationDate>" + now + "</CreationDate><ModificationDate>" + now
                 + "</ModificationDate><DisplayName>" + esc(path.substring(path.lastIndexOf('/') + 1)) + "</DisplayName><Owner>"
                 + esc(user) + "</Owner>" + (acl == null ? "" : "<ACLOID>" + esc(acl) + "</ACLOID>") + (oid == null ? "" : "<XMLRef>" + oid + "</XMLRef>")
                 + (data == null ? "" : "<Contents>" + esc(data) + "</Contents>") + "</Resource>";
    c.update("insert into resource_view (any_path, res) values (?, ?)", path, res);
    return true;
  }

  /** Whether the document is an ACL (its root element acl). */
  private static boolean isAcl(String doc) throws SQLException
  {
    try
    {
      javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      org.w3c.dom.Element root = f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(doc))).getDocumentElement();
      return "acl".equals(root.getLocalName());
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /** setacl(path, acl_path): the resource in the ACL the path names (its XMLRef). */
  public static void setacl(Call c) throws SQLException
  {
    String path = c.str(1, "res_path");
    String aclRes = existing(c, c.str(2, "acl_path"));
    String res = existing(c, path);
    String oid = extract(aclRes, "/Resource/XMLRef");
    String updated;
    try
    {
      updated = (extract(res, "/Resource/ACLOID") != null) ? Functions.updateXml(res, "/Resource/ACLOID", oid)
                : res.replace("</Resource>", "<ACLOID>" + esc(oid) + "</ACLOID></Resource>");
    }
    catch (Exception e)
    {
      throw new SQLException(e);
    }
    c.update("update resource_view set res = ? where any_path = ?", updated, path);
  }

  /** deleteresource(path): the resource; a folder only when empty. */
  public static void deleteresource(Call c) throws SQLException
  {
    String path = c.str(1, "abspath");
    String res = existing(c, path);
    if (!c.value("select count(*) from resource_view where any_path like ?", path + "/%").toString().equals("0"))
      throw new SQLException("ORA-31007: Attempted to delete non-empty container " + path, "42000", 31007);
    c.update("delete from xdb.xdb$acl where object_id = ?", extract(res, "/Resource/XMLRef"));
    c.update("delete from resource_view where any_path = ?", path);
  }

  private static String existing(Call c, String path) throws SQLException
  {
    Object res = c.value("select res from resource_view where any_path = ?", path);
    if (res == null)
      throw new SQLException("ORA-31001: Invalid resource handle or path name \"" + path + "\"", "42000", 31001);
    return res.toString();
  }

  static String extract(String doc, String xpath) throws SQLException
  {
    try
    {
      return Functions.extractValue(doc, xpath);
    }
    catch (Exception e)
    {
      throw new SQLException(e);
    }
  }

  private static String esc(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
