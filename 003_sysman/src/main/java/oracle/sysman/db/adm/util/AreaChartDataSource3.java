/*
 * Base of an area chart's data source that gives every curve no link unless a subclass overrides
 * getCurveURL to return one.
 */
package oracle.sysman.db.adm.util;

/**
 * Data source of an area chart of several curves over time, drawn as a picture the user can
 * scroll through: each curve's points, legend and color come from the subclass. A curve links to
 * nothing unless the subclass names a URL for it.
 */
public abstract class AreaChartDataSource3
{
  /**
   * URL the curve of the index links to, or null for none.
   */
  public String getCurveURL(int curveIndex)
  {
    return null;
  }
}
