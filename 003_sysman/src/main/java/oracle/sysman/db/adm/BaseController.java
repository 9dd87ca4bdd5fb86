package oracle.sysman.db.adm;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.db.adm.inst.SimpleProcessBean;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Controller of a database monitoring page whose model is a bean of the
 * class getBeanClass names: the bean is made for the request from its
 * parameters, shown to the page under getDefaultBeanName, and the page gets
 * its header text.
 **/
public abstract class BaseController extends DBController
{
  /** Class of the page's bean; none by default. */
  protected Class getBeanClass(PageInfo pageInfo)
  {
    return null;
  }

  /** Name under which the page finds its bean. */
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "bean";
  }

  /**
   * The page's bean: the one the session keeps under getDefaultBeanName (given this request's
   * request and login, setCredentials), else a new one (getNewBean), which the session keeps.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    String name = getDefaultBeanName(pageInfo);
    Object bean = getCachedObject(pageInfo, name);
    if (bean != null)
    {
      setCredentials(pageInfo, bean);
      return bean;
    }
    bean = getNewBean(pageInfo, pageInfo.getServletRequest().getParameter("event"));
    if (bean != null)
      setCachedObject(pageInfo, name, bean);
    return bean;
  }

  /**
   * A new bean of getBeanClass with the request's parameters set on it; a monitoring bean also
   * gets its target and request (setBeanProperties) and reads its data over the login's
   * connection. Null when the page has no bean class or the bean cannot be made.
   */
  protected Object getNewBean(PageInfo pageInfo, String event)
  {
    Class cls = getBeanClass(pageInfo);
    if (cls == null)
      return null;
    try
    {
      Object bean = cls.getDeclaredConstructor().newInstance();
      if (bean instanceof DBMonitoringObject)
      {
        DBMonitoringObject dbObject = (DBMonitoringObject) bean;
        setBeanProperties(pageInfo, dbObject);
        dbObject.initialize(getEMConnection(pageInfo));
      }
      else
        setBeanProperties(pageInfo, bean);
      return bean;
    }
    catch (Exception e)
    {
      logException(e);
      return null;
    }
  }

  /**
   * Sets the request's parameters on the monitoring bean, and the target it shows (parameters
   * target and type), the request, the context path and the client's locale.
   */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  {
    setBeanProperties(pageInfo, (Object) dbObject);
    HttpServletRequest request = pageInfo.getServletRequest();
    dbObject.setTargetName(request.getParameter("target"));
    dbObject.setTargetType(request.getParameter("type"));
    dbObject.setContextPath(request.getContextPath());
    dbObject.setServletRequest(request);
    dbObject.setLocale(NLSUtil.getClientLocale(request));
  }

  /**
   * A bean kept from an earlier request works for this one: a monitoring bean gets this request,
   * and the login's connection when it has none.
   */
  protected void setCredentials(PageInfo pageInfo, Object bean)
  {
    if (!(bean instanceof DBMonitoringObject))
      return;
    DBMonitoringObject dbObject = (DBMonitoringObject) bean;
    dbObject.setServletRequest(pageInfo.getServletRequest());
    if (dbObject.getConnection() == null)
      dbObject.setupConnection(getEMConnection(pageInfo));
  }

  /** Forgets the page's bean; the next request makes a new one. */
  protected void resetBean(PageInfo pageInfo)
  {
    removeCachedObject(pageInfo, getDefaultBeanName(pageInfo));
  }

  /** The doLoad event (the page opened anew) goes to onDoLoad, the others as before. */
  protected String dispatchEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    if (event.equalsIgnoreCase("doLoad"))
      return onDoLoad(pageInfo);
    return super.dispatchEvent(event, pageInfo);
  }

  /** The page opened anew; the default page by default. */
  protected String onDoLoad(PageInfo pageInfo)
  {
    return null;
  }

  /**
   * Sends the text to the browser as a file download of the name, instead of a page; the
   * response is then complete, so there is no page to forward to.
   */
  protected PageForward handleSaveToFileHelper(String fileName, String content, String path, Map properties,
                                               Map queryParams, ServletContext context,
                                               HttpServletRequest request, HttpServletResponse response)
  {
    try
    {
      byte[] bytes = ((content == null) ? "" : content).getBytes("UTF-8");
      response.setContentType("text/html;charset=UTF-8");
      response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
      response.setContentLength(bytes.length);
      response.getOutputStream().write(bytes);
      response.flushBuffer();
    }
    catch (IOException e)
    {
      logException(e);
    }
    return null;
  }

  /** Session key of the background process the page runs. */
  public static final String PROCESS_BEAN = "processBean";

  /** Page file of a background process: its steps, and a refresh until it ends. */
  public static final String PROCESS_PAGE = "/database/process";

  /**
   * Starts the page's background process and shows its progress page, which refreshes the page
   * (event refresh, onProcessRefresh) until the process has ended.
   */
  protected String startProcessing(PageInfo pageInfo, SimpleProcessBean processBean)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    processBean.setRefreshURL(ParamUtil.appendParams(
      request.getContextPath() + processBean.getControllerDest() + "?event=refresh", "target,type", request));
    setCachedObject(pageInfo, PROCESS_BEAN, processBean);
    processBean.start();
    request.setAttribute(PROCESS_BEAN, processBean);
    return PROCESS_PAGE;
  }

  /**
   * A refresh of the progress page: while the process runs the page shows again; once it has
   * ended the page goes to the process's success URL, or shows its failure with the way back
   * (its error URL).
   */
  protected String onProcessRefresh(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    SimpleProcessBean processBean = (SimpleProcessBean) getCachedObject(pageInfo, PROCESS_BEAN);
    if (processBean == null)
      return getDefaultPage(pageInfo);
    request.setAttribute(PROCESS_BEAN, processBean);
    if (!processBean.isDone())
      return PROCESS_PAGE;
    removeCachedObject(pageInfo, PROCESS_BEAN);
    String error = processBean.getErrorMessage();
    if (error == null)
    {
      setPageForward(pageInfo, new PageForward(processBean.getSuccessURL(), true));
      return null;
    }
    Hashtable errors = new Hashtable();
    errors.put("titleText", String.valueOf(processBean.getTitle()));
    errors.put("mainText", error);
    request.setAttribute("errors", errors);
    request.setAttribute("backURL", processBean.getErrorURL());
    return PROCESS_PAGE;
  }

  /**
   * The master time window a page was opened for (request parameters startTime and endTime, in
   * ms), or null when the request names none.
   */
  protected Interval getIntervalFromRequest(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String start = request.getParameter("startTime");
    String end = request.getParameter("endTime");
    if (start == null || end == null || start.length() == 0 || end.length() == 0)
      return null;
    try
    {
      return new Interval(new Timestamp(Long.parseLong(start.trim())), new Timestamp(Long.parseLong(end.trim())));
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /** The navigator path of a host login page: the target's links, then the page's header. */
  protected Link[] getHostLoginBreadcrumbs(PageInfo pageInfo)
  {
    Vector links = new Vector();
    DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 1);
    String header = getPageHeader(pageInfo);
    if (header != null)
      DBMonitoringLinkFactory.addPlainTextLink(pageInfo, links, header);
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  /** Sets the request's parameters on the bean through its setters. */
  protected void setBeanProperties(PageInfo pageInfo, Object bean)
  {
    BeanUtils.setPropertiesFromRequest(bean, pageInfo.getServletRequest(), new Hashtable());
  }

  /** Header text of the page; none by default. */
  protected String getPageHeader(PageInfo pageInfo)
  {
    return null;
  }

  /** Whether the page needs a login to the target. */
  public boolean isLoginRequired(PageInfo pageInfo)
  {
    return isLoginRequired();
  }

  public boolean isLoginRequired()
  {
    return true;
  }

  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    return isLoginRequired(pageInfo) ? super.redirectIfNotLoggedIn(pageInfo) : null;
  }

  /** The page's bean under getDefaultBeanName and its header under "header". */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = getBean(pageInfo);
    if (bean != null)
      request.setAttribute(getDefaultBeanName(pageInfo), bean);
    super.setRequestAttributes(pageInfo);
    String header = getPageHeader(pageInfo);
    if (header != null && request.getAttribute("header") == null)
      request.setAttribute("header", header);
  }

  /**
   * The page request a chart of the page is drawn (or updated) for: the request of the
   * rendering context; null for an update that runs without one.
   */
  protected static PageInfo getPageInfo(oracle.cabo.ui.RenderingContext ctx, oracle.sysman.emSDK.chart.EmChartBean chart)
  {
    if (ctx == null || ctx.getBajaContext() == null || ctx.getBajaContext().getServletRequest() == null)
      return null;
    HttpServletRequest request = ctx.getBajaContext().getServletRequest();
    return new PageInfo(request.getPathInfo(), new java.util.HashMap(), chart.getDynamicUpdateCtxQueryParams(),
                        request.getServletContext(), request, null);
  }

  /**
   * The object a controller (owner) keeps in the session of the page, for the key, the page
   * given by its query parameters (a chart's update); null without a session.
   */
  protected static Object getCachedObject(PageInfo pageInfo, Map queryParams, String owner, String key)
  {
    if (pageInfo == null)
      return null;
    return getCachedObject(pageInfo, owner, key);
  }

  /**
   * The links of the page to the other monitoring pages of its target (top activity, over the
   * period given when the page shows one; top consumers and SQL history, which read no period).
   */
  protected void setupMonitoringLinks(PageInfo pageInfo, DBMonitoringObject bean, oracle.sysman.emo.adm.TimeInterval interval)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String ctx = request.getContextPath();
    String target = bean.getTargetName();
    String type = bean.getTargetType();
    if (interval == null)
      request.setAttribute("topActivityLink", LinkingUtil.getWaitDetailsURL(ctx, target, type, "Overview"));
    else
      request.setAttribute("topActivityLink", LinkingUtil.getWaitDetailsHistoricURL(ctx, target, type, "Overview")
                           + "&startTime=" + interval.getInterval().getStartTime().getTime()
                           + "&endTime=" + interval.getInterval().getEndTime().getTime());
    request.setAttribute("topConsumersLink", appendURLParam(appendURLParam(appendURLParam(
      ctx + "/console/database/instance/topConsumers", "event", "doLoad"), "target", target), "type", type));
    request.setAttribute("sqlHistoryLink", LinkingUtil.getSqlHistoryURL(ctx, null, target, type, null, null));
  }
}
