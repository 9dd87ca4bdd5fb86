/*
 * Drives the baseline pages of the console in phases per request. onEvent carries out the posted
 * operation and records its outcome as a message in the request's result data; prepareData then
 * builds the page's view from the session's baseline engine, and setRequestAttributes exposes that
 * view and message to the page. The result data is parsed once per request and shared by all
 * phases. The engine and page state live in the session, and a background compute thread hands its
 * message to a later request through the session content map. The engine's repository connection
 * is taken per request and released in handleEvent.
 */
package oracle.sysman.db.bsln;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.bsln.Baseline;
import oracle.sysman.emo.bsln.BaselineEngine;
import oracle.sysman.emo.bsln.DataSource;
import oracle.sysman.emo.bsln.EmBaselineEngine;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Controller of the metric baseline pages (console paths "baselines/<page>", and "baseline" for
 * the drop links of the baseline table). The pages work through the console repository's
 * connection with the session's baseline engine.
 * <P>
 * Request parameters (kept in the request's result data): tgnm/tgtp (or target/type) the target,
 * bsln baseline name, bltp baseline type (S static, R moving window, X none), sivk subdivision
 * key, ivdy moving window days, ivdb/ivde interval begin and end dates, ivhb/ivhe their hours,
 * mtrx data source guids (comma separated), mtrc one data source guid, ndmp noise dampening, rfrt
 * refresh rate (-1 custom interval), mthd/wlvl/clvl/olvl/wpct/cpct/opct/idta threshold settings,
 * event the operation.
 * <P>
 * Events: compute (statistics of the baseline being defined, in the background), create,
 * activate, deactivate, drop, enableCollection, disableCollection (each confirmed first on
 * baselines/baselineConfirm, done when the confirm parameter is posted), registerDataSources,
 * setThresholds, configure (normalization settings).
 */
public class BaselineController extends RootController
{
	/**
	 * Logger of operation failures; _setOperationFailure writes each failure that has an exception
	 * as a warning.
	 */
	public static final Category s_log = Category.getInstance(BaselineController.class.getName());

	/** Result data keys of the operation message the page shows. */
	public static final String MESSAGE_TYPE = "messageType";
	public static final String MESSAGE = "message";
	public static final String MESSAGE_DETAIL = "messageDetail";
	public static final String MESSAGE_FORM = "messageForm";

	/** Request attribute holding the page view. */
	public static final String PAGEVIEW_ATTR = "baselinePageView";

	/**
	 * Only these parameters are copied into the result data by _getResultData. Others, such as
	 * confirm, are read straight from the request, and target and type only fill in tgnm and tgtp.
	 */
	private static final String[] _PARAMS = { "tgnm", "tgtp", "bsln", "bltp", "sivk", "ivdy", "ivdb", "ivde",
		"ivhb", "ivhe", "mtrx", "mtrc", "bgid", "ndmp", "rfrt", "mthd", "wlvl", "clvl", "olvl", "wpct", "cpct",
		"opct", "idta", "event" };
	/**
	 * The parameters that identify the target, passed on to most linked pages so they open for the
	 * same target.
	 */
	private static final String[] _TARGET = { "tgnm", "tgtp" };

	/**
	 * Request attribute caching the parsed result data, so every phase of one request sees the
	 * same parameters and message.
	 */
	private static final String _RESULTS_ATTR = BaselineController.class.getName() + ".results";
	/**
	 * Request attribute set once this request has taken a connection for the engine; handleEvent
	 * reads it to release that connection.
	 */
	private static final String _ENGINE_ATTR = BaselineController.class.getName() + ".engine";
	/**
	 * Session attribute of the content map shared by the requests of one session.
	 */
	private static final String _CONTENT_KEY = BaselineController.class.getName() + ".content";
	/**
	 * Key of the session's engine in the CacheManager.
	 */
	private static final String _ENGINE_KEY = BaselineController.class.getName() + ".engine";
	/**
	 * Content map key of the running or finished compute thread, which the define page reads back.
	 */
	private static final String _THREAD_KEY = "computeThread";
	/**
	 * Content map key of the page state passed to every view.
	 */
	private static final String _STATE_KEY = "state";

	// ------------------------------------------------------------ request cycle

	protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
	{
		try
		{
			return super.handleEvent(pageInfo);
		}
		finally
		{
			// the connection goes back unless an operation still runs on it
			EmBaselineEngine eng = (EmBaselineEngine) pageInfo.getServletRequest().getAttribute(_ENGINE_ATTR);
			// Only a request that called _getEngine has the attribute, so requests that never
			// touched the engine skip the release.
			if (eng != null)
				eng.setConnection(null);
		}
	}

	protected String getDefaultPage(PageInfo pageInfo)
	{
		// Only the bare baseline path gets a default page, the system status; other paths get
		// none.
		return "baseline".equals(pageInfo.getFileName()) ? "baselines/systemStatus" : null;
	}

	protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		MessageData results = _getResultData(req);
		String page = null;

		// Both events rebuild the baseline from the define form with checking on, so a form
		// mistake leaves the user on the define page with the error shown.
		if ("compute".equals(event) || "create".equals(event))
		{
			page = "baselines/defineBaseline";
			Baseline bsln = _newBaseline(pageInfo, results, true);
			// Null means _newBaseline has already recorded the form error.
			if (bsln == null)
				return page;
			if ("compute".equals(event))
			{
				// Compute runs on its own thread so the request returns at once. The thread is
				// kept in the session content, so later requests to the define page can tell
				// whether it has finished.
				BaselineOperationThread thread = _newThread(req, bsln);
				Map content = _getContentMap(req);
				// Statistics from an earlier compute are dropped, so the define page does not show
				// them while the new ones are pending.
				content.remove("preCreateStats");
				content.put(_THREAD_KEY, thread);
				thread.start();
			}
			else if (bsln.isStatic())
				_newThread(req, bsln).doCreateStaticBaseline();
			else
			{
				// A moving window baseline is created in this request with its subdivision and day
				// count.
				try
				{
					bsln.create(bsln.getSubdividedBy(), bsln.getIntervalDays());
					_setOperationSuccess(results, _format(req, "MESSAGE_CONF_CREATE", BaselineView.getName(bsln, req.getLocale())));
				}
				catch (Exception x)
				{
					_setOperationFailure(results, _format(req, "MESSAGE_ERROR_CREATE", BaselineView.getName(bsln, req.getLocale())), x);
				}
			}
			// A successful create goes on to the list of all baselines; a failed create or any
			// compute stays on the define form. The test reads the message type that the create
			// has just written.
			if ("create".equals(event) && "confirmation".equals(results.selectValue(null, MESSAGE_TYPE)))
				page = "baselines/allBaselines";
		}
		else if ("activate".equals(event) || "deactivate".equals(event) || "drop".equals(event)
				 || "enableCollection".equals(event) || "disableCollection".equals(event))
		{
			// First pass of a confirmed operation: without the confirm parameter only the
			// confirmation page is shown, and the operation runs once the confirm parameter is
			// posted with the event.
			if (req.getParameter("confirm") == null)
				return "baselines/baselineConfirm";
			_doOperation(event, pageInfo, results);
			// Drop returns to the list of baselines; the other operations return to the system
			// status page.
			page = "drop".equals(event) ? "baselines/allBaselines" : "baselines/systemStatus";
		}
		else if ("registerDataSources".equals(event))
		{
			EmBaselineEngine eng = _getEngine(pageInfo);
			try
			{
				// The engine's default data sources of the target are registered one by one, and
				// the confirmation gets their count as its argument, e.g. 12 sources give 12.
				DataSource[] dataSrcs = eng.getDefaultDataSources(_param(results, "tgnm"), _param(results, "tgtp"));
				for (int i = 0; i < dataSrcs.length; i++)
					eng.registerDataSource(dataSrcs[i]);
				_setOperationSuccess(results, _format(req, "MESSAGE_CONF_REGISTER", new Integer(dataSrcs.length)));
			}
			catch (Exception x)
			{
				_setOperationFailure(results, _getBundle(req).getString("MESSAGE_ERROR_REGISTER"), x);
			}
			page = "baselines/systemStatus";
		}
		else if ("setThresholds".equals(event))
			page = _setThresholds(pageInfo, results);
		else if ("configure".equals(event))
		{
			// back to the normalized metrics with the chosen settings
			setPageForward(pageInfo, new PageForward(_getPageDestination(req, "baselines/normalizedBaseline",
				_unmarshalParams(results, new String[] { "tgnm", "tgtp", "bsln", "mtrx", "ndmp", "rfrt",
											  "ivdb", "ivde", "ivhb", "ivhe" })), true));
		}
		// The page is null for configure, which sets a page forward instead, and for unknown
		// events.
		return page;
	}

	/**
	 * Builds the view of the page to show, under the request attribute baselinePageView.
	 */
	protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		MessageData results = _getResultData(req);
		String page = pageInfo.getFileName();
		Locale locale = req.getLocale();
		String ctx = req.getContextPath();
		// The state object lives in the session and is handed to every view of that session.
		DictionaryData state = _getState(req);
		String target = _param(results, "tgnm");
		String type = _param(results, "tgtp");
		BaselinePageView view = null;

		// Every failure while building a view, including parameters that are not numbers and
		// engine errors, ends in the catch below; a view created before the failure is still set.
		try
		{
			if ("baselines/systemStatus".equals(page))
			{
				SystemStatusPageView v = new SystemStatusPageView(results, state, locale, ctx);
				view = v;
				// _getEngine takes the repository connection for this request; handleEvent gives
				// it back.
				EmBaselineEngine eng = _getEngine(pageInfo);
				_loadCollecting(pageInfo, v, eng);
				v.setAccumulationAndRetention(eng.getAccumulation(target, type), eng.getRetention(target, type));
				Baseline active = eng.getActiveBaseline(target, type);
				if (active != null)
				{
					v.setActiveBaseline(active);
					// The normalized metrics link carries only the target, so with no bsln it
					// opens the active baseline.
					v.getActiveBaseline().setNormalizedMetricsURI(_getPageDestination(req, "baselines/normalizedBaseline",
						results, _TARGET, null));
				}
				v.addStaticBaselines(eng.getBaselines(target, type));
				// Days for the subinterval keys: the ivdy parameter when given, else the active
				// moving window's days, else the view's maximum interval. With no ivdy and a
				// static active baseline, the maximum is used.
				String days = _param(results, "ivdy");
				v.setSubintervalKeys(eng.getSubintervalKeys(target, type, (days != null) ? Integer.parseInt(days)
					: (active != null && !active.isStatic()) ? active.getIntervalDays() : v._getMaximumInterval()));
				// The link offers the opposite of the current collection state through the
				// confirmation page: enableCollection while baselining is disabled, otherwise
				// disableCollection.
				v.setEnableBaseliningURI(_getPageDestination(req, "baselines/baselineConfirm", results, _TARGET,
					v.getBaseliningDisabled().booleanValue() ? "enableCollection" : "disableCollection"));
				v.m_registerDataSourcesURI = _getPageDestination(req, "baselines/systemStatus", results, _TARGET, "registerDataSources");
				v.setBaselineThresholdsURI(_getPageDestination(req, "baselines/baselineThresholds", results, _TARGET, null));
				// Cancel leaves the baseline pages for the instance site map, which takes target
				// and type rather than tgnm and tgtp.
				v.setCancelURI(_getPageDestination(req, "database/instance/sitemap", _targetProperties(results)));
				v.setRelatedLinks(BaselineLinkFactory.getRelatedLinks(pageInfo));
			}
			else if ("baselines/allBaselines".equals(page))
			{
				AllBaselinesPageView v = new AllBaselinesPageView(results, state, locale, ctx);
				view = v;
				EmBaselineEngine eng = _getEngine(pageInfo);
				_loadCollecting(pageInfo, v, eng);
				v.setBaselines(eng.getBaselines(target, type));
				v.setBaselineThresholdsURI(_getPageDestination(req, "baselines/baselineThresholds", results, _TARGET, null));
				v.setDefineBaselineURI(_getPageDestination(req, "baselines/defineBaseline", results, _TARGET, null));
			}
			else if ("baselines/defineBaseline".equals(page))
			{
				DefineBaselinePageView v = new DefineBaselinePageView(results, state, locale, ctx);
				view = v;
				// Unchecked, so the form's baseline is shown even when it lacks a name or its
				// dates do not parse.
				v.setBaseline(_newBaseline(pageInfo, results, false));
				Map content = _getContentMap(req);
				BaselineOperationThread thread = (BaselineOperationThread) content.get(_THREAD_KEY);
				// A running compute only marks the results pending; a finished one is removed from
				// the session, so its outcome is shown once.
				if (thread != null && thread.isAlive())
					v.resultsArePending(true);
				else if (thread != null)
				{
					content.remove(_THREAD_KEY);
					// The thread's results belong to the request that started it. When they differ
					// from this request's and carry a message, the four message keys are copied
					// in, so this page shows the outcome of the compute.
					if (thread.m_results != results && thread.m_results.selectValue(null, MESSAGE_TYPE) != null)
						for (int i = 0; i < 4; i++)
						{
							String key = new String[] { MESSAGE_TYPE, MESSAGE, MESSAGE_DETAIL, MESSAGE_FORM }[i];
							results.put(key, thread.m_results.selectValue(null, key));
						}
				}
				// Computed statistics are shown only once no compute is pending.
				DataSource[] stats = (DataSource[]) content.get("preCreateStats");
				if (stats != null && !v.areResultsPending().booleanValue())
				{
					DataSourceView[] dsViews = new DataSourceView[stats.length];
					for (int i = 0; i < stats.length; i++)
						dsViews[i] = new DataSourceView(v, stats[i]);
					v.setPreCreateDataSources(dsViews);
				}
				v.setDefineBaselineURI(_getPageDestination(req, "baselines/defineBaseline", results, _TARGET, null));
				v.setCancelURI(_getPageDestination(req, "baselines/allBaselines", results, _TARGET, null));
			}
			else if ("baselines/baselineConfirm".equals(page))
				view = new BaselineConfirmPageView(results, state, locale, ctx);
			else if ("baselines/baselineThresholds".equals(page))
			{
				BaselineThresholdsPageView v = new BaselineThresholdsPageView(results, state, locale, ctx);
				view = v;
				v.setManageBaselinesURI(_getPageDestination(req, "baselines/systemStatus", results, _TARGET, null));
				// _getBaseline throws when neither the named nor an active baseline exists, and
				// the catch shows that as a load error.
				Baseline bsln = _getBaseline(pageInfo, results);
				v.setBaseline(bsln);
				v.setDataSources(bsln.getThresholdParameters());
			}
			else if ("baselines/supplyBaselineParameters".equals(page))
			{
				SupplyBaselineParametersPageView v = new SupplyBaselineParametersPageView(results, state, locale, ctx);
				view = v;
				Baseline bsln = _getBaseline(pageInfo, results);
				v.setBaseline(bsln);
				// Only the data sources listed in mtrx get threshold entries; an empty or missing
				// list gives none.
				v.setDataSources(_newDataSources(bsln, _param(results, "mtrx")));
			}
			else if ("baselines/normalizedBaseline".equals(page))
			{
				NormalizedBaselinePageView v = new NormalizedBaselinePageView(results, state, locale, ctx);
				view = v;
				String rate = _param(results, "rfrt");
				// An absent rfrt counts as 0. The configure and edit links below carry the current
				// settings, and edit leaves out rfrt.
				v.setRefreshRate((rate == null) ? 0 : Integer.parseInt(rate));
				v.setOkURI(_getPageDestination(req, "baselines/systemStatus", results, _TARGET, null));
				v.setConfigureURI(_getPageDestination(req, "baselines/configureNormalization", _unmarshalParams(results,
					new String[] { "tgnm", "tgtp", "bsln", "mtrx", "ndmp", "rfrt" })));
				v.setEditURI(_getPageDestination(req, "baselines/configureCustomNormalization", _unmarshalParams(results,
					new String[] { "tgnm", "tgtp", "bsln", "mtrx", "ndmp" })));
				Baseline bsln = _getBaseline(pageInfo, results);
				v.setBaseline(bsln);
				DataSource[] dataSrcs;
				// A custom view reads trends over the typed dates and their hours; otherwise the
				// baseline's own trends are used.
				if (v.checkCustom())
				{
					Timestamp[] interval = _getInterval(req, results, true);
					try
					{
						dataSrcs = bsln.getDataSourceTrends(req, interval[0], interval[1]);
					}
					catch (IllegalArgumentException x)
					{
						// the interval begins after its end
						_setOperationFailure(results, _getBundle(req).getString("MESSAGE_ERROR_INTERVAL"), x);
						// An empty list keeps the page showing with the interval error instead of
						// failing the whole load.
						dataSrcs = new DataSource[0];
					}
				}
				else
					dataSrcs = bsln.getDataSourceTrends(req);
				// Each trend gets the view's noise dampening before it is shown.
				for (int i = 0; i < dataSrcs.length; i++)
					dataSrcs[i].setDamp(v.getNoiseDampening());
				String guids = _param(results, "mtrx");
				// When mtrx names data sources, only those are kept, looked up by guid through the
				// view.
				if (guids != null)
					dataSrcs = new DataSourcesView(v, dataSrcs).getDataSources(guids);
				v.setDataSources(dataSrcs);
			}
			else if ("baselines/metricStatistics".equals(page))
			{
				MetricStatisticsPageView v = new MetricStatisticsPageView(results, state, locale, ctx);
				view = v;
				Baseline bsln = _getBaseline(pageInfo, results);
				v.setBaseline(bsln);
				DataSource[] dataSrcs = bsln.getDataSourceTrends(req);
				v.setDataSources(dataSrcs);
				// The data source whose guid equals mtrc is chosen. If several match, the last one
				// wins; with no match the view gets none.
				for (int i = 0; i < dataSrcs.length; i++)
					if (dataSrcs[i].getGuid() != null && dataSrcs[i].getGuid().equals(_param(results, "mtrc")))
						v.setDataSource(dataSrcs[i]);
			}
			else if ("baselines/configureNormalization".equals(page)
					 || "baselines/configureCustomNormalization".equals(page))
			{
				boolean custom = "baselines/configureCustomNormalization".equals(page);
				BaselinePageView v = custom ? new ConfigureCustomNormalizationPageView(results, state, locale, ctx)
											: new ConfigureNormalizationPageView(results, state, locale, ctx);
				view = v;
				// Cancel returns to the normalized view with the same settings.
				String cancel = _getPageDestination(req, "baselines/normalizedBaseline", _unmarshalParams(results,
					new String[] { "tgnm", "tgtp", "bsln", "mtrx", "ndmp", "rfrt" }));
				Baseline bsln = _getBaseline(pageInfo, results);
				v.setBaseline(bsln);
				DataSource[] dataSrcs;
				if (custom)
				{
					// The custom page reads its interval by dates only, without hours, unlike the
					// normalized view.
					Timestamp[] interval = _getInterval(req, results, false);
					dataSrcs = bsln.getDataSourceTrends(req, interval[0], interval[1]);
					((ConfigureCustomNormalizationPageView) v).setCancelURI(cancel);
					((ConfigureCustomNormalizationPageView) v).setDataSources(dataSrcs);
				}
				else
				{
					dataSrcs = bsln.getDataSourceTrends(req);
					((ConfigureNormalizationPageView) v).setCancelURI(cancel);
					((ConfigureNormalizationPageView) v).setDataSources(dataSrcs);
				}
			}
		}
		catch (Exception x)
		{
			// An error already recorded, such as that of a failed operation, is kept rather than
			// replaced by the generic load error.
			if (!"error".equals(results.selectValue(null, MESSAGE_TYPE)))
				_setOperationFailure(results, _getBundle(req).getString("MESSAGE_ERROR_LOAD"), x);
		}
		// Unknown pages get no view, and setRequestAttributes then sets only the message.
		if (view != null)
			req.setAttribute(PAGEVIEW_ATTR, view);
		return null;
	}

	/**
	 * The page view, its baseline and tables, and the operation message, each under its own
	 * attribute for the page.
	 */
	protected void setRequestAttributes(PageInfo pageInfo)
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		// Inherited attributes come first, then the message attributes, which are set even when
		// there is no view; the message form is not copied to an attribute.
		super.setRequestAttributes(pageInfo);
		MessageData results = _getResultData(req);
		req.setAttribute(MESSAGE_TYPE, results.selectValue(null, MESSAGE_TYPE));
		req.setAttribute(MESSAGE, results.selectValue(null, MESSAGE));
		req.setAttribute(MESSAGE_DETAIL, results.selectValue(null, MESSAGE_DETAIL));

		BaselinePageView view = (BaselinePageView) req.getAttribute(PAGEVIEW_ATTR);
		if (view == null)
			return;
		// The baseline view and its data sources are exposed only when the page view has a
		// baseline.
		BaselineView bslnView = view.getBaselineView();
		if (bslnView != null)
		{
			req.setAttribute(BaselinePageView.ATTR_BASELINE, bslnView);
			req.setAttribute(BaselineView.ATTR_DATASOURCES, bslnView.getDataSources());
		}
		if (view instanceof SystemStatusPageView)
		{
			req.setAttribute(SystemStatusPageView.ATTR_ACTIVEBASELINE, ((SystemStatusPageView) view).getActiveBaseline());
			req.setAttribute(SystemStatusPageView.ATTR_STATICBASELINES, ((SystemStatusPageView) view).getStaticBaselines());
		}
		else if (view instanceof AllBaselinesPageView)
			req.setAttribute("baselines", ((AllBaselinesPageView) view).getBaselinesView());
		else if (view instanceof MetricStatisticsPageView && bslnView != null)
			req.setAttribute(MetricStatisticsPageView.ATTR_DATASOURCE, ((MetricStatisticsPageView) view).getDataSource());
	}

	protected String getHelpTopic(PageInfo pageInfo)
	{
		BaselinePageView view = (BaselinePageView) pageInfo.getServletRequest().getAttribute(PAGEVIEW_ATTR);
		// Pages without a view have no help topic.
		return (view == null) ? null : view.getHelpTopic();
	}

	public Link[] getNavigatorPath(PageInfo pageInfo)
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		Link selected = new Link();
		selected.setName(pageInfo.getFileName());
		// The current page is linked with only its target, so the path does not repeat the event.
		selected.setDestination(_getPageDestination(req, pageInfo.getFileName(), _unmarshalParams(_getResultData(req), _TARGET)));
		return new BaselineLinkFactory().getNavigatorPath(pageInfo.getServletContext(), req, selected);
	}

	// ------------------------------------------------------------ operations

	/** Activates, deactivates or drops a baseline, or turns collection on or off. */
	private void _doOperation(String event, PageInfo pageInfo, MessageData results)
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		EmBaselineEngine eng = _getEngine(pageInfo);
		String target = _param(results, "tgnm");
		String type = _param(results, "tgtp");
		String name = _param(results, "bsln");
		try
		{
			// A moving window activation (bltp R) creates a new baseline with no name from sivk
			// and ivdy before activating it; other activations use the named or the active
			// baseline.
			if ("activate".equals(event) && "R".equals(_param(results, "bltp")))
			{
				// the moving window baseline is made for the chosen days and subdivision, then activated
				Baseline bsln = eng.newBaseline(null, target, type);
				// A missing ivdy makes parseInt throw, and the catch turns that into the activate
				// error.
				bsln.create(_param(results, "sivk"), Integer.parseInt(_param(results, "ivdy")));
				_newThread(req, bsln).doActivateRollingBaseline();
			}
			else if ("activate".equals(event))
				_newThread(req, _getBaseline(pageInfo, results)).doActivateRollingBaseline();
			else if ("deactivate".equals(event))
			{
				// With no active baseline nothing changes and no message is set.
				Baseline active = eng.getActiveBaseline(target, type);
				if (active != null)
				{
					active.setActive(false);
					_setOperationSuccess(results, _format(req, "MESSAGE_CONF_DEACTIVATE", BaselineView.getName(active, req.getLocale())));
				}
			}
			else if ("drop".equals(event))
			{
				_getBaseline(pageInfo, results).drop();
				// The confirmation names the baseline by its bsln parameter.
				_setOperationSuccess(results, _format(req, "MESSAGE_CONF_DROP", name));
			}
			else
			{
				// Any remaining event is enableCollection or disableCollection, as onEvent routes
				// only those here.
				boolean enable = "enableCollection".equals(event);
				eng.enableCollection(target, type, enable);
				_setOperationSuccess(results, _getBundle(req).getString(enable ? "MESSAGE_CONF_ENABLECOLLECTION"
																			 : "MESSAGE_CONF_DISABLECOLLECTION"));
			}
		}
		catch (Exception x)
		{
			// The error key follows the event, e.g. drop gives MESSAGE_ERROR_DROP and
			// enableCollection gives MESSAGE_ERROR_ENABLECOLLECTION; a missing name is formatted
			// as empty text.
			String key = "MESSAGE_ERROR_" + event.toUpperCase();
			_setOperationFailure(results, _format(req, key, (name == null) ? "" : name), x);
		}
	}

	/** Sets or clears the adaptive thresholds of the chosen data sources of the baseline. */
	private String _setThresholds(PageInfo pageInfo, MessageData results)
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		try
		{
			// With no data source chosen, the user goes back to the parameter form with the error
			// on that form.
			if (_decomposeDataSourceList(_param(results, "mtrx")).isEmpty())
			{
				_setOperationFailure(results, "supplyBaselineParametersForm", _getBundle(req).getString("MESSAGE_ERROR_NOMETRICS"), null);
				return "baselines/supplyBaselineParameters";
			}
			Baseline bsln = _getBaseline(pageInfo, results);
			DataSource[] dataSrcs = _newDataSources(bsln, _param(results, "mtrx"));
			String method = _param(results, "mthd");
			// The method picks which parameters are read: PCTMAX reads wpct, cpct and opct; SIGLVL
			// reads wlvl, clvl and olvl. Any other method sets only the method and the no-data
			// action.
			String suffix = "PCTMAX".equals(method) ? "pct" : "lvl";
			for (int i = 0; i < dataSrcs.length; i++)
			{
				dataSrcs[i].setThresholdMethod(method);
				if ("SIGLVL".equals(method) || "PCTMAX".equals(method))
				{
					// A missing or non-numeric value throws, and the catch returns to the
					// parameter form with the thresholds error.
					dataSrcs[i].setWarningParameter(Float.valueOf(_param(results, "w" + suffix)));
					dataSrcs[i].setCriticalParameter(Float.valueOf(_param(results, "c" + suffix)));
					dataSrcs[i].setOccurrences(Integer.valueOf(_param(results, "o" + suffix)));
				}
				dataSrcs[i].setNoDataAction(_param(results, "idta"));
			}
			// All chosen data sources are set in one call, after each has been filled.
			bsln.setThresholdParameters(dataSrcs);
			_setOperationSuccess(results, _format(req, "MESSAGE_CONF_THRESHOLDS", BaselineView.getName(bsln, req.getLocale())));
			return "baselines/baselineThresholds";
		}
		catch (Exception x)
		{
			_setOperationFailure(results, _getBundle(req).getString("MESSAGE_ERROR_THRESHOLDS"), x);
			return "baselines/supplyBaselineParameters";
		}
	}

	// ------------------------------------------------------------ helpers of the pages

	/**
	 * The session's baseline engine, with a connection to the repository for this request.
	 */
	private EmBaselineEngine _getEngine(PageInfo pageInfo)
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		// The engine and its connection are fetched once per request; later calls reuse the
		// request attribute.
		EmBaselineEngine eng = (EmBaselineEngine) req.getAttribute(_ENGINE_ATTR);
		if (eng != null)
			return eng;
		CacheManager cache = (CacheManager) ServiceUtil.getService(pageInfo.getServletContext(), CacheManager.class.getName());
		HttpSession session = req.getSession(true);
		// Locking the session makes the lookup and the creation of the engine one step, so
		// concurrent requests of a session share a single engine.
		synchronized (session)
		{
			eng = (EmBaselineEngine) cache.getCachedObject(session, _ENGINE_KEY);
			if (eng == null)
			{
				eng = new EmBaselineEngine(null);
				// The engine is cached with the session for CACHE_EXPIRATION_TIME; when the cache
				// no longer holds it, a new engine is made.
				cache.setCachedObject(session, _ENGINE_KEY, eng, CACHE_EXPIRATION_TIME);
			}
		}
		ConnectionService cxnSvc = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
																			 ConnectionService.class.getName());
		try
		{
			// Each request sets its own connection on the shared engine. An SQL failure is
			// rethrown unchecked, so the callers' catch blocks show it as a load or operation
			// error.
			eng.setConnection((EMConnection) cxnSvc.getConnection(req));
		}
		catch (java.sql.SQLException x)
		{
			throw new IllegalStateException(x.getMessage());
		}
		// The attribute is set only after the connection is held, so handleEvent releases only a
		// connection that was taken.
		req.setAttribute(_ENGINE_ATTR, eng);
		return eng;
	}

	/** Baselining counts as disabled when collection is off; a failure to tell is shown. */
	private void _loadCollecting(PageInfo pageInfo, BaselinePageView view, BaselineEngine eng)
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		MessageData results = _getResultData(req);
		try
		{
			view.setBaseliningDisabled(Boolean.valueOf(!eng.isCollecting(_param(results, "tgnm"), _param(results, "tgtp"))));
		}
		catch (Exception x)
		{
			// A message already recorded, such as an operation's outcome, is not overwritten, and
			// the disabled flag then stays unset.
			if (results.selectValue(null, MESSAGE_TYPE) == null)
				_setOperationFailure(results, _getBundle(req).getString("MESSAGE_ERROR_STATUS"), x);
		}
	}

	/** The baseline named by bsln, else the active one; an exception if there is none. */
	private Baseline _getBaseline(PageInfo pageInfo, MessageData results) throws Exception
	{
		EmBaselineEngine eng = _getEngine(pageInfo);
		String name = _param(results, "bsln");
		Baseline bsln = (name != null) ? eng.getBaseline(name, _param(results, "tgnm"), _param(results, "tgtp"))
									   : eng.getActiveBaseline(_param(results, "tgnm"), _param(results, "tgtp"));
		if (bsln == null)
			throw new IllegalArgumentException(_format(pageInfo.getServletRequest(), "MESSAGE_ERROR_NOBASELINE",
													   (name == null) ? "" : name));
		return bsln;
	}

	/**
	 * The baseline the define form describes, being created: static (bltp S, the default) over
	 * ivdb to ivde, or a moving window (bltp R) of ivdy days; subdivided by sivk. A static
	 * baseline needs a name; when checked, a mistake is shown on the form and null returned,
	 * else the baseline is given what the form has.
	 */
	private Baseline _newBaseline(PageInfo pageInfo, MessageData results, boolean check)
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		String name = _param(results, "bsln");
		boolean rolling = "R".equals(_param(results, "bltp"));
		String subdividedBy = _param(results, "sivk");
		if (check && !rolling && name == null)
		{
			_setOperationFailure(results, "defineBaselineForm", _getBundle(req).getString("MESSAGE_ERROR_NAME"), null);
			return null;
		}
		// The baseline is made before the form values are parsed, so unchecked callers still get
		// one to show.
		Baseline bsln = _getEngine(pageInfo).newBaseline(name, _param(results, "tgnm"), _param(results, "tgtp"));
		try
		{
			// A missing ivdy or unparsable dates throw here; when unchecked, the baseline is
			// returned without days or interval.
			if (rolling)
				bsln.setIntervalDays(Integer.parseInt(_param(results, "ivdy")));
			else
			{
				Timestamp[] interval = _getInterval(req, results, false);
				bsln.addInterval(interval[0], interval[1]);
			}
		}
		catch (Exception x)
		{
			if (check)
			{
				_setOperationFailure(results, "defineBaselineForm", _getBundle(req).getString("MESSAGE_ERROR_INTERVAL"), x);
				return null;
			}
		}
		// Without sivk the subdivision key XX is used.
		bsln.setSubdividedBy((subdividedBy == null) ? "XX" : subdividedBy);
		return bsln;
	}

	/** An operation thread on the baseline with the define form's subdivision and interval. */
	private BaselineOperationThread _newThread(HttpServletRequest req, Baseline bsln)
	{
		BaselineOperationThread thread = new BaselineOperationThread(req, bsln);
		thread.setSubdividedBy(bsln.getSubdividedBy());
		Timestamp[] begins = bsln.getIntervalBegins();
		Timestamp[] ends = bsln.getIntervalEnds();
		// Only the first interval goes to the thread, and none when the baseline lacks begins or
		// ends.
		if (begins.length > 0 && ends.length > 0)
		{
			thread.setIntervalBegin(begins[0]);
			thread.setIntervalEnd(ends[0]);
		}
		return thread;
	}

	/**
	 * The interval of the dates ivdb and ivde (medium format of the request's locale), with the
	 * hours ivhb and ivhe when withHours is set.
	 */
	private static Timestamp[] _getInterval(HttpServletRequest req, MessageData results, boolean withHours)
		throws ParseException
	{
		// Dates are parsed in the medium style of the request's locale, so the form must send them
		// in that style.
		DateFormat fmt = DateFormat.getDateInstance(DateFormat.MEDIUM, req.getLocale());
		String begin = _param(results, "ivdb");
		String end = _param(results, "ivde");
		if (begin == null || end == null)
			throw new ParseException(String.valueOf(begin) + " - " + end, 0);
		long beginTime = fmt.parse(begin).getTime();
		long endTime = fmt.parse(end).getTime();
		if (withHours)
		{
			String beginHour = _param(results, "ivhb");
			String endHour = _param(results, "ivhe");
			// Hours are added in milliseconds at 3600000 per hour, e.g. ivhb 9 adds 32400000 to
			// the parsed date; a missing hour adds nothing.
			beginTime += (beginHour == null) ? 0L : Integer.parseInt(beginHour) * 3600000L;
			endTime += (endHour == null) ? 0L : Integer.parseInt(endHour) * 3600000L;
		}
		return new Timestamp[] { new Timestamp(beginTime), new Timestamp(endTime) };
	}

	/** Data sources of the baseline for the comma-separated guids. */
	private static DataSource[] _newDataSources(Baseline bsln, String guids)
	{
		// Guids are used in their listed order with empty entries dropped; a null or empty list
		// gives an empty array.
		ArrayList list = _decomposeDataSourceList(guids);
		DataSource[] dataSrcs = new DataSource[list.size()];
		for (int i = 0; i < dataSrcs.length; i++)
			dataSrcs[i] = bsln.newDataSource((String) list.get(i));
		return dataSrcs;
	}

	private static DictionaryData _getState(HttpServletRequest req)
	{
		Map content = _getContentMap(req);
		// Synchronizing on the synchronized map takes the map's own lock, so the check and the put
		// happen as one step.
		synchronized (content)
		{
			DictionaryData state = (DictionaryData) content.get(_STATE_KEY);
			if (state == null)
				content.put(_STATE_KEY, state = new DictionaryData());
			return state;
		}
	}

	private static Map _targetProperties(MessageData results)
	{
		// The site map page takes target and type, so tgnm and tgtp are renamed here.
		HashMap props = new HashMap();
		props.put("target", _param(results, "tgnm"));
		props.put("type", _param(results, "tgtp"));
		return props;
	}

	private static String _param(MessageData results, String name)
	{
		Object value = results.selectValue(null, name);
		// An empty value counts as missing, so callers test only for null.
		return (value == null || value.toString().length() == 0) ? null : value.toString();
	}

	private static ResourceBundle _getBundle(HttpServletRequest req)
	{
		return ResourceBundle.getBundle(BaselineMsg.class.getName(), req.getLocale());
	}

	private static String _format(HttpServletRequest req, String key, Object arg)
	{
		// The bundle text's single placeholder receives arg.
		return MessageFormat.format(_getBundle(req).getString(key), new Object[] { arg });
	}

	// ------------------------------------------------------------ shared with the views

	/**
	 * The result data of the request: its parameters (tgnm and tgtp also from target and type),
	 * and the operation message set on the way.
	 */
	static MessageData _getResultData(HttpServletRequest req)
	{
		MessageData results = (MessageData) req.getAttribute(_RESULTS_ATTR);
		// Built on first use in the request and then cached, so the messages that onEvent writes
		// are seen by prepareData and setRequestAttributes.
		if (results == null)
		{
			results = new MessageData();
			for (int i = 0; i < _PARAMS.length; i++)
			{
				String value = req.getParameter(_PARAMS[i]);
				// Empty parameters are skipped, so they read as missing.
				if (value != null && value.length() > 0)
					results.put(_PARAMS[i], value);
			}
			// target and type are used only when tgnm and tgtp are absent, so links that name the
			// target either way open the same pages.
			if (results.selectValue(null, "tgnm") == null && req.getParameter("target") != null)
				results.put("tgnm", req.getParameter("target"));
			if (results.selectValue(null, "tgtp") == null && req.getParameter("type") != null)
				results.put("tgtp", req.getParameter("type"));
			req.setAttribute(_RESULTS_ATTR, results);
		}
		return results;
	}

	/** The session's content: statistics computed for a baseline being defined, and page state. */
	static Map _getContentMap(HttpServletRequest req)
	{
		HttpSession session = req.getSession(true);
		// The session lock makes creating the map one step; the map is synchronized because
		// requests of one session may use it at the same time.
		synchronized (session)
		{
			Map content = (Map) session.getAttribute(_CONTENT_KEY);
			if (content == null)
			{
				content = Collections.synchronizedMap(new HashMap());
				session.setAttribute(_CONTENT_KEY, content);
			}
			return content;
		}
	}

	static void _setOperationSuccess(MessageData results, String message)
	{
		results.put(MESSAGE_TYPE, "confirmation");
		results.put(MESSAGE, message);
	}

	static void _setOperationFailure(MessageData results, String message, Exception x)
	{
		_setOperationFailure(results, null, message, x);
	}

	/**
	 * An error message, with the failure's text as its detail, for the form (or the page if null).
	 */
	static void _setOperationFailure(MessageData results, String form, String message, Exception x)
	{
		results.put(MESSAGE_TYPE, "error");
		results.put(MESSAGE, message);
		// The detail is the exception's message, or its toString when it has none; without an
		// exception there is no detail and nothing is logged.
		results.put(MESSAGE_DETAIL, (x == null) ? null : (x.getMessage() != null) ? x.getMessage() : x.toString());
		results.put(MESSAGE_FORM, form);
		if (x != null)
			s_log.warn(message, x);
	}

	/** The guids of a comma-separated data source list. */
	static ArrayList _decomposeDataSourceList(String dataSources)
	{
		// Tokens are trimmed and empty ones skipped, e.g. " a, ,b" gives [a, b]; null gives an
		// empty list.
		ArrayList guids = new ArrayList();
		if (dataSources != null)
			for (StringTokenizer st = new StringTokenizer(dataSources, ","); st.hasMoreTokens(); )
			{
				String guid = st.nextToken().trim();
				if (guid.length() > 0)
					guids.add(guid);
			}
		return guids;
	}

	/** The named result data values that are set. */
	static Map _unmarshalParams(MessageData results, String[] names)
	{
		// Unset names are left out, so a built URL carries only the parameters that have values.
		HashMap params = new HashMap();
		for (int i = 0; i < names.length; i++)
		{
			Object value = results.selectValue(null, names[i]);
			if (value != null)
				params.put(names[i], value);
		}
		return params;
	}

	/** URL of a console page with the properties as its parameters. */
	static String _getPageDestination(HttpServletRequest req, String page, Map properties)
	{
		// Pages live under /console/ in the context path, e.g. context /ctx and page
		// baselines/systemStatus give /ctx/console/baselines/systemStatus with the properties as
		// its query.
		return URLUtil.getURL(req.getContextPath() + "/console/" + page, properties);
	}

	/** URL of a console page with the named properties and the event as its parameters. */
	static String _getPageDestination(HttpServletRequest req, String page, Map properties, String[] names, String event)
	{
		// Only the listed names that have values are copied, and a null map gives just the event,
		// if any. For example, _TARGET with the event registerDataSources yields tgnm, tgtp and
		// event.
		HashMap params = new HashMap();
		for (int i = 0; properties != null && i < names.length; i++)
			if (properties.get(names[i]) != null)
				params.put(names[i], properties.get(names[i]));
		if (event != null)
			params.put("event", event);
		return _getPageDestination(req, page, params);
	}

	private static String _getPageDestination(HttpServletRequest req, String page, MessageData results, String[] names,
											  String event)
	{
		// Values are first picked from the result data by the names, then filtered again by the
		// same names.
		return _getPageDestination(req, page, _unmarshalParams(results, names), names, event);
	}
}
