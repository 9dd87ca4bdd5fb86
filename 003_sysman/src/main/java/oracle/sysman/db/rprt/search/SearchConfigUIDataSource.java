package oracle.sysman.db.rprt.search;

import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.cabo.PageUtil;

/**
 * Every cast assumes the wrapped source is a SearchConfigDataSource; any other TwoDDataSource
 * causes ClassCastException.
 */
public class SearchConfigUIDataSource extends SimpleTableUIDataSource implements SearchConfigConstants  {


  public SearchConfigUIDataSource(TwoDDataSource dataSource) {
    super(dataSource);
    // Start display at the first row
    setIndexOfFirstVisibleRow(0);
  }

  // ============================================================================================
  // PUBLIC METHODS
  // ============================================================================================

  public String getUrlAt(int rowIndex, int columnIndex) {
    if (twoDDataSource != null) {
      int dbColumn = ((SearchConfigDataSource) twoDDataSource).getDbColumnIndex();
      // The last column holds the target type. With one column or none, targetTypeColumn is 0 or
      // less and the default "oracle_database" is kept.
      int targetTypeColumn = ((SearchConfigDataSource) twoDDataSource).getColumnCount() - 1; // Target Type is last column
      String console = ((SearchConfigDataSource) twoDDataSource).getConsolePath();
      String target = ((SearchConfigDataSource) twoDDataSource).getDataAt(rowIndex, columnIndex).toString();
      String targetType = "oracle_database";
      if (targetTypeColumn > 0) {
        targetType = ((SearchConfigDataSource) twoDDataSource).getDataAt(rowIndex, targetTypeColumn).toString();
      }
      String dbName = ((SearchConfigDataSource) twoDDataSource).getDataAt(rowIndex, dbColumn).toString();

      if (target != null) {
        // Workaround for trailing white space on column returned from search if value < column length.
        target = target.trim();
      }
      

      if (targetType != null) {
        // Same trailing white space workaround as for the target column
        targetType = targetType.trim();
      }
      if (dbName != null) {
        // Same trailing white space workaround as for the target column
        dbName = dbName.trim();
      }
      

      if (target != null) {
        // The database column links to the instance sitemap, and "rac_database" targets link to
        // the RAC sitemap instead.
        if (columnIndex == dbColumn) {
          // Capacity 4 with load factor 1.0 holds the four entries without a rehash; the same
          // sizing is used for the maps below.
          HashMap prop = new HashMap(4,1.0f);
          prop.put("target", target);
          prop.put("type", targetType);
          prop.put("event", "doLoad");
          prop.put("pageNum", "1"); //$NON-NLS-1$

          if ("rac_database".equals(targetType)) {
            // If the target is a RAC database
            return URLUtil.getURL(console
                + "/rac/racSitemap", prop);
          } else {

            return URLUtil.getURL(console
                + "/database/" + "instance/sitemap", prop);       
          }
        } else if (columnIndex == ((SearchConfigDataSource) twoDDataSource).getHostColumnIndex()) {
          Hashtable prop = new Hashtable(2,1.0f);
          prop.put("target", target);
          prop.put("type", "host");
          return PageUtil.getDestination(console + "/"
              + "monitoring/hostOverview", prop, null);
        } else if (columnIndex == ((SearchConfigDataSource) twoDDataSource).getTbspColumnIndex()) {
          HashMap cancelprop = new HashMap(3, 1.0f);
          cancelprop.put("searchType", "tbsp");

          String cancelUrl = URLUtil.getURL(console + "/database/"
             + "reports/search/search", cancelprop);
         
          HashMap prop = new HashMap(6, 1.0f);
          prop.put("target", dbName);
          prop.put("type", targetType);
          prop.put("oname", target);
          prop.put("otype", "TABLESPACE");
          prop.put("event", "edit");
          String redirectUrl = URLUtil.getURL( console + "/database/"
              + "storage/tablespace", prop);

          HashMap realprop = new HashMap(3,1.0f);
          realprop.put("event", "setSession");
          realprop.put("cancelURL", cancelUrl); 
          realprop.put("redirectUrl", redirectUrl); 

          return URLUtil.getURL(console
                                + "/database/"
                                + "reports/search/search", realprop);
        }
      }
    }
    // No link for any other column, or when there is no data source.
    return null;
  }

  /**
   * Returns whether the column is hidden; the last column (target type) is hidden.
   * 
   * @param columnIndex
   *                the column number (0-based).
   */
  public boolean isColumnHidden(final int columnIndex) {
    // Returns false when there is no data source.
    return (twoDDataSource != null) && (columnIndex == (twoDDataSource.getColumnCount() - 1)); // Hide target type (to the right)
  }

  /**
   * Returns the image for cell <tt>(rowIndex, columnIndex)</tt>.
   * 
   * @param rowIndex
   *                the row number (0-based) whose data is to be looked up.
   * @param columnIndex
   *                the column number (0-based) whose data is to be looked up.
   */
  public String getImageAt(int rowIndex, int columnIndex) {
    return ((SearchConfigDataSource) twoDDataSource).getImageAt(rowIndex, columnIndex);
  }


  /**
   * Returns the image width for cell <tt>(rowIndex, columnIndex)</tt>.
   * 
   * @param rowIndex
   *                the row number (0-based).
   * @param columnIndex
   *                the column number (0-based).
   */
  public String getImageWidthAt(int rowIndex, int columnIndex) {
    // Every cell image is 16 by 16, whatever the row and column.
    return "16";
  }

  /**
   * Returns the image height for cell <tt>(rowIndex, columnIndex)</tt>.
   * 
   * @param rowIndex
   *                the row number (0-based).
   * @param columnIndex
   *                the column number (0-based).
   */
  public String getImageHeightAt(int rowIndex, int columnIndex) {
    return "16";
  }

  public void setRequestObject(HttpServletRequest request) {
    if ((twoDDataSource != null) && (request != null)) {
      ((SearchConfigDataSource) twoDDataSource).setRequestObject(request);
    }
  }


}
