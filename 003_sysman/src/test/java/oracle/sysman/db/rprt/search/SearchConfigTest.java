package oracle.sysman.db.rprt.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import console.ConsoleMain;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The configuration search (J165) through the console start: the search pages query the
 * configuration that the repository (H2, rows of rprt/sysman/config/repository.sql) holds for
 * the databases orcl and sales, sort the results, save them as CSV and hand the query to the
 * SQL page.
 */
public class SearchConfigTest
{
  private static final String SEARCH = "database/reports/search/search";

  private static ConsoleMain s_console;
  private static String s_base;

  private CookieManager m_cookies;
  private HttpURLConnection m_conn;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    File home = new File(SearchConfigTest.class.getResource("/rprt/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
  }

  @AfterClass
  public static void stopConsole() throws Exception
  {
    if (s_console != null)
      s_console.stop();
  }

  @Before
  public void newBrowser()
  {
    m_cookies = new CookieManager();
  }

  /** Sends the request (a POST of form if not null) with the browser's cookies; the page text, null on a redirect. */
  private String request(String path, String form) throws Exception
  {
    URL url = new URL(s_base + path);
    m_conn = (HttpURLConnection) url.openConnection();
    m_conn.setInstanceFollowRedirects(false);
    Map cookies = m_cookies.get(url.toURI(), new HashMap());
    for (Object e : cookies.entrySet())
      for (Object v : (List) ((Map.Entry) e).getValue())
        m_conn.addRequestProperty((String) ((Map.Entry) e).getKey(), (String) v);
    if (form != null)
    {
      m_conn.setDoOutput(true);
      OutputStream out = m_conn.getOutputStream();
      out.write(form.getBytes("UTF-8"));
      out.close();
    }
    int code = m_conn.getResponseCode();
    m_cookies.put(url.toURI(), m_conn.getHeaderFields());
    if (code == 302)
      return null;
    assertEquals(200, code);
    InputStream in = m_conn.getInputStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    for (int n; (n = in.read()) >= 0; )
      buf.write(n);
    return buf.toString("UTF-8");
  }

  @Test
  public void searchTablespacesSortBySizeAndSaveToFile() throws Exception
  {
    String page = request("ecm/search/searchConfiguration", null);
    assertTrue(page, page.contains("searchTbspLink = /em/console/database/reports/search/search?searchType=tbsp"));

    page = request(SEARCH + "?searchType=tbsp", null);
    assertTrue(page, page.startsWith("page: database/reports/search/searchTbsp"));

    page = request(SEARCH, "searchType=tbsp&event=doSearch&hostTextInput=dbhost");
    assertTrue(page, page.contains("- SYSTEM | ONLINE | LOCAL | orcl | dbhost1 | PERMANENT | SYSTEM | LOGGING | 500.00"));
    assertTrue(page, page.contains("- USERS | ONLINE | LOCAL | sales | dbhost2 | PERMANENT | UNIFORM | NOLOGGING | 9.00"));

    // sizes sort by value: 9 MB before 10 MB
    page = request(SEARCH, "searchType=tbsp&event=sort&source=searchResultTable&value=8");
    int sales9 = page.indexOf("| sales | dbhost2 | PERMANENT | UNIFORM | NOLOGGING | 9.00");
    int orcl10 = page.indexOf("| orcl | dbhost1 | PERMANENT | USER | LOGGING | 10.00");
    int orcl500 = page.indexOf("| 500.00");
    assertTrue(page, sales9 > 0 && sales9 < orcl10 && orcl10 < page.indexOf("| 300.00") && page.indexOf("| 300.00") < orcl500);

    String csv = request(SEARCH + "?searchType=tbsp&event=doSaveToFile", null);
    assertTrue(m_conn.getHeaderField("Content-Disposition"),
               m_conn.getHeaderField("Content-Disposition").matches("attachment;filename=tbsp_\\d{8}_\\d{4}\\.csv"));
    String[] lines = csv.split("\n");
    assertEquals("Tablespace,Status,Extent Management,Database,Host,Type,Allocation Type,Logging,Size (MB),"
                 + "Initial Extent,Percent Increase,Maximum Extents,Target Type,", lines[0]);
    assertEquals("USERS,ONLINE,LOCAL,sales,dbhost2,PERMANENT,UNIFORM,NOLOGGING,9.00,1048576,0,2147483645,oracle_database,",
                 lines[1]);
    assertEquals(5, lines.length);
  }

  @Test
  public void sqlSearchHandsTheQueryWithItsCriteriaToTheSqlPage() throws Exception
  {
    assertEquals(null, request(SEARCH, "searchType=datafile&event=doSqlSearch&nameTextInput=o%27hara&dbCriteria=EQUALS&dbTextInput=SALES"));
    String location = m_conn.getHeaderField("Location");
    assertTrue(location, location.startsWith(s_base + "ecm/sql/sqlQueryResultDestination?"));
    String sql = null;
    for (String param : new URL(location).getQuery().split("&"))
      if (param.startsWith("sqlQueryText="))
        sql = URLDecoder.decode(param.substring("sqlQueryText=".length()), "UTF-8");
    assertTrue(sql, sql.contains("UPPER(f.file_name) LIKE UPPER('%o''hara%')"));
    assertTrue(sql, sql.contains("UPPER(f.target_name) = UPPER('SALES')"));
    for (String line : sql.split("\n"))
      assertTrue(line, line.length() <= 120);

    // the query runs as the SQL page would run it
    Connection rep = DriverManager.getConnection("jdbc:h2:mem:emrep_rprt;MODE=Oracle", "sysman", "sysman");
    try
    {
      ResultSet rs = rep.createStatement().executeQuery(sql);
      assertTrue(rs.next());
      assertEquals("/u02/oradata/sales/o'hara01.dbf", rs.getString(1));
      assertFalse(rs.next());
    }
    finally
    {
      rep.close();
    }
  }

  @Test
  public void initParametersOfAGroupAndTheirChanges() throws Exception
  {
    String page = request(SEARCH, "searchType=initParams&event=doSearch&nameTextInput=open&grpTextInput=FIN");
    assertTrue(page, page.contains("- open_cursors | 500 | sales | dbhost2 | FALSE | oracle_database"));
    assertFalse(page, page.contains("| orcl |"));

    page = request(SEARCH, "searchType=initParamsDelta&event=doSearch&nameCriteria=STARTS_WITH&nameTextInput=OPEN_");
    assertTrue(page, page.startsWith("page: database/reports/search/searchInitParamsDelta"));
    assertTrue(page, page.matches("(?s).*- open_cursors \\| 500 \\| 300 \\| sales \\| dbhost2 \\| [^|]*2024[^|]* \\| oracle_database.*"));
  }

  @Test
  public void ruleViolationsOfOneRuleAreListedPerDatabase() throws Exception
  {
    String page = request(SEARCH, "searchType=rules&event=doSearch&ruleName=Dictionary+Managed+Tablespaces");
    assertTrue(page, page.contains("- 1 | Dictionary Managed Tablespaces | TOOLS, USERS | orcl | dbhost1 | "
                                   + "Tablespaces whose extents are managed in the data dictionary"));
    assertTrue(page, page.contains("- 1 | Dictionary Managed Tablespaces | USERS | sales | dbhost2 |"));
    assertFalse(page, page.contains("SCOTT"));
  }

  @Test
  public void anEmptyExactMatchAndSavingBeforeASearchAreReported() throws Exception
  {
    String page = request(SEARCH, "searchType=tbsp&event=doSearch&nameCriteria=EQUALS&nameTextInput=");
    assertTrue(page, page.contains("mainText = Enter the text to match exactly"));

    page = request(SEARCH + "?searchType=datafile&event=doSaveToFile", null);
    assertTrue(page, page.startsWith("page: database/reports/search/searchDatafile"));
    assertTrue(page, page.contains("Nothing to Save = There are no search results to save."));
  }
}
