package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.pref.PrefMsg;

/**
 *  CMLinkUtils
 *  API to return various links 'used' across the CM pages.
 */

public class CMLinkUtils
{
  /**
   *  getSpecListURL
   *  @param svltContext the servlet context
   *  @param targetName the target database
   *  @param targetType the target type
   *  @param cmCtxType the cm context
   *  @param specType the specification type required BASELINES / COMPARISONS
   *  @param event the event to be sent over
   *  @return String the url for the spec list page
   */
  static public String getSpecListURL(
    ServletContext svltContext,
    String targetName,
    String targetType,
    String cmCtxType,
    String specType,
    String event
  )
  {
    // Load factor 1.0 means no resize until the map is full. Capacity 6 rounds up to 8, so up to 8
    // entries fit, and at most 6 are put here.
    HashMap hParams = new HashMap(6, 1.0f);

    hParams.put("target", targetName);
    hParams.put("type", targetType);

    // A null specType falls back to BASELINES, so the spec list URL always names a spec type.
    if (specType != null)
      hParams.put("specType", specType);
    else
      hParams.put("specType", "BASELINES");

    if (cmCtxType != null)
      {
        hParams.put("cmCtxType", cmCtxType);
      }

    if (event != null)
      hParams.put("event", event);

    putDBGblCtx(hParams);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/specList");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }

  /**
   *  putDBGblCtx
   *  @param hParams the map of params
   */
  static public void putDBGblCtx(
    HashMap hParams
  )
  {
    // global ctx for DB target is Databases
    if (hParams == null)
      return;

    // put replaces any ctxType already in the map, so every URL built through this method ends up
    // with ctxType=Databases whatever the caller set.
    hParams.put("ctxType", "Databases");
  }

  /**
   *  getSpecListURLOnActionConfirmed
   *  @param svltContext the servlet context
   *  @param targetName the target database
   *  @param targetType the target type
   *  @param cmCtxType the cm context
   *  @param specType the specification type required BASELINES / COMPARISONS
   *  @param event the event to be sent over
   *  @return String the url for the spec list page
   */
  static public String getSpecListURLOnActionConfirmed(
    ServletContext svltContext,
    String targetName,
    String targetType,
    String cmCtxType,
    String specType,
    String event,
    HashMap hParams    
  )
  {
    // This writes into the caller's map rather than a new one, so the caller's map still holds
    // these keys after the call. Every value is put even when it is null, and any key the caller
    // already set under these names is replaced. A null map throws NullPointerException.
    hParams.put("target", targetName);
    hParams.put("type", targetType);
    hParams.put("cmCtxType", cmCtxType);
    hParams.put("specType", specType);
    hParams.put("event", event);
    putDBGblCtx(hParams);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/specList");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }

  /**
   *  getSpecDefURL
   *  @param svltContext the servlet context
   *  @param specGuid the spec type asociated guid
   *  @param guid the specification's guid
   *  @param name the spec name
   *  @return String the spec def page url
   */
  static public String getSpecDefURL(
    ServletContext svltContext,
    String specGuid,
    String guid,
    String name
  )
  {
    // Exactly four entries are put here (specGuid, guid, name, ctxType), which matches a capacity
    // of 4 at load factor 1.0.
    HashMap hParams = new HashMap(4, 1.0f);

    hParams.put("specGuid", specGuid);
    hParams.put("guid", guid);
    hParams.put("name", name);
    putDBGblCtx(hParams);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/specDef");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }

  /**
   * getSpecDefURLOnActionConfirmed builds the spec def URL from the caller's map plus the target,
   * type, context, spec type, guids, name and event.
   */
  static public String getSpecDefURLOnActionConfirmed(
    ServletContext svltContext,
    String targetName,
    String targetType,
    String cmCtxType,
    String specType,
    String guid,
    String specGuid,
    String name,
    String event,
    HashMap hParams
  )
  {
    // Same contract as getSpecListURLOnActionConfirmed: it fills the caller's map in place, puts
    // null values as they are, overwrites same-named keys, and throws NullPointerException on a
    // null map.
    hParams.put("target", targetName);
    hParams.put("type", targetType);
    hParams.put("cmCtxType", cmCtxType);
    hParams.put("specType", specType);
    hParams.put("guid", guid);
    hParams.put("specGuid", specGuid);
    hParams.put("name", name);
    hParams.put("event", event);
    putDBGblCtx(hParams);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/specDef");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }

  /**
   *  getShowVersionDDLURL
   *  @param svltContext the servlet context
   *  @param specGuid the spec type asociated guid
   *  @param guid the specification's guid
   *  @param name the spec name
   *  @param version the version of interest
   *  @return String the spec def page url
   */
  static public String getShowVersionDDLURL(
    ServletContext svltContext,
    String specGuid,
    String guid,
    String name,
    String version
  )
  {
    HashMap hParams = new HashMap(6, 1.0f);

    hParams.put("specGuid", specGuid);
    hParams.put("guid", guid);
    hParams.put("name", name);
    hParams.put("version", version);
    hParams.put("event", "showVersionDDL");
    putDBGblCtx(hParams);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/specDef");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }

  /**
   *  getCMObjectListURL
   *  @param svltContext the servlet context
   *  @param guid the specification's guid
   *  @param version the version for the baseline or the comparison
   *  @param specType the type of specification BASELINE / COMPARISON
   *  @param cmCtxType the context caller
   *  @param cancelURL the location to come back to
   *
   *  @return String the cm object list page
   */
  static public String getCMObjectListURL(
    ServletContext svltContext,
    String guid,
    String version,
    String specType,
    String cmCtxType,
    String cancelURL
  )
  {
    // Each shorter overload passes null for the trailing arguments, and the full overload leaves
    // nulls out of the URL.
    return getCMObjectListURL(
         svltContext,
         guid,
         version,
         specType,
         cmCtxType,
         cancelURL,
         null,
         null);
  }

  static public String getCMObjectListURL(
    ServletContext svltContext,
    String guid,
    String version,
    String specType,
    String cmCtxType,
    String cancelURL,
    String name,
    String specGuid
  )
  {
    return getCMObjectListURL(
         svltContext,
         guid,
         version,
         specType,
         cmCtxType,
         cancelURL,
         name,
         specGuid,
         null,
         null);
  }

  static public String getCMObjectListURL(
    ServletContext svltContext,
    String guid,
    String version,
    String specType,
    String cmCtxType,
    String cancelURL,
    String name,
    String specGuid,
    String target,
    String targetType
  )
  {
    return getCMObjectListURL(
         svltContext,
         guid,
         version,
         specType,
         cmCtxType,
         cancelURL,
         name,
         specGuid,
         target,
         targetType,
         null,
         null
           );
  }
  /**
   * This is the full form that every getCMObjectListURL overload ends in. Null arguments are
   * omitted, except cmCtxType, which defaults to "central". ctxType=Databases is always added.
   */
  static public String getCMObjectListURL(
    ServletContext svltContext,
    String guid,
    String version,
    String specType,
    String cmCtxType,
    String cancelURL,
    String name,
    String specGuid,
    String target,
    String targetType,
    String showOption,
    String event
  )
  {
    // Up to eleven optional or defaulted entries plus ctxType make twelve. Capacity 12 rounds up
    // to 16, so there is no resize.
    HashMap hParams = new HashMap(12, 1.0f);

    if (guid != null)
      hParams.put("guid", guid);

    if (version != null)
      hParams.put("version", version);

    if (specType != null)
      hParams.put("specType", specType);

    // cmCtxType is always present and defaults to "central" when the caller gives none.
    hParams.put("cmCtxType", (cmCtxType != null) ? cmCtxType : "central");

    if (cancelURL != null)
      hParams.put("cancelURL", cancelURL);

    if (name != null)
      hParams.put("name", name);

    if (specGuid != null)
      hParams.put("specGuid", specGuid);

    if (target != null)
      hParams.put("target", target);

    if (targetType != null)
      hParams.put("type", targetType);

    if (showOption != null)
      hParams.put("showOption", showOption);

    if (event != null)
      hParams.put("event", event);

    putDBGblCtx(hParams);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/cmObjectList");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }
  
  /**
   *  getLaunchCaptureURL
   *  @param svltContext the servlet context
   *  @param target the database target
   *  @param type the target type
   *  @param cmCtxType the caller context
   *  @param cancelURL the back out page
   *  @return String the capture page 
   */
  static public String getLaunchCaptureURL(
    ServletContext svltContext,
    String target,
    String type,
    String cmCtxType,
    String cancelURL
  )
  {
    HashMap hParams = new HashMap(5, 1.0f);

    if (target != null)
      hParams.put("target", target);

    if (type != null)
      hParams.put("type", type);

    hParams.put("cmCtxType", (cmCtxType != null) ? cmCtxType : "central");
    hParams.put("event", "launchCapture");

    if (cancelURL != null)
      hParams.put("cancelURL", cancelURL);

    putDBGblCtx(hParams);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/capture/captureWizSource");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }

  /**
   *  getLaunchCaptureLikeURL
   *  @param svltContext the servlet context
   *  @param target the database target
   *  @param type the target type
   *  @param cmCtxType the caller context
   *  @param cancelURL the back out page
   *  @return String the capture page 
   */
  static public String getLaunchCaptureLikeURL(
    ServletContext svltContext,
    String target,
    String type,
    String cmCtxType,
    String cancelURL,
    String guid,
    String specGuid
  )
  {
    HashMap hParams = new HashMap(8, 1.0f);

    if (target != null)
      hParams.put("target", target);

    if (type != null)
      hParams.put("type", type);

    hParams.put("cmCtxType", (cmCtxType != null) ? cmCtxType : "central");
    hParams.put("event", "launchCaptureLike");

    if (cancelURL != null)
      hParams.put("cancelURL", cancelURL);

    if (guid != null)
      hParams.put("guid", guid);

    if (specGuid != null)
      hParams.put("specGuid", specGuid);

    putDBGblCtx(hParams);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/capture/captureWizSource");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }

  /** getViewBLObjectURL
   *  @param svltContext the servlet context
   *  @param schemaName the schema of the object
   *  @param objectName the name of the object
   *  @param objectType the type of the object
   *
   *  @return String the cm object list page
   */
  static public String getViewBLObjectURL(
    ServletContext svltContext,
    String schemaName,
    String objectName,
    String objectType
  )
  {
    HashMap hParams = new HashMap(5, 1.0f);

    if (schemaName != null)
      hParams.put("xsname", schemaName);

    if (objectName != null)
      hParams.put("xoname", objectName);

    if (objectType != null)
      hParams.put("xotype", objectType);

    // This targets the cmObjectList page, not a separate page. The event and the xsname, xoname
    // and xotype keys select the single baseline object to view.
    hParams.put("event", "viewBLObject");

    putDBGblCtx(hParams);
    
    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/cmObjectList");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }

  /**
   *  getDatabaseHomeURL
   *  @param  request the current servlet request
   *  @param ctx the cur ctx
   *  @param target the target of interest
   *  @param targettype the type of target
   *
   *  @return String the URL for the target home
   */
  static public String getDatabaseHomeURL(
    HttpServletRequest request,
    ServletContext ctx,
    String target,
    String targettype)
  {
    HashMap props = new HashMap(3, 1.0f);
    if (target != null)
      props.put("target", target);

    if (targettype != null)
      props.put("type", targettype);

    putDBGblCtx(props);

    // props carries type only when targettype is non-null, but targettype is passed to
    // IntegrationManager as given, null included.
    return IntegrationManager.getTargetHomepageURL(ctx, request, targettype, props);
  }

  /**
   *  getReConstructedURL
   *  @param request the current servlet request
   *  @return String the reconstructed URL
   */
  static public String getReConstructedURL(HttpServletRequest request)
  {
    // Returns null when there is no request, the URI is null or empty, there is no parameter
    // enumeration, or the request carries no parameters. Callers must handle null, even for a
    // valid page that simply has no query parameters.
    if (request == null)
      return null;

    // The request URI excludes the query string, so the parameters are re-added from the request
    // below.
    String uri = request.getRequestURI();
    if (uri == null || uri.equals(""))
      return null;

    Enumeration pnames = request.getParameterNames();

    if (pnames == null)
      return null;

    HashMap prop = new HashMap();
    if (pnames != null)
        {
          while (pnames.hasMoreElements())
            {
              // get the param name from params element
              String n = (String) pnames.nextElement();
              // getParameter returns only the first value of a multi-valued parameter, so repeated
              // parameters collapse to one value in the rebuilt URL.
              prop.put(n, request.getParameter(n));
            }
        }

    if (prop.isEmpty())
      return null;

    return URLUtil.getURL(uri, prop);
  }

  /**
   *  getCMJobSubmittedURL
   *  @param svltContext the servlet context
   *  @param jobName the job submitted to jobs
   *  @param execId the exec id for the job
   *  @param targetName the name of the target
   *  @param targetType the type of target
   *  @return String the url
   */
  static public String getCMJobSubmittedURL(
    ServletContext svltContext,
    String jobName,
    String execId,
    String targetName,
    String targetType
  )
  {
    HashMap props = new HashMap(5, 1.0f);

    props.put("jobName", jobName);
    props.put("execId", execId);

    // The target name is trimmed and, when anything is left, wrapped in double quotes before it
    // goes in as filterTgtName, so " orcl " becomes "orcl" with quotes around it. A null or
    // all-blank name becomes the empty string and stays unquoted.
    targetName =  (targetName == null) ? "" : targetName.trim();
    if (!targetName.equals(""))
      {
        StringBuffer tt = new StringBuffer();
        tt.append("\"").append(targetName).append("\"");
        targetName = tt.toString();
      }

    props.put("filterTgtName", targetName);
    // filterTgtType is put even when null, unlike the optional values elsewhere in this class.
    props.put("filterTgtType", targetType);
    props.put("action", "jobCreated");

    StringBuffer url = new StringBuffer();
    url.append(EMServletUtil.getConsoleServletPath(svltContext));
    // Unlike the change manager URLs, the job page URLs are built without putDBGblCtx, so they
    // carry no ctxType.
    url.append("/").append("jobs/jobsTable");

    return URLUtil.getURL(url.toString(), props);
  }

  /**
   *  getCMJobNameURL
   *  @param svltContext the servlet context
   *  @param execId the exec id for the job
   *  @param jobName the job submitted to jobs
   *  @return String the url
   */
  static public String getCMJobNameURL(
    ServletContext svltContext,
    String execId,
    String jobName    
  )
  {
    HashMap props = new HashMap(3, 1.0f);

    if (execId != null)
      props.put("execId", execId);

    if (jobName != null)
      props.put("jobName", jobName);

    // runsOrExecutionsChoice is always "exec"; execId and jobName are added only when non-null.
    props.put("runsOrExecutionsChoice", "exec");
    StringBuffer url = new StringBuffer();
    url.append(EMServletUtil.getConsoleServletPath(svltContext));
    url.append("/").append("jobs/runDetails");

    return URLUtil.getURL(url.toString(), props);    
  }

  /**
   *  getCMJobExecStatusURL
   *  @param ctx the servlet context
   *  @param execId the exec ID of interest
   *  @return String the job status url with the required execid
   */
  static public String getCMJobExecStatusURL(
    ServletContext ctx,
    String execId
  )
  {
    HashMap pageParam = new HashMap(2, 1.0f);

    if (execId != null)
      pageParam.put("execId", execId);

    // showAdvSearch is always sent as "false", and execId only when it is given.
    pageParam.put("showAdvSearch", "false");

    StringBuffer url = new StringBuffer();

    url.append(EMServletUtil.getConsoleServletPath(ctx));
    url.append("/").append("jobs/results");

    return URLUtil.getURL(url.toString(), pageParam, null);
  }

  /**
   *  getLaunchCompareURL
   *  @param svltContext the servlet context
   *  @param target the database target
   *  @param type the target type
   *  @param cmCtxType the caller context
   *  @param cancelURL the back out page
   *
   *  @return String the URL for the launch compare wizard
   */
  static public String getLaunchCompareURL(
    ServletContext svltContext,
    String target,
    String type,
    String cmCtxType,
    String cancelURL
  )
  {
    HashMap hParams = new HashMap(5, 1.0f);

    if (target != null)
      hParams.put("target", target);

    if (type != null)
      hParams.put("type", type);

    hParams.put("cmCtxType", (cmCtxType != null) ? cmCtxType : "central");
    hParams.put("event", "launchCompare");

    if (cancelURL != null)
      hParams.put("cancelURL", cancelURL);

    putDBGblCtx(hParams);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/compare/compareWizLHS");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }

  /**
   *  getLaunchCompareLikeURL
   *  @param svltContext the servlet context
   *  @param target the database target
   *  @param type the target type
   *  @param cmCtxType the caller context
   *  @param cancelURL the back out page
   *  @param guid the guid of interest
   *  @param specGuid the specification guid
   *
   *  @return String the URL for the launch compare wizard
   */
  static public String getLaunchCompareLikeURL(
    ServletContext svltContext,
    String target,
    String type,
    String cmCtxType,
    String cancelURL,
    String guid,
    String specGuid
  )
  {
    HashMap hParams = new HashMap(8, 1.0f);

    if (target != null)
      hParams.put("target", target);

    if (type != null)
      hParams.put("type", type);

    if (cancelURL != null)
      hParams.put("cancelURL", cancelURL);

    if (guid != null)
      hParams.put("guid", guid);

    if (specGuid != null)
      hParams.put("specGuid", specGuid);

    hParams.put("cmCtxType", (cmCtxType != null) ? cmCtxType : "central");
    hParams.put("event", "launchCompareLike");

    putDBGblCtx(hParams);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/compare/compareWizLHS");

    return URLUtil.getURL(sbCM.toString(), hParams);
  }

  /**
   *  getDiffViewerURL
   *  @param svltContext the servlet context
   *  @param guid the guid for the specification
   *  @param version the version of interest
   *  @param objectName the name of the object of interest
   *  @param objectType the type of the object of interest
   *  @param objectSchema the schema of the object of interest
   *  @param target the name of the target of interest
   *  @param type the type of target
   *  @param cmCtxType the context we came from
   *  @param cancelURL the back out page
   *
   *  @return String the diff viewer URL
   */
  static public String getDiffViewerURL(
    ServletContext svltContext,
    String guid,
    int version,
    String objectName,
    String objectType,
    String objectSchema,
    String target,
    String type,
    String cmCtxType,
    String cancelURL
  )
  {
    HashMap hProps = new HashMap(10, 1.0f);

    if (guid != null)
      hProps.put("guid", guid);

    // version is an int, so it is always present; for example 3 is sent as "3".
    hProps.put("version", String.valueOf(version));

    if (objectName != null)
      hProps.put("objectName", objectName);

    if (objectType != null)
      hProps.put("objectType", objectType);

    // objectSchema is always sent, as an empty string when null, while the other optional values
    // are left out when null.
    if (objectSchema == null)
      objectSchema = "";

    hProps.put("objectSchema", objectSchema);

    if (target != null)
      hProps.put("target", target);

    if (type != null)
      hProps.put("type", type);

    if (cancelURL != null)
      hProps.put("cancelURL", cancelURL);

    hProps.put("cmCtxType", (cmCtxType != null) ? cmCtxType : "central");
    putDBGblCtx(hProps);

    StringBuffer sbCM = new StringBuffer().append(EMServletUtil.getConsoleServletPath(svltContext));
    sbCM.append("/database/changemgr/diffViewer");

    return URLUtil.getURL(sbCM.toString(), hProps);
  }

  /**
   *  addCMRootLinks
   *  @param pageInfo the page info
   *  @param v the vector
   */
  static public void addCMRootLinks(PageInfo pageInfo, Vector v)
  {
    if (v == null)
      v = new Vector();

    pageInfo.getServletRequest();

    DBObjectLinkFactory.addTabsInfo(pageInfo, v);
  }

  /**
   *  addCentralHomeLink
   *  @param pageInfo the page info
   *  @param v the vector
   */
  static private void addCentralHomeLink(PageInfo pageInfo, Vector v)
  {
    if (v == null)
      return;

    ResourceBundle b = NLSUtil.getBundle(PrefMsg.class.getName(), pageInfo.getServletRequest());

    Link l = new Link();
    l.setName("Databases");
    l.setText(CMUIUtils.getDisplayString(b, "Databases"));

    StringBuffer dest = new StringBuffer();
    // The destination reads as console path + "/targets$ctxType=Databases", with "$" between the
    // page and its parameter rather than "?".
    dest.append(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext()))
      .append("/").append("targets")
      .append("$")
      .append("ctxType").append("=")
      .append("Databases");

    l.setDestination(dest.toString());
    v.addElement(l);
  }

  /**
   *  addSpecListLink
   *  @param pageInfo the page info
   *  @param v the vector instance
   */
  static public void addSpecListLink(PageInfo pageInfo, Vector v)
  {
    if (v == null)
      return;

    HttpServletRequest request = pageInfo.getServletRequest();

    boolean isBaseline = CMUIUtils.isBaselineType(request);
    // The same id serves as the link name and as the resource key for the link text.
    String id = (isBaseline) ? "METADATA_BASELINES" : "METADATA_COMPARISONS";

    Link l = new Link();
    l.setName(id);
    l.setText(CMUIUtils.getDisplayString(
              NLSUtil.getBundle(ChangeMgrCommonMsg.class.getName(), request), id));
    // specType may be absent from the request, in which case getSpecListURL falls back to
    // BASELINES.
    l.setDestination(getSpecListURL(
                       pageInfo.getServletContext(),
                       CMUIUtils.getParameterValue(request, "target"),
                       CMUIUtils.getParameterValue(request, "type"),
                       CMUIUtils.getParameterValue(request, "cmCtxType"),
                       CMUIUtils.getParameterValue(request, "specType"),
                       null));
    v.addElement(l);
  }

  /**
   *  addSpecDefLink
   *  @param pageInfo the page info
   *  @param v the vector instance
   */
  static public void addSpecDefLink(PageInfo pageInfo, Vector v)
  {
    if (v == null)
      return;

    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(ChangeMgrCommonMsg.class.getName(), request);
    boolean isBaseline = CMUIUtils.isBaselineType(request);

    String fmt = (isBaseline) ? "BASELINE" : "COMPARISON";
    String name = CMUIUtils.getParameterValue(request, "name");

    // Without a name parameter there is no title, so no spec def link is added and the path skips
    // this level.
    if (name == null)
      return;

    // name fills argument {0} of the localized BASELINE or COMPARISON pattern. MessageFormat
    // treats single quotes in that pattern as quoting characters.
    String title = MessageFormat.format(CMUIUtils.getDisplayString(rb, fmt), name);

    Link l = new Link();
    l.setName(fmt);
    l.setText(title);

    String specGuid = CMUIUtils.getParameterValue(request, "specGuid");
    String guid = CMUIUtils.getParameterValue(request, "guid");

    // getSpecDefURL sets only specGuid, guid, name and ctxType. target, type, specType and
    // cmCtxType are named here for ParamUtil.appendParams to add from the request.
    l.setDestination(ParamUtil.appendParams(getSpecDefURL(pageInfo.getServletContext(), specGuid, guid, name),
                                            "target,type,specType,cmCtxType",
                                             request));
    v.addElement(l);
  }

  /**
   *  addCMObjectListLink
   *  @param pageInfo the page info
   *  @param v the vector
   */
  static public void addCMObjectListLink(PageInfo pageInfo, Vector v)
  {
    if (v == null)
      return;

    HttpServletRequest request = pageInfo.getServletRequest();
    String guid = CMUIUtils.getParameterValue(request, "guid");
    String version = CMUIUtils.getParameterValue(request, "version");
    String specType = CMUIUtils.getParameterValue(request, "specType");
    String cmctx = CMUIUtils.getParameterValue(request, "cmCtxType");
    String cancelurl = CMUIUtils.getParameterValue(request, "cancelURL");
    String name = CMUIUtils.getParameterValue(request, "name");

    // This uses the String form of isBaselineType on the specType parameter, where addSpecListLink
    // and addSpecDefLink pass the request itself.
    String fmt = (CMUIUtils.isBaselineType(specType)) ? "BASELINE" : "COMPARISON";
    ResourceBundle rb = NLSUtil.getBundle(ChangeMgrCommonMsg.class.getName(), request);

    Link l = new Link();
    l.setName(fmt);
    // Unlike addSpecDefLink, a missing name does not stop the link from being added.
    l.setText(MessageFormat.format(CMUIUtils.getDisplayString(rb, fmt),
                                   CMUIUtils.getNameWithVersion(name, version)));
    // The six-argument overload leaves out name, specGuid, target and type. Those are named here
    // for ParamUtil.appendParams to add from the request.
    l.setDestination(ParamUtil.appendParams(getCMObjectListURL(pageInfo.getServletContext(),
                                                               guid,
                                                               version,
                                                               specType,
                                                               cmctx,
                                                               cancelurl),
                                            "target,type,name,specGuid",
                                            request));
    v.addElement(l);
  }

  /**
   *  getCMNavigatorPath
   *  @param pageInfo the page info
   *  @param otypeID the object type Id
   *  @return Link[] an array of links
   */
  static public Link[] getCMNavigatorPath(PageInfo pageInfo, String otypeID)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector v = new Vector();

    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

    // The order of these calls is the order of the navigator path: root tabs, spec list, spec def
    // (only when a name parameter exists), object list, then the schema object. Reordering them
    // reorders the path shown.
    addCMRootLinks(pageInfo, v);
    addSpecListLink(pageInfo, v);
    addSpecDefLink(pageInfo, v);
    addCMObjectListLink(pageInfo, v);
    DBObjectLinkFactory.addSchemaObjectLink(pageInfo, v, CMUIUtils.getDisplayString(rb, otypeID));

    // The array takes exactly as many links as were added, so a skipped level leaves no empty
    // slot.
    Link[] path = new Link[v.size()]; // size of the path could be same as the vector
    v.copyInto(path);

    return path;
  }
}
