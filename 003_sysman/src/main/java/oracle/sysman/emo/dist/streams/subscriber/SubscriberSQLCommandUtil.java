/*
 * Loads the subscribers of an Oracle Advanced Queuing queue into a SubscribersList, and adds or
 * removes subscribers using SQL built by SubscriberCommandHandler. populateSubscriberList picks
 * one of three loaders. Non-persistent queues get a name-only read of the AQ$<table>_S view. Other
 * queues get a join of that view with SYS.AQ$INTERNET_USERS, then a RULE read from AQ$<table>_R.
 * 8.0-compatible queues go through a temporary table filled from dbms_aqadm.queue_subscribers.
 * Optional name, address and link filters become LIKE clauses in getFinalQuery or getFinal80Query,
 * and bindSearchValues must bind them in the same order and count. Rows are written by column: 0
 * name, 1 address, 2 link, 3 rule, 4 transformation, 5 protocol, 6 secure queue user.
 */
package oracle.sysman.emo.dist.streams.subscriber;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The SubscriberSQLCommandUtil encapsulates the various SQL Commands used for populating the
 * Subscribers List.
 */
public class SubscriberSQLCommandUtil {

	/**
	 * Every debug message below is guarded by isDebugEnabled, so message strings are only built
	 * when debug logging is on for this category.
	 */
	private static final Category s_log = Category
			.getInstance("emo.streams");

	/**
	 * Created lazily by getInstance. The class keeps no per-call state in fields, so one shared
	 * instance serves every caller.
	 */
	private static SubscriberSQLCommandUtil thisInstance = null;

	private SubscriberSQLCommandUtil() {
	}

	/**
	 * Synchronized so two threads making the first call cannot each create an instance.
	 */
	public synchronized static SubscriberSQLCommandUtil getInstance() {

		if (thisInstance == null)
			thisInstance = new SubscriberSQLCommandUtil();

		return thisInstance;
	}

	/**
	 * Populates a given list with the data from the database for all the
	 * subscribers of a given queue.
	 * 
	 * @param emConnection
	 *            EMConnection connection which should be used for the fetching.
	 * @param subsList
	 *            SubscribersList list to be returned populated with the data.
	 * @exception SQLException
	 */
	public void populateSubscriberList(EMConnection emConnection,
			SubscribersList subsList) throws SQLException {

		// A null type, or any value other than NON_PERSISTENT_QUEUE, goes to the persistent-queue
		// loaders.
		String qType = subsList.getQType();

		// if QType is not null and the QType is NON_PERSISTENT_QUEUE
		if (qType != null && qType.equals("NON_PERSISTENT_QUEUE")) {

			populateSubscriberListForNPQueue(emConnection, subsList);
		} else {

			if (s_log.isDebugEnabled())
				s_log
						.debug("SubscriberSQLCommandUtil.populateSubscriberList:subsList.isCompatibleWith80(): "
								+ subsList.isCompatibleWith80());

			// The 8.0 flag picks the temporary-table loader. All other persistent queues read the
			// AQ views directly.
			if (subsList.isCompatibleWith80()) {

				// populate for queue which is compatible with 8.0
				populateSubscriberListFor80NormalQueue(emConnection, subsList);
			} else {

				populateSubscriberListForNormalQueue(emConnection, subsList);
			}
		}
	}

	/**
	 * Populates a given list with the data from the database for all the
	 * subscribers of a given non-persistent queue. The extra information
	 * required by this method should be set into the given subscriber list.
	 * 
	 * @param emConnection
	 *            EMConnection connection which should be used for the fetching.
	 * @param subsList
	 *            SubscribersList list to be returned populated with the data.
	 * @exception SQLException
	 */
	public void populateSubscriberListForNPQueue(EMConnection emConnection,
			SubscribersList subsList) throws SQLException {

		if (s_log.isDebugEnabled())
			s_log
					.debug("SubscriberSQLCommandUtil.populateSubscriberListForNormalQueue IN");

		PreparedStatement stmt = null;
		ResultSet result = null;

		try {

			// Queue name, queue table and schema are trimmed first; the subscriber view name is
			// built from these trimmed values.
			String qName = subsList.getQName();
			qName = qName.trim();

			String qTableName = subsList.getQTableName();
			qTableName = qTableName.trim();

			String schema = subsList.getSchema();
			schema = schema.trim();

			String sView = schema + "." + "AQ$" + qTableName + "_S";

			// prepForSQL runs after sView is built, so here it only changes the values used for
			// binding and logging.
			schema = BeanUtils.prepForSQL(schema);
			qName = BeanUtils.prepForSQL(qName);
			qTableName = BeanUtils.prepForSQL(qTableName);

			if (s_log.isDebugEnabled())
				s_log.debug("##### schema: " + schema + " qName: " + qName
						+ " qTableName: " + qTableName + " sView: " + sView);

			// Splits the view name on '.' and quotes each part, e.g. SCOTT.AQ$QT_S becomes
			// addQuotes("SCOTT") + "." + addQuotes("AQ$QT_S"). Only the first two tokens are kept.
			StringBuffer tempSView = new StringBuffer();
			StringTokenizer strTokenizer = new StringTokenizer(sView, ".");

			if (strTokenizer.hasMoreElements()) {

				tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
				tempSView.append(".");
			}

			if (strTokenizer.hasMoreElements()) {

				tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
			}

			sView = tempSView.toString();

			// QUEUE is bound to the queue name and NAME to a LIKE pattern. Results are ordered by
			// subscriber name.
			String query = "SELECT NAME "
					+ "FROM "
					+ sView
					+ " "
					+ "WHERE QUEUE = ? and NAME like ? "
					+ "ORDER by 1";

			stmt = emConnection.prepareStatement(query);
			stmt.setString(1, qName);

			String subsSearchName = subsList.getSubscriberSearchName();

			// A null or empty search name binds "%", which matches every name. This check does not
			// trim, so a blank-only name is passed through convertSearchKey.
			if ((subsSearchName == null) || (subsSearchName.equals(""))) {

				stmt.setString(2, "%");
			} else {

				stmt
						.setString(2, SearchKeyUtils
								.convertSearchKey(subsSearchName));
			}

			if (s_log.isDebugEnabled())
				s_log.debug("##### FINAL query: " + query);

			result = stmt.executeQuery();

			// rowNum is pre-incremented, so the first fetched row is written at index 0. Each
			// addARow is followed by writes at that same counter.
			int rowNum = -1;
			while (result.next()) {
				++rowNum;

				subsList.addARow();
				subsList.putDataAt(rowNum, 0, result.getString(1));
			}

		}// end-of-try
		catch (SQLException e) {
			throw e;
		} finally {

			JDBCUtil.close(stmt, result);
		}

		if (s_log.isDebugEnabled())
			s_log
					.debug("SubscriberSQLCommandUtil.populateSubscriberListForNPQueue OUT");
	}

	/**
	 * Populates a given list with the data from the database for all the
	 * subscribers of a given queue. The extra information required by this
	 * method should be set into the given subscriber list.
	 * 
	 * @param emConnection
	 *            EMConnection connection which should be used for the fetching.
	 * @param subsList
	 *            SubscribersList list to be returned populated with the data.
	 * @exception SQLException
	 */
	public void populateSubscriberListForNormalQueue(EMConnection emConnection,
			SubscribersList subsList) throws SQLException {

		if (s_log.isDebugEnabled())
			s_log
					.debug("SubscriberSQLCommandUtil.populateSubscriberListForNormalQueue IN");

		PreparedStatement stmt = null;
		ResultSet result = null;

		try {

			String qName = subsList.getQName();
			qName = qName.trim();

			String qTableName = subsList.getQTableName();
			qTableName = qTableName.trim();

			String schema = subsList.getSchema();
			schema = schema.trim();

			// Unlike the non-persistent loader, prepForSQL is applied before the view names are
			// built, so both view names contain the prepared values.
			schema = BeanUtils.prepForSQL(schema);
			qName = BeanUtils.prepForSQL(qName);
			qTableName = BeanUtils.prepForSQL(qTableName);

			String sView = schema + "." + "AQ$" + qTableName + "_S";
			// The recipients view is only queried later, and only when the first query returned
			// rows.
			String rView = schema + "." + "AQ$" + qTableName + "_R";

			if (s_log.isDebugEnabled())
				s_log.debug("##### schema: " + schema + " qName: " + qName
						+ " qTableName: " + qTableName + " sView: " + sView
						+ " rView: " + rView);

			StringBuffer tempSView = new StringBuffer();
			StringTokenizer strTokenizer = new StringTokenizer(sView, ".");

			if (strTokenizer.hasMoreElements()) {

				tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
				tempSView.append(".");
			}

			if (strTokenizer.hasMoreElements()) {

				tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
			}

			sView = tempSView.toString();

			// The Oracle (+) outer join keeps subscribers with no matching internet user;
			// DB_USERNAME is then null in column 6.
			String query = "SELECT a.NAME, a.ADDRESS, a.PROTOCOL, a.TRANSFORMATION, b.DB_USERNAME "
					+ "FROM "
					+ sView
					+ " a, SYS.AQ$INTERNET_USERS b "
					+ " WHERE a.NAME = b.agent_name(+) and a.QUEUE = ? ";

			// Appends the optional filter clauses and the ORDER BY. The base query already has a
			// WHERE, so each filter is added with "and".
			String finalQuery = getFinalQuery(query, subsList);

			stmt = emConnection.prepareStatement(finalQuery);

			// Queue name is parameter 1, so filter values start at index 2. That matches the
			// clause order getFinalQuery produced.
			stmt.setString(1, qName);
			bindSearchValues(stmt, 2, subsList);

			if (s_log.isDebugEnabled())
				s_log
						.debug("SubscriberSQLCommandUtil.populateSubscriberListForNormalQueue: SQL: "
								+ query);

			result = stmt.executeQuery();

			int rowNum = -1;
			while (result.next()) {

				++rowNum;

				subsList.addARow();
				subsList.putDataAt(rowNum, 0, result.getString(1));

				// The address is split on '@': the first part goes to column 1 and the rest is
				// rejoined as the link. For example, A.Q@L1@L2 stores A.Q and L1@L2.
				String address = result.getString(2);
				if (address != null && !address.trim().equals("")) {
					StringTokenizer tokenizer = new StringTokenizer(address, "@");

					if (tokenizer.hasMoreElements()) {
						subsList.putDataAt(rowNum, 1, tokenizer.nextToken()); // address
					}

					String fullDBLink = "";
					while (tokenizer.hasMoreElements()) {
						fullDBLink += (tokenizer.nextToken() + "@");
					}

					// fullDBLink is never null here. An empty string means the address had no '@'
					// part, and column 2 is then left unset. The substring drops the trailing '@'
					// added in the loop.
					if (fullDBLink != null && fullDBLink.length() > 0) {
						fullDBLink = fullDBLink.substring(0,
								fullDBLink.length() - 1);
						subsList.putDataAt(rowNum, 2, fullDBLink); // dbLink
					}
				}

				// getInt returns 0 for SQL NULL, so a missing protocol is stored as Integer 0.
				subsList.putDataAt(rowNum, 5, new Integer(result.getInt(3))); // protocol
				subsList.putDataAt(rowNum, 4, result.getString(4)); // transformation
				// For SecureQueues
				subsList.putDataAt(rowNum, 6, result.getString(5)); // secure queue user

				if (s_log.isDebugEnabled()) {

					s_log.debug("$$$$$$$$$ SECURE QUEUE USER: "
							+ result.getString(5));
				}
			}

			// RULE is a CLOB, so it is fetched by a second query and matched back onto existing
			// rows; with no rows this step is skipped. The first statement is closed and nulled so
			// a failure below does not make the finally block close it again.
			if (subsList.getLength() > 0) {
				// Get RULE too as its a CLOB
				JDBCUtil.close(stmt, result);

				stmt = null;
				result = null;

				tempSView = new StringBuffer();
				// Quotes the schema and AQ$<table>_R parts the same way as the subscriber view.
				strTokenizer = new StringTokenizer(rView, ".");

				if (strTokenizer.hasMoreElements()) {

					tempSView.append(BeanUtils.addQuotes(strTokenizer
							.nextToken()));
					tempSView.append(".");
				}

				if (strTokenizer.hasMoreElements()) {

					tempSView.append(BeanUtils.addQuotes(strTokenizer
							.nextToken()));
				}

				rView = tempSView.toString();

				// No search filters apply here. Every recipient of the queue is read, and rows
				// with no match in the list are ignored.
				query = "SELECT NAME, ADDRESS, PROTOCOL, RULE " + "FROM "
						+ rView + " " + "WHERE QUEUE = ?";

				if (s_log.isDebugEnabled())
					s_log.debug("$$$$$$$$$$$$ Rview Query: " + query
							+ "    qName: " + qName);

				stmt = emConnection.prepareStatement(query);
				stmt.setString(1, qName);

				result = stmt.executeQuery();

				while (result.next()) {
					String name = null;
					String addr = null;
					String dbLink = null;
					int protocol = 0;
					String rule = null;

					name = result.getString(1);
					String fullAddress = result.getString(2);

					// Here the address is split into at most two '@' parts. The link is only the
					// second token, so A.Q@L1@L2 gives addr A.Q and dbLink L1.
					if (fullAddress != null && !fullAddress.trim().equals("")) {

						StringTokenizer tokenizer = new StringTokenizer(
								fullAddress, "@");

						if (tokenizer.hasMoreElements()) {
							addr = tokenizer.nextToken();
						}

						if (tokenizer.hasMoreElements()) {
							dbLink = tokenizer.nextToken();
						}
					}

					// The protocol read here is used only for matching, not stored.
					protocol = result.getInt(3);

					Clob ruleClob = result.getClob(4);

					// Null or empty rules are skipped. getSubString is 1-based and reads the whole
					// CLOB, with its length cast to int.
					if (ruleClob != null && ruleClob.length() > 0) {
						rule = ruleClob.getSubString(1,
								(int) ruleClob.length());

						// Locates the row whose name, address, link and protocol equal this
						// recipient's; -1 means none matched and the rule is dropped.
						int matchRowIndex = subsList.getMatchRowIndex(name,
								addr, dbLink, protocol);

						if (matchRowIndex != -1) {
							// Store the data at 3-rd column ->"RULE"
							subsList.putDataAt(matchRowIndex, 3, rule);
						}
					}
				}
			}
		}// end-of-try
		catch (SQLException e) {
			// Logs and prints the failure, then rethrows the same exception. The finally block
			// closes whichever statement is open.
			if (s_log.isDebugEnabled())
				s_log
						.debug("SubscriberSQLCommandUtil.populateSubscriberListForNormalQueue EXCEPTION ! ! "
								+ e.getMessage());

			e.printStackTrace();

			throw e;
		} finally {

			JDBCUtil.close(stmt, result);
		}

		if (s_log.isDebugEnabled())
			s_log
					.debug("SubscriberSQLCommandUtil.populateSubscriberListForNormalQueue OUT");
	}

	/**
	 * Populates a given list with the data from the database for all the
	 * subscribers of a given 8.0 compatible queue. The extra information
	 * required by this method should be set into the given subscriber list.
	 * 
	 * @param conn
	 *            EMConnection connection which should be used for the fetching.
	 * @param subsList
	 *            SubscribersList list to be returned populated with the data.
	 * @exception SQLException
	 */
	public void populateSubscriberListFor80NormalQueue(EMConnection conn,
			SubscribersList subsList) throws SQLException {

		if (s_log.isDebugEnabled())
			s_log
					.debug("##### SubscriberSQLCommandUtil.populateSubscriberListFor80NormalQueue IN");

		Statement stmt = null;
		ResultSet resultSet = null;
		CallableStatement cStmt = null;

		// Trimming happens outside the try, so a null name or schema fails before autocommit is
		// touched.
		String qName = subsList.getQName();
		qName = qName.trim();

		String schema = subsList.getSchema();
		schema = schema.trim();

		// The PL/SQL call below receives the owner-qualified queue name, e.g. SCOTT.Q1.
		String schemaQname = schema + "." + qName;

		// Stays false until the real autocommit state is read, so the finally block only turns
		// autocommit back on when it was on at entry.
		boolean prevStatus = false;

		try {

			long startTime = System.currentTimeMillis();

			if (s_log.isDebugEnabled())
				s_log.debug("Starting transaction....");

			/*
			 * Disable the autoCommit mode
			 */
			prevStatus = conn.getAutoCommit();
			// Autocommit is turned off so the table work, the PL/SQL insert and the select run
			// until the explicit commit below.
			if (prevStatus)
				conn.setAutoCommit(false);

			stmt = conn.createStatement();

			// Drops any leftover table first, because the create below fails if the table exists.
			// An error here, such as the table being absent, is only logged.
			try {
				/*
				 * Drop the temporary table if it already exists
				 */

				int status = stmt.executeUpdate("drop table " + "SMP_OEM_DBAPP_"
						+ "$$_tmpTable");

				if (s_log.isDebugEnabled())
					s_log.debug("Temp table dropped successfully... " + status);
			} catch (SQLException sqlEx) {

				if (s_log.isDebugEnabled())
					s_log
							.debug("SQLException. Temp Table does not exist to delete. ! ! !");
			}

			stmt.close();

			// Holds one row per subscriber, with name, raw address and protocol, for the filtered
			// select below.
			stmt = conn.createStatement();

			// Create the temporary table (which will hold the output: name,
			// address and protocol)
			int status = stmt.executeUpdate("Create table " + "SMP_OEM_DBAPP_"
					+ "$$_tmpTable" + "("
					+ "name VARCHAR2(30), "
					+ "address VARCHAR2(1024),"
					+ "protocol NUMBER NULL"
					+ ")");

			stmt.close();

			if (s_log.isDebugEnabled())
				s_log.debug("Temp table created successfully..." + status);

			// Now Call the PL/SQL block

			if (s_log.isDebugEnabled())
				s_log.debug("Executing the PL/SQL block...");

			// Calls dbms_aqadm.queue_subscribers with the bound queue name and inserts each
			// returned element into the temporary table.
			cStmt = conn
					.prepareCall("DECLARE "
							+ "\nsubs dbms_aqadm.aq$_subscriber_list_t; "
							+ "\nnsubs BINARY_INTEGER; "
							+ "\ni BINARY_INTEGER; "
							+ "\nBEGIN "
							+ "\nsubs := dbms_aqadm.queue_subscribers(?); "
							+ "\nnsubs := subs.COUNT; "
							+ "\nFOR i IN 0..nsubs-1 LOOP "
							+ "\nINSERT into "
							+ "SMP_OEM_DBAPP_$$_tmpTable"
							+ " "
							+ "values(subs(i).name,subs(i).address,subs(i).protocol); "
							+ "\nEND LOOP; " + "\nEND; " + "\n");

			cStmt.setString(1, schemaQname);

			// The returned count is only logged.
			status = cStmt.executeUpdate();

			if (s_log.isDebugEnabled())
				s_log.debug("PL/SQL blcok executed successfully. Status: "
						+ status);

			// Now create statement and execute the select statement
			String final80Query = getFinal80Query("SELECT name,address,protocol from "
					+ "SMP_OEM_DBAPP_$$_tmpTable", subsList);

			// The prepared select is also assigned to stmt so that the finally block closes it if
			// reading fails.
			PreparedStatement selectStmt = conn.prepareStatement(final80Query);
			stmt = selectStmt;

			// The 80 query has no other parameters, so filter binding starts at index 1.
			bindSearchValues(selectStmt, 1, subsList);

			resultSet = selectStmt.executeQuery();

			int rowNum = -1;
			while (resultSet.next()) {

				++rowNum;

				subsList.addARow();
				subsList.putDataAt(rowNum, 0, resultSet.getString(1)); // name

				String address = resultSet.getString(2);
				// Same '@' split as the normal-queue loader: first part to column 1, remaining
				// parts rejoined into column 2.
				if (address != null && !address.trim().equals("")) {
					StringTokenizer tokenizer = new StringTokenizer(address, "@");

					if (tokenizer.hasMoreElements()) {
						subsList.putDataAt(rowNum, 1, tokenizer.nextToken()); // address
					}

					String fullDBLink = "";
					while (tokenizer.hasMoreElements()) {
						fullDBLink += (tokenizer.nextToken() + "@");
					}

					if (fullDBLink != null && fullDBLink.length() > 0) {
						fullDBLink = fullDBLink.substring(0,
								fullDBLink.length() - 1);
						subsList.putDataAt(rowNum, 2, fullDBLink); // dbLink
					}
				}

				subsList.putDataAt(rowNum, 5,
						new Integer(resultSet.getInt(3))); // protocol
			}

			// Closed before the drop statement is created, because stmt is then reassigned.
			stmt.close();

			// Now drop the temp table

			stmt = conn.createStatement();

			// A failed drop is only logged. The commit still runs, and the next call drops the
			// table before recreating it.
			try {

				/*
				 * Drop the temporary table
				 */
				status = stmt.executeUpdate("drop table " + "SMP_OEM_DBAPP_"
						+ "$$_tmpTable");

				if (s_log.isDebugEnabled())
					s_log.debug("Temp table dropped successfully... " + status);
			} catch (SQLException sqlEx) {

				if (s_log.isDebugEnabled())
					s_log
							.debug("SQLException. Could not delete temp Table. Something Wrong ! ! !");
			}

			if (s_log.isDebugEnabled())
				s_log.debug("Commiting the transaction... ");

			// Commit the transaction
			conn.commit();

			long endTime = System.currentTimeMillis();

			if (s_log.isDebugEnabled())
				s_log.debug("Method execution time is: "
						+ new Long((endTime - startTime)).toString());

			/*
			 * Restore the autoCommit mode
			 */
			conn.setAutoCommit(prevStatus);

		}// end-of-try
		catch (SQLException e) {

			if (s_log.isDebugEnabled())
				s_log
						.debug("SubscriberSQLCommandUtil.populateSubscriberListFor80NormalQueue EXCEPTION ! ! "
								+ e.getMessage());

			// Rollback errors are logged and swallowed so the caller receives the original
			// exception.
			try {
				conn.rollback();
			} catch (SQLException rollbackEx) {
				if (s_log.isDebugEnabled())
					s_log.debug("Rollback failed: " + rollbackEx.getMessage());
			}

			throw e;
		} finally {

			// Closes the last statement and result set plus the PL/SQL call, whether or not an
			// error occurred.
			JDBCUtil.close(stmt, resultSet);
			JDBCUtil.close(cStmt);

			// Re-enables autocommit only when it was on at entry; an error in the try skips the
			// restore inside it, so this handles that path.
			if (prevStatus)
				conn.setAutoCommit(true);
		}

		if (s_log.isDebugEnabled())
			s_log
					.debug("SubscriberSQLCommandUtil.populateSubscriberListFor80NormalQueue OUT");
	}

	/**
	 * Adds the given subscriber to the specified queue
	 * 
	 * @param emConnection
	 *            EMConnection connection which should be used for adding the
	 *            subscriber.
	 * @param list
	 *            SubscribersList list for the new row.
	 * @param subscriberName
	 *            String name for the new subscriber.
	 * @exception SQLException
	 */

	public void addSubscriber(EMConnection emConnection, SubscribersList list,
			String subscriberName) throws SQLException {

		if (s_log.isDebugEnabled())
			s_log.debug("SubscriberSQLCommandUtil.addSubscriber IN");

		PreparedStatement stmt = null;

		try {

			// The handler builds the complete SQL text from schema, queue and subscriber name. It
			// is prepared with no bind parameters and run through executeQuery.
			SubscriberCommandHandler handler = SubscriberCommandHandler
					.getInstance();

			String query = handler.getCreateSubsForNPSQL(list.getSchema(),
					list.getQName(), subscriberName);

			stmt = emConnection.prepareStatement(query);

			stmt.executeQuery();

		}// end-of-try
		catch (SQLException e) {
			throw e;
		} finally {

			JDBCUtil.close(stmt);
		}

		if (s_log.isDebugEnabled())
			s_log.debug("SubscriberSQLCommandUtil.addSubscriber OUT");

	}

	/**
	 * Deletes the given subscriber from the specified queue
	 * 
	 * @param emConnection
	 *            EMConnection connection which should be used for deleting the
	 *            subscriber.
	 * @param list
	 *            SubscribersList list of the queue.
	 * @param subscriberName
	 *            String name of the subscriber to delete.
	 * @exception SQLException
	 */

	public void deleteSubscriber(EMConnection emConnection,
			SubscribersList list, String subscriberName) throws SQLException {

		if (s_log.isDebugEnabled())
			s_log.debug("SubscriberSQLCommandUtil.deleteSubscriber IN");

		PreparedStatement stmt = null;

		try {

			SubscriberCommandHandler handler = SubscriberCommandHandler
					.getInstance();

			// Same pattern as addSubscriber, with the handler's delete SQL for this queue and
			// subscriber.
			String query = handler.getDeleteSubsForNPSQL(list.getSchema(), list
					.getQName(), subscriberName);

			stmt = emConnection.prepareStatement(query);

			stmt.executeQuery();

		}// end-of-try
		catch (SQLException e) {
			throw e;
		} finally {

			JDBCUtil.close(stmt);
		}

		if (s_log.isDebugEnabled())
			s_log.debug("SubscriberSQLCommandUtil.deleteSubscriber OUT");
	}

	/**
	 * Adds filters to a query that already has a WHERE clause. For example, with name A, no
	 * address and link L, it appends " and name like ? and address like ? order by 1". A null list
	 * gets only the ORDER BY.
	 */
	private String getFinalQuery(String query, SubscribersList subsList) {

		if (s_log.isDebugEnabled())
			s_log.debug("SubscriberSQLCommandUtil.getFinalQuery IN: query-> "
					+ query + " SubscriberList: " + subsList);

		String orderClause = " order by 1";
		StringBuffer finalQuery = new StringBuffer(query);

		if (subsList == null) {
			finalQuery.append(orderClause);

			return finalQuery.toString();
		}

		String subsSearchName = subsList.getSubscriberSearchName();
		String addrSearchName = subsList.getAddressSearchName();
		String dbLinkSearchName = subsList.getDbLinkSearchName();

		if (subsSearchName != null && !subsSearchName.trim().equals("")) {

			finalQuery.append(" and name like ?");
		}

		boolean dbLinkAdded = false;

		// With both address and link set, a single address clause is added; its bound pattern
		// covers both values (see getAddressSearchPattern).
		if (addrSearchName != null && !addrSearchName.trim().equals("")) {

			finalQuery.append(" and address like ?");

			if (dbLinkSearchName != null && !dbLinkSearchName.trim().equals("")) {

				dbLinkAdded = true;
			}

		}

		// A link filter without an address filter still needs its own address clause, because the
		// link is part of the ADDRESS column.
		if (dbLinkSearchName != null && !dbLinkSearchName.trim().equals("")
				&& !dbLinkAdded) {

			finalQuery.append(" and address like ?");
		}

		finalQuery.append(orderClause);

		if (s_log.isDebugEnabled())
			s_log
					.debug("## SubscriberSQLCommandUtil.getFinalQuery OUT: finalQuery-> "
							+ finalQuery);

		return finalQuery.toString();
	}

	/**
	 * Same filters for a base query with no WHERE. " where " is added once when any filter is set,
	 * and only later clauses get "and". For example, with only a link: " where  address like ?
	 * order by 1".
	 */
	private String getFinal80Query(String query, SubscribersList subsList) {

		if (s_log.isDebugEnabled())
			s_log.debug("SubscriberSQLCommandUtil.getFinal80Query IN: query-> "
					+ query + " SubscriberList: " + subsList);

		String orderClause = " order by 1";
		StringBuffer finalQuery = new StringBuffer(query);

		if (subsList == null) {
			finalQuery.append(orderClause);

			return finalQuery.toString();
		}

		String subsSearchName = subsList.getSubscriberSearchName();
		String addrSearchName = subsList.getAddressSearchName();
		String dbLinkSearchName = subsList.getDbLinkSearchName();

		// Blank values are treated as absent here and in the clauses below, matching the trim
		// checks in bindSearchValues.
		if ((subsSearchName != null && !subsSearchName.trim().equals(""))
				|| (addrSearchName != null && !addrSearchName.trim().equals(""))
				|| (dbLinkSearchName != null && !dbLinkSearchName.trim()
						.equals(""))) {

			finalQuery.append(" where ");
		}

		boolean subsSearchNameAdded = false;

		if (subsSearchName != null && !subsSearchName.trim().equals("")) {

			finalQuery.append(" name like ?");

			subsSearchNameAdded = true;
		}

		boolean dbLinkAdded = false;
		boolean addrSearchNameAdded = false;

		if (addrSearchName != null && !addrSearchName.trim().equals("")) {

			if (subsSearchNameAdded) {

				finalQuery.append(" and address like ?");
			} else {

				finalQuery.append(" address like ?");
			}

			if (dbLinkSearchName != null && !dbLinkSearchName.trim().equals("")) {

				dbLinkAdded = true;
			}

			addrSearchNameAdded = true;
		}

		// dbLinkAdded is true only when the address filter already covers the link; otherwise the
		// link gets its own clause.
		if (dbLinkSearchName != null && !dbLinkSearchName.trim().equals("")
				&& !dbLinkAdded) {

			if (addrSearchNameAdded || subsSearchNameAdded) // one from search
															// name is added
															// above

				finalQuery.append(" and address like ?");
			else
				finalQuery.append(" address like ?");
		}

		finalQuery.append(orderClause);

		if (s_log.isDebugEnabled())
			s_log
					.debug("## SubscriberSQLCommandUtil.getFinal80Query OUT: finalQuery-> "
							+ finalQuery);

		return finalQuery.toString();
	}

	/**
	 * Binds values in the same order and under the same non-blank tests as the clause builders:
	 * name first, then at most one address pattern. Any change to one side must be mirrored on the
	 * other, or placeholders and values will not line up.
	 */
	private void bindSearchValues(PreparedStatement stmt, int index,
			SubscribersList subsList) throws SQLException {

		if (subsList == null)
			return;

		String subsSearchName = subsList.getSubscriberSearchName();
		String addrSearchName = subsList.getAddressSearchName();
		String dbLinkSearchName = subsList.getDbLinkSearchName();

		if (subsSearchName != null && !subsSearchName.trim().equals("")) {
			stmt.setString(index++, SearchKeyUtils
					.convertSearchKey(subsSearchName));
		}

		if (addrSearchName != null && !addrSearchName.trim().equals("")) {
			// Address set: one pattern built from the address and, when present, the link.
			stmt.setString(index++, getAddressSearchPattern(addrSearchName,
					dbLinkSearchName));
		} else if (dbLinkSearchName != null
				&& !dbLinkSearchName.trim().equals("")) {
			// Link only: matches any address containing '@' followed by the converted link key.
			stmt.setString(index++, "%@%"
					+ SearchKeyUtils.convertSearchKey(dbLinkSearchName));
		}
	}

	/**
	 * Builds a LIKE pattern from a schema.queue search string. For example, address SCOTT.Q1 and
	 * link L give "%" + "%" + key(SCOTT) + "." + "%" + key(Q1) + "%" + "@%" + key(L), where key is
	 * convertSearchKey.
	 */
	private String getAddressSearchPattern(String addrSearchName,
			String dbLinkSearchName) {

		StringBuffer pattern = new StringBuffer("%");
		StringTokenizer tokenizer = new StringTokenizer(addrSearchName, ".");

		if (tokenizer.hasMoreElements()) {
			String schemaName = tokenizer.nextToken();
			if (schemaName != null && !schemaName.trim().equals("")) {
				// A double-quoted part is appended as typed, quotes included, with no leading
				// wildcard. Unquoted parts get "%" and are converted as search keys.
				if (SearchKeyUtils.isDoubleQuoted(schemaName)) {
					pattern.append(schemaName);
				} else {
					pattern.append("%");
					pattern.append(SearchKeyUtils.convertSearchKey(schemaName));
				}
			}
		}

		if (tokenizer.hasMoreElements()) {
			String queueName = tokenizer.nextToken();
			if (queueName != null && !queueName.trim().equals("")) {
				// The '.' separator is only added when a non-blank queue part follows the schema
				// part.
				pattern.append(".");
				if (SearchKeyUtils.isDoubleQuoted(queueName)) {
					pattern.append(queueName);
				} else {
					pattern.append("%");
					pattern.append(SearchKeyUtils.convertSearchKey(queueName));
				}
			}
		}

		// The trailing '%' lets the address match continue past the queue part, for example into
		// an '@' link suffix.
		pattern.append("%");

		// Link filters are added to the address pattern after an '@' wildcard, so one address
		// clause can test both values.
		if (dbLinkSearchName != null && !dbLinkSearchName.trim().equals("")) {
			pattern.append("@%");
			pattern.append(SearchKeyUtils.convertSearchKey(dbLinkSearchName));
		}

		return pattern.toString();
	}
}
