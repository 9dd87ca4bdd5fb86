/*
 * Wraps a two-dimensional data source so that the cell renderers can reach the page's request,
 * context path and properties. The page info set here takes priority, and the data source's page
 * info is used only when none is set. Every accessor returns null (or an empty path) when no page
 * is known, instead of throwing.
 */
package oracle.sysman.emo.adm.osm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * A storage instance table as a page shows it: the rows of its data source, with the request of
 * the page for the links, images and number formats of the cells.
 */
public class OSMObjectsTableUI extends SimpleTableUIDataSource
{
  private PageInfo m_pageInfo;

  public OSMObjectsTableUI(TwoDDataSource dataSource)
  {
    super(dataSource);
  }

  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
  }

  /** The page showing the table: the one set, else the one of its data source. */
  protected PageInfo getPageInfo()
  {
    // The fallback works only for OSMObjectsDataSource sources, because other sources carry no
    // page info.
    if (m_pageInfo == null && getTwoDDataSource() instanceof OSMObjectsDataSource)
      return ((OSMObjectsDataSource) getTwoDDataSource()).getPageInfo();
    return m_pageInfo;
  }

  public HttpServletRequest getRequest()
  {
    PageInfo pageInfo = getPageInfo();
    // Null when neither this table nor its source has a page.
    return (pageInfo == null) ? null : pageInfo.getServletRequest();
  }

  /** The web application's path, which the image and page links start with. */
  public String getContextPath()
  {
    HttpServletRequest request = getRequest();
    // An empty path lets callers still build links by concatenation.
    return (request == null) ? "" : request.getContextPath();
  }

  /** The properties of the page (its target), which the links carry. */
  public Map getPageProperties()
  {
    PageInfo pageInfo = getPageInfo();
    return (pageInfo == null) ? null : pageInfo.getProperties();
  }
}
