/*
 * Drives a three-step reinstate of a database as a background processing page. The constructor
 * resolves the database's target info and the completion message, and handleEvent collects host
 * and then database credentials before calling startProcessing. execute then repeats the broker
 * reinstate through handleBrokerOp, waiting on the database between attempts, pauses, advances one
 * step and marks processing done. Every failure inside execute is logged and recorded through
 * setCompletedWithError instead of being thrown to the caller.
 */
package oracle.sysman.db.dg;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.TableInfo;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

public class ReinstateBean extends StateBean {
	private DBInfo dbInfo;
	private StandbyTargetInfo stbyInfo;

	public ReinstateBean(ResourceBundle rb, PageInfo pageinfo,
			ConfigBean bean, EMConnection sess, DBInfo dbinfo)
			throws SQLException, VxxStandbyException {
		super(rb, pageinfo, bean, sess);

		dbInfo = dbinfo;
		// A null target info stops construction with INTERNAL_ERROR, so getDescription and execute
		// can read targetName without checking.
		stbyInfo = dbinfo.getDBTargetInfo(pageinfo);

		if (stbyInfo == null) {
			throw new VxxStandbyException(this.m_DGBundle
					.getString("INTERNAL_ERROR"));
		}

		String[] args = { stbyInfo.targetName };
		setCompletionMsg(StandbyUtil.getMessage("REINSTATE_COMPLETE", args,
				this.m_DGBundle));
	}

	public String getHeader() {
		return StandbyUtil.getMessage("REINSTATE_PROCESSING", this.m_DGBundle);
	}

	public String getDescription() {
		String[] args = { stbyInfo.targetName };
		return StandbyUtil.getMessage("REINSTATE_SHORT_DESC", args,
				this.m_DGBundle);
	}

	protected String[] initSteps() {
		// Three labels: reinstate, bounce and waiting; execute moves past the first one itself
		// with a single nextStep call.
		int numSteps = 3;
		String[] steps = new String[numSteps];

		steps[0] = this.m_DGBundle.getString("REINSTATE_STEP_REINSTATE");
		steps[1] = this.m_DGBundle.getString("REINSTATE_STEP_BOUNCE");
		steps[2] = this.m_DGBundle.getString("PM_STEP_WAITING");
		return steps;
	}

	public String getPageName() {
		return "reinstateProcPage";
	}

	protected String[] getWaitIDs() {
		String[] ret = new String[1];

		// The wait list holds just the one database object ID.
		ret[0] = dbInfo.getDBObjectID();
		return ret;
	}

	protected TableInfo runBrokerOp() throws VxxStandbyException {
		return configImpl.reinstateDB(dbInfo.getObjectID());
	}

	public String handleEvent(PageInfo pageInfo) throws VxxStandbyException,
			SQLException {
		// An empty result means a credential prompt is still pending; processing starts only after
		// both host and database credentials are in hand.
		if (!getNodeCreds(pageInfo, "reset", dbInfo))
			return "";

		if (!ConnectionUtil.getDBCreds(configBean, pageInfo, dbInfo, "reset",
				false))
			return "";

		startProcessing();
		HttpServletRequest request = pageInfo.getServletRequest();

		return StandbyUtil.mapHelpPage(request,
				"database/dataguard/processing",
				"database/dataguard/editDatabase");
	}

	public void execute() {
		int i = 0;
		boolean bouncedone = false;

		try {
			getRepSession();

			EMConnection conn = configBean.getConnMgr().getConnection(
					stbyInfo.targetName);

			if (conn == null) {
				StandbyUtil.logger
						.error("ReinstateBean.execute() db connection not found");
				throw new VxxStandbyException(this.m_DGBundle
						.getString("NO_CONNECTION_ERROR"));
			}

			// repeat the broker operation while it returns true, waiting for
			// the database after each attempt
			while ((bouncedone = handleBrokerOp()) && i < 4) {
				i++;
				conn.refresh();
				StandbyUtil.waitForDR(conn, getWaitMask());
			}

			StandbyUtil.logger
					.debug("ReinstateBean.execute(): reinstate complete");

			// A true flag here means no attempt returned false, which is reported as an internal
			// error.
			if (bouncedone) {
				throw new VxxStandbyException(this.m_DGBundle
						.getString("INTERNAL_ERROR"));
			}

			// give the database time before the next step
			for (int j = 0; j < 6; j++)
				sleep(5);

			StandbyUtil.logger.debug("ReinstateBean.execute(): wait complete");
			nextStep();

			// short pause before finishing
			for (int k = 0; k < 5; k++)
				sleep(1);

			setProcessingDone();
			StandbyUtil.logger.debug("ReinstateBean.execute(): processing done");
		} catch (SQLException e) {
			StandbyUtil.logger
					.error("EditProtBean.execute: SQL Exception: "
							+ e.getMessage());
			setCompletedWithError(e.getMessage());
		} catch (VxxStandbyException e) {
			StandbyUtil.logger
					.error("EditProtBean.execute: VxxStandbyException: "
							+ e.getMessage());
			setCompletedWithError(e.getMessage());
		} catch (Exception e) {
			StandbyUtil.logger
					.error("EditProtBean.execute: Exception: " + e.getMessage());
			setCompletedWithError(e.getMessage());
		} catch (Throwable e) {
			// A Throwable may have no message, so its toString is used; the text also goes into
			// errors under mainText, and the full stack trace is logged.
			String msg = e.getMessage();

			if (msg == null)
				msg = e.toString();

			errors.put("mainText", msg);
			StringWriter stack = new StringWriter(1000);
			e.printStackTrace(new PrintWriter(stack));
			StandbyUtil.logger.error(stack.toString());
			setCompletedWithError(msg);
		}
	}
}
