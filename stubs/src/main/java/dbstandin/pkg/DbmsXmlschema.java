// Stand-in for the database package dbms_xmlschema (host): the XML schemas registered in the
// XML repository, one row of dba_xml_schemas each (owner, URL, local or global, the document).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsXmlschema
{
  public static final Integer DELETE_RESTRICT = Integer.valueOf(1);
  public static final Integer DELETE_INVALIDATE = Integer.valueOf(2);
  public static final Integer DELETE_CASCADE = Integer.valueOf(3);
  public static final Integer DELETE_CASCADE_FORCE = Integer.valueOf(4);

  /** registerschema(schemaurl, schemadoc, local, gentypes, genbean, gentables, force, owner). */
  public static void registerschema(Call c) throws SQLException
  {
    String owner = c.has(8, "owner") ? c.str(8, "owner") : c.conn().getMetaData().getUserName().toUpperCase();
    String url = c.str(1, "schemaurl");
    if (!c.value("select count(*) from dba_xml_schemas where owner = ? and schema_url = ?", owner, url).toString().equals("0"))
      throw new SQLException("ORA-31085: schema \"" + url + "\" already registered", "42000", 31085);
    // gentypes, genbean, gentables and force are ignored, while the real procedure by default
    // generates types and tables.
    c.update("insert into dba_xml_schemas (owner, schema_url, local, schema) values (?, ?, ?, ?)", owner, url,
             c.bool(3, "local", true) ? "YES" : "NO", c.str(2, "schemadoc"));
  }

  /** deleteschema(schemaurl, delete_option): the schema of the session's user, or the global one of that URL. */
  public static void deleteschema(Call c) throws SQLException
  {
    String url = c.str(1, "schemaurl");
    String user = c.conn().getMetaData().getUserName().toUpperCase();
    // delete_option is ignored, while the real procedure honours it.
    if (c.update("delete from dba_xml_schemas where schema_url = ? and (owner = ? or local = 'NO')", url, user) == 0)
      throw new SQLException("ORA-31000: Resource '" + url + "' is not an XDB schema document", "42000", 31000);
  }
}
