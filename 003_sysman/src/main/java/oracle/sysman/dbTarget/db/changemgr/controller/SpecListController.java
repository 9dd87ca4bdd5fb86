/*
 * Serves the change-management spec list page for both baselines and comparisons: onEvent maps
 * each event name to a handler, which either returns a page path to render or sets a PageForward
 * and returns null. A ScopeSpecList bean is cached under "specListBean" and rebuilt when absent.
 * Handlers select the posted table row on it, then convert that displayed row into the unblocked
 * index before reading row data. Recapture, repeat and edit each run in two requests: an onGo or
 * switch handler stores SpecSummaryBean, CMCreds and ScheduleBean objects in the cache and the
 * request, and the matching OK handler reads them back, validates credentials over a repository
 * connection and schedules or edits a job. After a submit, setupJobSubmittedRedirect caches a
 * success key and job URL and redirects to the list with the refreshSpec event, whose handler
 * turns them into messages and resets the bean.
 */
package oracle.sysman.dbTarget.db.changemgr.controller;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMCommandHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMConfirm;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMCreds;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.ScopeSpecList;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecListTwoDS;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecSummaryBean;
import oracle.sysman.dbTarget.db.changemgr.emo.job.JobHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.job.JobUtil;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.sch.ScheduleData;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.BeanUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class SpecListController extends CMBaseController {

  /**
   * Shared logger; every debug output in this class is guarded by isDebugEnabled, so nothing is
   * built or printed when debug logging is off.
   */
  private static Category s_log=Category.getInstance(SpecListController.class);
  private static final String s_getComparsionSourceInfo = "select * from mgmt_cm_comparisons where comparison_guid = hextoraw(?)";

    /**
     * Page rendered when a handler returns null without setting a forward, which is what most
     * handlers here do.
     */
    protected String getDefaultPage(PageInfo pageInfo) {
	return "/database/changemgr/specList";
    }
    
    /**
     * Always returns null, so this controller supplies no forward of its own for the not-logged-in
     * case.
     */
    protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
        throws ServletException, IOException {

	return null;
    } // redirectIfNotLoggedIn()

	/**
	 * Reuses the cached list bean when one of the right type exists, otherwise builds one for the
	 * request's specType and caches it; callers must handle a null result because construction
	 * failures are swallowed.
	 */
	protected Object getBean(PageInfo pageInfo)  {
	    
	    HttpServletRequest request = pageInfo.getServletRequest();
	    ServletContext context = pageInfo.getServletContext();

	    Object specListBean = getCachedObject(pageInfo, getDefaultCMBeanName());
	    // A cached object of another type is treated like a missing one and replaced by a freshly
	    // built list.
	    if (specListBean == null || !(specListBean instanceof ScopeSpecList)) {
		// Construction reads the repository, so it can fail with SQLException, or with
		// IllegalArgumentException for a specType it rejects; both are only debug-logged here.
		try {
		    specListBean = new ScopeSpecList(request, context,
						     CMUIUtils.getParameterValue(request, "specType"));
		} catch(IllegalArgumentException ex) {
		    if (s_log.isDebugEnabled()) {
			s_log.debug("~~ Unable to instantiate specListBean, encountering IllegalArgumentException:" + ex.getMessage()); 
		    }
		    
		} catch(java.sql.SQLException ex) {
		    if (s_log.isDebugEnabled()) {
			s_log.debug("~~ Unable to instantiate specListBean, encountering SQLException:" + ex.getMessage());
		    }
		}
		// Cache object if successfully created, don't if null
		if (specListBean != null) {
		    // Only a non-null bean is cached, so a failed build is retried on the next request
		    // instead of leaving a null entry behind.
		    setCachedObject(pageInfo, getDefaultCMBeanName(), specListBean);
		}
	    } else {
		((ScopeSpecList)specListBean).updateRequest(request);
		((ScopeSpecList)specListBean).updateContext(context);
	    }
	    
	    // On the reuse path the bean was given this request and context before being returned; on
	    // the build path it was constructed with them, so both paths hand back a bean tied to the
	    // current request.
	    return specListBean;

	} // getBean(PageInfo)

    protected String onEvent(String event, PageInfo pageInfo)
	throws ServletException, IOException {

	// Logs every event name, including null and names that match no handler.
	if(s_log.isDebugEnabled()) {
	    s_log.debug("~~ SpecListController.onEvent(): " + event);	    
	}

	// Neither a missing event nor an unmatched name selects a handler; both give null, leaving the
	// page choice to the caller.
	if (event == null) {
	    return null;
	}

	// Stays null for event names that match none of the branches below; comparisons are exact and
	// case-sensitive, so "viewspec" would not match "viewSpec".
	String newPage = null;

	// Handlers fall into list actions (view, search, create, delete), entry points that open a job
	// page (CREATE_LIKE, EDIT_JOB_OPTIONS, RECAPTURE_NOW, REPEAT_NOW, switchToEdit) and the
	// submits from those pages (recaptureOK, repeatOK, editOK); refreshSpec is the return leg
	// after a job submit.
	if("viewSpec".equals(event)) {
	    newPage = handleViewSpec(pageInfo);
	    
	} else if("searchSpec".equals(event)){
	    
	    newPage = handleSearchSpec(pageInfo);
	    
	} else if("createSpec".equals(event)) {
	    
	    newPage = handleCreateSpec(pageInfo);
	    
	} else if("deleteSpec".equals(event)) {
	    
	    newPage = handleDeleteSpec(pageInfo);
	    
	} else if("deleteSpecConfirmed".equals(event)) {
	    
	    newPage = handleDeleteSpecConfirmed(pageInfo);
	    
	} else if ("CREATE_LIKE".equals(event)) {
	    
	    newPage = onGoCreateLike(pageInfo);

	} else if ("EDIT_JOB_OPTIONS".equals(event)) {

	    newPage = onGoEditJobOptions(pageInfo);

	} else if ("RECAPTURE_NOW".equals(event)) {
	    
	    newPage = onGoRecaptureNow(pageInfo);
	    
	} else if ("REPEAT_NOW".equals(event)) {
	    
	    newPage = onGoRepeatNow(pageInfo);
	    
	} else if ("recaptureOK".equals(event)) {
	    
	    newPage = handleRecaptureOK(pageInfo);
	    
	} else if ("repeatOK".equals(event)) {
	    
	    newPage = handleRepeatOK(pageInfo);
	    
	} else if ("switchToEdit".equals(event)) {
	    
	    newPage = handleSwitchToEdit(pageInfo);
	    
	} else if ("editOK".equals(event)) {
	    
	    newPage = handleEditOK(pageInfo);
	    
	} else if ("refreshSpec".equals(event)) {
	    
	    newPage = handleRefreshSpec(pageInfo);
	    
	}
	
	return newPage;

    } // onEvent(String, PageInfo)


    protected String getCMCompartmentKey(PageInfo pageInfo) {
	// The compartment key is the raw specType request parameter, so requests with different
	// specType values produce different keys, and a null parameter gives a null key.
	return CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "specType");
    }
    
    //return name of bean which is located in same compartment as $requestScope
    protected String getDefaultCMBeanName(){
	// Name under which getBean stores and looks up the ScopeSpecList via getCachedObject and
	// setCachedObject.
	return "specListBean";
    }

    //- Handler Methods ---------------------------------------------

   private String handleSwitchToEdit(PageInfo pageInfo) {
       
       // Opens the edit page from a spec summary display rather than from the list table: every
       // field of the summary is taken from request parameters, not from a selected row.
       HttpServletRequest request = pageInfo.getServletRequest();

       String source = CMUIUtils.getParameterValue(request, "source");
       String sourceType = CMUIUtils.getParameterValue(request, "sourceType");
       String rightSource = CMUIUtils.getParameterValue(request, "rightSource");
       String rightSourceType = CMUIUtils.getParameterValue(request, "rightSourceType");
       String guid = CMUIUtils.getParameterValue(request, "guid");
       String specGuid = CMUIUtils.getParameterValue(request, "specGuid");
       String name = CMUIUtils.getParameterValue(request, "ssbname");
       String owner = CMUIUtils.getParameterValue(request, "owner");
       String versions = CMUIUtils.getParameterValue(request, "versions");
       String mostRecentVersion = CMUIUtils.getParameterValue(request, "mostRecentVersion");
       String specType = CMUIUtils.getParameterValue(request, "specType");

       // Built fresh from the parameters, so the summary does not depend on the cached list bean
       // or on a table selection.
       SpecSummaryBean ssBean = new SpecSummaryBean(source, sourceType, rightSource, rightSourceType, guid,
						    specGuid, name, owner, versions, mostRecentVersion, specType);

       // The cached credentials bean may be null here; setEditJobRequestAttributes then builds a
       // new one from the summary's guid.
       CMCreds credsBean = (CMCreds) getCachedObject(pageInfo, "cmCredsBean");
       setEditJobRequestAttributes(pageInfo, ssBean, credsBean);

       return "/database/changemgr/edit";
       
   } // handleSwitchToEdit(....)

    private String handleRefreshSpec(PageInfo pageInfo) {

	// Turns the outcome stored by a previous request into page messages, then forces the list to
	// be rebuilt.
	ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),
						     pageInfo.getServletRequest().getLocale());
	HttpServletRequest request = pageInfo.getServletRequest();

	// The info key is what setupJobSubmittedRedirect saved ("SUBMIT_JOB_SUCC") or
	// "CAPTURE_JOB_ERROR" if saved elsewhere; any other value, including null, adds no message.
	String info = (String) getInfoFromCache(pageInfo);
	// Setting result message if any
	if ("CAPTURE_JOB_ERROR".equals(info)) {

	    CMUIUtils.setupMessaging(request, rb, "error", info, "CAPTURE_JOB_ERROR_DETAIL");

	} else if ("SUBMIT_JOB_SUCC".equals(info)) {

	    // setupMessaging returns the message table it registered, which is then extended with a
	    // job-details link when a URL was cached.
	    Hashtable msgs = CMUIUtils.setupMessaging(request, rb, "confirmation", info,
						      "SUBMIT_JOB_SUCC_DETAIL");
	    // Setting EM job Url
	    String url = (String) getFromCache(pageInfo, "oracle.sysman.dbTarget.db.changemgr.controller.JOBNAME"); 
	    if(msgs != null && url != null) {
		// Single-entry table: capacity 1 with load factor 1.0 holds one mapping without rehashing.
		Hashtable urls = new Hashtable(1, 1.0f);
		urls.put(rb.getString("VIEW_JOB_DETAILS"), url);
		// The localized link text is added as a message key with an empty value, the same key used
		// in messageUrls, so the message entry and its URL share one key.
		msgs.put(rb.getString("VIEW_JOB_DETAILS"), "");
		request.setAttribute("messageUrls", urls);
		// Once set it in messages, no need to keep it again. 
		removeFromCache(pageInfo, "oracle.sysman.dbTarget.db.changemgr.controller.JOBNAME");
	    }
	}
	
	// The info key is cleared on every refresh, so each outcome message appears on one page load
	// only.
	removeInfoFromCache(pageInfo);
	// We need to refresh the Bean: simple implementation: reset it to null
	resetBean(pageInfo);
	
	// Null lets the default spec list page render with the messages set above.
	return null;
    }

	    /**
	     * Forwards to the URL held in the NAME cell of the selected row; nothing happens when the
	     * bean, the table data or a selection is missing.
	     */
	    private String handleViewSpec(PageInfo pageInfo) {
		
		ScopeSpecList specs = (ScopeSpecList) getBean(pageInfo);
		
		SpecListTwoDS list = null;
		// -1 marks "not found" for both indexes; the forward is built only when both end up
		// non-negative.
		int columnIndex = -1;
		int rowIndex = -1;
		if (specs != null) {
		    // The cast chain assumes the list table is a SimpleTableUIDataSource wrapping a
		    // SpecListTwoDS; any other type throws ClassCastException.
		    list = ((SpecListTwoDS)((SimpleTableUIDataSource)specs.getSpecListTable()).getTwoDDataSource());
		}
		
		if (list != null) {
	    columnIndex = list.getColumnIdx("NAME");
		    rowIndex = CMUIUtils.getSelectedIndex(pageInfo.getServletRequest(), "specListTable");
		    // The selection must be stored first, because getUnblockedIndex below is derived from
		    // it.
		    specs.setSelectedIndex(rowIndex);
		    
		}
		String fwdUrl = null;
		// The selected rowIndex refers to the displayed list; convert it into
		// the unblocked rowIndex
		if(rowIndex >=0 && columnIndex >= 0) {
		    // Reads the link of the NAME column at the unblocked row, not at the displayed row
		    // index.
		    fwdUrl = list.getUrlAt(specs.getUnblockedIndex(), columnIndex);
	    // Carries specType, cmCtxType and cancelURL from this request onto the target URL so the
	    // destination page keeps the same list context.
	    fwdUrl = ParamUtil.appendParams(fwdUrl, "specType,cmCtxType,cancelURL", pageInfo); 
		}
		
		if (fwdUrl != null) {
		    setPageForward(pageInfo, new PageForward(fwdUrl, true));
		}
		
		// Returns null in every case; the forward, when set, determines the next page.
		return null;
	    } // handleViewSpec(PageInfo)

	    

    private String handleSearchSpec(PageInfo pageInfo) {

	// Lets the base class apply the submitted search form before the table is rebuilt, so the
	// refresh sees the new criteria.
	onSubmitForm(pageInfo);

	// This would cause refresh of Spec List table
	try {
	    // Every Throwable from the refresh, including a ClassCastException from the cast, is
	    // caught and only printed under debug, so the current page still renders.
	    ScopeSpecList specListBean = (ScopeSpecList) getBean(pageInfo);
	    if (specListBean != null)
		specListBean.refreshSpecListTable();
	} catch(Throwable ex) {
	    if(s_log.isDebugEnabled()) {
		s_log.debug("Refreshing spec table on search >>> ");
		ex.printStackTrace();
	    }
	}
        
	return null;
    } // handleSearchSpec(PageInfo)


    	/**
    	 * Sends the user to the capture or compare launch page, depending on the spec type of the
    	 * cached list.
    	 */
    	private String handleCreateSpec(PageInfo pageInfo) {

	    ScopeSpecList specs = (ScopeSpecList) getBean(pageInfo);
	    
	    String target = null;
	    String targetType = null;
	    String ctx = null;
	    String specType = null;
	    // With no list bean all four values stay null and are passed on as null to the link
	    // builders.
	    if (specs != null) {
		ctx = specs.getContextType();
		target = specs.getTarget();
		targetType = specs.getTargetType();
		specType = specs.getSpecType();
	    }
	    	    
	    ServletContext context = pageInfo.getServletContext();

	    // Cancel returns to the spec list, refreshing it
	    String cancelurl = CMLinkUtils.getSpecListURL(context, target, targetType, ctx, specType, "refreshSpec");
	    String fwdUrl = null;

	    // A spec type that is neither baseline nor comparison leaves fwdUrl null, so no forward is
	    // set and the list page simply re-renders.
	    if (CMUIUtils.isBaselineType(specType)) {
		fwdUrl = CMLinkUtils.getLaunchCaptureURL(context, target, targetType, ctx, cancelurl);
	    } else if (CMUIUtils.isComparisonType(specType)) {
		fwdUrl = CMLinkUtils.getLaunchCompareURL(context, target, targetType, ctx, cancelurl);
	    }
	    
	    if (fwdUrl != null) {
		setPageForward(pageInfo, new PageForward(fwdUrl, true));
	    }

	    return null;
	} // handleCreateSpec(PageInfo)
    

    
    // -- Delete Spec events and pages ----------------------------------
    private String handleDeleteSpec(PageInfo pageInfo) {
	// First half of delete: checks privileges on the selected row and shows a confirmation page;
	// the actual removal happens in handleDeleteSpecConfirmed.
	Object bean = getBean(pageInfo);
	
	HttpServletRequest request = pageInfo.getServletRequest();
	ServletContext context = pageInfo.getServletContext();
	if (bean != null && bean instanceof ScopeSpecList) {

	    SpecListTwoDS list = ((SpecListTwoDS)((SimpleTableUIDataSource)((ScopeSpecList)bean).getSpecListTable()).getTwoDDataSource());
	    // Returns null for a missing data source so the current page re-renders unchanged.
	    if (list == null) {
		return null;
	    } 
	
	    // Selecting the row before asking for the unblocked index is required, since that index is
	    // computed from the stored selection.
	    int rowIndex = CMUIUtils.getSelectedIndex(request, "specListTable");
	    ((ScopeSpecList)bean).setSelectedIndex(rowIndex);

        int unblockedIdex = ((ScopeSpecList) bean).getUnblockedIndex();
        // The guid and the SS_GUID and NAME cells below are all read at the same unblocked row,
        // keeping the confirmation consistent with one spec.
        String guid = ((ScopeSpecList) bean).getGuidAtTable(unblockedIdex);
        String specType = CMUIUtils.getParameterValue(request, "specType");
        // Any spec type that is not a baseline, including null, is checked as a comparison with
        // code "C".
        String tt = CMUIUtils.isBaselineType(specType) ? "B"
        : "C";
        
        // Privileges are checked before the confirmation is shown, so a user without rights never
        // reaches the confirm page.
        if ( ! CMCommandHandler.canRemove(pageInfo, guid, tt) ) {
            ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),
                    request.getLocale());
            CMUIUtils.setupMessaging(request, rb, "error", "ERR_INSUFFICIENT_PRIVS", "ERR_INSUFFICIENT_PRIVS_MAIN");
            
            return null;
        }
        
	    // The column lookups happen after the privilege check, so a denied delete never reads
	    // these cells.
	    String specGuid = (String)list.getDataAt(unblockedIdex, list.getColumnIdx("SS_GUID"));
	    String name = (String)list.getDataAt(unblockedIdex, list.getColumnIdx("NAME"));

	    // The confirm bean carries the row's guid, spec guid and name plus the return page; the
	    // confirmed request later supplies the guid and name as guidOperated and nameOperated
	    // parameters.
	    CMConfirm confirmBean = new CMConfirm(request, context, guid, specGuid, name, 
						  null, "deleteSpec", "/database/changemgr/specList");
	    request.setAttribute("cmConfirmBean", confirmBean);
	    
	    // This page path also appears in getNavigatorPath, which suppresses the breadcrumb while
	    // it is shown for the deleteSpec event.
	    return "/database/changemgr/cmConfirm";
	}
	
	// Reached only when getBean produced nothing usable, in which case the default page renders.
	return null;
    }

    /**
     * Second half of delete: removes the baseline or comparison named by the posted guid and
     * reports the result on the spec list page.
     */
    private String handleDeleteSpecConfirmed(PageInfo pageInfo) {

	    HttpServletRequest request = pageInfo.getServletRequest();
	    ServletContext context = pageInfo.getServletContext();

	    String specType = CMUIUtils.getParameterValue(request, "specType");
	    String guid = CMUIUtils.getParameterValue(request, "guidOperated");
	    String name = CMUIUtils.getParameterValue(request, "nameOperated");
	    
	    boolean isBaseline = CMUIUtils.isBaselineType(specType);

	    // The check is repeated because the guid now comes from a request parameter rather than
	    // from the table row that was checked before.
	    if ( ! CMCommandHandler.canRemove(pageInfo, guid, isBaseline ? "B" : "C") ) {
		ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),
							     request.getLocale());
		CMUIUtils.setupMessaging(request, rb, "error", "ERR_INSUFFICIENT_PRIVS", "ERR_INSUFFICIENT_PRIVS_MAIN");
		return "/database/changemgr/specList";
	    }

	    CMCommandHandler handler = CMCommandHandler.instance();
	    Connection rep = null;
	    try {
		// The connection is opened inside the try so the finally block closes it on success, on
		// error and on the early returns.
		rep = CMDBUtils.getRepConnection(request, context);
		if(isBaseline) {
		    handler.removeBaseline(rep, guid);
		} else {
		    handler.removeComparison(rep, guid);
		}

		// On success, display msg and refresh current Spec list page
		ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),pageInfo.getServletRequest().getLocale());
		// Message arguments for DELETE_SUCCESSFUL: slot 0 is the localized noun for the spec type
		// and slot 1 the deleted spec's name.
		String[] args = new String[2];
		args[0] = isBaseline ? CMUIUtils.getDisplayString(rb, "BASELINE_NFMT")
		    : CMUIUtils.getDisplayString(rb, "COMPARISON_NFMT");
		args[1] = name;
		CMUIUtils.setupMessaging(pageInfo.getServletRequest(), rb, "confirmation", null, "DELETE_SUCCESSFUL", args);

		// Refresh the bean
		ScopeSpecList bean = (ScopeSpecList) getBean(pageInfo);
		if(bean != null) {
		    bean.refreshSpecListTable();
		}

	    }
	    catch(SQLException ex) {
		if(s_log.isDebugEnabled()) {
		    ex.printStackTrace();
		}
		CMUIUtils.setupMessaging(pageInfo.getServletRequest(),
					 ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), request.getLocale()),
					 "error", "ERROR_OPERATION", "ERROR_OPERATION_MAIN");
		return "/database/changemgr/specList";
	    }finally {
		// Runs on every exit path, including the return inside the catch.
		JDBCUtil.close(rep);
	    }
	    
	    return "/database/changemgr/specList";
    }
    
    /**
     * Opens the capture-like or compare-like launch page seeded with the selected spec's guid and
     * spec guid.
     */
    private String onGoCreateLike(PageInfo pageInfo) {

	ScopeSpecList specs = (ScopeSpecList) getBean(pageInfo);
	
	String target = null;
	String targetType = null;
	String ctx = null;
	String specType = null;
	if (specs != null) {
	    ctx = specs.getContextType();
	    target = specs.getTarget();
	    targetType = specs.getTargetType();
	    specType = specs.getSpecType();
	}

	// The cancel link carries refreshSpec so returning from the launch page reloads the list.
	String cancelurl = CMLinkUtils.getSpecListURL(pageInfo.getServletContext(), target, targetType, ctx, specType, "refreshSpec");
	HttpServletRequest request = pageInfo.getServletRequest();
	// Any spec type other than a baseline, including null, takes the compare-like path.
	boolean isBaseline = CMUIUtils.isBaselineType(specType);

	// Both guids are read from the posted form values of the selected table row, not from the
	// cached table data.
	String guid = CMUIUtils.getFormValueAt(request, "specListTable",
					       isBaseline ? "BASELINE_GUID"
					       : "COMPARISON_GUID");
	String specGuid = CMUIUtils.getFormValueAt(request, "specListTable",
						   "SS_GUID");

	ServletContext context = pageInfo.getServletContext();   
	String fwdUrl = isBaseline ? CMLinkUtils.getLaunchCaptureLikeURL(context, target, targetType, ctx, cancelurl, guid, specGuid)
                                   : CMLinkUtils.getLaunchCompareLikeURL(context, target, targetType, ctx, cancelurl, guid, specGuid);
	
	if (fwdUrl != null) {
	    setPageForward(pageInfo, new PageForward(fwdUrl, true));
	}
	
	return null;
    }
    
    /**
     * Asks CMCommandHandler whether the user may create a new version of the selected spec; on
     * denial the row stays selected and an insufficient-privileges error is set, and the callers
     * then return null so the list re-renders with that error.
     */
    private boolean canCreateNewVersion(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String specType = CMUIUtils.getParameterValue(request, "specType");
        boolean isBaseline = CMUIUtils.isBaselineType(specType);
        // The guid comes from the BASELINE_GUID or COMPARISON_GUID form value of the posted row,
        // chosen by spec type.
        String guid = CMUIUtils.getFormValueAt(request, "specListTable",
                isBaseline ? "BASELINE_GUID" : "COMPARISON_GUID");
        String tt = isBaseline ? "B"
                               : "C";
                
        boolean canCreate = CMCommandHandler.canCreateNewVersion(pageInfo, guid, tt);
        
        if (!canCreate){
            Object bean = getBean(pageInfo);
            
            if (bean != null && bean instanceof ScopeSpecList) {
                int rowIndex = CMUIUtils.getSelectedIndex(request, "specListTable");
                // A negative index means no row was posted, so the selection is left as it was.
                if (rowIndex >=0)
                    ((ScopeSpecList)bean).setSelectedIndex(rowIndex);
            }

            ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),
                                                         request.getLocale());
            CMUIUtils.setupMessaging(request, rb, "error", "ERR_INSUFFICIENT_PRIVS", "ERR_INSUFFICIENT_PRIVS_MAIN");
        }
        
        return canCreate;
    }

    private String onGoRecaptureNow(PageInfo pageInfo) {

        // Stops here when the privilege check fails; the list page then shows the error set by
        // canCreateNewVersion.
        if (!canCreateNewVersion(pageInfo))
            return null;

        // Passing nulls makes the helper build the summary from the selected row and build fresh
        // credentials.
        setRecaptureNowRequestAttributes(pageInfo, null, null);
	return "/database/changemgr/recaptureNow";
    }

        /**
         * Submit of the recapture page: copies the posted credentials into the cached bean,
         * validates them, schedules a capture job and, on success, redirects back to the list.
         */
        private String handleRecaptureOK(PageInfo pageInfo) {	

        HttpServletRequest request = pageInfo.getServletRequest();

        CMCreds credsBean = (CMCreds) getCachedObject(pageInfo, "cmCredsBean");
        JobCredRecord[] creds = null;
        String credSetName = null;
        if (credsBean != null) {
            // Copies matching request parameters onto the bean's properties, so the bean holds
            // what the user entered on the recapture page.
            BeanUtil.setPropertiesFromRequest(credsBean, request, new Hashtable(1, 1.0f));
            creds = credsBean.getCMJobCreds();
            credSetName = credsBean.getCredSetName();
        } else {
            if (s_log.isDebugEnabled())
                s_log.debug("Invalid creds bean.");
        }

        // A freshly initialized schedule bean ("now", "oneTimeOnly", see getNewScheduleBean) is
        // used, so the recapture is always scheduled to run once, immediately.
        Schedule sch = (new ScheduleData(getNewScheduleBean(request, true))).getSchedule();

        String guid = CMUIUtils.getParameterValue(request, "guid");
        SpecSummaryBean ssBean = (SpecSummaryBean)getCachedObject(pageInfo, "specSummaryBean");
        // Prefers the source from the cached summary and falls back to the source parameter when
        // no summary is cached.
        String target = (ssBean != null) ? ssBean.getSource() : CMUIUtils.getParameterValue(request, "source");
        // target type must be oracle_database for recapture
        String targetType = "oracle_database";

        Hashtable errors = null;
        String[] retvals = null;

        Connection repConn = null;
        ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),
						     request.getLocale());
        try {
	    repConn = CMDBUtils.getRepConnection(request, pageInfo.getServletContext());
	    // Validation runs only with both a connection and a credentials bean; when it runs, errors
	    // starts as an empty table and is only used after this point to decide the outcome.
	    if (repConn != null && credsBean != null) {
	        errors = new Hashtable();
	        if (!credsBean.validated(repConn, errors, rb)) {
	            // On invalid credentials the entered values are kept by passing the existing
	            // credentials bean back, and the recapture page is shown again with the collected
	            // errors.
	            setRecaptureNowRequestAttributes
	            (pageInfo,(SpecSummaryBean)getCachedObject(pageInfo, "specSummaryBean"), credsBean);
	            CMUIUtils.setupMessaging(request, rb, errors,
	                    "error", null,
	                    "EXAMINE_ERRORS_MAIN");
	            
	            return "/database/changemgr/recaptureNow";
	        }
	    }

	    // Scheduling still runs when the credentials bean is missing, with null credentials and
	    // set name.
	    retvals = JobHandler.instance().scheduleCaptureJob(repConn, request.getLocale(),
	            target, targetType, guid,
	            credSetName,
	            sch, creds);

        } catch(Throwable ex) {
	    // Any failure while connecting, validating or scheduling replaces errors with the table of
	    // the error message that was set.
	    errors = CMUIUtils.setupMessaging(request, rb, "error",
					      "RECAPTURE_ERROR", 
					      "RECAPTURE_ERROR_DETAIL");
	} finally {
	    JDBCUtil.close(repConn);
	}
        
        // Non-empty errors means a message is already set, so the default list page renders it
        // instead of redirecting.
        if (errors != null && !(errors.isEmpty())) {
	    return null;
        }
        
        // go back to Baseline Specification list page
        setupJobSubmittedRedirect(pageInfo, retvals, target, targetType);
        
        return null;
    }

    /**
     * Submit of the repeat page for comparisons: same flow as handleRecaptureOK, but with left and
     * right credential sets and sources and a compare job.
     */
    private String handleRepeatOK(PageInfo pageInfo) {
	HttpServletRequest request = pageInfo.getServletRequest();

	CMCreds credsBean = (CMCreds) getCachedObject(pageInfo, "cmCredsBean");
	JobCredRecord[] creds = null;
	String leftSetName = null;
	String rightSetName = null;
	
	if (credsBean != null) {
	    BeanUtil.setPropertiesFromRequest(credsBean, request, new Hashtable(1, 1.0f));
	    leftSetName = credsBean.getCredSetName();
	    rightSetName = credsBean.getRightCredSetName();
	    creds = credsBean.getCompareJobCreds();
	} else {
	    if (s_log.isDebugEnabled())
		s_log.debug("Invalid creds bean.");
	}
	
	// Again a fresh "now", one-time schedule, so the repeated comparison runs once immediately.
	Schedule sch = (new ScheduleData(getNewScheduleBean(request, true))).getSchedule();

	String guid = CMUIUtils.getParameterValue(request, "guid");

	Hashtable errors = null;
	String[] retvals = null;

	Connection repConn = null;
	
	String leftSource = null;
	String rightSource = null;
	String leftSourceType = null;
	String rightSourceType = null;
	// Both sides default to oracle_database and switch to oracle_emrep only when the cached
	// summary says that side's source is a baseline.
	String leftTargetType = "oracle_database";
	String rightTargetType = "oracle_database";
        
	SpecSummaryBean ssBean = (SpecSummaryBean)getCachedObject(pageInfo, "specSummaryBean");
	if (ssBean != null) {
	    leftSource = ssBean.getSource();
	    leftSourceType = ssBean.getSourceType();
	    rightSource = ssBean.getRightSource();
	    rightSourceType = ssBean.getRightSourceType();
	    
	    // For example, a comparison of a baseline (left) against a live database (right) gives
	    // leftTargetType oracle_emrep and rightTargetType oracle_database.
	    if (CMUIUtils.isSourceTypeBaseline(leftSourceType)) 	
		leftTargetType = "oracle_emrep";
	    
	    if (CMUIUtils.isSourceTypeBaseline(rightSourceType))
		rightTargetType = "oracle_emrep";
	}
	
	ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),
						     request.getLocale());
	try {
	    repConn = CMDBUtils.getRepConnection(request, pageInfo.getServletContext());
	    // As in recapture, validation runs only when both a connection and a credentials bean
	    // exist.
	    if (repConn != null && credsBean != null) {
		errors = new Hashtable();
		if (!credsBean.validated(repConn, errors, rb)) {
		    // The existing credentials bean is passed back so the repeat page re-renders with the
		    // user's entries and the validation errors.
		    setRepeatNowRequestAttributes
			(pageInfo,(SpecSummaryBean)getCachedObject(pageInfo, "specSummaryBean"), credsBean);
		    CMUIUtils.setupMessaging(request, rb, errors,
					     "error", null,
					     "EXAMINE_ERRORS_MAIN");
		    
		    return "/database/changemgr/repeatNow";
		}
	    } 

	    if (s_log.isDebugEnabled()) {
		s_log.debug(" RepeatNow: scheduleCompareJob with  left=" +  leftSource 
			    +  " leftType=" + leftTargetType  + " right=" + rightSource 
			    +  " rightType=" + rightTargetType 
			    +  " leftSetName=" + leftSetName
			    +  ", rightSetName=" + rightSetName);

	    }
	    
	    
	    retvals = JobHandler.instance().scheduleCompareJob(repConn, request.getLocale(),
							       leftSource, leftTargetType, rightSource, rightTargetType, guid,
							       leftSetName, rightSetName,
							       sch, creds);
		     
	} catch(Throwable ex) {
	    // Any failure replaces errors with the message table of the repeat error; the stack trace
	    // is printed only under debug.
	    errors = CMUIUtils.setupMessaging(request, rb, "error",
					      "REPEAT_ERROR", 
					      "REPEAT_ERROR_DETAIL");
	    if(s_log.isDebugEnabled()) {
		ex.printStackTrace();
	    }
	}
	finally {
	    JDBCUtil.close(repConn);
	}

	// The redirect happens when no error table was produced or the validation table stayed empty.
	if (errors == null || errors.isEmpty()) {

	    // if either of the two sourcetypes are of oracle_database type, redirect to that source, otherwise default to oracle_database
	    String jobTarget = "";
	    String jobTargetType = "oracle_database";
	    // The job target is the first database side, left before right; for example left baseline
	    // and right database gives the right source.
	    if (CMUIUtils.isSourceTypeDatabase(leftSourceType)) {
		jobTarget = leftSource;
	    } else if (CMUIUtils.isSourceTypeDatabase(rightSourceType)) {
		jobTarget = rightSource;
	    } else {
		jobTargetType = String.valueOf(0);
	    }

	    // With neither side a database, jobTarget stays the empty string and jobTargetType is the
	    // value set just above.
	    setupJobSubmittedRedirect(pageInfo, retvals, jobTarget, jobTargetType);
	}

	return null;
    }
    
    private String onGoEditJobOptions(PageInfo pageInfo) {

        // Same privilege gate as recapture and repeat; a denial leaves the list page showing the
        // error.
        if (!canCreateNewVersion(pageInfo))
            return null;

	// Nulls make the helper build the summary from the selected row and set up fresh credentials
	// and schedule beans.
	setEditJobRequestAttributes(pageInfo, null, null); 

	return "/database/changemgr/edit";
    }

    /**
     * Submit of the edit page: comparisons are handed to handleEditComparisonJobOK; baselines
     * either schedule a new capture job or edit the existing job, depending on the posted mode.
     */
    private String handleEditOK(PageInfo pageInfo) {
	
        HttpServletRequest request = pageInfo.getServletRequest();
        String specType = CMUIUtils.getParameterValue(request, "specType");
        if (CMUIUtils.isComparisonType(specType)) {
            return handleEditComparisonJobOK(pageInfo );
        }

	CMCreds credsBean = (CMCreds) getCachedObject(pageInfo, "cmCredsBean");
	JobCredRecord[] creds = null;
	String credSetName = null;
	String jobId = null;

	if (credsBean != null) {
	    BeanUtil.setPropertiesFromRequest(credsBean, request, new Hashtable(1, 1.0f));
	    creds = credsBean.getCMJobCreds();
	    credSetName = credsBean.getCredSetName();
	    jobId = credsBean.getJobId();
	} else {
	    if (s_log.isDebugEnabled())
		s_log.debug("Invalid creds bean.");
	}
	
	// Uses the schedule bean cached by setupScheduleBean, updated with the posted values; with no
	// cached bean the schedule stays null.
	ScheduleBean schBean = (ScheduleBean) getCachedObject(pageInfo, "scheduleBean");
	Schedule sch = null;
	if (schBean != null) {
	    BeanUtil.setPropertiesFromRequest(schBean, request, new Hashtable(1, 1.0f));
	    sch = (new ScheduleData(schBean)).getSchedule();
	}

	String guid = CMUIUtils.getParameterValue(request, "guid");
	String target = CMUIUtils.getParameterValue(request, "source");
	// type must be oracle_database for recapture
	String targetType = "oracle_database";

        // setupScheduleBean sets "mode" only as a request attribute when building the page; here
        // it is read as a request parameter, and anything other than "creating" takes the
        // edit-existing path.
        String mode = CMUIUtils.getParameterValue(request, "mode");
	boolean isCreating = "creating".equals(mode);
	
        Hashtable errors = null;
	String[] retvals = null;
	
	ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),
						     request.getLocale());

	// Credentials are validated only on the creating path; editing an existing job skips the
	// validation step.
	if (isCreating) {
	    Connection repConn = null;
	    try {
		repConn = CMDBUtils.getRepConnection(request, pageInfo.getServletContext());
		if (repConn != null && credsBean != null) {
		    errors = new Hashtable();
		    if (!credsBean.validated(repConn, errors, rb)) {
			setEditJobRequestAttributes
			    (pageInfo,(SpecSummaryBean)getCachedObject(pageInfo, "specSummaryBean"), credsBean);
			CMUIUtils.setupMessaging(request, rb, errors,
						 "error", null,
						 "EXAMINE_ERRORS_MAIN");
			
			return "/database/changemgr/edit";
		    }
		}
	    }
	    catch(Throwable ex) {
		if (s_log.isDebugEnabled()) {
		    ex.printStackTrace();
		}
	        }
	    finally {
		JDBCUtil.close(repConn);
	    }

            try {
		// The new capture job uses the schedule and credentials gathered above; a failure sets the
		// EDIT_SCHEDULE_NEW error and its table becomes errors.
		retvals = JobHandler.instance().doEditScheduleNewCaptureJob(pageInfo, target,
									    targetType, guid, credSetName, sch, creds);

	    } catch(Throwable ex) {
		errors = CMUIUtils.setupMessaging(request,
						  rb,
						  "error",
						  "EDIT_SCHEDULE_NEW_ERROR",
						  "EDIT_SCHEDULE_NEW_ERROR_DETAIL");
	    }
	} else {
	    try {
		// Edits the job identified by the credentials bean's job id; a failure sets the
		// EDIT_EXISTING error.
		retvals = JobHandler.instance().doEditJob(pageInfo, credsBean.getJobId(), target,
							  targetType, guid, credSetName, sch, creds);
	    } catch(Throwable ex) {
		errors = CMUIUtils.setupMessaging(request,
						  rb,
						  "error",
						  "EDIT_EXISTING_ERROR",
						  "EDIT_EXISTING_ERROR_DETAIL");
	    }
	}

	// Any error table with entries keeps the user on the default page showing the message instead
	// of redirecting.
	if (errors != null && !(errors.isEmpty())) {
	    return null;
	}
	
        // go back to Baseline Specification list page
	setupJobSubmittedRedirect(pageInfo, retvals, target, targetType);

        return null;
    }

    /**
     * Comparison variant of handleEditOK: left and right sources and target types come from the
     * cached summary, and, unlike the baseline path, credentials are validated before both the
     * create and the edit branch.
     */
    private String handleEditComparisonJobOK(PageInfo pageInfo) {
	
        HttpServletRequest request = pageInfo.getServletRequest();

	CMCreds credsBean = (CMCreds) getCachedObject(pageInfo, "cmCredsBean");
	JobCredRecord[] creds = null;
	String leftCredSetName = null;
	String rightCredSetName = null;
	String jobId = null;

	if (credsBean != null) {
	    BeanUtil.setPropertiesFromRequest(credsBean, request, new Hashtable(1, 1.0f));
	    creds = credsBean.getCompareJobCreds();
	    leftCredSetName = credsBean.getCredSetName();
	    rightCredSetName = credsBean.getRightCredSetName();
	    jobId = credsBean.getJobId();
	} else {
	    if (s_log.isDebugEnabled())
		s_log.debug("Invalid creds bean.");
	}
	
	String leftSource = null;;
	String rightSource = null;
	String leftSourceType = null;
	String rightSourceType = null;
	// Each side defaults to oracle_database and becomes oracle_emrep when the summary marks that
	// side's source as a baseline.
	String leftTargetType = "oracle_database";
	String rightTargetType = "oracle_database";
        
	SpecSummaryBean ssBean = (SpecSummaryBean)getCachedObject(pageInfo, "specSummaryBean");
	if (ssBean != null) {
	    leftSource = ssBean.getSource();
	    leftSourceType = ssBean.getSourceType();
	    rightSource = ssBean.getRightSource();
	    rightSourceType = ssBean.getRightSourceType();
	    
	    if (CMUIUtils.isSourceTypeBaseline(leftSourceType)) 	
		leftTargetType = "oracle_emrep";
	    
	    if (CMUIUtils.isSourceTypeBaseline(rightSourceType))
		rightTargetType = "oracle_emrep";
	}
	
	// Uses the schedule bean cached when the edit page was built, updated with the posted values.
	ScheduleBean schBean = (ScheduleBean) getCachedObject(pageInfo, "scheduleBean");
	Schedule sch = null;
	if (schBean != null) {
	    BeanUtil.setPropertiesFromRequest(schBean, request, new Hashtable(1, 1.0f));
	    sch = (new ScheduleData(schBean)).getSchedule();
	}

	String guid = CMUIUtils.getParameterValue(request, "guid");
	
        String mode = CMUIUtils.getParameterValue(request, "mode");
	boolean isCreating = "creating".equals(mode);
	
        Hashtable errors = null;
	String[] retvals = null;
	
	ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),
						     request.getLocale());
	Connection repConn = null;
	try {
	    // Validation is skipped without a connection or credentials bean; connection and
	    // validation exceptions are only logged.
	    repConn = CMDBUtils.getRepConnection(request, pageInfo.getServletContext());
	    if (repConn != null && credsBean != null) {
		errors = new Hashtable();
		if (!credsBean.validated(repConn, errors, rb)) {
		    // Invalid credentials re-render the edit page with the same credentials bean and the
		    // collected errors.
		    setEditJobRequestAttributes
			(pageInfo,(SpecSummaryBean)getCachedObject(pageInfo, "specSummaryBean"), credsBean);
		    CMUIUtils.setupMessaging(request, rb, errors,
					     "error", null,
					     "EXAMINE_ERRORS_MAIN");
		    
		    return "/database/changemgr/edit";
		}
	    }
	}
	catch(Throwable ex) {
	    if (s_log.isDebugEnabled()) {
		ex.printStackTrace();
	    }
	}
	finally {
	    JDBCUtil.close(repConn);
	}

	// A "creating" mode schedules a new comparison job; any other mode edits the job identified by
	// the credentials bean.
	if(isCreating) {
	    try {
		retvals = JobHandler.instance().doEditScheduleNewComparisonJob(pageInfo, leftSource, leftTargetType, rightSource, rightTargetType, guid, leftCredSetName, rightCredSetName,  sch, creds);
	    } catch(Throwable ex) {
		errors = CMUIUtils.setupMessaging(request,
						  rb,
						  "error",
						  "EDIT_SCHEDULE_NEW_ERROR",
						  "EDIT_SCHEDULE_NEW_ERROR_DETAIL");
	    }
	} else {
		try {
		    retvals = JobHandler.instance().doEditComparisonJob(pageInfo, credsBean.getJobId(), leftSource, leftTargetType, rightSource, rightTargetType, guid, leftCredSetName, rightCredSetName, sch, creds);

		} catch(Throwable ex) {
		errors = CMUIUtils.setupMessaging(request,
						  rb,
						  "error",
						  "EDIT_EXISTING_ERROR",
						  "EDIT_EXISTING_ERROR_DETAIL");
	    }
	}
	
	// The same left-then-right choice of a database source as in handleRepeatOK picks the redirect
	// target.
	if (errors == null || errors.isEmpty()) {
	    // if either of the two sourcetypes are of oracle_database type, redirect to that source, otherwise default to oracle_database
	    String jobTarget = "";
	    String jobTargetType = "oracle_database";
	    if (CMUIUtils.isSourceTypeDatabase(leftSourceType)) {
		jobTarget = leftSource;
	    } else if (CMUIUtils.isSourceTypeDatabase(rightSourceType)) {
		jobTarget = rightSource;
	    } else {
		jobTargetType = String.valueOf(0);
	    }

	    setupJobSubmittedRedirect(pageInfo, retvals, jobTarget, jobTargetType);
	}

        return null;
    }

    private String onGoShowVersions(PageInfo pageInfo) {
	return handleViewSpec(pageInfo);
    }

    private String onGoRepeatNow(PageInfo pageInfo) {

        if (!canCreateNewVersion(pageInfo))
            return null;

	setRepeatNowRequestAttributes(pageInfo, null, null);
	return "/database/changemgr/repeatNow";
    }

    //- Navigator ---------------------------------------------------

    public Link[] getNavigatorPath(PageInfo pageInfo) {
        
	HttpServletRequest request = pageInfo.getServletRequest();

        // on delete confirm page, no navigator path
        String event = CMUIUtils.getParameterValue(request, "event");
        // Returns no path at all while the delete confirmation page is displayed.
        if ("deleteSpec".equals(event) && "/database/changemgr/cmConfirm".equals( pageInfo.getFileName() ))
            return null;
        
    	Vector links = new Vector();

	CMLinkUtils.addCMRootLinks(pageInfo, links);

	String id = null;
	
        // For these three events the event name itself is both the link name and the resource key
        // for its label.
        if ("RECAPTURE_NOW".equals(event)
	    || "EDIT_JOB_OPTIONS".equals(event)
	    || "REPEAT_NOW".equals(event)) {

            id = event;
        } else if ("switchToEdit".equals(event)) {
	    
	    // switchToEdit opens the same edit page as EDIT_JOB_OPTIONS, so it reuses that label.
	    id = "EDIT_JOB_OPTIONS";
	}
	
	if (id != null) {	    
	    // The spec list link goes before the current page link, so the path reads root, list,
	    // current page.
	    CMLinkUtils.addSpecListLink(pageInfo, links);
	    
            Link l = new Link();
            l.setName(id);            
            l.setText(CMUIUtils.getDisplayString(NLSUtil.getBundle(ChangeMgrCommonMsg.class.getName(),
						      request),
						 id));
            // An empty destination leaves the current page entry without a target.
            l.setDestination("");
            links.addElement(l);
        }	

	// Copies the Vector into an array sized to its contents; with no extra links this holds only
	// the root links.
	Link[] path = new Link[links.size()];
	links.copyInto(path);
	
	return path;
    } // getNavigatorPath(PageInfo)


    /**
     * Prepares request attributes for the recapture page; a null summary is built from the
     * selected row, and a null credentials bean is replaced by one built for the summary's guid.
     */
    private void setRecaptureNowRequestAttributes(PageInfo pageInfo, SpecSummaryBean ssBean, CMCreds credsBean) {

	HttpServletRequest request = pageInfo.getServletRequest();

	if (ssBean == null) {
	    ssBean = getSpecSummaryBean(pageInfo);
	}
	
	request.setAttribute("specSummaryBean", ssBean);

        // A passed credentials bean is reused, keeping the user's entries after a failed
        // validation; otherwise setupCredsBean creates, caches and exposes a new one.
        if (credsBean == null) {
	    setupCredsBean(pageInfo, ssBean.getGuid());
        } else {
            request.setAttribute("cmCredsBean", credsBean);
        }

        request.setAttribute("confirmationIcon", request.getContextPath() + "/" + "images/confirmation.gif");
	// The "no" button goes back to the spec list without the refreshSpec event, so the list is not
	// reloaded and no message is shown.
	request.setAttribute("recaptureNoDest",
			     CMLinkUtils.getSpecListURL(pageInfo.getServletContext(),
			                                CMUIUtils.getParameterValue(request, "target"),
			                                CMUIUtils.getParameterValue(request, "type"),
                                            CMUIUtils.getParameterValue(request, "cmCtxType"),
                                            CMUIUtils.getParameterValue(request, "specType"),
			                                // no refresh event for the spec list table
			                                null));
	
    }

    /**
     * Same setup as for recapture, but for the repeat page, and the cancel target is stored as
     * repeatNoDest.
     */
    private void setRepeatNowRequestAttributes(PageInfo pageInfo, SpecSummaryBean ssBean, CMCreds credsBean) {

	HttpServletRequest request = pageInfo.getServletRequest();

	if (ssBean == null) {
	    ssBean = getSpecSummaryBean(pageInfo);
	}
	request.setAttribute("specSummaryBean", ssBean);

        if (credsBean == null) {
	    setupCredsBean(pageInfo, ssBean.getGuid());
        } else {
	    request.setAttribute("cmCredsBean", credsBean);
        }

        request.setAttribute("confirmationIcon", request.getContextPath() + "/" + "images/confirmation.gif");

	request.setAttribute("repeatNoDest",
			     CMLinkUtils.getSpecListURL(pageInfo.getServletContext(),
						     CMUIUtils.getParameterValue(request, "target"),
				                     CMUIUtils.getParameterValue(request, "type"),
				                     CMUIUtils.getParameterValue(request, "cmCtxType"),
						     CMUIUtils.getParameterValue(request, "specType"),
						     // no refresh event for the spec list table
						     null));
    }

    /**
     * Prepares the edit page: summary, credentials, a schedule bean loaded from the job's existing
     * schedule when possible, the matching instruction text and the cancel target.
     */
    private void setEditJobRequestAttributes(PageInfo pageInfo, SpecSummaryBean ssBean, CMCreds credsBean) {

	HttpServletRequest request = pageInfo.getServletRequest();

	if (ssBean == null) {
	    ssBean = getSpecSummaryBean(pageInfo);
	}

	request.setAttribute("specSummaryBean", ssBean);

        if (credsBean == null) {
	    setupCredsBean(pageInfo, ssBean.getGuid());
	    // Read back from the cache because setupCredsBean stores the new bean there; when that
	    // setup returned early, this is whatever was cached before, possibly null.
	    credsBean = (CMCreds) getCachedObject(pageInfo, "cmCredsBean");
        } else {
	    request.setAttribute("cmCredsBean", credsBean);
        }

	// Without credentials there is no job id, and setupScheduleBean then returns false without
	// building a schedule bean.
	String jobId = null;
	if (credsBean != null) {
	    jobId = credsBean.getJobId();
	}

	// True means a new schedule was built: the job's schedule could not be loaded or was a
	// one-time schedule already in the past.
	boolean creating = setupScheduleBean(pageInfo, jobId);

	/* Setup edit instruction */
	String instruction = null;
	// The instruction key follows the creating flag, and is localized just below.
	if (creating) 
	    instruction = "EDIT_INSTRUCTION_SCHEDULE_NEW";
	else 
	    instruction = "EDIT_INSTRUCTION_EXISTING";
	
	ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),
						     request.getLocale());
	instruction = CMUIUtils.getDisplayString(rb, instruction);
	request.setAttribute("editInstruction", instruction);
	
	request.setAttribute("editNoDest",
			     CMLinkUtils.getSpecListURL(pageInfo.getServletContext(),
	                                     CMUIUtils.getParameterValue(request, "target"),
				                     CMUIUtils.getParameterValue(request, "type"),
                                     CMUIUtils.getParameterValue(request, "cmCtxType"),
						     CMUIUtils.getParameterValue(request, "specType"),
						     // no refresh event for the spec list table
						     null));
        
    }

    /**
     * Builds a credentials bean for the given guid, stores it in the request and the cache, and
     * for comparisons first reads the left and right sources of the selected row.
     */
    private void setupCredsBean(PageInfo pageInfo, String guid) {
        
        HttpServletRequest request = pageInfo.getServletRequest();
	ServletContext context = pageInfo.getServletContext();

        // Uses the request-based overload of isBaselineType rather than a specType value.
        boolean isBaseline = CMUIUtils.isBaselineType(request);
        CMCreds creds = new CMCreds(isBaseline);

	String leftSource = null;
	String rightSource = null;
	boolean isLeftDatabase = false;
	boolean isRightDatabase = false;

	// Comparisons need the selected row; without a bean, data source or selection the method
	// returns early and stores no credentials bean.
	if (!isBaseline) {
	    ScopeSpecList specs = (ScopeSpecList) getBean(pageInfo);
	    if (specs == null) {
		return;
	    }
	    SpecListTwoDS list = ((SpecListTwoDS)((SimpleTableUIDataSource)specs.getSpecListTable()).getTwoDDataSource());
	    if (list == null) {
		return;
	    }
	    
	    int rowIndex = CMUIUtils.getSelectedIndex(request, "specListTable");
	    if (rowIndex < 0) {
		return;
	    }
	    
	    
	    // Selection is stored before getUnblockedIndex, which depends on it.
	    specs.setSelectedIndex(rowIndex);
	    
	    int unblockedIdex = specs.getUnblockedIndex();
	    
	    // Left and right names plus whether each side's type is a database are read from the same
	    // unblocked row.
	    leftSource = (String)list.getRealDataAt(unblockedIdex, list.getColumnIdx("LEFT_NAME"));
	    isLeftDatabase = CMUIUtils.isSourceTypeDatabase((String)list.getRealDataAt(unblockedIdex, list.getColumnIdx("LEFT_TYPE")));
	    rightSource = (String)list.getRealDataAt(unblockedIdex, list.getColumnIdx("RIGHT_NAME"));
	    isRightDatabase = CMUIUtils.isSourceTypeDatabase((String)list.getRealDataAt(unblockedIdex, list.getColumnIdx("RIGHT_TYPE")));
	}
	
	try {
	    if (isBaseline) {
		creds.initialize(request, context, guid);
	    } else {
		// Both sides are passed "oracle_database" as target type, together with whether that side
		// actually is a database.
		creds.initialize(request, context, guid, isLeftDatabase,
	                        leftSource, "oracle_database",
				isRightDatabase,
	                        rightSource, "oracle_database");
	    }
	} catch(SQLException ex) {
	    if (s_log.isDebugEnabled()) {
		s_log.debug("Failed to init creds with guid" + guid);
	    }
	}
	
	
	request.setAttribute("cmCredsBean", 
			     creds);
	// Stored in both places: the request serves the current page, the cache serves the later OK
	// handler.
	setCachedObject(pageInfo, "cmCredsBean", creds);
	
    }

    
    /**
     * Returns true when the edit must create a new schedule and false when the existing one can be
     * edited; a null job id returns false without building or caching any schedule bean.
     */
    private boolean setupScheduleBean(PageInfo pageInfo, String jobId) {

	if (jobId == null) {
	    if (s_log.isDebugEnabled()) {
		s_log.debug("Invalid job id for setup schedule.");
	    }
	    return false;
	}

	HttpServletRequest request = pageInfo.getServletRequest();
	ServletContext context = pageInfo.getServletContext();
	Connection repConn = null;
	
	String jobScheduleId = null;
	ScheduleData sdata = null;
	try {
	    
	    repConn = CMDBUtils.getRepConnection(request, context);
	    // The job id is mapped to its schedule id, and only a found schedule id is loaded into
	    // ScheduleData.
	    jobScheduleId = JobUtil.getJobScheduleId(repConn, jobId);
	    if (jobScheduleId != null) {
		sdata = new ScheduleData(repConn, jobScheduleId);
	    }
	} catch(Exception ex) {
	    if (s_log.isDebugEnabled()) {
		ex.printStackTrace();
	    }
	} finally {
	    JDBCUtil.close(repConn);
	}
    
	// If the existing schedule is usable, init the schedule bean from it
	ScheduleBean schBean = null;
	
	// No schedule or a one-time schedule already past gives a fresh "now" bean and marks the
	// request with mode "creating"; otherwise an uninitialized bean is filled from the existing
	// schedule.
	if (sdata == null || sdata.isOnceAndPast()) {
	    schBean = getNewScheduleBean(request, true);
	    request.setAttribute("mode", "creating");
	} else {
	    schBean = getNewScheduleBean(request, false);
	    sdata.initBean(schBean);
	}
	
	request.setAttribute("scheduleBean", schBean);
	// Cached so handleEditOK and handleEditComparisonJobOK can read it back and apply the posted
	// values.
	setCachedObject(pageInfo, "scheduleBean", schBean);

        // "Once and past" schedule for existing job could not be updated, and also handle newly-scheduled job
	return sdata == null || sdata.isOnceAndPast();
	
    }

    /**
     * Caches the success key and the job URL for handleRefreshSpec and redirects to the spec list
     * with the refreshSpec event; the target and targetType arguments are not used in building
     * that URL.
     */
    private void setupJobSubmittedRedirect(PageInfo pageInfo, String[] retvals, String target, String targetType) {

        String jobName = (String) "";
	String execId = "";
        // Needs at least three return values: slot 1 is the execution id and slot 2 the job name;
        // with fewer, both stay empty strings.
        if(retvals != null && retvals.length >= 3) {
            execId = (String) retvals[1];
            jobName = (String) retvals[2];
        }
	String url = CMLinkUtils.getCMJobNameURL(pageInfo.getServletContext(), execId, jobName);
	// Save info and job url into messaging cache, to be removed after forward
	saveInfoIntoCache(pageInfo, "SUBMIT_JOB_SUCC");
	saveIntoCache(pageInfo, "oracle.sysman.dbTarget.db.changemgr.controller.JOBNAME", url);

	HttpServletRequest request = pageInfo.getServletRequest();
	
	String ctx = CMUIUtils.getParameterValue(request, "cmCtxType");

	// In central context, there should be no target and target type
	boolean fromCentral = "central".equals(ctx);
	String tgt = null;
	String tgtType = null;
	
	if (!fromCentral) {
	    tgt = CMUIUtils.getParameterValue(request, "target");
	    tgtType = CMUIUtils.getParameterValue(request, "type");
	}
	
	// The refreshSpec event on this URL makes the list reload and display the cached message.
	String specListUrl = CMLinkUtils.getSpecListURL(pageInfo.getServletContext(), tgt, tgtType, ctx, CMUIUtils.getParameterValue(request, "specType"), "refreshSpec");
	setPageForward(pageInfo, new PageForward(specListUrl, true));
    }
    
    /**
     * Builds or updates the cached summary of the selected row; returns null when there is no list
     * bean, no data source or no selection.
     */
    private SpecSummaryBean getSpecSummaryBean(PageInfo pageInfo) {
	ScopeSpecList specs = (ScopeSpecList) getBean(pageInfo);
	if (specs == null) {
	    return null;
	}
	String specType = specs.getSpecType();
	boolean isBaseline = CMUIUtils.isBaselineType(specType);

	SpecListTwoDS list = ((SpecListTwoDS)((SimpleTableUIDataSource)specs.getSpecListTable()).getTwoDDataSource());
	if (list == null) {
	    return null;
	}

	HttpServletRequest request = pageInfo.getServletRequest();
	int rowIndex = CMUIUtils.getSelectedIndex(request, "specListTable");
	if (rowIndex < 0) {
	    return null;
	}

	// Selection is stored before the unblocked index is taken.
	specs.setSelectedIndex(rowIndex);
	
	int unblockedIdex = specs.getUnblockedIndex();

	String source = null;;
	String sourceType = null;
	String rightSource = null;;
	String rightSourceType = null;
	
	// Baselines have one source, the DATABASE cell, with a fixed oracle_database type; comparisons
	// read both sides with getRealDataAt.
	if (isBaseline) {
	    source = (String)list.getDataAt(unblockedIdex, list.getColumnIdx("DATABASE"));
	    sourceType = "oracle_database";
	}
	else {
	    source = (String)list.getRealDataAt(unblockedIdex, list.getColumnIdx("LEFT_NAME"));
	    sourceType = (String)list.getRealDataAt(unblockedIdex, list.getColumnIdx("LEFT_TYPE"));
	    rightSource = (String)list.getRealDataAt(unblockedIdex, list.getColumnIdx("RIGHT_NAME"));
	    rightSourceType = (String)list.getRealDataAt(unblockedIdex, list.getColumnIdx("RIGHT_TYPE"));
	}

	
	// The guid comes from the form value of the posted row, chosen by spec type, like
	// onGoCreateLike.
	String guid = CMUIUtils.getFormValueAt(request, "specListTable",
					       isBaseline ? "BASELINE_GUID"
					       : "COMPARISON_GUID");
	
	String specGuid = CMUIUtils.getFormValueAt(request, "specListTable",
						   "SS_GUID");
	
	String name = (String)list.getDataAt(unblockedIdex, list.getColumnIdx("NAME"));
	String owner = (String)list.getDataAt(unblockedIdex, list.getColumnIdx("OWNER"));
	String versions = (String)list.getDataAt(unblockedIdex, list.getColumnIdx("VERSIONS"));
	String mostRecentVersion = (String)list.getDataAt(unblockedIdex, list.getColumnIdx("MOST_RECENT_VERSION"));
	SpecSummaryBean bean = null;
	// Any error while fetching or casting the cached object is swallowed, leaving bean null so a
	// new one is built.
	try {
	    bean = (SpecSummaryBean)getCachedObject(pageInfo, "specSummaryBean");
	} catch(Throwable ex) {}

	if (bean == null) {
	    bean = new SpecSummaryBean(source, sourceType, rightSource, rightSourceType, guid,
				       specGuid, name, owner, versions, mostRecentVersion, specType);
	} else {
	    // An existing cached summary is updated in place, so other holders of that instance see
	    // the new row.
	    bean.setAll(source, sourceType, rightSource, rightSourceType, guid,
			specGuid, name, owner, versions, mostRecentVersion, specType);
	}
	// Cached so the OK handlers can read the same summary on the next request.
	setCachedObject(pageInfo, "specSummaryBean", bean);
	return bean;
    }

    private ScheduleBean getNewScheduleBean(HttpServletRequest request, boolean init) {
	// Shorthand that always passes true for the third argument.
	return getNewScheduleBean(request, init, true);
    }
    
    /**
     * Builds a schedule bean with 5-minute accuracy and locale-aware dates; only when init is true
     * is it filled with the "now", "oneTimeOnly", "indefinite" defaults used for immediate
     * one-time jobs.
     */
    private ScheduleBean getNewScheduleBean(HttpServletRequest request, boolean init, boolean showTargetTZ) {
	
	ScheduleBean schBean = new ScheduleBean();
        schBean.set5MinuteAccuracy();
	// use locale date format
	schBean.setUseLocaleDateFormat(true);
	// Uses the client locale from the request, so dates are formatted for the browser user.
	schBean.setLocale(NLSUtil.getClientLocale(request));
	if (init)
            schBean.init("now", "oneTimeOnly", "indefinite", -1, null, null, 0, 0,
        	    true);
	// With init false the bean is returned unfilled, as setupScheduleBean needs before copying an
	// existing schedule into it.
	return schBean;
    }

}
