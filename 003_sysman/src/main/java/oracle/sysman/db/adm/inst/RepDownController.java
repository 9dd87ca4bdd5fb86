/*
 * Builds the page shown when the repository database is down. setRequestAttributes reads the
 * repository database name and a RAC flag from the configuration. It then puts change-state,
 * recovery and memory-mode URLs on the request, plus backup and recovery-configuration URLs when
 * the newRepDownLinks property allows. The instance fields m_isRac and m_databaseName are written
 * by setRequestAttributes and read by getPageHeader, so the header is only correct once
 * setRequestAttributes has set them; setRequestAttributes itself calls getPageHeader after doing
 * so. getBean creates a new TargetDownBean on each call and points it at an agent URL, and static
 * helpers let other controllers test the isRepDown parameter and the links property.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DatabaseHomeController;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.mtrx.MetricUtil;
import oracle.sysman.eml.mntr.util.EMDLocator;
import oracle.sysman.emo.smap.TargetDownBean;

/**
 * RepDownController controls the Repository Down page in the DB Console.
 */
public class RepDownController extends BaseController
{

  /**
   * Configuration key read by isRepDownProperty; when the property is absent the links feature
   * defaults to on.
   */
  public static final String NEW_REPDOWN_LINKS = "oracle.sysman.db.adm.inst.newRepDownLinks";
  /**
   * Request parameter name; links built here append it as "isRepDown=true", and isRepDownParameter
   * checks for that exact value.
   */
  public static final String IS_REP_DOWN = "isRepDown";

  private static final org.apache.log4j.Category m_logger = org.apache.log4j.Category.getInstance("em.db.adm.startup");

  /**
   * Set by setRequestAttributes from the emdRepRAC property; getPageHeader picks the cluster-style
   * header when this is true.
   */
  private boolean m_isRac = false;

  /**
   * Repository database name from configuration; it is the target name in every link built here
   * and the name shown in the RAC header.
   */
  private String m_databaseName = null;
  
  private static org.apache.log4j.Category s_log = org.apache.log4j.Category.getInstance("em.db.perf.sitemap");

  protected String getDefaultPage(PageInfo pageInfo)
  {
    return getRepDownPage();
  }

  public String getRepDownPage()
  {
    return "/database/instance/repDown/home";
  }

  /**
   * @see oracle.sysman.db.adm.BaseController#getPageHeader
   */
  protected String getPageHeader(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Locale locale = NLSUtil.getClientLocale(request);
    // The bundle class is loaded once and cached in the static dbMsgClass; if it cannot be found,
    // loadClassOrFail raises NoClassDefFoundError.
    ResourceBundle rb = ResourceBundle.getBundle((dbMsgClass != null ? dbMsgClass : (dbMsgClass = loadClassOrFail("oracle.sysman.db.rsc.inst.DBMsg"))).getName(),locale);

    // Single instance formats the repository database name into HOMEPAGE_HEADER, while RAC joins
    // the CLUSTER_DATABASE text, ": " and m_databaseName, e.g. "<label>: orcl".
    if (! m_isRac)
    {
      MessageFormat mf = new MessageFormat(rb.getString("HOMEPAGE_HEADER"));
      String dbName = DatabaseHomeController.getRepositoryDatabaseName(pageInfo);
      String[] args = new String[] { dbName };
      return ( mf.format(args) );
    }
    else
    {
      String racHeader = new StringBuffer().append(rb.getString("CLUSTER_DATABASE")).append(": ").append(m_databaseName).toString();
      return racHeader;
    }
  }

  /**
   * @see oracle.sysman.db.adm.BaseController#setRequestAttributes(PageInfo)
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    try
    {
      // If the bundle cannot be built, the exception is discarded and DBMsgBundle is simply left
      // unset.
      request.setAttribute("DBMsgBundle", new BundleDataObject(NLSUtil.getBundle((dbMsgClass != null ? dbMsgClass : (dbMsgClass = loadClassOrFail("oracle.sysman.db.rsc.inst.DBMsg"))).getName(), request)));
    }
    catch(Exception e)
    {
    }

    String changeStateUrl;
    ConfigManager mgr = ConfigManager.getInstance(pageInfo.getServletContext());

    m_databaseName = mgr.getProperty("oracle.sysman.eml.mntr.emdRepDBName");

    //this is hardcoded first - if rac - overwrite these
    changeStateUrl = new StringBuffer().append("changeState?event=changeState").append(getTargetInfoForLink(m_databaseName,"oracle_database")).toString();
    // Reset to single-instance values on every call so a RAC result from an earlier request does
    // not carry over.
    m_isRac = false;
    String targetType = "oracle_database";

    String isRepRac = mgr.getProperty("oracle.sysman.eml.mntr.emdRepRAC");
    // Only a case-insensitive "true" switches to RAC; null or any other value keeps the relative
    // single-instance "changeState" URL and the oracle_database type.
    if(isRepRac != null && isRepRac.equalsIgnoreCase("true"))
    {
      changeStateUrl = new StringBuffer().append(request.getContextPath()).append("/console/rac/racState").append("?").append(IS_REP_DOWN).append("=true").append(getTargetInfoForLink(m_databaseName, "rac_database")).toString();
      m_isRac = true;
      targetType = "rac_database";
    }

    // The two flags are always opposites of each other.
    request.setAttribute("singleInstance", m_isRac ? Boolean.FALSE : Boolean.TRUE);
    request.setAttribute("isRac", m_isRac ? Boolean.TRUE : Boolean.FALSE);
    request.setAttribute("changeStateUrl", changeStateUrl);
    
    // Uses targetType, so on RAC this gives e.g.
    // "<ctx>/console/database/rec/recovery?event=start&ignoreRelogin=true&target=orcl&type=rac_database".
    String recoveryUrl = new StringBuffer().
                         append(request.getContextPath()).append("/console/database/rec/recovery").
                         append("?event=start&ignoreRelogin=true").append(getTargetInfoForLink(m_databaseName, targetType)).toString();
    request.setAttribute("recoveryUrl", recoveryUrl);
    
    // Unlike the recovery link, this one always uses the oracle_database type, even for RAC.
    String lwUrl = new StringBuffer().append(request.getContextPath()).
                    append("/console/database/instance/" + "sitemap").
                    append("?event=doLoad&pageNum=2&datasource=SGA").append(getTargetInfoForLink(m_databaseName, "oracle_database")).toString();
    request.setAttribute("lwUrl", lwUrl);

    request.setAttribute("showMemModeLink", new Boolean(true) );
    request.setAttribute("trafficImage", getImagePath(pageInfo, MetricUtil.getAvailTrafficIconSource(6)));

    // Change-state results are set up for the oracle_database type whether or not the repository
    // is RAC.
    ChangeStateController.setupRequestToViewChangeStateResults(pageInfo, m_databaseName, "oracle_database");

    // These extra links depend only on the configuration property, not on the isRepDown request
    // parameter.
    boolean newRepDownLinks = isRepDownProperty(pageInfo);
				
    if (newRepDownLinks)
    {
      String manageBackupsUrl = new StringBuffer().
                                append(request.getContextPath()).append("/console/database/rec/mnt").append("?").
                                append("event=start").append("&").
                                append(IS_REP_DOWN).append("=true").
                                append(getTargetInfoForLink(m_databaseName,targetType)).
                                toString();
      request.setAttribute("manageBackupsUrl", manageBackupsUrl);

      String configureRecoveryUrl;
      // Single instance links to the instance recovery page, and RAC links to the racRecovery
      // page; both carry isRepDown=true.
      if (targetType.equals("oracle_database"))
      {
        configureRecoveryUrl = new StringBuffer().
                               append(request.getContextPath()).append("/console/database/instance/recovery").append("?").
                               append(IS_REP_DOWN).append("=true").
                               append(getTargetInfoForLink(m_databaseName,targetType)).
                               toString();
      }
      else
      {
        configureRecoveryUrl = new StringBuffer().
                               append(request.getContextPath()).append("/console/rac/racRecovery").append("?").
                               append(IS_REP_DOWN).append("=true").
                               append(getTargetInfoForLink(m_databaseName,targetType)).
                               toString();
      }
      request.setAttribute("configureRecoveryUrl", configureRecoveryUrl);                                                  
    }	                                                
    // Stored as the string "true" or "false", not as a Boolean like the other flags.
    request.setAttribute("newRepDownLinks", new Boolean(newRepDownLinks).toString());

    ResourceBundle rb = ResourceBundle.getBundle((dbMsgClass != null ? dbMsgClass : (dbMsgClass = loadClassOrFail("oracle.sysman.db.rsc.inst.DBMsg"))).getName(), request.getLocale());

    // Runs after m_isRac and m_databaseName have been set above, so the header matches this
    // request's configuration.
    request.setAttribute("header", getPageHeader(pageInfo));
    request.setAttribute("instrText", m_isRac ? rb.getString("REPDOWN_INTRO_TEXT_RAC") : rb.getString("REPDOWN_INTRO_TEXT") );

    Help.setHelpTopic(request, "oemdba_consens_dbdown_page");
  }

  /**
   * @see oracle.sysman.db.adm.BaseController#getBeanClass
   */
  public Class getBeanClass(PageInfo pageInfo)
  {
    // The bean class is loaded lazily and cached in the static targetDownBeanClass.
    return targetDownBeanClass != null ? targetDownBeanClass : (targetDownBeanClass = loadClassOrFail("oracle.sysman.emo.smap.TargetDownBean"));
  }

  /**
   * @see oracle.sysman.db.adm.BaseController#getDefaultBeanName
   */
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "targetDownBean";
  }

  /**
   * @see oracle.sysman.db.adm.BaseControllerI#getBean
   */
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    TargetDownBean object = null;
    try
    {
      // A new bean is created on every call; nothing here caches it.
      object = (TargetDownBean)getBeanClass(pageInfo).newInstance();
      // Set the base bean property before initializing the bean.
      setBeanProperties(pageInfo, object);
      
      // Use the configured EMD URL, otherwise locate the agent for the target.
      ServletContext context = pageInfo.getServletContext();
      ConfigManager mgr = ConfigManager.getInstance(context);
      // A configured EMD_URL takes priority; otherwise the agent is located from the target and
      // type request parameters.
      String emdUrl = mgr.getProperty("EMD_URL");
      if(emdUrl == null)
      	emdUrl = EMDLocator.locateEMD(pageInfo.getServletContext(), request, request.getParameter("target"), 
                                     request.getParameter("type"));
      object.initialize(emdUrl);
    }
    catch(Exception e)
    {
      // On any failure the error is logged and the method still returns, giving null or a bean
      // that was not fully initialised.
      s_log.error(e, e);
    }
    
    return object;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    return getDefaultPage(pageInfo);
  }

  /**
   * Example: ("orcl", "rac_database") gives "&target=orcl&type=rac_database"; the leading "&"
   * means callers must already have a "?" in the URL.
   */
  private static String getTargetInfoForLink(String targetName, String targetType)
  {
    return new StringBuffer()
             .append("&").append("target").append("=").append(targetName)
             .append("&").append("type").append("=").append(targetType)
             .toString();
  }

  /**
   * Accepts every file name for this page.
   */
  protected boolean validateFileNameState(String fileName, PageInfo pageInfo)
  {
	return true;
  }

  /**
   * Returns no forward, so this controller supplies no login redirect of its own.
   */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo) throws ServletException, IOException
  {
	return null;
  }

  /**
   * Joins the context path, "/" and the image path, e.g. "/em" and "images/a.gif" give
   * "/em/images/a.gif".
   */
  protected String getImagePath(PageInfo pageInfo, String image)
   {
        HttpServletRequest request = pageInfo.getServletRequest();
       
         return new StringBuffer().
                append(request.getContextPath()).
                append("/").
                append(image).
                toString();
    }

  /**
   * Finds out whether to use the new MT targetDown page.
   */
  public static boolean isRepDownLinksFeature(PageInfo pageInfo)
  {
    // True only when the request carries isRepDown=true and the configuration property is also on.
    return isRepDownParameter(pageInfo) && isRepDownProperty(pageInfo);
  }

  /**
   * Finds out whether to use the new MT targetDown page.
   */
  public static boolean isRepDownParameter(PageInfo pageInfo)
  {
    return isRepDownParameter(pageInfo.getServletRequest());
  }

  /**
   * Finds out whether to use the new MT targetDown page.
   */
  public static boolean isRepDownParameter(HttpServletRequest request)
  {
    String isRepDown = request.getParameter(IS_REP_DOWN);
    // Case-sensitive match, so "TRUE" or a missing parameter both give false.
    if ( (isRepDown != null) && (isRepDown.equals("true") ))
      return true;
    else
      return false;

  }

  /**
   * Finds out whether to use the new MT targetDown page.
   */
  public static boolean isRepDownProperty(PageInfo pageInfo)
  {
    // Defaults to true when no ConfigManager is available, and getBooleanProperty is also given
    // true as its default.
    boolean newRepDownLinks = true;
    //oracle.sysman.db.adm.inst.newRepDownLinks
    ConfigManager mgr = ConfigManager.getInstance(pageInfo.getServletContext());
    if (mgr != null)
    {
        newRepDownLinks = mgr.getBooleanProperty(NEW_REPDOWN_LINKS, new Boolean("true"));
    }
    return newRepDownLinks;
  }
  
  static Class dbMsgClass;
  static Class targetDownBeanClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
   * callers need no try block.
   */
  static Class loadClassOrFail(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  }
