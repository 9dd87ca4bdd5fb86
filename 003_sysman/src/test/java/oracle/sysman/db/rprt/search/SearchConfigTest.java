/*
 * Exercises the configuration search action of a ConsoleBrowser on the rprt settings against the
 * repository rows for orcl and sales. Searching stores the results in the browser's session.
 * Sorting and saving to CSV work on those stored results, so a test has to search before it sorts
 * or saves. A new browser before each test makes the empty-session case testable. The SQL search
 * redirects instead, and its query is run directly against the repository to check that it is
 * valid SQL.
 */
package oracle.sysman.db.rprt.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.ResultSet;

import oracle.sysman.db.adm.ConsoleBrowser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The configuration search through the console start: the search pages query the
 * configuration that the repository (H2, rows of rprt/sysman/config/repository.sql) holds for
 * the databases orcl and sales, sort the results, save them as CSV and hand the query to the
 * SQL page.
 */
public class SearchConfigTest
{
  private static final String SEARCH = "database/reports/search/search";

  /**
   * The console's base URL with its actual port, computed once, so a redirect location can be
   * compared as a full URL.
   */
  private static String s_base;

  /**
   * A new session per test, so results from one test's search never reach another test's sort or
   * save.
   */
  private ConsoleBrowser m_browser;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    s_base = "http://localhost:" + ConsoleBrowser.start("rprt").getPort() + "/em/console/";
  }

  @Before
  public void newBrowser()
  {
    // No target: the search pages span every database in the repository.
    m_browser = new ConsoleBrowser("rprt", null);
  }

  /**
   * The form is null where the request carries its parameters in the path's query string.
   */
  private String request(String path, String form) throws Exception
  {
    return m_browser.request(path, form);
  }

  @Test
  public void searchTablespacesSortBySizeAndSaveToFile() throws Exception
  {
    String page = request("ecm/search/searchConfiguration", null);
    assertTrue(page, page.contains("searchTbspLink = /em/console/database/reports/search/search?searchType=tbsp"));

    page = request(SEARCH + "?searchType=tbsp", null);
    assertTrue(page, page.startsWith("page: database/reports/search/searchTbsp"));

    // The host text dbhost matches both dbhost1 and dbhost2, so the results hold tablespaces of
    // both databases.
    page = request(SEARCH, "searchType=tbsp&event=doSearch&hostTextInput=dbhost");
    assertTrue(page, page.contains("- SYSTEM | ONLINE | LOCAL | orcl | dbhost1 | PERMANENT | SYSTEM | LOGGING | 500"));
    assertTrue(page, page.contains("- USERS | ONLINE | LOCAL | sales | dbhost2 | PERMANENT | UNIFORM | NOLOGGING | 9"));

    // sizes sort by value: 9 MB before 10 MB
    page = request(SEARCH, "searchType=tbsp&event=sort&source=searchResultTable&value=8");
    // Column index 8 is Size (MB), the ninth column of the CSV header below; indexOf above 0 also
    // proves each row was found.
    int sales9 = page.indexOf("| sales | dbhost2 | PERMANENT | UNIFORM | NOLOGGING | 9");
    int orcl10 = page.indexOf("| orcl | dbhost1 | PERMANENT | USER | LOGGING | 10");
    int orcl500 = page.indexOf("| 500");
    // A numeric sort gives 9 < 10 < 300 < 500, while a text sort would put 10 first and 9 last.
    assertTrue(page, sales9 > 0 && sales9 < orcl10 && orcl10 < page.indexOf("| 300") && page.indexOf("| 300") < orcl500);

    // Saving writes the stored results in their sorted order, which is why the first data line is
    // the 9 MB USERS row.
    String csv = request(SEARCH + "?searchType=tbsp&event=doSaveToFile", null);
    // The file name is tbsp_ followed by an eight-digit and a four-digit group.
    assertTrue(m_browser.contentDisposition,
               m_browser.contentDisposition.matches("attachment;filename=tbsp_\\d{8}_\\d{4}\\.csv"));
    String[] lines = csv.split("\n");
    assertEquals("Tablespace,Status,Extent Management,Database,Host,Type,Allocation Type,Logging,Size (MB),"
                 + "Initial Extent,Percent Increase,Maximum Extents,Target Type,", lines[0]);
    assertEquals("USERS,ONLINE,LOCAL,sales,dbhost2,PERMANENT,UNIFORM,NOLOGGING,9,1048576,0,2147483645,oracle_database,",
                 lines[1]);
    // Five lines: the header plus the four tablespaces the search found.
    assertEquals(5, lines.length);
  }

  @Test
  public void sqlSearchHandsTheQueryWithItsCriteriaToTheSqlPage() throws Exception
  {
    // %27 decodes to a single quote, and the query must double it, so o'hara becomes 'o''hara'
    // inside the LIKE pattern.
    assertEquals(null, request(SEARCH, "searchType=datafile&event=doSqlSearch&nameTextInput=o%27hara&dbCriteria=EQUALS&dbTextInput=SALES"));
    String location = m_browser.location;
    assertTrue(location, location.startsWith(s_base + "ecm/sql/sqlQueryResultDestination?"));
    String sql = null;
    // Picks the sqlQueryText parameter out of the redirect's query and decodes it back into the
    // SQL text.
    for (String param : new URL(location).getQuery().split("&"))
      if (param.startsWith("sqlQueryText="))
        sql = URLDecoder.decode(param.substring("sqlQueryText=".length()), "UTF-8");
    assertTrue(sql, sql.contains("UPPER(f.file_name) LIKE UPPER('%o''hara%')"));
    assertTrue(sql, sql.contains("UPPER(f.target_name) = UPPER('SALES')"));
    // The generated query is broken into lines of at most 120 characters.
    for (String line : sql.split("\n"))
      assertTrue(line, line.length() <= 120);

    // the query runs as the SQL page would run it
    Connection rep = ConsoleBrowser.h2("emrep_rprt", "sysman", "sysman");
    try
    {
      // Exactly one data file matches both criteria, o'hara in its name and database SALES.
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
    // The group text FIN limits the search to the group's databases: sales is in it, and no orcl
    // row appears.
    String page = request(SEARCH, "searchType=initParams&event=doSearch&nameTextInput=open&grpTextInput=FIN");
    assertTrue(page, page.contains("- open_cursors | 500 | sales | dbhost2 | FALSE | oracle_database"));
    assertFalse(page, page.contains("| orcl |"));

    // The upper-case prefix OPEN_ still finds open_cursors, so the name match ignores case.
    page = request(SEARCH, "searchType=initParamsDelta&event=doSearch&nameCriteria=STARTS_WITH&nameTextInput=OPEN_");
    assertTrue(page, page.startsWith("page: database/reports/search/searchInitParamsDelta"));
    assertTrue(page, page.matches("(?s).*- open_cursors \\| 500 \\| 300 \\| sales \\| dbhost2 \\| [^|]*2024[^|]* \\| oracle_database.*"));
  }

  @Test
  public void ruleViolationsOfOneRuleAreListedPerDatabase() throws Exception
  {
    // The + decodes to spaces, giving the rule's full name.
    String page = request(SEARCH, "searchType=rules&event=doSearch&ruleName=Dictionary+Managed+Tablespaces");
    assertTrue(page, page.contains("- 1 | Dictionary Managed Tablespaces | TOOLS, USERS | orcl | dbhost1 | "
                                   + "Tablespaces whose extents are managed in the data dictionary"));
    assertTrue(page, page.contains("- 1 | Dictionary Managed Tablespaces | USERS | sales | dbhost2 |"));
    // No SCOTT object shows up among the violations of this rule.
    assertFalse(page, page.contains("SCOTT"));
  }

  @Test
  public void anEmptyExactMatchAndSavingBeforeASearchAreReported() throws Exception
  {
    // An exact match against empty text is rejected with a message instead of running the search.
    String page = request(SEARCH, "searchType=tbsp&event=doSearch&nameCriteria=EQUALS&nameTextInput=");
    assertTrue(page, page.contains("mainText = Enter the text to match exactly"));

    // In a fresh session there are no stored results, so saving returns the search page with a
    // notice instead of a CSV file.
    page = request(SEARCH + "?searchType=datafile&event=doSaveToFile", null);
    assertTrue(page, page.startsWith("page: database/reports/search/searchDatafile"));
    assertTrue(page, page.contains("Nothing to Save = There are no search results to save."));
  }
}
