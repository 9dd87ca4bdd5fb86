/*
 * Page bean for the baseline or comparison list. The constructor checks the spec type and takes
 * the console context from the request, defaulting to central. In instance context it presets a
 * database search, and only then builds the table, because the table's data source is handed this
 * bean and reads it through the getters. Each later request must hand in its request and context
 * before refreshSpecListTable runs again. The picked row is kept relative to the shown block and
 * turned into a whole-list index for the guid lookup.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.sql.SQLException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TableUIDataSource;

/**
 * The spec list page's bean: the baselines or comparisons (spec type
 * BASELINES or COMPARISONS) in the console context ("central", or
 * "instance" for one target's pages), searched by database, owner or name;
 * and the row picked in the table, which shows a block of rows at a time.
 */
public class ScopeSpecList implements SpecListInterface
{
  private HttpServletRequest m_request;
  private ServletContext m_context;
  private final String m_specType;
  private final String m_contextType;
  private final String m_target;
  private final String m_targetType;
  private String m_searchType;
  private String m_searchValue;
  private SimpleTableUIDataSource m_specListTable;
  private int m_selectedIndex = -1;

  public ScopeSpecList(HttpServletRequest request, ServletContext context, String specType)
    throws IllegalArgumentException, SQLException
  {
    // Any spec type other than a baseline or comparison type fails here, before any state is set.
    if (!CMUIUtils.isBaselineType(specType) && !CMUIUtils.isComparisonType(specType))
      throw new IllegalArgumentException("unknown spec type " + specType);
    m_request = request;
    m_context = context;
    m_specType = specType;
    String ctx = CMUIUtils.getParameterValue(request, "cmCtxType");
    // A missing or empty context parameter means the central console.
    m_contextType = (ctx == null || ctx.length() == 0) ? "central" : ctx;
    if ("instance".equals(m_contextType))
    {
      m_target = CMUIUtils.getParameterValue(request, "target");
      m_targetType = CMUIUtils.getParameterValue(request, "type");
      // one database's pages list the specs of that database
      m_searchType = "DATABASE";
      m_searchValue = m_target;
    }
    else
    {
      m_target = null;
      // Central context has no target, and the search type stays null until the form sets one.
      m_targetType = null;
    }
    refreshSpecListTable();
  }

  public void updateRequest(HttpServletRequest request) { m_request = request; }

  public void updateContext(ServletContext context) { m_context = context; }

  /** Reads the specs again with the current search. */
  public void refreshSpecListTable() throws SQLException
  {
    // The data source is handed this bean rather than copies of its values; the selected index is
    // not reset here.
    m_specListTable = new SimpleTableUIDataSource(new SpecListTwoDS(this));
  }

  public TableUIDataSource getSpecListTable() { return m_specListTable; }

  public HttpServletRequest getRequestObject() { return m_request; }

  public ServletContext getContextObject() { return m_context; }

  public String getSpecType() { return m_specType; }

  public String getContextType() { return m_contextType; }

  public String getTarget() { return m_target; }

  public String getTargetType() { return m_targetType; }

  public String getSearchType() { return m_searchType; }

  public void setSearchType(String searchType) { m_searchType = searchType; }

  public String getSearchValue() { return m_searchValue; }

  public void setSearchValue(String searchValue) { m_searchValue = searchValue; }

  /**
   * The locale follows the latest request handed in.
   */
  public Locale getLocale() { return m_request.getLocale(); }

  /** The row picked in the block shown. */
  public void setSelectedIndex(int index) { m_selectedIndex = index; }

  public int getSelectedIndex() { return m_selectedIndex; }

  /** The row picked, counted in the whole list. */
  public int getUnblockedIndex()
  {
    if (m_selectedIndex < 0)
      return -1;
    // With first visible row 20 and row 3 picked in the block, the result is 23.
    return m_specListTable.getIndexOfFirstVisibleRow() + m_selectedIndex;
  }

  /** The guid of the baseline or comparison in the row (of the whole list), or null. */
  public String getGuidAtTable(int row)
  {
    SpecListTwoDS list = (SpecListTwoDS) m_specListTable.getTwoDDataSource();
    // The guid column depends on the spec type.
    int col = list.getColumnIdx(CMUIUtils.isBaselineType(m_specType) ? "BASELINE_GUID" : "COMPARISON_GUID");
    // An out-of-range row and a missing guid column both give null rather than an exception.
    if (row < 0 || row >= list.getRowCount() || col < 0)
      return null;
    return (String) list.getRealDataAt(row, col);
  }
}
