// Stand-in for the database type UriFactory (host): the document a URI names, read from the XML
// repository (resource_view) for a repository path, from the URL otherwise.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class Urifactory
{
  /** getUri(url): the document at the URL (a repository path's resource contents). */
  public static void geturi(Call c) throws SQLException
  {
    String url = c.str(1, "url");
    if (url.startsWith("/"))
    {
      Object res = c.value("select res from resource_view where any_path = ?", url);
      if (res == null)
        throw new SQLException("ORA-31001: Invalid resource handle or path name \"" + url + "\"", "42000", 31001);
      c.ret(DbmsXdb.extract(res.toString(), "/Resource/Contents"));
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
