/*
 * Runs the database's Streams capture administration for one capture process through JDBC: it
 * lists capture processes, reads their details, statistics, parameters, SCNs and errors, and
 * starts, stops, alters and drops them through DBMS_CAPTURE_ADM anonymous blocks. Callers obtain
 * the one shared handler from getInstance and pass in their own EMConnection, so the handler holds
 * no per-request state. Generic requests come through commandIssued, where the SQL text itself is
 * the command id and the capture name and search string are taken from the AdminObjectContext
 * attributes "captureName" and "searchString". Result sets become Vectors of row Vectors, and
 * bean-filling methods copy one row into the given bean.
 */
package oracle.sysman.emo.dist.streams.capture;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.dist.streams.StreamsRemoteHelper;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * <p> CommandHandler class for the Replication Capture admin object.</p>
 *
 */

public class CaptureCommandHandler extends DBObjectCommandHandler
{

    /**
     * The one shared handler, created lazily by getInstance; it stays null until the first call.
     */
    private static CaptureCommandHandler s_CaptureCommandHandler;
    /**
     * Logger for the "eml.streams.capture" category; each debug message here is built only after
     * isDebugEnabled returns true.
     */
    private static final Category        s_log                     = Category.getInstance("eml.streams.capture");


    /** Creates a new instance of CaptureCommandHandler */
    private CaptureCommandHandler()
    {
    }

    /**
     * Makes sure CaptureCommandHandler is a singleton
     * @return  An instance of the CaptureCommandHandler.
     */
    public static synchronized CaptureCommandHandler getInstance()
    {
        // Creation is guarded by the synchronized method, so two threads calling at once still
        // share a single instance. Most public methods are also synchronized on that instance, so
        // their calls run one at a time across the whole application.
        if (s_CaptureCommandHandler == null)
        {
            s_CaptureCommandHandler = new CaptureCommandHandler();
        }
        return s_CaptureCommandHandler;
    }

    /**
     * Creates a rule set and attaches it as the capture's negative rule set in a single anonymous
     * PL/SQL block, so both calls run in one round trip. The rule set is created in the connection
     * user's schema, and SQLException is rethrown to the caller unchanged.
     */
    public int createNegRuleSet(String ruleSetName, String captureName, EMConnection conn) throws SQLException
    {
        int result = -1;

        PreparedStatement pstmt = null;

        // Qualifies the rule set name with the connected user, for example user STRMADMIN and
        // ruleSetName NEG_RS give "STRMADMIN.NEG_RS". The same value is bound to both
        // CREATE_RULE_SET and ALTER_CAPTURE, so the capture is pointed at exactly the set that was
        // just created.
        String fullName = new StringBuffer().append(conn.getUsername()).append(".").append(ruleSetName).toString();
        try
        {
            // Binds in order: 1 is the new rule set name, 2 is the capture name, 3 is the negative
            // rule set name given to ALTER_CAPTURE.
            pstmt = conn.prepareStatement(" BEGIN \n"
                    + " DBMS_RULE_ADM.CREATE_RULE_SET("
                    + "    rule_set_name  => ? ); \n"
                    + "  DBMS_CAPTURE_ADM.ALTER_CAPTURE("
                    + "    capture_name           => ? ," + "    negative_rule_set_name => ? ); \n" + "  END; \n");

            pstmt.setString(1, fullName);
            pstmt.setString(2, captureName);
            pstmt.setString(3, fullName);

            result = pstmt.executeUpdate();
            pstmt.close();
        }
        catch (SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if (pstmt != null)
            {
                pstmt.close();
            }
        }
        return result;
    }

    /**
     * Dispatches on the exact SQL text given as commandId, so a caller's string must match a
     * branch character for character, spaces included, or it falls through to executeQuery. Only a
     * full match selects a special search path.
     */
    public synchronized Object commandIssued(java.lang.String commandId, EMConnection conn,
            AdminObjectContext context) throws SQLException, DBObjectCommandException, AdminObjectException
    {
        // Both rule-type searches reuse the caller's SQL and bind "searchString" first and
        // "captureName" second. The first branch filters by STREAMS_RULE_TYPE and the second by
        // RULE_TYPE.
        if (commandId.equals(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES WHERE  STREAMS_RULE_TYPE = ? AND STREAMS_TYPE = 'CAPTURE' AND STREAMS_NAME = ? "))
        { //search
            return onSearchCaptureObject(commandId, conn, context);
        }
        else if (commandId.equals(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER,RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES WHERE  RULE_TYPE = ? AND STREAMS_TYPE = 'CAPTURE' AND STREAMS_NAME = ? "))
        { //capture
            return onSearchCaptureObject(commandId, conn, context);
        }
        else if (commandId.equals(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'POSITIVE' AND STREAMS_TYPE = 'CAPTURE' AND STREAMS_NAME = ?"))
        { //positive
            // For positive and negative searches the handler ignores commandId and picks its own
            // SQL. Whether the RULE_NAME LIKE filter is applied depends only on "searchString", so
            // the filtered and unfiltered ids lead to the same result.
            return onSearchCaptureObjectPositive(conn, context);
        }
        else if (commandId.equals(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'POSITIVE' AND STREAMS_TYPE = 'CAPTURE' AND STREAMS_NAME = ? AND RULE_NAME LIKE ?"))
        { //positive, filtered by rule name
            return onSearchCaptureObjectPositive(conn, context);
        }
        else if (commandId.equals(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'NEGATIVE' AND STREAMS_TYPE = 'CAPTURE' AND STREAMS_NAME = ?"))
        { //negative
            return onSearchCaptureObjectNegative(conn, context);
        }
        else if (commandId.equals(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'NEGATIVE' AND STREAMS_TYPE = 'CAPTURE' AND STREAMS_NAME = ? AND RULE_NAME LIKE ?"))
        { //negative, filtered by rule name
            return onSearchCaptureObjectNegative(conn, context);
        }
        else
        {
            // Any other SQL is run with "captureName" as its only bind value, so it must contain
            // exactly one placeholder. The DBA_CAPTURE_PARAMETERS query in
            // populateCaptureAttributes reaches this path.
            return executeQuery(commandId, conn, context);
        }
    }

    /**
     * Runs commandSQL with the context's "captureName" bound to the first placeholder and returns
     * every row through toVector, with null or empty column values shown as "n/a".
     */
    public Vector executeQuery(String commandSQL, EMConnection conn, AdminObjectContext context) throws SQLException
    {
        String captureName = (String) context.getContextAttribute("captureName");

        Vector v = null;
        PreparedStatement pstmt = conn.prepareStatement(commandSQL);
        // The cast of the "captureName" context attribute needs it to be a String; a null value is
        // bound as a plain null.
        pstmt.setString(1, captureName);
        ResultSet rset = pstmt.executeQuery();
        v = toVector(rset);

        if (rset != null)
        {
            rset.close();
        }
        if (pstmt != null)
        {
            pstmt.close();
        }

        return v;
    }

    /**
     * Runs one of the two rule-type search statements accepted by commandIssued and returns the
     * rows reshaped by toSearchVector; the statement and result set are closed in finally even
     * when the query fails.
     */
    public Vector onSearchCaptureObject(String commandId, EMConnection conn, AdminObjectContext context)
            throws SQLException
    {
        String captureName = (String) context.getContextAttribute("captureName");
        String streamsRuleType = (String) context.getContextAttribute("searchString");

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Vector data = null;

        try
        {
            pstmt = conn.prepareStatement(commandId);
            // The search string fills the rule-type condition, which is the first placeholder in
            // both accepted statements, and the capture name fills STREAMS_NAME.
            pstmt.setString(1, streamsRuleType);
            pstmt.setString(2, captureName);

            rset = pstmt.executeQuery();

            //output result to the client
            data = toSearchVector(rset);
        }
        finally
        {

            if (rset != null)
            {
                rset.close();
            }

            if (pstmt != null)
            {
                pstmt.close();
            }
        }

        return data;
    }

    /**
     * Lists the rules in the capture's positive rule set, filtered by rule name when a search
     * string is present. The search string is bound as it is, so the caller supplies any LIKE
     * wildcards itself, for example "EMP%".
     */
    public Vector onSearchCaptureObjectPositive(EMConnection conn, AdminObjectContext cntxt) throws SQLException
    {
        String captureName = (String) cntxt.getContextAttribute("captureName");
        String ruleName = (String) cntxt.getContextAttribute("searchString");

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Vector data = null;

        try
        {
            // A null or empty search string selects the unfiltered query with a single bind;
            // otherwise RULE_NAME LIKE gets the search string as its second bind.
            if (ruleName != null && !ruleName.equals(""))
            {
                pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'POSITIVE' AND STREAMS_TYPE = 'CAPTURE' AND STREAMS_NAME = ? AND RULE_NAME LIKE ?");
                pstmt.setString(1, captureName);
                pstmt.setString(2, ruleName);
            }
            else
            {
                pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'POSITIVE' AND STREAMS_TYPE = 'CAPTURE' AND STREAMS_NAME = ?");
                pstmt.setString(1, captureName);
            }

            rset = pstmt.executeQuery();

            //output result to the client
            data = toSearchVector(rset);
        }
        finally
        {

            if (rset != null)
            {
                rset.close();
            }

            if (pstmt != null)
            {
                pstmt.close();
            }
        }

        return data;
    }

    /**
     * Same flow as onSearchCaptureObjectPositive but restricted to RULE_SET_TYPE 'NEGATIVE'. A
     * null or empty "searchString" lists every negative rule of the capture.
     */
    public Vector onSearchCaptureObjectNegative(EMConnection conn, AdminObjectContext cntxt) throws SQLException
    {
        String captureName = (String) cntxt.getContextAttribute("captureName");
        String ruleName = (String) cntxt.getContextAttribute("searchString");

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Vector data = null;

        try
        {
            if (ruleName != null && !ruleName.equals(""))
            {
                pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'NEGATIVE' AND STREAMS_TYPE = 'CAPTURE' AND STREAMS_NAME = ? AND RULE_NAME LIKE ?");
                pstmt.setString(1, captureName);
                pstmt.setString(2, ruleName);
            }
            else
            {
                pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'NEGATIVE' AND STREAMS_TYPE = 'CAPTURE' AND STREAMS_NAME = ?");
                pstmt.setString(1, captureName);
            }

            rset = pstmt.executeQuery();

            //output result to the client
            data = toSearchVector(rset);
        }
        finally
        {
            if (rset != null)
            {
                rset.close();
            }

            if (pstmt != null)
            {
                pstmt.close();
            }
        }
        return data;

    }

    /**
     * Turns every row into a Vector of column strings in select-list order, and collects the rows
     * in the order the result set returns them. An empty result set gives an empty Vector, not
     * null.
     */
    public Vector toVector(ResultSet rset) throws SQLException
    {
        // Get number of columns (we need this to loop over the row information
        // returned from the ResultSet); then loop over the result set and collect
        // each column's data in a row that will go into the result Vector
        int noCol = rset.getMetaData().getColumnCount();
        Vector vResult = new Vector();
        while (rset.next())
        {
            Vector vRow = new Vector();
            for (int i = 1; i <= noCol; i++)
            {
                String value = rset.getString(i);
                //In case value is null, set it to "n/a" to be
                //consistent with some other pages, such as
                //view scn. Otherwise, we have some problem
                //if value is null.
                if (value == null)
                {
                    // Both null and "" become "n/a", so callers never see a null or empty cell,
                    // and a real value of "n/a" can no longer be told apart from a missing one.
                    value = "n/a";
                }
                else if (value.equals("") || value.equals((String) null))
                {
                    value = "n/a";
                }
                vRow.addElement(value);
            }
            vResult.addElement(vRow);
        }

        return vResult;
    }


    /**
     * Reshapes each row of the eight-column ALL_STREAMS_RULES query into six display cells: the
     * qualified object, the rule set type, the qualified rule, the rule type, the streams rule
     * type and the same-rule condition. It reads columns by position, so it only fits statements
     * that select the columns in the order used above.
     */
    public Vector toSearchVector(ResultSet rset) throws SQLException
    {
        Vector vResult = new Vector();
        while (rset.next())
        {
            Vector vRow = new Vector();

            String schName = rset.getString(1);
            String objName = rset.getString(2);
            String ruleSetType = rset.getString(3);
            String ruleType = rset.getString(4);
            String ruleOwner = rset.getString(5);
            String ruleName = rset.getString(6);
            String streamsRuleType = rset.getString(7);
            String sameRuleCondition = rset.getString(8);

            // Schema "HR" with object "EMPLOYEES" gives "HR.EMPLOYEES". A null or empty object
            // name, as for schema- or database-level rules, leaves only "HR".
            if (objName != null && !objName.equals(""))
            {
                vRow.addElement(new StringBuffer().append(schName).append(".").append(objName).toString());
            }
            else
            {
                vRow.addElement(schName); //no objName
            }
            vRow.addElement(ruleSetType);
            // Owner and rule name are always joined, so owner "STRMADMIN" and rule "EMPLOYEES12"
            // give "STRMADMIN.EMPLOYEES12". A null in either part shows up as the text "null",
            // because StringBuffer.append writes null as that word.
            vRow.addElement(new StringBuffer().append(ruleOwner).append(".").append(ruleName).toString());
            vRow.addElement(ruleType);
            vRow.addElement(streamsRuleType);
            vRow.addElement(sameRuleCondition);

            vResult.addElement(vRow);
        }

        return vResult;
    }

    /**
     * Returns null for every context.
     */
    public String getDeleteSQL(AdminObjectContext context)
    {
        return null;
    }


    /**
     * Copies the single DBA_CAPTURE row for captureName into the bean. With a null connection, or
     * when no row matches, the bean is left as it was.
     */
    public synchronized void populateCaptureDetailsBean(CaptureDetailsBean captureBean, EMConnection conn,
            String captureName) throws SQLException, DBObjectCommandException, AdminObjectException
    {
        ResultSet rs = null;

        // With a null connection no query runs and the debug exit line is not logged either.
        if (conn != null)
        {
            PreparedStatement pstmt = null;
            try
            {

                // NVL makes the four rule set name and owner columns return "n/a" instead of null
                // when a set is not assigned. STATUS_CHANGE_TIME is cast to TIMESTAMP so that
                // getTimestamp can read it for formatting.
                pstmt = conn.prepareStatement(" SELECT CAPTURE_NAME, QUEUE_NAME, QUEUE_OWNER, STATUS, ERROR_MESSAGE, cast(STATUS_CHANGE_TIME as TIMESTAMP), SOURCE_DATABASE, SOURCE_DBID, CAPTURE_TYPE, USE_DATABASE_LINK, LOGFILE_ASSIGNMENT, LOGMINER_ID, NVL(RULE_SET_NAME, 'n/a' ), NVL(RULE_SET_OWNER, 'n/a' ), NVL(NEGATIVE_RULE_SET_NAME, 'n/a' ), NVL(NEGATIVE_RULE_SET_OWNER, 'n/a' ),FIRST_SCN, START_SCN, CAPTURED_SCN, APPLIED_SCN, MAX_CHECKPOINT_SCN,REQUIRED_CHECKPOINT_SCN FROM DBA_CAPTURE WHERE CAPTURE_NAME = ?");
                pstmt.setString(1, captureName);
                rs = pstmt.executeQuery();

                // Only the first row is read; CAPTURE_NAME is expected to pick at most one row.
                if (rs.next())
                {
                    captureBean.setCaptureName(rs.getString(1));
                    captureBean.setQueueName(rs.getString(2));
                    captureBean.setQueueSchema(rs.getString(3));
                    captureBean.setStatus(rs.getString(4));
                    captureBean.setErrorno(rs.getString(5));
                    // The time is formatted in the bean's own locale with DateFormat.LONG, so the
                    // bean's locale must be set before this call.
                    captureBean.setStatusChangeTime(NLSUtil.getFormattedDate(captureBean.getLocale(),
                            rs.getTimestamp(6), DateFormat.LONG));
                    captureBean.setSrcDb(rs.getString(7));
                    captureBean.setSrcDbID(rs.getString(8));
                    captureBean.setCaptureType(rs.getString(9));
                    captureBean.setUseDbLink(rs.getString(10));

                    captureBean.setLogFileAssg(rs.getString(11));
                    captureBean.setLogMinerID(rs.getString(12));

                    captureBean.setPveRuleSetName(rs.getString(13));
                    captureBean.setPveRuleSetOwner(rs.getString(14));
                    captureBean.setNveRuleSetName(rs.getString(15));
                    captureBean.setNveRuleSetOwner(rs.getString(16));
                    captureBean.setFirstSCN(rs.getString(17));
                    captureBean.setStartSCN(rs.getString(18));
                    captureBean.setCapturedSCN(rs.getString(19));
                    captureBean.setAppliedSCN(rs.getString(20));
                    captureBean.setMaxChkptSCN(rs.getString(21));
                    captureBean.setReqChkptSCN(rs.getString(22));
                }
            }
            finally
            {
                if (rs != null)
                {
                    rs.close();
                }

                if (pstmt != null)
                {
                    pstmt.close();
                }
            }


            if (s_log.isDebugEnabled())
            {
                s_log.debug("CaptureCommandHandler.populateCaptureDetailsBean() -> OUT");
            }
        }
    }

    /**
    *  Gathers capture statistics and sets them in the bean
    *   @param statsBean
    *   @param conn
    *   @param context
    * @throws SQLException
    *
    */
    public synchronized void populateCaptureStatsBean(CaptureStatsBean statsBean, EMConnection conn,
            AdminObjectContext context) throws SQLException
    {
        // The connection and capture name are stored in the bean before the query, because the
        // query binds the name read back from the bean.
        statsBean.setEMConnection(conn);
        statsBean.setCaptureName((String) context.getContextAttribute("captureName"));


        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try
        {

            // Every DATE-like column is cast to TIMESTAMP so that getTimestamp can feed
            // NLSUtil.getFormattedDate. The result columns are read by position 1 to 17, so the
            // select list order must stay in step with the setters below.
            pstmt = conn.prepareStatement(" SELECT cast(CAPTURE_TIME as TIMESTAMP),cast(ENQUEUE_TIME as TIMESTAMP) , cast(STARTUP_TIME as TIMESTAMP), ELAPSED_CAPTURE_TIME, ELAPSED_RULE_TIME, ELAPSED_LCR_TIME, SID, SERIAL#, CAPTURE#,TOTAL_MESSAGES_CAPTURED, CAPTURE_MESSAGE_NUMBER,  cast(CAPTURE_MESSAGE_CREATE_TIME as TIMESTAMP) , AVAILABLE_MESSAGE_NUMBER, cast(AVAILABLE_MESSAGE_CREATE_TIME as TIMESTAMP), TOTAL_MESSAGES_ENQUEUED, ENQUEUE_MESSAGE_NUMBER, cast(ENQUEUE_MESSAGE_CREATE_TIME as TIMESTAMP) FROM v$streams_capture WHERE capture_name = ?");
            pstmt.setString(1, statsBean.getCaptureName());
            rset = pstmt.executeQuery();

            // A capture with no row in v$streams_capture leaves every statistic unset; only the
            // connection and name are stored.
            if (rset.next())
            {
                statsBean.setCaptureTime(NLSUtil.getFormattedDate(statsBean.getLocale(), rset.getTimestamp(1),
                        DateFormat.LONG));
                statsBean.setEnqueueTime(NLSUtil.getFormattedDate(statsBean.getLocale(), rset.getTimestamp(2),
                        DateFormat.LONG));
                statsBean.setStartupTime(NLSUtil.getFormattedDate(statsBean.getLocale(), rset.getTimestamp(3),
                        DateFormat.LONG));
                statsBean.setElapCapTime(rset.getString(4));
                statsBean.setElapRulTime(rset.getString(5));
                statsBean.setElapLCRTime(rset.getString(6));
                statsBean.setSessionID(rset.getString(7));
                statsBean.setSerialNo(rset.getString(8));
                statsBean.setCaptureProcessNo(rset.getString(9));
                statsBean.setTotalMessagesCaptured(rset.getString(10));
                statsBean.setCapturedMessageNo(rset.getString(11));
                statsBean.setCapturedMessageCreateTime(NLSUtil.getFormattedDate(statsBean.getLocale(),
                        rset.getTimestamp(12), DateFormat.LONG));
                statsBean.setAvailableMessageNo(rset.getString(13));
                statsBean.setAvailableMessageCreateTime(NLSUtil.getFormattedDate(statsBean.getLocale(),
                        rset.getTimestamp(14), DateFormat.LONG));
                statsBean.setTotalMessageEnqd(rset.getString(15));
                statsBean.setEnqdMessageNo(rset.getString(16));
                statsBean.setEnqdMessageCreateTime(NLSUtil.getFormattedDate(statsBean.getLocale(),
                        rset.getTimestamp(17), DateFormat.LONG));
            }
        }
        finally
        {
            if (rset != null)
            {
                rset.close();
            }

            if (pstmt != null)
            {
                pstmt.close();
            }
        }

        if (s_log.isDebugEnabled())
        {
            s_log.debug("CaptureCommandHandler.populateCaptureDetailsBean() -> OUT");
        }
    }


    /**
     *  Gathers capture parameters and sets them in the attributes bean
     *   @param params
     *   @param conn
     *   @param context
     *   @throws DBObjectCommandException
     *   @throws SQLException
     *   @throws AdminObjectException
     *
     */
    public synchronized void populateCaptureAttributes(CaptureAttributes params, EMConnection conn,
            AdminObjectContext context) throws SQLException, DBObjectCommandException, AdminObjectException,
            ParseException
    {
        // Routes the parameter query through commandIssued, which sends it on to executeQuery with
        // the context's "captureName", so each row holds PARAMETER, VALUE and SET_BY_USER, with
        // nulls turned into "n/a".
        Vector vParams = (Vector) commandIssued(" SELECT PARAMETER, VALUE, SET_BY_USER FROM DBA_CAPTURE_PARAMETERS WHERE CAPTURE_NAME = ?", conn, context);
        for (int i = 0; i < vParams.size(); i++)
        {
            Vector vRow = (Vector) vParams.elementAt(i);
            // Every row from the three-column query passes this check; parameter names not matched
            // below are ignored.
            if (vRow.size() == 3)
            {
                String sParamName = (String) vRow.elementAt(0);
                String sParamValue = (String) vRow.elementAt(1);


                if (sParamName.equalsIgnoreCase("PARALLELISM"))
                {
                    params.setParallelism(sParamValue);
                }
                else if (sParamName.equalsIgnoreCase("DISABLE_ON_LIMIT"))
                {
                    params.setDisableOnLimit(sParamValue);
                }
                else if (sParamName.equalsIgnoreCase("MAXIMUM_SCN"))
                {
                    // For the three limit parameters, a value of "INFINITE" (any case) gives mode
                    // "INFINITE" with an empty value. Any other value, for example "5000", gives
                    // mode "FINITE" with value "5000". A null database value arrives here as "n/a"
                    // and so is treated as FINITE.
                    if (sParamValue.equalsIgnoreCase("INFINITE"))
                    {
                        params.setMaxSCN("INFINITE");
                        params.setMaxSCNValue("");
                    }
                    else
                    {
                        params.setMaxSCN("FINITE");
                        params.setMaxSCNValue(sParamValue);
                    }
                }
                else if (sParamName.equalsIgnoreCase("MESSAGE_LIMIT"))
                {
                    if (s_log.isDebugEnabled())
                    {
                        s_log.debug(new StringBuffer().append(
                                "CaptureCommandHandler.populateCaptureAttributes() : sParamName ").append(sParamName)
                                .append("\tsParamValue").append(sParamValue).toString());
                    }
                    if (sParamValue.equalsIgnoreCase("INFINITE"))
                    {
                        params.setMsgLimit("INFINITE");
                        params.setMsgLimitValue("");
                    }
                    else
                    {
                        params.setMsgLimit("FINITE");
                        params.setMsgLimitValue(sParamValue);
                    }
                }
                else if (sParamName.equalsIgnoreCase("TIME_LIMIT"))
                {
                    if (sParamValue.equalsIgnoreCase("INFINITE"))
                    {
                        params.setTimeLimit("INFINITE");
                        params.setTimeLimitValue("");
                    }
                    else
                    {
                        params.setTimeLimit("FINITE");
                        params.setTimeLimitValue(sParamValue);
                    }
                }
                else if (sParamName.equalsIgnoreCase("TRACE_LEVEL"))
                {
                    params.setTraceLevel(sParamValue);
                }
                else if (sParamName.equalsIgnoreCase("WRITE_ALERT_LOG"))
                {
                    params.setWriteAlertLog(sParamValue);
                }
            }
        }
    }


    /**
     * updated capture parameters for a particular capture name
     * @param conn EMConnection object
     * @param captureName capture name
     * @param paramName parameters name
     * @param value parameters value
     * @return number of updated rows
     * @throws SQLException
     */
    public synchronized int updateCaptureParameters(EMConnection conn, String captureName, String paramName, String value)
            throws SQLException
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug(new StringBuffer().append("CaptureAdminObject.executeUpdate() ->  captureName: ").append(
                    captureName).append(", paramName:").append(paramName).append(", value").append(value).toString());
        }
        PreparedStatement pstmt = null;
        try
        {
            pstmt = conn.prepareStatement(" BEGIN \n" + " DBMS_CAPTURE_ADM.SET_PARAMETER("
                    + "    capture_name  => ? ," + "    parameter   => ? ," + "    value   => ? "
                    + ");  END; \n");
            pstmt.setString(1, StreamsRemoteHelper.prepForSQL(captureName, false));
            pstmt.setString(2, paramName);
            pstmt.setString(3, value);
            int i = pstmt.executeUpdate();

            return i;
        }
        finally
        {
            if (pstmt != null)
            {
                pstmt.close();
            }
        }
    }


    /**
     * Reads the parallel_max_servers and processes settings and returns the smaller one, without
     * depending on which of the two rows comes back first.
     */
    public synchronized int getParallelServerMaxValue(EMConnection conn) throws SQLException
    {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try
        {
            pstmt = conn
                    .prepareStatement("SELECT VALUE FROM v$parameter WHERE NAME='parallel_max_servers' OR NAME='processes'");
            rset = pstmt.executeQuery();
            int val1 = -1;
            int val2 = -1;
            if (rset.next())
            {
                val1 = rset.getInt(1);
            }
            if (rset.next())
            {
                val2 = rset.getInt(1);
            }

            // For example 20 and 150 give 20. If only one row comes back, val2 stays -1 and -1 is
            // returned; with no rows both stay -1.
            return Math.min(val1, val2);
        }
        finally
        {
            if (rset != null)
            {
                rset.close();
            }
            if (pstmt != null)
            {
                pstmt.close();
            }
        }

    }

    /**
     * Lists every capture in DBA_CAPTURE as a row Vector, then adds each capture's runtime STATE
     * from V$STREAMS_CAPTURE. Each finished row has 12 cells: the 11 selected columns with STATE
     * inserted at index 5.
     */
    public synchronized Vector getStrmCaptureData(EMConnection conn) throws SQLException
    {
        ResultSet rset = null;
        ResultSet rsetstate = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmtstate = null;
        try
        {
            pstmt = conn.prepareStatement(" SELECT CAPTURE_NAME, SOURCE_DATABASE, RULE_SET_NAME, NEGATIVE_RULE_SET_NAME, QUEUE_NAME, STATUS, FIRST_SCN, START_SCN, CAPTURE_TYPE, ERROR_NUMBER,QUEUE_OWNER FROM DBA_CAPTURE ");
            // The state statement is prepared once and re-executed for each capture with a new
            // bind, and each of its result sets is closed before the next execute.
            pstmtstate = conn.prepareStatement(" SELECT STATE FROM V$STREAMS_CAPTURE WHERE CAPTURE_NAME = ?");
            rset = pstmt.executeQuery();
            // Get number of columns (we need this to loop over the row information
            // returned from the ResultSet); then loop over the result set and collect
            // each column's data in a row that will go into the result Vector
            int noCol = rset.getMetaData().getColumnCount();
            Vector vCapData = new Vector();
            while (rset.next())
            {
                Vector vRow = new Vector();
                for (int i = 1; i <= noCol; i++)
                {
                    String value = rset.getString(i);
                    // Null or empty cells become "n/a", except column 10, ERROR_NUMBER, which
                    // becomes "" so that a capture without an error shows a blank.
                    if ((value == null || value.equals("") || value.equals((String) null)))
                    {
                        if (i == 10)
                        { //error number
                            value = "";
                        }
                        else
                        {
                            value = "n/a";
                        }
                    }
                    vRow.addElement(value);
                }
                vCapData.addElement(vRow);
            }
            String captureName = null;
            for (int i = 0; i < vCapData.size(); i++)
            {
                Vector vRow = (Vector) vCapData.elementAt(i);
                captureName = (String) vRow.elementAt(0);
                pstmtstate.setString(1, captureName);
                rsetstate = pstmtstate.executeQuery();
                if (rsetstate.next())
                {
                    // Inserting at index 5 puts STATE just before STATUS. For example, a row whose
                    // cell 5 was "ENABLED" becomes STATE at 5 and "ENABLED" at 6, and every later
                    // cell moves one place right. A capture with no runtime row gets "".
                    vRow.insertElementAt(rsetstate.getString(1), 5);
                }
                else
                {
                    vRow.insertElementAt("", 5);
                }
                rsetstate.close();
            }

            return vCapData;
        }
        finally
        {
            if (rset != null)
            {
                rset.close();
            }

            if (rsetstate != null)
            {
                rsetstate.close();
            }

            if (pstmt != null)
            {
                pstmt.close();
            }

            if (pstmtstate != null)
            {
                pstmtstate.close();
            }
        }
    }

    /**
     * Sets the capture's start and first SCN through ALTER_CAPTURE. A null argument is bound as a
     * NUMERIC null; any other value must parse as a long, otherwise NumberFormatException is
     * thrown before the block runs.
     */
    public synchronized int updateSCNs(EMConnection con, String captureName, String startSCN, String firstSCN)
            throws SQLException
    {
        PreparedStatement pstmt = null;

        try
        {
            pstmt = con.prepareStatement(" BEGIN\n" + " DBMS_CAPTURE_ADM.ALTER_CAPTURE(" + "   capture_name => ?,"
                    + "   start_scn    => ?," + "   first_scn    => ?);" + " END; \n");
            pstmt.setString(1, StreamsRemoteHelper.prepForSQL(captureName, false));

            // setNull with Types.NUMERIC gives the procedure a typed null for that parameter.
            if (startSCN == null)
            {
                pstmt.setNull(2, java.sql.Types.NUMERIC, null);
            }
            else
            {
                // For example "123456" is bound as 123456L, while "12a" or "" throws
                // NumberFormatException.
                pstmt.setLong(2, Long.parseLong(startSCN));
            }
            if (firstSCN == null)
            {
                pstmt.setNull(3, java.sql.Types.NUMERIC, null);
            }
            else
            {
                pstmt.setLong(3, Long.parseLong(firstSCN));
            }
            int i = pstmt.executeUpdate();

            return i;
        }
        finally
        {
            if (pstmt != null)
            {
                pstmt.close();
            }
        }
    }

    /**
     * Starts the capture only when its current status is not "ENABLED", compared without regard to
     * case. An unknown capture reports "N/A" from checkCaptureStatus, so START_CAPTURE is still
     * attempted for it and the database reports the result.
     */
    public synchronized void startCapture(EMConnection con, String captureName) throws SQLException
    {
        String status = checkCaptureStatus(con, captureName);
        if (s_log.isDebugEnabled())
        {
            s_log.debug(new StringBuffer().append("CaptureCmmandHandler : startCapture -> status : ").append(status)
                    .toString());
        }
        // When the capture is already enabled the method returns without any database call.
        if (!(status.equalsIgnoreCase("ENABLED")))
        {
            PreparedStatement pstmt = null;
            try
            {
                pstmt = con.prepareStatement(" BEGIN\n" + " DBMS_CAPTURE_ADM.START_CAPTURE(" + "   capture_name => ?);\n"
                        + " END; \n");
                pstmt.setString(1, StreamsRemoteHelper.prepForSQL(captureName, false));
                pstmt.executeUpdate();
            }
            finally
            {
                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
        }
    }

    /**
     * Stops the capture through DBMS_CAPTURE_ADM.STOP_CAPTURE. The status is queried first, but
     * its value is not used, so the stop is issued whatever the status.
     */
    public synchronized void stopCapture(EMConnection con, String captureName) throws SQLException
    {
        // Any SQLException from the status query ends the call before the stop is attempted.
        checkCaptureStatus(con, captureName);
        PreparedStatement pstmt = null;
        try
        {
            pstmt = con.prepareStatement(" BEGIN\n" + " DBMS_CAPTURE_ADM.STOP_CAPTURE(" + "   capture_name => ?);\n"
                    + " END; \n");
            pstmt.setString(1, StreamsRemoteHelper.prepForSQL(captureName, false));

            pstmt.executeUpdate();
        }
        finally
        {
            if (pstmt != null)
            {
                pstmt.close();
            }
        }
    }

    /**
     * Returns the STATUS column of the matching DBA_CAPTURE row, or "N/A" when no capture has that
     * name. The name is bound as given, with no prepForSQL call.
     */
    public synchronized String checkCaptureStatus(EMConnection con, String captureName) throws SQLException
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
            pstmt = con.prepareStatement("SELECT STATUS FROM DBA_CAPTURE WHERE CAPTURE_NAME = ?");
            pstmt.setString(1, captureName);

            rs = pstmt.executeQuery();
            // "N/A" is upper case here, unlike the "n/a" used by toVector and the NVL defaults.
            String status = "N/A";
            if (rs.next())
            {
                status = rs.getString(1);
            }
            return status;
        }
        finally
        {
            if (rs != null)
            {
                rs.close();
            }

            if (pstmt != null)
            {
                pstmt.close();
            }
        }

    }


    /**
     * Copies four of the six selected SCN columns into paramsList: FIRST_SCN, START_SCN,
     * APPLIED_SCN and REQUIRED_CHECKPOINT_SCN. CAPTURED_SCN and MAX_CHECKPOINT_SCN are read by the
     * query but not stored. With no matching row, paramsList is left as it was.
     */
    public void getSCNs(EMConnection con, CaptureParamsList paramsList, String captureName)
            throws AdminObjectException
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Vector eData = new Vector();
        try
        {

            pstmt = con.prepareStatement(" SELECT FIRST_SCN, START_SCN, CAPTURED_SCN, APPLIED_SCN, MAX_CHECKPOINT_SCN,REQUIRED_CHECKPOINT_SCN FROM DBA_CAPTURE WHERE CAPTURE_NAME = ?");
            pstmt.setString(1, captureName);

            rs = pstmt.executeQuery();

            if (rs.next())
            {
                // Columns 3 and 5 are skipped, so the positions used here must be kept in step
                // with the select list.
                paramsList.setFirstSCN(rs.getString(1));
                paramsList.setStartSCN(rs.getString(2));
                paramsList.setAppliedSCN(rs.getString(4));
                paramsList.setReqCheckPointSCN(rs.getString(6));
            }
        }
        catch (SQLException ex)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug("Exception gettting streams capture errors");
            }
            // SQL errors reach callers only as AdminObjectException carrying the SQLException's
            // text; errors raised while closing are ignored.
            throw new AdminObjectException(ex.toString());
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }

                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
            catch (SQLException sqlex)
            {
            }
        }

    }


    /**
     * Drops the named capture. The capture name goes through StreamsRemoteHelper.prepForSQL like
     * the other DBMS_CAPTURE_ADM calls here, and the statement is closed even when the drop fails.
     */
    public void deleteCapture(EMConnection conn, String captureName) throws SQLException
    {
        PreparedStatement pstmt = null;
        try
        {
            // drop_unused_rule_sets => true also asks the procedure to drop the capture's rule
            // sets when nothing else uses them.
            pstmt = conn.prepareStatement(" BEGIN\n"
                    + "  DBMS_CAPTURE_ADM.DROP_CAPTURE("
                    + "     capture_name          => ?,"
                    + "     drop_unused_rule_sets => true);\n" + "  END;");
            pstmt.setString(1, StreamsRemoteHelper.prepForSQL(captureName, false));
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("DELETE ST CAPTURE : ").append(captureName).toString());
            }
            pstmt.executeUpdate();
        }
        finally
        {
            if (pstmt != null)
            {
                pstmt.close();
            }
        }

    }

    /**
     * Returns {ERROR_NUMBER, ERROR_MESSAGE} for the capture, with the message shown as "n/a" when
     * it is null. When no row matches, both cells stay null; when several match, the last row read
     * wins.
     */
    public synchronized String[] getErrorDetails(EMConnection conn, String captureName) throws SQLException
    {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String[] data = new String[2];

        try
        {
            pstmt = conn.prepareStatement(" SELECT ERROR_NUMBER, NVL(ERROR_MESSAGE,'n/a') FROM SYS.DBA_CAPTURE WHERE CAPTURE_NAME = ?");
            pstmt.setString(1, captureName);
            rset = pstmt.executeQuery();

            // Each row overwrites both cells, so the array only ever holds one row's values.
            while (rset.next())
            {
                data[0] = rset.getString(1);
                data[1] = rset.getString(2);
            }

            rset.close();
            pstmt.close();
        }
        catch (SQLException ex)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug("Exception getting streams capture errors");
            }
            throw ex;
        }
        finally
        {
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
            catch (SQLException exp)
            { /* ignore */
            }
        }

        return data;
    }

    /**
     * Returns the capture's parameters as String[3] arrays of {PARAMETER, VALUE, SET_BY_USER}. It
     * never throws: on a SQLException it logs at debug level and returns the rows collected so
     * far, which may be none.
     */
    public Vector getParamsList(EMConnection conn, String captureName)
    {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Vector params = new Vector();
        try
        {
            pstmt = conn.prepareStatement(" SELECT PARAMETER, VALUE, SET_BY_USER FROM DBA_CAPTURE_PARAMETERS WHERE CAPTURE_NAME = ?");
            pstmt.setString(1, captureName);
            rset = pstmt.executeQuery();

            while (rset.next())
            {
                String[] data = new String[3];
                data[0] = rset.getString(1);
                data[1] = rset.getString(2);
                data[2] = rset.getString(3);

                // A parameter whose name starts with "_" is listed only when SET_BY_USER equals
                // "yes" in any case, so an underscore parameter with "NO" is dropped. Every other
                // parameter is always listed.
                if (data[0].startsWith("_"))
                {//internal parameters are listed only if set by the user
                    if (data[2].equalsIgnoreCase("yes"))
                    {
                        params.addElement(data);
                    }
                }
                else
                {
                    params.addElement(data);
                }
            }

            if (rset != null)
            {
                rset.close();
            }
            if (pstmt != null)
            {
                pstmt.close();
            }
        }
        catch (SQLException ex)
        {
            // The error is only visible when debug logging is on; otherwise the caller just gets a
            // shorter or empty list.
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("Exception gettting streams capture parameters info =>")
                        .append(ex.toString()).toString());

            }
        }
        finally
        {
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (pstmt != null)
                {
                    pstmt.close();
                }
            }
            catch (SQLException exp)
            { /* ignore */
            }
        }

        return params;
    }
}
