// Stand-in for the database types UriFactory and XDBUriType (host): the document a URI names, read
// from the XML repository (resource_view) for a repository path, from the URL otherwise.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class Urifactory
{
  /** xdburitype(path).getClob(): the contents of the repository's resource at the path. */
  public static String contents(java.sql.Connection conn, String path) throws SQLException
  {
    Object res = Call.first(conn, "select res from resource_view where any_path = ?", path);
    if (res == null)
      throw new SQLException("ORA-31001: Invalid resource handle or path name \"" + path + "\"", "42000", 31001);
    return DbmsXdb.extract(res.toString(), "/Resource/Contents");
  }

  /** getUri(url): the document at the URL (a repository path's resource contents). */
  public static void geturi(Call c) throws SQLException
  {
    // Returns the document's text itself, where the database's getUri returns a URI object whose
    // contents are read later.
    String url = c.str(1, "url");
    if (url.startsWith("/"))
    {
      c.ret(contents(c.conn(), url));
      return;
    }
    try (java.io.InputStream in = new java.net.URL(url).openStream())
    {
      c.ret(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }
    catch (java.io.IOException e)
    {
      throw new SQLException("ORA-29273: HTTP request failed: " + e.getMessage(), "42000", 29273, e);
    }
  }
}
