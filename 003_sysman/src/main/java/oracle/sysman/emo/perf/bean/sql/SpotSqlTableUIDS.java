/*
 * Wraps a table data source for page display, showing rows from the first and passing link
 * requests on to it.
 */
package oracle.sysman.emo.perf.bean.sql;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;

/**
 * The page's view of the top SQL table (SpotSqlTableDS): its rows from the first, with the links
 * the table data source builds.
 */
public class SpotSqlTableUIDS extends SimpleTableUIDataSource
{
  public SpotSqlTableUIDS(TwoDDataSource dataSource)
  {
    super(dataSource);
    setIndexOfFirstVisibleRow(0);
  }

  /**
   * Needs a SpotSqlTableDS underneath; any other source fails the cast here.
   */
  public String getUrlAt(int row, int col)
  {
    return ((SpotSqlTableDS) getTwoDDataSource()).getUrlAt(row, col);
  }
}
