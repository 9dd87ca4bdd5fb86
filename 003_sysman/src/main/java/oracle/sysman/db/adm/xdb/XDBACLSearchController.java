/*
 * Runs the XML DB ACL search page of a servlet console. handleEvent reads the "event" request
 * parameter and dispatches it to search, redisplay, sort and paging handlers, or redirects to the
 * ACL object controller for create, view, edit and delete. Results and row selections live in an
 * XDBACLSearchUIXBean that getXDBACLSearchBean creates lazily in the controller cache; resetBean
 * removes it, so the next access builds a fresh one. Deletion takes two requests: the delete event
 * redirects with a deleteURL that returns here as doDelete, and in multiple-selection mode the
 * chosen names are first cached under keys that getContextForOperation and onDoDeleteEvent read
 * back. Outcome messages come from request attributes, parameters or the cache, and onReDisplay
 * turns them into "info" or "errors" tables on the request.
 */
package oracle.sysman.db.adm.xdb;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.http.Em2goUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.xdb.XDBRequestParams;
import oracle.sysman.emo.xdb.acls.XDBACLSearchUIXBean;

/**
 * Overrides XDBRootController hooks for the ACL search page; every page name this class produces
 * itself is "/database/xdb/acls/searchPage", and other pages come only from superclass results.
 */
public class XDBACLSearchController extends XDBRootController
{

	public XDBACLSearchController()
	{
	}

	/**
	 * Returns uniqueKeyID unchanged and ignores pageInfo, so cache entries are keyed by that ID
	 * alone.
	 */
	public String getCachedKey(PageInfo pageInfo, String uniqueKeyID)
	{
		return uniqueKeyID;
	}

	protected void addPageBreadCrumbs(PageInfo pageInfo, String pageName, Vector vLinks)
	{
		logDebugMessage(" ##### XDBACLSearchController.addPageBreadCrumbs called ...");
		HttpServletRequest request = pageInfo.getServletRequest();
		// On first use the message bundle class is loaded and stored in the static field, and
		// later calls reuse it; the same pattern repeats in the methods below.
		Class DBObjMsgClass = dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass;
		ResourceBundle dbMsgBundle = NLSUtil.getBundle(DBObjMsgClass.getName(), request);
		// Only the search page adds a crumb: one link whose name and text are the XDBACLS bundle
		// string, with an empty destination. Any other page name adds nothing.
		if("/database/xdb/acls/searchPage".equals(pageName))
		{
			Link link = new Link();
			link.setName(dbMsgBundle.getString("XDBACLS"));
			link.setDestination("");
			link.setText(dbMsgBundle.getString("XDBACLS"));
			vLinks.add(link);
		}
	}

	protected PageForward onCreate(PageInfo pageInfo)
	{
		logDebugMessage(" ##### XDBACLSearchController.onCreate called ...");
		HttpServletRequest request = pageInfo.getServletRequest();
		HashMap props = new HashMap();
		// Cancelling the create page returns to this controller with a redisplay event (see
		// getCreateCancelURL).
		props.put("cancelURL", getCreateCancelURL(pageInfo));
		props.put("event", "create");
		props.put("otype", "XDBACL");
		// With context path "/em" this gives "/em/console/database/xdb/XDBACL", before the query
		// properties are added.
		String url = (new StringBuffer()).append(request.getContextPath()).append("/console").append("/database/xdb/XDBACL").toString();
		url = URLUtil.getURL(url, props);
		// target and type are copied from the current request, so the next page addresses the same
		// target.
		String createURL = ParamUtil.appendParams(url, "target,type", request);
		logDebugMessage((new StringBuffer()).append("XDBACLSearchController.onCreate will create pageforward with createURL as:").append(createURL).toString());
		return new PageForward(createURL, true);
	}

	protected String getCreateCancelURL(PageInfo pageInfo)
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		Hashtable hash = new Hashtable();
		hash.put("event", "redisplay");
		hash.put("lastEvent", "create");
		String url = URLUtil.getURL((new StringBuffer()).append(req.getContextPath()).append("/console").append("/database/xdb/XDBACLSearch").toString(), hash);
		url = ParamUtil.appendParams(url, "target,type,objectType,otype", req);
		// objectType=XDBACL is appended as a literal after the copied parameters, so it is present
		// even when the request carried none.
		url = (new StringBuffer()).append(url).append("&objectType=").append("XDBACL").toString();
		logDebugMessage((new StringBuffer()).append("getCreateCancelURL returned: ").append(url).toString());
		return url;
	}

	protected PageForward onEdit(PageInfo pageInfo)
	{
		logDebugMessage(" ##### XDBACLSearchController.onEdit called ...");
		// The selected row's names and the "edit" event go into the redirect built by
		// createPageForwardForEvent.
		return createPageForwardForEvent(pageInfo, "edit");
	}

	protected PageForward onView(PageInfo pageInfo)
	{
		logDebugMessage(" ##### XDBACLSearchController.onView called ...");
		// Same as onEdit, with the "view" event.
		return createPageForwardForEvent(pageInfo, "view");
	}

	protected PageForward onDeleteObject(PageInfo pageInfo)
	{
		logDebugMessage(" ##### XDBACLSearchController.onDeleteObject called ...");
		// onSubmitForm runs first, so the checked rows posted with this request are stored in the
		// bean before the selection mode and indexes are read.
		onSubmitForm(pageInfo);
		HttpServletRequest request = pageInfo.getServletRequest();
		XDBACLSearchUIXBean searchBean = getXDBACLSearchBean(pageInfo);
		boolean bMultiSel = searchBean.isMultipleSelection();
		String oType = "XDBACL";
		HashMap props = new HashMap();
		// Multi-delete lists left by an earlier operation are removed before branching, so a
		// single-row delete leaves none for getContextForOperation or onDoDeleteEvent to pick up.
		removeCachedObject(pageInfo, "", (new StringBuffer()).append(oType).append("@@").append("multiOpOnames").toString());
		removeCachedObject(pageInfo, "", (new StringBuffer()).append(oType).append("@@").append("multiOpSnames").toString());
		if(!bMultiSel)
		{
			logDebugMessage(" In Single Selection Mode... ");
			// Single mode works on one absolute row, worked out from the page-relative selected
			// parameter in getSelectedIndex.
			int selIndex = getSelectedIndex(pageInfo);
			props.put("oname", searchBean.getOName(selIndex));
			props.put("sname", searchBean.getSName(selIndex));
			props.put("event", "delete");
			props.put("otype", oType);
			props.put("backURL", getSearchRedisplayUrl(pageInfo));
			// deleteURL points back to this controller with event doDelete, which handleEvent
			// routes to onDoDeleteEvent once the ACL page confirms.
			props.put("deleteURL", getDeleteURL(pageInfo));
			String url = (new StringBuffer()).append(request.getContextPath()).append("/console").append("/database/xdb/XDBACL").toString();
			url = URLUtil.getURL(url, props);
			String delURL = ParamUtil.appendParams(url, "target,type", request);
			logDebugMessage((new StringBuffer()).append("XDBACLSearchController.onDelete will create pageforward for delete with url:").append(delURL).toString());
			return new PageForward(delURL, true);
		}
		logDebugMessage(" Search in multiple selection mode ");
		// When nothing is checked, hasSelections has already redisplayed the search page and set
		// an error, so null is returned with no forward.
		boolean bHasSel = hasSelections(pageInfo);
		if(!bHasSel)
			return null;
		Vector vSelIndexes = getSelectedIndexes(pageInfo);
		Vector snames = new Vector();
		Vector onames = new Vector();
		int size;
		// Values in vSelIndexes are the selected parameter values stored by onSubmitForm, and they
		// are passed to getSName and getOName as they are, without the start-index offset that
		// getSelectedIndex applies.
		for(int i = 0; i < (size = vSelIndexes.size()); i++)
		{
			snames.add(searchBean.getSName(((Integer)vSelIndexes.get(i)).intValue()));
			onames.add(searchBean.getOName(((Integer)vSelIndexes.get(i)).intValue()));
		}

		logDebugMessage((new StringBuffer()).append("SNAMES are :").append(snames).toString());
		logDebugMessage((new StringBuffer()).append("ONAMES are: ").append(onames).toString());
		// The vectors are cached under "XDBACL@@multiOpSnames" and "XDBACL@@multiOpOnames";
		// position i in each belongs to the same row.
		setCachedObject(pageInfo, "", (new StringBuffer()).append(oType).append("@@").append("multiOpSnames").toString(), snames);
		setCachedObject(pageInfo, "", (new StringBuffer()).append(oType).append("@@").append("multiOpOnames").toString(), onames);
		props.put("event", "delete");
		props.put("otype", oType);
		props.put("backURL", getSearchRedisplayUrl(pageInfo));
		// getDeleteURL still reads a single row through getSelectedIndex, which yields 0 when no
		// selected parameter is posted.
		props.put("deleteURL", getDeleteURL(pageInfo));
		String url = (new StringBuffer()).append(request.getContextPath()).append("/console").append("/database/xdb/XDBACL").toString();
		url = URLUtil.getURL(url, props);
		String delURL = ParamUtil.appendParams(url, "target,type", request);
		logDebugMessage((new StringBuffer()).append("XDBResourceSearchController.onEdit will create pageforward for delete with url:").append(delURL).toString());
		return new PageForward(delURL, true);
	}

	/**
	 * Builds the doDelete URL back to this controller, carrying the selected row's sname and
	 * oname, with the cancel and back URLs both set to the search redisplay URL.
	 */
	protected String getDeleteURL(PageInfo pageInfo)
	{
		logDebugMessage(" #### XDBACLSearchController.getDeleteURL() called... ");
		String deleteURL = "";
		HttpServletRequest req = pageInfo.getServletRequest();
		HashMap props = new HashMap();
		int selIndex = getSelectedIndex(pageInfo);
		XDBACLSearchUIXBean bean = getXDBACLSearchBean(pageInfo);
		String oname = bean.getOName(selIndex);
		String sname = bean.getSName(selIndex);
		logDebugMessage((new StringBuffer()).append("oname is:").append(oname).append(",sname is:").append(sname).append(" for row index:").append(selIndex).toString());
		String baseURL = (new StringBuffer()).append(req.getContextPath()).append("/console").append("/database/xdb/XDBACLSearch").toString();
		props.put("sname", sname);
		props.put("oname", oname);
		props.put("event", "doDelete");
		props.put("otype", "XDBACL");
		props.put("cancelURL", getSearchRedisplayUrl(pageInfo));
		props.put("backURL", getSearchRedisplayUrl(pageInfo));
		baseURL = URLUtil.getURL(baseURL, props);
		// target, type, objectType and otype are copied from the request after the properties have
		// been set.
		deleteURL = ParamUtil.appendParams(baseURL, "target,type,objectType,otype", req);
		logDebugMessage((new StringBuffer()).append(" #### XDBACLSearchController.getDeleteURL returned: ").append(deleteURL).toString());
		return deleteURL;
	}

	/**
	 * Reloads the bean through onRefresh, then shows at most one pending message and returns the
	 * search page name.
	 */
	protected String onReDisplay(PageInfo pageInfo)
	{
		logDebugMessage(" ##### XDBACLSearchController.onReDisplay called ...");
		onRefresh(pageInfo);
		HttpServletRequest request = pageInfo.getServletRequest();
		Class DBObjMsgClass = dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass;
		ResourceBundle rb = NLSUtil.getBundle(DBObjMsgClass.getName(), request);
		// The request attribute is checked before the parameter, so a message set earlier in the
		// same request, as by onDoDeleteEvent, wins over one carried on a redirect URL.
		String successMsg = (String)request.getAttribute("operation_successful");
		if(successMsg == null)
			successMsg = request.getParameter("operation_successful");
		String infoMsg = (String)request.getAttribute("operation_information");
		if(infoMsg == null)
			infoMsg = request.getParameter("operation_information");
		String errorMsg = (String)request.getAttribute("operation_failed");
		if(errorMsg == null)
			errorMsg = request.getParameter("operation_failed");
		// The first message found wins, in this order: success, information, failure, the createOK
		// branch, then any cached error.
		if(successMsg != null)
		{
			Hashtable info = new Hashtable();
			info.put("titleText", rb.getString("UPDATE_MESSAGE"));
			info.put("mainText", successMsg);
			request.setAttribute("info", info);
		} else
		if(infoMsg != null)
		{
			Hashtable info = new Hashtable();
			info.put("titleText", rb.getString("INFORMATION"));
			info.put("mainText", infoMsg);
			request.setAttribute("info", info);
		} else
		if(errorMsg != null)
		{
			Hashtable errors = new Hashtable();
			errors.put("titleText", rb.getString("ERRORS"));
			errors.put("mainText", errorMsg);
			request.setAttribute("errors", errors);
		} else
		if(request.getParameter("createOK") != null)
		{
			String msg = null;
			// sharedKey selects a specific cached entry; without it the default cached info is
			// used.
			String key = request.getParameter("sharedKey");
			if(key != null)
				msg = (String)getCachedInfo(pageInfo, key);
			else
				msg = (String)getCachedInfo(pageInfo);
			// && binds tighter than ||, so a null message always enters this block, while an empty
			// one enters only when createOK is "true".
			if(msg == null || msg.length() == 0 && request.getParameter("createOK").equals("true"))
			{
				StringBuffer fullObjName = new StringBuffer("");
				String sname = null;
				// The type label key is fixed to "XDBRESOURCE" and is looked up in the bundle
				// after upper-casing.
				String otype = "XDBRESOURCE";
				sname = request.getParameter("sname");
				String oname = request.getParameter("oname");
				// For example, sname SCOTT and oname MYACL give "SCOTT.MYACL", oname alone gives
				// "MYACL", and neither gives the generic SUCCESS_CREATE_OBJ text.
				if(sname != null)
					fullObjName = fullObjName.append(sname).append(".");
				if(oname != null)
					fullObjName = fullObjName.append(oname);
				if(otype != null)
					otype = rb.getString(otype.toUpperCase());
				if(fullObjName.length() > 0 && otype != null)
				{
					// The pattern receives the type label as argument 0 and the qualified name as
					// argument 1.
					MessageFormat msgFmt = new MessageFormat(rb.getString("SUCCESS_CREATE_OBJ_WITH_ARGS"));
					Object args[] = {
						otype, fullObjName
					};
					msg = msgFmt.format(args);
				} else
				{
					msg = rb.getString("SUCCESS_CREATE_OBJ");
				}
			}
			// A message that is still empty is not shown at all.
			if(msg != null && msg.length() > 0)
			{
				Hashtable info = new Hashtable();
				info.put("titleText", rb.getString("UPDATE_MESSAGE"));
				info.put("mainText", msg);
				request.setAttribute("info", info);
			}
		} else
		{
			// With no message source and no createOK, a cached error is shown only if it is
			// non-empty.
			String msg = null;
			String key = request.getParameter("sharedKey");
			if(key != null)
				msg = (String)getCachedError(pageInfo, key);
			else
				msg = (String)getCachedError(pageInfo);
			if(msg != null && msg.length() > 0)
			{
				Hashtable errors = new Hashtable();
				errors.put("titleText", rb.getString("ERRORS"));
				errors.put("mainText", msg);
				request.setAttribute("errors", errors);
			}
		}
		logDebugMessage(" ##### XDBACLSearchController.onReDisplay completed ...");
		return "/database/xdb/acls/searchPage";
	}

	protected void onRefresh(PageInfo pageInfo)
	{
		logDebugMessage(" ##### XDBACLSearchController.onRefresh called ...");
		// The bean's data is reset, then init runs with the current connection, a new errors
		// table, request parameters whose cancel URL is the redisplay URL, and the bean's own
		// in-search flag.
		resetXDBACLSearchBean(pageInfo);
		Hashtable errors = new Hashtable();
		XDBACLSearchUIXBean searchBean = getXDBACLSearchBean(pageInfo);
		String cancelURL = getSearchRedisplayUrl(pageInfo);
		searchBean.init(getEMConnection(pageInfo), errors, getRequestParams(pageInfo, cancelURL), searchBean.isInSearch());
		logDebugMessage(" ##### XDBACLSearchController.onRefresh completed...");
	}

	protected String onDoDeleteEvent(PageInfo pageInfo)
		throws ServletException, IOException
	{
		logDebugMessage(" ##### XDBACLSearchController.onDoDeleteEvent called ...");
		String newPage = null;
		String oType = "XDBACL";
		// onDoDelete performs the deletion; success is judged only by the absence of a non-empty
		// "errors" request attribute afterwards.
		onDoDelete(pageInfo, oType);
		HttpServletRequest request = pageInfo.getServletRequest();
		Hashtable errors = (Hashtable)request.getAttribute("errors");
		if(errors == null || errors.isEmpty())
		{
			XDBACLSearchUIXBean searchBean = getXDBACLSearchBean(pageInfo);
			boolean multiSel = searchBean.isMultipleSelection();
			Class DBObjMsgClass = dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass;
			ResourceBundle dbMsgBundle = NLSUtil.getBundle(DBObjMsgClass.getName(), request);
			// Single deletes use the XDBACL label, and multi deletes switch to the plural XDBACLS
			// label below.
			String objectType = dbMsgBundle.getString("XDBACL");
			if(!multiSel)
			{
				logDebugMessage("Single selection delete...");
				String oname = request.getParameter("oname");
				request.getParameter("sname");
				MessageFormat msgFormat = new MessageFormat(dbMsgBundle.getString("SUCCESS_DEL_OBJ_WITH_ARGS"));
				Object args[] = {
					objectType, oname
				};
				request.setAttribute("operation_successful", msgFormat.format(args));
				logDebugMessage((new StringBuffer()).append("Message is: [").append(msgFormat.format(args)).append("]").toString());
			} else
			{
				logDebugMessage("Multi selection delete...");
				objectType = dbMsgBundle.getString("XDBACLS");
				// These are the vectors cached by onDeleteObject for the same multi-selection
				// operation.
				Vector snames = (Vector)getCachedObject(pageInfo, "", (new StringBuffer()).append(oType).append("@@").append("multiOpSnames").toString());
				Vector onames = (Vector)getCachedObject(pageInfo, "", (new StringBuffer()).append(oType).append("@@").append("multiOpOnames").toString());
				StringBuffer temp = new StringBuffer();
				int size = onames.size();
				// The names are joined with ", ", so ["A", "B", "C"] becomes "A, B, C" for
				// argument 1 of the pattern.
				for(int i = 0; i < size; i++)
				{
					if(i > 0)
						temp.append(", ");
					temp.append(onames.get(i));
				}

				logDebugMessage((new StringBuffer()).append("object list is:").append(temp.toString()).toString());
				MessageFormat msgFormat = new MessageFormat(dbMsgBundle.getString("SUCCESS_DEL_OBJS_WITH_ARGS"));
				Object args[] = {
					objectType, temp.toString()
				};
				request.setAttribute("operation_successful", msgFormat.format(args));
				logDebugMessage((new StringBuffer()).append("Message is: [").append(msgFormat.format(args)).append("]").toString());
			}
		}
		// Runs on both success and failure; onReDisplay then finds the operation_successful
		// attribute set above, ahead of any request parameter.
		onRefresh(pageInfo);
		newPage = onReDisplay(pageInfo);
		logDebugMessage((new StringBuffer()).append(" ##### XDBACLSearchController.onDoDeleteEvent completed and returned :").append(newPage).toString());
		return newPage;
	}

	protected void setRequestAttributes(PageInfo pageInfo)
	{
		String pageName = pageInfo.getFileName();
		logDebugMessage((new StringBuffer()).append(" ##### XDBACLSearchController.setRequestAttributes() called for ").append(pageName).toString());
		HttpServletRequest request = pageInfo.getServletRequest();
		// The page name is compared without regard to case, and the bean is exposed as
		// "showResSearchBean" only for the search page.
		if(pageName.equalsIgnoreCase("/database/xdb/acls/searchPage"))
		{
			XDBACLSearchUIXBean bean = getXDBACLSearchBean(pageInfo);
			request.setAttribute("showResSearchBean", bean);
		}
		logDebugMessage(" ##### XDBACLSearchController.setRequestAttributes() ended...");
	}

	protected String getDefaultPage()
	{
		logDebugMessage("########### getDefaultPage called for XDBACLSearchController");
		return "/database/xdb/acls/searchPage";
	}

	protected XDBACLSearchUIXBean getXDBACLSearchBean(PageInfo pageInfo)
	{
		// Returns the cached bean. When none is cached it builds one with the XDBResMsg bundle and
		// caches it, so the result is never null.
		XDBACLSearchUIXBean bean = (XDBACLSearchUIXBean)getCachedObject(pageInfo, "showResSearchBean");
		pageInfo.getServletRequest();
		if(bean == null)
		{
			Class xdbResMsgClass = XDBACLSearchController.xdbResMsgClass == null ? (XDBACLSearchController.xdbResMsgClass = loadClass("oracle.sysman.db.rsc.xdb.XDBResMsg")) : XDBACLSearchController.xdbResMsgClass;
			ResourceBundle xdbMsgBundle = NLSUtil.getBundle(xdbResMsgClass.getName(), pageInfo.getServletRequest());
			bean = new XDBACLSearchUIXBean(xdbMsgBundle);
			setCachedObject(pageInfo, "showResSearchBean", bean);
			logDebugMessage(" ####### XDBACLSearchController.getXDBACLSearchBean(), CREATED NEW INSTANCE OF XDBACLSearchUIXBean ");
		}
		logDebugMessage((new StringBuffer()).append(" ###### XDBACLSearchController.getXDBACLSearchBean() hashcode is :").append(bean.hashCode()).toString());
		return bean;
	}

	protected String onXDBResourceSearchEvent(PageInfo pageInfo, boolean search)
	{
		// resetBean removes the cached bean, so the getXDBACLSearchBean call below builds a new
		// one, and onSubmitForm records the posted selections into that new bean.
		resetBean(pageInfo);
		logDebugMessage((new StringBuffer()).append(" ##### XDBACLSearchController.onXDBResourceSearchEvent called with search flag: ").append(search).toString());
		resetBean(pageInfo);
		Hashtable errors = new Hashtable();
		errors = onSubmitForm(pageInfo);
		XDBACLSearchUIXBean bean = getXDBACLSearchBean(pageInfo);
		HttpServletRequest request = pageInfo.getServletRequest();
		Class xdbResMsgClass = XDBACLSearchController.xdbResMsgClass == null ? (XDBACLSearchController.xdbResMsgClass = loadClass("oracle.sysman.db.rsc.xdb.XDBResMsg")) : XDBACLSearchController.xdbResMsgClass;
		NLSUtil.getBundle(xdbResMsgClass.getName(), request);
		Class DBObjMsgClass = dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass;
		ResourceBundle dbMsgBundle = NLSUtil.getBundle(DBObjMsgClass.getName(), request);
		if(!search)
		{
			logDebugMessage((new StringBuffer()).append("Bean.getSchemaName is: ").append(bean.getSchemaName()).toString());
			// For noSearch, a null, empty or whitespace-only schema defaults to the logged-in user
			// name upper-cased, for example "scott" becomes "SCOTT".
			if(bean.getSchemaName() == null || bean.getSchemaName().trim().length() == 0)
			{
				logDebugMessage((new StringBuffer()).append("getLoggedInUserName() is: ").append(getLoggedInUserName(pageInfo)).toString());
				bean.setSchemaName(getLoggedInUserName(pageInfo).toUpperCase());
			}
		}
		XDBRequestParams params = getRequestParams(pageInfo, getSearchRedisplayUrl(pageInfo));
		// Errors gathered by onSubmitForm are handed to init. If the table is non-empty afterwards
		// it gets a title and becomes the "errors" attribute. The search page is returned either
		// way.
		bean.init(getEMConnection(pageInfo), errors, params, search);
		String searchPage = "/database/xdb/acls/searchPage";
		if(errors == null || errors.isEmpty())
		{
			logDebugMessage((new StringBuffer()).append(" ######## XDBACLSearchController.onXDBResourceSearchEvent returned search page: ").append(searchPage).toString());
			return searchPage;
		} else
		{
			errors.put("titleText", dbMsgBundle.getString("ERRORS"));
			request.setAttribute("errors", errors);
			return searchPage;
		}
	}

	protected Object getBean(PageInfo pageInfo)
	{
		logDebugMessage("####################### XDBACLSearchController.getBean() called...");
		// Returns the same cached search bean as getXDBACLSearchBean; getContextForOperation
		// checks its type before reading the selection mode.
		Object retObj = getXDBACLSearchBean(pageInfo);
		logDebugMessage((new StringBuffer()).append("############### XDBACLSearchController.getBean() returned :").append(retObj).toString());
		return retObj;
	}

	protected void resetBean(PageInfo pageInfo)
	{
		// Superclass state and the select-schema bean are reset, the search bean's data is
		// cleared, and then the bean is dropped from the cache. resetXDBACLSearchBean creates a
		// bean if none is cached, and the final removal then discards it.
		super.resetBean(pageInfo);
		resetSelectSchemaBean(pageInfo);
		resetXDBACLSearchBean(pageInfo);
		removeCachedObject(pageInfo, "showResSearchBean");
	}

	protected void resetXDBACLSearchBean(PageInfo pageInfo)
	{
		// Because getXDBACLSearchBean creates a bean on demand, resetData always has an instance
		// to act on.
		XDBACLSearchUIXBean searchBean = getXDBACLSearchBean(pageInfo);
		searchBean.resetData();
	}

	protected PageForward handleEvent(PageInfo pageInfo)
		throws IOException, ServletException
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		// The login check runs first, but its forward is returned only after the event has been
		// read.
		PageForward loginPage = redirectIfNotLoggedIn(pageInfo);
		String event = null;
		String newPage = null;
		event = Em2goUtil.getParameterFromRequest(request, "event");
		if(loginPage != null)
			return loginPage;
		// Events are matched without regard to case. create, view, edit and delete return their
		// redirect at once and skip the page handling below, while the others yield a page name;
		// unknown events go to onEvent.
		logDebugMessage((new StringBuffer()).append("XDBACLSearchController.handleEvent() called for event:").append(event).toString());
		// When XDB is not installed no event is handled; the setup error is set and the default
		// page is shown.
		if(!isXDBInstalled(pageInfo))
		{
			Hashtable errors = new Hashtable();
			Class xdbErrMsgClass = XDBACLSearchController.xdbErrMsgClass == null ? (XDBACLSearchController.xdbErrMsgClass = loadClass("oracle.sysman.db.rsc.xdb.XDBErrMsg")) : XDBACLSearchController.xdbErrMsgClass;
			ResourceBundle rb = NLSUtil.getBundle(xdbErrMsgClass.getName(), request);
			errors.put("titleText", rb.getString("XDB_SETUP_ERROR"));
			errors.put("mainText", rb.getString("XDB_NOT_INSTALLED"));
			request.setAttribute("errors", errors);
		} else
		if(event != null)
			if(event.equalsIgnoreCase("search"))
				newPage = onXDBResourceSearchEvent(pageInfo, true);
			else
			if(event.equalsIgnoreCase("noSearch"))
				newPage = onXDBResourceSearchEvent(pageInfo, false);
			else
			if(event.equalsIgnoreCase("create"))
				return onCreate(pageInfo);
			else
			if(event.equalsIgnoreCase("view"))
				return onView(pageInfo);
			else
			if(event.equalsIgnoreCase("edit"))
				return onEdit(pageInfo);
			else
			if(event.equalsIgnoreCase("delete"))
				return onDeleteObject(pageInfo);
			else
			if(event.equalsIgnoreCase("redisplay"))
				newPage = onReDisplay(pageInfo);
			else
			if(event.equalsIgnoreCase("doDelete"))
				newPage = onDoDeleteEvent(pageInfo);
			else
				newPage = onEvent(event, pageInfo);
		// A null page from any handler, or from the setup-error path, falls back to the search
		// page.
		if(newPage == null)
			newPage = getDefaultPage();
		// If validateFileNameState rejects the page, the user is forwarded to the session timeout
		// page, which keeps target and type.
		if(!validateFileNameState(newPage, pageInfo))
		{
			String sessTimeoutPage = (new StringBuffer()).append(request.getContextPath()).append("/console").append("/database/sessionTimeout").toString();
			sessTimeoutPage = ParamUtil.appendParams(sessTimeoutPage, "target,type", request);
			return new PageForward(sessTimeoutPage, true);
		} else
		{
			// The page name is cached for getPageHeader, and the file name is set before
			// setRequestAttributes, which reads it.
			setCachedObject(pageInfo, "pageName", newPage);
			pageInfo.setFileName(newPage);
			setRequestAttributes(pageInfo);
			return (PageForward)null;
		}
	}

	protected String onEvent(String event, PageInfo pageInfo)
		throws ServletException, IOException
	{
		String newPage = null;
		String source = null;
		HttpServletRequest req = null;
		// pageInfo is checked for null only when reading source, and source is used only in the
		// log line.
		if(pageInfo != null)
		{
			req = pageInfo.getServletRequest();
			source = req.getParameter("source");
		}
		logDebugMessage((new StringBuffer()).append("############ onEvent method called for XDBACLSearchController, event is: ").append(event).append(" and source is: ").append(source).toString());
		if(event.equalsIgnoreCase("selectSchema"))
			newPage = onXDBResourceSelectSchemaEvent(pageInfo);
		else
		if(event.equalsIgnoreCase("changeSchemaSearchCriteria"))
			newPage = onXDBResourceChangeSchemaEvent(pageInfo);
		else
		if(event.equalsIgnoreCase("goto"))
			newPage = handleGoto(pageInfo);
		else
		if(event.equalsIgnoreCase("sort"))
			newPage = handleSort(pageInfo);
		else
		if(event.equalsIgnoreCase("switchSelectionMode"))
		{
			onSubmitForm(pageInfo);
			newPage = "/database/xdb/acls/searchPage";
		}
		// Unmatched events, and handlers that return null, fall through to the superclass.
		if(newPage == null)
			newPage = super.onEvent(event, pageInfo);
		logDebugMessage((new StringBuffer()).append("##################### XDBACLSearchController.onEvent returned page:").append(newPage).toString());
		return newPage;
	}

	protected int getSelectedIndex(PageInfo pageInfo)
	{
		logDebugMessage(" ##### XDBACLSearchController.getSelectedIndex() called... ");
		HttpServletRequest request = pageInfo.getServletRequest();
		XDBACLSearchUIXBean bean = getXDBACLSearchBean(pageInfo);
		int index = 0;
		// The parameter is a position on the current page: index = startIndex + relative - 1, so
		// start 11 with relative 3 gives 13. A missing parameter gives 0, and a non-numeric value
		// throws NumberFormatException.
		String selectedIndex = request.getParameter("resSearchResultsTable:selected");
		logDebugMessage((new StringBuffer()).append(" ##### XDBACLSearchController.getSelectedIndex(), resSearchResultsTable:selected returned: ").append(selectedIndex).toString());
		if(selectedIndex != null)
		{
			int relativeIndex = Integer.parseInt(selectedIndex);
			index = bean.getStartIndex() + relativeIndex - 1;
		}
		logDebugMessage((new StringBuffer()).append(" #####  XDBACLSearchController.getSelectedIndex() returned: ").append(index).toString());
		return index;
	}

	protected String handleGoto(PageInfo pageInfo)
		throws ServletException, IOException
	{
		logDebugMessage(" ##### XDBACLSearchController.handleGoto called.. ");
		String retPage = null;
		HttpServletRequest request = pageInfo.getServletRequest();
		// The superclass handles the event first, and its page is kept unless the source is the
		// results table.
		retPage = super.handleGoto(pageInfo);
		String source = request.getParameter("source");
		String value = request.getParameter("value");
		logDebugMessage((new StringBuffer()).append(" source is:").append(source).append(" and value is:").append(value).toString());
		if(source.equalsIgnoreCase("resSearchResultsTable"))
		{
			XDBACLSearchUIXBean searchBean = getXDBACLSearchBean(pageInfo);
			// value is the new start index, for example "21" sets 21; without a value the table
			// goes back to start 1.
			if(value != null)
				searchBean.setStartIndex(Integer.parseInt(value));
			else
				searchBean.setStartIndex(1);
			request.setAttribute("showResSearchBean", searchBean);
			retPage = "/database/xdb/acls/searchPage";
		}
		logDebugMessage(" ##### XDBACLSearchController.handleGoto completed.. ");
		return retPage;
	}

	protected String handleSort(PageInfo pageInfo)
		throws ServletException, IOException
	{
		logDebugMessage(" ##### XDBACLSearchController.handleSort() method... ");
		// As in handleGoto, the superclass result stands unless the source is the results table.
		String retPage = super.handleSort(pageInfo);
		HttpServletRequest request = pageInfo.getServletRequest();
		String source = request.getParameter("source");
		String value = request.getParameter("value");
		logDebugMessage((new StringBuffer()).append("source is:").append(source).append("and value is:").append(value).toString());
		if(source.equalsIgnoreCase("resSearchResultsTable"))
		{
			XDBACLSearchUIXBean searchBean = getXDBACLSearchBean(pageInfo);
			if(value != null)
			{
				int colIndex = Integer.parseInt(value);
				String state = searchBean.getColumnSortingStatusString(colIndex);
				// If the column's current status string is "ascending", sort gets false; a null or
				// any other status gives true.
				searchBean.sort(colIndex, state == null || !state.equals("ascending"));
			}
			request.setAttribute("showResSearchBean", searchBean);
			retPage = "/database/xdb/acls/searchPage";
		}
		logDebugMessage(" ##### XDBACLSearchController.handleSort() method... ");
		return retPage;
	}

	protected String getSearchRedisplayUrl(PageInfo pageInfo)
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		Hashtable hash = new Hashtable();
		hash.put("event", "redisplay");
		// Returns to this controller with event redisplay, which handleEvent routes to
		// onReDisplay.
		String url = URLUtil.getURL((new StringBuffer()).append(req.getContextPath()).append("/console").append("/database/xdb/XDBACLSearch").toString(), hash);
		url = ParamUtil.appendParams(url, "target,type,objectType,otype", req);
		logDebugMessage((new StringBuffer()).append("getSearchRedisplayUrl returned : ").append(url).toString());
		return url;
	}

	protected Hashtable onSubmitForm(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		// An explicit pageName parameter takes precedence over the page's current file name.
		String pageName = request.getParameter("pageName");
		if(pageName == null)
			pageName = pageInfo.getFileName();
		logDebugMessage((new StringBuffer()).append("XDBACLSearchController.submitForm called for page name: ").append(pageName).append(" with page info ").append(pageInfo).toString());
		Hashtable errors = new Hashtable();
		// The superclass errors are what this method returns; selection handling below adds none.
		errors = super.onSubmitForm(pageInfo);
		if(pageName.equals("/database/xdb/acls/searchPage"))
		{
			XDBACLSearchUIXBean searchBean = getXDBACLSearchBean(pageInfo);
			// Indexes are rebuilt only in multiple-selection mode; single mode reads the selected
			// parameter when it is needed, in getSelectedIndex.
			if(searchBean.isMultipleSelection())
			{
				searchBean.resetSelectedIndexes();
				Vector vSelIndexes = new Vector();
				String numRowsParam = request.getParameter("resSearchResultsTable:length");
				// The length parameter is required here: if it is absent or non-numeric, parseInt
				// throws NumberFormatException.
				int numRows = Integer.parseInt(numRowsParam);
				String paramPrefix = "resSearchResultsTable:selected:";
				// For example, length 3 with selected:0=5 and selected:2=7 stores [5, 7]; the
				// parameter values are kept, not the loop positions.
				for(int i = 0; i < numRows; i++)
				{
					String paramValue = request.getParameter((new StringBuffer()).append(paramPrefix).append(i).toString());
					if(paramValue != null)
						vSelIndexes.add(new Integer(paramValue));
				}

				searchBean.setSelectedIndexes(vSelIndexes);
				logDebugMessage((new StringBuffer()).append("Selected indexes set are:").append(vSelIndexes).toString());
			}
		}
		logDebugMessage("XDBACLSearchController.onSubmitForm ended...");
		return errors;
	}

	protected Vector getSelectedIndexes(PageInfo pageInfo)
	{
		Vector v = new Vector();
		logDebugMessage(" #### XDBACLSearchController.getSelectedIndexes() called... ");
		XDBACLSearchUIXBean searchBean = getXDBACLSearchBean(pageInfo);
		// Returns the bean's vector as last set by onSubmitForm; hasSelections allows for it being
		// null.
		v = searchBean.getSelectedIndexes();
		logDebugMessage((new StringBuffer()).append(" #### XDBACLSearchController.getSelectedIndexes() returned: ").append(v).toString());
		return v;
	}

	protected boolean hasSelections(PageInfo pageInfo)
	{
		logDebugMessage("#### XDBACLSearchController.hasSelections called... ");
		boolean hasSel = false;
		Vector v = getSelectedIndexes(pageInfo);
		// A null or empty vector counts as no selection.
		if(v != null && v.size() > 0)
		{
			hasSel = true;
		} else
		{
			HttpServletRequest request = pageInfo.getServletRequest();
			Class DBObjMsgClass = dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass;
			ResourceBundle rb = NLSUtil.getBundle(DBObjMsgClass.getName(), request);
			// With nothing selected, the search page is redisplayed and set as the file name. The
			// error is written after onReDisplay, so it replaces any "errors" value that method
			// set.
			setRequestAttributes(pageInfo);
			pageInfo.setFileName(onReDisplay(pageInfo));
			Hashtable errors = new Hashtable();
			errors.put("titleText", rb.getString("ERRORS"));
			errors.put("mainText", rb.getString("ERROR_SELECT_VALUES"));
			request.setAttribute("errors", errors);
		}
		logDebugMessage((new StringBuffer()).append("#### XDBACLSearchController.hasSelections ended and returns:[ ").append(hasSel).append("]... ").toString());
		return hasSel;
	}

	protected String getHelpTopic(PageInfo pageInfo)
	{
		String helpTopic = null;
		String pageName = pageInfo.getFileName();
		logDebugMessage((new StringBuffer()).append("#### XDBACLSearchController.getHelpTopic called for page:[").append(pageName).append("]...").toString());
		// Null-safe and case-insensitive; any other page has no help topic and gets null.
		if(pageName != null && pageName.equalsIgnoreCase("/database/xdb/acls/searchPage"))
			helpTopic = "xmldb_cs_search_select_xdb_acl_files_page";
		logDebugMessage((new StringBuffer()).append("#### XDBACLSearchController.getHelpTopic returned:[").append(helpTopic).append("]").toString());
		return helpTopic;
	}

	protected String getPageHeader(PageInfo pageInfo)
	{
		String header = null;
		HttpServletRequest request = pageInfo.getServletRequest();
		// Uses the page name that handleEvent cached rather than the current file name.
		String pageName = (String)getCachedObject(pageInfo, "pageName");
		logDebugMessage((new StringBuffer()).append("### XDBACLSearchController.getPageHeader() called for pageName:[ ").append(pageName).append("]...").toString());
		Class dbObjMsgClass = dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass;
		ResourceBundle dbBundle = NLSUtil.getBundle(dbObjMsgClass.getName(), request);
		if("/database/xdb/acls/searchPage".equals(pageName))
			header = dbBundle.getString("XDBACLS");
		logDebugMessage((new StringBuffer()).append("### XDBACLSearchController.getPageHeader() returned header:[ ").append(header).append("]..").toString());
		return header;
	}

	protected AdminObjectContext getContextForOperation(PageInfo pageInfo)
	{
		logDebugMessage(" ##### XDBACLSearchController.getContextForOperation() method called... ");
		HttpServletRequest request = pageInfo.getServletRequest();
		AdminObjectContext context = new AdminObjectContext();
		String sname = request.getParameter("sname");
		String oname = request.getParameter("oname");
		// otype is always set, while sname and oname are added only when they are non-empty.
		context.setContextAttribute("otype", "XDBACL");
		if(sname != null && !sname.equals(""))
			context.setContextAttribute("sname", sname);
		if(oname != null && !oname.equals(""))
			context.setContextAttribute("oname", oname);
		Object obj = getBean(pageInfo);
		if(obj instanceof XDBACLSearchUIXBean)
		{
			XDBACLSearchUIXBean searchBean = (XDBACLSearchUIXBean)obj;
			// In multiple-selection mode the name vectors cached by onDeleteObject are added when
			// present.
			if(searchBean.isMultipleSelection())
			{
				Vector snames = (Vector)getCachedObject(pageInfo, "", (new StringBuffer()).append("XDBACL").append("@@").append("multiOpSnames").toString());
				Vector onames = (Vector)getCachedObject(pageInfo, "", (new StringBuffer()).append("XDBACL").append("@@").append("multiOpOnames").toString());
				if(snames != null)
					context.setContextAttribute("snames", snames);
				if(onames != null)
					context.setContextAttribute("onames", onames);
			}
		}
		logDebugMessage(" ##### XDBACLSearchController.getContextForOperation() method completed... ");
		return context;
	}

	private PageForward createPageForwardForEvent(PageInfo pageInfo, String event)
	{
		logDebugMessage((new StringBuffer()).append("XDBACLSearchController.createPageForwardForEvent called for event:").append(event).toString());
		HttpServletRequest req = pageInfo.getServletRequest();
		// Works on the single row from getSelectedIndex, whatever the selection mode is.
		int selIndex = getSelectedIndex(pageInfo);
		XDBACLSearchUIXBean bean = getXDBACLSearchBean(pageInfo);
		String oname = bean.getOName(selIndex);
		String sname = bean.getSName(selIndex);
		logDebugMessage((new StringBuffer()).append("oname is:").append(oname).append(",sname is:").append(sname).append(" for row index:").append(selIndex).toString());
		HashMap props = new HashMap();
		// Cancelling the target page returns to the search page through the redisplay URL.
		props.put("cancelURL", getSearchRedisplayUrl(pageInfo));
		props.put("sname", sname);
		props.put("oname", oname);
		props.put("event", event);
		props.put("otype", "XDBACL");
		String url = (new StringBuffer()).append(req.getContextPath()).append("/console").append("/database/xdb/XDBACL").toString();
		url = URLUtil.getURL(url, props);
		String eventURL = ParamUtil.appendParams(url, "target,type", req);
		logDebugMessage((new StringBuffer()).append("XDBACLSearchController.onEdit will create pageforward for event: ").append(event).append("with url:").append(eventURL).toString());
		return new PageForward(eventURL, true);
	}

	// Resolves a class by name; callers cache the result in the static fields below.
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError with
			// the same message, so callers need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * These stay null until the first loadClass result is stored; being static, they are shared by
	 * all instances.
	 */
	static Class dbObjectMsgClass;
	static Class xdbResMsgClass;
	static Class xdbErrMsgClass;
}
