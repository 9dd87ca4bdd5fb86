/*
 * Collects one row per database session that is blocked, or that blocks another, from v$session
 * through the collector thread's connection. Each row fills the columns declared in s_header, and
 * the row and its p1 to p3 wait parameters are handed to a WaitParamTranslator obtained for the
 * connection. When a session id arrives as client context, the full list is cut down in two passes
 * to that session, the sessions it blocks, its own blockers and the other sessions those blockers
 * hold, and that smaller result is returned instead.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashSet;

import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class DbBlockingSessions extends MetricCached
{
	static private Category s_log		= Category.getInstance("em.db.perf.session");

	protected MetricResult getData(Date collectDate, Object clientContext)
	throws Exception
	{
		MetricResult result = new MetricResult();
		result.setTypeHdr(s_header);

		// A non-null client context must be a String session id; any other type fails the cast
		// with a ClassCastException.
		String sid = null;
		if (clientContext != null)
		{
			sid = (String) clientContext;
		}

		PreparedStatement  statement = null;
		ResultSet resultSet	  = null;
		EMConnection connection		= null;

		try
		{
			connection = (EMConnection)getCollectorThread().getConnection();

			// The OR part pulls in the blocking sessions themselves, which would not match the
			// first condition when they are not blocked in turn.
			statement = connection.prepareStatement(
		"select sid, username, serial#, process, nvl(sql_id,0), sql_address, " +
		"blocking_session,  wait_class, event, " +
		"p1, p2, p3, seconds_in_wait " +
		"from v$session where blocking_session_status = 'VALID' OR " + 
			"sid IN (select blocking_session from v$session where blocking_session_status = 'VALID') " );

			resultSet = statement.executeQuery();
			WaitParamTranslator waitTranslator =
								WaitParamTranslator.getWaitParamTranslator(connection);
			while(resultSet.next())
			{
				int blockingSessId = -1;

				ValueRow row = addValueRow(result);

				row.setValue("sessId", resultSet.getString(1));
				row.setValue("userName", resultSet.getString(2));
				row.setValue("serialNum", resultSet.getString(3));
				row.setValue("process", resultSet.getString(4));
				// Column 5 is nvl(sql_id,0), so a session with no SQL id reports 0 here.
				row.setValue("sqlHashValue", resultSet.getString(5));
				row.setValue("sqlAddress", resultSet.getString(6));

				blockingSessId = resultSet.getInt(7);
				// A null blocking_session reads as 0 from getInt, so null and non-positive ids are
				// both stored as -1, the value the filtering below treats as having no blocker.
				if (blockingSessId <= 0)
					blockingSessId = -1;
				row.setValue("blockingSessId", Integer.toString(blockingSessId));

				row.setValue("waitClass", resultSet.getString(8));
				row.setValue("waitEvent", resultSet.getString(9));

				row.setValue("secondsInWait", Long.toString(resultSet.getLong(13)));

				waitTranslator.translateParams(connection,
											   row,
											   resultSet.getBigDecimal(10).toBigInteger(),
											   resultSet.getBigDecimal(11).toBigInteger(),
											   resultSet.getBigDecimal(12).toBigInteger());
			}

			// If we've been given a session ID as client context then just report
			// on this session and its blockers.

			if ((sid != null) && (result.getValueRows() != null))
			{
				// Filtering runs only when rows were collected; with no rows the unfiltered result
				// is returned as is.
				MetricResult sessionResult = new MetricResult();
				sessionResult.setTypeHdr(s_header);

				// Ids of the sessions blocking the rows kept in the first pass, leaving out -1 and
				// the target itself, so the second pass can add those blockers and the sessions
				// they hold.
				HashSet blockers = new HashSet();

				for(int i=0; i<result.getValueRows().size(); i++)
				{
					// Ids are compared as strings, so the given sid must match the text that
					// getString returned for the sid column.
					ValueRow row = (ValueRow)result.getValueRows().elementAt(i);

					// If this session is the one we are interested in,
					// or if it is blocked by the one we are interested in, then store its data
					if (row.getValue("sessId").equals(sid) || row.getValue("blockingSessId").equals(sid)) {
						sessionResult.addValueRow(row);

						// Store the current sessions blocker for next stage
						if (!row.getValue("blockingSessId").equals("-1") && !row.getValue("blockingSessId").equals(sid))
						    blockers.add(row.getValue("blockingSessId"));
					}
				}
				// Add the blockers found above and the sessions they block.

				for(int i=0; i<result.getValueRows().size(); i++)
				{
					// For sid 10 with rows 10 blocked by 20, 30 blocked by 10, 20 with no blocker
					// and 40 blocked by 20: the first pass keeps 10 and 30 and records blocker 20;
					// this pass adds 20 by its sessId and 40 by its blocker, while 10 is skipped
					// as already kept.
					ValueRow row = (ValueRow)result.getValueRows().elementAt(i);

					// If previous stage has identified that this row states someone who is a blocker
					//  add the row, but if it is us we just found it and we don't need to re-add it

					if (((blockers.contains(row.getValue("sessId")))) ||
                                                (blockers.contains(row.getValue("blockingSessId")) &&
                                                !sid.equals(row.getValue("sessId"))))
					{
					    sessionResult.addValueRow(row);
					}
				}
				result = sessionResult;

			}

		}
		catch(Exception e)
		{
			if (s_log.isDebugEnabled())
				s_log.debug("ERROR in DbBlockingSessions.getData(): " + e.toString());

			// Failures are logged only at debug level before being rethrown to the caller.
			throw e;
		}
		finally
		{
			JDBCUtil.close(statement, resultSet);
		}

		return result;
	}

	private static TypeHeader s_header = new TypeHeader();

	static{
		// Column order and types here define the result layout; the p1 to p3 columns and their
		// companion columns are not set directly in getData.
		s_header.addColType(new ColType("sessId", Metric.TYPES[0]));
		s_header.addColType(new ColType("userName", Metric.TYPES[1]));
		s_header.addColType(new ColType("serialNum", Metric.TYPES[0]));
		s_header.addColType(new ColType("process", Metric.TYPES[1]));
		s_header.addColType(new ColType("sqlHashValue", Metric.TYPES[0]));
		s_header.addColType(new ColType("sqlAddress", Metric.TYPES[0]));
		s_header.addColType(new ColType("blockingSessId", Metric.TYPES[0]));
		s_header.addColType(new ColType("waitClass", Metric.TYPES[1]));
		s_header.addColType(new ColType("waitEvent", Metric.TYPES[1]));
		s_header.addColType(new ColType("p1", Metric.TYPES[0]));
		s_header.addColType(new ColType("isP1Trans", Metric.TYPES[1]));
		s_header.addColType(new ColType("p1Type", Metric.TYPES[1]));
		s_header.addColType(new ColType("p2", Metric.TYPES[0]));
		s_header.addColType(new ColType("isP2Trans", Metric.TYPES[1]));
		s_header.addColType(new ColType("p2Type", Metric.TYPES[1]));
		s_header.addColType(new ColType("p3", Metric.TYPES[0]));
		s_header.addColType(new ColType("isP3Trans", Metric.TYPES[1]));
		s_header.addColType(new ColType("p3Type", Metric.TYPES[1]));
		s_header.addColType(new ColType("secondsInWait", Metric.TYPES[0]));

	}

}
