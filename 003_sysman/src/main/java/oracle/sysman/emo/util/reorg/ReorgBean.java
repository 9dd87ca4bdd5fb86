/*
 * Holds the reorganize wizard's state across requests: the search keys from the page, the latest
 * search results and the table of objects picked. search builds a new results table and stores it
 * before running it. addSelectedObjects moves the selected rows of a table into the picked table,
 * skipping objects that are already there.
 */
package oracle.sysman.emo.util.reorg;

import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The model of the reorganize-objects wizard: the objects picked for reorganization (the
 * selected table) and the search the user fills in to find more: the kind of objects (ALL_TYPES,
 * TABLES, INDEXES, TABLE_PARTS, INDEX_PARTS or SCHEMAS), the schema, object, partition and
 * tablespace keys (LIKE patterns unless the search is exact) and, with the size option, the
 * least size in kilobytes.
 */
public class ReorgBean
{
  public static final Category s_log = Category.getInstance("em.reorg");

  private static final String REORG_MSG = "oracle.sysman.db.rsc.reorg.ReorgMsg";

  private final EMConnection m_conn;
  private Locale m_locale;

  private String m_searchType = "ALL_TYPES";
  private String m_searchSchema = "";
  private String m_searchObjectName = "";
  private String m_searchPartitionName = "";
  private String m_searchTablespace = "";
  private String m_searchSize = "";
  private boolean m_searchExact;
  private boolean m_searchSizeOption;
  private String m_resultsHeader = "";

  /** The objects found by the last search, and the objects picked. */
  private ReorgSelectionTable m_searchResults;
  private final ReorgUIDS m_selectedTable;

  public ReorgBean(EMConnection conn, Locale locale)
  {
    m_conn = conn;
    // A null locale falls back to the JVM default, so message lookups always have a locale.
    m_locale = (locale == null) ? Locale.getDefault() : locale;
    // The picked table is created once and lasts as long as the bean; new searches never replace
    // it.
    m_selectedTable = new ReorgSelectionTable(this);
  }

  /** The connection to the database of the objects. */
  public EMConnection getEMConnection() { return m_conn; }

  public Locale getLocale() { return m_locale; }

  /** A text of the wizard's messages in the bean's locale. */
  public String getMessage(String key)
  {
    // The bundle is looked up on every call. An unknown key makes ResourceBundle throw
    // MissingResourceException.
    return ResourceBundle.getBundle(REORG_MSG, m_locale).getString(key);
  }

  /** The database is release 10 or later (its dictionary knows dropped objects). */
  public boolean getVersion10OrLater()
  {
    // Without a connection, this returns false.
    return m_conn != null && m_conn.isVersionEqualOrHigher("10");
  }

  public String getSearchType() { return m_searchType; }

  /**
   * null resets the type to ALL_TYPES rather than leaving it empty.
   */
  public void setSearchType(String type) { m_searchType = (type == null) ? "ALL_TYPES" : type; }

  public String getSearchSchema() { return m_searchSchema; }

  public void setSearchSchema(String key) { m_searchSchema = trim(key); }

  public String getSearchObjectName() { return m_searchObjectName; }

  public void setSearchObjectName(String key) { m_searchObjectName = trim(key); }

  public String getSearchPartitionName() { return m_searchPartitionName; }

  public void setSearchPartitionName(String key) { m_searchPartitionName = trim(key); }

  public String getSearchTablespace() { return m_searchTablespace; }

  public void setSearchTablespace(String key) { m_searchTablespace = trim(key); }

  /** The least size of the objects, in kilobytes; "" for any. */
  public String getSearchSize() { return m_searchSize; }

  public void setSearchSize(String size) { m_searchSize = trim(size); }

  /** Whether the keys are names (compared with =) rather than patterns. */
  public boolean isSearchExact() { return m_searchExact; }

  public void setSearchExact(boolean exact) { m_searchExact = exact; }

  /** Whether the search reads the objects' sizes and keeps the ones of the least size. */
  public boolean getSearchSizeOption() { return m_searchSizeOption; }

  public void setSearchSizeOption(boolean option) { m_searchSizeOption = option; }

  /** The heading of the search results, as the last search set it. */
  public String getResultsHeader() { return m_resultsHeader; }

  public void setResultsHeader(String header) { m_resultsHeader = header; }

  /** Runs the search: its results replace the ones of the search before. */
  public ReorgSelectionTable search() throws SQLException
  {
    ReorgSelectionTable results = new ReorgSelectionTable(this);
    // The table is stored before it runs, so a search that throws still replaces the earlier
    // results with this new table.
    m_searchResults = results;
    results.search();
    return results;
  }

  public ReorgSelectionTable getSearchResults() { return m_searchResults; }

  /** The objects picked for reorganization. */
  public ReorgUIDS getSelectedTable() { return m_selectedTable; }

  /**
   * Picks the selected rows of the table (search results, or a schema expanded into its objects):
   * they join the objects picked and leave the table. Returns how many were picked.
   */
  public int addSelectedObjects(ReorgUIDS table)
  {
    int added = 0;
    // Walks from the last row back because removeRow shifts the rows after it. Walking forward
    // would skip the row after each one removed.
    for (int row = table.getRowCount() - 1; row >= 0; row--)
    {
      if (!table.isSelected(row))
        continue;
      // An object is identified by its first two cells compared as text, with null read as "null".
      // A row already picked is not added again, but it still leaves the results.
      if (!m_selectedTable.objectInTable(String.valueOf(table.getDataAt(row, 0)), String.valueOf(table.getDataAt(row, 1))))
      {
        m_selectedTable.addRows(1);
        int to = m_selectedTable.getRowCount() - 1;
        for (int col = 0; col < table.getColumnCount(); col++)
          m_selectedTable.setDataAt(to, col, table.getDataAt(row, col));
        added++;
      }
      table.removeRow(row);
    }
    // The picked table is re-sorted on its first column, ascending, only when something new
    // arrived.
    if (added > 0)
      m_selectedTable.sort(0, true);
    return added;
  }

  private static String trim(String s)
  {
    // Turns null into "" and trims blanks, so spaces around a typed key do not change the search.
    return (s == null) ? "" : s.trim();
  }
}
