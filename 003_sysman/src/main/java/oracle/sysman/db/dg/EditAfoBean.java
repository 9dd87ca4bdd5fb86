/*
 * Drives the pages that enable, disable and edit fast-start failover. It keeps the user's choices
 * across requests: mode, target database, threshold, observer host and home, and flashback
 * recovery-area settings. handleEvent routes button events, and setObserver checks the chosen
 * observer host and home against repository tables before handing off to editOK. editOK sends an
 * enable to editConfig, whose confirmation runs editConfirmUpgrade and may detour through the
 * flashback page; a disable goes to editConfirmDowngrade. The enable is then carried out by
 * runPreBounceOp, the inherited bounce steps and runPostBounceOp, and a disable by editDowngrade.
 */
package oracle.sysman.db.dg;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.net.config.ConfigException;
import oracle.sysman.db.dg.crt.CreateJob10g;
import oracle.sysman.db.dg.crt.DGVerify;
import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.DGConnectionMgr;
import oracle.sysman.db.dg.util.DGCredentialsMgr;
import oracle.sysman.db.dg.util.EditNetworkFiles;
import oracle.sysman.db.dg.util.InstanceInfo;
import oracle.sysman.db.dg.util.RemoteCtrl;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.TableInfo;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 *  This is the bean for the Enable/Disable/Edit Page
 *	for FSFO.
 */
public class EditAfoBean extends EditProtBean {
	// property strings
	private final static String SECONDS = "SEC";
	/**
	 * Unit codes held in timeUnits and in FlashStruct. adjustValueByUnit multiplies an HR value by
	 * 60, an M value by 2^20 and a G value by 2^30, and returns any other code's value unchanged.
	 */
	private final static String MINUTES = "MIN";
	private final static String HOURS = "HR";
	private final static String MB = "M";
	private final static String GB = "G";
	
	/**
	 * Broker property names. The threshold is read once at construction with default "0" and
	 * written by runPostBounceOp. The target is set as a database property on the primary.
	 */
	private final static String TIMEOUT_PROP = "FastStartFailoverThreshold";
	private final static String TARGET_PROP = "FastStartFailoverTarget";

        /**
         * Lists the software homes installed on a host. setObserver compares each one with the
         * entered observer home using path matching, which is NT-aware.
         */
        private final static String OHOME_SQL1 = 
        "select home_location from MGMT$SOFTWARE_COMPONENTS where host_name = ?";
        /**
         * Fallback home check used when no installed home matched: any target on the same host
         * whose OracleHome property equals the entered home exactly makes the home acceptable.
         */
        private final static String OHOME_SQL2 = 
        "select p1.target_name from mgmt_targets p1, mgmt_target_properties p2 where p1.target_guid = p2.target_guid and p1.host_name = ? and p2.property_name = 'OracleHome' and p2.property_value = ?";
 
	/**
	 * Expected to yield exactly one value. checkFlashback treats only the string "NO" as needing
	 * flashback and throws on any other result shape.
	 */
	private final static String FLASH_CHECK_SQL =
	"select FLASHBACK_ON from v$database";

	/**
	 * runPreBounceOp queues this and START_BROKER to run after the bounce of a database that needs
	 * flashback. STOP_BROKER is queued to run before that bounce.
	 */
	private final static String ENABLE_FLASHBACK =
	"alter database flashback on";

        private final static String STOP_BROKER = 
        "alter system set dg_broker_start=false";

        private final static String START_BROKER = 
        "alter system set dg_broker_start=true";

	// DB parameters
	public final static String DB_RECOVERY_FILE_DEST = "db_recovery_file_dest";
	/**
	 * Parameter names read by initFlashParams to prefill the flashback form and written back by
	 * runPreBounceOp.
	 */
	public final static String DB_RECOVERY_FILE_DEST_SIZE =
		"db_recovery_file_dest_size";
	public final static String DB_FLASHBACK_RETENTION_TARGET =
		"db_flashback_retention_target";

	// Actions
	public static final String AFO_EDIT_OBSERVER = "editObserver";
	/**
	 * Event names are compared case-insensitively in handleEvent; any other event falls through to
	 * the superclass.
	 */
	public static final String AFO_CANCEL_OBSERVER = "cancelObserver";
	public static final String AFO_SET_OBSERVER = "setObserver";
	public static final String AFO_CHANGE_MODE = "changeAFOMode";

	// pages
	public final static String flashPage = "database/dataguard/afoFlashback";
	
	// Fast Start Failover state
	private String newMode;
	/**
	 * A number as text, in seconds or in minutes depending on timeUnits. runPostBounceOp converts
	 * minutes to seconds before storing it.
	 */
	private String afoTimeout;
	/**
	 * Broker name of the chosen target, compared with curTarget in runPostBounceOp. afoEMTarget
	 * holds the same database's console target name, used for connections and message arguments.
	 */
	private String afoTarget;
	private String afoEMTarget;
	private String timeUnits;
	/**
	 * New observer choice. origObsHost and origObsHome keep the value each setter replaced, and
	 * the cancel event restores them.
	 */
	private String observerHost;
	private String observerHome;
	private String origObsHost;
	private String origObsHome;
	
	/**
	 * Observer host and failover target as read from the configuration at construction. An empty
	 * value means none is set.
	 */
	private String curObserver;
	private String curTarget;
	/**
	 * Filled only in setObserver when a new observer is to be started. It is read later by
	 * getObserverNodeCreds and by runPostBounceOp to start the observer.
	 */
	private StandbyTargetInfo hostInfo;
	private StandbyTargetInfo prmyInfo;
	/**
	 * Both standby infos stay null until getSelLogXPTModeList records a selected row from the data
	 * protection table.
	 */
	private StandbyTargetInfo afoEMTargetInfo;
	private DBInfo afoTargetInfo;

	// message info
	private Hashtable messageTypes = new Hashtable();
	/**
	 * confInfo gathers informational messages keyed by target name or path, plus a "titleText"
	 * header. warnInfo holds the observer placement warning.
	 */
	private Hashtable confInfo = new Hashtable();
	private Hashtable warnInfo = new Hashtable();
	
	private DGConnectionMgr connectMgr;

	/**
	 * Flag pairs that record whether a setter ran since the last read. modeSet/stopSet serve
	 * getStopObserver, and toSet/restartSet serve getRestartObserver.
	 */
	private boolean modeSet;
	private boolean stopSet;
	private boolean stopObserver;
	private boolean restartObserver;
	private boolean resetObserver;
	private boolean restartSet;
	private boolean toSet;
	/**
	 * Once true, the listener static registration check in editConfirmUpgrade is not repeated for
	 * this bean.
	 */
	private boolean checkStatic;
	/**
	 * True means the stop-observer checkbox on the edit mode page is disabled. handleEvent sets it
	 * from the chosen mode.
	 */
	private boolean disableStopObserver = true;

	/**
	 * Flashback state for the primary and the chosen standby. Filled by checkFlashback and
	 * initFlashParams, edited through the form accessors, and applied in runPreBounceOp.
	 */
	private FlashStruct prmyFlash = new FlashStruct();
	private FlashStruct stbyFlash = new FlashStruct();
	private String perlPath;
	private String flashTitle;
	private String obsTitle;
	/**
	 * EditStruct entries whose listener files were found to need a static service during
	 * confirmation. runPreBounceOp applies them with commit set.
	 */
	private Vector staticEdits = new Vector();
	
	/**
	 * Constructor
	 *
	 * @param	rb	the resource bundle
	 * @param	pageinfo	the page information object
	 * @param	bean	the config bean
	 * @param	sess	repository connection
	 */
	public EditAfoBean(ResourceBundle rb, PageInfo pageinfo, ConfigBean bean, EMConnection sess)
		throws VxxStandbyException, SQLException {

		// The superclass must run first: initNeedPrimaryBounce and initAfoProps read inherited
		// state such as origProtModeStr, configInfo and configImpl.
		super(rb, pageinfo, bean, sess);
		initNeedPrimaryBounce();
		initAfoProps(pageinfo);
		connectMgr = (DGConnectionMgr)configBean.getConnMgr();
		HttpServletRequest request = (HttpServletRequest)m_pageInfo.getServletRequest();
		// Titles are formatted once here from the bundle headers and then served unchanged by
		// getFlashTitle and getObserverTitle.
		flashTitle = StandbyUtil.formatOEMTitle(request, getFlashHeader());
		obsTitle = StandbyUtil.formatOEMTitle(request, getObserverHeader());
		perlPath = RemoteCtrl.getOMSPerlPath(pageinfo);
	}

	/**
	 * Fails with a VxxStandbyException if the configuration has no primary or the primary is not a
	 * discovered target. Otherwise it records the current target, observer and threshold.
	 */
	private void initAfoProps(PageInfo pageinfo) throws VxxStandbyException {
		// get primary info
		DBInfo prmy = configInfo.getPrimary();
		if (prmy == null)
			throw new VxxStandbyException(m_DGBundle.getString("INTERNAL_ERROR"));

		prmyInfo = prmy.getDBTargetInfo(pageinfo);
		if (prmyInfo == null) {
			Object[] args = {prmy.getName()};
			throw new VxxStandbyException(StandbyUtil.getMessage("DB_NOT_DISCOVERED", args, m_DGBundle));
		}

		curTarget = configInfo.getAfoTarget();
		curObserver = configInfo.getAfoObserver();
		// The observer home is prefilled only when an observer exists. It comes from the primary's
		// GProp2, which runPostBounceOp sets to the home of a started observer and editDowngrade
		// clears.
		if (!StandbyUtil.checkEmpty(curObserver) &&
		    !StandbyUtil.checkEmpty(prmy.getGProp2()))
			observerHome = prmy.getGProp2();
		afoTimeout = configImpl.getPropertyUsingID(TIMEOUT_PROP, "0", currSess);
		
	}

	/**
	 * Handle button events
	 */
	public String handleEvent(PageInfo pageInfo, String event)	
		throws VxxStandbyException, SQLException {	


		// Records the row selected in the data protection table as the failover target before the
		// observer page is shown; the returned vector is not used here.
		if (event.equalsIgnoreCase(AFO_EDIT_OBSERVER)) {
			
			getSelLogXPTModeList(pageInfo);
			// edit observer alternate page			
			return "database/dataguard/afoObserver";
		}
		else if (event.equalsIgnoreCase(AFO_CANCEL_OBSERVER)) {
			
			// Cancel restores the previous host and home. A pending reset also clears
			// restartObserver, since setResetObserver may have forced it on.
			observerHost = origObsHost;
			observerHome = origObsHome;
			if (resetObserver) {
				resetObserver = false;
				restartObserver = false;
			}
			return editConfig(pageInfo);
		}
		else if (event.equalsIgnoreCase(AFO_SET_OBSERVER))
			return setObserver(pageInfo);
		else if (event.equalsIgnoreCase(AFO_CHANGE_MODE)) {
			// Enabling disables and clears the stop-observer choice. Any other mode, including a
			// null one, enables the checkbox and pre-checks it.
			if (!StandbyUtil.checkEmpty(newMode) && newMode.equals("ENABLED")) {
				disableStopObserver = true;
				setStopObserver(false);
			}
			else {
				disableStopObserver = false;
				setStopObserver(true);
			}
			return "database/dataguard/editAfoMode";
		}
		else
			return super.handleEvent(pageInfo, event);
			
	}

	/**
	 * An observer exists whenever the configuration reported a non-empty observer host.
	 */
	public boolean getHasObserver() {

		if (!StandbyUtil.checkEmpty(curObserver))
			return true;
		else
			return false;
	}

	public boolean getNoObserver() {

		return !getHasObserver();
		
	}
	
	public String getObserverButton() {
		return m_DGBundle.getString("AFO_OBSERVER_SET_OBSERVER");
	}

	public String getModeHeader() {
		return m_DGBundle.getString("AFO_EDIT_HEADER");
	}

        public String getConfigHeader() {
                return m_DGBundle.getString("AFO_CONFIG_HEADER");
        }

	public String getObserverTitle() {
		return obsTitle;
	}

	public String getObserverHeader() {
		return m_DGBundle.getString("AFO_OBSERVER_HEADER");
	}
	
	/**
	 * Uses the enable header only for exactly "ENABLED"; a null or other mode gets the disable
	 * header.
	 */
	public String getConfirmHeader() {
		if (!StandbyUtil.checkEmpty(newMode) && newMode.equals("ENABLED"))
			return m_DGBundle.getString("AFO_EDIT_CONF_HEADER_ENABLE");
		else
			return m_DGBundle.getString("AFO_EDIT_CONF_HEADER_DISABLE");
	}

	public String getDownPrompt() {
		return m_DGBundle.getString("AFO_EDIT_CONF_DISABLE_PROMPT");
	}	

	public String getFlashHeader() {
		return StandbyUtil.getMessage("AFO_FLASHBACK_HEADER", m_DGBundle);
	}

	public String getFlashTitle() {
		return flashTitle;
	}

        /**
         * Argument is the primary's target name. The standby variants use afoEMTarget through
         * getDBArg, which is null until a target row has been selected.
         */
        public String getPrmyFlashOffInfo() {
		Object[] args = {prmyInfo.targetName};
                return StandbyUtil.getMessage(
			"AFO_FLASHBACK_DB_INFO", args, m_DGBundle);
        }

        public String getStbyFlashOffInfo() {
                return StandbyUtil.getMessage(
			"AFO_FLASHBACK_DB_INFO", getDBArg(), m_DGBundle);
        }

        public String getPrmyFlashOnInfo() {
		Object[] args = {prmyInfo.targetName};
                return StandbyUtil.getMessage(
			"AFO_FLASHBACK_ALREADY_ON", args, m_DGBundle);
        }

        public String getStbyFlashOnInfo() {
                return StandbyUtil.getMessage(
			"AFO_FLASHBACK_ALREADY_ON", getDBArg(), m_DGBundle);
        }

	/**
	 * Note that getStopObserver clears its flags when read, so this method consumes the checkbox
	 * state for the current submission.
	 */
	public String getDownInfo() {
		
		// look for whether to stop observer
		if (StandbyUtil.checkEmpty(curObserver))
			return "";
		else if (getStopObserver())
			return StandbyUtil.getMessage(
				"AFO_EDIT_CONF_DISABLE_INFO1", getHostArg(), m_DGBundle);
		else
			return StandbyUtil.getMessage(
				"AFO_EDIT_CONF_DISABLE_INFO2", getHostArg(), m_DGBundle);
		
	}
	
        /**
         * The text depends on the primary bounce, the original protection mode and the standby's
         * flashback state. Example: with mode "3", both databases needing flashback gives INFO3
         * followed by INFO4. With mode "2", no bounce and the standby already flashback-enabled,
         * it returns the empty string.
         */
        public String getUpInfo() {
		// Set message describing what bouncing database entails
		String msg = "";
		
		if (getNeedPrimaryBounce()) {
			if (origProtModeStr.equals("3")) {
				if (prmyFlash.needFlash)
					msg = m_DGBundle.getString("AFO_EDIT_CONF_ENABLE_INFO3");
				else
					msg = m_DGBundle.getString("AFO_EDIT_CONF_ENABLE_INFO1");
				// if standby also needs flashback, add on more text
				if (stbyFlash.needFlash)
					msg = msg + " " + StandbyUtil.getMessage(
						"AFO_EDIT_CONF_ENABLE_INFO4", getDBArg(), m_DGBundle);
			}
			else {
				msg = m_DGBundle.getString("AFO_EDIT_CONF_ENABLE_INFO5");
				// if standby also needs flashback, use the combined text instead
				if (stbyFlash.needFlash)
					msg = StandbyUtil.getMessage(
						"AFO_EDIT_CONF_ENABLE_INFO6", getDBArg(), m_DGBundle);
			}
		}
		else {
			// no need to bounce primary
			if (origProtModeStr.equals("2")) {
				if (stbyFlash.needFlash)
					msg = StandbyUtil.getMessage(
						"AFO_EDIT_CONF_ENABLE_INFO4", getDBArg(), m_DGBundle);
			}
			else {
				msg = m_DGBundle.getString("AFO_EDIT_CONF_ENABLE_INFO2");
				if (stbyFlash.needFlash)
					msg = msg + " " + StandbyUtil.getMessage(
						"AFO_EDIT_CONF_ENABLE_INFO4", getDBArg(), m_DGBundle);
			}
		}
		return msg;
        }

	/**
	 * Returns null unless isNewObserver holds. A restart on the current host gets the restart tip;
	 * a new or moved observer gets the plain tip with the chosen host.
	 */
	public String getUpTip() {

		// tip only when the observer is to be started
		if (isNewObserver()) {
			if (isObserverRestart())
				return StandbyUtil.getMessage("AFO_EDIT_CONF_ENABLE_TIP_RESTART",
					       	getHostArg(), m_DGBundle);
			else
				return StandbyUtil.getMessage("AFO_EDIT_CONF_ENABLE_TIP",
					       	getHostArg(), m_DGBundle);
		}
		else
			return null;
	}

	public String getAfoEditTip() {

		if (getNeedPrimaryBounce())
			return m_DGBundle.getString("AFO_EDIT_BOUNCE_TIP1");
		else if (origProtModeStr.equals("1"))
			return m_DGBundle.getString("AFO_EDIT_BOUNCE_TIP3");
		else
			return m_DGBundle.getString("AFO_EDIT_BOUNCE_TIP2");
        }

	/**
	 * The branches are checked in order. No current observer with a chosen host gives the "set"
	 * tip; a new observer on the same host gives the restart tip, and on another host the move
	 * tip. No observer and no host gives TIP1, and an unchanged existing observer gives null.
	 */
	public String getObserverEditTip() {

		// tip depends on whether the observer is set, moved or restarted
		if (StandbyUtil.checkEmpty(curObserver) && 
		    !StandbyUtil.checkEmpty(observerHost))
			return StandbyUtil.getMessage("AFO_CONFIG_OBSERVER_HOST_TIP_SET",
				       getHostHomeArg(), m_DGBundle);
		else if (isNewObserver()) {
			if (isObserverRestart())
				return StandbyUtil.getMessage("AFO_CONFIG_OBSERVER_HOST_TIP_RESTART",
					       getHostHomeArg(), m_DGBundle);
			else {
				Object[] args = {curObserver, observerHome};
				return StandbyUtil.getMessage("AFO_CONFIG_OBSERVER_HOST_TIP_MOVE",
					       args, m_DGBundle);
			}
		}
		else if (StandbyUtil.checkEmpty(curObserver))
			return m_DGBundle.getString("AFO_CONFIG_OBSERVER_HOST_TIP1");
		else
			return null;
	}

	/**
	 * Names the current observer host when one exists; otherwise it returns a generic message.
	 */
	public String getObserverInfo() {
		if (getHasObserver()) {
			String[] args = {curObserver};
			return StandbyUtil.getMessage("AFO_OBSERVER_INFO2", args, m_DGBundle);
		}
		else
			return m_DGBundle.getString("AFO_OBSERVER_INFO1");
	}

	public String getDownTip() {
		return null;
	}	

	public String getDbPrompt() {
		return m_DGBundle.getString("AFO_CONFIG_DB_HEADER");
	}

	public String getDbInfo() {
		return m_DGBundle.getString("AFO_CONFIG_UPGRADE_INFO1");
	}
	
	public String getBackEvent() {
		return "editAfoModeBack";
	}
	public String getHeader() {
		return m_DGBundle.getString("AFO_PROCESSING");
	}
	public String getPageName() {
		return "editAfoPage";
	}

	/**
	 * Precedence: a mode set by the form, then "DISABLED" for an empty current mode, then the
	 * current mode.
	 */
	public String getAfoMode() {
		if (newMode != null)
			return newMode;
		else if (StandbyUtil.checkEmpty(curAfoMode))
			return "DISABLED";
		else return curAfoMode;
	}

	public void setAfoMode(String val) {
		// modeSet tells the next getStopObserver call that the form was submitted, so an absent
		// stop-observer value reads as false.
		modeSet = true;
		newMode = val;
	}

	// property for whether to kill the observer; reset to off when
	// the mode was set without it
	public boolean getStopObserver() {
		// Example: a submission calls setAfoMode but not setStopObserver, so this returns false
		// even if stopObserver was true before. Both flags are cleared on each read, so a second
		// read in the same request returns the value left by the first.
		if (modeSet && !stopSet)
			stopObserver = false;
		stopSet = false;
		modeSet = false;
		return stopObserver;
	}

	public void setStopObserver(boolean val) {
		stopSet = true;
		stopObserver = val;
	}

	/**
	 *	Flag to set if stopObserver checkbox at Edit Mode
	 *      page should be disabled.
	 */
	public boolean getDisableStopObserver() {
		return disableStopObserver;
	}

	public boolean getRestartObserver() {

		// Same pattern as getStopObserver, keyed on setObserverHost. A host submitted without the
		// restart checkbox turns the restart off.
		if (toSet && !restartSet)
			restartObserver = false;
		restartSet = false;
		toSet = false;
		return restartObserver;
	}

	public void setRestartObserver(boolean val) {
		restartSet = true;
		restartObserver = val;
	}

	/**
	 * A reset forces a restart only when an observer already exists; with no observer it just
	 * records the flag, which makes later steps skip flashback and broker work.
	 */
	public void setResetObserver(boolean val) {
		if (val && !StandbyUtil.checkEmpty(curObserver))
			setRestartObserver(true);
		resetObserver = val;
	}

	public boolean getShowRestartObserver() {
		return !StandbyUtil.checkEmpty(curObserver);
	}
	public String getAfoTimeout() {
		return afoTimeout;
	}

	public void setAfoTimeout(String val) {
		afoTimeout = val;
	}

	public String getTimeUnits() {
		return timeUnits;
	}

	public void setTimeUnits(String val) {
		timeUnits = val;
	}

	public boolean getIsAfo() {
		return true;
	}

	public String getCurrentObserverHost() {
		if (!StandbyUtil.checkEmpty(curObserver))
			return curObserver;
		else
			return m_DGBundle.getString("NONE");
	}
		
	/**
	 * Falls back to the current observer and then to the bundle's "choose host" placeholder.
	 * Callers such as getHostArg may therefore pass the placeholder text into messages.
	 */
	public String getObserverHost() {
		if (StandbyUtil.checkEmpty(observerHost)) {
			if (!StandbyUtil.checkEmpty(curObserver))
				return curObserver;
			else
				return m_DGBundle.getString("AFO_CONFIG_OBSERVER_CHOOSE_HOST");
		}
		else
			return observerHost;
	}

	public void setObserverHost(String val) {
		// The placeholder text is ignored, so choosing it never replaces the host. A real value
		// saves the old host for cancel and sets toSet for getRestartObserver.
		if (!val.equals(m_DGBundle.getString("AFO_CONFIG_OBSERVER_CHOOSE_HOST"))) {
			origObsHost = observerHost;
			observerHost = val;
			toSet = true;
				
		}
	}

        /**
         * setObserverHost without marking the host as set, so
         * restartObserver is not reset.
         * This must be used only when need to refer versus setting.
         */
        public void _setObserverHost(String val) {
                // Unlike setObserverHost, it leaves toSet alone, so a restart already requested is
                // not cleared by the next getRestartObserver.
                if (!val.equals(m_DGBundle.getString("AFO_CONFIG_OBSERVER_CHOOSE_HOST"))) {
                        origObsHost = observerHost;
                        observerHost = val;

                }
        }

	public String getObserverHome() {
		// Shows the "choose home" placeholder when empty. setObserverHome ignores that same text,
		// so it cannot become the stored home.
		if (StandbyUtil.checkEmpty(observerHome)) 
			return m_DGBundle.getString("AFO_CONFIG_OBSERVER_CHOOSE_HOME");
		else
			return observerHome;
	}
		 
	public void setObserverHome(String val) {
		if (!val.equals(m_DGBundle.getString("AFO_CONFIG_OBSERVER_CHOOSE_HOME"))) {
			origObsHome = observerHome;
			observerHome = val;
		}
	}

	public String getEnableTip() {

		// info based on original protection mode
		if (origProtModeStr.equals("2"))
			return m_DGBundle.getString("AFO_EDIT_ENABLED2");
		else
			return m_DGBundle.getString("AFO_EDIT_ENABLED1");
	}
	
	/**
	 * return the url to pop up an LOV page for selecting
	 * target browser to view.
	 */
	public String getLovURL() {
		// Query string built from the configuration's target name and type as returned, without
		// any other parameters.
		return "/em/console/database/dataguard"
			+ "?target=" + configBean.getTargetName()
			+ "&type=" + configBean.getTargetType(); 
	}

	protected String getOverviewMsg() {
		return m_DGBundle.getString("AFO_UPDATED_COMPLETE");
	}

        protected String getOverviewMsgBounce() {
                return m_DGBundle.getString("AFO_UPDATED_BOUNCE_DB");
        }

/*****************************************************************
 	VARIABLES AND METHODS FOR FLASHBACK PAGE
 ****************************************************************/
	public void setPrmyRecArea(String val) {
		prmyFlash.recArea = val;
	}

	public String getPrmyRecArea() {
		return prmyFlash.recArea;
	}

	public void setPrmyRecSize(String val) {
		prmyFlash.recSize = val;
	}

	public String getPrmyRecSize() {
		return prmyFlash.recSize;
	}

	public void setPrmyRecRetention(String val) {
		prmyFlash.recRetention = val;
	}

	public String getPrmyRecRetention() {
		return prmyFlash.recRetention;
	}

	public void setStbyRecArea(String val) {
		stbyFlash.recArea = val;
	}

	public String getStbyRecArea() {
		return stbyFlash.recArea;
	}

	public void setStbyRecSize(String val) {
		stbyFlash.recSize = val;
	}

	public String getStbyRecSize() {
		return stbyFlash.recSize;
	}

	public void setStbyRecRetention(String val) {
		stbyFlash.recRetention = val;
	}

	public String getStbyRecRetention() {
		return stbyFlash.recRetention;
	}

	/**
	 * These flags are set only by checkFlashback, when a database reports flashback "NO"; they
	 * start false.
	 */
	public boolean getNeedPrmyFlash() {
		return prmyFlash.needFlash;
	}

	public boolean getNeedStbyFlash() {
		return stbyFlash.needFlash;
	}

	public boolean getPrmyUsingRecArea() {
		return prmyFlash.usingRecArea;
	}

	public boolean getStbyUsingRecArea() {
		return stbyFlash.usingRecArea;
	}

	public String getPrmySizeUnits() {
		return prmyFlash.sizeUnits;
	}
	
	public void setPrmySizeUnits(String val) {
		prmyFlash.sizeUnits = val;
	}

	public String getStbySizeUnits() {
		return stbyFlash.sizeUnits;
	}

	public void setStbySizeUnits(String val) {
		stbyFlash.sizeUnits = val;
	}

	public String getPrmyRetentionUnits() {
		return prmyFlash.retentionUnits;
	}

	public void setPrmyRetentionUnits(String val) {
		prmyFlash.retentionUnits = val;
	}


        public String getStbyRetentionUnits() {
                return stbyFlash.retentionUnits;
        }

        public void setStbyRetentionUnits(String val) {
                stbyFlash.retentionUnits = val;
        }

	// set initial values for flash parameters
	private void initFlashParams(EMConnection conn, FlashStruct struct)
	throws SQLException {
		// If a recovery destination is set, its byte size is shown in MB, truncated; for example,
		// 2147483648 becomes "2048". If not, the size defaults to twice the DB_SIZE_QUERY result
		// divided by 2^20; for example, 1572864000 gives "3000". recArea stays null in that case,
		// and a non-numeric value throws NumberFormatException.
		String val = conn.getDatabaseParameter(DB_RECOVERY_FILE_DEST);
		if (!StandbyUtil.checkEmpty(val)) {
			struct.recArea = val;
			struct.usingRecArea = true;
			val = conn.getDatabaseParameter(DB_RECOVERY_FILE_DEST_SIZE);
			if (!StandbyUtil.checkEmpty(val)) {
				long size = (long)((double)Long.parseLong(val)/Math.pow(2, 20));
				struct.recSize = Long.toString(size);
			}
		}
		else {
			// use twice the size of DB
			String[] res = StandbyUtil.executeQuery(conn, CreateJob10g.DB_SIZE_QUERY);
			if (res != null && res.length == 1 && res[0] != null) {
				long size = (long)(2*((double)Long.parseLong(res[0])/Math.pow(2, 20)));
				struct.recSize = Long.toString(size);
			}
		}
		// The retention target is kept in minutes, matching adjustValueByUnit's HR×60. A multiple
		// of 60 is shown in the default HR unit: 1440 becomes 24. Any other value switches the
		// unit to MIN: 90 stays 90.
		val = conn.getDatabaseParameter(DB_FLASHBACK_RETENTION_TARGET); 
		if (!StandbyUtil.checkEmpty(val)) {
			long ret_time = Long.parseLong(val);
			if (ret_time % 60 == 0)
				ret_time = ret_time/60;
			else
				struct.retentionUnits = MINUTES;
			struct.recRetention = Long.toString(ret_time);
		}

	}

	/**
	 * Validates the observer choice and returns the observer page with an error on failure. On
	 * success it continues into editOK. Host lookup and home checks run only when a new observer
	 * will be started.
	 */
	private String setObserver(PageInfo pageInfo) 
		throws VxxStandbyException, SQLException {

		OracleConnection repsess = (OracleConnection)StandbyUtil.getRepConnection(pageInfo);	

		// sanity check
		// host and home must both be given when the observer
		// is set, moved or restarted
		if (((!StandbyUtil.checkEmpty(observerHost) && 
			StandbyUtil.checkEmpty(observerHome) &&
			(StandbyUtil.checkEmpty(curObserver)
			|| !StandbyUtil.isSameHost(curObserver, observerHost)
			|| restartObserver))
		     || 
		     (StandbyUtil.checkEmpty(observerHost) && 
		      !StandbyUtil.checkEmpty(observerHome)))) {
			processError(pageInfo, m_DGBundle.getString("AFO_CONFIG_NO_OBSERVER_ERR"));
			return "database/dataguard/afoObserver";
		}
		else {
			OraclePreparedStatement pstmt = null;
			OracleResultSet rset = null;
			try {
			
			// get host info if starting the observer
			if (isNewObserver()) {
				// Reached only when isNewObserver holds. The host must be a discovered host
				// target, and its target name is used for both home queries.
				hostInfo = StandbyTargetService.getHostTargetInfo(
					repsess, observerHost);
				if (hostInfo == null) {
					Object[] arg = {observerHost};
					processError(pageInfo, StandbyUtil.getMessage("HOST_NOT_DISCOVERED", arg, m_DGBundle));
					return "database/dataguard/afoObserver";
				}
				else {
					// if user entered own Oracle Home,
					// must look up if exists
					pstmt = (OraclePreparedStatement)repsess.prepareStatement(OHOME_SQL1);
					pstmt.setString(1, hostInfo.targetName);
					rset = (OracleResultSet)pstmt.executeQuery();
					// The first matching installed home wins. The NT flag from the host's OS tells
					// pathMatch which path rules to apply.
					boolean match = false;
					while (rset.next()) {
						String home = rset.getString(1);
						if (StandbyUtil.pathMatch(
							home, observerHome, 
							StandbyUtil.isArchNT(hostInfo.OS))) {
							match = true;
							break;
						}
					}
					if (!match) {
						// The first statement is closed before the variables are reused for the
						// fallback query. The finally block then closes whichever statement is
						// still open, including on the early error returns.
						JDBCUtil.close(pstmt, rset);
						pstmt = (OraclePreparedStatement)repsess.prepareStatement(OHOME_SQL2);
						pstmt.setString(1, hostInfo.targetName);
						pstmt.setString(2, observerHome);
						rset = (OracleResultSet)pstmt.executeQuery();
						if (!rset.next()) {
							Object[] args = {observerHome, observerHost};
							processError(pageInfo, StandbyUtil.getMessage("AFO_CONFIG_OHOME_ERR", args, m_DGBundle));
							return "database/dataguard/afoObserver";
						}
					}
				}
			}

			} finally {
				JDBCUtil.close(pstmt,rset);
			}

			// check whether observer is on primary, standby, or same cluster
			String obscluster = null;
			// Cluster parentage is looked up only when the primary or the standby belongs to a
			// cluster. Otherwise obscluster stays null and the cluster tests below are false.
			if ((prmyInfo.ClusterName != null ||
			     (afoEMTargetInfo != null && afoEMTargetInfo.ClusterName != null)))
				obscluster = ClusterUtil.getParent(pageInfo, observerHost, "host");
			// Warns only when no observer existed and the chosen host is the primary's host, the
			// standby's host, or in the same cluster as either. The warning is attached to the
			// request and does not stop processing.
			if (StandbyUtil.checkEmpty(curObserver) &&
			    (StandbyUtil.isSameHost(
				observerHost, prmyInfo.hostName) ||
			    (afoEMTargetInfo != null &&
			     StandbyUtil.isSameHost(observerHost, afoEMTargetInfo.hostName)) ||
			    (obscluster != null && 
			     prmyInfo.ClusterName != null &&
			     prmyInfo.ClusterName.equals(obscluster)) ||
			    (afoEMTargetInfo != null
			     && afoEMTargetInfo.ClusterName != null &&
			     afoEMTargetInfo.ClusterName.equals(obscluster)))) {
	
				warnInfo.put("mainText", StandbyUtil.getMessage(
					"AFO_CONFIG_OBSERVER_HOST_TIP_WARN", m_DGBundle));
				HttpServletRequest request =
                                        (HttpServletRequest)pageInfo.getServletRequest();
                                request.setAttribute("warnings", warnInfo);
			}

			// do processing in confirmation page
			return editOK(pageInfo);
		}
	}

	/**
	 * Returns null when only resetting, or when both databases already run flashback; returns
	 * flashPage when either needs it. Along the way it refreshes each target's DBDomain, which
	 * setupStaticReg later appends to the service name. A missing connection or a result that is
	 * not exactly one non-null value throws.
	 */
	private String checkFlashback(PageInfo pageinfo) 
		throws VxxStandbyException, SQLException {

		// no flashback check when only resetting the observer
                if (resetObserver)
                        return null;

		// check if flashback is on for primary and standby
		// set page and structs appropriately
		EMConnection pconn = connectMgr.getConnection(prmyInfo.targetName);
		EMConnection sconn = connectMgr.getConnection(afoEMTarget);
		if (pconn == null || sconn == null)
			throw new VxxStandbyException(StandbyUtil.getMessage("NO_CONNECTION_ERROR", m_DGBundle));

		// set current domain for connection
		String val = pconn.getDatabaseParameter("db_domain");
		if (!StandbyUtil.checkEmpty(val))
			prmyInfo.DBDomain = val;

		val = sconn.getDatabaseParameter("db_domain");
		if (!StandbyUtil.checkEmpty(val))
			afoEMTargetInfo.DBDomain = val;

		String res[] = StandbyUtil.executeQuery(pconn, FLASH_CHECK_SQL);
		if (res != null && res.length == 1 && res[0] != null) {
			if (res[0].equals("NO")) {
				// Turning flashback on for the primary forces a primary bounce, so the primary's
				// master agent instance is checked here just as initNeedPrimaryBounce does for
				// protection mode "3".
				prmyFlash.needFlash = true;
				// must bounce primary to turn on flashback
				bouncePrimaryDB = true;
				checkPrimaryMasterEMDInstance(configInfo.getPrimary());
				initFlashParams(pconn, prmyFlash);
			}
			
			// The standby is queried only after the primary's result was valid. Both structs are
			// set before the flashback page is chosen, so one visit can cover both databases.
			res = StandbyUtil.executeQuery(sconn, FLASH_CHECK_SQL);
			if (res != null && res.length == 1 && res[0] != null) {
				if (res[0].equals("NO")) {
					stbyFlash.needFlash = true;
					initFlashParams(sconn, stbyFlash);
					checkStandbyMasterEMDInstance(afoTargetInfo);
				}
				if (prmyFlash.needFlash || stbyFlash.needFlash)
					return flashPage;
			}
			else
				throw new VxxStandbyException(StandbyUtil.getMessage("INTERNAL_ERROR", m_DGBundle));
		}
		else
			throw new VxxStandbyException(StandbyUtil.getMessage("INTERNAL_ERROR", m_DGBundle));

		return null;	

	}

/*****************************************************************
			EDIT FUNCTION
 ****************************************************************/

	/**
         * Treats edit checking and processing like upgrade except
         * that a downgrade could be what user wants in the end.
	 **/
	protected String editOK(PageInfo pageInfo) 
		throws VxxStandbyException, SQLException {

		// A disabled configuration always moves to "ENABLED", so setting an observer there turns
		// failover on. The enable path puts the current protection mode at "2" for editConfig and
		// restores the stored mode if editConfig throws VxxStandbyException.
		if (curAfoMode.equalsIgnoreCase("DISABLED"))
			newMode = "ENABLED";

		// restore the protection mode if editConfig fails
		if (newMode.equalsIgnoreCase("ENABLED")) {
			configInfo.setCurProtectionMode("2");
			try {
				return editConfig(pageInfo);
			} catch (VxxStandbyException e) {
				configInfo.setCurProtectionMode(configInfo.getProtectionMode());
				throw e;
			}
		}
		else		
			return editConfirmDowngrade(pageInfo);
	}

	// We are doing some extra work for AFO so must override for checking
	protected String editConfirmUpgrade(PageInfo pageInfo) 
		throws VxxStandbyException, SQLException {
		
		// Handles confirmation for both the edit page and the flashback form. Each step that sends
		// the user elsewhere (a validation error, a credentials login or the flashback page)
		// returns early; otherwise it falls through to the superclass page.
		HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
		String curpage = (String)request.getParameter("pageName");
		boolean error = false;
		OracleConnection repsess = 
			StandbyUtil.getRepConnection(pageInfo);

		// add a header for the message box
		confInfo.put("titleText", m_DGBundle.getString("INFORMATION"));

		// if processing flashback page
		if (curpage != null && curpage.equals(flashPage)) {
			// Index 0 is the primary and index 1 the standby. The "prmy"/"stby" prefixes build the
			// field names the form uses, for example "stbyRecSize".
			StandbyTargetInfo[] infoarray = {prmyInfo, afoEMTargetInfo};
			FlashStruct[] flasharray = {prmyFlash, stbyFlash};

			String prefixes[] = {"prmy", "stby"};
			
			// verify flashback fields if needed
			for (int i = 0; i < 2; i++) {
				FlashStruct flash = flasharray[i];
				StandbyTargetInfo info = infoarray[i];
				
			try {
				if (flash.needFlash) {
					
					// The field name is recorded before each check so a failure flags the right
					// field. Example: a recSize of "abc" throws NumberFormatException in
					// adjustValueByUnit while "prmyRecSize" is marked. Both checks passing clears
					// the map.
					messageTypes.put(
						prefixes[i] + "RecSize", "error");
					verifyLong(adjustValueByUnit(flash.recSize, flash.sizeUnits));
					getRecSizeValue(flash);
					messageTypes.put(
						prefixes[i] + "RecRetention", "error");
					verifyLong(adjustValueByUnit(flash.recRetention, flash.retentionUnits));
		
					messageTypes.clear();
					
					// check for location if not ASM
					if (!flash.usingRecArea && !flash.recArea.startsWith("+")) {

						if (StandbyUtil.checkEmpty(flash.recArea)) {
							messageTypes.put(prefixes[i] + "RecArea", "error");
							throw new VxxStandbyException(m_DGBundle.getString("INVALID_VALUE"));
						}

						// check whether the directory must be created
						String[] creds = configBean.getHostCredMgr().getCredentialsException(info.hostName);
                       		                // A non-null result from validateDir means the
                       		                // directory must be created. needDir makes
                       		                // runPreBounceOp create it, and a warning keyed by the
                       		                // path is shown.
                       		                if (DGVerify.validateDir(
                                		        pageInfo, flash.recArea, info.hostName, creds[0], creds[1],
		                                        configBean.getLocale(), m_DGBundle) != null) {
               	               		                flash.needDir = true;
                       	               		        confInfo.put(flash.recArea, m_DGBundle.getString("AFO_FLASHBACK_DIR_WARN"));
							
						}
						// Check for size, if possible.
						DGVerify.checkSpace(pageInfo, flash.recArea, flash.recSize, info.hostName, creds[0], creds[1], configBean.getLocale(), m_DGBundle, flash.sizeUnits);
					}
				}
			}
			catch (VxxStandbyException e) {
				error = true;
				request.setAttribute("messageTypes", messageTypes);
				processError(pageInfo, e.getMessage());
				return flashPage;
			}
			catch (NumberFormatException e) {
				error = true;
				request.setAttribute("messageTypes", messageTypes);
				processError(pageInfo, m_DGBundle.getString("INVALID_VALUE"));
				return flashPage;
			}
			finally {
				if (!error)
					messageTypes.clear();
			}
			}
			
		}
		else {
			// On a normal edit submission the threshold must be non-empty. A reset reruns
			// setObserver's checks, and an observer-page result sends the user back to the edit
			// page.
			if (StandbyUtil.checkEmpty(afoTimeout)) {
				processError(pageInfo, m_DGBundle.getString(
					"AFO_CONFIG_NO_TIMEOUT_ERR"));
				return editConfig(pageInfo);
			}
			else if (resetObserver) {
				String opage = setObserver(pageInfo);
				if (opage.equals("database/dataguard/afoObserver"))
					return editConfig(pageInfo);
			}
		}  

		// make DBInfo checks
		String retpage = super.editConfirmUpgrade(pageInfo);
		// Any errors attribute set by the superclass checks ends processing with its page.
		if (request.getAttribute("errors") != null)
			return retpage;

		// An empty return means a credentials step did not complete; getObserverNodeCreds, for
		// one, has queued a forward to the login page. The observer host is needed only when an
		// observer will be started.
		if (!getPrimaryNodeCreds(pageInfo, "editConfirmUpgrade"))
			return "";

		if (!getNodeCreds(pageInfo, "editConfirmUpgrade", afoTargetInfo))
			return "";

		if (isNewObserver() && !getObserverNodeCreds(pageInfo))
			return "";

		// see whether need to check flashback
		if (curpage == null || !curpage.equals(flashPage)) {


			String flashpage = checkFlashback(pageInfo);
			if (flashpage != null)
				return flashpage;
		}

		// Runs once per bean for the primary and then the standby. Any failure to read the
		// listener location only adds a warning under that database's name and moves on.
		// checkStatic is set inside the loop, but the loop still covers both entries.
		if (!checkStatic) {
			DBInfo[] dbinfoarray = 
				{configInfo.getPrimary(), afoTargetInfo};
			StandbyTargetInfo[] infoarray = 
				{prmyInfo, afoEMTargetInfo};

			for (int i = 0; i < infoarray.length; i++) {
				StandbyTargetInfo info = infoarray[i];
				String[] args = {info.targetName};
				try {
				String[] creds = 
					configBean.getHostCredMgr().getCredentialsException(info.hostName);
				// get listener.ora static registration info
				String val = DGVerify.getTNSAdmin(repsess, info.oHome, 
   	     			    info.hostName, creds[0], creds[1], configBean.getLocale());

				// With a listener location found, setupStaticReg runs without commit: it only
				// records the needed edits for runPreBounceOp.
				if (!StandbyUtil.checkEmpty(val)) 
					setupStaticReg(repsess, new EditStruct(
						dbinfoarray[i], info, creds,
						val), false);
				else
					confInfo.put(info.targetName, 
							StandbyUtil.getMessage("AFO_CONFIG_STATIC_REG_WARN", args, m_DGBundle));
				} catch (Exception e) {
					StandbyUtil.logger.error("EditAfoBean:editConfirmUpgrade(): listener retrieval failed for database "
						+ info.targetName);
					confInfo.put(info.targetName, StandbyUtil.getMessage("AFO_CONFIG_STATIC_REG_WARN", args, m_DGBundle));
				}

				// finished checking fields
				checkStatic = true;
			}
		}
		// confInfo always holds the "titleText" entry, so a size above one means at least one real
		// message to show.
		if (confInfo.size() > 1)
			request.setAttribute("info", confInfo);

		return retpage;
	} 

	protected boolean mustDisableAfo() {
		return false;
	}

	/**
	 * Scan instance list and check listener files for
         * registrations.
	 */
	private void setupStaticReg(OracleConnection repsess, EditStruct struct, boolean commit)
        throws VxxStandbyException, SQLException {

		// Builds the service as the unique name plus "_DGMGRL" and then ".domain" when a domain is
		// known; for example, "db1_DGMGRL.dom1". For a cluster, every instance is looked up and
		// edited on its own host and home, and an undiscovered instance throws. A ConfigException
		// is rethrown as a VxxStandbyException.
		try {
                if (struct.dbinfo.isRAC()) {

                        // get info for all instances of database
                        Vector instanceList = ConnectionUtil.cleanupInstanceList(
                        struct.dbinfo, struct.stbyinfo, configBean);
                        VxxStandbyException exc = null;
			boolean addedit = false;

                        for (int i = 0; i < instanceList.size(); i++) {
                                InstanceInfo instinfo = (InstanceInfo)instanceList.elementAt(i);
                                String shost = instinfo.getHostName();
                                String sid = instinfo.getSid();
                                StandbyTargetInfo sinfo =
                                StandbyTargetService.getDBTargetInfo(
                                repsess, shost, sid, "oracle_database");
                                if (sinfo == null) {
                                        Object[] args = {sid};
                                        throw new VxxStandbyException (
					StandbyUtil.getMessage(
                                        "INSTANCE_NOT_DISCOVERED", args, m_DGBundle));
                                }
                                String service = sinfo.DBUniqueName + "_DGMGRL";
                                if (!StandbyUtil.checkEmpty(struct.stbyinfo.DBDomain))
                                        service = service + "." + struct.stbyinfo.DBDomain;

                                EditNetworkFiles edit =
                                new EditNetworkFiles(repsess, sinfo.hostName, struct.creds[0], struct.creds[1],
                                sinfo.oHome, service, sinfo.SID, struct.netloc, configBean.getLocale(), m_DGBundle);

				// Without commit, a cluster database is queued once if any instance needs the
				// service, with a warning naming the listener location.
				if (edit.addStaticService()) {
					if (commit)
                               			edit.installListenerFile(repsess);
					else
						addedit = true;
				}
                        }
			if (addedit) {
				Object[] wargs = {struct.stbyinfo.targetName, struct.netloc};
				confInfo.put(struct.stbyinfo.targetName, StandbyUtil.getMessage("AFO_CONFIG_RAC_STATIC_REG_WARN", wargs, m_DGBundle));
				staticEdits.add(struct);
			}
                }
                else {  // not RAC
                        String service = struct.stbyinfo.DBUniqueName + "_DGMGRL";
                        if (!StandbyUtil.checkEmpty(struct.stbyinfo.DBDomain))
                                service = service + "." + struct.stbyinfo.DBDomain;
                        EditNetworkFiles edit =
                        new EditNetworkFiles(repsess, struct.stbyinfo.hostName, struct.creds[0], struct.creds[1],
                        struct.stbyinfo.oHome, service, struct.stbyinfo.SID, struct.netloc, configBean.getLocale(), m_DGBundle);
                        // Without commit, a single-instance database is queued silently; with
                        // commit, the listener file is installed at once.
                        if (edit.addStaticService()) {
				if (commit)
                        		edit.installListenerFile(repsess);
				else
					staticEdits.add(struct);
			}
                }
               } catch (ConfigException e) {
		     throw new VxxStandbyException(e.getMessage());
		}
        }

	/**
	 * Always fix up the OMF values for SRLs during
	 * configuration modification. 
	 */

	protected boolean getOmfSRLs() {
		return true;
	}	

	/**
	 *	Runs before the databases are bounced:
	 *	- add static listener registrations
	 *	- set flashback parameters
	 *	- queue SQL to turn on flashback
	 */
	protected void runPreBounceOp() 
		throws VxxStandbyException, SQLException {

		// Only resetting the observer skips all of this work. Queued static edits are applied
		// first, then flashback setup for each database that needs it.
		if (resetObserver)
			return;

		// perform static reg if need
		Enumeration enumeration = staticEdits.elements();

		while (enumeration.hasMoreElements()) {
			EditStruct struct = (EditStruct)enumeration.nextElement();
			setupStaticReg(repSess, struct, true);
		}

		String[] pcreds = configBean.getHostCredMgr().getCredentialsException(prmyInfo.hostName);
	        String[] screds = configBean.getHostCredMgr().getCredentialsException(afoEMTargetInfo.hostName);
		EMConnection pconn = connectMgr.getConnection(prmyInfo.targetName);
		EMConnection sconn = connectMgr.getConnection(afoEMTarget);

		DGCredentialsMgr mgr = configBean.getDBCredMgr();

		// The same pre and post arrays are queued for each database that needs flashback: stop the
		// broker before the bounce, then turn flashback on and restart the broker after it.
		String presql[] = {STOP_BROKER};
		String postsql[] = {ENABLE_FLASHBACK, START_BROKER};
		
                // fix up primary and enable flashback if needed
                if (prmyFlash.needFlash) {
			if (prmyFlash.needDir)
				DGVerify.mkDir(repSess, prmyFlash.recArea, prmyInfo.hostName, pcreds[0], pcreds[1], configBean.getLocale());	
			// The size is set before the destination, the order the database requires when a
			// destination is first configured. The destination is passed as a quoted literal.
			if (!prmyFlash.usingRecArea) {
                        	StandbyUtil.setParameterBoth(pconn, DB_RECOVERY_FILE_DEST_SIZE,
                          	getRecSizeValue(prmyFlash));
                        	// quotes in the path are doubled inside the literal
                        	StandbyUtil.setParameterBoth(pconn, DB_RECOVERY_FILE_DEST,
                        	"'" + String.valueOf(prmyFlash.recArea).replace("'", "''") + "'");
			}
                        // Retention is written in minutes; for example, 24 HR becomes "1440". It
                        // goes only to the spfile, so it takes effect with the bounce.
                        String rettime = Long.toString(adjustValueByUnit(prmyFlash.recRetention, prmyFlash.retentionUnits));
                        StandbyUtil.setParameterSpfile(
                        pconn, DB_FLASHBACK_RETENTION_TARGET, rettime);
			mgr.addPreSql(prmyInfo.targetName, presql);
			mgr.addPostSql(prmyInfo.targetName, postsql);
                }
			
                if (stbyFlash.needFlash) {
			if (stbyFlash.needDir)
				DGVerify.mkDir(repSess, stbyFlash.recArea, afoEMTargetInfo.hostName, screds[0], screds[1], configBean.getLocale());
			if (!stbyFlash.usingRecArea) { 
                        	StandbyUtil.setParameterBoth(sconn, DB_RECOVERY_FILE_DEST_SIZE,
                                getRecSizeValue(stbyFlash));
                        	StandbyUtil.setParameterBoth(sconn, DB_RECOVERY_FILE_DEST,
                                "'" + String.valueOf(stbyFlash.recArea).replace("'", "''") + "'");
			}
                        String rettime = Long.toString(adjustValueByUnit(stbyFlash.recRetention, stbyFlash.retentionUnits));
                        StandbyUtil.setParameterSpfile(
                        sconn, DB_FLASHBACK_RETENTION_TARGET, rettime);
			mgr.addPreSql(afoEMTarget, presql);
			mgr.addPostSql(afoEMTarget, postsql); 
                }
	}

	protected void runPostBounceOp() 
		throws VxxStandbyException, SQLException {

		// A missing or changed target first sets the mode to DISABLED and then sets the new target
		// on the primary. A reset leaves the target and mode alone.
		if (!resetObserver && (StandbyUtil.checkEmpty(curTarget) || !afoTarget.equals(curTarget))) {

			if (StandbyUtil.logger.isDebugEnabled())
				StandbyUtil.logger.debug("EditAfoBean:runPostBounceOp(): setting new target db to "
					+ afoTarget);
			setNewAfoMode("DISABLED");
			configImpl.setDBProperty(configInfo.getPrimary(),
				TARGET_PROP,
				afoTarget,
				configInfo.getPrimary().getDBObjectID());
		}

		// always update timeout
		if (timeUnits.equals(MINUTES))
			afoTimeout = Integer.toString(Integer.parseInt(afoTimeout)*60);
		if (StandbyUtil.logger.isDebugEnabled())
			StandbyUtil.logger.debug("EditAfoBean:runPostBounceOp(): setting timeout to "
				+ afoTimeout);
		configImpl.setConfigProperty(
			TIMEOUT_PROP,
			afoTimeout);
			
		if (!resetObserver)
			setNewAfoMode(newMode);

		// start up observer if needed
		if (isNewObserver()) {
			nextStep();
			if (StandbyUtil.logger.isDebugEnabled())
				StandbyUtil.logger.debug("EditAfoBean:runPostBounceOp(): stopping observer");
			configImpl.stopObserver();
			String[] dbcreds = configBean.getDBCredMgr().getCredentialsException(prmyInfo.targetName);
			String[] oscreds = configBean.getHostCredMgr().getCredentialsException(observerHost);
			String tns = prmyInfo.TNSAddress;
			if (prmyInfo.targetType.equals("rac_database")) {
				InstanceInfo instinfo = configInfo.getPrimary().getMasterEMDInfo();
				StandbyTargetInfo info = null;
				if (instinfo != null) {
					info = StandbyTargetService.getDBTargetInfo(repSess,
						instinfo.getHostName(),
						instinfo.getSid(),
						"oracle_database",
						null);
					if (info != null)
						tns = info.TNSAddress;
				}					
			}

			RemoteCtrl.startObserver(perlPath, repSess, hostInfo, oscreds, dbcreds, tns, observerHome, m_DGBundle);
			configImpl.setDBProperty(configInfo.getPrimary(), 
				"GUIProperty2",
				observerHome,
				configInfo.getPrimary().getDBObjectID());
		}
		// wait for the new mode to take effect
		nextStep();
		for (int i = 0; i < 6; i++)
			sleep(10);
	}
	
	/**
	 * True for a host chosen with no current observer, a host different from the current one, or a
	 * requested restart. Example: current "h1", host "h1", no restart gives false.
	 */
	private boolean isNewObserver() {

		return (!StandbyUtil.checkEmpty(observerHost) &&
			StandbyUtil.checkEmpty(curObserver)) ||
		       (!StandbyUtil.checkEmpty(observerHost) &&
			!StandbyUtil.checkEmpty(curObserver) &&
			!StandbyUtil.isSameHost(curObserver, observerHost)) ||
		       restartObserver;
	}

	// isObserverRestart means the observer is restarted on the
	// same host it is currently running on
	private boolean isObserverRestart() {
		return restartObserver &&
			       (!StandbyUtil.checkEmpty(observerHost) &&
			!StandbyUtil.checkEmpty(curObserver) &&
			StandbyUtil.isSameHost(curObserver, observerHost));
	}

	/**
	 * If setting the mode fails while disabling, the page offers a force-disable link with the
	 * error text and returns. When the stop-observer flag holds, the observer is stopped and the
	 * stored home property is cleared.
	 */
	protected String editDowngrade(PageInfo pageInfo) throws VxxStandbyException, SQLException {

		// determine current observer, if any, and stop it if
		// flag set to try to do that
		if (StandbyUtil.logger.isDebugEnabled())
			StandbyUtil.logger.debug("EditAfoBean:editDowngrade()");

		try {
			setNewAfoMode(newMode);
		} 
		catch (VxxStandbyException e) {
			// show message allowing forced disable
			if (newMode.equals("DISABLED")) {
				HttpServletRequest request =
					(HttpServletRequest)pageInfo.getServletRequest();
				Hashtable urls = new Hashtable();
				String link = m_DGBundle.getString(
					"AUTO_FAILOVER_FORCE_DISABLE");
				String url = ParamUtil.appendParams(
					"/em/console/database/dataguard?event=afoForceDisable",
					"target,type", request);
				urls.put(link, url);
				Hashtable errors = new Hashtable();
				errors.put(link, m_DGBundle.getString("AUTO_FAILOVER_FORCE_DISABLE_MSG"));
				errors.put("mainText", e.getMessage());
				request.setAttribute("errorUrls", urls);
				request.setAttribute("errors",errors);
				return "database/dataguard/dataguardConfig";
			}
		}

		if (getStopObserver()) {
			if (StandbyUtil.logger.isDebugEnabled())
				StandbyUtil.logger.debug("EditAfoBean:editDowngrade(): stopping observer");
			configImpl.stopObserver();
			configImpl.setDBProperty(configInfo.getPrimary(),
				"GUIProperty2",
				"",
				configInfo.getPrimary().getDBObjectID());
		}
		return "database/dataguard/dataguardConfig";
	}	

	protected DBInfo getStbyReconnInfo() {
		return afoTargetInfo;
	}

	/** 
	 *	Currently not supporting maximum protection 
	 */
	public boolean getShowMaxProtInfo() {
		return false;
	}

	
  	public boolean getSupportedDB() {
		return false;
	}

	public String getConfirmMsg() {
		if (curAfoMode.equals(newMode))
			return StandbyUtil.getMessage("AFO_EDIT_CONF_ENABLE_PROMPT2", m_DGBundle);
		else
			return StandbyUtil.getMessage("AFO_EDIT_CONF_ENABLE_PROMPT", getDBArg(), m_DGBundle);
	}

	public String getDescription() {
		return StandbyUtil.getMessage("AFO_SHORT_DESC", getDBArg(), m_DGBundle);
	}

	// keep track of steps so can mark them off as completed
	protected String[] initSteps() {
		// The base of 3 counts the redo log, enable and waiting steps. One is added each for a
		// protection mode change, a new observer, and any bounce. Example: new mode, new observer
		// and a primary bounce give 6. Order must follow runPostBounceOp and the bounce steps.
		int numSteps = 3;
		numSteps = isNewProtMode() ? numSteps + 1 : numSteps;
		numSteps = isNewObserver() ? numSteps + 1 : numSteps;
		numSteps = (!getNeedPrimaryBounce() && !stbyFlash.needFlash) ? numSteps : numSteps + 1;
		String[] steps = new String[numSteps];
		int curStep = 0;
		steps[curStep++] = m_DGBundle.getString("PM_STEP_CREATE_SRLS");
		if (isNewProtMode())
		steps[curStep++] = m_DGBundle.getString("PM_STEP_PROTMODE");

		// remember can simultaneously bounce
		if (getNeedPrimaryBounce()) {
			// write appropriate string for primary db message
			if (stbyFlash.needFlash)
				steps[curStep++] = m_DGBundle.getString("SO_STEP_RESTART");
			else
				steps[curStep++] = m_DGBundle.getString("PM_STEP_BOUNCE");
		}
		else if (stbyFlash.needFlash)
			steps[curStep++] = m_DGBundle.getString("PM_STEP_BOUNCE_STBY");
		
		steps[curStep++] = m_DGBundle.getString("AFO_STEP_ENABLE");
		if (isNewObserver())
			steps[curStep++] = m_DGBundle.getString("AFO_STEP_START_OBSERVER");
		steps[curStep++] = m_DGBundle.getString("PM_STEP_WAITING");
		return steps;
	}

	private Object[] getHostArg() {
		String host = getObserverHost();
		Object[] arg = {host};
		return arg;
	}

	private Object[] getHostHomeArg() {
		Object[] arg = {getObserverHost(), getObserverHome()};
		return arg;
	}

	private Object[] getDBArg() {
		Object[] arg = {afoEMTarget};
		return arg;
	}

	protected String getNoSupportErr() {
		return m_DGBundle.getString("AFO_CONFIG_UPGRADE_ERR");
	}

	public String getNonSupportTip() {
		return m_DGBundle.getString("AFO_CONFIG_UPGRADE_NONSUPPORT_TIP");
	}
		
	// primary must be bounced when the original protection mode is "3"
	protected void initNeedPrimaryBounce() 
		throws VxxStandbyException, SQLException {

		// Sets the initial bounce decision from the protection mode alone. checkFlashback may
		// still turn it on later when the primary's flashback is off.
		if (StandbyUtil.logger.isDebugEnabled())
			StandbyUtil.logger.debug("EditAfoBean:needPrimaryBounce()");

		if (origProtModeStr.equals("3")) {
			bouncePrimaryDB = true;
			checkPrimaryMasterEMDInstance(configInfo.getPrimary());
		}
		else
			bouncePrimaryDB = false;
		
	}

	// records the target database selected in the data protection table
	protected Vector getSelLogXPTModeList(PageInfo pageInfo) throws VxxStandbyException {

		
		// With no selected row it returns an empty vector and leaves the target fields unchanged.
		// A non-numeric selection throws NumberFormatException, and an unknown index or
		// undiscovered database throws VxxStandbyException.
		if (StandbyUtil.logger.isDebugEnabled())
			StandbyUtil.logger.debug("EditAfoBean:getSelLogXPTModeList()");

		HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
		Vector vec = new Vector();

		DataProtectionTable dptable = configBean.getDataProtectionTable();
		String sel = request.getParameter("dataProtectionTable:selected");
		if (sel == null)
			return vec;

		int index = Integer.parseInt(sel);
		afoTargetInfo = dptable.getSelectedDBInfo(index);
		dptable.setSelectedIndex(index);	
		if (afoTargetInfo == null)
			throw new VxxStandbyException(m_DGBundle.getString("INTERNAL_ERROR"));

		// set em info
		afoEMTargetInfo = afoTargetInfo.getDBTargetInfo(pageInfo);
		if (afoEMTargetInfo == null)
			throw new VxxStandbyException(m_DGBundle.getString("INTERNAL_ERROR"));

		afoTarget = afoTargetInfo.getBrokerName();
		afoEMTarget = afoEMTargetInfo.targetName;
		vec.add(afoEMTarget);
		return vec;
	}


        /**
         * Needs hostInfo, set by setObserver. Stored host credentials are used first; failing
         * that, the primary's or standby's credentials are used when the observer shares that
         * database's host and home. Otherwise it forwards to the login page, which returns to
         * editConfirmUpgrade, and returns false.
         */
        protected boolean getObserverNodeCreds(PageInfo pageInfo) 
        throws VxxStandbyException, SQLException {
                HttpServletRequest request = pageInfo.getServletRequest();
                if (configBean.getHostCredMgr().getCredentials(observerHost) != null)
                        return true;

		// if host is on the primary or standby try to get from there
		if (prmyInfo.hostName.equals(hostInfo.targetName) &&
		    prmyInfo.oHome.equals(observerHome) &&
                    configBean.getHostCredMgr().getCredentials(
                        configInfo.getPrimary(), configBean, false) != null)
                        return true;

		if (afoEMTargetInfo.hostName.equals(hostInfo.targetName) &&
		    afoEMTargetInfo.oHome.equals(observerHome) &&
                    configBean.getHostCredMgr().getCredentials(
                        afoTargetInfo, configBean, false) != null)
                        return true;
		
		if (StandbyUtil.logger.isDebugEnabled())
                	StandbyUtil.logger.debug("EditAfoBean:getObsNodeCreds() redirecting to dglogin page");

		// if no credentials, need to go to dglogin page.
		// will lead back to confirm page after succesfully logged in and validated.
		Object[] arg = {observerHost};
		String loginmsg = StandbyUtil.getMessage("AFO_OBSERVER_LOGIN_MSG", arg, m_DGBundle);
		String url = ConnectionUtil.setupObserverNodeLogin(
			pageInfo, configBean, observerHost, "editConfirmUpgrade", loginmsg);
		if (StandbyUtil.logger.isDebugEnabled())
			StandbyUtil.logger.debug("EditAfoBean:getObsNodeCreds() url=" + url);
		StandbyUtil.setPageForward(pageInfo, new PageForward(url, true));
		return false;
        }

	// shutdown standby, bounce database, then startup standby
        protected void _bounceDatabase(DBInfo info, String lns)
        throws SQLException, VxxStandbyException {

		// Brings the standby down before the inherited bounce and back up after it. Both steps do
		// nothing unless the standby needs flashback.
		shutdownStandby();
                super._bounceDatabase(info, lns);
		// startup database and increment page
		startupStandby();
        }

	protected TableInfo runBrokerOp() throws VxxStandbyException {
		
                // The standby is shut down after the broker operation when it needs flashback.
                TableInfo ret = super.runBrokerOp();
		shutdownStandby();
		return ret;

	}

	private void shutdownStandby() 
		throws VxxStandbyException {

		// Passes 0 to runDBOp for shutdown, where startupStandby passes 1. An SQLException is
		// rethrown as a VxxStandbyException.
		if (stbyFlash.needFlash) {
			try {
                		runDBOp(afoTargetInfo, 0);
			} catch (SQLException e) {
				throw new VxxStandbyException(e.getMessage());
			}
                }	
	}

	protected void startupStandby() 
	throws VxxStandbyException, SQLException {
		if (stbyFlash.needFlash) {
			runDBOp(afoTargetInfo, 1);
			// Marks the standby bounce step only when the primary is not bounced. That matches
			// initSteps, where a separate standby step exists only in that case.
			if (!getNeedPrimaryBounce())
				nextStep();
		}
	}

	protected int getWaitMask() {
		return 3353;
	}

	/**
	 * Rejects negative values; zero and positive values pass.
	 */
	private void verifyLong(long l) throws VxxStandbyException {
                int rst = 1;
                try {
                        if (l < 0)
                                rst = 2;
			else
                        	rst = 0;
                } catch (Exception e) {
                }
                if (rst != 0) {
                        throw new VxxStandbyException(m_DGBundle.getString("INVALID_VALUE"));
                }
        }

	// recovery area size as a number followed by its unit
	private String getRecSizeValue(FlashStruct flash) throws VxxStandbyException {
		// Accepts only the "M" or "G" units and a whole number, which is normalized by parsing;
		// for example, "007" with "G" returns "7G". The result is the form written to
		// db_recovery_file_dest_size.
		if (!MB.equals(flash.sizeUnits) && !GB.equals(flash.sizeUnits))
			throw new VxxStandbyException(m_DGBundle.getString("INVALID_VALUE"));
		long size;
		try {
			size = Long.parseLong(flash.recSize);
		} catch (NumberFormatException e) {
			throw new VxxStandbyException(m_DGBundle.getString("INVALID_VALUE"));
		}
		return Long.toString(size) + flash.sizeUnits;
	}

	/**
	 * Examples: ("3", "G") gives 3221225472, ("24", "HR") gives 1440, and ("90", "MIN") gives 90.
	 * A non-numeric value throws NumberFormatException.
	 */
	private long adjustValueByUnit(String valstr, String unit) {

		long value = Long.parseLong(valstr);
		if (unit.equals(HOURS))
			return value*60;
		else if (unit.equals(MB))
			return value*(long)Math.pow(2, 20);
		else if (unit.equals(GB))
			return value*(long)Math.pow(2, 30);
		else
			return value;
	}

	/**
	 * Per-database flashback state. The units default to MB and hours, and initFlashParams may
	 * switch retention to minutes.
	 */
	private class FlashStruct {

		// indicates whether a recovery area is already configured
		public boolean usingRecArea;

		// make directory in flashback area if not already
		// there
		public boolean needDir;

		public boolean needFlash;
		public String recArea;
		public String recSize;
		public String recRetention;
		public String sizeUnits = MB;
		public String retentionUnits = HOURS;
	}

	/**
	 * One database's pending listener edit: its broker info, console info, host credentials as
	 * user and password, and the listener location found by getTNSAdmin.
	 */
	private class EditStruct {
		
		public DBInfo dbinfo;
		public StandbyTargetInfo stbyinfo;
		public String[] creds;
		public String netloc;
		
		EditStruct(DBInfo _dbinfo, 
			   StandbyTargetInfo _stbyinfo, 
			   String[] _creds, 
			   String _netloc)	{
			dbinfo = _dbinfo;
			stbyinfo = _stbyinfo;
			creds = _creds;
			netloc = _netloc;
		}
	}
	
}
