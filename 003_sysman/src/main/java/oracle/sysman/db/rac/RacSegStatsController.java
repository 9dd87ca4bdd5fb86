/*
 * Serves the RAC top segments page. A RacSegStats bean is kept in the controller cache, and the
 * page-building and event methods all work on that one bean. getBean creates and sets up the bean
 * on first use. setRequestAttributes puts the bean, the refresh URLs, messages and the excludeSys
 * flag into the request. onEvent handles events: hgrid expand and collapse events replace the
 * bean's data proxy, while other events first reset the proxy and then reload data, reset the
 * bean, rebuild the DB filter for a new topBy, or forward to the instance drill-down page.
 */
package oracle.sysman.db.rac;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.perf.metric.rt.DbFilter;
import oracle.sysman.emo.perf.metric.rt.DbFilterItem;
import oracle.sysman.emo.rac.perform.RacSegStats;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 *  Controller for the RAC top segments page
 */
public class RacSegStatsController extends RacBaseController
{

  // Logging
  protected static final Category
    s_log = Category.getInstance( "em.rac.perform");

  /**
   * Resolved by classForName on first use and then reused by later calls; racCommonMsgClass is
   * only needed for its name when loading the message bundle.
   */
  static Class racSegStatsClass;
  static Class racCommonMsgClass;
  
  /**
   * Every onEvent branch and handleSort return this view, except the filterInstance forward, which
   * returns null.
   */
  protected String getDefaultPage( PageInfo pageInfo)
  {
    return "/rac/perform/segStatsHgrid";
  }

  public Class getBeanClass( PageInfo pageInfo)
  {
    return racSegStatsClass == null ? (racSegStatsClass = classForName("oracle.sysman.emo.rac.perform.RacSegStats")) : racSegStatsClass;
  }

  protected Object getBean( PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // When the bean is already cached, set-up is skipped, but locale and context path are still
    // reset and the bean is cached again on every call.
    RacSegStats bean = (RacSegStats)getCachedObject( pageInfo, getCacheName( pageInfo));
    boolean initFailed = false;
    try
    {
      // If creating the instance throws, bean stays null and null is returned. If its set-up
      // throws, the error is logged and the bean serves this request without being cached.
      if ( bean == null)
      {
        bean = (RacSegStats) getBeanClass( pageInfo).newInstance();
        // Order matters: properties are bound first, then setInitialState sets topBy, excludeSys
        // and the DbFilter before init runs, and the sort state is taken from the topBy that init
        // leaves.
        setBeanProperties( pageInfo, bean);
        setInitialState(pageInfo, bean);
        bean.init(null);
        bean.setSortState(bean.getTopBy(), false);
      }
    }
    catch ( Exception e)
    {
      RacTargetUtil.logStackTrace( s_log, "ERROR in RacSegStatsController.getBean(): " + e.toString(), e);
      initFailed = true;
    }

    // Set locale on bean
    if (bean != null){
      bean.setLocale( NLSUtil.getClientLocale( request));
      bean.setContextPath(request.getContextPath());

      // A bean whose set-up failed is not cached, so the next request builds and sets up a fresh
      // one.
      if (!initFailed)
        setCachedObject( pageInfo, getCacheName( pageInfo), bean);
    }

    return bean;
  }

  /**
   * Gets name of the bean for the request.
   *
   * @param pageInfo page info (not used)
   */
  public String getDefaultBeanName( PageInfo pageInfo)
  {
    return "racSegStatsBean";
  }

  /**
   * On a cache hit the bean is returned as is, without the locale and context-path reset that
   * getBean does.
   */
  protected RacSegStats getRacSegStatsBean( PageInfo pageInfo)
  {
    RacSegStats bean = (RacSegStats) getCachedObject( pageInfo, getCacheName( pageInfo));
    if ( bean == null)
      return (RacSegStats) getBean( pageInfo);
    else
      return bean;
  }

  protected void setRequestAttributes( PageInfo pageInfo)
  {
    super.setRequestAttributes( pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    try
    {

      Help.setHelpTopic(request, "rac_cs_top_segments_page");
      // Set up refresh var
      StringBuffer sb = new StringBuffer();
      // The target and type parameters are URL-encoded; refreshChoice here comes from a request
      // attribute, whereas getRefreshDest reads it from a request parameter.
      sb.append(request.getContextPath()+"/console/rac/racSegStats?target=");
      sb.append( URLUtil.encode(request.getParameter("target")));
      sb.append("&type=");
      sb.append( URLUtil.encode( request.getParameter("type")));
      sb.append("&event="+"reload");

      if( request.getAttribute("refreshChoice") != null)
        sb.append("&refreshChoice=" + URLUtil.encode((String)request.getAttribute("refreshChoice")));

      request.setAttribute("SGRefreshURL", sb.toString());

      String ctxPath = request.getContextPath();
      String targetName =  request.getParameter("target");
      String targetType =  request.getParameter("type");
      request.setAttribute("destURI", (String)request.getRequestURI());

      // This may create the bean if none is cached yet.
      RacSegStats segstatsBean = getRacSegStatsBean( pageInfo);
      request.setAttribute("dataSourceBean", segstatsBean);

      request.setAttribute("info", segstatsBean.getInfoMsg());
      request.setAttribute("errors", segstatsBean.getErrorMsg());

      // Set refresh link value
      request.setAttribute("refreshDest", getRefreshDest(pageInfo));

      setRefreshRequest( request, "15");

      // Set last refresh time
      TimeUtil.setLatestFromTarget( request, new Date(), getRefreshDest(pageInfo));
      // When there is no instanceFilter parameter, the bean's filter is set to "All".
      String filterInstance  = request.getParameter("instanceFilter");

      if(filterInstance != null)
          segstatsBean.setInstanceFilter(filterInstance);
      else
          segstatsBean.setInstanceFilter("All");

      if (segstatsBean.getExcludeSys())
      {
          request.setAttribute("excludeSys","true");
      }
      else
      {
          request.setAttribute("excludeSys","false");
      }     
      // Rebuilds the full current URL, for example ".../racSegStats?target=t&type=x", or just the
      // URL when there is no query string.
      String cancelurl = request.getRequestURL().toString()+(request.getQueryString() != null ? "?"+ request.getQueryString() : "");

      segstatsBean.setCancelUrl(cancelurl);

    }
    catch ( Exception e)
    {
      // If any step fails, the attributes after it are not set; the error is only logged and the
      // page still renders.
      if ( s_log.isEnabledFor( Priority.ERROR))
        s_log.error( "RacSegStatsController.setRequestAttributes() failed.", e);
    }
  }


  /**
   * Method called to handle events.
   */
  protected String onEvent( String event, PageInfo pageInfo)
     throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacSegStats bean = getRacSegStatsBean( pageInfo);
    /* if the event is from hgrid assign the state to create the CSHGdS */

    String hgridState = request.getParameter("state");
    // Some hgrid requests send the root state as "_root" instead of "root", so both names are
    // checked.
    String rootState = request.getParameter("root");
    String handle = request.getParameter("node");

    if (rootState == null)
      rootState = request.getParameter("_root");

    boolean bReset = false;

    String newPage = getDefaultPage( pageInfo);

    // "expand" opens the single node named by the node parameter; expandAll and collapseAll pass
    // true and false instead of a node.
    if ( event.equals( "expand"))
    {
      ClientStateHGridDataProxy proxy = new ClientStateHGridDataProxy(hgridState, rootState, handle);
      proxy.setBreadCrumbsEnabled(false);
      bean.setProxy(proxy);
      return newPage;
    }
    else if(event.equals("expandAll"))
    {
      ClientStateHGridDataProxy proxy = new ClientStateHGridDataProxy(hgridState, rootState, true);
      proxy.setBreadCrumbsEnabled(false);
      bean.setProxy(proxy);
      return newPage;
    }
    else if(event.equals("collapseAll"))
    {
      ClientStateHGridDataProxy proxy = new ClientStateHGridDataProxy(hgridState, rootState, false);
      proxy.setBreadCrumbsEnabled(false);
      bean.setProxy(proxy);
      return newPage;
    }
    else
    {
      // Every non-hgrid event starts from an empty proxy, so any expanded hgrid state is dropped.
      ClientStateHGridDataProxy proxy = new ClientStateHGridDataProxy();
      proxy.setBreadCrumbsEnabled(false);
      bean.setProxy(proxy);

      if (event.equals("reload"))
      {
        return onReload(pageInfo);
      }
      else if (event.equals("excludeSys"))
      {
        // The choice is read before resetBean; the request attribute is then set to the opposite
        // value, and setInitialState reads that attribute ahead of the parameter when a bean is
        // built.
        boolean lastChoice = bean.getExcludeSys();
        resetBean(pageInfo);
        if(lastChoice)
        {
          request.setAttribute("excludeSys","false");
        }
        else
        {
          request.setAttribute("excludeSys","true");
        }
        return getDefaultPage( pageInfo);
      }
      else if ( event.equals( "topBy"))
      {
        String topBy = request.getParameter( "topBy");
        bean.setTopBy(topBy);

        // This builds the same filter as setInitialState: the first argument is the sort index
        // minus 3, so index 3 gives 0. The other two arguments are passed unchanged.
        DbFilter dbfilter = (DbFilter)new DbFilter(bean.getSortBy( topBy) - 3 , 25, 0);
        DbFilterItem filterItem = new DbFilterItem("excludeSys", 0, new Boolean (bean.getExcludeSys() ));
        dbfilter.addFilterItem( filterItem);
        bean.setDbFilter( dbfilter);

        bean.setSortState( topBy, false);
        String node = bean.getNodeValue();
        return onReload(pageInfo);
      }
      else if ( event.equals( "filterInstance"))
      {
         String instanceFilter = request.getParameter("instanceFilter");

          // Only the exact string "ALL" stays on this page; any other non-null value forwards to
          // the drill-down page with the bean's target, type and topBy.
          if(instanceFilter != null && !instanceFilter.equals("ALL"))
          {
            Hashtable params = new Hashtable();
            params.put( "target", bean.getTargetName());
            params.put( "type", bean.getTargetType());
            params.put( "event", "doLoad");
            params.put( "topBy", bean.getTopBy());
            params.put( "instanceFilter", instanceFilter);
            params.put( "drillDown", "segStats");
            if(!bean.getExcludeSys())
            {
              // excludeSys is sent only when it is false.
              params.put("excludeSys", "false");
            }

            String   haChoice = request.getParameter("refreshChoice");

            if( haChoice != null )
              params.put( "refreshChoice", haChoice);

            String destination = request.getContextPath() + "/console/rac/racDrillDowns";
            String url = URLUtil.getURL( destination, params);
            setPageForward( pageInfo, new PageForward( url, true) );
          }
          else
          {
             return getDefaultPage( pageInfo);
          }
      }
      else
        return super.onEvent( event, pageInfo);
      // Reached only after the forward is set; the null return lets that forward take the place of
      // a view.
      return null;
    }
  }

  /**
   * Binds the request properties onto the cached bean and refreshes its data; exceptions are
   * discarded and the default page is returned either way.
   */
  protected String onReload(PageInfo pageInfo)
  {
    // Rebind
    RacSegStats bean = null;
    try
    {
      bean = getRacSegStatsBean(pageInfo);
      setBeanProperties(pageInfo, bean);
      bean.refresh(null);
    }
    catch (Exception e)
    {}
    return getDefaultPage(pageInfo);

  }
  protected String handleSort(PageInfo pageInfo)
     throws ServletException, IOException
 {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The form is submitted before the sort columns are read. A state value of "descending" sorts
    // descending; any other value sorts ascending.
    onSubmitForm( pageInfo);
    String topBy = request.getParameter("value");
    String direction = request.getParameter("state");
    // getBean is used here, so the locale and context path are reapplied and the bean is cached
    // again.
    RacSegStats SGbean = (RacSegStats)getBean( pageInfo);
    if ( direction.equals( "descending"))
      SGbean.setSortState( topBy, true);
    else
      SGbean.setSortState( topBy, false);

    String node = SGbean.getNodeValue();

    return getDefaultPage( pageInfo);
  }
  protected String getRefreshDest( PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String ctxPath = request.getContextPath();
    String targetName =  request.getParameter("target");
    String targetType =  request.getParameter("type");
    String haChoice = request.getParameter("refreshChoice");
    // The parameters match the refresh URL built in setRequestAttributes: target, type,
    // event=reload and, if present, refreshChoice.
    Hashtable params = new Hashtable();
    params.put( "target", targetName);
    params.put( "type", targetType);
    params.put( "event", "reload");

    if( haChoice != null )
      params.put( "refreshChoice", haChoice );
    String refreshDestination = ctxPath +"/console/rac/racSegStats" ;
    String refreshURL= URLUtil.getURL( refreshDestination, params);
    return refreshURL;

  }




  /**
   * Get title as HTML.
   *
   * @param pageInfo page info
   * @return title
   */
  protected String getPageHeader( PageInfo pageInfo)
  {
    // Goes through getBean, so the bean is created here if the header is requested first.
    RacSegStats bean = (RacSegStats) getBean( pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    return bean.getHeader();
  }


  /**
   * Get navigation path.
   *
   * @param pageInfo page info
   * @return array of links
   */
  public Link[] getNavigatorPath( PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector links = new Vector();
    RacSegStats bean = getRacSegStatsBean( pageInfo);

    String targetName = bean.getTargetName();
    // The cluster name comes from the target's "ClusterName" property and is used for the parent
    // links.
    String clusterName = RacTargetUtil.getPropValue( pageInfo, bean.getTargetName(), bean.getTargetType(), "ClusterName");

    // A null target name becomes empty so that link building still works.
    if (targetName == null) targetName = "";

    // Add target links
    RacLinkFactory.addTargetLinks( pageInfo.getServletContext(), pageInfo.getServletRequest(), clusterName, targetName, 2, links);
    // Add current link
    Link tmp = new Link();
    tmp.setName( "topSegments");
    // The current page is the last crumb and has no destination; its text is the TOP_SEGMENTS
    // string from the RacCommonMsg bundle for this request.
    tmp.setDestination( "");

  
    ResourceBundle rb = NLSUtil.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")) : racCommonMsgClass).getName(), request);
    tmp.setText( rb.getString( "TOP_SEGMENTS"));
    links.addElement( tmp);

    // The Vector is copied into an array of exactly its size, in insertion order.
    Link[] navPath = new Link[ links.size()];
    links.copyInto( navPath);

    return navPath;
  }

private void setInitialState(PageInfo pageInfo, RacSegStats bean)
 {
  // When there is no topBy parameter, the sort index stays at 3 and the bean's own topBy is kept.
  int sortBy = 3;
  HttpServletRequest request = pageInfo.getServletRequest();
  String excludeSys = (String) request.getAttribute("excludeSys");
  // An attribute set earlier in this request, as in the excludeSys event, takes precedence over
  // the parameter.
  if ( excludeSys == null) excludeSys  = request.getParameter("excludeSys");
  String topBy = request.getParameter("topBy");
  if( topBy != null )
  {
    sortBy = bean.getSortBy( topBy);
    // The topBy name is mapped to its index and back, so the bean stores the name that getSortBy
    // gives for that index.
    bean.setTopBy( bean.getSortBy( sortBy));
  }
  DbFilter dbfilter = (DbFilter)new DbFilter(sortBy - 3 , 25, 0);
  // With no value the bean keeps its current flag; any value other than "true" turns exclusion
  // off.
  if(excludeSys != null)
  {
    if (excludeSys.equals("true"))
      bean.setExcludeSys(true);
    else
      bean.setExcludeSys(false);
  }
  // The filter item always reflects the bean's flag after the steps above.
  DbFilterItem filterItem = new DbFilterItem("excludeSys", 0, new Boolean (bean.getExcludeSys() ));
  dbfilter.addFilterItem( filterItem);
  bean.setDbFilter( dbfilter);
 }

 static Class classForName(String clas)
 {
    try
    {
      return Class.forName(clas);
    }
    catch(ClassNotFoundException x)
    {
      // Turning the checked exception into an Error means callers such as getBeanClass need no try
      // block.
      throw new NoClassDefFoundError(x.getMessage());
    }
 }

}
