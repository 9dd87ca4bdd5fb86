/*
 * Drives the statistics page for one service, module and action combination. getBean reuses a bean
 * cached under "SMADetailsBean" or builds a new one from the event parameter and caches it; a
 * cached SMADetails has credentials set again on it and on its statistics data source.
 * setBeanProperties copies the service, module and action request parameters into the bean, and
 * onDoLoad refreshes the statistics before handing over to the parent. getNavigatorPath builds a
 * breadcrumb of service target links, the top link, the service and module detail pages and the
 * current action. Several parent hooks are answered with null or 0.
 */
package oracle.sysman.db.adm.inst;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.cnsmr.SMADetails;
import oracle.sysman.emo.perf.bean.cnsmr.SQLTraceEnableDataSource;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;
import oracle.sysman.util.gui.TimeUtil;

/**
 * SMADetailsController controls the service/module/action statistics details page in the DB Console.
 */
public class SMADetailsController extends ConsumerDetailsController
{

  public String getDefaultPage(PageInfo pageInfo)
  {
    return "/database/instance/consumer/SMAStatistics";
  }

  public Class getBeanClass(PageInfo pageInfo)
  {
    // The bean class is loaded lazily and cached in the static smaDetailsClass.
    return smaDetailsClass != null ? smaDetailsClass : (smaDetailsClass = loadClassOrFail("oracle.sysman.emo.perf.bean.cnsmr.SMADetails"));
  }

  public String getDefaultBeanName(PageInfo pageInfo)
  {
    return "SMADetailsBean";
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

	Help.setHelpTopic(request, "oemdba_consens_top_consumers_top_actions_detail_statistics_page");

    // The same reload URL is also passed below as the refresh destination for the collection time.
    request.setAttribute("refreshDest", getRefreshDest(pageInfo));

    // getSMADetailsBean calls the parent's getBean, not the override in this class.
    SMADetails smaDetails = getSMADetailsBean(pageInfo);
    TimeUtil.setCollectedFromTarget(request,smaDetails.getDateCollected(),
                                    getRefreshDest(pageInfo));

    // If the data source cannot be obtained, the exception is discarded and dataSourceBean is left
    // unset.
    try
    {
      request.setAttribute("dataSourceBean", smaDetails.getStatisticsDataSource());
    }
    catch(Exception e)
    {
    }
  }

  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);
    
    // Looked up by the default bean name, so only one SMADetails bean is kept under that key.
    Object object = getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
    if (object == null)
    {
      String event = request.getParameter("event");
      object = getNewBean(pageInfo, event);
      // Only a non-null bean is cached, so a failed creation is tried again on the next request.
      if (object != null)
        setCachedObject(pageInfo, getDefaultBeanName(pageInfo), object);
    } else if (object instanceof SMADetails) {
          SMADetails smaDetails = (SMADetails) object;
          setCredentials(pageInfo,smaDetails);

          try
          {
            setCredentials(pageInfo,smaDetails.getStatisticsDataSource());
          }
          catch(Exception e)
          {
          }
     }

    return object;
  }

  protected SMADetails getSMADetailsBean(PageInfo pageInfo)
  {
    // The cast throws ClassCastException if the parent returns some other type.
    return (SMADetails)super.getBean(pageInfo);
  }

  protected void addTopLink(PageInfo pageInfo, Vector links)
  {
      DBMonitoringLinkFactory.addTopSMALink(pageInfo,links);
  }

  protected String onDoLoad(PageInfo pageInfo)
  {
    SMADetails smaDetails = getSMADetailsBean(pageInfo);

    // Statistics are refreshed before the parent's onDoLoad runs, so it works with the new data.
    smaDetails.refreshStatistics();

    return super.onDoLoad(pageInfo);
  }

  /**
   * @see oracle.sysman.db.adm.BaseController#setBeanProperties
   */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  {
    super.setBeanProperties(pageInfo, dbObject);

    SMADetails smaDetails = (SMADetails)dbObject;
    HttpServletRequest request = pageInfo.getServletRequest();

    // Missing parameters are passed to the bean as null.
    smaDetails.setService(request.getParameter("service"));
    smaDetails.setModule(request.getParameter("module"));
    smaDetails.setAction(request.getParameter("action"));
  }

  protected Object getSourceObject(PageInfo pageInfo, String source) throws IntrospectionException,
                                                                  InvocationTargetException,
                                                                  IllegalAccessException
  {
    try
    {
      // Any exception yields null, so none of the declared checked exceptions actually escape from
      // here.
      return getSMADetailsBean(pageInfo).getStatisticsDataSource();
    }
    catch(Exception e)
    {
      return null;
    }
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    Vector links = new Vector();
    DBMonitoringLinkFactory.addServiceTargetLinks(pageInfo,links,2);

    addTopLink(pageInfo,links);

    Link tmpLink = new Link();
    tmpLink.setName("Service Details");

    //  Add service link
    HttpServletRequest request = pageInfo.getServletRequest();
    String contextPath = request.getContextPath();
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    // Both the service and module links open on page 1.
    String pageNum = "1";
    String service = request.getParameter("service");
	String refreshChoice = request.getParameter("refreshChoice");
    String serviceDetailsDest = LinkingUtil.getServiceDetailsURL(contextPath,"reload",target,type,service,pageNum, refreshChoice);
    tmpLink.setDestination(serviceDetailsDest);
    ResourceBundle rb = ResourceBundle.getBundle((dbMsgClass != null ? dbMsgClass : (dbMsgClass = loadClassOrFail("oracle.sysman.db.rsc.inst.DBMsg"))).getName(), request.getLocale());
    MessageFormat mf = new MessageFormat(rb.getString("SERVICE_DETAILS"));
    String serviceLabel = service;
    // A null or blank service is shown with the UNNAMED label, while the link URL still carries
    // the raw value.
    if (serviceLabel == null || serviceLabel.trim().equals(""))

    {
      // The TopConsumersMsg bundle class is loaded lazily and cached in topConsumersMsgClass.
      ResourceBundle topConsumerRB = NLSUtil.getBundle((topConsumersMsgClass != null ? topConsumersMsgClass : (topConsumersMsgClass = loadClassOrFail("oracle.sysman.db.rsc.inst.TopConsumersMsg"))).getName(), request);
      serviceLabel = topConsumerRB.getString("UNNAMED");
    }
    String[] args = new String[] { serviceLabel };
    String textMsg = mf.format(args);
    tmpLink.setText(textMsg);
    links.addElement(tmpLink);

    //SM Link
    String module = request.getParameter("module");
    String moduleDetailsDest = LinkingUtil.getSMDetailsURL(contextPath,"reload",target,type,service,module,pageNum, refreshChoice);
    tmpLink = new Link();
    tmpLink.setName("Module Details");
    tmpLink.setDestination(moduleDetailsDest);
    mf = new MessageFormat(rb.getString("SM_DETAILS"));
    String moduleLabel = module; 
    // Same rule as for the service: a null or blank module is shown as UNNAMED.
    if (moduleLabel == null || moduleLabel.trim().equals(""))
    {
      ResourceBundle topConsumerRB = NLSUtil.getBundle((topConsumersMsgClass != null ? topConsumersMsgClass : (topConsumersMsgClass = loadClassOrFail("oracle.sysman.db.rsc.inst.TopConsumersMsg"))).getName(), request);
      moduleLabel = topConsumerRB.getString("UNNAMED");
    }
    args = new String[] { moduleLabel };
    textMsg = mf.format(args);
    tmpLink.setText(textMsg);
    links.addElement(tmpLink);

    //  Action Link (Current page)
    tmpLink = new Link();
    tmpLink.setName("Action Details");
    // The current page gets an empty destination, and its text comes from the bean's header.
    tmpLink.setDestination("");
    tmpLink.setText(getSMADetailsBean(pageInfo).getHeader());
    links.addElement(tmpLink);


    // Links are copied into the array in the order they were added.
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  protected String getRefreshDest(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String contextPath = request.getContextPath();
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    String service = request.getParameter("service");
    String module = request.getParameter("module");
    String action = request.getParameter("action");
    String refreshChoice = request.getParameter("refreshChoice");

    // Builds a "reload" URL for the same target, type, service, module, action and refreshChoice,
    // so refreshing keeps the current selection.
    return LinkingUtil.getSMADetailsURL(contextPath,"reload",target,type,service,module,action, refreshChoice);
  }

  /**
   * This page has no aggregation admin URL, no SQL trace data source and no consumer data source,
   * and it makes no selection updates.
   */
  protected String getStatAggrAdminURL(PageInfo pageInfo)
  {
      return null;
  }

  protected SQLTraceEnableDataSource getSQLTraceEnableDataSource(PageInfo pageInfo)
  {
    return null;
  }

  protected TopConsumers getConsumerDS(PageInfo pageInfo)
  {
    return null;
  }

  protected int updateSelection(PageInfo pageInfo)
  {
    return 0;
  }

  // Loadable classes
  static Class smaDetailsClass;

  static Class dbMsgClass;
  static Class topConsumersMsgClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message.
   */
  static Class loadClassOrFail(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
