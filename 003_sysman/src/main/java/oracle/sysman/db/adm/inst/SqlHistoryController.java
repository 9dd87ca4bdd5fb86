/*
 * Serves the SQL history page. handleRequest sends the saveToFile event to handleSaveToFile and
 * passes every other request to the base controller. The per-session SqlHistoryBean comes from the
 * controller cache, or is built by getNewBean. getNewBean picks a real-time collector connection,
 * the repository, or the EM connection according to the view choice. setRequestAttributes puts
 * message bundles, the refresh URL and, for live connections, SQL trace links on the request for
 * the page.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.perf.bean.sqlhist.SqlHistoryBean;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.util.gui.TimeUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdk.RingBuffer;

import org.apache.log4j.Category;

public class SqlHistoryController extends BaseController
{
  protected String getDefaultPage(PageInfo pageinfo)
  {
    return "/database/instance/sqlhist/sqlHistory";
  }

  protected Class getBeanClass(PageInfo pageinfo)
  {
    // The bean class is looked up once and cached in the static sqlHistoryBeanClass.
    return sqlHistoryBeanClass != null ? sqlHistoryBeanClass : (sqlHistoryBeanClass = classForName("oracle.sysman.emo.perf.bean.sqlhist.SqlHistoryBean"));
  }

  protected String getDefaultBeanName(PageInfo pageinfo)
  {
    return "sqlHistoryBean";
  }

  /**
   * Left empty, so this page records no current URL.
   */
  protected void saveCurrentURL(PageInfo pageInfo) { }

  protected void setRequestAttributes(PageInfo pageinfo)
  {
    super.setRequestAttributes(pageinfo);
    HttpServletRequest httpservletrequest = pageinfo.getServletRequest();
    httpservletrequest.getSession(true);

    httpservletrequest.setAttribute("DBMsgBundle", new BundleDataObject(NLSUtil.getBundle(((dbMsgClass == null) ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), httpservletrequest)));

    httpservletrequest.setAttribute("TopConsumersBundle", new BundleDataObject(NLSUtil.getBundle(((topConsumersMsgClass == null) ? (topConsumersMsgClass = classForName("oracle.sysman.db.rsc.inst.TopConsumersMsg")) : topConsumersMsgClass).getName(), httpservletrequest)));

    SqlHistoryBean sqlhistorybean= getSqlHistoryBean(pageinfo);

    // Bind variables are shown whenever the parameter is present, whatever its value.
    String s1= httpservletrequest.getParameter("showBindVars");
    if (s1 != null)
      sqlhistorybean.setShowBindVariables(true);
    else
      sqlhistorybean.setShowBindVariables(false);
    
    
    String pageNum = (String)httpservletrequest.getParameter("pageNum");
    
    if (pageNum == null)
    	pageNum = "1";
	
    String target = httpservletrequest.getParameter("target");
    String type   = httpservletrequest.getParameter("type");
    // If either target or type is missing, both are blanked, e.g. target=db1 with no type gives ""
    // and "".
    if ((target == null) || (type == null))
    {
    	target = "";
    	type = "";
    }
	
    //get the url string for refreshing
    String url = LinkingUtil.getSqlHistoryURL(httpservletrequest.getContextPath(), "doLoad", target, type, sqlhistorybean.getViewChoice(), pageNum);
    // Appending the flag keeps bind variables visible after a refresh.
    if (sqlhistorybean.getShowBindVariables())
    	url += "&showBindVars=true";
    
    // Set the time of last refresh
    TimeUtil.setRefreshTime(httpservletrequest, new Date(), url);

    // Trace buttons appear only for a non-repository view that has a live connection, since the
    // links need that session's SID and serial number.
    boolean showSqlTraceButtons = sqlhistorybean.getRepositoryNotSelected() && (sqlhistorybean.getConnection() != null);
    httpservletrequest.setAttribute("showSqlTraceButtons", new Boolean(showSqlTraceButtons));
    if (showSqlTraceButtons)
    {
    	EMConnection conn = sqlhistorybean.getConnection();
    	// Versions "10" and higher get the 10g enable link and older ones the pre-10g link; the
    	// disable link is the same for both.
    	if (conn.isVersionEqualOrHigher("10"))
    	    httpservletrequest.setAttribute("enableSqlTrace", LinkingUtil.getSQLTraceEnable10g(httpservletrequest.getContextPath(), target, type, conn.getSID(), conn.getSessionSerialNumber(),url));
    	else	
    		httpservletrequest.setAttribute("enableSqlTrace", LinkingUtil.getSQLTraceEnablePre10g(httpservletrequest.getContextPath(), target, type, conn.getSID(), conn.getSessionSerialNumber(),url));
    	httpservletrequest.setAttribute("disableSqlTrace", LinkingUtil.getSQLTraceDisable(httpservletrequest.getContextPath(), target, type, conn.getSID(), conn.getSessionSerialNumber(),url));
    }
  }

  protected String getPageHeader(PageInfo pageinfo)
  {
    HttpServletRequest httpservletrequest = pageinfo.getServletRequest();
    ResourceBundle resourcebundle = NLSUtil.getBundle(((dbMsgClass == null) ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), httpservletrequest);
    return resourcebundle.getString("EM_SQL_HISTORY");
  }

  protected SqlHistoryBean getSqlHistoryBean(PageInfo pageinfo)
  {
    HttpServletRequest httpservletrequest = pageinfo.getServletRequest();
    httpservletrequest.getSession(true);
    // A cached bean under the name "sqlHistoryBean" is reused, so history survives across
    // requests; otherwise the base controller supplies a bean.
    SqlHistoryBean object = (SqlHistoryBean)getCachedObject(pageinfo, getDefaultBeanName(pageinfo));
    if (object == null)
      return (SqlHistoryBean)getBean(pageinfo);
    else
      return (SqlHistoryBean)object;
  }

  protected String onEvent(String s, PageInfo pageinfo)
    throws ServletException, IOException
  {
    HttpServletRequest httpservletrequest = pageinfo.getServletRequest();
    if(s == null || s.equals(""))
      return getDefaultPage(pageinfo);
    // Only "clear" changes state; every event, known or not, ends on the default page.
    if(s.equals("clear"))
    {
      SqlHistoryBean sqlhistorybean = getSqlHistoryBean(pageinfo);
      sqlhistorybean.clearSqlHistory();
      return getDefaultPage(pageinfo);
    }
    if(s.equals("switchBindVars"))
    {
      // No work is needed here, because setRequestAttributes reads the showBindVars parameter on
      // every request.
      return getDefaultPage(pageinfo);
    } else
    {
      return getDefaultPage(pageinfo);
    }
  }
  
  protected Object getNewBean(PageInfo pageinfo, String s)
  {
    HttpServletRequest httpservletrequest = pageinfo.getServletRequest();
    SqlHistoryBean sqlhistorybean = null;
    try
    {
      String viewChoice = httpservletrequest.getParameter("viewChoice");
  
      sqlhistorybean = (SqlHistoryBean)getBeanClass(pageinfo).newInstance();
      setBeanProperties(pageinfo, sqlhistorybean);
      // The view choice is set after setBeanProperties so that the request parameter decides which
      // source branch runs below.
      sqlhistorybean.setViewChoice(viewChoice);
      if(sqlhistorybean.getRealTimeSelected())
      {
      	// The real-time connection can be null when the collector target is not found.
      	sqlhistorybean.initialize(getRealTimeConnection(pageinfo, sqlhistorybean));
      }  
      
      else if(sqlhistorybean.getRepositorySelected())
      {
      	// retrieve from repository
          sqlhistorybean.setupConnection(null);
      	  // Repository view uses no connection and starts from an empty ring buffer of capacity 0.
      	  sqlhistorybean.init(new RingBuffer(0));   	
      }
      else{
    	  sqlhistorybean.initialize(getEMConnection(pageinfo));
      }
    }
    catch(Exception exception)
    {
      // Any failure is logged and the bean is returned as far as it got, or null if creation
      // itself failed.
      s_log.error(exception, exception);
    }
    return sqlhistorybean;
  }
  
  protected EMConnection getRealTimeConnection(PageInfo pageinfo, SqlHistoryBean bean)
  {
	EMConnection emconn = null;
	MetricCollectorTarget t = null;
	try {

			  // Returns null when no collector target matches the bean's target name and type, or
			  // when getting the connection throws.
			  t= DBUtil.getCollectorTarget(pageinfo.getServletRequest(), bean.getTargetName(), bean.getTargetType(), false);
			  if (t==null)
				  return null;
			  emconn = (EMConnection)t.getConnection(null);
	  }
	catch (Exception e)
		{ 
		  s_log.error(e, e);
		}
	if (emconn !=null){
		return emconn;}
	else
		return null;
  }
  public Link[] getNavigatorPath(PageInfo pageinfo)
  {
      HttpServletRequest httpservletrequest = pageinfo.getServletRequest();
      Vector vector = new Vector();
      ResourceBundle bundle = ResourceBundle.getBundle(((dbMsgClass == null) ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), httpservletrequest.getLocale());	
      // pageNum defaults to 1; a non-numeric value makes Integer.parseInt throw
      // NumberFormatException.
      String pn = (String)httpservletrequest.getParameter("pageNum");
      if (pn == null)
    	  pn = "1";
      DBMonitoringLinkFactory.addTargetLinks(pageinfo, vector,Integer.parseInt(pn));
      String s6 = bundle.getString("EM_SQL_HISTORY");
      DBMonitoringLinkFactory.addPlainTextLink(pageinfo, vector, s6);
      Link alink[] = new Link[vector.size()];
      vector.copyInto(alink);
      return alink;
  }

    private String getTargetInfoForLink(PageInfo pageinfo)
    {
    	HttpServletRequest httpservletrequest = pageinfo.getServletRequest();
    	String target = "";
    	String  tgt = (String)httpservletrequest.getParameter("target");
    	String  tgttp = (String)httpservletrequest.getParameter("type");
    	// Yields "&target=<tgt>&type=<tgttp>" only when both parameters are present, else an empty
    	// string.
    	if((tgt != null) &&(tgttp!=null))
	    	target = "&target=" + tgt
	    	+ "&type=" + tgttp;
    	return target;
    }
        
    public PageForward handleRequest(
    String s,
    Map map,
    Map map1,
    ServletContext servletcontext,
    HttpServletRequest httpservletrequest,
    HttpServletResponse httpservletresponse)
    throws IOException, ServletException
    {
    	String event = httpservletrequest.getParameter("event");
    	// Only saveToFile bypasses the base controller; all other events go through it and reach
    	// onEvent.
    	if ((event != null) && (event.equals("saveToFile")))
    		return handleSaveToFile(s, map, map1, servletcontext, httpservletrequest, httpservletresponse);
    	else
    		return super.handleRequest(s, map, map1, servletcontext, httpservletrequest, httpservletresponse);
    }
    
    private PageForward handleSaveToFile(
    String s,
    Map map,
    Map map1,
    ServletContext servletcontext,
    HttpServletRequest httpservletrequest,
    HttpServletResponse httpservletresponse)
    {   	
        PageInfo pageinfo = new PageInfo(s, map, map1, servletcontext, httpservletrequest, httpservletresponse);
        SqlHistoryBean sqlHistoryBean = getSqlHistoryBean(pageinfo);
    	String sqlBuffer = sqlHistoryBean.getSaveToFileBuffer();
    	// With nothing to save, an information message is put on the request and the normal page
    	// is rendered instead of a file.
    	if ((sqlBuffer == null) || (sqlBuffer.length() ==0))
    	{
    	       ResourceBundle rb = ResourceBundle.getBundle(((dbMsgClass == null) ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), httpservletrequest.getLocale());
    	       Hashtable info = new Hashtable();
    	       info.put("titleText", rb.getString("INFORMATION"));
    	       info.put("mainText", rb.getString("NO_SQL_STMTS_TO_SAVE"));
    	       httpservletrequest.setAttribute("info", info);	
    		try{
				return super.handleRequest(s, map, map1, servletcontext, httpservletrequest, httpservletresponse);
    		} catch (Exception e)
    		{
    			// If rendering the message page throws, the error is logged and control falls
    			// through to the file download below.
    			s_log.error(e, e);
    		}
    	}
    	// The current time in milliseconds keeps names distinct, giving for example
    	// sql_buffer_<millis>.html.
    	String fileName = "sql_buffer_" + (new Date()).getTime() + ".html";
        return super.handleSaveToFileHelper(fileName, sqlHistoryBean.getSaveToFileBuffer(), s, map, map1, servletcontext, httpservletrequest, httpservletresponse);
    }

  private static Category s_log;
  static Class sqlHistoryBeanClass;
  static Class dbMsgClass;
  static Class topConsumersMsgClass;
  
  static 
  {
    // Set in a static block so the log category exists before any request is handled.
    s_log = Category.getInstance("em.db.adm.inst.sqlhist");
  }
  
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException _ex)
    {
      // A missing message or bean class surfaces as a NoClassDefFoundError, so the callers above
      // need no checked-exception handling.
      throw new NoClassDefFoundError(_ex.getMessage());
    }
  }
  
}
