/*
 * Runs a multi-page wizard that turns a single-instance database into a cluster database and then
 * submits the conversion as a job. handleStart rejects unsuitable targets and resets to the
 * credentials page (index 231). Later pages step through host list (232), options (233), shared
 * storage (234) and review (235). validatePage checks each page's fields and then starts a
 * server-side check that forwards to a progress page. The event named after the next page
 * (hostlist, options, storage, review) reads that check's result and either moves on or steps
 * back. All state lives in the cached RconvertBean, plus a cached host list data source and a
 * cached cancel URL that resetBean and onCancel drop.
 */
package oracle.sysman.db.util.rconfig;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.db.util.DBJobObjectLinkFactory;
import oracle.sysman.db.util.DBJobParams;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.creds.DBCredsBean;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.emSDK.page.prog.ProgressPageUtils;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rconfig.ASMComboCredsBean;
import oracle.sysman.emo.util.rconfig.RConfigLogger;
import oracle.sysman.util.jdbc.EMConnection;

public class RconvertController extends DBJobController
{
  /**
   * Sets the help topic and returns the name of the page at the current index, so an event this
   * controller does not handle re-renders the same page.
   */
  protected String getDefaultPage( PageInfo a_pageInfo )
  {
    RConfigLogger.debug( "onEvent, setting help" );

    HttpServletRequest request = a_pageInfo.getServletRequest();
    Help.setHelpTopic( request,"rac_cs_rac_conversion_page" );

	return DBJobParams.pageNames[getPageNameIndex( a_pageInfo)]; // stay on the current page

  } // end getDefaultPage

  /**
   * Looks up the wizard bean cached as defaultBean, and builds and initializes it only when it is
   * absent. Every other method reaches the wizard state through here, so after resetBean clears
   * the cache the next call starts a fresh bean.
   */
  protected Object getBean( PageInfo a_pageInfo )
  {
    Object rconvertbean = getCachedObject( a_pageInfo, "defaultBean" );
    RConfigLogger.debug( "get cached rconvertbean="+rconvertbean );
    if ( rconvertbean == null )
    {
      rconvertbean = new RconvertBean( a_pageInfo );
      super.initializeBean( rconvertbean, a_pageInfo);
      setBean(a_pageInfo, rconvertbean);
    }
    return rconvertbean;

  } // end getBean

    /**
     * Takes the credentials bean for the ASM combo credentials page from the wizard bean. It is
     * typed Object, so callers cast it to ASMComboCredsBean or DBCredsBean.
     */
    private Object getASMComboCredsBean(PageInfo a_pageInfo)
    {
		RconvertBean rconvertbean = (RconvertBean)getBean( a_pageInfo );
		ASMComboCredsBean asmcomboCredsBean = rconvertbean.getASMComboCredsBean( a_pageInfo );
		return asmcomboCredsBean;
	}

    private Object getDBCredsBean(PageInfo a_pageInfo)
    {
		RconvertBean rconvertbean = (RconvertBean)getBean( a_pageInfo );
		DBCredsBean dbcredsbean = rconvertbean.getDBCredsBean( a_pageInfo );
		return dbcredsbean;
	}

    /**
     * Caches the wizard bean's host list data source on first use. Every call also publishes it as
     * a request attribute so the host list page can bind to it, even when it came from the cache.
     */
    protected Object getHostListDataSourceBean( PageInfo a_pageInfo )
    {
        HttpServletRequest request = a_pageInfo.getServletRequest();

        Object bean = getCachedObject( a_pageInfo, "hostListDataSourceBean" );
        HostListDS hostListDS = (HostListDS)bean;
        RConfigLogger.debug( "get cached hostlistds bean="+bean );
        
        if ( bean == null )
        {
    	    RconvertBean rconvertbean = (RconvertBean)getBean( a_pageInfo );
    	    hostListDS = rconvertbean.getHostListDataSource();
            setCachedObject( a_pageInfo, "hostListDataSourceBean", hostListDS );
        }

        // expose the host list data source bean to the page as a request attribute
        request.setAttribute( "hostListDataSourceBean", hostListDS);
        return hostListDS;

    }  // end getHostListDataSourceBean


  /**
   * Resolves a bean only on the host list page (232). On any other page it returns null, which
   * makes handleGoto return null without navigating. On 232 it returns the property of the host
   * list data source named by source.
   */
  protected Object getSourceObject(PageInfo a_pageInfo, String source)
      throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
	int pageNameIdx = getPageNameIndex( a_pageInfo);
    Object bean=null;
    if (pageNameIdx == 232) // host list bean
    {
	    bean = getHostListDataSourceBean( a_pageInfo );
    }

    if ( bean == null )
    {
        return null;
    }
    return BeanUtils.readBeanProperty(bean, source);
  }

  /**
   * Adds the message bundle, the wizard bean and the bean for the current page to the request
   * after the superclass attributes. For the credentials page that is the credentials bean; for
   * the host list page, getHostListDataSourceBean sets the attribute itself.
   */
  protected void setRequestAttributes( PageInfo a_pageInfo )
  {
    RConfigLogger.debug( "Entering setAttributes" );

    super.setRequestAttributes( a_pageInfo );
    HttpServletRequest request = a_pageInfo.getServletRequest();
    // The message class is resolved once and kept in the static rconfigMsgClass field. Only its
    // name is used, to load the bundle for this request, which is wrapped as a data object for the
    // UI.
    request.setAttribute("rconfigBundle",new BundleDataObject(NLSUtil.getBundle( ((rconfigMsgClass == null) ? (rconfigMsgClass = classForName("oracle.sysman.db.rsc.rconfig.RconfigMsg")) : rconfigMsgClass).getName(), request)));

    Object dbcredsbean= getCachedObject( a_pageInfo, "defaultBean");
    request.setAttribute("defaultBean",dbcredsbean);

	int pageNameIdx = getPageNameIndex( a_pageInfo);
    if (pageNameIdx == 231) // asmcombo creds page
	    request.setAttribute("credsBean",(ASMComboCredsBean)getASMComboCredsBean( a_pageInfo ));
    else if (pageNameIdx == 232) // host list page
	{
	    // Called only for its side effect of setting the hostListDataSourceBean request attribute.
	    getHostListDataSourceBean( a_pageInfo );
	}

    RConfigLogger.debug( "Leaving setAttributes" );
  }  // end setRequestAttributes()


  /**
   * Also drops the cached host list data source, so the next run rebuilds it from the new wizard
   * bean instead of showing the old hosts.
   */
  protected void resetBean( PageInfo a_pageInfo )
  {
    super.resetBean( a_pageInfo );
    removeCachedObject( a_pageInfo, "hostListDataSourceBean" );
  }


  protected String handleStart(PageInfo m_pageInfo) throws ServletException, IOException
  {
    RConfigLogger.debug( "Entering handleStart" );
    // Page names must be initialized before any DBJobParams.pageNames lookup below.
    super.handleStart( m_pageInfo );
    DBJobParams.initPageNames();  // initialize page names before they are looked up
    // Removing the cached cancel URL makes getCancelURL read it again from this run's request.
    removeCachedObject(m_pageInfo, "cancelURL");

	int firstPageNameIdx;
    firstPageNameIdx = 231;
    HttpServletRequest request = m_pageInfo.getServletRequest();
    Help.setHelpTopic( request,"rac_cs_rac_conversion_page" );
    RconvertBean rconvertbean = (RconvertBean)getBean( m_pageInfo );

    // Only the first failing condition below is reported. Each failure sets showPage to false,
    // puts the message under mainText and resets the bean; the page index is still set to 231
    // afterwards.
    Hashtable errors = new Hashtable();
    Hashtable info = new Hashtable();
    Hashtable infoURLs = new Hashtable();
    ResourceBundle rconfigBundle = getMsgBundle( m_pageInfo );


    /**
     * Check if the target being accessed can be converted.
     */
    if ( rconvertbean.getIsRACDatabase() )
    {
        errors.put("mainText",rconfigBundle.getString("DATABASE_ALREADY_RAC"));
        request.setAttribute("showPage","false");
        request.setAttribute("errors",errors);
        resetBean( m_pageInfo );
        
    }
    else if ( rconvertbean.getIsStandby() )
    {
        errors.put("mainText",rconfigBundle.getString("STANDBY_NOT_SUPPORTED"));
        request.setAttribute("showPage","false");
        request.setAttribute("errors",errors);
        resetBean( m_pageInfo );
    }
    else if ( !rconvertbean.isDB10gR2orHigher() )
    {
        errors.put("mainText",rconfigBundle.getString("VERSION_NOT_SUPPORTED"));
        request.setAttribute("showPage","false");
        request.setAttribute("errors",errors);
        resetBean( m_pageInfo );
    }
    else if ( rconvertbean.getClusterName() == null )
    {
        errors.put("mainText",rconfigBundle.getString("NOT_CLUSTER"));
        request.setAttribute("showPage","false");
        request.setAttribute("errors",errors);
        resetBean( m_pageInfo );
    }
    else if ( rconvertbean.getIsASMDatabase() && (rconvertbean.getASMTargetName() == null) )
    {
        errors.put("mainText","This database uses ASM storage but a monitoring target is not configured in Enterprise Manager for the asm instance being used. Configure a related asm target with target type as osm_instance");
        request.setAttribute("showPage","false");
        request.setAttribute("errors",errors);
        resetBean( m_pageInfo );
    }
    else
    {
        // info and infoUrls use the same localized title as key, so the page can pair the backup
        // reminder text with its link.
        info.put(rconfigBundle.getString("PERFORM_BACKUP"),rconfigBundle.getString("PERFORM_BACKUP_TEXT"));
        infoURLs.put(rconfigBundle.getString("PERFORM_BACKUP"),getBackupURL( m_pageInfo, rconvertbean.getTargetName(), rconvertbean.getTargetType()));
        request.setAttribute("info", info);
        request.setAttribute("infoUrls", infoURLs);
        request.setAttribute("showPage","true");
    }
    // Every start, accepted or rejected, lands on the credentials page (231).
    setPageNameIndex( m_pageInfo, firstPageNameIdx);
    return (DBJobParams.pageNames[firstPageNameIdx]);  // reset to 1st page
  }  // end handleStart

  protected String handlePrev(PageInfo m_pageInfo) throws ServletException, IOException
  {
  	// Delegates unchanged to the superclass.
  	return super.handlePrev( m_pageInfo );
  }

  protected String handleSort(PageInfo m_pageInfo) throws ServletException,
      IOException
  {
    // After the superclass sorts, a sort raised on the host list page keeps the user on that page
    // instead of the superclass default.
    String  defaultPage = super.handleSort( m_pageInfo );
	int pageNameIdx = getPageNameIndex( m_pageInfo);

    if ( pageNameIdx == 232 )  // sort event came from hostList page
    {
        return DBJobParams.pageNames[232];
    }
    return defaultPage;
  }

  protected String handleGoto(PageInfo m_pageInfo) throws ServletException,
      IOException {
    RConfigLogger.debug( "Entering handlegoto" );
    String source = null;
    HttpServletRequest request = m_pageInfo.getServletRequest();
    source = request.getParameter("source");
    RConfigLogger.debug( "source="+source );

    // Table navigation and requests without a source go to the superclass.
    if (source == null || source.equals("tableNav") )
    {
        return super.handleGoto( m_pageInfo );
    }

	Object bean;

    // Submitting the form first stores the posted values before the source bean is read.
    onSubmitForm( m_pageInfo );
    try
    {
		bean = getSourceObject( m_pageInfo, source);
    }
    catch(Exception e)
    {
      // Any failure while reading the source property is logged and rethrown as a ServletException
      // carrying the exception text.
      RConfigLogger.error( "RconvertController: "+e.getMessage() );
      throw new ServletException(e.toString());
	}

    if ( bean == null )
    {
        return null;
    }

    // The value parameter is one-based and the table index is zero-based. For example, value "11"
    // sets the first visible row to 10. An empty or absent value leaves the scroll position
    // unchanged.
    String indexOfFirstRow = request.getParameter("value");  // row index the table must start from
	int pageNameIdx = getPageNameIndex( m_pageInfo);
    RConfigLogger.debug( "pageNameIdx="+pageNameIdx );

    if (pageNameIdx == 232 ) {  // host list page
	    HostListUI host = (HostListUI)bean;
        if ( indexOfFirstRow != null && !indexOfFirstRow.equals("") )
        {
            int iStart = Integer.parseInt(indexOfFirstRow);
            host.setIndexOfFirstVisibleRow(iStart-1);   // ROW INDEX IS ZERO BASED
        }
        return DBJobParams.pageNames[232];
    }

    return super.handleGoto( m_pageInfo );
  }

  /**
   * Builds a new ProcessBean that the wizard bean fills with the check named by aType and with the
   * given error, warning and info tables. It then forwards to the progress page for it. The
   * on*Check methods later read the outcome through getProcessBeanImpl. The types used here are
   * creds, hosts, options and shstorage.
   */
  public void startProcessingChecks(PageInfo a_pageInfo, Hashtable perrors, Hashtable pwarnings, Hashtable pinfo, String aType)
  {
      RConfigLogger.debug("Entering startProcessingChecks for type="+aType);

      HttpServletRequest request = a_pageInfo.getServletRequest();
      RconvertBean rconvertbean = (RconvertBean)getBean( a_pageInfo );

      ProcessBean processBean = new ProcessBean();
      rconvertbean.createProcessBeanImpl(a_pageInfo, perrors, pwarnings, pinfo, processBean, aType);
      PageForward pf = ProgressPageUtils.getPageForwardForProgressPage(request, processBean);
      setPageForward(a_pageInfo, pf);
  }


  /**
   * Returns the index of the next page: 231→232→233→234→235. The review page and any other index
   * map to 235. When validation fails it returns the same index, so the user stays on the page.
   */
  protected int onNext(PageInfo m_pageInfo, int pageNameIdx) throws ServletException, IOException
  {
    RConfigLogger.debug( "Entering onNext" );
	getMsgBundle( m_pageInfo );
    HttpServletRequest request = m_pageInfo.getServletRequest();
    RconvertBean rconvertbean = (RconvertBean)getBean( m_pageInfo );
    Help.setHelpTopic( request,"rac_cs_rac_conversion_page" );

    if (!validatePage( m_pageInfo, pageNameIdx ) )
    {
		return pageNameIdx;  // validation failed
    }

    if (pageNameIdx == 231)
    	return 232;    // up to host list page
    if (pageNameIdx == 232)
    	return 233;    // up to options page

    if (pageNameIdx == 233)
    	return 234;    // up to shared storage page

    if (pageNameIdx == 234) // shared storage page
    	return 235;  // up to Review page

     return 235;    // stay on the review page
  }


  /**
   * The event name is the page to move to. Each handler checks the result of the check started by
   * the previous page, so hostlist evaluates the credentials check, options evaluates the host
   * check, and so on.
   */
  protected String onEvent(String event, PageInfo m_pageInfo) throws ServletException, IOException
  {
    RConfigLogger.debug( "Entering onEvent" );

    RConfigLogger.debug("onEvent, setting help");
    HttpServletRequest request = m_pageInfo.getServletRequest();
    Help.setHelpTopic( request,"rac_cs_rac_conversion_page" );

    if (event.equals("cancel"))
    {
      return onCancel(m_pageInfo);
    }
    else if ( event.equals("roleSwitch") )
    {
    	// We are switching the role for asmcombo creds row
        ASMComboCredsBean.reloadCreds( m_pageInfo, (DBCredsBean)getASMComboCredsBean( m_pageInfo ));
        // Reloading the credentials for the new role keeps the user on the credentials page.
        return DBJobParams.pageNames[231];
    }
    else if (event.equals("submitJob"))
    {
      return onSubmitJob(m_pageInfo);
    }
    else if (event.equals("viewJob"))
    {
      return onViewJob(m_pageInfo);
    }
    else if (event.equals("hostlist"))
    {
       return onLocalNodeCheck(m_pageInfo);
    }
    else if (event.equals("options"))
    {
       return onHostListCheck(m_pageInfo);
    }
    else if (event.equals("storage"))
    {
       return onOptionsCheck(m_pageInfo);
    }
    else if (event.equals("review"))
    {
       return onShStorageCheck(m_pageInfo);
    }
    return getDefaultPage( m_pageInfo );
  }

  /**
   * Evaluates the credentials check started from page 231. Empty error or warning tables are
   * published as null so the page shows nothing. On failure the page sequence drops by one and the
   * user returns to 231. For example, a sequence of 2 becomes 1. On success the host list is
   * loaded before page 232 is shown.
   */
  public String onLocalNodeCheck(PageInfo m_pageInfo)
  {
    RConfigLogger.debug( "Entering onLocalNodeCheck" );
    RconvertBean rcon = (RconvertBean)getBean(m_pageInfo);
    boolean bRetValue = rcon.getProcessBeanImpl().getReturnValue();

    Hashtable pageErr = rcon.getProcessBeanImpl().getPageErrors();
    Hashtable pageWarn = rcon.getProcessBeanImpl().getPageWarns();
    m_pageInfo.getServletRequest().setAttribute("errors",pageErr.size()==0?null:pageErr);
    m_pageInfo.getServletRequest().setAttribute("warnings",pageWarn.size()==0?null:pageWarn);

    RConfigLogger.debug( "bRetValue="+bRetValue );

    // -- Process the next page depending on the return value from above:
    if ( !bRetValue )
    {
        // -- Back to credentials page
      int pageSeq = getPageSequence(m_pageInfo);
      setPageSequence( m_pageInfo, pageSeq-1 );
      setPageNameIndex( m_pageInfo, 231);
      return(DBJobParams.pageNames[231]) ;
    }

    // -- Populate the hostlist datasource bean
    this.populateHostListDataSourceBean( m_pageInfo );

    return(DBJobParams.pageNames[232]);
  }

  /**
   * Evaluates the host check started from page 232. On failure it registers 231 at position
   * pageSeq-2 so Back from the host list still reaches the credentials page. It then lowers the
   * sequence by one and shows 232 again. For example, pageSeq 3 registers 231 at position 1 and
   * sets the sequence to 2.
   */
  public String onHostListCheck(PageInfo m_pageInfo)
  {
    RConfigLogger.debug( "Entering onHostListCheck" );
    RconvertBean rcon = (RconvertBean)getBean(m_pageInfo);
    boolean bRetValue = rcon.getProcessBeanImpl().getReturnValue();

    Hashtable pageErr = rcon.getProcessBeanImpl().getPageErrors();
    Hashtable pageWarn = rcon.getProcessBeanImpl().getPageWarns();
    m_pageInfo.getServletRequest().setAttribute("errors",pageErr.size()==0?null:pageErr);
    m_pageInfo.getServletRequest().setAttribute("warnings",pageWarn.size()==0?null:pageWarn);

    RConfigLogger.debug( "bRetValue="+bRetValue );

    // -- Process the next page depending on the return value from above:
    if ( !bRetValue )
    {
        // -- Back to host selection page
      int pageSeq = getPageSequence(m_pageInfo);
      addPageIntoPrevPageIndices( m_pageInfo, pageSeq-2, 231 );
      setPageSequence( m_pageInfo, pageSeq-1 );
      setPageNameIndex( m_pageInfo, 232);
      return(DBJobParams.pageNames[232]) ;
    }

    return(DBJobParams.pageNames[233]);
  }

  /**
   * Same pattern as onHostListCheck for the options check. On failure it registers 232 as the page
   * before 233 and shows 233 again; on success it moves to shared storage (234).
   */
  public String onOptionsCheck(PageInfo m_pageInfo)
  {
    RConfigLogger.debug( "Entering onOptionsCheck" );
    RconvertBean rcon = (RconvertBean)getBean(m_pageInfo);
    boolean bRetValue = rcon.getProcessBeanImpl().getReturnValue();

    Hashtable pageErr = rcon.getProcessBeanImpl().getPageErrors();
    Hashtable pageWarn = rcon.getProcessBeanImpl().getPageWarns();
    m_pageInfo.getServletRequest().setAttribute("errors",pageErr.size()==0?null:pageErr);
    m_pageInfo.getServletRequest().setAttribute("warnings",pageWarn.size()==0?null:pageWarn);

    RConfigLogger.debug( "bRetValue="+bRetValue );

    // -- Process the next page depending on the return value from above:
    if ( !bRetValue )
    {
        // -- Back to options page
      int pageSeq = getPageSequence(m_pageInfo);
      RConfigLogger.debug( "pageSeq="+pageSeq );
      addPageIntoPrevPageIndices( m_pageInfo, pageSeq-2, 232 );
      setPageSequence( m_pageInfo, pageSeq-1 );
      setPageNameIndex( m_pageInfo, 233);
      return(DBJobParams.pageNames[233]) ;
    }

    return(DBJobParams.pageNames[234]);
  }

  /**
   * Same pattern for the shared storage check. On failure it registers 233 as the previous page
   * and shows 234 again; on success it moves to review (235).
   */
  public String onShStorageCheck(PageInfo m_pageInfo)
  {
    RConfigLogger.debug( "Entering onShStorageCheck" );
    RconvertBean rcon = (RconvertBean)getBean(m_pageInfo);
    boolean bRetValue = rcon.getProcessBeanImpl().getReturnValue();

    Hashtable pageErr = rcon.getProcessBeanImpl().getPageErrors();
    Hashtable pageWarn = rcon.getProcessBeanImpl().getPageWarns();
    m_pageInfo.getServletRequest().setAttribute("errors",pageErr.size()==0?null:pageErr);
    m_pageInfo.getServletRequest().setAttribute("warnings",pageWarn.size()==0?null:pageWarn);

    RConfigLogger.debug( "bRetValue="+bRetValue );

    // -- Process the next page depending on the return value from above:
    if ( !bRetValue )
    {
        // -- Back to shared storage page
      int pageSeq = getPageSequence(m_pageInfo);
      RConfigLogger.debug( "pageSeq="+pageSeq );
      addPageIntoPrevPageIndices( m_pageInfo, pageSeq-2, 233 );
      setPageSequence( m_pageInfo, pageSeq-1 );
      setPageNameIndex( m_pageInfo, 234);
      return(DBJobParams.pageNames[234]) ;
    }

    return(DBJobParams.pageNames[235]);
  }

  protected String onCancel(PageInfo m_pageInfo)
  {
    // The bean is reset before leaving so a later visit starts a new wizard run.
    resetBean( m_pageInfo );
    PageForward dbMntPage = new PageForward( getCancelURL( m_pageInfo ), true );
    setPageForward(m_pageInfo, dbMntPage);
    // The cancel URL is uncached only after the forward has been built from it, since getCancelURL
    // reads the cache.
    removeCachedObject( m_pageInfo, "cancelURL" );
	// Returning null leaves navigation to the page forward set above.
	return(null);
  } //end onCancel()

  protected String getSitemapPageNum( )
  {
      return("3");
  }

  protected String onViewJob(PageInfo m_pageInfo)
  {
    RconvertBean rcon = (RconvertBean)getBean( m_pageInfo );
    HttpServletRequest request = m_pageInfo.getServletRequest();
    // The job summary path from the wizard bean is relative to the web application, hence the
    // context path prefix.
    PageForward jobSummaryPage =
          new PageForward(request.getContextPath() + rcon.getJobSummary(), true);
    RConfigLogger.debug( "jobSummaryPage="+jobSummaryPage );
    setPageForward(m_pageInfo, jobSummaryPage);
    // Resets the wizard after the forward is set, then returns the page name at index 236.
    resetBean( m_pageInfo );
    return(DBJobParams.pageNames[236]);
  } //end onViewJob()

  public Link []getNavigatorPath( PageInfo a_pageInfo )
  {
    Vector links = new Vector();
    // The target links come first; the last entry carries only the wizard title text.
    DBJobObjectLinkFactory.addTargetLinks( a_pageInfo, links );
    ResourceBundle rconfigBundle = getMsgBundle( a_pageInfo );
    RconvertBean rconvertbean = (RconvertBean)getBean( a_pageInfo );
    Link tmpLink = new Link();
    tmpLink.setText(rconfigBundle.getString("RCONVERT_WIZARD"));
    links.addElement(tmpLink);
    Link []path = new Link[links.size()];
    links.copyInto(path);
    return path;
  } // getNavigatorPath()

  /**
   * The bundle belongs to the wizard bean, so calling this also creates the bean when none is
   * cached.
   */
  private ResourceBundle getMsgBundle( PageInfo a_pageInfo )
  {
    RconvertBean rconvertbean = (RconvertBean)getBean( a_pageInfo );
	ResourceBundle rconfigBundle = rconvertbean.getMsgBundle();
    return rconfigBundle;
  }

  protected String getPageHeader(PageInfo a_pageInfo)
  {
    ResourceBundle rconfigBundle = getMsgBundle( a_pageInfo );
    RconvertBean rconvertbean = (RconvertBean)getBean( a_pageInfo );
    String fileName = a_pageInfo.getFileName();

    String jspTitleRconfig = rconfigBundle.getString("RCONVERT_WIZARD");

    // Matches the requested file against the five wizard page names; any other file keeps the
    // generic wizard title.
    if (fileName.equals(DBJobParams.pageNames[231])) { // asmcombo creds page
      jspTitleRconfig = rconfigBundle.getString("SPECIFY_CREDENTIALS");
    } else if (fileName.equals(DBJobParams.pageNames[232])) { // host list page
      jspTitleRconfig = rconfigBundle.getString("HOST_SELECTION");
    } else if (fileName.equals(DBJobParams.pageNames[233])) { // options page
      jspTitleRconfig = rconfigBundle.getString("OPTIONS");
    } else if (fileName.equals(DBJobParams.pageNames[234])) { // shared storage page
      jspTitleRconfig = rconfigBundle.getString("SPECIFY_SHARED_STORAGE");
    } else if (fileName.equals(DBJobParams.pageNames[235])) { // review page
      jspTitleRconfig = rconfigBundle.getString("REVIEW");
    }
    return jspTitleRconfig;
  }  // getPageHeader()

  protected void setCheckBoxes( PageInfo a_pageInfo, int pageNameIdx )
  {
    HttpServletRequest request = a_pageInfo.getServletRequest();
    RconvertBean rconvertbean = (RconvertBean)getBean( a_pageInfo );

    // On the credentials page the posted fields are copied onto the credentials bean. Binding
    // errors collected here are not passed on.
    if (pageNameIdx == 231) {
        ASMComboCredsBean asmcomboCredsBean = (ASMComboCredsBean)getASMComboCredsBean( a_pageInfo );
        if (asmcomboCredsBean != null) {
	        Hashtable errors = new Hashtable();
	        BeanUtils.setPropertiesFromRequest(asmcomboCredsBean, request, errors);
        }
    }
    else if (pageNameIdx == 232) { // host list page
        HostListDS h = (HostListDS)getHostListDataSourceBean( a_pageInfo );
        // Records which rows of the hostListUI table were ticked in this request.
        h.setSelectedRows( request, "hostListUI" );
    }
    // Stores the wizard bean back into the cache after the page values have been applied.
    setBean( a_pageInfo, rconvertbean );
  }

  protected void populateHostListDataSourceBean( PageInfo m_pageInfo )
  {
    try
    {
        // Loads the host list and scrolls the table to its top row. A failure is only logged, so
        // the host list page is still shown with whatever the data source holds.
        HostListDS hostListDS = (HostListDS)getHostListDataSourceBean( m_pageInfo );
        hostListDS.populate();
        hostListDS.getHostListUI().setIndexOfFirstVisibleRow( 0 ); // ROW INDEX IS ZERO BASED
    }
    catch(Exception e)
    {
        RConfigLogger.error( e.getMessage() );
    }
  }

  protected boolean validatePage( PageInfo a_pageInfo, int pageNameIdx)
  {
    HttpServletRequest request = a_pageInfo.getServletRequest();

    RconvertBean rconvertbean = (RconvertBean)getBean( a_pageInfo );
    String error=null;
    ResourceBundle rconfigBundle = getMsgBundle( a_pageInfo );
    // Create Hashtables to contain all Errors, Warnings, and Info for the current page
    Hashtable errors = new Hashtable();
    Hashtable warnings = new Hashtable();
    Hashtable info = new Hashtable();
    boolean valid = false;
    RConfigLogger.debug( "RconvertController: Enter validatePage" + " pageInfo = " + a_pageInfo + " pageNameIdx = " + pageNameIdx);
    // The same tables are put on the request before the checks, so entries added below are visible
    // to the page and to startProcessingChecks.
    request.setAttribute("errors",errors);
    request.setAttribute("warnings",warnings);
    request.setAttribute("info",info);

    RConfigLogger.debug( "rconvertbean="+rconvertbean );

    // On every page except review, valid becomes true only together with startProcessingChecks, so
    // a true result also means a progress page forward has been set.
    if (pageNameIdx == 231) // asmcombo creds page
    {
      if ( rconvertbean.validateASMComboCreds(a_pageInfo, errors) )
      {
      	this.startProcessingChecks(a_pageInfo, errors, warnings, info, "creds");
        valid = true;
      }
    }
    else if (pageNameIdx == 232) // host list page
    {
        ArrayList selectedHosts = rconvertbean.getSelectedHostList();

        // The selection must be non-empty and must include the local host; only then does the host
        // check start.
        if ((selectedHosts == null) || (selectedHosts.size() == 0)) {
            error = rconfigBundle.getString("NO_HOST_SELECTED");
            errors.put(rconfigBundle.getString("HOST_SELECTION_ERROR"), error);
        }
        else if ( !rconvertbean.isHostSelected( rconvertbean.getLocalHost() ) ) {
            error = rconfigBundle.getString("LOCALHOST_NOT_SELECTED");
            errors.put(rconfigBundle.getString("HOST_SELECTION_ERROR"), error);
        }
        else
        {
            this.startProcessingChecks(a_pageInfo, errors, warnings, info, "hosts");
            valid = true;
        }
    }
    else if (pageNameIdx == 233) // options page
    {
        // check listener
        if ( rconvertbean.getLsnrType().equals("new") && (rconvertbean.getListenerPort() == null) )
        {
            error = rconfigBundle.getString("INVALID_LISTENER_PORT");
            errors.put(rconfigBundle.getString("LISTENER_PORT_ERROR"), error);
        }
        else if ( rconvertbean.getLsnrType().equals("existing") )
        {
            rconvertbean.setListenerPort("");
        }

        // check prefix
        if ( rconvertbean.getInstancePrefix() == null )
        {
            error = rconfigBundle.getString("INSTANCE_PREFIX_EMPTY");
            errors.put(rconfigBundle.getString("INSTANCE_PREFIX_ERROR"), error);
        }

        if ( error == null)
        {
            this.startProcessingChecks(a_pageInfo, errors, warnings, info, "options");
            valid = true;
        }
    }
    else if (pageNameIdx == 234) // shared storage page
    {
        // check database area field (it must be filled when its type is new or storage is not shared)
        if ( rconvertbean.getDbAreaType().equals("new") && (rconvertbean.getDatabaseArea() == null) )
        {
            RConfigLogger.debug("databaseArea is null while dbAreaType is new");
            error = rconfigBundle.getString("DATABASE_AREA_ERROR_TEXT");
            errors.put(rconfigBundle.getString("DATABASE_AREA_ERROR"), error);
        }
        else if ( (rconvertbean.getDatabaseArea() == null) && (!rconvertbean.getIsStorageShared() ) )
        {
            RConfigLogger.debug("dbArea is null while storage is not shared");
            error = rconfigBundle.getString("DATABASE_AREA_ERROR_TEXT");
            errors.put(rconfigBundle.getString("DATABASE_AREA_ERROR"), error);
        }
        // check recovery area field (it must be filled when its type is new)
        // checking should take place only in case when recovery area is configured for this database
        else if ( rconvertbean.getIsRecoveryAreaConfigured() && rconvertbean.getRecoveryAreaType().equals("new")
               && (rconvertbean.getRecoveryArea() == null) )
        {
            error = rconfigBundle.getString("RECOVERY_AREA_ERROR_TEXT");
            errors.put(rconfigBundle.getString("RECOVERY_AREA_ERROR"), error);
        }
        else if ( rconvertbean.getIsASMDatabase() && (rconvertbean.getDatabaseArea() != null)
               && !rconvertbean.getDatabaseArea().startsWith("+") )
        {
            error = rconfigBundle.getString("DATABASE_AREA_ERROR_TEXT");
            errors.put(rconfigBundle.getString("ASM_DG_ERROR_TEXT"), error);
        }
        else if ( rconvertbean.getIsASMDatabase() && (rconvertbean.getRecoveryArea() != null)
               && !rconvertbean.getRecoveryArea().startsWith("+") )
        {
            error = rconfigBundle.getString("RECOVERY_AREA_ERROR_TEXT");
            errors.put(rconfigBundle.getString("ASM_DG_ERROR_TEXT"), error);
        }

        if ( error == null)
        {
            this.startProcessingChecks(a_pageInfo, errors, warnings, info, "shstorage");
            valid = true;
        }
    }
    else if (pageNameIdx == 235) // review page
    {
        // Nothing to do here, so we're always valid
        valid = true;
        RConfigLogger.debug( "Returning true for review page");
    }

    // Clear the errors attribute when there are none
    if (errors.size() == 0) {
      // A null errors attribute tells the page there is nothing to show.
      request.setAttribute("errors",null);
    }

    if (warnings.size() == 0) {
      request.setAttribute("warnings", warnings);
    }

    RConfigLogger.debug( "RconvertController: Leave validatePage valid = " + valid);
    return(valid);
  }  // end validatePage()

  protected String onSubmitJob(PageInfo m_pageInfo) throws ServletException, IOException
  {
    RConfigLogger.debug( "Submitting Job" );
    // Errors from storing the form send the user back to the page named by the pageName request
    // parameter.
    Hashtable errors = onSubmitForm( m_pageInfo );
	HttpServletRequest request = m_pageInfo.getServletRequest();
    String pageName = request.getParameter( "pageName");
    if ( errors != null && !errors.isEmpty() )
    {
        request.setAttribute("errors",errors);
        return pageName;
    }
    else
    {
        RconvertBean rconvertbean = (RconvertBean)getBean( m_pageInfo );

        // repository Connection
        EMConnection repConn = getRepositoryConnection( m_pageInfo );
        rconvertbean.setRepositoryConnection( repConn );

        // submit the conversion job
        Exception saveException = null;
        try
        {
            rconvertbean.submitJob();
        }
        catch(Exception e)
        {
            // Any failure from submitJob is kept rather than thrown. Its message becomes the main
            // error text under a JOB_FAILURE title, and the page at index 237 is returned.
            saveException = e;
        }

        errors = new Hashtable();
        ResourceBundle rconfigBundle = getMsgBundle( m_pageInfo );

        if ( saveException != null )
        {
            errors.put("titleText",rconfigBundle.getString("JOB_FAILURE"));
            errors.put("mainText",saveException.getMessage());
            request.setAttribute("errors",errors);
            return(DBJobParams.pageNames[237]);
        }

        // On success the view-job message is added and the page at index 236 is returned.
        String viewJobMsg = getMsgBundle( m_pageInfo ).getString("VIEW_JOB");
	    request.setAttribute("viewJobMsg", viewJobMsg);

        return(DBJobParams.pageNames[236]);
    }
  } //end onSubmitJob()


    /**
     * Builds the start URL of the backup pages under this application's context. It passes the
     * parameter names target and type, with the request, to ParamUtil.appendParams to complete it.
     */
    public String getBackupURL( PageInfo a_pageInfo, String targetName, String targetType )
    {

        HttpServletRequest request = a_pageInfo.getServletRequest();
        RConfigLogger.debug( "ContextPath="+request.getContextPath() );

	    String BACKUP        = request.getContextPath()+"/console/database/rec/backup"+
				                   "?event=start";

        String backup = ParamUtil.appendParams(BACKUP,"target,type",request);

        RConfigLogger.debug( "BACKUP="+ backup );
        return backup;

    }


    /**
     * Resolves the URL that Cancel leads to. A non-empty cached value wins. Otherwise the
     * request's cancelURL parameter is used only when isSameServerURL accepts it, and failing that
     * the superclass default. A non-empty result is cached for the rest of the run; otherwise an
     * empty string is returned.
     */
    protected String getCancelURL(PageInfo a_pageInfo)
    {
        String cancelURL = null;
        cancelURL = (String)getCachedObject( a_pageInfo, "cancelURL" );
        RConfigLogger.debug( "cancelURL from cache="+cancelURL );
        if ( cancelURL != null && !cancelURL.equals("") )
        {
            return cancelURL;
        }

        HttpServletRequest request = a_pageInfo.getServletRequest();

        // Use the cancel URL passed with the request, if it points to this server
        cancelURL = request.getParameter("cancelURL");
        RConfigLogger.debug( "cancelURL from request.getParameter="+cancelURL );
        // A cancelURL whose host differs from the request's server name is dropped, and the
        // superclass default is used instead.
        if ( cancelURL != null && !isSameServerURL( cancelURL, request ) )
        {
            cancelURL = null;
        }
        if ( cancelURL == null )
        {
            cancelURL = super.getCancelURL( a_pageInfo );
            RConfigLogger.debug( "cancelURL default="+cancelURL );
        }

        if ( cancelURL != null && !cancelURL.equals("") )
        {
            setCachedObject( a_pageInfo, "cancelURL", cancelURL );
            return cancelURL;
        }
        return "";
    }

    /**
     * Accepts a URL without scheme and authority, such as a plain path. Otherwise it requires an
     * http or https scheme, or no scheme as in "//host/path". The host must equal the request's
     * server name, ignoring case; ports are not compared. Backslashes and unparseable URLs are
     * refused.
     */
    private static boolean isSameServerURL( String url, HttpServletRequest request )
    {
        if ( url.indexOf('\\') >= 0 )
        {
            return false;
        }
        try
        {
            URI uri = new URI( url );
            if ( uri.getScheme() == null && uri.getRawAuthority() == null )
            {
                return true;
            }
            String scheme = uri.getScheme();
            boolean webScheme = scheme == null || "http".equalsIgnoreCase( scheme )
                                || "https".equalsIgnoreCase( scheme );
            return webScheme && uri.getHost() != null
                   && uri.getHost().equalsIgnoreCase( request.getServerName() );
        }
        catch ( URISyntaxException e )
        {
            return false;
        }
    }


  /**
   * Holds the message class once setRequestAttributes has resolved it.
   */
  static Class rconfigMsgClass;

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no throws
   * clause.
   */
  static
  Class classForName(String name) {
      Class result = null;
      try {
          result = Class.forName(name);
      } catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError(ex.getMessage());
      }
      return result;
  }
} // end RconvertController
