/*
 * Drives the console pages for one disk group: its disk, performance, template and file tabs, the
 * forms to create a group, add disks and edit templates, aliases and directories, and the option,
 * confirmation, progress and SQL preview pages. onEvent maps the "event" parameter and the current
 * "pageName" to a handler. The handler returns the next page path, or registers a redirect through
 * setPageForward and returns null. getBean keeps one bean in the session cache under "diskGrp",
 * and nearly every handler reads or changes that bean, so state carries from one request to the
 * next until a create or edit event, or a different "oname", replaces it. Confirmation flows pass
 * oname, mname, otype and optionChoice from page to page until onDoCommand runs the operation.
 */
package oracle.sysman.db.adm.osm;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.cabo.ui.data.tree.HGridDataProxy;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.conn.DBMetaConnection;
import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.license.LicenseUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.osm.DiskGroup;
import oracle.sysman.emo.adm.osm.DiskGroupSQLGenerator;
import oracle.sysman.emo.adm.osm.MemberDisksDataSource;
import oracle.sysman.emo.adm.osm.MemberTemplate;
import oracle.sysman.emo.adm.osm.OsmObjectCommandHandler;
import oracle.sysman.emo.adm.osm.OsmProcess;
import oracle.sysman.emo.adm.osm.OsmUtil;
import oracle.sysman.emo.adm.osm.SelectDiskDataSource;
import oracle.sysman.emo.adm.osm.SelectDiskUIDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class DiskGroupController extends OsmController
{
	/**
	 * log4j category shared by all methods; debug output covers parse and grid failures, and
	 * _setAddress logs SQL errors at info level.
	 */
	private static Category s_log =
		Category.getInstance(
			"oracle.sysman.db.adm.osm.DiskGroupController");

	/**
	 * Fully qualified class name handed to AdminObjectFactory, both for a fresh bean on "create"
	 * and for loading an existing disk group by name.
	 */
	public static final String DISKGROUP_CLASS =
		DiskGroup.class.getName();
	/**
	 * Used as both a request parameter name and a request attribute name; the value travels as the
	 * string "true" or "false".
	 */
	public static final String LICENSE_MEMBER_DISK = "licenseMemberDisk";

	/**
	 * Page paths like these are compared with the "pageName" parameter and with
	 * pageInfo.getFileName(), and they are what onEvent returns as the next page.
	 */
	private static String SHOWSQL_PAGE = "/database/showSQL";
	private static String CREATE_PAGE = "/database/osm/createDG";
	private static String DISKS_PAGE = "/database/osm/memberDisks";
	private static String PERFORMANCE_PAGE =
		"/database/osm/diskGroupPerformance";
	private static String DG_PERFORMANCE_INSTANCE_PAGE =
		"/database/osm/diskGroupPerformanceByInstance";
	private static String TEMPLATES_PAGE = "/database/osm/templates";
	private static String FILES_PAGE = "/database/osm/files";
	private static String FILE_PROP_PAGE = "/database/osm/fileProp";
	private static String ALIAS_PROP_PAGE = "/database/osm/aliasProp";
	private static String FOLDER_PROP_PAGE = "/database/osm/folderProp";
	private static String DISK_PROP_PAGE = "/database/osm/diskProp";
	private static String DISK_PERF_PAGE =
		"/database/osm/diskPerformanceByInstance";
	private static String ADD_DISKS_PAGE = "/database/osm/addDisks";
	private static String DISKGROUPS_PAGE = "/database/osm/diskGroups";
	private static String OSM_CONFIRMATION_PAGE =
		"/database/osm/osmConfirmation";
	private static String CREATE_TEMPLATE_PAGE =
		"/database/osm/createTemplate";
	private static String EDIT_TEMPLATE_PAGE = "/database/osm/editTemplate";
	private static String ALIAS_CREATE_RENAME_PAGE =
		"/database/osm/aliasPage";
	private static String OSM_FORCE_OPTIONS_PAGE =
		"/database/osm/osmForceOptions";
	private static String OSM_RESIZE_OPTIONS_PAGE =
		"/database/osm/osmResizeOptions";
	/**
	 * Page that is polled with "refresh" while the process bean creates the disk group; the
	 * refresh branch in onEvent decides when to leave it.
	 */
	private static String OSM_PROCESS = "/database/osm/osmProcess";

	private static String REMOVE_DISKS_PAGE = "/database/osm/removeDisks";

	// Event types
	private static final String DISKS_TAB = "disksTab";
	/**
	 * These are values of the "event" request parameter matched in onEvent, and some are also
	 * written into generated tab URLs.
	 */
	private static final String FILTER = "filter";
	private static final String HEADER_FILTER = "headerFilter";
	private static final String PERFORMANCE_TAB = "performanceTab";
	private static final String TEMPLATES_TAB = "templatesTab";
	private static final String FILES_TAB = "filesTab";
	private static final String FILE_PROP = "fileProp";
	private static final String DISK_PROP = "diskProp";
	private static final String CREATE_FOLDER = "createFolder";
	private static final String CREATE_ALIAS = "createAlias";
	private static final String RENAME = "rename";

	// Resources strings
	private static final String DGNAME = "dgname";
	/**
	 * Keys under which getContextForOperation puts the bean's resize size and unit into the
	 * operation context.
	 */
	private static final String SIZE_ATTR = "size";
	private static final String UNIT_ATTR = "unit";
	/**
	 * Only SPECIFIED_SIZE is tested, case-insensitively, against the "option" parameter in
	 * handleSetAdvOptions to set the bean's specified-size flag.
	 */
	private static final String DEFAULT_SIZE = "DEFAULT";
	private static final String SPECIFIED_SIZE = "SPECIFIED";
	/**
	 * Request attribute names filled by setupResizeOptionsAttributes; getHeader reads the title
	 * one back by its literal name "resizeOptionsTitle".
	 */
	private static final String RESIZE_OPTIONS_TITLE_ATTR =
		"resizeOptionsTitle";
	private static final String RESIZE_OPTIONS_INSTRUCTION_ATTR =
		"resizeOptionsInstruction";
	private static final String RESIZE_OPTION_DEFAULT_DESC_ATTR =
		"defaultSizeOptionDesc";
	private static final String RESIZE_OPTION_SPECIFIED_DESC_ATTR =
		"specifiedSizeOptionDesc";
	private static final String DEFAULT_UNIT = "M";
	private static final String MNAME = "mname";

	/**
	 * Returns the cached bean and rebuilds it only when the cache is empty or the request names a
	 * different disk group than the cached DiskGroup. A missing "oname" never forces a rebuild, so
	 * follow-up requests that omit it keep working on the same bean. Each call also pushes the
	 * current pageInfo and client locale into the bean, because a cached bean would otherwise
	 * still hold an earlier request's values.
	 */
	protected Object getBean(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		HttpSession session = request.getSession(true);
		String event = request.getParameter("event");

        String objectName = request.getParameter("oname");
		CacheManager cacheMgr =
			(CacheManager) ServiceUtil.getService(
				pageInfo.getServletContext(),
				"oracle.sysman.emSDK.svc.cache.CacheManager");
		// The "diskGrp" key is shared with resetBean; removing it there is what makes the next
		// call here build a new bean.
		Object object = (Object) cacheMgr.getCachedObject( session, "diskGrp");
		// Example: the cache holds group "DG1" and the request carries oname=DG2, so the name
		// check fails and a new bean for DG2 is built; with no oname at all, DG1 is kept.
		if(object == null ||
		   ((object instanceof DiskGroup) && (objectName != null) && !(objectName.equals(((DiskGroup)object).getName())))
		)
		{
			// The old entry is cleared before the build, so when getNewBean returns null nothing
			// stale stays cached and the next call tries again.
			resetBean(pageInfo);
			object = getNewBean(pageInfo , event);
			if(object != null)
			{
				session.setAttribute("diskGrp",object);
				// The bean goes into both the session attribute and the cache manager with a
				// Long.MAX_VALUE lifetime; only the cache entry is consulted on later calls.
				cacheMgr.setCachedObject(session, "diskGrp", object, Long.MAX_VALUE);
			}
		}
		// The instanceof test is false for null, so the null check before it only documents the
		// case.
		if(object != null && object instanceof DiskGroup)
		{
			DiskGroup diskGroup = (DiskGroup) object;
			diskGroup.setPageInfo(pageInfo);
			diskGroup.setLocale(NLSUtil.getClientLocale(request));
		}
		return object;
	}

	/**
	 * This routine returns a new bean instance
	 * @param pageInfo -- pageInfo object
	 * @param event -- used to decide whether or not to CREATE or NOT CREATE new bean instance
	 */
	protected Object getNewBean(PageInfo pageInfo, String event)
	{
		// The event must be non-null because it is compared with equals; "create" yields an empty
		// bean for a new group, any other event loads the existing group named by "oname".
		HttpServletRequest request = pageInfo.getServletRequest();
		HttpSession session = request.getSession(true);

		String objectName = request.getParameter("oname");
		AdminObject object = null;
		try
		{
			// For a new group the bean also gets pageInfo, since a DiskGroup reads page properties
			// through it.
			if(event.equals("create"))
			{
				object = AdminObjectFactory.getObjectForCreate(DISKGROUP_CLASS);
				if(object instanceof DBObject)
				{
					DBObject dbObj = (DBObject) object;
					// The connection and locale are set before initialize(), so that call runs
					// against this request's storage connection and in the client's language.
					dbObj.setEMConnection(getOSMConnection(pageInfo));
					dbObj.setLocale(NLSUtil.getClientLocale(request));
					if(dbObj instanceof DiskGroup)
					{
						((DiskGroup)dbObj).setPageInfo(pageInfo);
					}
					dbObj.initialize();
				}
			}
			else
			{
				// An empty context is enough here: the existing object is found by class name and
				// the "oname" value alone.
				AdminObjectContext context = new AdminObjectContext();

				object = (AdminObject) AdminObjectFactory.getExistingObject(
						DISKGROUP_CLASS,objectName,context, false);
				if(object instanceof DBObject)
				{
					DBObject dbObj = (DBObject) object;
					dbObj.setEMConnection(getOSMConnection(pageInfo));
					dbObj.setLocale(NLSUtil.getClientLocale(request));
					dbObj.initialize();
				}
			}
		}
		catch(AdminObjectException e)
		{
			// report error
			Hashtable errors = new Hashtable();
			// If initialize() throws, the object has already been assigned, so the caller gets a
			// bean that failed to initialize, and the error table in "errors" tells the page.
			errors.put("titleText", "SQL_ERROR");
			// The text is the fixed key joined directly to the exception message, without a
			// resource bundle lookup.
			String errorString =  "FAILED_TO_INITIALIZE" + e.getMessage();
			errors.put("mainText", errorString);
			request.setAttribute("errors",errors);
		}
		return object;
	}

	/**
	 * Removes the cached bean so the next getBean builds a new one; the session attribute
	 * "diskGrp" is not touched, and getBean only looks at the cache.
	 */
	protected void resetBean(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		HttpSession session = request.getSession(true);
		CacheManager cacheMgr =
			(CacheManager) ServiceUtil.getService(
				pageInfo.getServletContext(),
				"oracle.sysman.emSDK.svc.cache.CacheManager");

		cacheMgr.removeCachedObject(session, "diskGrp");
	}

	/**
	 * Prepares what any disk group page needs before rendering: the header, the bean under
	 * "diskGrp" and "defaultBean", the four tab URLs, the licensing flag and, for two pages, the
	 * member disk data. With no bean it returns right after the superclass step and sets nothing
	 * of its own.
	 */
	protected void setRequestAttributes(PageInfo pageInfo)
	{
		super.setRequestAttributes(pageInfo);
		HttpServletRequest request = pageInfo.getServletRequest();

		// A request without "pageName" is treated as the disk groups page, so it still gets the
		// member disk data below.
		String pageName = request.getParameter("pageName");
		if (pageName == null)
		{
			pageName = DISKGROUPS_PAGE;
		}

		DiskGroup bean = (DiskGroup) getBean(pageInfo);
		if (bean == null)
		{
			return;
		}

		// Set DisksGroup header
		bean.setHeader(getHeader(pageInfo));

		// Set pageInfo so properties can be obtained
		bean.setPageInfo(pageInfo);

		// Set DiskGroup bean into request
		request.setAttribute("diskGrp", bean);

		// Set the diskgroup bean as "default" bean
		request.setAttribute("defaultBean", bean);

		// Store URL for last event for return
		Hashtable params = new Hashtable();
		// One params table is reused for all tab URLs: "event" is overwritten for each tab and
		// "oname" stays the same. For group DG1 the disks URL carries event=disksTab&oname=DG1,
		// and the performance URL carries event=performanceTab against the diskGroupHealth path.
		params.put("event", DISKS_TAB);
		if (bean.getName() != null)
		{
			params.put("oname", bean.getName());
		}
		// Pass the member disk licensing flag on to the page
		String sLicenseMemberDisk =
			request.getParameter(LICENSE_MEMBER_DISK);
		if (sLicenseMemberDisk == null
			|| sLicenseMemberDisk.trim().equals(""))
		{
			sLicenseMemberDisk =
				(String) request.getAttribute(LICENSE_MEMBER_DISK);
		}
		if (sLicenseMemberDisk != null)
			request.setAttribute(
				LICENSE_MEMBER_DISK,
				sLicenseMemberDisk);

		// set disksDestURL
		request.setAttribute(
			"disksDest",
			OsmUtil.getURL(
				request.getContextPath() + "/console/database/osm/diskGroup",
				pageInfo.getProperties(),
				params));

		// set performanceDestURL
		params.put("event", PERFORMANCE_TAB);
		// Only the performance tab points to the diskGroupHealth path; the disks, templates and
		// files tabs all go through the diskGroup path and differ only by event.
		request.setAttribute(
			"performanceDest",
			OsmUtil.getURL(
				request.getContextPath() + "/console/database/osm/diskGroupHealth",
				pageInfo.getProperties(),
				params));

		// set templatesDestURL
		params.put("event", TEMPLATES_TAB);
		request.setAttribute(
			"templatesDest",
			OsmUtil.getURL(
				request.getContextPath() + "/console/database/osm/diskGroup",
				pageInfo.getProperties(),
				params));

		// set filesDestURL
		params.put("event", FILES_TAB);
		request.setAttribute(
			"filesDest",
			OsmUtil.getURL(
				request.getContextPath() + "/console/database/osm/diskGroup",
				pageInfo.getProperties(),
				params));

		// set default URL
		request.setAttribute(
			"defaultURL",
			OsmUtil.getURL(
				request.getContextPath() + "/console/database/osm/diskGroup",
				pageInfo.getProperties(),
				null));

		// The disks page also gets the usage chart data, while the disk groups page gets only the
		// member disk data source.
		if (null != pageName && DISKS_PAGE.equals(pageName))
		{
			setRequestAttributesForCharts(pageInfo);
			request.setAttribute(
				"memberDisks",
				bean.getMemberDisksDataSource());
		}
		else if (pageName.equals(DISKGROUPS_PAGE))
		{
			request.setAttribute(
				"memberDisks",
				bean.getMemberDisksDataSource());
		}

		// Setup for SVG handling
		bean.setUseSVG(RootController.getUseSVG(pageInfo));
	}

	/**
	 * Set chart attributes in request
	 * @param pageInfo
	 */
	private void setRequestAttributesForCharts(PageInfo pageInfo)
	{
		// Publishes the bean's usage, image map, history and client database data for the disk
		// usage charts; onEvent and setRequestAttributes both call it for the disks page.
		HttpServletRequest request = pageInfo.getServletRequest();

		DiskGroup bean = (DiskGroup) getBean(pageInfo);
		if (bean == null)
		{
			return;
		}

		bean.setPageInfo(pageInfo);

		request.setAttribute("chartDS", bean.getDGUsageDataSource());
		request.setAttribute("imgMapDS", bean.getImageMapDataSource());
		request.setAttribute(
			"histChartDS",
			bean.getDGUsageHistoryDataSource());
		request.setAttribute(
			"clientDBs",
			bean.getClientDatabases());
		request.setAttribute(
			"pieChartLegendFormat",
			bean.getPieChartLegendFormat());

	}

	/**
	 * This routine sets the attributes used by the confirmation page of an admin operation
	 */
	private static void setRequestAttributesForAdminOps(
									PageInfo pageInfo,
									Hashtable params,
									String oname,
									String mname,
									String otype,
									String opt,
									String msg)
	{
		// Fills every attribute the confirmation page reads: availability flags, back and command
		// URLs, the member being acted on, the option text and the message. handleShowAdvOptions
		// also uses it for the option pages, passing null params and an empty message.
		HttpServletRequest request = pageInfo.getServletRequest();
		NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
		ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);
		request.getParameter("event");
		boolean bShowSQL;
		// The advanced options link is offered only for the otype and option pairs accepted by
		// isAdvancedOptionsAvailable.
		if (isAdvancedOptionsAvailable(pageInfo, opt, otype))
		{
			request.setAttribute("advancedOptionsAvailable", "true");
		}
		else
		{
			request.setAttribute(
				"advancedsOptionAvailable",
				"false");
		}

		// The SQL preview is offered only when a DISK or FAILGROUP is being checked, resized or
		// deleted; for example otype TEMPLATE with DELETE gives "false".
		bShowSQL =
			(null != otype
				&& ("DISK".equals(otype)
					|| "FAILGROUP".equals(otype)))
				&& (null != opt
					&& ("CHECK".equals(opt)
						|| "RESIZE".equals(opt)
						|| "DELETE".equals(opt)));

		request.setAttribute(
			"showSQL",
			bShowSQL ? "true" : "false");

		// With null params, both URLs are the bare controller path plus page properties.
		String backURL = OsmUtil.getURL(
								request.getContextPath() + "/console/database/osm/diskGroup",
								pageInfo.getProperties(),
								params);

		// Generate the commandURL
		String commandURL = backURL;
		// With params, the back URL returns to the tab named in them, while the command URL posts
		// to the bare path. For example tableCommand passes event=disksTab and oname, so Back
		// reopens the disks tab.
		if (null != params)
		{
			commandURL = OsmUtil.getURL(request.getContextPath() + "/console/database/osm/diskGroup",
										pageInfo.getProperties(),
										null);
		}

		// Set params for osmConfirm page
		request.setAttribute("backURL", backURL);
		request.setAttribute("mname", mname);
		request.setAttribute("optionChoice", opt);
		request.setAttribute("otype", otype);
		request.setAttribute("oname", oname);
		request.setAttribute("commandURL", commandURL);

		request.setAttribute(
			"cmdOptionSelected",
			new Boolean(false));
		// For any option other than DELETE, the text and info keys are built from the option name,
		// such as RESIZE_TEXT and RESIZE_INFO; a missing key makes ResourceBundle.getString throw
		// MissingResourceException.
		if (!"DELETE".equals(opt))
		{
			request.setAttribute(
				"cmdOptionText",
				osmrb.getString(opt + "_TEXT"));
			request.setAttribute(
				"cmdOptionInfo",
				osmrb.getString(opt + "_INFO"));
		}
		request.setAttribute(
			"confirmationIcon",
			request.getContextPath() + "/images/confirmation.gif");

		request.setAttribute("confirmationText", msg);
		// This attribute is always "false" here, separate from the computed "showSQL" attribute
		// above.
		request.setAttribute("showSqlAvailable", "false");

	}

	/**
	 * Chooses the drop options page texts by otype, for DISK, FAILGROUP or DIRECTORY; any other
	 * otype only gets the "option" attribute. The radio value comes from the bean's force flag, so
	 * a choice made earlier is shown again, and onDelete resets that flag to false before the page
	 * is first reached.
	 */
	private void setupForceOptionsAttributes(PageInfo pageInfo)
	{
		HttpServletRequest request  = pageInfo.getServletRequest();
		ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);
		String otype = request.getParameter("otype");

		// getBean must return a DiskGroup here, since the cast and call have no null guard.
		request.setAttribute("option",((DiskGroup)getBean(pageInfo)).isDropDiskForce() ? "FORCE" : "NOFORCE"); 

		if("DISK".equals(otype))
		{
			request.setAttribute("forceOptionsTitle",osmrb.getString("DROPDISK_OPTIONS"));
			request.setAttribute("forceOptionsInstruction",osmrb.getString("DROPDISK_OPTIONS_INSTRUCTION"));
			request.setAttribute("noforceOptionDesc",osmrb.getString("DROPDISK_NOFORCE_DESC"));
			request.setAttribute("forceOptionDesc",osmrb.getString("DROPDISK_FORCE_DESC"));
		}
		else if("FAILGROUP".equals(otype))
		{
			request.setAttribute("forceOptionsTitle",osmrb.getString("DROPDISK_INFG_OPTIONS"));
			request.setAttribute("forceOptionsInstruction", osmrb.getString("DROPDISK_IINFG_OPTIONS_INSTRUCTION"));
			request.setAttribute("noforceOptionDesc", osmrb.getString("DROPDISK_INFG_NOFORCE_DESC"));
			request.setAttribute("forceOptionDesc", osmrb.getString("DROPDISK_INFG_FORCE_DESC"));
		}
		else if("DIRECTORY".equals(otype))
		{
			request.setAttribute("forceOptionsTitle",osmrb.getString("DROP_DIRECTORY_OPTIONS"));
			request.setAttribute("forceOptionsInstruction", osmrb.getString("DROP_DIRECTORY_OPTIONS_INSTRUCTION"));
			request.setAttribute("noforceOptionDesc", osmrb.getString("DROP_DIRECTORY_NOFORCE_DESC"));
			request.setAttribute("forceOptionDesc", osmrb.getString("DROP_DIRECTORY_FORCE_DESC"));
			// Only directory deletions forward the row index, which later locates the directory
			// node in the file tree.
			request.setAttribute("index", request.getParameter("index"));
		}
	}

	/**
	 * Chooses the resize options page texts for DISK or FAILGROUP; for any other otype nothing is
	 * set, and getHeader then falls back to the disk group header.
	 */
	private static void setupResizeOptionsAttributes(
				PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);
		String otype = request.getParameter("otype");
		if ("DISK".equals(otype))
		{
			request.setAttribute(
				RESIZE_OPTIONS_TITLE_ATTR,
				osmrb.getString("RESIZE_DISK_OPTIONS"));
			request.setAttribute(
				RESIZE_OPTIONS_INSTRUCTION_ATTR,
				osmrb.getString("RESIZE_DISK_OPTIONS_INSTRUCTION"));
			request.setAttribute(
				RESIZE_OPTION_DEFAULT_DESC_ATTR,
				osmrb.getString("RESIZE_DEFAULT_DESC"));
			request.setAttribute(
				RESIZE_OPTION_SPECIFIED_DESC_ATTR,
				osmrb.getString("RESIZE_SPECIFIED_DESC"));
		}
		else if("FAILGROUP".equals(otype))
		{
			request.setAttribute(
				RESIZE_OPTIONS_TITLE_ATTR,
				osmrb.getString("RESIZE_FAILGROUP_OPTIONS"));
			request.setAttribute(
				RESIZE_OPTIONS_INSTRUCTION_ATTR,
				osmrb.getString("RESIZE_FAILGROUP_OPTIONS_INSTRUCTION"));
			request.setAttribute(
				RESIZE_OPTION_DEFAULT_DESC_ATTR,
				osmrb.getString("RESIZE_FAILGROUP_DEFAULT_DESC"));
			request.setAttribute(
				RESIZE_OPTION_SPECIFIED_DESC_ATTR,
				osmrb.getString("RESIZE_FAILGROUP_SPECIFIED_DESC"));
		}
	}

	/**
	 * Returns true for deleting a DIRECTORY, or for resizing or deleting a DISK, FAILGROUP or
	 * DISKGROUP; null or blank inputs give false. For example DISK with CHECK is false, and
	 * DIRECTORY with RESIZE is false.
	 */
	private static boolean isAdvancedOptionsAvailable(PageInfo pageInfo, String optionChoice, String otype)
	{
		// default value for both otype and optionChoice will be null.. 
		// the calling method has to set it properly..
		if(optionChoice != null && otype != null && !optionChoice.trim().equals("") && !otype.trim().equals(""))
		{
			if("DIRECTORY".equals(otype) && "DELETE".equals(optionChoice))
				return true;
			else 
				return (("DISK".equals(otype)||"FAILGROUP".equals(otype)||"DISKGROUP".equals(otype)) && 
					("RESIZE".equals(optionChoice)||"DELETE".equals(optionChoice)));
		}
		return false;
	}

    /**
     * Handles only "cancel", redirecting to the checked cancel URL; every other event returns null
     * here.
     */
    protected PageForward handleFwdEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
    {
        if (event.equals("cancel"))
        {
            HttpServletRequest request =
                                    pageInfo.getServletRequest();
            // Cancelling the create form drops the cached new bean, so the next visit does not
            // start from the half-filled group.
            if (CREATE_PAGE.equals(request.getParameter("pageName")))
            {
                resetBean(pageInfo);
            }

            return onCancel(pageInfo);
        }

        return null;

    }

	/**
	 * Tells whether the event only displays a view.
	 */
	private boolean isViewEvent(String event)
	{
		return
			(   "edit".equals(event)
				|| "create".equals(event)
				|| DISKS_TAB.equals(event)
				|| PERFORMANCE_TAB.equals(event)
				|| TEMPLATES_TAB.equals(event)
				|| FILES_TAB.equals(event)
				|| DISK_PROP.equals(event)
			);
	}
						

    /**
     * Returns the page name to show for the given event.
     */
    protected String onEvent(String event, PageInfo pageInfo)
                                    throws ServletException, IOException
    {
        // Picks the next page for each event. newPage starts as the current "pageName", so any
        // branch that assigns nothing stays on the current page. A few branches return early
        // (startProcessing, cancelProcess and the process page refresh). After the dispatch, the
        // disks and files pages save the grid state, and the disks page gets the licensing flag
        // and chart data. A null return means a redirect has been registered.
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);

        // This can be null when the form did not post it, and several branches below call equals
        // on it, so those events rely on the page sending "pageName".
        String newPage = request.getParameter("pageName");
        Hashtable errors = new Hashtable();

        // After the reset, the next getBean call receives event "create" and builds an empty bean
        // through getNewBean.
        if (event.equals("create"))
        {
            resetBean(pageInfo);
            newPage = CREATE_PAGE;
            request.setAttribute("cancelURL",request.getParameter("cancelURL"));
        }
        else if (event.equals("edit"))
        {
            // The reset makes the next getBean load the group named by "oname" fresh from the
            // database.
            resetBean(pageInfo);
            newPage = DISKS_PAGE;
        }
        else if (event.equals("revert"))
        {
            // The cancel URL leads back to the templates tab; the revert itself only happens on
            // the edit template page, and the page stays as it is.
            Hashtable params = new Hashtable();
            params.put("event",TEMPLATES_TAB);
            params.put("oname",((DiskGroup)getBean(pageInfo)).getName());
            String cancelURL =
                                OsmUtil.getURL(
                                request.getContextPath() +
                                "/console/database/osm/diskGroup",
                                pageInfo.getProperties(),
                                params);
            request.setAttribute("cancelURL",cancelURL);

            if(EDIT_TEMPLATE_PAGE.equals(newPage))
            {
                DiskGroup dgBean = (DiskGroup)getBean(pageInfo);
                if(dgBean != null)
                {
                    dgBean.revertToOriTemplateAttr();
                }
            }
        }
        else if (event.equals("add"))
        {
            newPage = handleAdd(pageInfo);
        }
        else if (event.equals(DISKS_TAB))
        {
            // The || short-circuits, so only the first true check sets its "confirmation"
            // attribute. For example, a request with createOK=true gets the create message and
            // processUpdateOK is never called; with neither flag, a pending operation count still
            // triggers a reload.
            if( processCreateOK(pageInfo) ||
                processUpdateOK(pageInfo) ||
                isOperationPending(pageInfo))
            {
                reloadTab(DISKS_TAB, pageInfo);
            }
            newPage = DISKS_PAGE;
        }
        else if (event.equals(FILTER))
        {
            ((DiskGroup)getBean(pageInfo)).setPageInfo(pageInfo);
            // Posts the filter form into the bean and records checked rows before the disks page
            // is redrawn.
            onSubmitForm(pageInfo);
            newPage = DISKS_PAGE;
        }
        else if (event.equals(HEADER_FILTER))
        {
        	newPage = handleHeaderFilter(pageInfo);
        }
        else if (event.equals(PERFORMANCE_TAB))
        {
            // Unlike the disks tab, the performance, templates and files tabs reload only after a
            // create or update result, not for pending operations.
            if(processCreateOK(pageInfo) ||
               processUpdateOK(pageInfo))
            {
                reloadTab(PERFORMANCE_TAB, pageInfo);
            }
            newPage = PERFORMANCE_PAGE;
        }
        else if (event.equals(TEMPLATES_TAB))
        {
            if(processCreateOK(pageInfo) ||
               processUpdateOK(pageInfo))
            {
                reloadTab(TEMPLATES_TAB, pageInfo);
            }
            newPage = TEMPLATES_PAGE;
        }
        else if (event.equals(FILES_TAB))
        {
            if(processCreateOK(pageInfo) ||
               processUpdateOK(pageInfo))
            {
                reloadTab(FILES_TAB, pageInfo);
            }
            newPage = FILES_PAGE;
        }
        else if (event.equals(DISK_PROP))
        {
            newPage = handleDiskProp(pageInfo);
        }
	else if (event.equals("refresh")	&& newPage.equals(DISK_PERF_PAGE)) 
	{
	    // Refresh is routed by the current page. On the per-instance disk page the last chart
	    // event is replayed from "lastByInstanceEvent". The next branch sends any other page
	    // except the process page to the disk properties page. Refresh on the process page is
	    // handled further down, and the !OSM_PROCESS test here keeps the earlier branch from
	    // capturing it.
	    String lastEvent=request.getParameter("lastByInstanceEvent");
	    ((DiskGroup)getBean(pageInfo)).setRefreshChoice(request.getParameter("refreshChoice"));
	    newPage=handleDiskPerformanceByInstance(lastEvent,pageInfo);
	}
        else if (event.equals("refresh")                && !newPage.equals(OSM_PROCESS))
        {
            ((DiskGroup)getBean(pageInfo)).setRefreshChoice(request.getParameter("refreshChoice"));
            // The chosen refresh interval is stored in the bean before the disk properties are
            // rebuilt, so handleDiskProp can echo it back.
            newPage = handleDiskProp(pageInfo);
        }
        else if (event.equals("refreshFiles")           && newPage.equals(FILES_PAGE))
        {
            // Only the files page handles refreshFiles; reloadTab re-expands the parent of the
            // indexed node.
            reloadTab(FILES_TAB, pageInfo);
            newPage = FILES_PAGE;
        }
	else if (event.equals("showSql")) {
	    // On the add disks page the posted rebalance power is copied into the bean before the
	    // preview is built; if the parameter is absent, the earlier value stays.
	    if (ADD_DISKS_PAGE.equals(newPage)) {
		if (request.getParameter("rebalancePower") != null) {
		    ((DiskGroup)getBean(pageInfo)).setRebalancePower(
			request.getParameter("rebalancePower"));
		}
	    }
	    newPage = handleShowSql(pageInfo);
	}
        else if (event.equals("finishShowSql"))
	{
	        // Coming back from the show SQL page, either to the confirmation page or to the previous page.
		String optionChoice = (String)request.getParameter("optionChoice");
	   	// When getBackURL came from a confirmation, "cancelURL" holds the confirmation page path
	   	// rather than a URL, and that path is what this branch tests.
	   	request.setAttribute("cancelURL",request.getParameter("cancelURL"));
		String sURL = request.getParameter("cancelURL");
	    	if(sURL !=null && sURL.equals(OSM_CONFIRMATION_PAGE))
	    	{
			newPage = handleGotoConfirmation(pageInfo,errors);
	        }
		else
		{
                	newPage = handleFinishShowSql(pageInfo);
		}

	    	// The alias and directory forms need their prompts and values rebuilt whenever the
	    	// flow returns from the preview.
	    	if( optionChoice != null &&(
			"CREATE_ALIAS".equals(optionChoice) ||
                        "CREATE_DIRECTORY".equals(optionChoice) ||
                        "RENAME_DIRECTORY".equals(optionChoice) ||
                        "RENAME_ALIAS".equals(optionChoice)) )
    		{
			setAliasCreateRenamePageAttribute(pageInfo);
    		}
        }
        else if (event.equals(FILE_PROP))
        {
            newPage = handleFileProp(pageInfo);
        }
        else if (event.equals("progress"))
        {
            newPage = handleProgress(pageInfo);
        }
        else if (event.equals("apply"))
        {
            newPage = handleApply(pageInfo);
        }
        else if (event.equals("delete"))
        {
            // Need to call onSubmitForm in order to get mname
            onSubmitForm(pageInfo);

            // The member is read from the page's own selection parameters; an empty result shows a
            // no-selection error on the same page.
            String memberName = getMemberName(pageInfo);

            if (memberName != null && memberName.length() != 0)
            {
                newPage = onDelete(pageInfo);
            }

            else
            {
                newPage = noSelection(pageInfo, event);
            }

        }
        else if (event.equals("go"))
        {
            newPage = onGo(pageInfo);
        }
        else if (event.equals("CHECK") ||
                 event.equals("RESIZE"))
        {
            // Need to call onSubmitForm in order to get mname
            onSubmitForm(pageInfo);
            // CHECK and RESIZE arrive from the disks table buttons and go through the same
            // confirmation path as the "go" choice list.
            newPage = tableCommand(pageInfo, event);
        }
        else if (event.equals("doCommand"))
        {
            newPage = onDoCommand(pageInfo);
        }
        else if (event.equals("createTemplate"))
        {
            newPage = onCreateTemplate(pageInfo);
        }
        else if (event.equals("editTemplate"))
        {
            newPage = onEditTemplate(pageInfo);
        }
        else if (event.equals(CREATE_ALIAS))
        {
            newPage = onCreateAlias(pageInfo);
        }
        else if (event.equals(CREATE_FOLDER))
        {
            newPage = onCreateFolder(pageInfo);
        }
        else if (event.equals(RENAME))
        {
            newPage = onRename(pageInfo);
        }
        else if(event.equals("showAdvancedOptions"))
        {
            newPage = handleShowAdvOptions(pageInfo,errors);
        }
        else if(event.equals("cancelAdvancedOptions"))
        {
            newPage = handleGotoConfirmation(pageInfo,errors);
        }
        else if(event.equals("setAdvancedOptions"))
        {
            newPage = handleSetAdvOptions(pageInfo,errors);
        }
        else if(event.equals("ioResponseByInstance") ||
               event.equals("readResponseByInstance") ||
               event.equals("writeResponseByInstance") ||
               event.equals("ioOperationsByInstance") ||
               event.equals("readOperationsByInstance") ||
               event.equals("writeOperationsByInstance") ||
               event.equals("ioThroughputByInstance") ||
               event.equals("readThroughputByInstance") ||
               event.equals("writeThroughputByInstance"))
        {
            // The nine per-instance chart events share one handler, which picks the metric column
            // from the event name.
            newPage = handleDiskPerformanceByInstance(event,pageInfo);
        }
        else if(event.equals("startProcessing"))
        {
            // show the processing page directly
            return OSM_PROCESS;
        }
        else if( event.equals("cancelProcess") && newPage.equals(OSM_PROCESS))
        {
            // The process bean is asked to stop, and the polling page stays so it can show the
            // outcome.
            DiskGroup bean = (DiskGroup)getBean(pageInfo);
            bean.getProcessBean().cancelProcessing();
            return OSM_PROCESS;
        }
        else if(event.equals("refresh") && newPage.equals(OSM_PROCESS))
        {
            // Works as a small state machine across polls. While processing runs the page stays;
            // the first poll after it finishes sets finalRefresh and stays once more; the next
            // poll redirects to the admin page. Example: poll 1 running gives the process page,
            // poll 2 done gives one more process page, poll 3 redirects.
            DiskGroup bean = (DiskGroup)getBean(pageInfo);
            if(!bean.getProcessBean().processingDone())
            {
                return OSM_PROCESS;
            }
            else if (!bean.getProcessBean().getFinalRefresh())
            {
                bean.getProcessBean().setFinalRefresh();
                return OSM_PROCESS;
            }
            else
            {
                // The redirect flag is createErrors or createSuccess, and in both cases the
                // process bean's getError() value is cached under this controller's class name for
                // the admin page.
                Hashtable params = new Hashtable();
                params.put("event", "dgTab");
                String classname = oracle.sysman.db.adm.osm.DiskGroupController
                        .class.getName();
                if(bean.getProcessBean().processingError())
                {
                    params.put("createErrors","true");
                    RootController.setCachedObject(pageInfo, classname, "createErrors", bean.getProcessBean().getError());
                }

                else
                {
                    RootController.setCachedObject(pageInfo, classname, "createSuccess", bean.getProcessBean().getError());
                    params.put("createSuccess","true");
                }
                String fwdURL = OsmUtil.getURL(
                                      request.getContextPath() + "/console/database/osm/osmAdmin",
                                      pageInfo.getProperties(),
                                      params);
                setPageForward(pageInfo, new PageForward(fwdURL, true));
                return null;
            }
        }

        // Both grid pages keep their expand and focus state in the proxy saved by handleGridEvent.
        if (DISKS_PAGE.equals(newPage) || FILES_PAGE.equals(newPage))
        {
            // Save the hierarchical grid state.
            handleGridEvent(pageInfo);
        }

        if ( DISKS_PAGE.equals(newPage))
        {
        	// The license check runs only when the parameter is absent altogether, and it stores
        	// its answer as a "true"/"false" attribute for setRequestAttributes to pass on.
        	String sLicenseMemberDisk =
                                         request.getParameter(LICENSE_MEMBER_DISK);
        	if (sLicenseMemberDisk == null)
        	{
              		boolean bLicensed =
                   			LicenseUtil.isLicensed(request, newPage,
            		                              new Vector());
              		request.setAttribute(LICENSE_MEMBER_DISK,
                          	(bLicensed ? "true" : "false"));
        	 }
           
	    // The disks page always gets fresh chart data sources from the bean before rendering.
	    setRequestAttributesForCharts(pageInfo);
        }

        return newPage;
    }

	/**
	 * The title texts and the data for CREATE_ALIAS, CREATE_DIRECTORY and RENAME_ALIAS, RENAME_DIRECTORY buttons.
	 * @param pageInfo
	 */
	private void setAliasCreateRenamePageAttribute(PageInfo pageInfo)
	{
		// Copies the form values back into request attributes so the alias or directory form shows
		// what the user entered, then chooses the header and prompt texts for optionChoice; an
		// unknown choice sets no texts.
		HttpServletRequest request = pageInfo.getServletRequest();
        ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

		request.setAttribute("oname",request.getParameter("oname"));
        request.setAttribute("otype",request.getParameter("otype"));
        request.setAttribute("optionChoice",request.getParameter("optionChoice"));
        request.setAttribute("mname",request.getParameter("mname"));
        request.setAttribute("newValue",request.getParameter("newValue"));
        request.setAttribute("otype",request.getParameter("otype"));
		request.setAttribute("index", request.getParameter("index"));

		String optionChoice = request.getParameter("optionChoice");
		if("CREATE_DIRECTORY".equals(optionChoice))
		{
			request.setAttribute("fileHeader",osmrb.getString("CREATE_DIRECTORY"));
    	    request.setAttribute("originalPrompt",osmrb.getString("PARENT_DIRECTORY"));
        	request.setAttribute("newPrompt",osmrb.getString("NEW_DIRECTORY"));
		}
		else if("RENAME_DIRECTORY".equals(optionChoice))
		{
			request.setAttribute("fileHeader",osmrb.getString("RENAME_DIRECTORY"));
			request.setAttribute("originalPrompt",osmrb.getString("RENAME_DIRECTORY_ORIG_PROMPT"));
			request.setAttribute("newPrompt",osmrb.getString("RENAME_DIRECTORY_NEW_PROMPT"));
		}
		else if("RENAME_ALIAS".equals(optionChoice))
		{
			request.setAttribute("fileHeader",osmrb.getString("RENAME_ALIAS"));
			request.setAttribute("originalPrompt",osmrb.getString("RENAME_ALIAS_ORIG_PROMPT"));
			request.setAttribute("newPrompt",osmrb.getString("RENAME_ALIAS_NEW_PROMPT"));
		}
		else if("CREATE_ALIAS".equals(optionChoice))
		{
			request.setAttribute("fileHeader",osmrb.getString("CREATE_ALIAS"));
			request.setAttribute("originalPrompt",osmrb.getString("SYSTEM_NAME"));
       		request.setAttribute("newPrompt",osmrb.getString("ALIAS"));
		}
	}

    /**
     * Opens the resize or drop options page. The null params make the back and command URLs both
     * the bare controller path, and the message is empty because the options page does not show
     * one.
     */
    private String handleShowAdvOptions(PageInfo pageInfo, Hashtable errors)
    {
        HttpServletRequest request      = pageInfo.getServletRequest();

		// Set params for the advanced options page
        setRequestAttributesForAdminOps(pageInfo,null,
                                       request.getParameter("oname"),   // Oname
                                       request.getParameter("mname"),   // Mname
                                       request.getParameter("otype"),   // Otype
                                       request.getParameter("optionChoice"),   // opt
                                       "");                             // msg

        return getAdvancedOptionsPage(pageInfo);
    }

    /**
     * Returns the resize page for RESIZE and the force page for DELETE; for an absent or other
     * choice it returns null.
     */
    private String getAdvancedOptionsPage(PageInfo pageInfo)
    {
        HttpServletRequest request      = pageInfo.getServletRequest();
        String operation = request.getParameter("optionChoice");

        if(operation == null)
                return null;

        if(operation.equals("RESIZE"))
        {
		setupResizeOptionsAttributes(pageInfo);
                return OSM_RESIZE_OPTIONS_PAGE;
        }
        else if(operation.equals("DELETE"))
        {
		DiskGroup bean = (DiskGroup)getBean(pageInfo);
		// For DISK or FAILGROUP on a group whose bean reports isExternal(), the force/noforce
		// choice is hidden; directories and other groups show it.
		if(null != bean && bean.isExternal() && 
		(    "DISK".equals(request.getParameter("otype")) ||
        		"FAILGROUP".equals(request.getParameter("otype"))))
           	{
			request.setAttribute("showForceNoforce","false");
		}
        	else
        	{
			request.setAttribute("showForceNoforce","true");
        	}
			
		setupForceOptionsAttributes(pageInfo);
		return OSM_FORCE_OPTIONS_PAGE;
        }
        else
        {
       		return null;
        }
    }

    /**
     * Stores the options page choices in the bean, then rebuilds the confirmation page. Rebalance
     * power is always copied. RESIZE copies the option, size and unit, with the specified-size
     * flag set when the option equals "SPECIFIED" in any case. DELETE sets the force flag only for
     * the exact value "FORCE". Both steps are skipped when there is no bean.
     */
    private String handleSetAdvOptions(PageInfo pageInfo, Hashtable errors)
    {
        HttpServletRequest request      = pageInfo.getServletRequest();
        String optionChoice = request.getParameter("optionChoice");
        String option = request.getParameter("option");
	DiskGroup bean = (DiskGroup)getBean(pageInfo);
	if(bean != null)
	{
        	bean.setRebalancePower(request.getParameter("rebalancePower"));
        	if("RESIZE".equals(optionChoice))
        	{
            		bean.setOption(request.getParameter("option"));
			bean.setResizeSpecifiedOption(SPECIFIED_SIZE.equalsIgnoreCase(request.getParameter("option")));
            		bean.setSize(request.getParameter("size"));
            		bean.setUnit(request.getParameter("unit"));
        	}
        	else if("DELETE".equals(optionChoice))
        	{
			bean.setDropDiskForce("FORCE".equals(option));
        	}
	}

	request.setAttribute("index", request.getParameter("index"));
        request.setAttribute("option",option);

        // The index and option are echoed so the confirmation page can carry them to the next
        // step.
        return handleGotoConfirmation(pageInfo,errors);
    }


	/**
	 * Rebuilds the confirmation page from request parameters, used after the options page, the SQL
	 * preview and cancelled options. otype picks the return tab: PERFORMANCE gives the performance
	 * tab, TEMPLATE the templates tab, FILE or DIRECTORY the files tab, and any other non-null
	 * value the disks tab; a null otype leaves the tab empty.
	 */
	private String handleGotoConfirmation(PageInfo pageInfo,Hashtable errors)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		String dgName = request.getParameter("oname");
		String optionChoice = request.getParameter("optionChoice");	
        	String memberName = request.getParameter("mname");
        	String memberType = request.getParameter("otype");
        	NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
        	ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);
        	String msg = "";

        	Hashtable params = new Hashtable();
        	String tab = "";
        	if(memberType != null)
        	{
                	if(memberType.equals("PERFORMANCE"))
                	{
                        	tab = PERFORMANCE_TAB;
                	}
                	else if(memberType.equals("TEMPLATE"))
                	{
                        	tab = TEMPLATES_TAB;
                	}
                	else if(memberType.equals("FILE") || memberType.equals("DIRECTORY"))
                	{
                        	tab = FILES_TAB;
                	}
                	else
                	{
                        	tab = DISKS_TAB;
                	}
        	}
        	// Save mname and currTab
        	params.put("mname",memberName);
        	// Hashtable rejects null values, so "mname" must be present in the request or put
        	// throws NullPointerException.
        	params.put("event",tab);

        	// A failgroup delete names all disks in the failgroup. Any other delete uses
        	// DELETE_SURE_MSG with the lowercased type label, the member and the group; for DISK
        	// the plural DISKS label is used.
        	if(optionChoice != null && optionChoice.equals("DELETE"))
        	{
			// If this is a failgroup
            		if("FAILGROUP".equals(memberType))
            		{
               			MessageFormat msgFmt = new MessageFormat(osmrb.getString("DELETE_INFG_SURE_MSG"));
                		Object[] fargs = {osmrb.getString("ALL_DISKS"),
                                			          osmrb.getString(memberType),
                                			          memberName};
                        	msg = msgFmt.format(fargs);
                	}
            		else
            		{

           		 	MessageFormat msgFmt = new MessageFormat(osmrb.getString("DELETE_SURE_MSG"));
           		 	String deleteObjectType = osmrb.getString(memberType);
            		 	if("DISK".equals(memberType))
            		 	{
               				deleteObjectType = osmrb.getString("DISKS");
            			}
           		 	Object[] args = {deleteObjectType.toLowerCase(NLSUtil.getClientLocale(request)),memberName, dgName};
           		 	msg = msgFmt.format(args);
			}
           	}
          	else
          	{
               		// Other options take the key built from the choice, for example RESIZE gives
               		// RESIZE_SURE_MSG, formatted with {0} as the lowercased localized type and {1}
               		// as the member name.
               		MessageFormat msgFmt = new MessageFormat(osmrb.getString(optionChoice+"_SURE_MSG"));
               		Object[] args = {osmrb.getString(memberType).toLowerCase(NLSUtil.getClientLocale(request)),memberName};
               		msg = msgFmt.format(args);
          	}
       		// Set params for diskGroup page
	       	setRequestAttributesForAdminOps(pageInfo,params,dgName,memberName,memberType,optionChoice,msg);
		request.setAttribute("index", request.getParameter("index"));
	       	return OSM_CONFIRMATION_PAGE;
	}

    /**
     * Returns true and sets a "confirmation" table when the request carries "createOK"; the caller
     * then reloads the tab. For otype DISK the message is ADD_DISK_SUCC_MSG. Otherwise it is
     * SUCCESS_CREATE_OBJ_WITH_ARGS, with {0} the localized type and {1} the member. Example:
     * otype=TEMPLATE and mname=T1 name the new template T1.
     */
    private boolean processCreateOK(PageInfo pageInfo)
    {
        HttpServletRequest request  = pageInfo.getServletRequest();
        if(request.getParameter("createOK") != null)
        {

            // Set confirmation text
            Hashtable info = new Hashtable();

            ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
            ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

            info.put("titleText", rb.getString("UPDATE_MESSAGE"));
            request.getParameter("oname");
            String type = request.getParameter("otype");
            String mname = request.getParameter("mname");

            String msg = "";

            // onAddApply redirects with otype=DISK and createOK=true, which lands here and selects
            // the add-disk message.
            if(type != null && type.equals("DISK"))
            {
                msg = osmrb.getString("ADD_DISK_SUCC_MSG");
            }
            else
            {
            Object[] args = {osmrb.getString(type),mname};
            MessageFormat msgFmt = new MessageFormat(rb.getString("SUCCESS_CREATE_OBJ_WITH_ARGS"));
            msg = msgFmt.format(args);
            }

            info.put("mainText", msg);
            request.setAttribute("confirmation", info);
            return true;
        }

        return false;
    }

    /**
     * The value of "updateOK" is the operation name that onDoCommand or the template apply put in
     * the redirect. MODIFY uses the generic modified-object text; any other value uses the key
     * value + "_SUCC_MSG". Example: updateOK=DELETE with otype DISK uses DELETE_SUCC_MSG with the
     * localized DISK label and the member name.
     */
    private boolean processUpdateOK(PageInfo pageInfo)
    {
        HttpServletRequest request  = pageInfo.getServletRequest();
        if(request.getParameter("updateOK") != null)
        {

            ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
            ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

            // report success
            String mname = request.getParameter("mname");
            String type = request.getParameter("otype");
            String optionChoice = request.getParameter("updateOK");

            MessageFormat msgFmt = null;
            Object[] args = {osmrb.getString(type), mname};

            if(optionChoice.equals("MODIFY"))
            {
                msgFmt = new MessageFormat(rb.getString("SUCCESS_MOD_OBJ_WITH_ARGS"));
            }
            else
            {
                msgFmt = new MessageFormat(osmrb.getString(optionChoice+"_SUCC_MSG"));
            }

            String msg = msgFmt.format(args);

            Hashtable info = new Hashtable();

            info.put("titleText", rb.getString("UPDATE_MESSAGE"));
            info.put("mainText", msg);
            request.setAttribute("confirmation", info);
            return true;
        }

        return false;
    }

    // True unless the disk group reports zero pending operations
    private boolean isOperationPending(PageInfo pageInfo)
    {
        DiskGroup bean = (DiskGroup)getBean(pageInfo);
        // The count is compared as a string, so only exactly "0" counts as idle; a null or any
        // other value means a pending operation and reloads the disks tab.
        if("0".equals(bean.getOperationsCount()))
        {
            return false;
        }
        return true;
    }

    /**
     * Reloads the data behind a tab. TEMPLATES reloads the templates. FILES acts only for the
     * refreshFiles event and re-expands the parent of the node at "index" in the cached grid
     * proxy. Every other tab reloads the member disks. Any failure is reported as an "errors"
     * table instead of being thrown.
     */
    private void reloadTab(String tab, PageInfo pageInfo)
    {
        DiskGroup bean = (DiskGroup)getBean(pageInfo);
        try
        {
            if(TEMPLATES_TAB.equals(tab))
            {
                bean.reloadMemberTemplates();
            }
            else if(FILES_TAB.equals(tab))
            {
                HttpServletRequest request  = pageInfo.getServletRequest();
                String event = request.getParameter("event");
                if(event.equals("refreshFiles"))
                {
                    bean.setPageInfo(pageInfo);
                    // A missing or non-numeric index is only logged, and the lookup then runs with
                    // index 0.
                    int index = 0;
                    try
                    {
                        index = Integer.parseInt(request.getParameter("index"));
                    }
                    catch(NumberFormatException e)
                    {
                        if (s_log.isDebugEnabled())
                            s_log.debug(" DiskGroupController.refreshFiles(): "+e.getMessage());
                    }

                    CacheManager cacheMgr =
                                (CacheManager) ServiceUtil.getService(
                                pageInfo.getServletContext(),
                                "oracle.sysman.emSDK.svc.cache.CacheManager");
                    // This proxy is the one handleGridEvent cached under "proxy";
                    // getSession(false) relies on the session getBean already created.
                    ClientStateHGridDataProxy proxy =
                                (ClientStateHGridDataProxy) cacheMgr.getCachedObject( request.getSession ( false ), "proxy");

		    try
		    {
        	         DictionaryData treeNode = null;
        	         // The indexed node is looked up in the root tree, and its parent is expanded
        	         // again so the refreshed listing covers the item's directory.
        	         treeNode = (DictionaryData)proxy.getTreeNode(null,bean.getRootTree(), index);
       		   	 treeNode = DiskGroup.getParentNode(treeNode);
        	         bean.expandDirectory(treeNode,false);
		    }
		    catch (Exception e)
		    {
			if (s_log.isDebugEnabled())
                            s_log.debug("DiskGroupController.refreshFiles(): Failed to update hgrid:" + e.getMessage());
		    }
                }
            }
            else
            {
                // The bean needs the current pageInfo before it requeries member disks.
                bean.setPageInfo(pageInfo);
                bean.reloadMemberDisks();
            }
        }
        catch(Exception e)
        {

            //  report error
            Hashtable errors = new Hashtable();
            errors.put("titleText", "SQL_ERROR");
            String errorString = "FAILED_TO_INITIALIZE"  + e.getMessage();
            errors.put("mainText", errorString);
            pageInfo.getServletRequest().setAttribute("errors",errors);
        }
    }

    /**
     * Builds the breadcrumb trail. The confirmation and file property pages get none. Other pages
     * start with the target links. The SQL preview adds a crumb that leads back to the form,
     * through getBackURL, and then a final "Show SQL" crumb without a link. Other pages add the
     * disk group crumb, and the current page gets a last crumb without a link.
     */
    public Link[] getNavigatorPath(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");

        // No breadcrumbs on the confirmation and file property pages
        if(OSM_CONFIRMATION_PAGE.equals(pageInfo.getFileName()) ||
           FILE_PROP_PAGE.equals(pageInfo.getFileName()))
        {
            return null;
        }

        Vector links = new Vector();
        OsmLinkFactory.addTargetLinks(pageInfo, links, true);

        // On the preview the file name is SHOWSQL_PAGE, while "pageName" still names the form it
        // came from, which decides the middle crumb.
        if(SHOWSQL_PAGE.equals(pageInfo.getFileName()))
        {
            Link tmpLinkForAdd = new Link();
            if(CREATE_TEMPLATE_PAGE.equals(pageName))
            {
                OsmLinkFactory.addDiskGroupLink(pageInfo, links, getDiskGroupHeader(pageInfo));
                tmpLinkForAdd.setText(getString("CREATE_TEMPLATE", pageInfo));
                tmpLinkForAdd.setDestination(getBackURL(pageInfo));
                links.addElement(tmpLinkForAdd);
            }
            else if(EDIT_TEMPLATE_PAGE.equals(pageName))
            {
                OsmLinkFactory.addDiskGroupLink(pageInfo, links, getDiskGroupHeader(pageInfo));
                tmpLinkForAdd.setText(getTemplateHeader(pageInfo));
                tmpLinkForAdd.setDestination(getBackURL(pageInfo));
                links.addElement(tmpLinkForAdd);
            }
            else if(ALIAS_CREATE_RENAME_PAGE.equals(pageName))
            {
                ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);
                // handleShowSql stored optionChoice as an attribute for this preview, and its
                // value, such as CREATE_ALIAS, is also the bundle key for the crumb text.
                String optionChoice = (String)request.getAttribute("optionChoice");
                OsmLinkFactory.addDiskGroupLink(pageInfo, links, getDiskGroupHeader(pageInfo));
                OsmLinkFactory.addDiskGroupLink(pageInfo, links, getDiskGroupHeader(pageInfo));
                tmpLinkForAdd.setText(osmrb.getString(optionChoice));
                tmpLinkForAdd.setDestination(getBackURL(pageInfo));
                links.addElement(tmpLinkForAdd);
            }
            else if(ADD_DISKS_PAGE.equals(pageName))
            {
                OsmLinkFactory.addDiskGroupLink(pageInfo, links, getDiskGroupHeader(pageInfo));
                tmpLinkForAdd.setText(getString("ADD_DISK_S", pageInfo));
                tmpLinkForAdd.setDestination(getBackURL(pageInfo));
                links.addElement(tmpLinkForAdd);
            }
            else if(CREATE_PAGE.equals(pageName))
            {
                tmpLinkForAdd.setText(getString("CREATE_DG", pageInfo));
                tmpLinkForAdd.setDestination(getBackURL(pageInfo));
                links.addElement(tmpLinkForAdd);
            }

            // The Show SQL crumb has no destination because it is the page being shown.
            Link tmpLink = new Link();
            tmpLink.setText(getString("SHOW_SQL", pageInfo));
            links.addElement(tmpLink);
        }
        else
        {
            OsmLinkFactory.addDiskGroupLink(pageInfo, links, getDiskGroupHeader(pageInfo));
        }

        // These checks use the file name being rendered, so each adds the trailing crumb for its
        // own page.
        if(ADD_DISKS_PAGE.equals(pageInfo.getFileName()))
        {
            Link tmpLink = new Link();
            tmpLink.setText(getString("ADD_DISK_S", pageInfo));
            links.addElement(tmpLink);
        }
        if(DISK_PROP_PAGE.equals(pageInfo.getFileName()))
        {
            Link tmpLink = new Link();
            tmpLink.setText(((DiskGroup)getBean(pageInfo)).getDiskHeader());
            links.addElement(tmpLink);
        }
        if(CREATE_TEMPLATE_PAGE.equals(pageInfo.getFileName()))
        {
            Link tmpLink = new Link();
            tmpLink.setText(getString("CREATE_TEMPLATE", pageInfo));
            links.addElement(tmpLink);
        }
        if(EDIT_TEMPLATE_PAGE.equals(pageInfo.getFileName()))
        {
            Link tmpLink = new Link();
            tmpLink.setText(getTemplateHeader(pageInfo));
            links.addElement(tmpLink);
        }
        if(ALIAS_CREATE_RENAME_PAGE.equals(pageInfo.getFileName()))
        {
            Link tmpLink = new Link();
            ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);
            // A form page reached directly has no attribute yet, so the request parameter is used
            // instead.
            String optionChoice = (String)request.getAttribute("optionChoice");
            if(optionChoice == null || optionChoice.trim().equals(""))
            {
                optionChoice = request.getParameter("optionChoice");
            }
            tmpLink.setText(osmrb.getString(optionChoice));
            links.addElement(tmpLink);
        }
        if(DISK_PERF_PAGE.equals(pageInfo.getFileName()))
        {
            // The per-instance disk page gets a crumb back to the disk, then the performance
            // header as the last crumb.
            OsmLinkFactory.addDiskLink(pageInfo, links,
                    ((DiskGroup)getBean(pageInfo)).getDiskHeader(),
                    ((DiskGroup)getBean(pageInfo)).getDiskDetails().getName());
            Link tmpLink = new Link();
            tmpLink.setText(((DiskGroup)getBean(pageInfo)).getDiskPerfHeader());
            links.addElement(tmpLink);
        }

        // The Vector is copied into an array of exactly its size.
        Link[] path = new Link[links.size()];
        links.copyInto(path);
        return path;
    }

    /**
     * Runs the search over selectable disks on the create or add disks page and returns the same
     * page. onSubmitForm runs first so checked rows are kept and the table restarts at row 0 for
     * the new results.
     */
    protected String handleHeaderFilter(PageInfo pageInfo)
	        throws ServletException, IOException
    {
		onSubmitForm(pageInfo);
        HttpServletRequest request =pageInfo.getServletRequest();
        String searchCriteria = request.getParameter("searchCriteria");

        // The create page keeps its incoming cancel URL; other pages rebuild one that leads back
        // to the disks tab.
        if(CREATE_PAGE.equals(request.getParameter("pageName")))
    	{
            request.setAttribute("cancelURL",request.getParameter("cancelURL"));
    	}
    	else
    	{
            Hashtable params = new Hashtable();
            params.put("event",DISKS_TAB);
            params.put("oname",((DiskGroup)getBean(pageInfo)).getName());
            String cancelURL =
                                OsmUtil.getURL(
                                request.getContextPath() +
                                "/console/database/osm/diskGroup",
                                pageInfo.getProperties(),
                                params);
            request.setAttribute("cancelURL",cancelURL);
    	}
    	Hashtable errors = new Hashtable();
    	try
    	{
        	DiskGroup diskGroup= (DiskGroup)getBean(pageInfo);
        	if(null != diskGroup )
        	{
			diskGroup.setRebalancePower(request.getParameter("rebalancePower"));
			// The rebalance power is saved before the search so the form keeps it, and the
			// criteria come from "searchCriteria".
			diskGroup.refreshSelectDisks(searchCriteria);
        	}
    	}
    	catch(AdminObjectException e)
    	{
        	errors.put("titleText", "SQL_ERROR");
        	String errorString = "FAILED_TO_INITIALIZE"  + e.getMessage();
        	errors.put("mainText", errorString);
    	}
    	if(errors != null && !errors.isEmpty())
    	{
        request.setAttribute("errors", errors);
    	}
    	return request.getParameter("pageName");
}
    /**
     * Gate before the SQL preview. Form errors, an edit template whose check fills the info table,
     * or a blank alias or directory name send the user back to the form. Otherwise the preview
     * bean is set up and the preview page is returned.
     */
    protected String handleShowSql(PageInfo pageInfo)  throws ServletException, IOException
    {
        Hashtable errors = onSubmitForm(pageInfo);
	HttpServletRequest request  = pageInfo.getServletRequest();
	String pageName = request.getParameter("pageName");

	if(EDIT_TEMPLATE_PAGE.equals(pageName))
	{
		DiskGroup dgBean = (DiskGroup)getBean(pageInfo);
		if(dgBean != null)
		{
			Hashtable info = new Hashtable();
			// A non-empty info table returns to the edit page with the info shown instead of
			// previewing.
			dgBean.validateTemplateAttrChanged(info);
			if(info != null && !info.isEmpty())
			{
				request.setAttribute("info", info);
				request.setAttribute("cancelURL",request.getParameter("cancelURL"));
				return pageName;
			}
		}
		
	}
	else if(ALIAS_CREATE_RENAME_PAGE.equals(pageName))
        {
            // Validate the new name
            String newValue = request.getParameter("newValue");
	    String optionChoice = request.getParameter("optionChoice");
	    request.setAttribute("cancelURL",request.getParameter("cancelURL"));
            // The name is trimmed, so a value of only spaces counts as blank, and the errors table
            // is replaced by one with a "Name" entry whose text depends on directory or alias.
            if(newValue == null || "".equals(newValue.trim()))
            {
		errors = new Hashtable();
		ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
        	ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);
        	errors.put("titleText",rb.getString("VALIDATION_ERROR"));
        	errors.put("mainText", rb.getString("CORRECT_ERROR"));

		if("CREATE_DIRECTORY".equals(optionChoice) || "RENAME_DIRECTORY".equals(optionChoice))
                {
                	errors.put("Name",osmrb.getString("ERROR_NEED_DIRECTORY_NAME"));
                }
                else if("CREATE_ALIAS".equals(optionChoice) || "RENAME_ALIAS".equals(optionChoice))
                {
                	errors.put("Name",osmrb.getString("ERROR_NEED_ALIAS_NAME"));
                }
		request.setAttribute("errors",errors);
		setAliasCreateRenamePageAttribute(pageInfo);
		return pageName;
            }
            // The preview's breadcrumb code reads optionChoice from this attribute.
            request.setAttribute("optionChoice",request.getParameter("optionChoice"));
        }

    	if(errors != null && !errors.isEmpty())
    	{
       		if (errors != null && !errors.isEmpty())
			{
	       		    request.setAttribute("errors", errors);
                    request.setAttribute("cancelURL",request.getParameter("cancelURL"));
			}
        	return request.getParameter("pageName");
    	}

        // onShowSql sets the preview bean and the back URL.
        onShowSql(pageInfo);

        return SHOWSQL_PAGE;
    }

    /**
     * Picks the bean the preview renders: the template details for both template pages, the disk
     * group with a freshly built operation context for the alias page, and the disk group itself
     * otherwise.
     */
    protected void onShowSql(PageInfo pageInfo) throws ServletException,IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
	DiskGroup object = (DiskGroup) getBean(pageInfo);
	AdminObjectContext context = getContextForOperation(pageInfo);
	String pageName = pageInfo.getServletRequest().getParameter("pageName");

	if (CREATE_TEMPLATE_PAGE.equals(pageName) || EDIT_TEMPLATE_PAGE.equals(pageName))
	{
		request.setAttribute("mainEmoBean", object.getTemplateDetails());
	}
	else if (ALIAS_CREATE_RENAME_PAGE.equals(pageName))
	{
		object.setContext(context);
		request.setAttribute("mainEmoBean", object);
	}
	else
	{
        	request.setAttribute("mainEmoBean",object);
	}
        request.setAttribute("backURL",getBackURL(pageInfo));
    }

    /**
     * Builds the preview's Back URL with event=finishShowSql, and records the chosen operation as
     * flags on the bean. For CHECK, RESIZE and DELETE it carries the identifiers and puts the
     * confirmation page path in "cancelURL", which onEvent tests to route back to the
     * confirmation. Example: deleting disk D1 gives
     * optionChoice=DELETE&mname=D1&cancelURL=/database/osm/osmConfirmation.
     */
    protected String getBackURL(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
	AdminObjectContext context = getContextForOperation(pageInfo);
        String sPrevPage = request.getParameter("pageName");
	String sCancelURL = request.getParameter("cancelURL");
	String optionChoice = request.getParameter("optionChoice");

        Hashtable params = new Hashtable();
        params.put("event","finishShowSql");

        DiskGroup bean = (DiskGroup)getBean(pageInfo);
        if(null != bean )
        {
		// Save attributes into the bean for later use
		bean.setObjectType((String)context.getContextAttribute("otype"));
		// Exactly one flag, or none, is true, matching the option being previewed.
		bean.setShowSqlCheck("CHECK".equals(optionChoice));
		bean.setShowSqlResize("RESIZE".equals(optionChoice));
		bean.setShowSqlDiskRemove("DELETE".equals(optionChoice));
		bean.setShowSqlCreateAlias("CREATE_ALIAS".equals(optionChoice));
                bean.setShowSqlCreateDirectory("CREATE_DIRECTORY".equals(optionChoice));
                bean.setShowSqlRenameDirectory("RENAME_DIRECTORY".equals(optionChoice));
                bean.setShowSqlRenameAlias("RENAME_ALIAS".equals(optionChoice));

            	if( null != optionChoice &&
                    ("CHECK".equals(optionChoice) ||
                     "RESIZE".equals(optionChoice) ||
                     "DELETE".equals(optionChoice)))
            	{
                	params.put("oname", request.getParameter("oname"));
                	params.put("otype", request.getParameter("otype"));
                	params.put("optionChoice", request.getParameter("optionChoice"));
                	params.put("mname", request.getParameter("mname"));
			sCancelURL = OSM_CONFIRMATION_PAGE;
            	}

		// Alias and directory choices also carry the typed name and row index so the form can be
		// redrawn on return.
		if(    optionChoice != null && 
			(    "CREATE_ALIAS".equals(optionChoice) ||
                    	     "CREATE_DIRECTORY".equals(optionChoice) ||
                    	     "RENAME_DIRECTORY".equals(optionChoice) ||
                     	     "RENAME_ALIAS".equals(optionChoice)) )
		{
                	params.put("oname", request.getParameter("oname"));
                	params.put("otype", request.getParameter("otype"));
                	params.put("optionChoice", request.getParameter("optionChoice"));
                	params.put("mname", request.getParameter("mname"));
			params.put("newValue", request.getParameter("newValue"));
                	params.put("otype", request.getParameter("otype"));
                	params.put("index", request.getParameter("index"));
		}
        }
        // "prevPage" is what handleFinishShowSql returns when the flow does not go back to a
        // confirmation.
        params.put("prevPage", sPrevPage);
        params.put ("cancelURL", sCancelURL);
        return OsmUtil.getURL(
                        request.getContextPath() + "/console/database/osm/diskGroup",
                        pageInfo.getProperties(),
                        params,
                        true);
    }

    /**
     * Returns the form page recorded by getBackURL, so the user lands back on the page the preview
     * came from.
     */
    protected String handleFinishShowSql(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        String sPrevPage = (request.getParameter("prevPage"));
        return sPrevPage;
    }

    /**
     * Opens the add disks page with a cancel URL to the disks tab. The rebalance power is cleared
     * and the candidate disks reloaded, so no earlier selection carries over. On a load error the
     * errors are attached, but the page is still returned.
     */
    protected String handleAdd(PageInfo pageInfo)
    throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        // Store URL for last event for return
        Hashtable params = new Hashtable();
        params.put("event",DISKS_TAB);
        params.put("oname",((DiskGroup)getBean(pageInfo)).getName());
        String cancelURL =    OsmUtil.getURL(
                                        request.getContextPath() + "/console/database/osm/diskGroup",
                                        pageInfo.getProperties(),
                                        params);
        request.setAttribute("cancelURL",cancelURL);
        request.setAttribute("lastEvent", DISKS_TAB);

        Hashtable errors = new Hashtable();
        try
	{
            DiskGroup diskGroup= (DiskGroup)getBean(pageInfo);
            if(null != diskGroup )
            {
                diskGroup.setRebalancePower("");
                diskGroup.refreshSelectDisks();
            }
        }
        catch(AdminObjectException e)
        {
            errors.put("titleText", "SQL_ERROR");
            String errorString = "FAILED_TO_INITIALIZE"  + e.getMessage();
            errors.put("mainText", errorString);
        }

        if(errors != null && !errors.isEmpty())
        {
            request.setAttribute("errors", errors);
        }
        return ADD_DISKS_PAGE;
    }

    protected String handleFileProp(PageInfo pageInfo)
    throws ServletException, IOException
    {
        Hashtable errors = new Hashtable();
        HttpServletRequest request = pageInfo.getServletRequest();

	String fileNum = request.getParameter("fileNum");
	String fileName = request.getParameter("fileName");
        String isDir = request.getParameter("isDir");
        String isSystem = request.getParameter("isSystem");


// The four parameters go to the bean as strings; the file property page is returned whether or not
// loading worked.
try
    {
        ((DiskGroup)getBean(pageInfo)).setPageInfo(pageInfo);
	((DiskGroup)getBean(pageInfo)).populateFileDetails(fileNum,fileName,isDir,isSystem);
    }
    catch(AdminObjectException e)
    {
        errors.put("titleText", "SQL_ERROR");
        String errorString = "FAILED_TO_INITIALIZE"  + e.getMessage();
        errors.put("mainText", errorString);
    }

    if(errors != null && !errors.isEmpty())
    {
        request.setAttribute("errors", errors);
    }
    return FILE_PROP_PAGE;   
}

    /**
     * Loads disk details and instance IDs for "mname", then prepares three chart image maps. Their
     * legend entries link to per-instance events; for example the "Read Response Time" entry
     * carries event=readResponseByInstance, which onEvent sends to
     * handleDiskPerformanceByInstance.
     */
    protected String handleDiskProp(PageInfo pageInfo)
    throws ServletException, IOException
    {
        Hashtable errors = new Hashtable();
        HttpServletRequest request = pageInfo.getServletRequest();

	DiskGroup diskGrp = (DiskGroup)getBean(pageInfo);
	if(errors == null || errors.isEmpty())
	{
		try
		{
			diskGrp.setPageInfo(pageInfo);
			// populateInstanceIDs fills the list that handleDiskPerformanceByInstance later turns
			// into per-instance keys.
			diskGrp.populateDiskDetails(request.getParameter("mname"));
                        diskGrp.populateInstanceIDs();
		}
		catch(AdminObjectException e)
		{
       			errors.put("titleText", "SQL_ERROR");
        		String errorString = "FAILED_TO_INITIALIZE"  + e.getMessage();
        		errors.put("mainText", errorString);
		}
	}
        if(errors != null && !errors.isEmpty())
        {
            request.setAttribute("errors", errors);
        }
    else 
    {
        // keyCols names the key columns, and keys holds one composite key in the same order, for
        // example [["DG1", "D1"]] for disk D1 in group DG1.
        ArrayList keyCols = new ArrayList();
        keyCols.add("dg_name");
        keyCols.add("disk_name");
        request.setAttribute("keyCols",keyCols);
	ArrayList keys=new ArrayList();
	ArrayList compkeys=new ArrayList();
	compkeys.add(diskGrp.getName());
	compkeys.add(diskGrp.getDiskDetails().getName());
	keys.add(compkeys);
	request.setAttribute("keys",keys);
    }
        // Store refresh choice and last event for return
        request.setAttribute("refreshChoice",diskGrp.getRefreshChoice());
        request.setAttribute("lastEvent", DISKS_TAB);

        //responsetime start

	EmChartImageMapDataSource timeSeries1DataSourceImageMapDSresp = new EmChartImageMapDataSource();
        String ioURL;
        String readURL;
        String writeURL;
  
        // Set legend links in image map
        Hashtable params = new Hashtable();
        // Each chart gets its own params table, and within a table "event" is overwritten before
        // each URL is built.
        params.put("event","ioResponseByInstance");
  
        ioURL =
            OsmUtil.getURL(
                request.getContextPath() + "/console/database/osm/diskGroup",
                pageInfo.getProperties(),
                params);
  
        params.put("event","readResponseByInstance");
  
        readURL =
            OsmUtil.getURL(
                request.getContextPath() + "/console/database/osm/diskGroup",
                pageInfo.getProperties(),
                params);
  
        params.put("event","writeResponseByInstance");
  
        writeURL =
            OsmUtil.getURL(
                request.getContextPath() + "/console/database/osm/diskGroup",
                pageInfo.getProperties(),
                params);
  
        // The three legend items are listed in the same order as the URLs: total, then read, then
        // write.
        EmChartImageMapItem[] timeSeries1LegendItemsresp =
            {
            new EmChartImageMapItem(
                    "I/O Response Time",
                    ioURL),
                    new EmChartImageMapItem("Read Response Time", readURL),
                    new EmChartImageMapItem("Write Response Time", writeURL)
            };
  
        timeSeries1DataSourceImageMapDSresp.setLegendItems(timeSeries1LegendItemsresp);
  
        request.setAttribute("responseImageDataSource", timeSeries1DataSourceImageMapDSresp);
  
        //responsetime end
        //operations start
  
        EmChartImageMapDataSource timeSeries1DataSourceImageMapDSop = new EmChartImageMapDataSource();
  
        Hashtable paramsOp = new Hashtable();
        paramsOp.put("event","ioOperationsByInstance");
  
        ioURL =
            OsmUtil.getURL(
                request.getContextPath() + "/console/database/osm/diskGroup",
                pageInfo.getProperties(),
                paramsOp);
  
        paramsOp.put("event","readOperationsByInstance");
  
        readURL =
            OsmUtil.getURL(
                request.getContextPath() + "/console/database/osm/diskGroup",
                pageInfo.getProperties(),
                paramsOp);
  
        paramsOp.put("event","writeOperationsByInstance");
  
        writeURL =
            OsmUtil.getURL(
                request.getContextPath() + "/console/database/osm/diskGroup",
                pageInfo.getProperties(),
                paramsOp);
  
        EmChartImageMapItem[] timeSeries1LegendItemsop =
            {
            new EmChartImageMapItem("IOPS", ioURL),
                    new EmChartImageMapItem("Reads", readURL),
                    new EmChartImageMapItem("Writes", writeURL)
            };
  
        timeSeries1DataSourceImageMapDSop.setLegendItems(timeSeries1LegendItemsop);
        request.setAttribute("operationsImageDataSource", timeSeries1DataSourceImageMapDSop);
  
        //throughputs start
        EmChartImageMapDataSource timeSeries1DataSourceImageMapDSTrpt = new EmChartImageMapDataSource();
  
        Hashtable paramsTrpt = new Hashtable();
        paramsTrpt.put("event","ioThroughputByInstance");
  
        ioURL =
            OsmUtil.getURL(
                request.getContextPath() + "/console/database/osm/diskGroup",
                pageInfo.getProperties(),
                paramsTrpt);
  
        paramsTrpt.put("event","readThroughputByInstance");
  
        readURL =
            OsmUtil.getURL(
                request.getContextPath() + "/console/database/osm/diskGroup",
                pageInfo.getProperties(),
                paramsTrpt);
  
        paramsTrpt.put("event","writeThroughputByInstance");
  
        writeURL =
            OsmUtil.getURL(
                request.getContextPath() + "/console/database/osm/diskGroup",
                pageInfo.getProperties(),
                paramsTrpt);
  
        EmChartImageMapItem[] timeSeries1LegendItemsTrpt =
            {
            new EmChartImageMapItem("I/O Throughput", ioURL),
                    new EmChartImageMapItem("Read Throughput", readURL),
                    new EmChartImageMapItem("Write Throughput", writeURL)
            };
  
        timeSeries1DataSourceImageMapDSTrpt.setLegendItems(timeSeries1LegendItemsTrpt);
  
        request.setAttribute("throughputImageDataSource", timeSeries1DataSourceImageMapDSTrpt);

        // The disk property page is returned even when loading failed and errors were attached.
        return DISK_PROP_PAGE;
    }

    /**
     * Validates the form first; on errors it returns to the same page. Otherwise it shows the
     * progress page, whose "completedUrl" fires the "apply" event with the same pageName and
     * cancelURL, so the real work runs once the progress page is shown.
     */
    protected String handleProgress(PageInfo pageInfo)
    {
    	HttpServletRequest request  = pageInfo.getServletRequest();
    	String pageName = request.getParameter("pageName");
        // On validation errors just come back
        Hashtable errors = onSubmitForm(pageInfo);

    if(errors != null && !errors.isEmpty())
        {
        		request.setAttribute("errors", errors);
			request.setAttribute("cancelURL",request.getParameter("cancelURL"));
        		return pageName;
            	}
		ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);
		HashMap params = new HashMap();

                params.put("event","apply");
                params.put("pageName", pageName);
		params.put ("cancelURL",request.getParameter("cancelURL"));
		request.setAttribute("completedUrl",OsmUtil.getURL(
                                  request.getContextPath() + "/console/database/osm/diskGroup",
                                  pageInfo.getProperties(),
                                  params,
				  true));
		// Only the create page gets the create text; every other page is treated as adding disks.
		if(CREATE_PAGE.equals(pageName))
		{
            		request.setAttribute("progressDescription",osmrb.getString("CREATE_DG_IN_PROGRESS"));
		}
		else
		{
			request.setAttribute("progressDescription",osmrb.getString("ADD_DISK_IN_PROGRESS"));
		}

		return "/database/osm/osmProgress";
    }

    /**
     * Sends "apply" to the create, add disks or template handler by pageName; each one returns an
     * error table, or null after setting a redirect. A null return here tells the caller a
     * redirect is in place, and any other page name also returns null.
     */
    protected String handleApply(PageInfo pageInfo)
    throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        String pageName = request.getParameter("pageName");
        Hashtable errors = null;
        if (CREATE_PAGE.equals(pageName))
        {
            errors = onCreateApply(pageInfo);
        }
        else if (ADD_DISKS_PAGE.equals(pageName))
        {
            errors = onAddApply(pageInfo);
        }
        else if(EDIT_TEMPLATE_PAGE.equals(pageName) || CREATE_TEMPLATE_PAGE.equals(pageName))
        {
            errors = onEditCreateTemplateApply(pageInfo);
        }

        if(errors != null && !errors.isEmpty())
        {
            ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
	    // A table whose mainText equals the localized RESTORED_ORIGINAL message is not shown as an
	    // error, but the form page is still returned.
	    if (!(rb.getString("RESTORED_ORIGINAL").equals(errors.get("mainText"))))
	    {
            	request.setAttribute("errors", errors);
		request.setAttribute("cancelURL",pageInfo.getServletRequest().getParameter("cancelURL"));
	    }
            return pageName;
        }
        return null;
    }

    /**
     * The redirect target comes from getLocalCancelURL, so a cancel never follows a URL on another
     * host.
     */
    protected PageForward onCancel(PageInfo pageInfo)
    {
        return new PageForward(getLocalCancelURL(pageInfo) ,true);
    }

    /**
     * Returns the cancelURL request parameter when it points into this
     * application, otherwise the ASM administration page.
     */
    private String getLocalCancelURL(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String cancelURL = request.getParameter("cancelURL");
        // A missing cancel URL is passed through as null.
        if (cancelURL == null || isLocalURL(request, cancelURL))
        {
            return cancelURL;
        }
        return OsmUtil.getURL(
                        request.getContextPath() + "/console/database/osm/osmAdmin",
                        pageInfo.getProperties(),
                        null);
    }

    /**
     * Decides whether a URL stays on this server. Leading "//", "\" and "/\" are refused. A URL
     * with no colon, or with a slash before the first colon, is relative and accepted. Anything
     * else must parse as http or https with a host equal to the request's server name, ignoring
     * case; the port is not compared.
     */
    private static boolean isLocalURL(HttpServletRequest request, String url)
    {
        String u = url.trim();
        if (u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\"))
        {
            return false;
        }
        // Example: "/console/x?a=b:c" has its slash at 0 before the colon at 13, so it is relative
        // and accepted; "ftp:x" has no slash, so it goes on to parsing.
        int colon = u.indexOf(':');
        int slash = u.indexOf('/');
        if (colon < 0 || (slash >= 0 && slash < colon))
        {
            return true;
        }
        try
        {
            // Example: "ftp:x" parses but is not http or https, so it gives false; an unknown
            // scheme throws MalformedURLException, which also gives false.
            URL parsed = new URL(u);
            String protocol = parsed.getProtocol();
            return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
                && parsed.getHost() != null
                && parsed.getHost().equalsIgnoreCase(request.getServerName());
        }
        catch (MalformedURLException e)
        {
            return false;
        }
    }

    /**
     * Commits the cached bean for the add disks page, then redirects to the cancel URL with
     * createOK=true and otype=DISK, so processCreateOK shows the added-disks message. A bean that
     * is not an AdminObject returns null without a redirect. A commit failure returns the
     * localized SQL error table, which is also set on the request.
     */
    protected Hashtable onAddApply(PageInfo pageInfo)
    throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        String oname = "";
        String pageName = request.getParameter("pageName");
        AdminObject object;
        DiskGroup dgBean = (DiskGroup)getBean(pageInfo);

        ResourceBundle rb;

        try
        {
            Object bean = getBean(pageInfo);
            if (!(bean instanceof AdminObject))
            {
                return null;
            }
            object = (AdminObject) bean;
            oname = object.getName();
            // The name is read before commit, so it is available for the redirect even though the
            // commit changes the object.
            object.commit();
    	}
        catch (AdminObjectException e)
        {
            Hashtable errors = new Hashtable();
            rb = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
            errors.put("titleText", rb.getString("SQL_ERROR"));
            errors.put("mainText", e.getMessage());
            request.setAttribute("errors",errors);
            return errors;
        }

        String cancelUrl = getLocalCancelURL(pageInfo);
        String token = "?";
        if (cancelUrl != null)
        {
            // The query separator is "&" only when a "?" appears after position 0. Example:
            // "/x/diskGroup?event=disksTab" becomes
            // "...?event=disksTab&oname=DG1&otype=DISK&createOK=true".
            if (cancelUrl.indexOf("?") > 0)
            {
                token = "&";
            }
        }
        // Coming from the create page, the redirect also selects the disk groups tab with
        // event=dgTab.
        if (CREATE_PAGE.equals(pageName)) 
        {
             setPageForward(pageInfo, new PageForward(
                cancelUrl + token +
                "event=dgTab&" +
                "oname" + "=" + URLUtil.encode(oname) + "&" +
                "otype" + "="+ "DISK" + "&" +
                "createOK" + "=true", true));
        }
        else {
                setPageForward(pageInfo, new PageForward(
                cancelUrl + token +
                "oname=" + URLUtil.encode(oname) + "&" +
                "otype" + "="+ "DISK" + "&" +
                "createOK" + "=true", true));
        }
        return null;
    }

    /**
     * Validates the create form and, if it is valid, sets up the process bean and starts creating
     * the group, then redirects to startProcessing so the polling page takes over. If the process
     * bean has not finished a run, it redirects to the cancel URL with createOK=true instead of
     * starting another one.
     */
    protected Hashtable onCreateApply(PageInfo pageInfo)
    throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        String oname = "";
        String pageName = request.getParameter("pageName");

        // Create the disk group, else just come back
            Hashtable errors = onSubmitForm(pageInfo);

        if(errors != null && !errors.isEmpty())
        {
            return errors;
        }
        else
        {

            DiskGroup dgBean = (DiskGroup)getBean(pageInfo);
            OsmProcess processBean = dgBean.getProcessBean();
            if(!processBean.processingDone())
            {
                String cancelUrl = getLocalCancelURL(pageInfo);
                String token = "?";
                if (cancelUrl != null)
                {
                    if (cancelUrl.indexOf("?") > 0)
                    {
                        token = "&";
                    }
                }
                setPageForward(pageInfo, new PageForward(
                    cancelUrl + token +
                    "event=dgTab&" +
                    "oname" + "=" + "" + "&" +
                    "createOK" + "=true", true));
                return null;
            }
    
            NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);
            Vector instances = new Vector();
            Vector instConnections = new Vector();
            String thisInstanceName = OsmUtil.getTargetName(pageInfo);
            // When getRacAsm() and isMountAllOnCreate() are both true, every filtered instance
            // gets its own connection; otherwise only the current target is used.
            if (dgBean.getRacAsm() && dgBean.isMountAllOnCreate())
            {
                instances = dgBean.getFilterInstances();
                for (int i=0;i<instances.size(); i++)
                {
                    EMConnection conn = null;
                    try
                    {
                        conn = this.getInstConnection(pageInfo, (String)instances.elementAt(i));
                    }
                    catch (Exception ex) {}
                    // A failed connection is stored as null, so instConnections stays
                    // index-aligned with the instance names passed to the process bean.
                    instConnections.addElement(conn);
                }
            }
            else
            {
                // The single-instance case stores a null connection beside the current target
                // name.
                instances.addElement(thisInstanceName);
                instConnections.addElement(null);
            }
            String optionChoice = "create";

            // The context carries only the new group's name as "oname"; everything else comes from
            // the bean passed to setDiskGroupBeanForCreate.
            AdminObjectContext context = new AdminObjectContext();
            context.setContextAttribute("oname",dgBean.getName());

            processBean.setInstConnections(instConnections);
            processBean.setInstNames(instances);
            processBean.setContext(context);
            processBean.setOptionChoice(optionChoice);
            processBean.setDiskGroupBeanForCreate(dgBean);
            processBean.setCurrentInstanceName(thisInstanceName);
            // Processing runs in the process bean, and the process page refresh branch in onEvent
            // polls it until it finishes.
            processBean.startProcessing();
            Hashtable params = new Hashtable();
            params.put("event", "startProcessing");
            String fwdURL = OsmUtil.getURL(
                                      request.getContextPath() + "/console/database/osm/diskGroup",
                                      pageInfo.getProperties(),
                                      params);

            setPageForward(pageInfo, new PageForward(fwdURL, true));

        }

        return null;
    }

    /**
     * Applies the create or edit template form. It validates the form, and on the edit page it
     * checks whether attributes changed; it requires a name on create, runs the template operation
     * and syncs the template attributes. It then redirects to the cancel URL with createOK, or
     * with updateOK=MODIFY on edit.
     */
    protected Hashtable onEditCreateTemplateApply (PageInfo pageInfo)
        throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        String oname = "";
        String mname = "";
	Hashtable errors = onSubmitForm(pageInfo);
        ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
        ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);
	String pageName = request.getParameter("pageName");

	if(EDIT_TEMPLATE_PAGE.equals(pageName))
	{
		DiskGroup dgBean = (DiskGroup)getBean(pageInfo);
		if(dgBean != null)
		{
			Hashtable info = new Hashtable();
			// A non-empty info table is returned as if it were errors, so handleApply stays on the
			// edit page.
			dgBean.validateTemplateAttrChanged(info);
			if(info != null && !info.isEmpty())
			{
				request.setAttribute("info", info);
				request.setAttribute("cancelURL",request.getParameter("cancelURL"));
				return info;
			}
		}

	}
	if(errors != null && !errors.isEmpty())
        {
            return errors;
        }

        try
        {
            DiskGroup bean = (DiskGroup)getBean(pageInfo);
            MemberTemplate template = bean.getTemplateDetails();
            mname = template.getName();
            oname = bean.getDiskGroupName();
	    // A blank or missing name on create returns a validation table with a "Name" entry before
	    // any operation runs.
	    if(CREATE_TEMPLATE_PAGE.equals(pageName) && (null == mname || mname.trim().equals("")))
	    {
		errors = new Hashtable();
        	errors.put("titleText",rb.getString("VALIDATION_ERROR"));
        	errors.put("mainText", rb.getString("CORRECT_ERROR"));
              	errors.put("Name",osmrb.getString("ERROR_NEED_TEMPLATE_NAME"));
	        return errors;
	    }
            // The template change is run first, then the bean's copy of the template attributes is
            // synced.
            bean.doTemplateOperation();
            bean.syncTemplateAttr();
        }
        catch (AdminObjectException e)
        {
            errors = new Hashtable();
            errors.put("titleText", rb.getString("SQL_ERROR"));
            errors.put("mainText", e.getMessage());
            return errors;
        }

        // The extra parameters are appended after "&". For example template T1 in DG1 adds
        // "&oname=DG1&mname=T1&otype=TEMPLATE&createOK=true".
        if(CREATE_TEMPLATE_PAGE.equals(pageName)) 
        {
             setPageForward(pageInfo, new PageForward(getLocalCancelURL(pageInfo) +
                                                       "&oname=" + URLUtil.encode(oname) +
                                                       "&mname=" + URLUtil.encode(mname) + "&" +
                                                       "otype" + "="+ "TEMPLATE" + "&" +
                                                       "createOK" + "=true", true));
        }
        else {
		setPageForward(pageInfo, new PageForward(getLocalCancelURL(pageInfo) +
                                                       "&oname=" + URLUtil.encode(oname) +
                                                       "&mname=" + URLUtil.encode(mname) + "&" +
                                                       "otype" + "="+ "TEMPLATE" +
                                                       "&updateOK=MODIFY", true));
        }

        return null;

    }

	/**
	 * Formats EDIT_TEMPLATE with the selected template's name as {0}.
	 */
	public String getTemplateHeader(PageInfo pageInfo)
	{
		String msgID = "EDIT_TEMPLATE";
        	MemberTemplate bean = ((DiskGroup)getBean(pageInfo)).getTemplateDetails();
        	String args[] = new String[1];
        	args[0]= bean.getName();
		MessageFormat msgFmt=new MessageFormat(getString(msgID, pageInfo));

        	return msgFmt.format(args);
	}

    /**
     * Page headers use the same text as getHeader.
     */
    public String getPageHeader(PageInfo pageInfo)
    {
	return getHeader(pageInfo);
    }

    /**
     * Picks the header by the file being rendered. The per-instance, disk, process, file and
     * option pages use their own texts, and the option and alias pages use a title attribute when
     * one was set. Anything unmatched, a missing attribute or a missing bean falls back to the
     * disk group header.
     */
    public String getHeader(PageInfo pageInfo)
    {

        DiskGroup bean = (DiskGroup)getBean(pageInfo);
	if(null != bean )
	{
		ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),pageInfo.getServletRequest());
		if(DISK_PERF_PAGE.equals(pageInfo.getFileName()) ||
                   DG_PERFORMANCE_INSTANCE_PAGE.equals(pageInfo.getFileName() )
		)
		{
			return ((DiskGroup)getBean(pageInfo)).getDiskPerfHeader();
		}
		else if(DISK_PROP_PAGE.equals(pageInfo.getFileName()))
		{
			return ((DiskGroup)getBean(pageInfo)).getDiskHeader();
		}
		else if(OSM_PROCESS.equals(pageInfo.getFileName()))
		{
			return ((DiskGroup)getBean(pageInfo)).getProcessBean().getHeader();
		}
		else if(ADD_DISKS_PAGE.equals(pageInfo.getFileName()))
		{
			return osmrb.getString("ADD_DISK_S");
		}
		else if(CREATE_TEMPLATE_PAGE.equals(pageInfo.getFileName()))
		{
			return osmrb.getString("CREATE_TEMPLATE");
		}
		else if(EDIT_TEMPLATE_PAGE.equals(pageInfo.getFileName()))
		{
			return getTemplateHeader(pageInfo);
		}
		else if(FILE_PROP_PAGE.equals(pageInfo.getFileName()))
		{
			return ((DiskGroup)getBean(pageInfo)).getFileHeader();
		}
		else if(ALIAS_CREATE_RENAME_PAGE.equals(pageInfo.getFileName()))
		{
			// The alias page title comes from the "fileHeader" attribute set while building that
			// form.
			if((String)pageInfo.getServletRequest().getAttribute("fileHeader") != null)
			{
				return (String)pageInfo.getServletRequest().getAttribute("fileHeader");
			}
		}
		else if(OSM_FORCE_OPTIONS_PAGE.equals(pageInfo.getFileName()))
		{
			if((String)pageInfo.getServletRequest().getAttribute("forceOptionsTitle") !=  null)					{
				return (String)pageInfo.getServletRequest().getAttribute("forceOptionsTitle");
			}
			
		}
		else if(OSM_RESIZE_OPTIONS_PAGE.equals(pageInfo.getFileName()))
		{
			if((String)pageInfo.getServletRequest().getAttribute("resizeOptionsTitle") !=  null)	{
				return (String)pageInfo.getServletRequest().getAttribute("resizeOptionsTitle");
			}
		}
	}	
        return getDiskGroupHeader(pageInfo);
    }

    /**
     * Formats CREATE_DG while the bean is still being created and EDIT_DG otherwise, with the
     * group name as {0}, or an empty name when there is no bean.
     */
    public String getDiskGroupHeader(PageInfo pageInfo)
    {
        DiskGroup bean = (DiskGroup)getBean(pageInfo);
        String msgID = "EDIT_DG";
        if((null != bean) && (bean.isCreating()))
        {
            msgID = "CREATE_DG";
        }
        Object[] args = new Object[1];
        if(null != bean)
        {
            args[0] = bean.getDiskGroupName();
        }
        else
        {
            args[0] = "";
        }
        String header="";
        MessageFormat msgFmt = null;
        if(null != msgID)
        {
        	msgFmt = new MessageFormat(getString(msgID, pageInfo));
        }
        if(null != msgFmt)
        {
        	header = msgFmt.format(args);
        }
        return header;
    }

    /**
     * Puts the posted form into the bean and validates it for the current page, returning the
     * error table, which is empty when valid, or null when there is no bean. Non-empty tables get
     * the general validation title and text added.
     */
    protected Hashtable onSubmitForm(PageInfo pageInfo)
    {
        DiskGroup bean = (DiskGroup)getBean(pageInfo);
        if(bean == null)
            return null;
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");

        // On the create and add disks pages, columns 0 and 8 of the selection table are reset to
        // "false" from the first visible row on, before binding. Browsers submit only checked
        // boxes, so unchecked rows must start out false.
        if(CREATE_PAGE.equals(pageName) || ADD_DISKS_PAGE.equals(pageName))
        {
           	SelectDiskUIDataSource selectDiskUIDataSource= bean.getSelectDiskUIDataSource();
            	// A new search restarts the table at row 0, so the reset covers every row that
            	// will be shown.
            	if("headerFilter".equals(request.getParameter("event")))
            	{
               		selectDiskUIDataSource.setIndexOfFirstVisibleRow(0);
            	}
            	int firstRow = selectDiskUIDataSource.getIndexOfFirstVisibleRow();

          	// Clear the selection columns of the visible rows
          	for(int i=firstRow ; i< selectDiskUIDataSource.getRowCount(); ++i)
           	{
               		selectDiskUIDataSource.setDataAt(i,0,"false");
               		selectDiskUIDataSource.setDataAt(i,8,"false");
             	}
        }
        Hashtable errors = new Hashtable();
        Vector ckBox = new Vector();
        // The create page passes the names of its checkboxes to BeanUtils: "startup" always, and
        // "mountAllOnCreate" only when getRacAsm() is true.
        if(CREATE_PAGE.equals(pageName) )
        {
            if(bean.getRacAsm())
            {
                ckBox.add("mountAllOnCreate");
            }
            ckBox.add("startup");
            BeanUtils.setPropertiesFromRequest(bean, request, errors, ckBox);
        }
        else
        {
            BeanUtils.setPropertiesFromRequest(bean, request, errors);
        }

        // Pages other than create and add disks validate only templates, or keep the disks table
        // selection; other pages are not validated here.
        if(!CREATE_PAGE.equals(pageName) && !ADD_DISKS_PAGE.equals(pageName))
        {

           if(TEMPLATES_PAGE.equals(pageName))
           {
               bean.validateTemplate(errors);
           }
           else if(DISKS_PAGE.equals(pageName))
           {
               // store checked rows due to mid-stream header filter
               ServletRequestDataSet selectDS = new ServletRequestDataSet(request, "memberDisksDataSource");
               // The checked rows are stored in the member disks data source so a later header
               // filter does not lose them.
               int[] selections = SelectionUtils.getSelectedIndices(selectDS);
               MemberDisksDataSource ds = bean.getMemberDisksDataSource();
               ds.setSelected(selections);
           }
        }
        else
        {
           // No need to validate inputs when the user clicks the search button
           DiskGroup dgBean = (DiskGroup)getBean(pageInfo);
           // The selected disk details are read and written back to the data source.
           SelectDiskDataSource selectDiskDataSource  = dgBean.getSelectDiskDataSource();
           HashMap selectedDiskDetials = selectDiskDataSource.getSelectedDiskDetails();
           selectDiskDataSource.setSelectedDiskDetails(selectedDiskDetials);
           String searchCriteria = (String)request.getParameter("searchCriteria");
          // The member-disk flag is set only when a member disk is selected, the search is
          // CANDIDATES and the event is headerFilter; any other combination clears it.
          if(   selectDiskDataSource.isMemberDiskSelected()&&
                "CANDIDATES".equals(searchCriteria) &&
                "headerFilter".equals(request.getParameter("event")))
            {
                dgBean.setMemberDiskSelected(true);
            }
            else
            {
                dgBean.setMemberDiskSelected(false);
            }
           // A header filter is only a search, so full validation runs for every other event.
           if(!"headerFilter".equals(request.getParameter("event")))
           {
               bean.validate(errors);
           }
        }

        if(errors != null && !errors.isEmpty())
        {
            ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
            errors.put("titleText",rb.getString("VALIDATION_ERROR"));
            errors.put("mainText",rb.getString("EXAMINE_AND_CORRECT"));
        }

        return errors;
    }


	/**
	 * Builds the context for an operation from request values. "oname" and "mname" fall back to
	 * request attributes, which tableCommand sets for PLACE_ONLINE before calling onDoCommand
	 * directly. Empty values are left out, and size and unit come from the bean.
	 */
	protected AdminObjectContext getContextForOperation(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		AdminObjectContext context = new AdminObjectContext();
		String oname = request.getParameter("oname");
		String mname = request.getParameter("mname");
		String otype = request.getParameter("otype");
		String newValue = request.getParameter("newValue");
		String option = request.getParameter("option");
		// Size and unit are read from the bean, where handleSetAdvOptions stored them from the
		// resize options page.
		String size = ((DiskGroup)getBean(pageInfo)).getSize();
		String unit = ((DiskGroup)getBean(pageInfo)).getUnit();

		if((oname == null) || oname.equals("")){
			oname = (String)request.getAttribute("oname");
		}
		if((mname == null) || mname.equals(""))
		{
			mname = (String)request.getAttribute("mname");
		}
		// A new name is added only when typed, and the alias and directory commands read it as
		// "newValue".
		if(newValue != null && !newValue.equals("") )
		{
			context.setContextAttribute("newValue", newValue);
		}
		if((oname != null) && !oname.equals(""))
		{
			context.setContextAttribute("oname", oname);
		}
		if((mname != null) && !mname.equals(""))
		{
			context.setContextAttribute("mname", mname);
		}
		if((otype != null) && !otype.equals(""))
		{
			context.setContextAttribute("otype", otype);
		}
		if((option != null) && !option.equals(""))
		{
			context.setContextAttribute("option", option);
		}
		if((size != null) && !size.equals(""))
		{
			context.setContextAttribute(SIZE_ATTR, size);
		}
		if((option != null) && !option.equals(""))
		{
			context.setContextAttribute(UNIT_ATTR,unit);
		}

		return context;
	}

    /**
     * Handle a command on a member disks table.
     * @param pageInfo    the PageInfo object
     */
    private String onDoCommand(PageInfo pageInfo)
    throws ServletException, IOException
    {
        Hashtable errors = new Hashtable();
        // DISK and FAILGROUP deletes, resizes and checks validate the context and then run DDL
        // generated from the bean. Every other type goes through the command handler by
        // optionChoice. On success it redirects to the tab with updateOK=optionChoice, which
        // processUpdateOK turns into a message. On failure it returns a page with the errors.
        AdminObjectContext context = getContextForOperation(pageInfo);
        HttpServletRequest request  = pageInfo.getServletRequest();
        OsmObjectCommandHandler commHandler = OsmObjectCommandHandler.getInstance();

        ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
        ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

        // Collect information from the request
        DiskGroup bean = (DiskGroup)getBean(pageInfo);
        String optionChoice = request.getParameter("optionChoice");
        // The type and member come from the context, so attribute fallbacks set by tableCommand
        // are honored.
        String type = (String)context.getContextAttribute("otype");
        String mname = (String)context.getContextAttribute("mname");
        String tab = DISKS_TAB;
        String page = DISKS_PAGE;

        EMConnection dbConnection = getOSMConnection(pageInfo);

        try
        {
            if (type != null && ("DISK".equals(type) || "FAILGROUP".equals(type)))
            {
                if ("DELETE".equals(optionChoice))
                {
                    // The bean's object type is set from the context before the drop SQL is
                    // generated, since the same DDL builder serves both disks and failgroups.
                    commHandler.validateParameters(dbConnection, context);
                    bean.setObjectType((String)context.getContextAttribute("otype"));
                    dbConnection.executeDDL(DiskGroupSQLGenerator.getSqlDropDisk(bean));
                }
                else if ("RESIZE".equals(optionChoice))
                {
                    commHandler.validateParameters(dbConnection, context);
                    dbConnection.executeDDL(DiskGroupSQLGenerator.getSqlResize(bean));
                }
                else if ("CHECK".equals(optionChoice))
                {
                    commHandler.validateParameters(dbConnection, context);
                    dbConnection.executeDDL(DiskGroupSQLGenerator.getSqlCheck(bean));
                }
            }
            else
            {
                // Templates, files, aliases and directories are handled by the command handler
                // according to the option name.
                commHandler.commandIssued(optionChoice,dbConnection,context);
            }
            if( "FILE".equals(type)      ||
                "ALIAS".equals(type)     ||
                "DIRECTORY".equals(type))
            {
                tab = FILES_TAB;
            }
        }
        catch(Exception e)
        {
            //  report error
            if(e.getMessage().trim().equals(NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectCommandMsg.class.getName(),request).getString("PARAMETER_NOT_AVAILABLE")))
        	{
                // A message equal to the localized PARAMETER_NOT_AVAILABLE text is treated as a
                // missing input: for directory or alias commands the "Name" entry says which name
                // is needed; otherwise it holds the message itself.
                errors.put("titleText",rb.getString("VALIDATION_ERROR"));
                errors.put("mainText", rb.getString("CORRECT_ERROR"));
		if("CREATE_DIRECTORY".equals(optionChoice) || "RENAME_DIRECTORY".equals(optionChoice))
		{
			errors.put("Name",osmrb.getString("ERROR_NEED_DIRECTORY_NAME"));
		}
		else if("CREATE_ALIAS".equals(optionChoice) || "RENAME_ALIAS".equals(optionChoice))
		{
			errors.put("Name",osmrb.getString("ERROR_NEED_ALIAS_NAME"));
		}
		else
		{
            		errors.put("Name", e.getMessage());
            	}
       	 }
            else
        	{
			// Any other failure is reported as a SQL error with the exception message as the main
			// text.
			errors.put("titleText", rb.getString("SQL_ERROR"));
			errors.put("mainText", e.getMessage());
       	 	}

		request.setAttribute("errors",errors);

                // A failed directory delete returns to the files page, so the tree stays in view.
                if ("DIRECTORY".equals(type) && "DELETE".equals(optionChoice))
		{
			return FILES_PAGE;
		}

            if("ALIAS".equals(type)||"DIRECTORY".equals(type))
            {
               if(null != optionChoice && optionChoice.indexOf("RENAME") > 0)
           {
                request.setAttribute("originalPrompt",osmrb.getString("RENAME_"+type));
                request.setAttribute("newPrompt",osmrb.getString("RENAME_"+type)); 
           }
                else if("ALIAS".equals(type))
                {
                request.setAttribute("originalPrompt",osmrb.getString("SYSTEM_NAME"));
                request.setAttribute("newPrompt",osmrb.getString("ALIAS"));
                }
                else
                {
                request.setAttribute("originalPrompt",osmrb.getString("PARENT_DIRECTORY"));
                request.setAttribute("newPrompt",osmrb.getString("NEW_DIRECTORY"));
                }

                // Failed alias and directory commands redraw the same form with all its values and
                // prompts restored, and the form page title is set only when the user was on the
                // alias or file property page.
                String currentPage = request.getParameter("pageName");
                if(ALIAS_CREATE_RENAME_PAGE.equals(currentPage) || FILE_PROP_PAGE.equals(currentPage))
                {
                request.setAttribute("fileHeader",osmrb.getString(optionChoice));
                }
                request.setAttribute("optionChoice",optionChoice);
            request.setAttribute("lastEvent", FILES_TAB);
            request.setAttribute("cancelURL",request.getParameter("cancelURL"));
            request.setAttribute("mname",request.getParameter("mname"));
            request.setAttribute("oname",request.getParameter("oname"));
            request.setAttribute("otype",request.getParameter("otype"));
            request.setAttribute("index", request.getParameter("index"));
            request.setAttribute("newValue",request.getParameter("newValue"));
                return currentPage;
        }
        }

        // The success path runs only when no error was recorded above.
        if(errors == null || errors.isEmpty())
        {
            if("TEMPLATE".equals(type))
            {
                tab = TEMPLATES_TAB;
            }
            else if( "FILE".equals(type)      ||
                    "ALIAS".equals(type)     ||
                    "DIRECTORY".equals(type))
            {
                tab = FILES_TAB;

                 bean.setPageInfo(pageInfo);

                 // An unparsable index is logged and the tree lookup below runs with -1.
                 int index = -1;
                 try
                 {
                      index = Integer.parseInt(request.getParameter("index"));
                 }
                 catch(NumberFormatException e)
                 {
                         if (s_log.isDebugEnabled())
                            s_log.debug(" DiskGroupController.onDoCommand(): "+e.getMessage());
                 }

                 CacheManager cacheMgr =
                            (CacheManager) ServiceUtil.getService(
                            pageInfo.getServletContext(),
                            "oracle.sysman.emSDK.svc.cache.CacheManager");

                 // The grid proxy cached by handleGridEvent locates the changed node so the
                 // directory view shows the change.
                 ClientStateHGridDataProxy proxy =
                            (ClientStateHGridDataProxy) cacheMgr.getCachedObject( request.getSession ( false ), "proxy");
                 try
                 {
                        DictionaryData treeNode = null;
		    			// Deletes look up the node in the root tree and other operations in the
		    			// file tree. Every operation except directory creation then moves to the
		    			// parent node, so the expanded directory is the one whose listing changed.
		    			if(!"DELETE".equals(optionChoice))
		    			{
            				treeNode = (DictionaryData)proxy.getTreeNode(null,bean.getFileTree(), index);
		    			}
		    			else
		    			{
						treeNode = (DictionaryData)proxy.getTreeNode(null,bean.getRootTree(), index);
		    			}
                        if (!"CREATE_DIRECTORY".equals(optionChoice))
                        {
                        	treeNode = DiskGroup.getParentNode(treeNode);
                        }

                        bean.expandDirectory(treeNode,false);
                        // For a new directory the message names the full path. For example mname
                        // "DG1/dir" and newValue "sub" give "DG1/dir/sub". A new alias is named by
                        // its alias, with type ALIAS.
                        if("CREATE_DIRECTORY".equals(optionChoice))
                        {
                            mname = mname+"/"+request.getParameter("newValue");
                        }
                        else if("CREATE_ALIAS".equals(optionChoice))
                        {
                            mname = request.getParameter("newValue");
                            type = "ALIAS";
                        }
                 }
                 catch (Exception e)
                 {
                    if (s_log.isDebugEnabled())
                        s_log.debug(" DiskGroupController.onDoCommand(): Failed to update hgrid:"+e.getMessage());
                 }
            }


            // Forward back to the tab with the result of the operation
            Hashtable params = new Hashtable();
            // The redirect target carries the tab and the operation result that processUpdateOK
            // reads on arrival.
            params.put("event",tab);
            params.put("mname",mname);
            params.put("otype",type);
            params.put("updateOK",optionChoice);
            String fwdURL = OsmUtil.getURL(
                                      request.getContextPath() + "/console/database/osm/diskGroup",
                                      pageInfo.getProperties(),
                                      params);

            setPageForward(pageInfo, new PageForward(fwdURL, true));
        }
        // The returned page matches the member type; after a successful command the redirect has
        // already been registered.
        if("TEMPLATE".equals(type))
        {
            page = TEMPLATES_PAGE;
        }
        else if("FILE".equals(type)      ||
                "ALIAS".equals(type)     ||
                "DIRECTORY".equals(type))
        {
            page = FILES_PAGE;
        }

        return page;
    }

    private String onGo(PageInfo pageInfo)
    throws ServletException, IOException
    {

        HttpServletRequest request  = pageInfo.getServletRequest();
        String optionChoice = request.getParameter("optionChoice");

        // The choice list's selected option is the command, for example PLACE_ONLINE or RESIZE.
        return tableCommand(pageInfo,optionChoice);
    }

    /**
     * Starts a command on the selected table member. PLACE_ONLINE runs at once through
     * onDoCommand, with the identifiers handed over as request attributes. Any other command first
     * resets resize state when it is RESIZE, then builds its _SURE_MSG confirmation and returns
     * the confirmation page. No selection shows an error on the same page.
     */
    private String tableCommand(PageInfo pageInfo,String command)
    throws ServletException, IOException
    {
        HttpServletRequest request  = pageInfo.getServletRequest();

        NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
        ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

        DiskGroup bean = (DiskGroup)getBean(pageInfo);
        String dgName = bean.getDiskGroupName();

        String memberName = getMemberName(pageInfo);
        String memberType = getMemberType(pageInfo);

        if(memberName != null && memberName.length() != 0)
        {
            if("PLACE_ONLINE".equals(command))
            {
                request.setAttribute("oname",dgName);
                request.setAttribute("mname",memberName);
                request.setAttribute("otype",memberType);
                return onDoCommand(pageInfo);
            }
            else
            {
                if("RESIZE".equals(command) && null != bean)
                {
                    bean.resetResizeOp();
                }

                // Example: command CHECK on failgroup FG1 formats CHECK_SURE_MSG with the
                // lowercased failgroup label as {0} and FG1 as {1}; for a DISK the DISKS label is
                // used instead.
                MessageFormat msgFmt = new MessageFormat(osmrb.getString(command+"_SURE_MSG"));
                String deleteObjectType = osmrb.getString(memberType).toLowerCase(NLSUtil.getClientLocale(request));
                if("DISK".equals(memberType))
                {
                    deleteObjectType = osmrb.getString("DISKS");
                }
                Object[] args = {deleteObjectType,memberName};
                String msg = msgFmt.format(args);

                // These params make the confirmation's Back button reopen the disks tab for this
                // group.
                Hashtable params = new Hashtable();
                params.put("event",DISKS_TAB);
                params.put("oname",((DiskGroup)getBean(pageInfo)).getName());
                setRequestAttributesForAdminOps(pageInfo,params,dgName,memberName,memberType,command,msg);
                return OSM_CONFIRMATION_PAGE;
            }
        }
        else
        {
            return noSelection(pageInfo, command);
        }
    }

    /**
     * Builds the delete confirmation for the selected member, choosing the return tab from the
     * current page. Deleting the files root, which is row "0", is refused with an error. The force
     * flag and rebalance power are cleared, so the options page starts at NOFORCE.
     */
    private String onDelete(PageInfo pageInfo)
    throws ServletException, IOException
    {
        HttpServletRequest request  = pageInfo.getServletRequest();

        NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
        ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

        DiskGroup bean = (DiskGroup)getBean(pageInfo);
        String dgName = bean.getDiskGroupName();

        String memberName = getMemberName(pageInfo);
        String memberType = getMemberType(pageInfo);
	String currTab = DISKS_TAB;
	String pageName = request.getParameter("pageName");

	if(TEMPLATES_PAGE.equals(pageName))
	{
		currTab = TEMPLATES_TAB;
	}
	else if(FILES_PAGE.equals(pageName))
	{
		currTab = FILES_TAB;
		request.setAttribute("index",request.getParameter("files:selected"));
		if("0".equals(request.getParameter("files:selected")))
		{
			Hashtable info = new Hashtable();	
			info.put("titleText",osmrb.getString("OPERATION_NOT_ALLOWED"));
			info.put("mainText",osmrb.getString("ROOT_DELETE_NOT_ALLOWED"));
			request.setAttribute("errors",info);
			return pageInfo.getServletRequest().getParameter("pageName");
		}
	}
        String deleteMsg = "";
	// If this is a failgroup
        if("FAILGROUP".equals(memberType))
        {
               // A failgroup delete names all its disks, the failgroup label and its name.
               MessageFormat msgFmt = new MessageFormat(osmrb.getString("DELETE_INFG_SURE_MSG"));
                Object[] fargs = {osmrb.getString("ALL_DISKS"),
                                  osmrb.getString(memberType),
                                  memberName};
                deleteMsg = msgFmt.format(fargs);
        }
        else
        {
            // Other deletes use {0} as the type label, {1} as the member and {2} as the group; for
            // DISK the DISKS label replaces the lowercased type.
            MessageFormat msgFmt = new MessageFormat(osmrb.getString("DELETE_SURE_MSG"));
            String deleteObjectType = osmrb.getString(memberType).toLowerCase(NLSUtil.getClientLocale(request));
            if("DISK".equals(memberType))
            {
                deleteObjectType = osmrb.getString("DISKS");
            }
            Object[] args = {deleteObjectType,memberName, dgName};
            deleteMsg = msgFmt.format(args);
        }
        Hashtable params = new Hashtable();
        params.put("event",currTab);
        params.put("oname",((DiskGroup)getBean(pageInfo)).getName());
        setRequestAttributesForAdminOps(pageInfo,params,dgName,memberName,memberType,"DELETE",deleteMsg);
        // These literal texts replace the option text and info values set a moment earlier by
        // setRequestAttributesForAdminOps.
        request.setAttribute("cmdOptionText", "Force");
        request.setAttribute("cmdOptionInfo", "Force Info");
        
        DiskGroup diskGroup= (DiskGroup)getBean(pageInfo);
        if(null != diskGroup )
        {
            diskGroup.setRebalancePower("");
            diskGroup.setDropDiskForce(false);
        }
        return OSM_CONFIRMATION_PAGE;
    }

    /**
     * Opens an empty create template form: the bean's template details are cleared, and Cancel
     * returns to the templates tab.
     */
    private String onCreateTemplate(PageInfo pageInfo)
            throws ServletException, IOException
    {
        HttpServletRequest request  = pageInfo.getServletRequest();

        NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
        NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

        request.setAttribute("lastEvent", TEMPLATES_TAB);
        DiskGroup bean = (DiskGroup)getBean(pageInfo);
        bean.getDiskGroupName();
        Hashtable params = new Hashtable();
        params.put("event",TEMPLATES_TAB);
        params.put("oname",((DiskGroup)getBean(pageInfo)).getName());
        String cancelURL =
                                OsmUtil.getURL(
                                request.getContextPath() + "/console/database/osm/diskGroup",
                                pageInfo.getProperties(),
                                params);
        request.setAttribute("cancelURL",cancelURL);
        resetTemplateAttributes(pageInfo);

	return CREATE_TEMPLATE_PAGE;

    }
    
    /**
     * Allows an alias only for a system file, meaning a selected row that is a system entry and
     * not a directory; otherwise it shows an error on the same page. When allowed, it fills the
     * alias form with the file as "mname", type ALIAS and the row index.
     */
    private String onCreateAlias(PageInfo pageInfo)
        throws ServletException, IOException
    {
        HttpServletRequest request  = pageInfo.getServletRequest();
        NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
        ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

        request.setAttribute("lastEvent", FILES_TAB);   

        String fileType = getMemberType(pageInfo);

        if(isSystemType(pageInfo) && !"DIRECTORY".equals(fileType))
        {
            DiskGroup bean = (DiskGroup)getBean(pageInfo);
            String dgName = bean.getDiskGroupName();
            Hashtable params = new Hashtable();
            params.put("event",FILES_TAB);
            params.put("oname",((DiskGroup)getBean(pageInfo)).getName());
            String cancelURL =
                                OsmUtil.getURL(
                                request.getContextPath() + "/console/database/osm/diskGroup",
                                pageInfo.getProperties(),
                                params);

            request.setAttribute("cancelURL",cancelURL);
            request.setAttribute("mname", getMemberName(pageInfo));
            request.setAttribute("oname", dgName);
            request.setAttribute("otype", "ALIAS");
            request.setAttribute("optionChoice","CREATE_ALIAS");
            request.setAttribute("fileHeader",osmrb.getString("CREATE_ALIAS"));

            request.setAttribute("originalPrompt",osmrb.getString("SYSTEM_NAME"));
            request.setAttribute("newPrompt",osmrb.getString("ALIAS"));

            request.setAttribute("index",request.getParameter("files:selected"));
            return ALIAS_CREATE_RENAME_PAGE;
        }
        else
        {
            Hashtable info = new Hashtable();
            info.put("titleText",osmrb.getString("OPERATION_NOT_ALLOWED"));
            info.put("mainText",osmrb.getString("CREATE_ALIAS_NOT_ALLOWED"));
            request.setAttribute("errors",info);
            return pageInfo.getServletRequest().getParameter("pageName");
        }
    }

    private String onCreateFolder(PageInfo pageInfo)
        throws ServletException, IOException
    {
        HttpServletRequest request  = pageInfo.getServletRequest();
        NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
        ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

        request.setAttribute("lastEvent", FILES_TAB);   
    
        String fileType = getMemberType(pageInfo);

        // A new directory can only be created under a selected directory; any other row shows an
        // error.
        if(!"DIRECTORY".equals(fileType))
        {
            Hashtable info = new Hashtable();
            info.put("titleText",osmrb.getString("OPERATION_NOT_ALLOWED"));
            info.put("mainText",osmrb.getString("CREATE_DIR_NOT_ALLOWED"));
            request.setAttribute("errors",info);
            return pageInfo.getServletRequest().getParameter("pageName");
        }
        else
        {
            DiskGroup bean = (DiskGroup)getBean(pageInfo);
            String dgName = bean.getDiskGroupName();

            Hashtable params = new Hashtable();
            params.put("event",FILES_TAB);
            params.put("oname",dgName);
            String cancelURL =
                                OsmUtil.getURL(
                                request.getContextPath() + "/console/database/osm/diskGroup",
                                pageInfo.getProperties(),
                                params);
            request.setAttribute("oname",dgName);
            request.setAttribute("cancelURL",cancelURL);
            // The parent path comes from the files table parameter for the selected row,
            // "files:path:" plus the selected index.
            request.setAttribute("mname", request.getParameter("files:path:"+request.getParameter("files:selected")));
            request.setAttribute("otype", "DIRECTORY");
            request.setAttribute("optionChoice","CREATE_DIRECTORY");
            request.setAttribute("fileHeader",osmrb.getString("CREATE_DIRECTORY"));

            request.setAttribute("originalPrompt",osmrb.getString("PARENT_DIRECTORY"));
            request.setAttribute("newPrompt",osmrb.getString("NEW_DIRECTORY"));
            request.setAttribute("index",request.getParameter("files:selected"));
            
            return ALIAS_CREATE_RENAME_PAGE;    
        }
    }

    /**
     * Refuses to rename system items. Otherwise it opens the rename form with optionChoice
     * "RENAME_" plus the member type: an alias gives RENAME_ALIAS and a directory gives
     * RENAME_DIRECTORY. The same prefix builds the header and prompt keys.
     */
    private String onRename(PageInfo pageInfo)
        throws ServletException, IOException
    {
        HttpServletRequest request  = pageInfo.getServletRequest();
        NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
        ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

        request.setAttribute("lastEvent", FILES_TAB);   
              
        String fileType = getMemberType(pageInfo);
        if(isSystemType(pageInfo))
        {
            Hashtable info = new Hashtable();
            info.put("titleText",osmrb.getString("OPERATION_NOT_ALLOWED"));
            info.put("mainText",osmrb.getString("RENAME_NOT_ALLOWED"));
            request.setAttribute("errors",info);
            return pageInfo.getServletRequest().getParameter("pageName");
        }
        else
        {
            DiskGroup bean = (DiskGroup)getBean(pageInfo);
            String dgName = bean.getDiskGroupName();

            Hashtable params = new Hashtable();
            params.put("event",FILES_TAB);
            params.put("oname",dgName);
            String cancelURL =
                                OsmUtil.getURL(
                                request.getContextPath() + "/console/database/osm/diskGroup",
                                pageInfo.getProperties(),
                                params);

            request.setAttribute("cancelURL",cancelURL);
            request.setAttribute("mname", getMemberName(pageInfo));
            request.setAttribute("oname", dgName);
            request.setAttribute("otype", getMemberType(pageInfo));
            request.setAttribute("optionChoice","RENAME_"+fileType);
            request.setAttribute("fileHeader",osmrb.getString("RENAME_"+fileType));
            request.setAttribute("originalPrompt",osmrb.getString("RENAME_"+fileType+"_ORIG_PROMPT"));
            request.setAttribute("newPrompt",osmrb.getString("RENAME_"+fileType+"_NEW_PROMPT"));
            request.setAttribute("index",request.getParameter("files:selected"));
            return ALIAS_CREATE_RENAME_PAGE;
        }
    }

        /**
         * Opens the edit form for the selected template row, copying its values into the bean;
         * Cancel returns to the templates tab.
         */
        private String onEditTemplate(PageInfo pageInfo)
                throws ServletException, IOException
        {
                HttpServletRequest request  = pageInfo.getServletRequest();

                NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),request);
                NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

                request.setAttribute("lastEvent", TEMPLATES_TAB);
                Hashtable params = new Hashtable();
                params.put("event",TEMPLATES_TAB);
                params.put("oname",((DiskGroup)getBean(pageInfo)).getName());
                String cancelURL =
                                OsmUtil.getURL(
                                request.getContextPath() + "/console/database/osm/diskGroup",
                                pageInfo.getProperties(),
                                params);
                request.setAttribute("cancelURL",cancelURL);
                setTemplateAttributes(pageInfo);

                return EDIT_TEMPLATE_PAGE;

       }

    /**
     * Returns the selected member's name by page, or null on other pages. On the disks page a
     * failgroup selection takes precedence over checked disks, and the result is recorded in the
     * bean. On the templates page the selected row is relative to the visible window: selecting
     * row 2 while the table starts at row 10 reads row 12, column 0.
     */
    private String getMemberName(PageInfo pageInfo)
    {
        HttpServletRequest request  = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");

        DiskGroup bean = (DiskGroup)getBean(pageInfo);

        int relativeIndex = -1;
        int index = -1;
        String  memberName = null;

        if(DISKS_PAGE.equals(pageName))
        {
            if(request.getParameter("failgroups:selected") != null)
            {
                memberName = request.getParameter("failgroups:rowvalue:"+request.getParameter("failgroups:selected")); 
            }
            else
            {
                MemberDisksDataSource ds = bean.getMemberDisksDataSource();
                memberName = ds.getSelectedDisks();
            }
                bean.setSelectedItem(memberName);
        }
        else if(TEMPLATES_PAGE.equals(pageName))
        {
            // The selection parameter must be present and numeric, or Integer.parseInt throws
            // NumberFormatException.
            relativeIndex = Integer.parseInt(request.getParameter("memberTemplatesTableUI:selected"));
            index =  relativeIndex + bean.getMemberTemplatesTableUI().getIndexOfFirstVisibleRow();

            memberName = (String)bean.getMemberTemplatesDataSource().getDataAt(index,0);
        }
        else if(FILES_PAGE.equals(pageName))
        {
            // The files table posts one path per row, so the selected index picks the parameter
            // name, for example "files:path:3".
            memberName = request.getParameter("files:path:" + request.getParameter("files:selected"));
        }
        return memberName;
    }

    /**
     * Returns the member type by page. On the disks page it is the failgroup row's posted type, or
     * DISK, and it is stored in the bean. On the templates page it is TEMPLATE. On the files page
     * a directory flag "Y" gives DIRECTORY, a system flag "Y" gives FILE, and anything else gives
     * ALIAS. Other pages give null.
     */
    private String getMemberType(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        String memberType = null;

        if(DISKS_PAGE.equals(pageName))
        {
            if(request.getParameter("failgroups:selected") != null)
            {
                memberType = request.getParameter("failgroups:rowtype:"+request.getParameter("failgroups:selected"));
            }
            else
            {
            memberType = "DISK";
            }
            ((DiskGroup)getBean(pageInfo)).setOType(memberType);
        }
        else if(TEMPLATES_PAGE.equals(pageName))
        {
            memberType ="TEMPLATE";

        }
        else if(FILES_PAGE.equals(pageName))
        {
            String type = request.getParameter("files:isDir:" + request.getParameter("files:selected"));
            if("Y".equals(type))
            {
                memberType = "DIRECTORY";
            }
            else
            {
                type = request.getParameter("files:isSystem:" + request.getParameter("files:selected"));
                if("Y".equals(type))
                    memberType = "FILE";
                else
                    memberType = "ALIAS";
            }
        }
        return memberType;
    }

    /**
     * System status comes from column 3 of the template row, equal to "YES", or from the file
     * row's system flag, equal to "Y"; other pages are never system.
     */
    private boolean isSystemType(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        DiskGroup bean = (DiskGroup)getBean(pageInfo);

        int relativeIndex = -1;
        int index = -1;

        if(TEMPLATES_PAGE.equals(pageName))
        {
            relativeIndex = Integer.parseInt(request.getParameter("memberTemplatesTableUI:selected"));
            index =  relativeIndex + bean.getMemberTemplatesTableUI().getIndexOfFirstVisibleRow();

            String type = (String)bean.getMemberTemplatesDataSource().getDataAt(index,3);
            if("YES".equals(type))
            {
                return true;
            }
        }
        else if(FILES_PAGE.equals(pageName))
        {
            String type = request.getParameter("files:isSystem:" + request.getParameter("files:selected"));
            if("Y".equals(type))
                return true;
        }
        return false;
    }

    /**
     * Clearing the template details gives the create template form no leftover values from an
     * earlier edit.
     */
    private void resetTemplateAttributes(PageInfo pageInfo)
    {
        DiskGroup bean = (DiskGroup) getBean(pageInfo);
	bean.setTemplateDetails(null);
    }
    /**
     * Copies the selected template's name, redundancy and striping into the bean for editing
     */
    private void setTemplateAttributes(PageInfo pageInfo)
    {
        DiskGroup bean = (DiskGroup) getBean(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();

        // The row is found as in getMemberName, from the relative selection plus the first visible
        // row; the bean is then set to EDIT mode and its template attributes synced.
        int relativeIndex = Integer.parseInt(request.getParameter("memberTemplatesTableUI:selected"));
        int index =  relativeIndex + bean.getMemberTemplatesTableUI().getIndexOfFirstVisibleRow();

        String name = (String)bean.getMemberTemplatesDataSource().getDataAt(index,0);
        bean.setTemplateName(name);
        String redundancy = (String)bean.getMemberTemplatesDataSource().getDataAt(index,1);
        bean.setTemplateRedundancy(redundancy);
        String striped = (String)bean.getMemberTemplatesDataSource().getDataAt(index,2);
        bean.setTemplateStriped(striped);
        bean.setTemplateMode("EDIT");
	bean.syncTemplateAttr();
    }

    /**
     * Save the grid state in the session.
     * @param pageInfo - the PageInfo object
     */
    private void handleGridEvent(PageInfo pageInfo)
    {
        // Builds the grid proxy for the posted grid event and caches it under "proxy" with no
        // expiry, where reloadTab and onDoCommand later find it. expand opens the node, focus
        // moves the root, expandAll and collapseAll use the true and false flags, and any other
        // event gives a default proxy.
        Hashtable errors = new Hashtable();
        HttpServletRequest request  = pageInfo.getServletRequest();
	String pageName = request.getParameter("pageName");

        try
        {
            String event = request.getParameter("event");
            String state = request.getParameter("state");
            String root = request.getParameter("root");
            String node = request.getParameter("node");
            // When "root" is missing, the "_root" parameter is used instead.
            if (root == null)
                root = request.getParameter("_root");

            // getBean is called first, so the session exists when getSession(false) is used below.
            DiskGroup diskGrp = (DiskGroup)getBean(pageInfo);
            diskGrp.setPageInfo(pageInfo);
            HGridDataProxy proxy;

            if ("expand".equals(event))
            {
                proxy = new ClientStateHGridDataProxy(state, root, node);

		if(FILES_PAGE.equals(pageName))
		{
			// On the files page an expanded node's directory contents are loaded into the bean;
			// "node" must be numeric, or parseInt throws.
			int index = Integer.parseInt(node);
                	DictionaryData treeNode = (DictionaryData)((ClientStateHGridDataProxy)proxy).getTreeNode(null,diskGrp.getFileTree(), index);
			diskGrp.expandDirectory(treeNode,false);
		}

            }
            else if ("focus".equals(event))
            {
                proxy = new ClientStateHGridDataProxy(state, root);
            }

            else if ("expandAll".equals(event))
            {
		// On the files page every directory is loaded before the proxy is told to expand all
		// nodes.
		if(FILES_PAGE.equals(pageName))
		{
		    diskGrp.expandAll();
		}
                proxy = new ClientStateHGridDataProxy(state, root, true);
            }
            else if ("collapseAll".equals(event))
            {
                proxy = new ClientStateHGridDataProxy(state, root, false);
            }
            else
            {
                proxy = new ClientStateHGridDataProxy();
            }

            ((ClientStateHGridDataProxy)proxy).setBreadCrumbsEnabled(false);
            // The proxy goes on the request for this render and into the cache for later events.
            request.setAttribute("proxy", proxy);

            CacheManager cacheMgr =
                        (CacheManager) ServiceUtil.getService
                        (pageInfo.getServletContext(),
                         "oracle.sysman.emSDK.svc.cache.CacheManager");

            cacheMgr.setCachedObject( request.getSession ( false ), "proxy", proxy, Long.MAX_VALUE);
        }
        catch(AdminObjectException e)
        {
            errors.put("titleText", "SQL_ERROR");
            String errorString = "FAILED_TO_INITIALIZE"  + e.getMessage();
            errors.put("mainText", errorString);
        }

        if(errors != null && !errors.isEmpty())
        {
            request.setAttribute("errors",errors);
        }
    }

    /**
     * Prepares the per-instance chart for one disk metric. The event picks the title, the axis
     * unit and the metric column. One composite key [instance id, group, disk] is built per
     * instance, plus one legend entry per instance without a link. An unmatched event leaves the
     * title unset but still builds the keys.
     */
    protected String handleDiskPerformanceByInstance(String event, PageInfo pageInfo)
      throws ServletException, IOException
      {
        Hashtable errors = new Hashtable();
        HttpServletRequest request = pageInfo.getServletRequest();

        DiskGroup diskGrp = (DiskGroup)getBean(pageInfo);

        if(errors != null && !errors.isEmpty())
        {
            request.setAttribute("errors", errors);
        }

        ResourceBundle osmrb = NLSUtil.getBundle(oracle.sysman.db.rsc.osm.OsmObjectMsg.class.getName(),request);

        if(event.equals("ioResponseByInstance"))
        {
            request.setAttribute("byInstanceTitle", osmrb.getString("IO_RESPONSE_TIME"));
            request.setAttribute("byInstanceAxis", osmrb.getString("MS_UOM"));
            request.setAttribute("byInstanceColumnName", "io_response_time");
        }
        else if(event.equals("readResponseByInstance"))
        {
            request.setAttribute("byInstanceTitle", osmrb.getString("READ_RESPONSE_TIME"));
            request.setAttribute("byInstanceAxis", osmrb.getString("MS_UOM"));
            request.setAttribute("byInstanceColumnName", "read_response_time");
        }
        else if(event.equals("writeResponseByInstance"))
        {
            request.setAttribute("byInstanceTitle", osmrb.getString("WRITE_RESPONSE_TIME"));
            request.setAttribute("byInstanceAxis", osmrb.getString("MS_UOM"));
            request.setAttribute("byInstanceColumnName", "write_response_time");
        }
        else if(event.equals("ioOperationsByInstance"))
        {
            request.setAttribute("byInstanceTitle", osmrb.getString("IO_PS"));
            request.setAttribute("byInstanceAxis", osmrb.getString("IO_UOM"));
            request.setAttribute("byInstanceColumnName", "io_ps");
        }
        else if(event.equals("readOperationsByInstance"))
        {
            request.setAttribute("byInstanceTitle", osmrb.getString("READS_PS"));
            request.setAttribute("byInstanceAxis", osmrb.getString("IO_UOM"));
            request.setAttribute("byInstanceColumnName", "reads_ps");
        }
        else if(event.equals("writeOperationsByInstance"))
        {
            request.setAttribute("byInstanceTitle", osmrb.getString("WRITES_PS"));
            request.setAttribute("byInstanceAxis", osmrb.getString("IO_UOM"));
            request.setAttribute("byInstanceColumnName", "writes_ps");
        }
        else if(event.equals("ioThroughputByInstance"))
        {
            request.setAttribute("byInstanceTitle", osmrb.getString("IO_THROUGHPUT"));
            request.setAttribute("byInstanceAxis", osmrb.getString("MB_PS_UOM"));
            request.setAttribute("byInstanceColumnName", "io_throughput");
        }
        else if(event.equals("readThroughputByInstance"))
        {
            request.setAttribute("byInstanceTitle", osmrb.getString("READ_THROUGHPUT"));
            request.setAttribute("byInstanceAxis", osmrb.getString("MB_PS_UOM"));
            request.setAttribute("byInstanceColumnName", "read_throughput");
        }
        else if(event.equals("writeThroughputByInstance"))
        {
            request.setAttribute("byInstanceTitle", osmrb.getString("WRITE_THROUGHPUT"));
            request.setAttribute("byInstanceAxis", osmrb.getString("MB_PS_UOM"));
            request.setAttribute("byInstanceColumnName", "write_throughput");
        }
        // keyCols gives the order of each composite key. Example: instances
        // [["1","i1"],["2","i2"]] give keys [["1","DG1","D1"],["2","DG1","D1"]].
        ArrayList keyCols = new ArrayList();
            keyCols.add("inst_id");
            keyCols.add("dg_name");
            keyCols.add("disk_name");
            request.setAttribute("keyCols",keyCols);
         ArrayList keys=new ArrayList();
         // The instance list is the one populateInstanceIDs filled on the disk property page;
         // element 0 of each row is the id and element 1 is the legend label.
         ArrayList inst_ids = diskGrp.getInstanceIDs();
             for (int i=0;i<inst_ids.size();i++)
             {
                ArrayList inst = new ArrayList();
                inst = (ArrayList)inst_ids.get(i);
                ArrayList compkeys=new ArrayList();
                compkeys.add((String)inst.get(0));
                compkeys.add(diskGrp.getName());
                compkeys.add(diskGrp.getDiskDetails().getName());
                keys.add(compkeys);
            }
            EmChartImageMapDataSource timeSeries1DataSourceImageMapDSresp = new EmChartImageMapDataSource();
            EmChartImageMapItem[] timeSeries1LegendItemsresp = new EmChartImageMapItem[inst_ids.size()];
             for (int i=0;i<inst_ids.size();i++)
             {
                ArrayList inst = new ArrayList();
                inst = (ArrayList)inst_ids.get(i);
                timeSeries1LegendItemsresp[i] =  new EmChartImageMapItem((String)inst.get(1), null);
            }
                timeSeries1DataSourceImageMapDSresp.setLegendItems(timeSeries1LegendItemsresp);
                        request.setAttribute("instanceImageDataSource", timeSeries1DataSourceImageMapDSresp);

         request.setAttribute("keys",keys);

         request.setAttribute("refreshChoice",diskGrp.getRefreshChoice());
        // The event is echoed so the page knows which metric it shows.
        request.setAttribute("event",event);

        return DISK_PERF_PAGE;
  }

    /**
     * Returns a connection to the named instance. The connection description is cached in the
     * session under the type, the name and "metaConnection", for example
     * "osm_instanceinst2metaConnection". On first use it takes the user and password of the
     * current storage connection and the SYSDBA role, and in enterprise mode it adds the address
     * found by _setAddress.
     */
    public EMConnection getInstConnection(PageInfo pageInfo, String targetName)
        throws Exception
    {
        String targetType = "osm_instance";
        HttpServletRequest request  = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        CacheManager cacheMgr = (CacheManager)
		ServiceUtil.getService(
                pageInfo.getServletContext(),
                "oracle.sysman.emSDK.svc.cache.CacheManager");
        DBMetaConnection metaConn = 
		(DBMetaConnection) cacheMgr.getCachedObject(
		session, 
		targetType + targetName + "metaConnection");

        if (metaConn == null)
        {
            metaConn = new DBMetaConnection(targetName, targetType);
            metaConn.setUsername(getOSMConnection(pageInfo).getUserName());
            metaConn.setPassword(getOSMConnection(pageInfo).getPassword());
            metaConn.setRole("SYSDBA");
            // Without enterprise mode, no address is added and the connection relies on the target
            // name and type alone.
            if (OsmUtil.isEnterpriseMode(pageInfo))
            {
                _setAddress(pageInfo, targetName, targetType, metaConn);
            }
            cacheMgr.setCachedObject
            	(session,targetType + targetName + "metaConnection", metaConn);
        }

        return (EMConnection)metaConn.getDBConnection();
    }

    /**
     * Maps the rendered file, or the "pageName" parameter when there is none, to a help topic. The
     * alias page chooses by event or optionChoice, and the confirmation page by optionChoice. An
     * unknown page gives null.
     */
    protected String getHelpTopic(PageInfo pageInfo)
    {
       String helpTopic = null;

        HttpServletRequest request  = pageInfo.getServletRequest();
        String pageName = pageInfo.getFileName();
         String event = request.getParameter("event");
        String optionChoice = (String) request.getAttribute("optionChoice");

       if (pageName == null)
            pageName = request.getParameter("pageName");

        if (pageName == null)
            return null;
        if (pageName.equals(ADD_DISKS_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_add_disks_page";
        else if (pageName.equals(DISKGROUPS_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_administration_page";
        else if (pageName.equals(ALIAS_PROP_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_create_alias_page";
        else if (pageName.equals(CREATE_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_create_diskgroup_page";
        else if (pageName.equals(CREATE_TEMPLATE_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_create_template_page";
        else if (pageName.equals(FILES_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_datafiles_page";
        else if (pageName.equals(FOLDER_PROP_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_directory_properties_page";
        else if (pageName.equals(FILE_PROP_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_directory_properties_page";
        else if (pageName.equals(DISK_PROP_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_disk_properties_page";
        else if (pageName.equals(DISKS_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_diskgroup_details_general_page";
        else if (pageName.equals(TEMPLATES_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_diskgroup_details_templates_page";
        else if (pageName.equals(EDIT_TEMPLATE_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_create_template_page";
        else if (pageName.equals(ALIAS_CREATE_RENAME_PAGE))
        {
                // The create events are checked before optionChoice, so a create request picks the
                // create topic even when a rename choice is present.
                if (event != null && event.equals(CREATE_ALIAS))
                helpTopic = "oemdba_consens_automated_storage_management_create_alias_page";
                else if (event != null && event.equals(CREATE_FOLDER))
                helpTopic = "oemdba_consens_automated_storage_management_create_directory_page";
                else if ("RENAME_DIRECTORY".equals(optionChoice))
                helpTopic = "oemdba_consens_automated_storage_management_rename_directory_page";
                else if ("RENAME_ALIAS".equals(optionChoice))
                helpTopic = "oemdba_consens_automated_storage_management_rename_alias_page";
        }
        else if (pageName.equals(PERFORMANCE_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_performance_page";
        else if (pageName.equals(DG_PERFORMANCE_INSTANCE_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_performance_page";
        else if (pageName.equals(DISK_PERF_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_performance_page";
        else if (pageName.equals(OSM_RESIZE_OPTIONS_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_diskgroup_details_resize_disk_options_page";
        else if (pageName.equals(OSM_FORCE_OPTIONS_PAGE))
        helpTopic = "oemdba_consens_automated_storage_management_drop_disk_options_page";
        else if (pageName.equals(OSM_CONFIRMATION_PAGE) && "CHECK".equals(optionChoice))
        helpTopic = "oemdba_consens_automated_storage_management_check_confirmation_page";
        else if (pageName.equals(OSM_CONFIRMATION_PAGE) && "RESIZE".equals(optionChoice))
        helpTopic = "oemdba_consens_automated_storage_management_resize_confirmation_page";
        else if (pageName.equals(OSM_CONFIRMATION_PAGE) && "DELETE".equals(optionChoice))
        helpTopic = "oemdba_consens_automated_storage_management_remove_disk_confirmation_page";
        return helpTopic;
    }

    /**
     * Looks up the target's host, port and SID properties in the repository and adds them to the
     * connection description only when all three are found; otherwise it adds nothing and logs at
     * debug level.
     */
    private void _setAddress(
        PageInfo pageInfo, 
        String target, 
        String type, 
        DBMetaConnection metaConn)
    {
        ConnectionService connSrv =
            (ConnectionService)ServiceUtil.getService(
                pageInfo.getServletContext(),
                "oracle.sysman.emSDK.svc.conn.ConnectionService");

        String host = null;
        String port = null;
        String sid = null;
        String tnsAddress = null;

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet result = null;

        try
        {
            conn = connSrv.getConnection(pageInfo.getServletRequest());
            // The target name and type are bound as parameters, and the IN list limits the rows to
            // the three properties needed.
            stmt = conn.prepareStatement(
                "select prop.property_name, prop.property_value from " +
                "mgmt_target_properties prop, mgmt_targets tgt where  " + 
                "tgt.target_name = ? and tgt.target_type = ? and  " +
                "tgt.target_guid = prop.target_guid and  " +
                "prop.property_name in ('MachineName','Port','SID') ");

            stmt.setString(1, target);
            stmt.setString(2, type);

            result = stmt.executeQuery();
            // Each row sets one variable by property name, and rows with other names are ignored.
            while (result.next())
            {
                String prop = result.getString(1);
                if (prop.equals("MachineName"))
                    host = result.getString(2);
                else if (prop.equals("Port"))
                    port = result.getString(2);
                else if (prop.equals("SID"))
                    sid = result.getString(2);
            }
        }
        catch (SQLException e)
        {
            // A SQL error is logged, and the missing-property check below then skips the address.
            s_log.info(e);
        }
        finally
        {
            // The connection, statement and result set are closed in finally, whether the query
            // worked or not.
            JDBCUtil.close(conn, stmt, result);
        }

        if ( host != null && port != null && sid != null )
            metaConn.addAddressList(host, port, sid);
        else
        {
            if (s_log.isDebugEnabled())
                s_log.debug("OsmLoginController.setAddress: " +
                                "ERROR! unable to get TNS info!");
        }
    }

    /**
     * Reports the localized NO_SELECTION error and keeps the user on the current page.
     */
    private String noSelection(
        PageInfo pageInfo, 
        String command)
    {
        HttpServletRequest request  = pageInfo.getServletRequest();
        String error = getString(request, "NO_SELECTION");
        addErrorsToRequest(error,null, pageInfo, request);
        String currentPage = request.getParameter("pageName");
        return currentPage;
    }
}
