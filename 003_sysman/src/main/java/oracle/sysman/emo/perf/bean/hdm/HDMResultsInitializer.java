/*
 * Loads advisor task results from an Oracle database into result beans. Data comes either live
 * from the dba_advisor views of the connected database or from the mgmt_db_* repository tables
 * keyed by target GUID. Callers first resolve a task ID from snapshot IDs, a millisecond time
 * context or the latest completed ADDM task; each lookup defaults to "-1" when nothing matches or
 * a query fails. They then fill the task attributes, and only after that load findings, because
 * findings need the task ID and, when live, the elapsed time read with the task parameters. SQL
 * failures are caught in each method and either recorded in bean error fields or logged, and each
 * method closes its own statements and result sets.
 */
package oracle.sysman.emo.perf.bean.hdm;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class HDMResultsInitializer {
	
	/**
	 * Label for recommendation types that are blank or already equal to this text, so both forms
	 * collapse into one category in the findings summaries.
	 */
	protected static final String UNCATEGORIZED_REC_TYPE = "Uncategorized";
	
	public HDMResultsInitializer() {
	}
	
	/**
	 * The task attributes are filled first because the findings load depends on the status this
	 * step sets, and needs its task ID and DB_ELAPSED_TIME. Findings are loaded only for a
	 * COMPLETED task; otherwise m_findingsList is left untouched.
	 */
	public static void initialize(HDMResults attribute,EMConnection con) {
		initializeHDMTaskID(attribute,con);
		if(attribute.m_status.equals("COMPLETED")) {
			initializeHDMFindings(attribute.m_findingsList,attribute.m_taskID,attribute.m_dbElapsedTime,con);
		}
	}

	/**
	 * The task info step sets m_taskID for the target, then findings are read for the same target
	 * GUID. -1 is passed as the elapsed time because the repository branch takes stored
	 * percentages and never divides.
	 */
	public static void initializeHDMFromRepository(HDMTaskCommonAttributes hdmCommonTaskAttr,
			String targetGuid,
			EMConnection conn) {
		initializeHDMTaskInfoFromRepository(hdmCommonTaskAttr,targetGuid,conn);
		initializeHDMFindings(hdmCommonTaskAttr.m_findingsList, hdmCommonTaskAttr.m_taskID, conn, true, -1L,
				targetGuid);
	}
	
	/**
	 * Reads owner, name, status and error text for m_taskID, then, for completed or errored tasks,
	 * the analysis period and the informational messages. "-1" is the not-found value of the
	 * lookup methods, so nothing is queried and the bean keeps its prior values.
	 */
	private static void initializeHDMTaskID(HDMResults attribute,EMConnection con) {
		if(attribute.m_taskID.equals("-1"))
			return;
		
		ResultSet result = null;
		PreparedStatement stmt = null;
		try {
			if(con.isVersionEqualOrHigher("10.1.0.2"))
				stmt = con.prepareStatement("SELECT owner, task_name, status,error_message FROM dba_advisor_tasks WHERE task_id=?");
			else
				stmt = con.prepareStatement("SELECT owner, task_name, status,error_message FROM dba_advisor_log WHERE task_id=?");
			
			((OraclePreparedStatement)stmt).setDisableStmtCaching(true);
			stmt.setString(1,attribute.m_taskID);
			result = stmt.executeQuery();
			
			// Reads to the end, so if several rows came back the last one wins; with no rows the
			// bean keeps its earlier values.
			while(result.next()) {
				attribute.m_owner = result.getString(1);
				attribute.m_name = result.getString(2);
				attribute.m_status = result.getString(3);
				attribute.m_errorMessage = result.getString(4);
			}
			// stmt and result are reassigned below, and finally closes only the last pair, so each
			// pair is closed here before the next prepare.
			JDBCUtil.close(stmt,result);
			
			// Only completed or errored tasks get their period and non-problem messages loaded;
			// any status containing ERROR counts as errored.
			if( attribute.m_status.equals("COMPLETED") || 
				(attribute.m_status.indexOf("ERROR")>-1) ) {
				
				if(con.isVersionEqualOrHigher("10.1.0.2"))
					stmt = con.prepareStatement("SELECT parameter_value,parameter_name FROM dba_advisor_parameters_proj WHERE task_id=? AND (parameter_name='START_SNAPSHOT' OR parameter_name='END_SNAPSHOT' OR parameter_name='DB_ELAPSED_TIME' OR parameter_name='START_TIME' OR parameter_name='END_TIME') ORDER BY parameter_name");
				else
					stmt = con.prepareStatement("SELECT parameter_value,parameter_name FROM dba_advisor_parameters WHERE task_id=? AND (parameter_name='START_SNAPSHOT' OR parameter_name='END_SNAPSHOT' OR parameter_name='DB_ELAPSED_TIME' OR parameter_name='START_TIME' OR parameter_name='END_TIME') ORDER BY parameter_name");

				((OraclePreparedStatement)stmt).setDisableStmtCaching(true);
				stmt.setString(1,attribute.m_taskID);
				result = stmt.executeQuery();

				String endTime, startTime;
				SimpleDateFormat sdfInput = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
				// ORDER BY parameter_name makes the five rows arrive alphabetically:
				// DB_ELAPSED_TIME, END_SNAPSHOT, END_TIME, START_SNAPSHOT, START_TIME. Each
				// successive next() is therefore mapped to one name by position alone, and each
				// snapshot ID is read before the time that may need it.
				if(result.next()) {
					attribute.m_dbElapsedTime = result.getLong(1);
				}
				if(result.next()) {
					attribute.m_endSnapID = result.getString(1);
				}
				if(result.next()) {
					endTime = result.getString(1);						
					// A real time is parsed with the MM-dd-yyyy HH:mm:ss pattern above. For
					// "UNUSED" the time is taken from the end snapshot ID read one row earlier,
					// which must parse as an int.
					if(!endTime.equals("UNUSED")) {
						attribute.m_endPeriodDate = sdfInput.parse(endTime);
					} 
					else {
						attribute.m_endPeriodDate = HDMProperties.querySnapshotTime(Integer.parseInt(attribute.m_endSnapID),con);
					}
				}
				if(result.next()) {
					attribute.m_startSnapID = result.getString(1);
				}
				if(result.next()) {
					
					startTime = result.getString(1);
					// Same rule as the end time, using the start snapshot ID from the previous
					// row.
					if(!startTime.equals("UNUSED")) {
						attribute.m_startPeriodDate = sdfInput.parse(startTime);
					}
					else {
						attribute.m_startPeriodDate = HDMProperties.querySnapshotTime(Integer.parseInt(attribute.m_startSnapID),con); 
					}
				}
				JDBCUtil.close(stmt,result);
				// Informational and warning findings are not reported as problems; their distinct
				// messages are gathered into one preformatted text block.
				stmt = con.prepareStatement(
						"SELECT distinct message FROM dba_advisor_findings WHERE task_id=? AND type in ('INFORMATION', 'WARNING') ");
				stmt.setString(1,attribute.m_taskID);
				((OraclePreparedStatement)stmt).setDisableStmtCaching(true);
				result = stmt.executeQuery();
				attribute.m_nonProblems = "";
				String nonProblemStr = "";
				// Each message ends with exactly one newline: messages "A" and "B\n" give
				// "A\nB\n", never a doubled break.
				while(result.next()) {
					nonProblemStr +=  result.getString(1);
					if (result.getString(1)!=null && !result.getString(1).equals("") && !result.getString(1).endsWith("\n")) {
						nonProblemStr +=  "\n";
					}
				}
				// With no messages m_nonProblems stays "" rather than becoming an empty pre block.
				if (nonProblemStr!=null && !nonProblemStr.equals("")) {
					attribute.m_nonProblems = "<pre>\n" + nonProblemStr + "</pre>\n";
				}
			}
		} 
		catch(SQLException e) {
			// Any failure, including a date or snapshot ID parse error, stops loading and leaves
			// its message in m_lastError; fields set before the failure stay set.
			attribute.m_lastError = e.getMessage();
			return;
		}
		catch(Exception e) {
			attribute.m_lastError = e.getMessage();
			return;
		}
		finally {
			JDBCUtil.close(stmt,result);			
		}
	}

	/**
	 * Live-view form of the findings loader: there is no target GUID, and dbElapsedTime turns each
	 * finding's impact into a percentage.
	 */
	public static void initializeHDMFindings(ArrayList findingsList,String taskID,long dbElapsedTime,
            EMConnection conn) {
		initializeHDMFindings(findingsList,taskID,conn,false, dbElapsedTime, "");
	}
	
	/**
	 * Appends one Object[6] per top-level finding to findingsList: [0] finding ID, [1] message,
	 * [2] impact percentage as Double, [3] ArrayList of {type, count} summaries, [5] raw impact as
	 * Long, or -1 from the repository; [4] stays null. Rows for the same finding are merged into
	 * one entry. Failures are logged and keep any entries already appended.
	 */
	public static void initializeHDMFindings(ArrayList findingsList,
											  String taskID,
                                              EMConnection conn,
                                              boolean bFromRepository,
                                              long dbElapsedTime,
                                              String targetGuid
                                             ) {
		
		ResultSet result = null;
		PreparedStatement stmt = null;
		try {
			
			// parent=0 keeps top-level findings, the type filter drops informational and warning
			// ones, and the outer join keeps findings without recommendations as one row with null
			// type and count. A finding with recommendations of k types returns k rows.
			if(!bFromRepository) {
				stmt = conn.prepareStatement(
						"SELECT f.finding_id,f.message, " +
		                " f.impact,  " + 
		                " recInfo.type, " + 
		                " recInfo.recCount " +
		                " FROM dba_advisor_findings f,(SELECT finding_id, count(r.rec_id) recCount,r.type " +
										             " FROM dba_advisor_recommendations r" +
										             " WHERE task_id=? GROUP BY r.finding_id, r.type) recInfo" +
		                " WHERE f.task_id=? AND f.type<>'INFORMATION' AND f.type<>'WARNING'" +
		                " AND f.parent=0" +
		                " AND  f.finding_id=recInfo.finding_id (+)" +
		                " ORDER BY f.finding_id");
				stmt.setString(1,taskID);
				stmt.setString(2,taskID);
			}
			else {
				// The repository table already holds an impact percentage in impact_pct and
				// per-type recommendation counts for the target.
				stmt = conn.prepareStatement(
						"SELECT finding_id,message, " +
		                " impact_pct, " + 
		                " rec_type," + 
		                "rec_count " +
		                " FROM  mgmt_db_latest_hdm_findings " +
		                " WHERE target_guid=? " +
		                " ORDER BY finding_id");
				stmt.setString(1,targetGuid);
			}
			((OraclePreparedStatement)stmt).setDisableStmtCaching(true);
			result = stmt.executeQuery();
			
			Object rowData[] = null;
			String findingId = "";
			String recType;
			String recCount;
			String lastFindingId = "";
			int lastRowIndex = 0;
			ArrayList recSummaryList = new ArrayList();
			long impactInMin;
			double impactInPct;
			
			// Ordering by finding_id makes all rows of one finding consecutive, so comparing with
			// lastFindingId is enough to tell a continuation row from a new finding.
			while(result.next()) {
				findingId = result.getString(1);
				
				// Continuation row: adds one more type summary to the current finding. A blank
				// type is shown as Uncategorized, and a row with no count is dropped.
				if(findingId.equals(lastFindingId)) {
					recType = result.getString(4);
					if(recType == null)
						recType = "";
					
					if (recType.trim().equals("") || recType.trim().equals(UNCATEGORIZED_REC_TYPE)) {
						recType = UNCATEGORIZED_REC_TYPE;
					}
					recCount = result.getString(5);
					if(recCount == null) {				
						recCount = "";
					}
					if(!recCount.equals("")) {
						Object[] recSummary = new Object[2];
						recSummary[0] = recType;
						recSummary[1] = recCount;
						recSummaryList.add(recSummary);
					}
					
				} else {
					// A fresh summary list starts here. rowData[3] holds this same list, so
					// summaries added by later continuation rows still appear in the entry already
					// placed in findingsList.
					lastFindingId = findingId;
					rowData = new Object[6];
					recSummaryList = new ArrayList();
					
					if(!bFromRepository) {
					impactInMin = result.getLong(3); 
					rowData[5] = new Long(impactInMin);
						// Impact is divided by dbElapsedTime to give a percentage: impact 30 over
						// 120 gives 25.0, while 150 over 120 gives 125 and is capped at 100.
						impactInPct = (result.getDouble(3)*100)/dbElapsedTime;
						if(impactInPct > 100)
							impactInPct = 100;
						rowData[2] =  new Double(impactInPct);
					}
					else {
						// Repository rows carry no raw impact, so -1 fills that slot and the
						// stored percentage is used without capping.
						rowData[5] = new Long(-1);
						rowData[2] =  new Double(result.getDouble(3));
					}
						
					rowData[0] = findingId;			
					rowData[1] = result.getString(2);
					
					recType = result.getString(4);
					if(recType == null)
						recType = "";
					
					recCount = result.getString(5);
					if(recCount == null)
						recCount = "";
					
					// The first row's summary is always added, even without a count. A blank type
					// with a count becomes Uncategorized, and Uncategorized with no count becomes
					// "", so a finding without recommendations gets one {"", ""} summary.
					if ( 	(recType.trim().equals("") || recType.trim().equals(UNCATEGORIZED_REC_TYPE)) &&
							!recCount.equals("")) {
								recType = UNCATEGORIZED_REC_TYPE;
					}
					else if (recType.trim().equals(UNCATEGORIZED_REC_TYPE) && recCount.equals(""))
						recType = "";
					
					
					Object[] recSummary = new Object[2];
					recSummary[0] = recType;
					recSummary[1] = recCount;

					recSummaryList.add(recSummary);
					rowData[3] = recSummaryList;
					
					findingsList.add(rowData);
					lastRowIndex++;						
				}
			}
			
		} catch(SQLException e) {
			logStackTrace(e);			
		} catch(Exception e) {
			logStackTrace(e);
		} finally {
			JDBCUtil.close(stmt,result);
		}
		
	}

	/**
	 * Resolves the target's GUID from its name and type and delegates to the GUID overload. If no
	 * target matches or the lookup throws SQLException, the bean is left unchanged.
	 */
	public static void initializeHDMTaskInfoFromRepository(HDMTaskCommonAttributes hdmTaskCommonAttr,
													String target,
													String type,
													EMConnection con) {
		ResultSet result = null;
		PreparedStatement stmt = null;
		String target_guid = null;
		try {

			stmt = con.prepareStatement("SELECT target_guid FROM mgmt_targets WHERE target_name = ? AND target_type = ?");
			stmt.setString(1,target);
			stmt.setString(2,type);
			result = stmt.executeQuery();
			if (result.next()) {
				target_guid = result.getString(1);
			}
		} catch(SQLException e) {
			s_log.error(e,e);
		} finally {
			JDBCUtil.close(stmt,result);
		}
		if (target_guid != null) {
			initializeHDMTaskInfoFromRepository(hdmTaskCommonAttr,
					target_guid,
					con);
		}
	}

	/**
	 * Takes the first task row for the GUID, setting the task ID and period. m_recCount gets the
	 * count of distinct finding IDs for that task, and a null or empty count becomes "0".
	 */
	public static void initializeHDMTaskInfoFromRepository(HDMTaskCommonAttributes hdmTaskCommonAttr,
													String targetGuid,
													EMConnection con) {
		
		ResultSet result = null;
		PreparedStatement stmt = null;
		try {
			
			stmt = con.prepareStatement(
					"SELECT distinct task_id, start_time, end_time, count(distinct finding_id) " +
					" FROM  mgmt_db_latest_hdm_findings " +
					" WHERE target_guid=? " +
                	" GROUP BY task_id, start_time, end_time");
			stmt.setString(1,targetGuid);
			result = stmt.executeQuery();
			if (result.next()) {
				hdmTaskCommonAttr.m_taskID = result.getString(1);
				hdmTaskCommonAttr.m_startPeriodDate = result.getTimestamp(2);
				hdmTaskCommonAttr.m_endPeriodDate = result.getTimestamp(3);
				hdmTaskCommonAttr.m_recCount = result.getString(4);
				if (hdmTaskCommonAttr.m_recCount == null || hdmTaskCommonAttr.m_recCount.equals("")) {
					hdmTaskCommonAttr.m_recCount = "0";
				}
			}
			JDBCUtil.close(stmt,result);
			// m_recCount is still null only when no findings row matched and no value was set
			// earlier. A helper row for the target with task_available other than -1 then sets
			// "0"; otherwise it stays null, so callers can tell "0" from null.
			if (hdmTaskCommonAttr.m_recCount == null) {
				stmt = con.prepareStatement("SELECT task_available " +
						" FROM mgmt_db_hdm_metric_helper" +
						"" +
						" WHERE target_guid=? " +
						"AND task_available!=-1");
				stmt.setString(1,targetGuid);
				result = stmt.executeQuery();
				if (result.next()) {
					hdmTaskCommonAttr.m_recCount = "0";
				}
			}
			
			
		} catch(SQLException e) {
			logStackTrace(e);
		} catch(Exception e) {
			logStackTrace(e);
		} finally {
			JDBCUtil.close(stmt,result);
		}
		
	}
	/**
	 * Finds the task whose END_SNAPSHOT and START_SNAPSHOT equal the given IDs and whose INSTANCE
	 * and DB_ID match the connection, taking the first row; otherwise returns "-1".
	 */
	public static String getTaskIDFromSnapshot(EMConnection con,String endSnapID,String startSnapID) {
		String taskID = "-1";
		ResultSet result = null;
		PreparedStatement stmt = null;
		try {
		
		if(con.isVersionEqualOrHigher("10.1.0.2"))
			stmt = con.prepareStatement(
					"SELECT pend.task_id " +
					"FROM   dba_advisor_parameters_proj pend, " +
					"       dba_advisor_parameters_proj pstart, " +
					"       dba_advisor_parameters_proj p1, " +
					"       dba_advisor_parameters_proj p2 " +
					"WHERE  pend.task_id = pstart.task_id " +
					"  AND  pend.task_id = p1.task_id " +
					"  AND  pend.task_id = p2.task_id " +
					"  AND  pend.parameter_name = 'END_SNAPSHOT' " +
					"  AND  pend.parameter_value = ? " +
					"  AND  pstart.parameter_name = 'START_SNAPSHOT' " +
					"  AND  pstart.parameter_value = ? " +
					"  AND  p1.parameter_name = 'INSTANCE' " +
					"  AND  p1.parameter_value = to_char(?) " +
					"  AND  p2.parameter_name = 'DB_ID' " +
					"  AND  p2.parameter_value = to_char(?)");
		else
			stmt = con.prepareStatement(
					"SELECT pend.task_id " +
					"FROM   dba_advisor_parameters pend, " +
					"       dba_advisor_parameters pstart, " +
					"       dba_advisor_parameters p1, " +
					"       dba_advisor_parameters p2 " +
					"WHERE  pend.task_id = pstart.task_id " +
					"  AND  pend.task_id = p1.task_id " +
					"  AND  pend.task_id = p2.task_id " +
					"  AND  pend.parameter_name = 'END_SNAPSHOT' " +
					"  AND  pend.parameter_value = ? " +
					"  AND  pstart.parameter_name = 'START_SNAPSHOT' " +
					"  AND  pstart.parameter_value = ? " +
					"  AND  p1.parameter_name = 'INSTANCE' " +
					"  AND  p1.parameter_value = to_char(?) " +
					"  AND  p2.parameter_name = 'DB_ID' " +
					"  AND  p2.parameter_value = to_char(?)");
			
			stmt.setString(1,endSnapID);
			// A missing start snapshot defaults to the one before the end: end "120" gives start
			// "119". A non-numeric end ID throws here and is caught below, giving "-1".
			if(startSnapID == null  || startSnapID.equals("")) {
				int startSnapshotID = Integer.parseInt(endSnapID.trim());
				startSnapshotID = startSnapshotID - 1;
				startSnapID = String.valueOf(startSnapshotID);
			}
			stmt.setString(2,startSnapID);
			// The parameter values are compared as text, hence to_char(?) around these numeric
			// binds in the query.
			stmt.setInt(3,con.getInstanceNumber());
			stmt.setLong(4,con.getDBID());
			result = stmt.executeQuery();
			if(result.next()) {					
				taskID = result.getString(1);					
			}
			JDBCUtil.close(stmt,result);
		
		
		} catch(SQLException e) {
			logStackTrace(e);
			return taskID;
		} catch(Exception e) {
			logStackTrace(e);
			return taskID;
		} finally {
			JDBCUtil.close(stmt,result);	
		}
		return taskID;
	}
	
	/**
	 * timeContext is milliseconds since the epoch as a decimal string. Matches tasks for this
	 * instance and database whose END_TIME is at or after that instant; "UNUSED" end times decode
	 * to null and never satisfy the comparison. A non-numeric context is caught and gives "-1".
	 */
	public static String getTaskIDFromTimeContext(EMConnection con,String timeContext) {
		String taskID = "-1";
		ResultSet result = null;
		PreparedStatement stmt = null;
		try {
		if(con.isVersionEqualOrHigher("10.1.0.2"))
		stmt = con.prepareStatement(
				"SELECT p.task_id  " +
				"FROM   dba_advisor_parameters_proj p, " +
						" dba_advisor_parameters_proj p1, " +
						" dba_advisor_parameters_proj p2 " +
				"WHERE p.parameter_name = 'END_TIME' AND " +
					"to_timestamp(decode(p.parameter_value, 'UNUSED', null," +
										"p.parameter_value), " +
										"'MM-DD-YYYY HH24:MI:SS') >= ? " +
				"  AND  p1.task_id = p.task_id " +
				"  AND  p1.parameter_name = 'INSTANCE' " +
				"  AND  p1.parameter_value = to_char(?) " +
				"  AND  p2.task_id = p.task_id " +
				"  AND  p2.parameter_name = 'DB_ID' " +
				"  AND  p2.parameter_value = to_char(?) " +
				"ORDER BY p.task_id" );
		else
		stmt = con.prepareStatement(
				"SELECT p.task_id  " +
				"FROM   dba_advisor_parameters p, " +
						" dba_advisor_parameters p1, " +
						" dba_advisor_parameters p2 " +
				"WHERE p.parameter_name = 'END_TIME' AND " +
					"to_timestamp(decode(p.parameter_value, 'UNUSED', null," +
										"p.parameter_value), " +
										"'MM-DD-YYYY HH24:MI:SS') >= ? " +
				"  AND  p1.task_id = p.task_id " +
				"  AND  p1.parameter_name = 'INSTANCE' " +
				"  AND  p1.parameter_value = to_char(?) " +
				"  AND  p2.task_id = p.task_id " +
				"  AND  p2.parameter_name = 'DB_ID' " +
				"  AND  p2.parameter_value = to_char(?) " +
				"ORDER BY p.task_id" );
			
		stmt.setTimestamp(1,new Timestamp(Long.parseLong(timeContext.trim())));
		stmt.setInt(2,con.getInstanceNumber());
		stmt.setLong(3,con.getDBID());
				
		result = stmt.executeQuery();
		// With ORDER BY task_id, the first row is the smallest matching task ID.
		if(result.next()) {					
			taskID = result.getString(1);					
		}
		JDBCUtil.close(stmt,result);
			
		} catch(SQLException e) {
			logStackTrace(e);
			return taskID;
		} catch(Exception e) {
			logStackTrace(e);
			return taskID;
		} finally {
			JDBCUtil.close(stmt,result);	
		}
		return taskID;			
	}
	
	/**
	 * Returns the most recently created ADDM task that logged COMPLETED and whose INSTANCE
	 * parameter equals the session's instance, or "-1".
	 */
	public static String getLatestTaskID(EMConnection con) {		
		ResultSet result = null;
		PreparedStatement stmt = null;
		String latestTaskID = "-1";
		try {
			
			// The ORDER BY sits in an inline view because Oracle assigns rownum before sorting, so
			// filtering rownum = 1 outside keeps the newest row.
			stmt = con.prepareStatement(
			 " SELECT task_list.task_id " +
			 " FROM " +
			 " (SELECT  t.task_id, t.created " +
			 " FROM dba_advisor_tasks t, dba_advisor_parameters p, dba_advisor_log l" +
			 " WHERE t.advisor_name='ADDM'" +
			 " AND t.task_id = p.task_id " +
			 " AND t.task_id = l.task_id  " +
			 " AND t.owner = p.owner  " +
			 " AND t.owner = l.owner  " +
			 " AND l.status = 'COMPLETED'" +
			 " AND p.parameter_name = 'INSTANCE'" + 
			 " AND p.parameter_value = sys_context('USERENV','INSTANCE')" +	
			 " ORDER BY t.created DESC) " +
			 " task_list where rownum = 1 ");	
			
			result = stmt.executeQuery();
			while(result.next()) {
				latestTaskID = result.getString(1);
			}			
			
		} catch(SQLException e) {
			logStackTrace(e);
			return latestTaskID;			
		} catch(Exception e) {
			logStackTrace(e);
			return latestTaskID;
		} finally {
			JDBCUtil.close(stmt,result);
		}		
		return latestTaskID;
	}

	/**
	 * Fetches the text report for the task named in m_name through dbms_advisor.get_task_report
	 * and stores it wrapped in pre tags; failures go to m_taskReportError.
	 */
	public static void initializeTaskReport(EMConnection con,HDMResults attribute ) {

		CallableStatement cstmt = null;
		
		try {
			if(con.isVersionEqualOrHigher("10.1.0.2"))
			 cstmt = con.prepareCall("begin ? := dbms_advisor.get_task_report(?,'TEXT','TYPICAL','ALL',?); "+
					" end;");
			else
			 cstmt = con.prepareCall("begin ? := dbms_advisor.get_task_report(?,'TEXT','TYPICAL');"+
					" end;");
			cstmt.registerOutParameter(1,Types.CLOB);
			cstmt.setString(2, attribute.m_name);
			if(con.isVersionEqualOrHigher("10.1.0.2"))
			 cstmt.setString(3, attribute.m_owner);
			((OracleCallableStatement)cstmt).setDisableStmtCaching(true);

			cstmt.executeQuery();
			
			// CLOB positions start at 1, so getSubString(1, length) returns the whole report, with
			// the length cast to int.
			Clob objDetailsClob = cstmt.getClob(1);
			if(objDetailsClob != null) {
				attribute.m_taskReport = "<pre>\n";
			}
			attribute.m_taskReport += objDetailsClob.getSubString(1,(int)objDetailsClob.length());
			attribute.m_taskReport +="</pre>\n";

			
		} catch(SQLException e ) {
			attribute.m_taskReportError = e.getMessage();
		} catch(Exception e) {
			attribute.m_taskReportError = e.getMessage();
		} finally {
			if(cstmt != null)			
				JDBCUtil.close(cstmt);
		}
		// Set even after a failure, so callers know the report was attempted and can check
		// m_taskReportError.
		attribute.m_bTaskReportInitialized = true;	
	}
	

	//Log method, using Category
	private static Category s_log = Category.getInstance( HDMConstants.LOG_CATEGORY_NAME );

	/**
	 * Renders the full stack trace into a buffer and logs it as a single error entry, so the trace
	 * lines stay together.
	 */
	final static public void logStackTrace( Throwable t )
	{
		StringWriter stack = new StringWriter( 1000 );
		t.printStackTrace( new PrintWriter( stack ) );
		s_log.error( stack.toString() );
	}

}
