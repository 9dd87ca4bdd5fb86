// Stand-in for the console's target home page model (host platform): the data a target's home
// page shows, for the target named by the request (parameters target and type).
package oracle.sysman.emSDK.tgt.home;

import oracle.sysman.emSDK.svlt.PageInfo;

public class HomePageModel
{
  private final PageInfo m_pageInfo;
  private final String m_targetName;
  private final String m_targetType;

  public HomePageModel(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
    m_targetName = pageInfo.getServletRequest().getParameter("target");
    m_targetType = pageInfo.getServletRequest().getParameter("type");
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  protected PageInfo getPageInfo()
  {
    return m_pageInfo;
  }
}
