/*
 * Holds the state of one configuration search page: the search type, console path, locale, the
 * resource bundle for that locale, and the trimmed criteria and text inputs for name, database,
 * host and group. The setters fill this state. Either setSearchConfigUIDataSource or
 * initSearchConfigUIDataSource then builds the results data source, which getSearchResultTable
 * returns and writeSearchResults turns into CSV text. The search type picks the search form URL
 * and the column positions reported for database, host and tablespace cells. It is also part of
 * the session key the static clear methods remove: the type followed by "searchConfigBean".
 */
package oracle.sysman.db.rprt.search;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.servlet.BajaContext;
import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.svlt.PageInfo;

public class SearchConfigObject implements SearchConfigConstants {
  // Hold the console servlet's context path e.g. /em/console
  protected String m_consolePath = "/console";

  /** The database connection object */
  protected OracleConnection m_repConn = null;

  /** Locale for this search object */
  protected java.util.Locale m_locale = Locale.getDefault();

  /** Request Object */
  protected HttpServletRequest m_requestObject = null;

  /** Holds Page Info */
  protected PageInfo m_pageInfo = null;

  /** Resource bundle **/
  protected ResourceBundle m_rb = ResourceBundle
      .getBundle((searchConfigMsgClass == null ? (searchConfigMsgClass = loadClass("oracle.sysman.db.rsc.rprt.search.SearchConfigMsg")) : searchConfigMsgClass)
          .getName(), m_locale);

  /**
   * Empty until setSearchType is called. An empty value stops setSearchConfigUIDataSource from
   * building results.
   */
  protected String m_searchType = "";

  protected String m_pageName = "";

  /** Name Criteria */
  protected String m_nameCriteria = "CONTAINS";

  /**
   * Text typed for the name criterion, trimmed by its setter. clearCriteriaParameters resets this
   * and the other three inputs to empty, and their criteria back to CONTAINS.
   */
  protected String m_nameTextInput = "";

  /** Db Name Criteria */
  protected String m_dbNameCriteria = "CONTAINS";

  protected String m_dbNameTextInput = "";

  /** Host Name Criteria */
  protected String m_hostNameCriteria = "CONTAINS";

  protected String m_hostNameTextInput = "";

  /** Group Criteria */
  protected String m_grpCriteria = "CONTAINS";

  protected String m_grpTextInput = "";

  /** Holds the dataSource that contains the results table of the search */
  protected SearchConfigUIDataSource m_searchConfigUIDataSource = null;

  // =========================================
  // Constructor
  // =========================================

  public SearchConfigObject() {
  }

  /**
   * Sets the repository database connection for this search object
   * 
   * @param repConn
   *          The OracleConnection object
   */
  public void setRepConnection(OracleConnection repConn) {

    // A null connection is ignored, so any connection set earlier stays in place.
    if (repConn != null) {
      m_repConn = repConn;
    }
  }

  public void setConsolePath(String consolePath) {
    if (consolePath != null) {
      // Trimming happens before the comparison, so " /em/console " and "/em/console" count as the
      // same path. A null argument keeps the default "/console".
      consolePath = SearchConfigUtil.trimReqParam(consolePath);

      // Check if string have been modified
      if (!consolePath.equals(m_consolePath)) {
        m_consolePath = consolePath;
      }
    }
  }

  public void setBeanLocale(java.util.Locale locale) {
    m_locale = locale;
    // The bundle is reloaded right after the locale changes, so messages follow the new locale.
    // The field initializers do the same once with the default locale, which works only because
    // m_locale is declared before m_rb.
    setBeanResourceBundle();
  }

  public java.util.Locale getBeanLocale() {
    return this.m_locale;
  }

  /**
   * On first use the message class is cached in the static searchConfigMsgClass. The bundle is
   * then looked up by that class name and the current locale.
   */
  private void setBeanResourceBundle() {
    // Use the message class for the current bean
    m_rb = ResourceBundle.getBundle((searchConfigMsgClass == null ? (searchConfigMsgClass = loadClass("oracle.sysman.db.rsc.rprt.search.SearchConfigMsg")) : searchConfigMsgClass)
        .getName(), this.m_locale);
  }

  ResourceBundle getBeanResourceBundle() {
    return this.m_rb;
  }

  public void setRequestObject(HttpServletRequest request) {
    this.m_requestObject = request;

    // Propagate to any Data Sources
    if (m_searchConfigUIDataSource != null) {
      m_searchConfigUIDataSource.setRequestObject(request);
    }
  }

  public void setPageInfo(PageInfo pageInfo) {
    if (pageInfo != null) {
      m_pageInfo = pageInfo;
    }
  }

  public PageInfo getPageInfo() {
    return m_pageInfo;
  }

  public HttpServletRequest getRequestObject() {
    return m_requestObject;
  }

  public void initSearchConfigUIDataSource() {
    // Unlike setSearchConfigUIDataSource, this accepts an empty search type and builds the data
    // source from the type and bundle alone, with no link back to this bean and no error table.
    if ((m_searchType != null) && (m_rb != null)) {
      m_searchConfigUIDataSource = new SearchConfigUIDataSource(
          new SearchConfigDataSource(m_searchType, m_rb));
    }
  }

  public String getConsolePath() {
    return this.m_consolePath;
  }

  public void clearCriteriaParameters() {
    // Name Criteria
    this.m_nameCriteria = "CONTAINS";
    this.m_nameTextInput = "";

    // Db Name Criteria
    this.m_dbNameCriteria = "CONTAINS";
    this.m_dbNameTextInput = "";

    // Host Name Criteria
    this.m_hostNameCriteria = "CONTAINS";
    this.m_hostNameTextInput = "";

    // Group Criteria
    this.m_grpCriteria = "CONTAINS";
    this.m_grpTextInput = "";

  }

  /**
   * Gets the repository database connection for this search object
   * 
   * @return the OracleConnection object
   */
  public OracleConnection getSearchObjectRepConnection() {
    return m_repConn;
  }

  public String getSearchFormDestination() {
    // Example: with console path "/em/console" and search type "tbsp", the result is
    // "/em/console/database/reports/search/search?searchType=tbsp". The type is appended as is,
    // without URL encoding.
    return this.getSearchFormDestination(m_searchType);
  }

  private String getSearchFormDestination(String searchType) {
    return new StringBuffer().append(m_consolePath).append("/database/reports/search/search").append("?")
        .append("searchType").append("=").append(searchType).toString();
  }

  public String getPageName() {
    return m_pageName;
  }

  public void setPageName(String pageName) {
    if (pageName != null) {
      m_pageName = SearchConfigUtil.trimReqParam(pageName);
    }
  }

  public String getSearchType() {
    return m_searchType;
  }

  public void setSearchType(String searchType) {
    if (searchType != null) {
      searchType = SearchConfigUtil.trimReqParam(searchType);

      // Check if string have been modified
      if (!searchType.equals(m_searchType)) {
        m_searchType = searchType;
      }
    }
  }

  public String getNameCriteria() {
    return m_nameCriteria;
  }

  public void setNameCriteria(String nameCriteria) {
    if (nameCriteria != null) {
      nameCriteria = SearchConfigUtil.trimReqParam(nameCriteria);

      // Check if string have been modified
      if (!nameCriteria.equals(m_nameCriteria)) {
        m_nameCriteria = nameCriteria;
      }
    }
  }

  public String getNameTextInput() {
    return m_nameTextInput;
  }

  public void setNameTextInput(String nameTextInput) {
    if (nameTextInput != null) {
      nameTextInput = SearchConfigUtil.trimReqParam(nameTextInput);

      // Check if string have been modified
      if (!nameTextInput.equals(m_nameTextInput)) {
        m_nameTextInput = nameTextInput;
      }
    }
  }

  public String getDbCriteria() {
    return m_dbNameCriteria;
  }

  public void setDbCriteria(String dbCriteria) {
    if (dbCriteria != null) {
      dbCriteria = SearchConfigUtil.trimReqParam(dbCriteria);

      // Check if string have been modified
      if (!dbCriteria.equals(m_dbNameCriteria)) {
        m_dbNameCriteria = dbCriteria;
      }
    }
  }

  public String getDbTextInput() {
    return m_dbNameTextInput;
  }

  public void setDbTextInput(String dbTextInput) {
    if (dbTextInput != null) {
      dbTextInput = SearchConfigUtil.trimReqParam(dbTextInput);

      // Check if string have been modified
      if (!dbTextInput.equals(m_dbNameTextInput)) {
        m_dbNameTextInput = dbTextInput;
      }
    }
  }

  public String getHostCriteria() {
    return m_hostNameCriteria;
  }

  public void setHostCriteria(String hostCriteria) {
    if (hostCriteria != null) {
      hostCriteria = SearchConfigUtil.trimReqParam(hostCriteria);

      // Check if string have been modified
      if (!hostCriteria.equals(m_hostNameCriteria)) {
        m_hostNameCriteria = hostCriteria;
      }
    }
  }

  public String getHostTextInput() {
    return m_hostNameTextInput;
  }

  public void setHostTextInput(String hostTextInput) {
    if (hostTextInput != null) {
      hostTextInput = SearchConfigUtil.trimReqParam(hostTextInput);

      // Check if string have been modified
      if (!hostTextInput.equals(m_hostNameTextInput)) {
        m_hostNameTextInput = hostTextInput;
      }
    }
  }

  public String getGrpCriteria() {
    return m_grpCriteria;
  }

  public void setGrpCriteria(String grpCriteria) {
    if (grpCriteria != null) {
      m_grpCriteria = SearchConfigUtil.trimReqParam(grpCriteria);
    }
  }

  public String getGrpTextInput() {
    return m_grpTextInput;
  }

  public void setGrpTextInput(String grpTextInput) {
    if (grpTextInput != null) {
      m_grpTextInput = SearchConfigUtil.trimReqParam(grpTextInput);
    }
  }

  /**
   * The data source receives this bean and the errors table, so it sees the criteria set before
   * this call. With a null or empty search type, any earlier data source is kept unchanged.
   */
  public void setSearchConfigUIDataSource(Hashtable errors) {
    // If the search type is set,
    // go ahead and load the search results UIDataSource
    if ((m_searchType != null) && (m_searchType.length() != 0)) {
      m_searchConfigUIDataSource = new SearchConfigUIDataSource(
          new SearchConfigDataSource(this, errors));
    }
  }

  /**
   * Returns the Search Results Table in the form of a UIDataSource
   * 
   * @return UIDataSource
   */
  public SearchConfigUIDataSource getSearchResultTable() {
    return m_searchConfigUIDataSource;
  }

  /**
   * The database column depends on the search type: column 2 for initParams and datafile, and
   * column 3 for initParamsDelta, tbsp and any other non-null type, including the empty one. A
   * null type gives -1.
   */
  public int getDbColumnIndex() {
    if (m_searchType != null) {
      if (m_searchType.equals("initParams")) {
        return 2;
      } else if (m_searchType.equals("initParamsDelta")) {
        return 3;
      } else if (m_searchType.equals("tbsp")) {
        return 3;
      } else if (m_searchType.equals("datafile")) {
        return 2;
      }
      return 3;
    }
    return -1;
  }

  /**
   * For each type the host column is one past the database column: 3 for initParams and datafile,
   * and 4 for initParamsDelta, tbsp and any other non-null type. A null type gives -1.
   */
  public int getHostColumnIndex() {
    if (m_searchType != null) {
      if (m_searchType.equals("initParams")) {
        return 3;
      } else if (m_searchType.equals("initParamsDelta")) {
        return 4;
      } else if (m_searchType.equals("tbsp")) {
        return 4;
      } else if (m_searchType.equals("datafile")) {
        return 3;
      }
      return 4;
    }
    return -1;
  }

  public int getTbspNameColumnIndex() {
    // Only the tbsp layout reports a tablespace name column, at index 0. Every other type gets -1,
    // which matches no real column.
    if ((m_searchType != null) && (m_searchType.equals("tbsp"))) {
      return 0;
    }
    return -1;
  }

  /**
   * With a null search type, the beans of all five listed types are removed from the session.
   * Otherwise only the bean keyed by the type plus "searchConfigBean" is removed, e.g.
   * "tbspsearchConfigBean" for "tbsp".
   */
  public static void clearCache(String searchType, HttpSession session) {
    if (searchType == null) {
      session.removeAttribute("initParamssearchConfigBean");
      session.removeAttribute("initParamsDeltasearchConfigBean");
      session.removeAttribute("tbspsearchConfigBean");
      session.removeAttribute("datafilesearchConfigBean");
      session.removeAttribute("rulessearchConfigBean");
    } else {
      session.removeAttribute(searchType + "searchConfigBean");
    }
  }

  /**
   * Works through SearchConfigController instead of an HttpSession, and removes the initParams,
   * initParamsDelta, tbsp and datafile keys.
   */
  static void clearCacheAll(BajaContext bajaContext) {
    SearchConfigController.removeSearchCachedObject(bajaContext, "initParamssearchConfigBean");
    SearchConfigController.removeSearchCachedObject(bajaContext, "initParamsDeltasearchConfigBean");
    SearchConfigController.removeSearchCachedObject(bajaContext, "tbspsearchConfigBean");
    SearchConfigController.removeSearchCachedObject(bajaContext, "datafilesearchConfigBean");
  }

  // ================================================================
  // Function Name : getPageTimeStamp
  // Desription : Used for displaying timestamp at very bottom of
  // the page
  // ================================================================

  public String getPageTimeStamp() {
    // Formats the current time with LONG date and time styles in the bean's locale, so the text
    // follows setBeanLocale.
    return SearchConfigUtil.getFormattedDateWithTZ(this.m_locale, SearchConfigUtil.getCurrentDateObject());
  }

  // ================================================================
  // Function Name : writeSearchResults
  // Desription : Used for writing out search results to a csv file
  // ================================================================

  public static void writeSearchResults(SearchConfigObject bean, StringBuffer csvBuffer,
      Hashtable info) {

    // CSV is written only when a data source with at least one row exists. Every other case falls
    // through to the localized NO_RESULTS_TO_SAVE entry put into info at the end.
    SearchConfigUIDataSource ui = bean.getSearchResultTable();
    ResourceBundle rb = bean.getBeanResourceBundle();
    int rowCount = -1;
    int columnCount = -1;

    if (ui != null) {
      SearchConfigDataSource data = (SearchConfigDataSource) ui.getTwoDDataSource();

      if (data != null) {
        rowCount = data.getRowCount();

        if (rowCount > 0) {
          columnCount = data.getColumnCount();

          // Write out the column names first
          String[] columnNames = data.getColumnNames();

          for (int j = 0; j < columnCount; j++) {
            // Every header name and every value is followed by a comma, so each line ends with a
            // trailing comma before its newline.
            csvBuffer.append(columnNames[j]).append(",");
          }

          csvBuffer.append("\n");

          // Write out the data
          for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
              // Commas inside a value are replaced with ';' to keep the csv columns intact
              String value = ((String) data.getDataAt(i, j)).trim();
              // StringTokenizer skips empty tokens, so "a,,b" becomes "a;b" and "x," becomes "x".
              // Values with no comma are written trimmed but otherwise unchanged.
              if (value.indexOf(",") >= 0) {
                StringTokenizer tk = new StringTokenizer(value, ",");
                String tmp = "";
                while (tk.hasMoreTokens()) {
                  tmp += tk.nextToken();
                  if (tk.hasMoreTokens())
                    tmp += ";";
                }
                value = tmp;
              }
              csvBuffer.append(value).append(",");
            }
            csvBuffer.append("\n");
          }

          // End writing out of data
          return;

        } // end if rowCount > 0
      } // end data != null
    } // end ui != null

    // Return with an error
    info.put(rb.getString("NO_RESULTS_TO_SAVE"), rb
        .getString("NO_RESULTS_TO_SAVE_MSG"));
  }
  
  /**
   * Filled by the first bundle lookup and then shared by all instances.
   */
  static Class searchConfigMsgClass;
  
  /**
   * Rethrows a missing class as NoClassDefFoundError, an unchecked error, so the field initializer
   * and setBeanResourceBundle need no throws clause.
   */
  static Class loadClass(String s) {
    Class class1;
    try {
      class1 = Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
    return class1;
  }
}
