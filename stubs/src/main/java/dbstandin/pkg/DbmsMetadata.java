// Stand-in for the database package dbms_metadata (host): an object's definition as XML or DDL,
// built from the dictionary (dba_objects, dba_source, dba_dependencies) and from the tables and
// views the stand-in database holds (information_schema); and the open/set_filter/fetch/close
// cycle that fetches the definitions of the objects matching the filters, a few at a time.
package dbstandin.pkg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dbstandin.Call;

public class DbmsMetadata
{
  /** An open fetch: the object type, its filters, how many objects a fetch gives, those fetched so far. */
  private static class Handle
  {
    String type;
    Map filters = new HashMap();
    int count = 1;
    List objects;
  }

  private static final Map s_handles = new HashMap();
  private static int s_next = 100000;

  /** open(object_type): a new handle. */
  public static void open(Call c) throws SQLException
  {
    Handle h = new Handle();
    // Any type text is accepted here, whereas Oracle's open raises an invalid-argument error for
    // an object type it does not know.
    h.type = type(c.str(1, "object_type"));
    synchronized (s_handles)
    {
      s_handles.put(Integer.valueOf(++s_next), h);
      c.ret(Integer.valueOf(s_next));
    }
  }

  private static Handle handle(Call c) throws SQLException
  {
    Handle h;
    synchronized (s_handles)
    {
      h = (Handle) s_handles.get(Integer.valueOf((int) c.num(1, "handle", 0)));
    }
    if (h == null)
      throw new SQLException("ORA-31600: invalid input value " + c.obj(1, "handle") + " for parameter HANDLE", "42000", 31600);
    return h;
  }

  /** set_filter(handle, name, value): NAME, SCHEMA, BASE_OBJECT_NAME, BASE_OBJECT_SCHEMA, ... */
  public static void set_filter(Call c) throws SQLException
  {
    // Any filter name is stored, and names that objects() does not read are silently ignored;
    // Oracle's set_filter raises an invalid-argument error for a filter name that is not valid for
    // the handle's type.
    handle(c).filters.put(c.str(2, "name").toUpperCase(), c.obj(3, "value"));
  }

  /** set_count(handle, value): objects a fetch gives. */
  public static void set_count(Call c) throws SQLException
  {
    handle(c).count = (int) c.num(2, "value", 1);
  }

  /** fetch_clob(handle): the next objects' definitions (a ROWSET document), null when all are fetched. */
  public static void fetch_clob(Call c) throws SQLException
  {
    Handle h = handle(c);
    if (h.objects == null)
      h.objects = objects(c, h);
    String doc = null;
    if (!h.objects.isEmpty())
    {
      StringBuilder rows = new StringBuilder("<ROWSET>");
      for (int i = 0; i < h.count && !h.objects.isEmpty(); i++)
      {
        String[] o = (String[]) h.objects.remove(0);
        rows.append("<ROW>").append(xml(c.conn(), o[2], o[0], o[1])).append("</ROW>");
      }
      doc = rows.append("</ROWSET>").toString();
    }
    if (c.has(2, "xmldoc"))
      c.out(2, "xmldoc", doc);
    else
      c.ret(doc);
  }

  /** close(handle). */
  public static void close(Call c) throws SQLException
  {
    handle(c);
    synchronized (s_handles)
    {
      s_handles.remove(Integer.valueOf((int) c.num(1, "handle", 0)));
    }
  }

  /** get_xml(object_type, name, schema): the object's definition as a ROWSET document. */
  public static void get_xml(Call c) throws SQLException
  {
    c.ret(getXml(c.conn(), c.str(1, "object_type"), c.str(2, "name"), c.str(3, "schema")));
  }

  /** get_ddl(object_type, name, schema): the statement that creates the object. */
  public static void get_ddl(Call c) throws SQLException
  {
    c.ret(getDdl(c.conn(), c.str(1, "object_type"), c.str(2, "name"), c.str(3, "schema")));
  }

  public static String getXml(Connection conn, String type, String name, String schema) throws SQLException
  {
    String owner = (schema != null) ? schema : conn.getMetaData().getUserName().toUpperCase();
    exists(conn, type(type), name, owner);
    return "<ROWSET><ROW>" + xml(conn, type(type), owner, name) + "</ROW></ROWSET>";
  }

  public static String getDdl(Connection conn, String type, String name, String schema) throws SQLException
  {
    String owner = (schema != null) ? schema : conn.getMetaData().getUserName().toUpperCase();
    String t = type(type);
    exists(conn, t, name, owner);
    String q = "\"" + owner + "\".\"" + name + "\"";
    if (t.equals("TABLE"))
    {
      // Only the columns and NOT NULL are written, whereas Oracle's get_ddl for a table also gives
      // constraints, segment attributes and storage by default unless transform parameters turn
      // them off.
      StringBuilder ddl = new StringBuilder("CREATE TABLE " + q + " (");
      List cols = columns(conn, owner, name);
      for (int i = 0; i < cols.size(); i++)
      {
        String[] col = (String[]) cols.get(i);
        ddl.append(i > 0 ? ", " : "").append('"').append(col[0]).append("\" ").append(col[1]).append("NO".equals(col[2]) ? " NOT NULL" : "");
      }
      return ddl.append(")").toString();
    }
    if (t.equals("VIEW"))
      return "CREATE OR REPLACE VIEW " + q + " AS " + viewText(conn, owner, name);
    // For PACKAGE only the specification's source is returned, whereas Oracle's get_ddl gives both
    // specification and body for PACKAGE and the specification alone for PACKAGE_SPEC.
    String source = source(conn, t, owner, name);
    if (source != null)
      return "CREATE OR REPLACE " + source;
    return "CREATE " + t + " " + q;
  }

  /** The dictionary's name of a metadata type (PACKAGE_BODY: PACKAGE BODY). */
  private static String type(String type)
  {
    return type.toUpperCase().replace('_', ' ');
  }

  private static void exists(Connection conn, String type, String name, String owner) throws SQLException
  {
    Object n = Call.first(conn, "select count(*) from dba_objects where object_type = ? and object_name = ? and owner = ?", type, name, owner);
    if (((Number) n).intValue() == 0 && (!type.equals("TABLE") && !type.equals("VIEW") || columns(conn, owner, name).isEmpty()))
      throw new SQLException("ORA-31603: object \"" + name + "\" of type " + type + " not found in schema \"" + owner + "\"", "42000", 31603);
  }

  /** The objects of the handle's type that its filters select: owner, name, type each. */
  private static List objects(Call c, Handle h) throws SQLException
  {
    StringBuilder sql = new StringBuilder("select o.owner, o.object_name, o.object_type from dba_objects o where o.object_type = ?");
    List binds = new ArrayList();
    binds.add(h.type);
    String[][] filters = { { "NAME", " and o.object_name = ?" }, { "SCHEMA", " and o.owner = ?" },
                           { "BASE_OBJECT_NAME", " and exists (select 1 from dba_dependencies d where d.owner = o.owner and d.name = o.object_name and d.referenced_name = ?)" },
                           { "BASE_OBJECT_SCHEMA", " and exists (select 1 from dba_dependencies d where d.owner = o.owner and d.name = o.object_name and d.referenced_owner = ?)" } };
    for (int i = 0; i < filters.length; i++)
      if (h.filters.containsKey(filters[i][0]))
      {
        sql.append(filters[i][1]);
        binds.add(h.filters.get(filters[i][0]));
      }
    // SCHEMA_EXPR and NAME_EXPR are SQL conditions on the owner and the name (IN ('HR'), != 'X')
    if (h.filters.get("SCHEMA_EXPR") != null)
      sql.append(" and o.owner ").append(h.filters.get("SCHEMA_EXPR"));
    if (h.filters.get("NAME_EXPR") != null)
      sql.append(" and o.object_name ").append(h.filters.get("NAME_EXPR"));
    ResultSet rs = c.query(sql.append(" order by o.owner, o.object_name").toString(), binds.toArray());
    List objects = new ArrayList();
    while (rs.next())
      objects.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
    return objects;
  }

  /** The object's definition: <TYPE_T> with its SCHEMA_OBJ, columns, view text or source lines. */
  private static String xml(Connection conn, String type, String owner, String name) throws SQLException
  {
    String tag = type.replace(' ', '_') + "_T";
    StringBuilder x = new StringBuilder("<" + tag + "><VERS_MAJOR>1</VERS_MAJOR><SCHEMA_OBJ><OWNER_NAME>" + esc(owner)
                                        + "</OWNER_NAME><NAME>" + esc(name) + "</NAME><TYPE_NAME>" + esc(type) + "</TYPE_NAME>");
    // the time of the object's last change, as the session's date format prints it
    Object mtime = Call.first(conn, "select to_char(last_ddl_time, 'YYYY-MM-DD HH24:MI:SS') from dba_objects where object_type = ? "
                              + "and object_name = ? and owner = ?", type, name, owner);
    x.append((mtime == null) ? "" : "<MTIME>" + mtime + "</MTIME>").append("</SCHEMA_OBJ>");
    if (type.equals("TABLE"))
    {
      x.append("<COL_LIST>");
      List cols = columns(conn, owner, name);
      for (int i = 0; i < cols.size(); i++)
      {
        String[] col = (String[]) cols.get(i);
        x.append("<COL_LIST_ITEM><COL_NUM>").append(i + 1).append("</COL_NUM><NAME>").append(esc(col[0])).append("</NAME><TYPE_NAME>")
         .append(esc(col[1])).append("</TYPE_NAME><NOT_NULL>").append("NO".equals(col[2]) ? 1 : 0).append("</NOT_NULL></COL_LIST_ITEM>");
      }
      x.append("</COL_LIST>");
    }
    else if (type.equals("VIEW"))
      x.append("<TEXT>").append(esc(viewText(conn, owner, name))).append("</TEXT>");
    else
    {
      String source = source(conn, type, owner, name);
      if (source != null)
      {
        x.append("<SOURCE_LINES>");
        String[] lines = source.split("\n", -1);
        for (int i = 0; i < lines.length; i++)
          x.append("<SOURCE_LINES_ITEM><LINE>").append(i + 1).append("</LINE><SOURCE>").append(esc(lines[i]))
           .append("</SOURCE></SOURCE_LINES_ITEM>");
        x.append("</SOURCE_LINES>");
      }
    }
    return x.append("</" + tag + ">").toString();
  }

  /** The table's columns: name, type as the dictionary writes it, nullable (YES/NO). */
  private static List columns(Connection conn, String owner, String table) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(
      "select column_name, data_type, character_maximum_length, numeric_precision, numeric_scale, is_nullable "
      + "from information_schema.columns where table_schema = ? and table_name = ? order by ordinal_position");
    try
    {
      stmt.setString(1, owner);
      stmt.setString(2, table);
      ResultSet rs = stmt.executeQuery();
      List cols = new ArrayList();
      while (rs.next())
      {
        String t = rs.getString(2);
        if (t.startsWith("CHARACTER VARYING"))
          t = "VARCHAR2(" + rs.getLong(3) + ")";
        else if (t.startsWith("CHARACTER"))
          t = "CHAR(" + rs.getLong(3) + ")";
        else if (t.equals("NUMERIC") || t.equals("DECFLOAT"))
          t = "NUMBER" + (rs.getObject(4) == null ? "" : "(" + rs.getLong(4) + (rs.getLong(5) > 0 ? "," + rs.getLong(5) : "") + ")");
        else if (t.startsWith("TIMESTAMP"))
          t = "DATE";
        cols.add(new String[] { rs.getString(1), t, rs.getString(6) });
      }
      return cols;
    }
    finally
    {
      stmt.close();
    }
  }

  private static String viewText(Connection conn, String owner, String view) throws SQLException
  {
    return (String) Call.first(conn, "select view_definition from information_schema.views where table_schema = ? and table_name = ?", owner, view);
  }

  /** The unit's source lines (dba_source) joined, or null when it has none. */
  private static String source(Connection conn, String type, String owner, String name) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement("select text from dba_source where owner = ? and name = ? and type = ? order by line");
    try
    {
      stmt.setString(1, owner);
      stmt.setString(2, name);
      stmt.setString(3, type);
      ResultSet rs = stmt.executeQuery();
      StringBuilder s = null;
      while (rs.next())
        s = (s == null ? new StringBuilder() : (s.length() > 0 && s.charAt(s.length() - 1) == '\n') ? s : s.append('\n'))
          .append(rs.getString(1));
      return (s == null) ? null : s.toString();
    }
    finally
    {
      stmt.close();
    }
  }

  private static String esc(String s)
  {
    return (s == null) ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
