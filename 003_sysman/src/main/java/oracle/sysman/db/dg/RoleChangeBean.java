/*
 * Base for switchover and failover beans. getRoleChangeBean builds the subclass, and the
 * constructor records the primary and standby DBInfo, alert-log targets, the fast-start failover
 * target and the connection service. preChecks may refuse the change or flag that fast-start
 * failover must be turned off; runBrokerOp applies that flag before calling doMove. The login
 * helpers choose which site needs database or host credentials. roleChangeCompleted marks
 * processing done while RCThread refreshes monitoring metrics for both targets on its own
 * repository connection.
 */
package oracle.sysman.db.dg;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.DGConnectionMgr;
import oracle.sysman.db.dg.util.DGCredentialsMgr;
import oracle.sysman.db.dg.util.InstanceInfo;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.TableInfo;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.dg.xml.ConfigImpl;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public abstract class RoleChangeBean extends StateBean {
	private static ConnectionFactory s_connFactory = new ConnectionFactory();

	/**
	 * These two session DDL strings are issued by setEvents to switch the event on or off.
	 */
	private final static String SET_EVENTS_ON = "alter session set events '10165 trace name context forever'";
	private final static String SET_EVENTS_OFF = "alter session set events '10165 trace name context off'";

	protected final static int SWITCHOVER = 1;
	protected final static int FAILOVER = 2;

	protected abstract boolean isFailover();

	protected String mEvent;

	protected abstract boolean getContext();

	protected TableInfo runBrokerOp() throws VxxStandbyException {

		// disable fast-start failover first when preChecks flagged it
		if (disableAFO) {
			configBean.getConfig();

			if (disableAFOMode.equals("DISABLED"))
				configImpl.stopObserver();
			configInfo.setAfoMode(disableAFOMode);
			configImpl.updateAfoMode(configInfo);
			disableAFO = false;
		}
		// The subclass decides the failover flag and the context passed to the move.
		return configImpl.doMove(stbySite, isFailover(), getContext());
	}

	public void initDoMove() {
		getRepSession();
		configImpl = new ConfigImpl(currSess, this.m_DGBundle);
		// Only under protection mode "3" is the standby's name stored as the site to bounce as the
		// new primary.
		if (configBean.getCurProtectionMode().equals("3")) {
			if (StandbyUtil.logger.isDebugEnabled())
				StandbyUtil.logger
						.debug("RoleChangeBean: setting new primary site for fast startup  = "
								+ stbySite.getName());
			configBean.bouncePrimarySite = stbySite.getName();
		}
	}

	public void setConnMgr(DGConnectionMgr mgr) {
		m_connectMgr = mgr;
	}

	void setEvents(boolean setOn, EMConnection conn) throws SQLException {
		if (StandbyUtil.logger.isDebugEnabled())
			StandbyUtil.logger.debug("RoleChangeBean: setEvents: " + setOn);

		// With no connection the call does nothing.
		if (conn == null)
			return;

		if (setOn)
			conn.executeDDL(SET_EVENTS_ON);
		else
			conn.executeDDL(SET_EVENTS_OFF);
	}

	public void setHostCredMgr(DGCredentialsMgr mgr) {
		hostCredMgr = mgr;
	}

	public void setDBCredMgr(DGCredentialsMgr mgr) {
		dbCredMgr = mgr;
	}

	public boolean inProgress() {
		return inProgress;
	}

	public void setInProgress(boolean val) {
		inProgress = val;
	}

	public boolean isPhysicalRC() {
		return StandbyUtil.isPhysical(stbySite);
	}

	public static RoleChangeBean getRoleChangeBean(ResourceBundle rb,
			PageInfo pageinfo, String stbytarget, EMConnection currsess,
			ConfigBean bean, String event) {
		// Any event other than "switchover", compared without case, yields a FailoverBean; a null
		// event throws NullPointerException here.
		if (event.equalsIgnoreCase("switchover"))
			return new SwitchoverBean(rb, pageinfo, bean.getConfig()
					.getPrimary(), bean.getConfig().getDB(stbytarget), currsess,
					bean);
		else
			return new FailoverBean(rb, pageinfo, bean.getConfig().getPrimary(),
					bean.getConfig().getDB(stbytarget), currsess, bean);
	}

	public RoleChangeBean(ResourceBundle rb, PageInfo pageinfo, DBInfo psite,
			DBInfo ssite, EMConnection currsess, ConfigBean bean) {
		super(rb, pageinfo, bean, currsess);
		this.setShowCancel(false);
		this.showAlertLogs(true);
		// Either target info may be null, in which case setAlertLogTarget receives a null target
		// name.
		StandbyTargetInfo sinfo = ssite.getDBTargetInfo(pageinfo);
		StandbyTargetInfo pinfo = psite.getDBTargetInfo(pageinfo);
		String p_emname = null;
		String s_emname = null;
		if (sinfo != null) {
			s_emname = sinfo.targetName;
		}
		if (pinfo != null) {
			p_emname = pinfo.targetName;
		}
		setAlertLogTarget(psite, p_emname);
		setAlertLogTarget(ssite, s_emname);

		prmySite = psite;
		stbySite = ssite;
		configBean = bean;
		currSess = currsess;
		afoTarget = configBean.getConfig().getAfoTarget();
		// The ConnectionService class is loaded on first use and cached in a static field; its
		// name is the lookup key for the service.
		connSrv = (ConnectionService) ServiceUtil.getService(pageinfo
				.getServletContext(),
				(connectionServiceClass == null ? connectionServiceClass = classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")
						: connectionServiceClass).getName());
	}

	/**
	 * Refreshes repository metrics after a role change. The service and target infos are copied
	 * from the bean when the thread is built, so later changes to the bean are not seen.
	 */
	public class RCThread implements Runnable {
		RoleChangeBean bean;
		StandbyTargetInfo stbyInfo = null;
		StandbyTargetInfo prmyInfo = null;
		private ConnectionService connSrv = null;

		public RCThread(RoleChangeBean _bean) {
			bean = _bean;
			connSrv = bean.connSrv;
			prmyInfo = bean.prmyInfo;
			stbyInfo = bean.stbyInfo;
		}

		public void run() {
			OracleConnection repSess = null;
			try {
				if (StandbyUtil.logger.isDebugEnabled())
					StandbyUtil.logger.debug("Starting RC Thread...");
				// The thread uses its own private connection, which the finally block closes on
				// every path.
				repSess = (OracleConnection) connSrv.getPrivateConnection();
				// A null primary info skips the primary refresh; the standby info is used
				// unconditionally, so a null there ends in the Exception handler below.
				if (prmyInfo != null) {
					StandbyTargetService.checkMonitoringCreds(repSess,
							prmyInfo.targetName, prmyInfo.targetType,
							stbyInfo.targetName, stbyInfo.targetType,
							m_DGBundle);
					StandbyTargetService
							.clearMetrics(repSess, prmyInfo.targetName,
									prmyInfo.targetType, false, StandbyUtil
											.getMessage("SWITCHOVER",
													m_DGBundle), m_DGBundle);
					StandbyTargetService.reevaluateMetric(repSess, "Response",
							prmyInfo.targetName, prmyInfo.targetType);
					StandbyTargetService.updateDynamicProperties(repSess,
							prmyInfo.targetName, prmyInfo.targetType,
							m_DGBundle);
					StandbyTargetService.clearMetricErrors(repSess,
							prmyInfo.targetName, prmyInfo.targetType);
				}

				StandbyTargetService.clearMetrics(repSess, stbyInfo.targetName,
						stbyInfo.targetType, false, StandbyUtil.getMessage(
								"SWITCHOVER", m_DGBundle), m_DGBundle);
				StandbyTargetService.reevaluateMetric(repSess, "Response",
						stbyInfo.targetName, stbyInfo.targetType);
				StandbyTargetService.updateDynamicProperties(repSess,
						stbyInfo.targetName, stbyInfo.targetType, m_DGBundle);
				StandbyTargetService.reevaluateMetric(repSess, "dataguard",
						stbyInfo.targetName, stbyInfo.targetType);
				StandbyTargetService.clearMetricErrors(repSess,
						stbyInfo.targetName, stbyInfo.targetType);
				if (StandbyUtil.logger.isDebugEnabled())
					StandbyUtil.logger.debug("RC Thread...Completed");
			}

			catch (Exception e) {
				StandbyUtil.logger
						.error("RoleChangeBean.roleChangeCompleted: Error occurred trying to refresh metrics "
								+ e.getMessage());
			}

			catch (Throwable e) {
				StandbyUtil.logger
						.error("RoleChangeBean.roleChangeCompleted: Error occurred trying to refresh metrics "
								+ e.toString());
			}

			finally {
				try {
					if (repSess != null) {
						JDBCUtil.close(repSess);
						repSess = null;
					}
				} catch (Exception e) {
				}

			}
		}
	}

	public void roleChangeCompleted(String msg) {
		// The thread starts before the completion message is set, so the metric refresh never
		// delays finishing the page.
		Thread thread = new Thread(new RCThread(this));
		thread.start();
		roleChangeCompletedMsg(msg);
	}

	public void roleChangeCompletedMsg(String msg) {
		setCompletionMsg(msg);
		setProcessingDone();
		setInProgress(false);
	}

	public void processRequestParams(PageInfo pageInfo) {
		setPageInfo(pageInfo);
	}

	public Hashtable getWarning() {
		// A single warning loses its key and becomes mainText; several keep their own keys. With
		// titleText added, a second call finds two entries and keeps the map as it is.
		if (!mWarning.isEmpty()) {
			if (mWarning.size() == 1) {
				Enumeration enumeration = mWarning.keys();
				String key = (String) enumeration.nextElement();
				Hashtable nwarn = new Hashtable();
				nwarn.put("mainText", (String) mWarning.get(key));
				mWarning = nwarn;
			}
			mWarning.put("titleText", this.m_DGBundle.getString("WARNING"));
			return mWarning;
		}

		return null;
	}

	protected boolean checkAFOTarget() {
		// True only when the configuration's is102 check holds and a fast-start failover target is
		// set.
		if (configBean.getConfig().is102()
				&& !StandbyUtil.checkEmpty(afoTarget))
			return true;
		return false;
	}

	public void preChecks(EMConnection conn) throws VxxStandbyException {

		StandbyUtil.checkSysdbaRole(conn, this.m_DGBundle);

		// A standby showing either of these two error numbers must be reinstated first, so the
		// role change is refused.
		if (stbySite.getErrorNum().equals("16795")
				|| stbySite.getErrorNum().equals("16661")) {
			throw new VxxStandbyException(this.m_DGBundle
					.getString("REINSTATE_REQ"));
		} else if (checkAFOTarget() && !afoTarget.equals(stbySite.getBrokerName())) {
			String[] args = { afoTarget };
			mWarning.put(StandbyUtil.getMessage("AUTO_FAILOVER",
					this.m_DGBundle), StandbyUtil.getMessage(
					"SWITCHOVER_AFO_DISABLE_WARNING", args, this.m_DGBundle));
			disableAFO = true;
			afoEnabled = true;
		}
	}

	public abstract String getIntroMsg();

	public abstract String getConfirmMsg();

	public abstract String getConfirmTitle();

	public abstract String getConfirmHeader();

	public abstract String getPage();

	public abstract String getHostLoginMsg(DBInfo dbinfo);

	public StandbyTargetInfo getStbyInfo(PageInfo pageInfo) {
		return stbySite.getDBTargetInfo(pageInfo);
	}

	public DBInfo getStbyDBInfo() {
		return stbySite;
	}

	public boolean needStbyLogin() throws SQLException {
		return ConnectionUtil.needDBLogin(m_pageInfo, configBean,
				standbyTarget, stbyInfo.targetType, true);
	}

	public boolean needPrmyLogin() throws SQLException {
		return false;
	}

	public boolean needPrmyNodeCreds() {
		return false;
	}

	public boolean needStbyNodeCreds() {
		// Standby host credentials are needed only when none are stored for the standby site.
		return configBean.getHostCredMgr().getCredentials(stbySite, configBean) == null;
	}

	public String setupRequiredDBLogin() throws VxxStandbyException,
			SQLException {
		return null;
	}

	public void mustConnectThruStandby() throws VxxStandbyException {

	}

	public String setupBounceDBLogin() throws SQLException,
			VxxStandbyException {
		return null;
	}

	protected String setupDBLogin(boolean needstbysess, boolean needprmysess)
			throws VxxStandbyException, SQLException {
		// Null means no login page is needed; when both sessions are needed, the standby is asked
		// first.
		if (!needstbysess && !needprmysess)
			return null;

		// redirect to the dglogin page
		if (StandbyUtil.logger.isDebugEnabled())
			StandbyUtil.logger
					.debug("DataguardController.setupDBLogin: redirecting to dglogin page");

		DBInfo dbinfo = prmySite;

		if (needstbysess)
			dbinfo = stbySite;

		return ConnectionUtil.setupDBLogin(m_pageInfo, configBean, dbinfo,
				mEvent, false);
	}

	public String setupNodeLogin() throws VxxStandbyException, SQLException {
		boolean needpnodecreds = needPrmyNodeCreds();
		boolean needsnodecreds = needStbyNodeCreds();

		// If both hosts need credentials and match, one prompt for the primary covers both:
		// needsnodecreds becomes false, so dbinfo stays prmySite.
		if (needpnodecreds && needsnodecreds
				&& StandbyUtil.hostMatch(prmySite.getHostName(),
						stbySite.getHostName()))
			needsnodecreds = false;

		if (!needpnodecreds && !needsnodecreds)
			return null;

		DBInfo dbinfo = prmySite;

		if (needsnodecreds)
			dbinfo = stbySite;

		return ConnectionUtil.setupNodeLogin(m_pageInfo, configBean, dbinfo,
				mEvent, getHostLoginMsg(dbinfo));
	}

	public void reConnectThruApplyInst() throws VxxStandbyException,
			SQLException {
		// initDoMove must run first so that configImpl and the repository session exist before
		// reconnecting.
		initDoMove();
		reConnectThruApplyInst(prmySite, stbySite);
	}

	public void checkMasterEMDInstance() throws VxxStandbyException,
			SQLException {
		// The master agent check applies only when at least one site is RAC.
		if (!stbySite.isRAC() && !prmySite.isRAC()) {
			return;
		}

		StandbyUtil.getRepConnection(m_pageInfo);
		checkStandbyMasterEMDInstance(stbySite);
		checkPrimaryMasterEMDInstance(prmySite);
	}

	private boolean inProgress;
	protected Hashtable mWarning = new Hashtable();
	protected InstanceInfo masterEMDInstance = null;
	protected DBInfo prmySite;
	protected DBInfo stbySite;
	protected StandbyTargetInfo stbyInfo = null;
	protected StandbyTargetInfo prmyInfo = null;
	protected DGCredentialsMgr hostCredMgr;
	protected DGCredentialsMgr dbCredMgr;
	protected DGConnectionMgr m_connectMgr;

	private ConnectionService connSrv = null;

	protected String afoTarget;
	protected boolean disableAFO;
	protected String disableAFOMode = "DISABLED";
	protected boolean afoEnabled;

	static Class connectionServiceClass;

	/**
	 * The checked ClassNotFoundException is rethrown as NoClassDefFoundError, which lets the
	 * constructor call this inside an expression.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
