/*
 * Lists, creates and drops restore points on a target database. initialize refreshes the target
 * session, sets up the parent RmanObject, reads the recovery area parameter and, when flashback
 * database is on, records the oldest flashback SCN. getRestorePoints re-reads v$restore_point on
 * every call and filters the rows by name; getGuaranteedExist and isLastGuaranteed scan the array
 * that call fills, so getRestorePoints must run before them. Callers set the name, type and SCN
 * through setters, then create or drop a point either by direct DDL or, through
 * bounceAndCreateOrDeleteRP, by restarting the database through an agent client.
 */
package oracle.sysman.emo.util.rec;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emo.util.DBStateResult;
import oracle.sysman.emo.util.DBStateUtil;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class RestorePointObject extends RmanObject {

	public RestorePointObject() {
	}

	public void initialize(EMConnection conn, EMConnection repConn,
			String targetName, String targetType) {

		// The session is refreshed first; if that fails the method returns before
		// super.initialize, so no other state is set up.
		try {
			if (null != conn) {
				conn.refresh();
			}
		} catch (SQLException e) {
			if (m_logger.isDebugEnabled()) {
				m_logger
						.error("RestorePointObject.initialize(): Session no longer valid."
								+ e);
			}
			return;
		}

		// Initialize super class
		super.initialize(conn, repConn, targetName, targetType, true);

		// Initialize recovery area param
		initRecoveryArea(conn, repConn, m_targetGUID);

		// The RAC database GUID comes only from the repository, so it is skipped when there is no
		// repository connection.
		if (null != repConn) {
			initRacDbGUID(repConn);
		}
		// only initialize flashback info if flashback database is on
		if (null != conn) {
			initDBMode();

			if (getFlashbackOn()) {
				initializeFlashbackRange();
			}
		}
	}

	/**
	 * Prefers the live v$parameter view on the target and falls back to the repository's
	 * mgmt$db_init_params for this GUID only when there is no target connection. Four parameters
	 * are fetched, but only db_recovery_file_dest is acted on; a null or empty value leaves the
	 * current recovery area unchanged.
	 */
	protected void initRecoveryArea(EMConnection targetConn,
			EMConnection repConn, String targetGUID) {
		// If no connections to anything, don't try to do anything
		if (null == targetConn && null == repConn)
			return;

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// If targetConn is null, then get params from repository
			if (null == targetConn) {
				// Run query on repository using target guid
				stmt = repConn
						.prepareStatement("SELECT name, value FROM mgmt$db_init_params"
								+ " WHERE target_guid = ? AND name IN ('db_create_file_dest', "
								+ "'db_recovery_file_dest', "
								+ "'db_name', "
								+ "'db_unique_name')");

				stmt.setString(1, targetGUID);
			} else {
				// Run query on target

				stmt = targetConn
						.prepareStatement("SELECT name, value FROM v$parameter"
								+ " WHERE name in ('db_create_file_dest', "
								+ "'db_recovery_file_dest', "
								+ "'db_name', " + "'db_unique_name')");

			}

			rs = stmt.executeQuery();

			while (rs.next()) {
				String name = rs.getString(1);
				String value = rs.getString(2);

				// Recovery area
				if (name.equals("db_recovery_file_dest")) {
					if (null != value && value.length() > 0)
						setRecoveryArea(value);
				}
			}

			stmt.close();
		} catch (SQLException e) {
			m_logger.error("RestorePointObject.initRecoveryArea() SQLException: "
					+ e);

			return;
		} finally {
			JDBCUtil.close(stmt, rs);
		}
	}

	/**
	 * With no target connection the method returns before the array is rebuilt, so m_restorePoints
	 * keeps its previous contents, or stays null on the first call. After a SQLException, the rows
	 * read before the failure are still copied into the array.
	 */
	private void initializeRestorePoints() {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		RestorePoint rp = null;
		Vector rpVector = new Vector();

		try {
			if ( null ==  getTargetConnection()) return;
			
			stmt = getTargetConnection()
					.prepareStatement(
							"SELECT name, time, guarantee_flashback_database, storage_size, scn"
									+ " FROM v$restore_point");

			rs = stmt.executeQuery();

			while (rs.next()) {
				rp = new RestorePoint();

				rp.setName(rs.getString(1));
				rp.setTime(rs.getTimestamp(2));
				rp.setGuaranteed(rs.getString(3));
				rp.setSize(rs.getInt(4));
				rp.setSCN(rs.getLong(5));
				rpVector.add(rp);
			}
		} catch (SQLException e) {
			m_logger.error("RestorePointObject.initializeRestorePoints() SQLException: "
					+ e);
		} finally {
			JDBCUtil.close(stmt, rs);
		}

		// Convert Vector to Array
		m_restorePoints = new RestorePoint[rpVector.size()];
		rpVector.copyInto(m_restorePoints);
		rpVector.removeAllElements();
	}

	/**
    * Get the oldest SCN from flashback database log.
    * This should only be called if the DB has flashback database on.
    */
	public void initializeFlashbackRange() {
		// Once a positive SCN is known the query is skipped. A zero result, from no row or a
		// failed query, causes a new query on the next call.
		if (m_oldestFlashbackSCN > 0)
			return;

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = m_targetConn
					.prepareStatement("SELECT oldest_flashback_scn, oldest_flashback_time"
							+ " from v$flashback_database_log");

			rs = stmt.executeQuery();

			if (rs.next()) {
				m_oldestFlashbackSCN = rs.getLong(1);
			}

			stmt.close();
		} catch (SQLException e) {
			m_logger.error("RestorePointObject.initializeFlashbackRange() SQLException: "
					+ e);

			return;
		} finally {
			JDBCUtil.close(stmt, rs);
		}
	}

	/**
	 * Compares the SCN set through setRestorePointSCN with the oldest flashback SCN: oldest 1000
	 * and SCN 999 gives false, SCN 1000 gives true. While the oldest SCN is still 0, any
	 * non-negative SCN passes.
	 */
	public boolean isWithinFlashbackRange() {
		return (m_scn >= m_oldestFlashbackSCN);
	}

	public String getSearchFilter() {
		return m_searchFilter;
	}

	public void setSearchFilter(String filter) {
		m_searchFilter = filter;
	}

	public ArrayList getRestorePoints() {

		// The same list object is cleared and refilled on each call, so a list returned by an
		// earlier call changes too.
		if (m_displayedRestorePoints == null) {
			m_displayedRestorePoints = new ArrayList();
		} else {
			m_displayedRestorePoints.clear();
		}

		// Re-initialize restore points
		initializeRestorePoints();

		// Matching is a case-insensitive substring test: a filter of "pre" becomes "PRE" and
		// matches "BEFORE_PRE_UPGRADE". An empty cleaned filter lists every point.
		String cleanedFilter = RecUtils.getCleanedSearchFilter(getSearchFilter())
				.toUpperCase();
		boolean needFilter = cleanedFilter.length() > 0;

		if (needFilter) {
			for (int i = 0; i < m_restorePoints.length; i++) {
				if (m_restorePoints[i].getName().toUpperCase().indexOf(
						cleanedFilter) != -1) {
					m_displayedRestorePoints.add(m_restorePoints[i]);
				}
			}
		} else {
			for (int i = 0; i < m_restorePoints.length; i++) {
				m_displayedRestorePoints.add(m_restorePoints[i]);
			}
		}

		return m_displayedRestorePoints;
	}

	public void setRestorePointName(String name) {
		m_name = name;
	}

	public String getRestorePointName() {
		return m_name;
	}

	public void setRestorePointType(String type) {
		m_guaranteed = type;
	}

	public String getRestorePointType() {
		return m_guaranteed;
	}

	public void setRestorePointSCN(long scn) {
		m_scn = scn;
	}

	public long getRestorePointSCN() {
		return m_scn;
	}

	public void setErrMsg(String err) {
		m_errMsg = err;
	}

	public String getErrMsg() {
		return m_errMsg;
	}

	public void setRecoveryArea(String value) {
		m_recoveryArea = value;
	}

	public String getRecoveryArea() {
		return m_recoveryArea;
	}

	/**
	 * Compares with the exact string "YES" taken from the guarantee_flashback_database column.
	 */
	public boolean getGuaranteedExist() {
		for (int i = 0; i < m_restorePoints.length; i++) {
			if ("YES".equals(m_restorePoints[i].getGuaranteed()))
				return true;
		}
		return false;
	}

	/**
	 * Returns true when at most one guaranteed point exists, including none. For flags YES, NO,
	 * YES, the first YES raises count to 1 and the second returns false.
	 */
	public boolean isLastGuaranteed() {
		int count = 0;

		for (int i = 0; i < m_restorePoints.length; i++) {
			if ("YES".equals(m_restorePoints[i].getGuaranteed())) {
				if (count == 1)
					return false;

				count++;
			}
		}

		return true;
	}

	// The name is put into DDL text, so only plain or quoted identifiers are accepted
	private static boolean isValidRestorePointName(String name) {
		// "RP_1" and a quoted "\"my point\"" pass; "1RP", "rp-1" and null fail.
		return name != null
				&& name.matches("[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\"");
	}

	/**
	 * The name is checked before any SQL runs. A type of exactly "YES" adds the guarantee clause;
	 * any other value creates a plain restore point. Returns false and sets the error message when
	 * the check or the SQL fails.
	 */
	public boolean createRestorePoint() {
		PreparedStatement stmt = null;
		boolean status = false;

		if (!isValidRestorePointName(getRestorePointName())) {
			setErrMsg("Invalid restore point name: " + getRestorePointName());
			return status;
		}

		try {
			if (getRestorePointType().equals("YES")) {
				stmt = getTargetConnection().prepareStatement(
						"CREATE restore point " + getRestorePointName()
								+ " guarantee flashback database");
			} else {
				stmt = getTargetConnection().prepareStatement(
						"CREATE restore point " + getRestorePointName());
			}

			stmt.execute();

			if (m_logger.isDebugEnabled()) {
				m_logger.debug("RestorePointObject.createRestorePoint() "
						+ getRestorePointName() + " successfully created");
			}

			stmt.close();
			status = true;
		} catch (SQLException e) {
			m_logger.error("RestorePointObject.createRestorePoint() SQLException: "
					+ e);
			setErrMsg(e.toString());

			return status;
		} finally {
			JDBCUtil.close(stmt);
		}

		return status;
	}

	/**
	 * Returns a two-element list: the exit code as a string, then a message. "1" is returned
	 * without a restart when the agent client can't be created, is null, or the name fails the
	 * check.
	 */
	public ArrayList bounceAndCreateOrDeleteRP(String action) {
		ArrayList opResults = new ArrayList();

		int exitVal = 0;

		// TODO: i18n, translate message
		String errMsg = "";
		EMDClient client = null;
		try {
			client = DBVerify.createRemoteEMDClient(m_repConn,
					m_targetName, m_targetType);
		} catch (SQLException e) {
			errMsg = e.getMessage();
			opResults.add((new Integer(1)).toString());
			opResults.add(errMsg);
			return opResults;
		}
		if (null == client) {
			// TODO: i18n, translate message
			errMsg = "No Emd client available";
			opResults.add((new Integer(1)).toString());
			opResults.add(errMsg);

			return opResults;
		}

		if (!isValidRestorePointName(getRestorePointName())) {
			errMsg = "Invalid restore point name: " + getRestorePointName();
			opResults.add((new Integer(1)).toString());
			opResults.add(errMsg);

			return opResults;
		}

		String dbName = this.getDbName();
		String tns = null;
		String instanceList = null;
		String[] preShutdownSQL = null;
		String toState = "open";
		String[] postStartupSQL = new String[1];
		// Only the "create" action creates, and always as a guaranteed point; any other action
		// string drops the named point.
		if (action.equals(CREATE)) {
			postStartupSQL[0] = "CREATE restore point "
					+ getRestorePointName() + " guarantee flashback database";
		} else {
			postStartupSQL[0] = "DROP restore point " + getRestorePointName();
		}
		// The SQL is run with the database mounted, after an immediate shutdown; the database is
		// then taken to the open state, and restoreDBState is passed as true.
		String sqlRunState = "mount";
		boolean restoreDBState = true;
		boolean bounceAfterPostSQL = false;
		boolean ignoreSQLShutdownError = true;

		DBStateResult result = null;
		// The blackout target type passed to the restart follows whether this is a RAC target.
		String blackoutTargetType = "oracle_database";
		if (isRacTarget()) {
			blackoutTargetType = "rac_database";
		}

		result = DBStateUtil.doDatabaseRestart(this.getOMSPerlPath(),
				blackoutTargetType, client, m_oracleHome, m_sid, dbName,
				this.getTargetUserName(), this
						.getTargetPassword(), this.getTargetRole()
						.toUpperCase(), tns, this.getHostUserName(), this
						.getHostPassword(), instanceList, this.isDB10orHigher(),
				"immediate", //shutdownMode,
				preShutdownSQL, toState, postStartupSQL, sqlRunState,
				restoreDBState, bounceAfterPostSQL, ignoreSQLShutdownError,
				this.getLocale());
		// The exit value and output come straight from the restart result, in the same order as
		// the early-error entries.
		opResults.add((new Integer(result.getExitVal())).toString());
		opResults.add(result.getOutput());
		return opResults;
	}

	/**
	 * Follows the same steps as createRestorePoint: name check, DDL on the target connection, then
	 * false with the error message set on failure.
	 */
	public boolean deleteRestorePoint() {
		PreparedStatement stmt = null;
		boolean status = false;

		if (!isValidRestorePointName(getRestorePointName())) {
			setErrMsg("Invalid restore point name: " + getRestorePointName());
			return status;
		}

		try {
			stmt = getTargetConnection().prepareStatement(
					"DROP restore point " + getRestorePointName());
			stmt.execute();

			if (m_logger.isDebugEnabled()) {
				m_logger.debug("RestorePointObject.deleteRestorePoint() "
						+ getRestorePointName() + " successfully dropped");
			}

			stmt.close();
			status = true;
		} catch (SQLException e) {
			m_logger.error("RestorePointObject.deleteRestorePoint() SQLException: "
					+ e);
			setErrMsg(e.toString());

			return status;
		} finally {
			JDBCUtil.close(stmt);
		}

		return status;
	}

	// method to refresh the target connection
	public void refreshTargetConnection() throws SQLException {
		// Uses the field directly, so a null target connection throws NullPointerException rather
		// than SQLException.
		this.m_targetConn.refresh();
	}

	// Class Variables
	private static final Category m_logger = Category
			.getInstance("em.jobs");

	// Member Variables
	private RestorePoint[] m_restorePoints;
	/**
	 * Holds the list handed out by getRestorePoints and reused on each call.
	 */
	private ArrayList m_displayedRestorePoints;
	private String m_searchFilter = "";
	private String m_name = "";
	/**
	 * Default "NO" means a plain, non-guaranteed restore point unless setRestorePointType is
	 * called with "YES".
	 */
	private String m_guaranteed = "NO";
	private long m_scn = 0;
	private String m_errMsg = "";
	private String m_recoveryArea = "";
	/**
	 * Zero means the range has not been loaded; initializeFlashbackRange queries again while it
	 * stays zero.
	 */
	private long m_oldestFlashbackSCN = 0;

	private static final String DELETE = "delete";
	private static final String CREATE = "create";

}
