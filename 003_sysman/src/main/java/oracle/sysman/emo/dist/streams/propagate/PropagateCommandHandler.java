/*
 * Runs the SQL and PL/SQL behind the propagation pages. It reads propagation definitions, rules,
 * queue statistics, schedules and errors from dictionary views into beans or Vectors, and calls
 * DBMS_RULE_ADM, DBMS_PROPAGATION_ADM and DBMS_AQADM to create rule sets, change schedules and
 * drop propagations. The caller supplies the connection. Each method that prepares a statement
 * binds its names as parameters and closes its statement and result set in a finally block, so no
 * JDBC object outlives a call. State kept between calls is the logger, the instance cached by
 * getInstance and the message class cached for populateSearchData.
 */
package oracle.sysman.emo.dist.streams.propagate;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.dist.streams.StreamsRemoteHelper;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Helper class with methods for executing database commands for streams
 * propagations.
 */
 
public class PropagateCommandHandler {
    /**
     * Debug messages go to the "eml.streams.propagate" category. Each debug call is guarded by
     * isDebugEnabled, so message strings are only built when debug logging is on.
     */
    private static final Category s_log =  Category.getInstance("eml.streams.propagate");

    /**
     * Holds the instance that getInstance creates on its first call. Because the constructor is
     * private, getInstance is how callers obtain a handler.
     */
    private static PropagateCommandHandler handler = null;

    private PropagateCommandHandler() {
    }

    /**
     * Creates the handler on the first call and returns that same object on every later call.
     */
    public static PropagateCommandHandler getInstance() {
        if (handler == null) {
            handler = new PropagateCommandHandler();
        }
        return handler;
    }

    /**
     * Creates a rule set owned by the connection's user and makes it the negative rule set of the
     * named propagation. Both calls run in one anonymous PL/SQL block, so they take one round
     * trip, and the ALTER_PROPAGATION call never runs if CREATE_RULE_SET raises an error. For
     * example, with user STRMADMIN and ruleSetName NEG_RS, the string STRMADMIN.NEG_RS is bound to
     * the first and third placeholders. The method returns whatever executeUpdate reports for the
     * block; any failure is rethrown as a SQLException.
     */
    public int createNegRuleSet(String ruleSetName, String propagateName,
                                EMConnection conn) throws SQLException {

        int result = -1;
        PreparedStatement pstmt = null;
        // The qualified name is built once and reused, so the created rule set and the one
        // attached to the propagation are always the same object.
        String fullName = new StringBuffer().append(conn.getUsername()).append(".").append(ruleSetName).toString();

        try {
            pstmt =conn.prepareStatement( 
            		" BEGIN \n" +
            		" DBMS_RULE_ADM.CREATE_RULE_SET(" +
            		"    rule_set_name  => ? ); \n" +
            		"  DBMS_PROPAGATION_ADM.ALTER_PROPAGATION(" + 
            		"    propagation_name       => ? ," + 
            		"    negative_rule_set_name => ? ); \n" +
            		"  END; \n" 
            		);
            pstmt.setString(1, fullName);
            pstmt.setString(2, propagateName);
            pstmt.setString(3, fullName);
            // result only keeps its starting value of -1 if executeUpdate throws, and in that case
            // the exception propagates and nothing is returned.
            result = pstmt.executeUpdate();
            pstmt.close();
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (pstmt != null) {
                // The finally block covers the case where prepare or execute threw before the
                // close above. JDBC treats closing an already closed statement as a no-op.
                pstmt.close();
            }
        }

        return result;
    }

    /**
     * Turns each row of the eight-column rule query into an ObjectsData object and appends it to
     * data, after any existing elements. The columns are read by position, so the SELECT lists in
     * populateSearchData must keep this order: SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE,
     * RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION. The result set is consumed
     * but not closed; the caller closes it.
     */
    public void parseAndPopulateData(ResultSet rset,
                                                      Vector data) throws SQLException {
        try {
            while (rset.next()) {
                ObjectsData obj = new ObjectsData();
                String sname = rset.getString(1);
                String oname = rset.getString(2);
                // A rule with no object name keeps only the schema, for example HR. Otherwise the
                // two are joined, for example HR and EMPLOYEES become HR.EMPLOYEES.
                if ((oname == null) || (oname.equals(""))) {
                    obj.setObjName(sname);
                } else {
                    obj.setObjName(new StringBuffer().append(sname).append(".").append(oname).toString());
                }

                // Column 4 (RULE_TYPE) feeds the change type and column 7 (STREAMS_RULE_TYPE)
                // feeds the rule type. This matches the filters that populateSearchData applies
                // for "Change Type" and "Rule Type".
                obj.setRulesetType(rset.getString(3));
                obj.setChangeType(rset.getString(4));
                String owner = rset.getString(5);
                // The rule name is qualified with its owner, for example STRMADMIN and RULE1
                // become STRMADMIN.RULE1.
                obj.setRuleName(new StringBuffer().append(owner).append(".").append(rset.getString(6)).toString());
                obj.setRuleType(rset.getString(7));
                obj.setSameRuleCondition(rset.getString(8));

                data.add(obj);
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Chooses one query on ALL_STREAMS_RULES by the searchType label. Every branch restricts the
     * rows to STREAMS_TYPE 'PROPAGATION' and the bean's propagation name. The collected rows are
     * handed to the bean's ObjectsDataSource. A label that matches none of the four branches
     * leaves data empty, so an empty Vector is passed on. A SQLException is rethrown as an
     * AdminObjectException that carries only its message.
     */
    public void populateSearchData(String searchType, String searchString,
                            EMConnection conn,
                            PropagateDetailsBean bean) throws AdminObjectException {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try {
            if (s_log.isDebugEnabled()) {
                s_log.debug(new StringBuffer().append("^^^ Search Type : ").append(searchType).toString());
                s_log.debug(new StringBuffer().append("^^^ Search String : ").append(searchString).toString());
            }

            Vector data = new Vector();
            Locale locale = bean.getLocale();


            // Resolves the StreamsMsg class once, caches it in streamsMsgClass, and asks for its
            // bundle in the bean's locale. A missing bundle raises MissingResourceException, which
            // the SQLException handler below does not catch.
            ResourceBundle.getBundle((streamsMsgClass == null
            		? (streamsMsgClass = loadClass("oracle.sysman.db.rsc.streams.StreamsMsg"))
            		: streamsMsgClass).getName(), locale);

            // "Rule Type" compares STREAMS_RULE_TYPE with the upper-cased search string, so
            // "table" is matched as TABLE.
            if (searchType.equals("Rule Type")) {

                pstmt =conn.prepareStatement(
                			" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION" +
                			" FROM ALL_STREAMS_RULES WHERE  STREAMS_RULE_TYPE = ?" + 
                			" AND STREAMS_TYPE = 'PROPAGATION'" + 
                			" AND STREAMS_NAME = ? " 
                			);
                pstmt.setString(1, searchString.toUpperCase());
                pstmt.setString(2, bean.getName());

                rset = pstmt.executeQuery();
                parseAndPopulateData(rset, data);
                rset.close();
                pstmt.close();
            }
            // "Change Type" filters on the RULE_TYPE column instead, again comparing it with the
            // upper-cased search string.
            if (searchType.equals("Change Type")) {

                pstmt =conn.prepareStatement(
                			" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER,RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION" + 
                			" FROM ALL_STREAMS_RULES WHERE  RULE_TYPE = ?" + 
                			" AND STREAMS_TYPE = 'PROPAGATION'" + 
                			" AND STREAMS_NAME = ? " 
                			);
                pstmt.setString(1, searchString.toUpperCase());
                pstmt.setString(2, bean.getName());

                rset = pstmt.executeQuery();
                parseAndPopulateData(rset, data);
                rset.close();
                pstmt.close();
            }
            // With a non-empty search string, only positive rules whose RULE_NAME is LIKE the
            // upper-cased text are returned. With a null or empty string, every positive rule of
            // the propagation is returned. In this branch the propagation name is bound first and
            // the pattern second, the reverse of the two branches above.
            if (searchType.equals("Positive Rule Set")) {
                if ((searchString != null) && (!searchString.equals(""))) {

                    pstmt =conn.prepareStatement(
										" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION" +
										" FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'POSITIVE'" + 
										" AND STREAMS_TYPE = 'PROPAGATION'" + 
										" AND STREAMS_NAME = ?" + 
										" AND RULE_NAME LIKE ?"
										);
                    pstmt.setString(1, bean.getName());
                    // No wildcards are added, so "rule1" matches only RULE1 unless the user types
                    // % or _ in the search string.
                    pstmt.setString(2, searchString.toUpperCase());
                } else {
                    pstmt =conn.prepareStatement(
							" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION" +
							" FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'POSITIVE'" + 
							" AND STREAMS_TYPE = 'PROPAGATION'" +
							" AND STREAMS_NAME = ?");
                    pstmt.setString(1, bean.getName());
                }

                rset = pstmt.executeQuery();
                parseAndPopulateData(rset, data);
                rset.close();
                pstmt.close();
            }
            // Mirrors the positive branch but selects rows with RULE_SET_TYPE 'NEGATIVE'. The same
            // rules apply for an empty search string and for the LIKE pattern.
            if (searchType.equals("Negative Rule Set")) {
                if ((searchString != null) && (!searchString.equals(""))) {

                    pstmt =conn.prepareStatement(
									" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION" +
									" FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'NEGATIVE'" +  
									" AND STREAMS_TYPE = 'PROPAGATION'" +
									" AND STREAMS_NAME = ?" +
									" AND RULE_NAME LIKE ?"
									);
                    pstmt.setString(1, bean.getName());
                    pstmt.setString(2, searchString.toUpperCase());
                } else {
                    pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION" +
									" FROM ALL_STREAMS_RULES WHERE  RULE_SET_TYPE = 'NEGATIVE'" +  
									" AND STREAMS_TYPE = 'PROPAGATION'" + 
									" AND STREAMS_NAME = ?");
                    pstmt.setString(1, bean.getName());
                }
                rset = pstmt.executeQuery();
                parseAndPopulateData(rset, data);
                rset.close();
                pstmt.close();
            }
            ObjectsUIDataSource uiSource = bean.getDataSource();

            // The cast requires the bean's UI source to wrap an ObjectsDataSource; any other type
            // raises ClassCastException.
            ObjectsDataSource ds = (ObjectsDataSource) uiSource.getTwoDDataSource();

            ds.populateData(data);
        } catch (SQLException ex) {
            throw new AdminObjectException(ex.getMessage());
        } finally {
            // Closes whichever statement and result set were opened last. Errors from closing are
            // swallowed so they cannot replace the exception already being thrown.
            try {
                if (rset != null) {
                    rset.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException exp) {
            }
        }
    }

    /**
     * Gets and populates data pertaining to the passed PropagateDetailsBean object from 
     * the database.
     * @param conn
     * @param bean
     * @throws AdminObjectException
     */
    public void populatePropagateDetails(EMConnection conn,PropagateDetailsBean bean) throws AdminObjectException
    {
        // Runs two queries in order. The first reads the propagation's row from DBA_PROPAGATION.
        // The second reads schedule data for the propagation's source queue. Each loop copies
        // every row into the bean, so if several rows come back the last one wins, and if none
        // come back the bean is left as it was.
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {
            if (s_log.isDebugEnabled()) {
                s_log.debug("Query :  SELECT PROPAGATION_NAME, SOURCE_QUEUE_NAME, "+
                		"SOURCE_QUEUE_OWNER, DESTINATION_QUEUE_NAME, "+
                		"DESTINATION_QUEUE_OWNER, DESTINATION_DBLINK, "+
                		"RULE_SET_NAME, RULE_SET_OWNER, "+
                		"NEGATIVE_RULE_SET_NAME, NEGATIVE_RULE_SET_OWNER "+
                		"FROM DBA_PROPAGATION WHERE PROPAGATION_NAME = ? ");
            }
   
            pstmt = conn.prepareStatement(" SELECT PROPAGATION_NAME, SOURCE_QUEUE_NAME, " +
            		"SOURCE_QUEUE_OWNER, DESTINATION_QUEUE_NAME, " +
            		"DESTINATION_QUEUE_OWNER, DESTINATION_DBLINK, " +
            		"RULE_SET_NAME, RULE_SET_OWNER, " +
            		"NEGATIVE_RULE_SET_NAME, NEGATIVE_RULE_SET_OWNER " +
            		"FROM DBA_PROPAGATION WHERE PROPAGATION_NAME = ? ");
            pstmt.setString(1, bean.getName());
            rset= pstmt.executeQuery();
            
            while(rset.next())
            {
            	String name = rset.getString(1);
            	// The name is overwritten with the value stored in the database. It equals the
            	// bound name because of the WHERE clause, so the second query binds the same
            	// value.
            	bean.setName(name);
            	String srcQ = rset.getString(2);
            	bean.setSrcQueue(srcQ);
            	bean.setSrcQueueSchema(rset.getString(3));
            	bean.setDestQueue(rset.getString(4));
            	bean.setDestQueueSchema(rset.getString(5));
            	bean.setDBLink(rset.getString(6));
            	String posSet = rset.getString(7);
            	// Null rule set names and owners are shown as the literal "n/a". A propagation
            	// without a negative rule set therefore displays "n/a" for both of its negative
            	// fields.
            	if(posSet == null)
            	   bean.setPositiveRuleSet("n/a");
            	else
            		bean.setPositiveRuleSet(posSet);
            	String posSetOwner = rset.getString(8);
            	if(posSetOwner== null)
            		bean.setPositiveRuleSetOwner("n/a");
            	else
             	    bean.setPositiveRuleSetOwner(posSetOwner);
            	String negSet = rset.getString(9);
	           	if(negSet== null)
	           		bean.setNegativeRuleSet("n/a");
	           	else
	            	bean.setNegativeRuleSet(negSet);
	           	String negSetOwner = rset.getString(10);
	           	if(negSetOwner== null)
	           		bean.setNegativeRuleSetOwner("n/a");
	           	else
	            	bean.setNegativeRuleSetOwner(negSetOwner);  
            }
            
            // The first statement and result set are closed before the same variables are reused.
            // The finally block only sees the second pair.
            rset.close();
            pstmt.close();
            
            // Formats the dates with to_char in the database using the pattern Mon DD, YYYY
            // HH12:MI:SS AM. The month abbreviation therefore follows the database session's
            // language, not the bean's locale. The join matches on the source queue owner and name
            // only, so a queue with several schedules returns several rows.
            pstmt = conn.prepareStatement(" select to_char(start_date,'Mon DD, YYYY HH12:MI:SS AM'), to_char(last_error_date,'Mon DD, " +
            		"YYYY HH12:MI:SS AM'), last_error_msg, failures from dba_queue_schedules," +
            		"dba_propagation where dba_queue_schedules.SCHEMA = dba_propagation." +
            		"SOURCE_QUEUE_OWNER AND dba_queue_schedules.QNAME = dba_propagation." +
            		"SOURCE_QUEUE_NAME AND dba_propagation.PROPAGATION_NAME = ? " );
            pstmt.setString(1, bean.getName());
            rset= pstmt.executeQuery();
            while(rset.next()){
            	// The start date gets no "n/a" substitution and may be stored as null, unlike the
            	// error date and message below.
            	bean.setStartDate(rset.getString(1));
            	String errDate = rset.getString(2);
            	if(errDate == null)
            		bean.setLastErrorTime("n/a");
            	else
            	    bean.setLastErrorTime(errDate);
            	String errorMsg = rset.getString(3);
            	if(errorMsg == null)
            		bean.setLastErrorMsg("n/a");
            	else
            		bean.setLastErrorMsg(errorMsg);
            	bean.setNumberOfErrors(rset.getString(4));
            }
            
        rset.close();
        pstmt.close();        
       } catch (SQLException ex) {
        throw new AdminObjectException(ex.getMessage());
        } finally {
         try {
          if(rset != null)
          rset.close();
          if(pstmt != null)
          pstmt.close();
         }
         catch (SQLException exp){}
        }
    }
/**
	 * Gets and populates Queue (Source) statistics / messaging / error / scheduling data of
	 * the Propagation corresponding to passed PropagateStatsBean. Intended to be used for both
	 * Buffered/Persistent Queue Propagations. The Source of the data depends upon the table that
	 * is used.
	 * @param conn
	 * @param bean
	 * @param qType
	 * @throws AdminObjectException
	 */
    public void populatePropagateStats(EMConnection conn,PropagateStatsBean bean, String qType) throws AdminObjectException
    {   
    	// Selects one of three queries by qType. A null qType joins the schedule with both the
    	// queue view and the buffered-queue view. "buffered" reads the buffered view only, and any
    	// other value reads the persistent queue data only. All three return twenty columns in the
    	// same order, putting the literal 'n/a' where a source has no data, so the single loop
    	// below reads any of them. A SQLException is printed and rethrown as an
    	// AdminObjectException.
    	String schema = null;
    	String qname = null;
        String qid = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try{
        	// The null case uses inner joins on dba_queues, gv$aq and v$buffered_queues, so it
        	// returns no row unless the source queue has an entry in each of them.
        	if(qType== null)
        	{	
        		pstmt =conn.prepareStatement(" select schema, qname, total_number, total_bytes, total_time, max_number," +
        				" max_bytes, round(avg_number), round(avg_size), round(avg_time), failures," +
        				" cast(last_error_date as TIMESTAMP), cast(start_date as TIMESTAMP), process_name, session_id," +
        				" instance, num_msgs, spill_msgs ,total_wait, average_wait" +
        				" from dba_queue_schedules s, dba_queues q, gv$aq g, v$buffered_queues b" +
        				" where s.schema=(select source_queue_owner from dba_propagation where propagation_name = ?) " +
        				"and s.qname=(select source_queue_name from dba_propagation where propagation_name= ?) " +
        				" and s.qname = q.NAME and s.SCHEMA = q.OWNER and s.qname = b.QUEUE_NAME and s.schema = b.QUEUE_SCHEMA" +
        				" and q.QID = g.QID");
        	}
            else
            	if(qType.equals("buffered")){	
            		// Restricted to BUFFERED delivery mode. Columns 19 and 20 (wait times) are the
            		// literal 'n/a'.
            		pstmt = conn.prepareStatement(" select schema, qname, total_number, total_bytes, total_time, max_number," +
            			" max_bytes, round(avg_number), round(avg_size), round(avg_time), failures," +
            			" cast(last_error_date as TIMESTAMP), cast(start_date as TIMESTAMP), process_name, session_id," +
            			" instance, num_msgs, spill_msgs ,'n/a','n/a'" +
            			" from dba_queue_schedules s, v$buffered_queues b" +
            			" where s.schema=(select source_queue_owner from dba_propagation where propagation_name = ?) " +
            			"and s.qname=(select source_queue_name from dba_propagation where propagation_name= ?) " +
            			"and message_delivery_mode='BUFFERED' and s.qname = b.QUEUE_NAME and s.SCHEMA = b.QUEUE_SCHEMA");
            	}
                else //persistent
                {
                	// Reached for any non-null qType other than "buffered". equals is
                	// case-sensitive, so "Buffered" also lands here. Restricted to PERSISTENT
                	// delivery mode, with 'n/a' for the message and spill counts.
                	pstmt = conn.prepareStatement(" select schema, qname, total_number, total_bytes, total_time, max_number," +
                			" max_bytes, round(avg_number), round(avg_size), round(avg_time), failures," +
                			" cast(last_error_date as TIMESTAMP), cast(start_date as TIMESTAMP), process_name, session_id," +
                			" instance, 'n/a', 'n/a' ,total_wait, average_wait" +
                			" from dba_queue_schedules s, dba_queues q, gv$aq g" +
                			" where s.schema=(select source_queue_owner from dba_propagation where propagation_name = ?) " +
                			"and s.qname=(select source_queue_name from dba_propagation where propagation_name= ?) " +
                			"and message_delivery_mode='PERSISTENT' and s.qname = q.NAME and s.SCHEMA = q.OWNER and q.QID = g.QID");
                }
            // Each query has two subqueries on dba_propagation, one for the owner and one for the
            // queue name, so the propagation name is bound to both placeholders.
            pstmt.setString(1,bean.getName());
            pstmt.setString(2,bean.getName());
            rset= pstmt.executeQuery();
            while(rset.next()){
            	//Messages propagated
            	schema = rset.getString(1);
            	qname = rset.getString(2);
            	bean.setMessagesPropagated(rset.getString(3));
            	//Bytes propagated
            	bean.setBytesPropagated(rset.getString(4));
            	//Total propagation time 
            	bean.setTotalPropagationTime(rset.getString(5));
            	//Max Messages/second
            	bean.setMaxMesg(rset.getString(6));
            	//Max Bytes per second
            	bean.setMaxBytes(rset.getString(7));
            	//Average messages per second
            	bean.setAvgMesg(rset.getString(8));
            	//Average Bytes per second
            	bean.setAvgBytes(rset.getString(9));
            	//Average Propagation Time
            	bean.setAvgPropagationTime(rset.getString(10));
            	//Number of Failures
            	bean.setNumOfFailures(rset.getString(11));
            	//Date of most recent propagation failure
            	Timestamp lastError = rset.getTimestamp(12);
            	// A missing last error date is shown as "n/a". Otherwise the timestamp, cast in
            	// SQL so its time part survives getTimestamp, is formatted for the bean's locale
            	// with style 1.
            	if(lastError == null)
            		bean.setLastErrorDate("n/a");
            	else
            		bean.setLastErrorDate(NLSUtil.getFormattedDate(bean.getLocale(),lastError,1));
            	//Start time of Propagation
            	bean.setStartTime(NLSUtil.getFormattedDate(bean.getLocale(),rset.getTimestamp(13),1));
            	//Agent
            	bean.setProcessName(rset.getString(14));
            	//Session Id
            	bean.setSessionID(rset.getString(15));
            	//Cluster Database Instance
            	bean.setClusterDBInstance(rset.getString(16));
            	//Total number of messages enqueued in the buffered queue (as a source)
            	bean.setMesgCount(rset.getString(17));
            	//Total number of messages spilled out of SGA into disk. When messages are spilled to disk, they remain in this buffered queue.
            	bean.setSpilledMsg(rset.getString(18));
            	// These are total_wait and average_wait, or 'n/a' when the buffered query ran.
            	bean.setTotalWaitTime(rset.getString(19));
            	bean.setAvgWaitTime(rset.getString(20));
            }
             
             
            rset.close();
            pstmt.close();

        }        
       catch (SQLException ex){
       ex.printStackTrace();
        throw new AdminObjectException(ex.getMessage());
        }
        finally{
         try{
          if(rset != null)
          rset.close();
          if(pstmt != null)
          pstmt.close();
         }
         catch (SQLException exp){}
        }
    }
    /**
     * Copies every remaining row into a Vector of row Vectors. Each row holds one String per
     * column, using the column count from the metadata, and null or empty values become "n/a". For
     * example, a row ("P1", null, "") becomes ["P1", "n/a", "n/a"]. An empty result gives an empty
     * Vector. The result set is consumed but left open for the caller to close.
     */
    public Vector toVector(ResultSet rset)throws SQLException
    {
                int i=0, noCol=0;
                String value=null;
                ResultSetMetaData rsetMetaData = rset.getMetaData();
                noCol=rsetMetaData.getColumnCount();
                Vector vResult = new Vector();

                while (rset.next()){
                        Vector vRow = new Vector();
                        for(i=1; i<=noCol; i++){
                                value=rset.getString(i);
                                if(value==null || value.equals("") || value.equals(null))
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
     * Lists every propagation joined with its source queue's schedule, as rows of strings in this
     * order: name, positive rule set, negative rule set, source queue, db link, status, failures
     * and last error message. DECODE maps SCHEDULE_DISABLED 'Y' to Disabled and 'N' to Enabled;
     * any other value yields null, which toVector shows as "n/a". DISTINCT removes duplicate join
     * rows. The method is synchronized on the handler instance.
     */
    public synchronized Vector getStrmPropagateData(EMConnection conn) throws SQLException {

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Vector data = null;
        try {
        	// The destination match is a substring test: a schedule whose DESTINATION contains the
        	// propagation's db link text joins with it. Because || treats NULL as an empty string,
        	// a null db link gives '%%', which matches any non-null destination.
        	pstmt = conn.prepareStatement(" SELECT DISTINCT PROPAGATION_NAME,RULE_SET_NAME,NEGATIVE_RULE_SET_NAME," +
                    "SOURCE_QUEUE_NAME,DESTINATION_DBLINK, " +
                    "DECODE(SCHEDULE_DISABLED,'Y', 'Disabled','N', 'Enabled'), " +
                    "FAILURES, LAST_ERROR_MSG " +
                    "FROM DBA_QUEUE_SCHEDULES,DBA_PROPAGATION " +
                    "WHERE DBA_QUEUE_SCHEDULES.SCHEMA = DBA_PROPAGATION.SOURCE_QUEUE_OWNER " +
                    "AND DBA_QUEUE_SCHEDULES.QNAME = DBA_PROPAGATION.SOURCE_QUEUE_NAME " +
                    "AND DBA_QUEUE_SCHEDULES.DESTINATION LIKE '%'||DBA_PROPAGATION.DESTINATION_DBLINK||'%'");
            rset = pstmt.executeQuery();
            data = toVector(rset);
            rset.close();
            pstmt.close();
        } catch (SQLException ex) {
            if (s_log.isDebugEnabled()) {
                s_log.debug("Exception gettting streams propagation data");
            }

            throw ex;
        } finally {
            try {
                if (rset != null) {
                    rset.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException exp) {
            }
        }

        return data;
    }

    /**
     * Returns a flat Vector that alternates a formatted error date and an error message, one pair
     * per schedule of the propagation's source queue. For example, two matching schedules give
     * four elements: date1, msg1, date2, msg2. Callers must read the Vector in pairs. Dates are
     * formatted for the given locale with style 1.
     */
    public synchronized Vector getErrorDetails(EMConnection conn,
                                               String propagateName,Locale locale) throws SQLException {

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Vector data = new Vector();
        try {
            pstmt = conn.prepareStatement(" SELECT CAST(LAST_ERROR_DATE AS TIMESTAMP), LAST_ERROR_MSG " +
            	"FROM DBA_QUEUE_SCHEDULES,DBA_PROPAGATION " +
            	"WHERE DBA_QUEUE_SCHEDULES.SCHEMA = DBA_PROPAGATION.SOURCE_QUEUE_OWNER " +
            	"AND DBA_QUEUE_SCHEDULES.QNAME = DBA_PROPAGATION.SOURCE_QUEUE_NAME " +
            	"AND DBA_PROPAGATION.PROPAGATION_NAME = ?");

            pstmt.setString(1, propagateName);

            rset = pstmt.executeQuery();

            while (rset.next()) {

                data.addElement(NLSUtil.getFormattedDate(locale, rset.getTimestamp(1),
                                                         1));
                data.addElement(rset.getString(2));

            }
            rset.close();
            pstmt.close();
        } catch (SQLException ex) {
            if (s_log.isDebugEnabled()) {
                s_log.debug("Exception gettting streams propagation errors");
            }

            throw ex;
        } finally {
            try {
                if (rset != null) {
                    rset.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException exp) {
            }
        }

        return data;
    }

    /**
     * Loads the propagation's schedule into the bean. Only the first matching row is used, because
     * this is an if and not a loop. Null strings become "" so every string setter receives a
     * non-null value. If no row matches, the bean is not changed. Any SQLException is logged at
     * debug level and rethrown.
     */
    public void populateScheduleBean(EMConnection conn,
                                    PropagateScheduleBean scheduleBean)
                                                   throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {
        	pstmt =conn.prepareStatement(" SELECT SCHEDULE_DISABLED, START_DATE, START_TIME, NEXT_TIME, " +
        		"PROPAGATION_WINDOW, LATENCY, SCHEMA, QNAME, DESTINATION " +
        		"FROM DBA_QUEUE_SCHEDULES ," +
        		"DBA_PROPAGATION " +
        		"WHERE DBA_QUEUE_SCHEDULES.SCHEMA = DBA_PROPAGATION.SOURCE_QUEUE_OWNER " +
        		"AND DBA_QUEUE_SCHEDULES.QNAME = DBA_PROPAGATION.SOURCE_QUEUE_NAME " +
        		"AND DBA_PROPAGATION.PROPAGATION_NAME = ?");

            // The bean must already carry the propagation name; it is the only input to the query.
            pstmt.setString(1, scheduleBean.getPropagationName());


            rset = pstmt.executeQuery();

            if (rset.next()) {
                String currentStatus = rset.getString(1);
                // getDate returns a java.sql.Date. START_TIME is read separately as a string in
                // the next column.
                Date startDate = rset.getDate(2);
                String startTime = rset.getString(3);
                String nextTime = rset.getString(4);
                String duration = rset.getString(5);

                String latency = rset.getString(6);
                String schema = rset.getString(7);
                String qName = rset.getString(8);
                String destinationDb = rset.getString(9);



                if (currentStatus == null) {
                    currentStatus = "";
                }
                if (startDate == null) {
                    startDate = null;
                }
                if (startTime == null) {
                    startTime = "";
                }
                if (nextTime == null) {
                    nextTime = "";
                }
                if (duration == null) {
                    duration = "";
                }

                if (latency == null) {
                    latency = "";
                }
                if (schema == null) {
                    schema = "";
                }
                if (qName == null) {
                    qName = "";
                }

                if (destinationDb == null) {
                    destinationDb = "";
                }


                // The current status holds the raw SCHEDULE_DISABLED flag ('Y' or 'N'). The enable
                // and disable methods compare against this value, so the bean must be populated
                // before they are called.
                scheduleBean.setCurrentStatus(currentStatus);
                scheduleBean.setStartDate(startDate);
                scheduleBean.setStartTime(startTime);
                scheduleBean.setNextTime(nextTime);
                scheduleBean.setDuration(duration);

                scheduleBean.setLatency(latency);
                scheduleBean.setSchema(schema);
                scheduleBean.setQName(qName);

                scheduleBean.setDestinationDb(destinationDb);
            }
            rset.close();
            pstmt.close();
        } catch (SQLException ex) {
            if (s_log.isDebugEnabled()) {
                s_log.debug("Exception gettting streams propagation errors");
            }

            throw ex;
        } finally {
            if (rset != null) {
                rset.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }

        }

    }

    /**
     * Applies the values entered for a schedule. "Y" disables the schedule and returns without
     * altering anything. Any other value, including "N" or "", enables the schedule first and then
     * alters its duration, next time and latency. The destination is lower-cased for the alter
     * call, while enable and disable pass it as stored in the bean.
     */
    public void updatePropagateSchedule(EMConnection conn,
                                         PropagateScheduleBean scheduleBean,
                                         String disabled, String startDate,
                                         String startTime, String duration,
                                         String nextTime,
                                         String latency) throws SQLException {


        if (disabled.equals("Y")) {
            disablePropagateSchedule(conn, scheduleBean);

            return;
        } else {
            enablePropagateSchedule(conn, scheduleBean);
        }

        // enabled
        alterPropagateSchedule(conn, scheduleBean.getQName(),
                               scheduleBean.getSchema(),
                               scheduleBean.getDestinationDb().toLowerCase(),
                               duration, nextTime,
                               latency);
    }

    /**
     * Only acts when the bean's status is "N", meaning the schedule is currently enabled. Calling
     * it on an already disabled schedule does nothing. The queue name is passed as schema.queue,
     * for example STRMADMIN.SRC_Q.
     */
    public void disablePropagateSchedule(EMConnection conn,
                                         PropagateScheduleBean scheduleBean) throws SQLException {
        if (scheduleBean.getCurrentStatus().equals("N")) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(
                			" BEGIN\n" +
							"  DBMS_AQADM.DISABLE_PROPAGATION_SCHEDULE(" + 
							"  queue_name  => ?," +
							"  destination => ? );\n" + 
							" END;\n");
                pstmt.setString(1, new StringBuffer().append(scheduleBean.getSchema()).append(".").append(scheduleBean.getQName()).toString());
                pstmt.setString(2, scheduleBean.getDestinationDb());
                pstmt.executeUpdate();
                pstmt.close();

            } catch (SQLException ex) {
                if (s_log.isDebugEnabled()) {
                    s_log.debug("Exception disabling propagation Schedule");
                }

                throw ex;
            } finally {
                try {
                    if (pstmt != null) {
                        pstmt.close();
                    }
                } catch (SQLException exp) {
                }
            }
        }
    }

    /**
     * Mirror of disablePropagateSchedule. It only acts when the bean's status is "Y", meaning the
     * schedule is currently disabled, so an enabled schedule is left untouched.
     */
    public void enablePropagateSchedule(EMConnection conn,
                                        PropagateScheduleBean scheduleBean) throws SQLException {

        if (scheduleBean.getCurrentStatus().equals("Y")) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(
                			" BEGIN\n" +
							"  DBMS_AQADM.ENABLE_PROPAGATION_SCHEDULE(" +
                			"  queue_name  => ?," + 
							"  destination => ? );\n" + 
							" END;\n");

                pstmt.setString(1, new StringBuffer().append(scheduleBean.getSchema()).append(".").append(scheduleBean.getQName()).toString());
                pstmt.setString(2, scheduleBean.getDestinationDb());
                pstmt.executeUpdate();
                pstmt.close();

            } catch (SQLException ex) {
                if (s_log.isDebugEnabled()) {
                    s_log.debug("Exception disabling propagation Schedule");
                }

                throw ex;
            } finally {
                try {
                    if (pstmt != null) {
                        pstmt.close();
                    }
                } catch (SQLException exp) {
                }
            }

        }
    }

    /**
     * Calls ALTER_PROPAGATION_SCHEDULE with the queue qualified as schema.qname. A null or empty
     * duration or latency is bound as a NUMERIC null, and a null or empty next time as a VARCHAR
     * null, so the procedure receives NULL rather than an empty string. Non-empty duration and
     * latency are bound as text and converted by the database; non-numeric text there raises
     * SQLException. For example, duration "", latency "60" binds NULL and "60".
     */
    public void alterPropagateSchedule(EMConnection conn, String qname,
                                       String schema, String destDB,
                                       String duration, String nextTime,
                                       String latency) throws SQLException {
        // if enabled schedule
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(
            		" BEGIN\n" +
					"  DBMS_AQADM.ALTER_PROPAGATION_SCHEDULE(" + 
					"  queue_name  => ? ," +
					"  destination => ? ," +
					"  duration    => ? ," +
					"  next_time   => ? ," +
					"  latency     => ?);\n" + 
					" END;\n");
            pstmt.setString(1, new StringBuffer().append(schema).append(".").append(qname).toString());
            pstmt.setString(2, destDB);
            if ((duration != null) && (!duration.equals(""))) {
                pstmt.setString(3, duration);
            } else {
                pstmt.setNull(3, java.sql.Types.NUMERIC);
            }
            if ((nextTime != null) && (!nextTime.equals(""))) {
                pstmt.setString(4, nextTime);
            } else {
                pstmt.setNull(4, java.sql.Types.VARCHAR);
            }
            if ((latency != null) && (!latency.equals(""))) {
                pstmt.setString(5, latency);
            } else {
                pstmt.setNull(5, java.sql.Types.NUMERIC);
            }
            pstmt.executeUpdate();
            pstmt.close();

        } catch (SQLException ex) {
            if (s_log.isDebugEnabled()) {
                s_log.debug("Exception disabling propagation Schedule");
            }
            throw ex;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException exp) {
            }
        }


    }

    /**
     * Drops the propagation with drop_unused_rule_sets set to true, so its rule sets are also
     * dropped when nothing else uses them. The name is first passed through
     * StreamsRemoteHelper.prepForSQL with false. Any SQLException is logged at debug level and
     * rethrown.
     */
    public void dropPropagation(EMConnection conn, String propagationName) throws SQLException {

        PreparedStatement pstmt = null;

        try {
            pstmt =conn.prepareStatement(
					" BEGIN\n" + 
					"  DBMS_PROPAGATION_ADM.DROP_PROPAGATION(" +
					"   propagation_name      => ? ," +
					"   drop_unused_rule_sets => true);\n" + 
					" END;\n");
            pstmt.setString(1, StreamsRemoteHelper.prepForSQL(propagationName,false));
            pstmt.executeUpdate();
            pstmt.close();


        } catch (SQLException ex) {
            if (s_log.isDebugEnabled()) {
                s_log.debug("Exception dropping propagation ");
            }

            throw ex;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException exp) {
            }
        }
    }
    /**
     * Looks up the DBVersion property of the target with the given type and name in
     * mgmt_target_properties, matching target_guid against the RAWTOHEX form of the guid in
     * mgmt_targets. Returns the value from the last matching row, or null when there is none.
     * Columns are read by position, so the aliases in the SELECT do not affect the result.
     */
    public String getDBVersion(OracleConnection conn,String target,String type) throws SQLException      
    {   
       PreparedStatement pstmt = null;
       ResultSet rset = null;
       String version = null;
   
       try
      {
           pstmt =conn.prepareStatement("select property_name \"propname\", property_value \"propvalue\" from mgmt_target_properties where property_name IN ('DBVersion') and target_guid IN (select RAWTOHEX(target_guid) from mgmt_targets where target_type=? and target_name=?)");
           pstmt.setString(1, type);
           pstmt.setString(2, target);
           rset = pstmt.executeQuery();
           while(rset.next())
           {
           String key=rset.getString(1);
           if(key.equals("DBVersion"))
           version=rset.getString(2);
           }
           
           rset.close();
           pstmt.close();

      }
      catch (SQLException ex ){
       if (s_log.isDebugEnabled()) {
            s_log.debug("Exception getting db version :"+ex.toString());
       }
       throw ex;
      }
      finally{
       try{
         if(pstmt != null)
         pstmt.close();
         if (rset!=null)
         rset.close();
        }
       catch(SQLException exp){}
       }
    return version;
    }
    
    /**
     * Wraps Class.forName and turns the checked ClassNotFoundException into a
     * NoClassDefFoundError, so populateSearchData can resolve the message class inside an
     * expression without catching it.
     */
    static Class loadClass(String paramString)
    {
    try
    {
    return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
    throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
    }
    /**
     * Cache for the StreamsMsg class. It stays null until populateSearchData first runs and is
     * then reused for every later bundle lookup.
     */
    static Class streamsMsgClass;
    
}
