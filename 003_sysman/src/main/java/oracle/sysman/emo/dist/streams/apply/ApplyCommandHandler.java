/*
 * Administers and monitors database apply processes: dictionary queries and DBMS_APPLY_ADM or
 * DBMS_RULE_ADM blocks run over an EMConnection the caller passes, and the results are copied into
 * the beans, data objects and list holders the caller also supplies. Database methods prepare
 * their own statements and close them in finally blocks, and most turn SQLException into
 * AdminObjectException. Shared state is limited to the singleton, the logger and two lazily
 * resolved bundle classes. populateApplyDatas hands its finished vector to checkDMLErrorHandler,
 * and populateCompareList fills a CompareList that setCurrentColumnValues then reads back. Error
 * transactions are walked per message in populateLCRList and per column in populateCompareList.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.dist.streams.StreamsRemoteHelper;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Holds no instance fields, so the one object from getInstance can serve every caller; each method
 * works only on the connection and target objects passed to it. checkApplyStatus and getApplyTag
 * are synchronized on that shared object, so concurrent calls to those two run one at a time
 * across all callers.
 */
public class ApplyCommandHandler
{
   /**
    * Debug messages go to the eml.streams.apply log4j category; each debug call is wrapped in
    * isDebugEnabled so the message strings are only built when that level is on.
    */
   private static final Category s_log = Category.getInstance("eml.streams.apply");
   private static ApplyCommandHandler handler = null;
   /**
    * Bundle classes are resolved by name on first use in populateApplyDetails and
    * populateSearchData, then reused from these fields instead of being looked up again.
    */
   static Class applyMsgClass;
   static Class streamsMsgClass;

   /**
    * Private so that instances come only from getInstance.
    */
   private ApplyCommandHandler()
   {
      super();
   }

   /**
    * Creates the instance on the first call and returns the same one afterwards; synchronized so
    * two simultaneous first calls cannot each build their own instance.
    */
   public static synchronized ApplyCommandHandler getInstance() {
     if(handler == null) {
       handler = new ApplyCommandHandler();
     }
     return handler;
   }

   /**
    * Creates a rule set for negative rules and attaches it to the named apply in one PL/SQL block,
    * returning the short rule set name or n/a. SQLException propagates unchanged rather than
    * wrapped, unlike most methods here, so callers must handle it directly.
    */
   public String createNegRuleSet(String applyName, EMConnection conn) throws
      SQLException {
      int result = -1;
      PreparedStatement pstmt = null;
      // Names are derived from the apply name: for apply APPLY1 on a connection as user STRM,
      // ruleSetName is APPLY1_NEG and fullName is STRM.APPLY1_NEG, so the rule set is created in
      // the connecting user's schema.
      String ruleSetName = applyName + "_NEG";
      String fullName = conn.getUsername() + "." + ruleSetName;
        try {

            // Both procedure calls run in one block, so if CREATE_RULE_SET raises an error
            // ALTER_APPLY never runs and the apply's negative rule set is not changed.
            String sql = " BEGIN \n" +
                         " DBMS_RULE_ADM.CREATE_RULE_SET(    rule_set_name  => ? ); \n " +
                         " DBMS_APPLY_ADM.ALTER_APPLY(    apply_name             => ? , " +
                         "   negative_rule_set_name => ? ); \n " +
                         " END; \n";

            // create rule set for negative rules/lcrs
            pstmt = conn.prepareStatement(sql);
            // The qualified name is bound twice, once for the new rule set and once as the apply's
            // negative rule set, so both placeholders refer to the same object.
            pstmt.setString(1, fullName );
            pstmt.setString(2, applyName);
            pstmt.setString(3, fullName);
            result = pstmt.executeUpdate();
            pstmt.close();
         } catch (SQLException ex) {
            throw ex;
         } finally {
            if(pstmt != null){
                pstmt.close();
            }
         }

      // Only an update count of 0 yields the short name; any other count yields the literal n/a,
      // the same placeholder populateApplyDatas shows for a missing rule set.
      if (result == 0)
         return ruleSetName;
      else
         return "n/a";
   }

   /**
    * Builds one ApplyData per apply process, with its queue, rule sets, tag, status, reader state
    * and handler names, then flags DML and error handlers through checkDMLErrorHandler. Returns an
    * empty vector when no apply exists.
    */
   public Vector populateApplyDatas(EMConnection con) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      PreparedStatement pstmt_state = null;

      ResultSet rset = null;
      ResultSet rset_state = null;

      Vector vDatas = new Vector();

      try {
         // The (+) outer join keeps applies that have no DBA_APPLY_PROGRESS row, and NVL turns a
         // missing source database or rule set name into n/a. Columns are read by position, so the
         // select list order must match the getString indices below.
         pstmt =
            con.prepareStatement(" SELECT A.APPLY_NAME, NVL(SOURCE_DATABASE, 'n/a'), NVL(RULE_SET_NAME, 'n/a' ), "
                                 +
                                 " NVL(NEGATIVE_RULE_SET_NAME, 'n/a' ), QUEUE_NAME, APPLY_CAPTURED, "
                                 +
                                 " APPLY_TAG, STATUS,DDL_HANDLER,PRECOMMIT_HANDLER,MESSAGE_HANDLER " +
                                 "FROM DBA_APPLY A,DBA_APPLY_PROGRESS B " +
                                 " WHERE B.APPLY_NAME(+)=A.APPLY_NAME ");

         // Prepared once outside the loop and re-executed with each apply name, instead of being
         // prepared per row.
         pstmt_state =
            con.prepareStatement(" SELECT STATE FROM V$STREAMS_APPLY_READER WHERE APPLY_NAME = ?");
         rset = pstmt.executeQuery();

         // rset stays open while pstmt_state runs, which works because the two result sets come
         // from separate statements. checkDMLErrorHandler needs the complete vector, so it runs
         // only after this loop ends.
         while (rset.next())
         {
            ApplyData data = new ApplyData();

            data.setApplyName(rset.getString(1));
            data.setSrcDb(rset.getString(2));
            data.setPveRuleset(rset.getString(3));
            String negSet = rset.getString(4);
            data.setNveRuleset(negSet);

            data.setQueue(rset.getString(5));
            data.setApplyCaptured(rset.getString(6));
            data.setApplyTag(rset.getString(7));
            data.setStatus(rset.getString(8));

            //now we get state ... no reader row means stopped
            pstmt_state.setString(1, data.getApplyName());
            // If several reader rows come back, only the first state is kept.
            rset_state = pstmt_state.executeQuery();

            if (rset_state.next())
               data.setState(rset_state.getString(1));
            else
               data.setState("n/a");

            // Closed on each pass so the previous result set is released before the statement runs
            // again; the finally block closes whichever one is still open.
            rset_state.close();
            //handler info
            data.setDdlHandler(rset.getString(9));
            data.setPrecommitHandler(rset.getString(10));
            data.setMessageHandler(rset.getString(11));
            // error and DML handlers are set separately below
            vDatas.addElement(data);
         }

         //now we set error handlers
         checkDMLErrorHandler(con,vDatas);

         rset.close();
       } catch (SQLException ex) {
          throw new AdminObjectException(ex.toString());
       } finally {
         // Cleanup runs on success and failure alike; a failure while closing becomes an
         // AdminObjectException thrown from the finally block.
         try {
            if (rset != null)
               rset.close();
            if (rset_state != null)
               rset_state.close();
            if (pstmt != null)
               pstmt.close();
            if (pstmt_state != null)
               pstmt_state.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

      return vDatas;
   }

   /**
    * Stops the named apply through DBMS_APPLY_ADM.STOP_APPLY; nothing is read back, and any
    * database error arrives as AdminObjectException carrying the SQLException text.
    */
   public void stopApply(EMConnection conn, String applyName) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         pstmt =
            conn.prepareStatement(" BEGIN\n" +
                                  "   DBMS_APPLY_ADM.STOP_APPLY(  apply_name => ?); \n" +
                                  " END;");
         // The apply name goes through StreamsRemoteHelper.prepForSQL before binding, as in most
         // DBMS_APPLY_ADM calls here, while the dictionary queries bind the name as given.
         pstmt.setString(1, StreamsRemoteHelper.prepForSQL(applyName, false));
         pstmt.executeUpdate();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Starts the named apply through DBMS_APPLY_ADM.START_APPLY, with the same binding and error
    * handling as stopApply.
    */
   public void startApply(EMConnection conn, String applyName) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         pstmt =
            conn.prepareStatement(" BEGIN\n" +
                                  "   DBMS_APPLY_ADM.START_APPLY(  apply_name => ?); \n" +
                                  " END;");
         pstmt.setString(1, StreamsRemoteHelper.prepForSQL(applyName, false));
         pstmt.executeUpdate();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Drops the named apply and, through drop_unused_rule_sets => true, asks the database to drop
    * its rule sets too when nothing else uses them.
    */
   public void dropApply(EMConnection conn, String applyName) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         pstmt =
            conn.prepareStatement(" BEGIN\n" +
                                  "   DBMS_APPLY_ADM.DROP_APPLY(  apply_name => ?,  drop_unused_rule_sets => true); \n"
                                  + " END;");
         pstmt.setString(1, StreamsRemoteHelper.prepForSQL(applyName, false));
         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }

   /**
    * Returns the STATUS column of DBA_APPLY for the apply, or uppercase N/A when no row matches;
    * getCurrentStatus runs the same query but returns lowercase n/a, so callers comparing against
    * the placeholder must know which method they called.
    */
   public synchronized String checkApplyStatus(EMConnection con, String applyName
   ) throws AdminObjectException {
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      String status = "N/A";
      try {
         pstmt = con.prepareStatement("SELECT STATUS FROM DBA_APPLY WHERE APPLY_NAME = ?");
         pstmt.setString(1, applyName);
         rs = pstmt.executeQuery();

         if (rs.next())
            status = rs.getString(1);

         rs.close();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rs != null)
               rs.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
      return status;
   }

   /**
    * Fills the details bean for the apply name it already holds: queue and owner, status, rule
    * sets and owners, error number, capture flag, tag and highest applied message number. Handler
    * procedure names are not copied; each is reduced to a localized yes or no. If no row matches,
    * the bean is left as it was.
    */
   public void populateApplyDetails(EMConnection con,
                                    ApplyDetailsBean detailsBean) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      try {
         String sql =  " SELECT QUEUE_NAME, QUEUE_OWNER, STATUS, " +
                       "NVL(RULE_SET_NAME,'n/a'), NVL(RULE_SET_OWNER,'n/a'), " +
                       "NVL(NEGATIVE_RULE_SET_NAME,'n/a'), " +
                       "NVL(NEGATIVE_RULE_SET_OWNER,'n/a'), " +
                       "PRECOMMIT_HANDLER, DDL_HANDLER, MESSAGE_HANDLER, ERROR_NUMBER, APPLY_CAPTURED, " +
                       "APPLY_TAG, MAX_APPLIED_MESSAGE_NUMBER " +
                       "FROM DBA_APPLY WHERE APPLY_NAME = ? ";
         pstmt = con.prepareStatement(sql);

         pstmt.setString(1, detailsBean.getApplyName());

         rs = pstmt.executeQuery();

         //set the text values for Yes and No
         Locale locale = detailsBean.getLocale();
         // Looked up for the bean's locale so the YES and NO texts follow the user's language; a
         // missing bundle or key raises MissingResourceException, which is unchecked and passes by
         // the SQLException handler.
         ResourceBundle rb = ResourceBundle.getBundle((applyMsgClass == null ? (applyMsgClass = classForName("oracle.sysman.db.rsc.streams.ApplyMsg")) : applyMsgClass).getName(), locale);

         String n = rb.getString("NO");
         String y = rb.getString("YES");

         if (rs.next()) //should be only one row
         {
            detailsBean.setQueueName(rs.getString(1));
            detailsBean.setQueueSchema(rs.getString(2));
            detailsBean.setStatus(rs.getString(3));
            detailsBean.setPveRulesetName(rs.getString(4));
            detailsBean.setPveRulesetOwner(rs.getString(5));
            detailsBean.setNveRulesetName(rs.getString(6));
            detailsBean.setNveRulesetOwner(rs.getString(7));

            // A null or empty handler column means no handler and shows the NO text; any other
            // value shows YES. The DDL and message handler columns below follow the same rule.
            String pch = rs.getString(8);
            //set the precommitHandler
            if (pch == null || pch.equals("")) detailsBean.setPreCommitHandler(n);
            else detailsBean.setPreCommitHandler(y);
            //set the ddlHandler
            String ddlh = rs.getString(9);
            if (ddlh == null || ddlh.equals("")) detailsBean.setDdlHandler(n);
            else detailsBean.setDdlHandler(y);
            //set the message Handler
            String msgh = rs.getString(10);
            if (msgh == null || msgh.equals("")) detailsBean.setMessageHandler(n);
            else detailsBean.setMessageHandler(y);
            // The remaining columns are copied as strings, so numeric columns such as the maximum
            // applied message number arrive in their JDBC string form.
            detailsBean.setErrorNumber(rs.getString(11));
            detailsBean.setApplyCaptured(rs.getString(12));
            detailsBean.setApplyTag(rs.getString(13));
            detailsBean.setMaxApplMsgNo(rs.getString(14));
         }
         rs.close();

      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rs != null)
               rs.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Turns each row of the eight-column ALL_STREAMS_RULES selects into an ObjectsData appended to
    * data; the caller owns and closes the result set. Column positions must match the select lists
    * in populateSearchData.
    */
   public void parseAndPopulateData(ResultSet rset, Vector data) throws
      SQLException {
      while (rset.next()) {
         ObjectsData obj = new ObjectsData();
         String sname = rset.getString(1);
         String oname = rset.getString(2);
         // Example: schema HR with object EMP gives HR.EMP, while HR with a null or empty object
         // name gives just HR.
         if (oname == null || oname.equals(""))
            obj.setObjName(sname);
         else
           obj.setObjName(sname + "." + oname);

         obj.setRulesetType(rset.getString(3));
         obj.setChangeType(rset.getString(4));

         String owner = rset.getString(5);
         // The rule is shown qualified by its owner, so owner STRM and rule EMP12 give STRM.EMP12;
         // a null owner would appear as the text null.
         obj.setRuleName(owner + "." + rset.getString(6));
         obj.setRuleType(rset.getString(7));
         obj.setSameRuleCondition(rset.getString(8));

         data.add(obj);
      }
   }

   /**
    * Looks up the apply's rules by one of four fixed search types and loads the matches into the
    * bean's ObjectsDataSource. searchType must equal one of the quoted strings exactly; any other
    * value runs no query. SQLException is rethrown as is, while close failures in finally are
    * ignored.
    */
   public void populateSearchData(String searchType,
                                  String searchString,
                                  EMConnection conn,
                                  ApplyDetailsBean bean) throws SQLException {
      PreparedStatement pstmt = null;

      ResultSet rset = null;
      Vector data = new Vector();

      Locale locale = bean.getLocale();
      ResourceBundle.getBundle((streamsMsgClass == null ? (streamsMsgClass = classForName("oracle.sysman.db.rsc.streams.StreamsMsg")) : streamsMsgClass).getName(), locale);

      try {
         //handle the case for rule type search
         if (searchType.equals("Rule Type")) {
            // The rule type search matches STREAMS_RULE_TYPE exactly, whereas the change type
            // search below matches RULE_TYPE; both bind the upper-cased search string and the
            // apply name.
            pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION " +
                                          "FROM ALL_STREAMS_RULES WHERE  STREAMS_RULE_TYPE = ? " +
                                          "AND STREAMS_TYPE = 'APPLY' AND STREAMS_NAME = ? ");

            // Upper-casing lets lower-case input match dictionary values stored in upper case; a
            // null searchString in these two searches throws NullPointerException before the query
            // runs.
            pstmt.setString(1, searchString.toUpperCase());
            pstmt.setString(2, bean.getApplyName());
            rset = pstmt.executeQuery();
            parseAndPopulateData(rset, data);
            rset.close();
            pstmt.close();
         } //end for rule type search

         //handle the case for change type search
         if (searchType.equals("Change Type")) {
            pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER," +
                                          "RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES " +
                                          "WHERE  RULE_TYPE = ? AND STREAMS_TYPE = 'APPLY' AND STREAMS_NAME = ? ");
            pstmt.setString(1, searchString.toUpperCase());
            pstmt.setString(2, bean.getApplyName());
            rset = pstmt.executeQuery();
            parseAndPopulateData(rset, data);
            rset.close();
            pstmt.close();
         } //end for change type search

         //handle the case for positive rule set search
         if (searchType.equals("Positive Rule Set")) {
            // A null or empty search string lists every positive rule of the apply; otherwise the
            // string is a LIKE pattern, so the caller must include % for partial matches: emp%
            // becomes EMP% and matches EMP_RULE1, while emp alone matches only a rule named EMP.
            if(searchString == null  || searchString.equals("")){
                pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, " +
                                              "RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES " +
                                              "WHERE  RULE_SET_TYPE = 'POSITIVE' AND STREAMS_TYPE = 'APPLY' AND STREAMS_NAME = ?");


               pstmt.setString(1, bean.getApplyName());

            } else {
                pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, " +
                                              "RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES " +
                                              "WHERE  RULE_SET_TYPE = 'POSITIVE' AND STREAMS_TYPE = 'APPLY' AND STREAMS_NAME = ? AND RULE_NAME LIKE ?");


                pstmt.setString(1, bean.getApplyName());
                pstmt.setString(2, searchString.toUpperCase());
            }

            rset = pstmt.executeQuery();
            parseAndPopulateData(rset, data);
            rset.close();
            pstmt.close();
         } //end for positive rule set search

         //handle the case for negative rule set search
         if (searchType.equals("Negative Rule Set")) {
            // Same two forms as the positive search, restricted to rules in the negative rule set.
            if(searchString == null  || searchString.equals("")){
                pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, " +
                                   "RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES " +
                                   "WHERE  RULE_SET_TYPE = 'NEGATIVE' AND STREAMS_TYPE = 'APPLY' AND STREAMS_NAME = ?");
                pstmt.setString(1, bean.getApplyName());

            } else {
               pstmt = conn.prepareStatement(" SELECT SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, " +
                                                   "RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION FROM ALL_STREAMS_RULES " +
                                                   "WHERE  RULE_SET_TYPE = 'NEGATIVE' AND STREAMS_TYPE = 'APPLY' AND STREAMS_NAME = ? AND RULE_NAME LIKE ?");
               pstmt.setString(1, bean.getApplyName());
               pstmt.setString(2, searchString.toUpperCase());

            }

            rset = pstmt.executeQuery();
            parseAndPopulateData(rset, data);
            rset.close();
            pstmt.close();
         } //end for negative rule set search

         // now we populate the data source
         ObjectsUIDataSource uiSource = bean.getDataSource();
         // populateData is called even when no query ran or nothing matched, with an empty vector
         // in those cases.
         ObjectsDataSource ds =
            (ObjectsDataSource)uiSource.getTwoDDataSource();

         ds.populateData(data);
      } catch (SQLException ex) {
         // Rethrown unchanged so callers see the original SQLException; the finally block still
         // closes the last statement.
         throw ex;
      } finally {
         try {
            if (rset != null)
               rset.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {}
      }
   }

   /**
    * Fills queue statistics for the apply: waiting, ready and expired counts and wait times from
    * the persistent queue, plus message and spilled counts from the buffered queue. Both queries
    * find the apply's queue through DBA_APPLY by queue name and owner. Missing rows leave the
    * matching bean fields unset.
    */
   public void populateStatsBean(EMConnection con, ApplyStatsBean statsBean) throws
      AdminObjectException {
         if(s_log.isDebugEnabled()){
             s_log.debug("ApplyCommandHandler.populateStatsBean() -> ApplyName : " + statsBean.getApplyName());
         }
      PreparedStatement pstmtq_pers = null;
      PreparedStatement pstmtq_buff = null;

      ResultSet rsq_pers = null;
      ResultSet rsq_buff = null;

      try {
         // ROUND(AVERAGE_WAIT,3) keeps three decimal places, so an average of 1.23456 is stored as
         // 1.235.
         String sql = " SELECT WAITING, READY, EXPIRED, TOTAL_WAIT, ROUND(AVERAGE_WAIT,3) FROM GV$AQ, " +
                      "DBA_QUEUES, DBA_APPLY  WHERE GV$AQ.QID = DBA_QUEUES.QID AND " +
                      "DBA_QUEUES.NAME = DBA_APPLY.QUEUE_NAME AND DBA_QUEUES.OWNER = DBA_APPLY.QUEUE_OWNER AND " +
                      "APPLY_NAME = ?";

         String sql_buff = " SELECT NUM_MSGS, SPILL_MSGS FROM V$BUFFERED_QUEUES, DBA_APPLY" +
                           " WHERE  V$BUFFERED_QUEUES.QUEUE_NAME = DBA_APPLY.QUEUE_NAME " +
                           "AND V$BUFFERED_QUEUES.QUEUE_SCHEMA = DBA_APPLY.QUEUE_OWNER AND APPLY_NAME = ? ";

         pstmtq_pers = con.prepareStatement(sql);
         pstmtq_buff = con.prepareStatement(sql_buff);
         pstmtq_pers.setString(1, statsBean.getApplyName());
         pstmtq_buff.setString(1, statsBean.getApplyName());

         // Both queries run before either result is read, so both cursors stay open together until
         // the finally block.
         rsq_pers = pstmtq_pers.executeQuery();
         rsq_buff = pstmtq_buff.executeQuery();

         // Only the first row of each result set is read; any further rows are ignored.
         if(rsq_pers.next()){
            statsBean.setNoMsgsWaiting(rsq_pers.getString(1));
            statsBean.setNoMsgsReady(rsq_pers.getString(2));
            statsBean.setNoMsgsExpired(rsq_pers.getString(3));
            statsBean.setTotalWaitTime(rsq_pers.getString(4));
            statsBean.setAvgWaitTime(rsq_pers.getString(5));
         }

         if(rsq_buff.next()){
            statsBean.setNoMsgs(rsq_buff.getString(1));
            statsBean.setNoSpilledMsgs(rsq_buff.getString(2));
         }

      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         // Failures while closing are ignored here, so an AdminObjectException already thrown from
         // the try block is not replaced.
         try {
            if (rsq_pers != null)
               rsq_pers.close();
            if (pstmtq_pers != null)
               pstmtq_pers.close();

            if (rsq_buff != null)
                rsq_buff.close();
             if (pstmtq_buff != null)
                pstmtq_buff.close();

         } catch (SQLException ex) {}
      }
   }

   /**
    * Copies the coordinator view row for the apply into the bean: state, transaction counters,
    * error count, low and high watermarks, startup time and elapsed schedule time.
    */
   public void populateCoordBean(EMConnection con,
                                 CoordStatsBean statsBean) throws
      AdminObjectException {
      PreparedStatement pstmtc = null;
      ResultSet rsc = null;

      try {
         // Date columns are cast to TIMESTAMP so they can be read with getTimestamp and formatted
         // with the bean's locale through NLSUtil; counters are read as strings.
         String sql_coord = " SELECT STATE, TOTAL_APPLIED, " +
                            "TOTAL_WAIT_DEPS, TOTAL_WAIT_COMMITS, TOTAL_ADMIN, TOTAL_ASSIGNED, TOTAL_RECEIVED, " +
                            "TOTAL_ERRORS, cast(LWM_TIME as TIMESTAMP) , LWM_MESSAGE_NUMBER, cast(LWM_MESSAGE_CREATE_TIME  as TIMESTAMP)," +
                            "cast(HWM_TIME as TIMESTAMP), HWM_MESSAGE_NUMBER, cast(HWM_MESSAGE_CREATE_TIME as TIMESTAMP), " +
                            "cast(STARTUP_TIME as TIMESTAMP), ELAPSED_SCHEDULE_TIME FROM V$STREAMS_APPLY_COORDINATOR " +
                            "WHERE APPLY_NAME = ?";

         pstmtc = con.prepareStatement(sql_coord);

         pstmtc.setString(1, statsBean.getApplyName());
         rsc = pstmtc.executeQuery();

         // No row leaves every coordinator field of the bean unchanged.
         if (rsc.next()) {
            statsBean.setState(rsc.getString(1));
            statsBean.setTxnApplied(rsc.getString(2));
            statsBean.setDepWaits(rsc.getString(3));
            statsBean.setWaitsCommit(rsc.getString(4));
            statsBean.setAdmReqIssued(rsc.getString(5));
            statsBean.setTxnAssg(rsc.getString(6));
            statsBean.setTxnRecd(rsc.getString(7));
            statsBean.setTotErrorCnt(rsc.getString(8));

            statsBean.setLowwatermarkUpdateTime(NLSUtil.getFormattedDate(statsBean.getLocale(), rsc.getTimestamp(9), 1));
            statsBean.setLowwatermarkMsg(rsc.getString(10));
            statsBean.setLowwatermarkCrtTime(NLSUtil.getFormattedDate(statsBean.getLocale(), rsc.getTimestamp(11), 1));

            statsBean.setHighwatermarkUpdateTime(NLSUtil.getFormattedDate(statsBean.getLocale(), rsc.getTimestamp(12), 1));
            statsBean.setHighwatermarkMsg(rsc.getString(13));
            statsBean.setHighwatermarkCrtTime(NLSUtil.getFormattedDate(statsBean.getLocale(), rsc.getTimestamp(14), 1));
            statsBean.setStartupTime(NLSUtil.getFormattedDate(statsBean.getLocale(), rsc.getTimestamp(15), 1));
            statsBean.setElapsedSchTime(rsc.getString(16));
         }

         rsc.close();
         pstmtc.close();

      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rsc != null)
               rsc.close();
            if (pstmtc != null)
               pstmtc.close();
         } catch (SQLException ex) {}
      }

   }

   /**
    * Copies the reader view row for the apply: state, dequeue count and times, SGA use, elapsed
    * times, and browse and dequeue positions.
    */
   public void populateReaderBean(EMConnection con,
                                  ReaderStatsBean statsBean) throws
      AdminObjectException {
      PreparedStatement pstmtr = null;
      ResultSet rsr = null;
      try {
         String sql_reader = " SELECT STATE, TOTAL_MESSAGES_DEQUEUED,cast(DEQUEUE_TIME as TIMESTAMP), " +
                             "DEQUEUED_MESSAGE_NUMBER, cast(DEQUEUED_MESSAGE_CREATE_TIME as TIMESTAMP), " +
                             "SGA_USED, ELAPSED_DEQUEUE_TIME, ELAPSED_SCHEDULE_TIME, LAST_BROWSE_NUM, " +
                             "OLDEST_SCN_NUM, LAST_BROWSE_SEQ, LAST_DEQ_SEQ FROM " +
                             "V$STREAMS_APPLY_READER WHERE APPLY_NAME = ?";
         pstmtr = con.prepareStatement(sql_reader);
         pstmtr.setString(1, statsBean.getApplyName());
         rsr = pstmtr.executeQuery();

         // As with the coordinator, only a matching row changes the bean; the two timestamp
         // columns pass through NLSUtil with the bean's locale.
         if(rsr.next()) {
            statsBean.setStateReader(rsr.getString(1));
            statsBean.setTotMsgsDeqd(rsr.getString(2));
            statsBean.setDeqTime(NLSUtil.getFormattedDate(statsBean.getLocale(), rsr.getTimestamp(3), 1));
            statsBean.setDeqMsgNo(rsr.getString(4));
            statsBean.setDeqMsgCrtTime(NLSUtil.getFormattedDate(statsBean.getLocale(), rsr.getTimestamp(5), 1));
            statsBean.setSgaUsed(rsr.getString(6));
            statsBean.setElapDeqTime(rsr.getString(7));
            statsBean.setElapSchTime(rsr.getString(8));
            statsBean.setLastBrwSCN(rsr.getString(9));
            statsBean.setOldestSCN(rsr.getString(10));
            statsBean.setLastBrwSeqNo(rsr.getString(11));
            statsBean.setLastDeqSeqNo(rsr.getString(12));
         }

         rsr.close();
         pstmtr.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rsr != null)
               rsr.close();
            if (pstmtr != null)
               pstmtr.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Loads one ServerData per apply server row into the bean's ServerDataSource, with server id,
    * transaction identifier parts and assigned and applied counts.
    */
   public void populateServerBean(EMConnection con,
                                  ServerStatsBean statsBean) throws
      AdminObjectException {
      PreparedStatement pstmtsrvr = null;
      ResultSet rssrvr = null;

      try {
         String sql = " SELECT SERVER_ID, XIDUSN, XIDSLT, XIDSQN, " +
                      "TOTAL_ASSIGNED, TOTAL_MESSAGES_APPLIED, STATE FROM V$STREAMS_APPLY_SERVER " +
                      "WHERE APPLY_NAME = ? ";
         pstmtsrvr = con.prepareStatement(sql);
         pstmtsrvr.setString(1, statsBean.getApplyName());
         rssrvr = pstmtsrvr.executeQuery();

         Vector vDatas = new Vector();

         // All rows are collected before the data source is touched, so an error part way through
         // leaves the data source as it was.
         while (rssrvr.next()) {
            ServerData sData = new ServerData();

            sData.setServerID(rssrvr.getString(1));
            sData.setXidusn(rssrvr.getString(2));
            sData.setXidslt(rssrvr.getString(3));
            sData.setXidsqn(rssrvr.getString(4));
            sData.setTxnAssg(rssrvr.getString(5));
            sData.setTxnApplied(rssrvr.getString(6));

            vDatas.addElement(sData);
         }
         rssrvr.close();
         pstmtsrvr.close();

         //now populate the UI data source
         ServerUIDataSource uiSource = statsBean.getDataSource();
         // The bean's UI source must return a ServerDataSource from getTwoDDataSource; any other
         // type fails with ClassCastException, which the SQLException handler does not catch.
         ServerDataSource ds =
            (ServerDataSource)uiSource.getTwoDDataSource();

         ds.populateData(vDatas);
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rssrvr != null)
               rssrvr.close();
            if (pstmtsrvr != null)
               pstmtsrvr.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Fills the details of one apply server, chosen by server id and apply name: its current
    * transaction, the transaction it depends on, counts, timings, and session SID and serial
    * number. Unlike the other stats methods, the locale for date formatting is a separate
    * argument.
    */
   public void populateServerDetailsBean(EMConnection con,
                                         ApplyServerDetailsBean serverBean,
                                         Locale locale) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try {
         String sql = " SELECT  XIDUSN,XIDSLT, XIDSQN, COMMITSCN, " +
                      "DEP_XIDUSN, DEP_XIDSLT, DEP_XIDSQN, STATE, " +
                      "MESSAGE_SEQUENCE, TOTAL_ASSIGNED, TOTAL_ADMIN, " +
                      "TOTAL_MESSAGES_APPLIED,cast(APPLY_TIME as TIMESTAMP), APPLIED_MESSAGE_NUMBER, " +
                      "cast(APPLIED_MESSAGE_CREATE_TIME as TIMESTAMP), ELAPSED_DEQUEUE_TIME, ELAPSED_APPLY_TIME, " +
                      "SID, SERIAL# FROM V$STREAMS_APPLY_SERVER " +
                      "WHERE SERVER_ID = ? AND APPLY_NAME = ?";
         pstmt = con.prepareStatement(sql);
         // The server id is bound as a string and left to the database to convert when compared
         // with SERVER_ID.
         pstmt.setString(1, serverBean.getServerID());
         pstmt.setString(2, serverBean.getApplyName());
         rs = pstmt.executeQuery();

         if (rs.next()) {
            serverBean.setXidusn(rs.getString(1));
            serverBean.setXidslt(rs.getString(2));
            serverBean.setXidsqn(rs.getString(3));
            serverBean.setCommitSCN(rs.getString(4));
            serverBean.setDepXidusn(rs.getString(5));
            serverBean.setDepXidslt(rs.getString(6));
            serverBean.setDepXidsqn(rs.getString(7));
            serverBean.setState(rs.getString(8));
            serverBean.setMsgNo(rs.getString(9));
            serverBean.setTxnAssg(rs.getString(10));
            serverBean.setAdmJobsDone(rs.getString(11));
            serverBean.setMsgApplied(rs.getString(12));

            // Both timestamp columns are formatted with the locale argument, not one read from the
            // bean.
            serverBean.setApplyTime(NLSUtil.getFormattedDate(locale, rs.getTimestamp(13), 1));
            serverBean.setAppliedMsgNo(rs.getString(14));
            serverBean.setAppliedMsgCrtTime(NLSUtil.getFormattedDate(locale, rs.getTimestamp(15), 1));
            serverBean.setElapDqTime(rs.getString(16));
            serverBean.setElapApplyTime(rs.getString(17));
            serverBean.setSessionID(rs.getString(18));
            serverBean.setSerialNo(rs.getString(19));
         }
         rs.close();
         pstmt.close();

      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rs != null)
               rs.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }

   /**
    * Reads every parameter of the apply and copies the known ones into the bean; names are
    * compared case-insensitively and unknown names are skipped. Limits that may be INFINITE are
    * split into a mode and a value.
    */
   public void populateParamsBean(EMConnection con,
                                  ApplyParamsBean paramsBean) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try {
         String sql = " SELECT PARAMETER,VALUE FROM DBA_APPLY_PARAMETERS WHERE APPLY_NAME = ?";
         pstmt = con.prepareStatement(sql);
         pstmt.setString(1, paramsBean.getApplyName());
         rs = pstmt.executeQuery();

         while (rs.next()) {
            String paramName = rs.getString(1);
            String value = rs.getString(2);

            // The value check is exact and case-sensitive: INFINITE gives mode INFINITE with an
            // empty value, anything else gives mode FINITE with the raw text, so STARTUP_SECONDS
            // 30 becomes mode FINITE and value 30. TIME_LIMIT, TRANSACTION_LIMIT and MAXIMUM_SCN
            // are split the same way.
            if (paramName.equalsIgnoreCase("STARTUP_SECONDS")) {
               if (value.equals("INFINITE")) {
                  paramsBean.setStartupSeconds(value);
                  paramsBean.setStartupSecondsValue("");
               } else {
                  paramsBean.setStartupSeconds("FINITE");
                  paramsBean.setStartupSecondsValue(value);
               }
            } else if (paramName.equalsIgnoreCase("TRACE_LEVEL")) {
               paramsBean.setTraceLevel(value);
            } else if (paramName.equalsIgnoreCase("TIME_LIMIT")) {
               if (value.equals("INFINITE")) {
                  paramsBean.setTimeLimit(value);
                  paramsBean.setTimeLimitValue("");
               } else {
                  paramsBean.setTimeLimit("FINITE");
                  paramsBean.setTimeLimitValue(value);
               }
            } else if (paramName.equalsIgnoreCase("TRANSACTION_LIMIT")) {
               if (value.equals("INFINITE")) {
                  paramsBean.setTxnLimit(value);
                  paramsBean.setTxnLimitValue("");
               } else {
                  paramsBean.setTxnLimit("FINITE");
                  paramsBean.setTxnLimitValue(value);
               }
            } else if (paramName.equalsIgnoreCase("MAXIMUM_SCN")) {
               if (value.equals("INFINITE")) {
                  paramsBean.setMaxSCN(value);
                  paramsBean.setMaxSCNValue("");
               } else {
                  paramsBean.setMaxSCN("FINITE");
                  paramsBean.setMaxSCNValue(value);
               }
            } else if (paramName.equalsIgnoreCase("WRITE_ALERT_LOG")) {
               // Flag-like parameters are stored exactly as the dictionary returns them, with no
               // mapping.
               paramsBean.setWriteAlertLog(value);
            } else if (paramName.equalsIgnoreCase("DISABLE_ON_LIMIT")) {
               paramsBean.setDisableOnLimit(value);
            } else if (paramName.equalsIgnoreCase("DISABLE_ON_ERROR")) {
               paramsBean.setDisableOnError(value);
            } else if (paramName.equalsIgnoreCase("COMMIT_SERIALIZATION")) {
               paramsBean.setCommitSerialization(value);
            } else if (paramName.equalsIgnoreCase("PARALLELISM")) {
               paramsBean.setParallelism(value);
            }
         } //end while

         rs.close();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rs != null)
               rs.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Sets one apply parameter through DBMS_APPLY_ADM.SET_PARAMETER; parameter name and value are
    * bound unchanged, so checking them is left to the database.
    */
   public void updateApplyParams(EMConnection con, String applyName,
                                 String paramName, String paramValue) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         String sql = " BEGIN\n DBMS_APPLY_ADM.SET_PARAMETER (   apply_name =>  ?,  parameter => ?,  value => ?);\n END;\n";

         pstmt = con.prepareStatement(sql);
         pstmt.setString(1, StreamsRemoteHelper.prepForSQL(applyName, false));
         pstmt.setString(2, paramName);
         pstmt.setString(3, paramValue);
         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Changes the apply tag with ALTER_APPLY; the tag is bound as a string.
    */
   public void updateApplyTag(EMConnection conn, String applyName,
                              String applyTag) throws AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         String sql = " BEGIN\n DBMS_APPLY_ADM.ALTER_APPLY(   apply_name =>  ?,  apply_tag => ?);\n END;\n";

         pstmt = conn.prepareStatement(sql);
         pstmt.setString(1, StreamsRemoteHelper.prepForSQL(applyName, false));
         pstmt.setString(2, applyTag);

         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }

   /**
    * Returns the current apply tag from DBA_APPLY, or N/A when the apply is not found; a null tag
    * column gives null.
    */
   public synchronized String getApplyTag(EMConnection con,
                                          String applyName) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      String applyTag = "N/A";

      try {
         pstmt = con.prepareStatement("select apply_tag from dba_apply where apply_name = ?");
         pstmt.setString(1, applyName);
         rs = pstmt.executeQuery();

         if (rs.next()) {
            applyTag = rs.getString(1);
         }
         rs.close();
         pstmt.close();

      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rs != null)
               rs.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
      return applyTag;
   }

   /**
    * Puts the DDL, message and precommit handler names of the apply into the caller's table under
    * the keys ddlHandler, msgHandler and precommitHandler, the same keys deleteApplyHandlers
    * accepts. No matching apply leaves the table untouched.
    */
   public void getApplyHandlers(EMConnection conn, String applyName,
                                Hashtable htHandlers) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      ResultSet rsHandlers = null;
      try {
         String sql = " SELECT DDL_HANDLER, MESSAGE_HANDLER, PRECOMMIT_HANDLER FROM DBA_APPLY WHERE APPLY_NAME = ?";

         pstmt = conn.prepareStatement(sql);
         pstmt.setString(1, applyName);
         rsHandlers = pstmt.executeQuery();

         if (rsHandlers.next()) {
            String ddlHandler = rsHandlers.getString(1);
            String msgHandler = rsHandlers.getString(2);
            String precommitHandler = rsHandlers.getString(3);

            // A null handler becomes an empty string because Hashtable.put rejects null values;
            // callers therefore test for empty, not null, to see that no handler is set.
            if (ddlHandler == null || ddlHandler.equals(""))
               ddlHandler = "";
            htHandlers.put("ddlHandler", ddlHandler);

            if (msgHandler == null || msgHandler.equals(""))
               msgHandler = "";
            htHandlers.put("msgHandler", msgHandler);

            if (precommitHandler == null || precommitHandler.equals(""))
               precommitHandler = "";
            htHandlers.put("precommitHandler", precommitHandler);
         }

         rsHandlers.close();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rsHandlers != null)
               rsHandlers.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Sets the DDL, message and precommit handlers of the apply in one ALTER_APPLY call. Removing a
    * handler goes through deleteApplyHandlers and its remove flags instead.
    */
   public void updateApplyHandlers(EMConnection conn, String applyName,
                                   String ddlHandler, String msgHandler,
                                   String precommitHandler) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         String sql = " BEGIN\n   DBMS_APPLY_ADM.ALTER_APPLY( " +
                      "     apply_name      => ? , " +
                      "    ddl_handler => ?, " +
                      "     message_handler => ?, " +
                      "     precommit_handler => ?);" +
                      "  END;\n";

         pstmt = conn.prepareStatement(sql);
         pstmt.setString(1, StreamsRemoteHelper.prepForSQL(applyName, false));

         // A null or empty name is bound as a SQL NULL of type VARCHAR, so each of the four
         // placeholders always receives a value.
         if (ddlHandler != null && !ddlHandler.equals(""))
            pstmt.setString(2, ddlHandler);
         else
            pstmt.setNull(2, java.sql.Types.VARCHAR);

         if (msgHandler != null && !msgHandler.equals(""))
            pstmt.setString(3, msgHandler);
         else
            pstmt.setNull(3, java.sql.Types.VARCHAR);

         if (precommitHandler != null && !precommitHandler.equals(""))
            pstmt.setString(4, precommitHandler);
         else
            pstmt.setNull(4, java.sql.Types.VARCHAR);

         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }

   /**
    * Removes one handler from the apply, chosen by handlerType, through the matching remove flag
    * of ALTER_APPLY.
    */
   public void deleteApplyHandlers(EMConnection conn, String applyName,
                                   String handlerType) throws
      AdminObjectException {
      PreparedStatement pstmt = null;

      try {
         String handlerSQL = "";

         // handlerType must be ddlHandler, msgHandler or precommitHandler; any other value returns
         // without touching the database, and the finally block then runs with pstmt still null.
         if (handlerType.equals("ddlHandler"))
            handlerSQL =
                  " BEGIN\n   DBMS_APPLY_ADM.ALTER_APPLY( " +
                  "     apply_name      => ? , " +
                  "    remove_ddl_handler => true);" +
                  "  END;\n";
         else if (handlerType.equals("msgHandler"))
            handlerSQL = " BEGIN\n   DBMS_APPLY_ADM.ALTER_APPLY( " +
                         "     apply_name      => ? , " +
                         "    remove_message_handler => true);" +
                         "  END;\n";
         else if (handlerType.equals("precommitHandler"))
            handlerSQL = " BEGIN\n   DBMS_APPLY_ADM.ALTER_APPLY( " +
                         "     apply_name      => ? , " +
                         "    remove_precommit_handler => true);" +
                         "  END;\n";
         else
            return;

         // The chosen block has a single placeholder, the apply name.
         pstmt = conn.prepareStatement(handlerSQL);
         pstmt.setString(1, StreamsRemoteHelper.prepForSQL(applyName, false));
         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }

   /**
    * Lists the DML handlers of the apply together with general handlers, whose APPLY_NAME is null,
    * as TableHandlerObjects passed to tList.populate.
    */
   public void populateTableHandlerList(EMConnection conn,
                                        TableHandlerList tList,
                                        String applyName) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try {
         String sql = " SELECT APPLY_NAME,OBJECT_OWNER, OBJECT_NAME, " +
                      " OPERATION_NAME, USER_PROCEDURE, ERROR_HANDLER FROM DBA_APPLY_DML_HANDLERS" +
                      " WHERE ((APPLY_NAME IS NULL) OR (APPLY_NAME = ?))";

         pstmt = conn.prepareStatement(sql);
         pstmt.setString(1, applyName);

         Vector vList = new Vector();
         rs = pstmt.executeQuery();

         while (rs.next()) {
            String aplNm = rs.getString(1);
            String owner = rs.getString(2);
            String object = rs.getString(3);
            String operation = rs.getString(4);
            String procedure = rs.getString(5);
            String errorHandler = rs.getString(6);

            // The apply name is passed to the constructor as read, so a general handler produces
            // an object with a null apply name.
            TableHandlerObject tObj = new TableHandlerObject(aplNm);
            tObj.setOwner(owner);
            tObj.setObject(object);
            tObj.setOperation(operation);
            tObj.setProcedure(procedure);
            tObj.setErrorHandler(errorHandler);

            vList.addElement(tObj);
         }
         // populate receives the vector even when empty.
         tList.populate(vList);

         rs.close();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rs != null)
               rs.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }

   /**
    * Lists tables matching an owner and a table pattern from DBA_TABLES into tList. Both filters
    * are LIKE patterns, so _ and % in user input act as wildcards.
    */
   public void populateTableList(EMConnection conn, TableList tList,
                                 String owner,
                                 String table_name) throws
      AdminObjectException {

      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try {
         String sql = "SELECT OWNER, TABLE_NAME FROM DBA_TABLES WHERE " +
                      "OWNER LIKE ? AND TABLE_NAME LIKE ?";
         pstmt = conn.prepareStatement(sql);

         // Blank filters fall back to %, so owner hr with an empty table name searches OWNER LIKE
         // HR and TABLE_NAME LIKE %, that is every table owned by HR.
         if (owner == null || owner.equals(""))
            owner = "%";
         if (table_name == null || table_name.equals(""))
            table_name = "%";

         // Upper-casing matches names stored in upper case; tables created with mixed-case quoted
         // names are not found.
         pstmt.setString(1, owner.toUpperCase());
         pstmt.setString(2, table_name.toUpperCase());

         Vector vList = new Vector();

         rs = pstmt.executeQuery();
         while (rs.next()) {
            String o = rs.getString(1);
            String t = rs.getString(2);

            TableObject tObj = new TableObject(o, t);

            vList.addElement(tObj);
         }

         tList.populate(vList);
         rs.close();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rs != null)
               rs.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Registers a table DML handler or error handler through DBMS_APPLY_ADM.SET_DML_HANDLER. errorH
    * and generalH are compared with Y exactly, so any other value, including lower-case y, counts
    * as no; a null flag throws NullPointerException, which is not wrapped.
    */
   public void setDMLHandler(EMConnection conn, String applyName,
                             String objectName, String opName,
                             String procName, String generalH,
                             String errorH) throws AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         String sql = "";

         if (errorH.equals("Y")) {
            sql = " BEGIN\n   DBMS_APPLY_ADM.SET_DML_HANDLER( " +
                  "    object_name         => ?, " +
                  "    object_type         => ?, " +
                  "    operation_name      => ?, " +
                  "    error_handler       => true, " +
                  "    user_procedure      => ?, " +
                  "    apply_name          => ?); END;\n";
            pstmt = conn.prepareStatement(sql);
         } else {
            // The non-error form also passes apply_database_link as NULL; the error form omits
            // that argument, so the procedure's default applies there.
            sql = " BEGIN\n   DBMS_APPLY_ADM.SET_DML_HANDLER( " +
                  "    object_name         => ?, " +
                  "    object_type         => ?, " +
                  "    operation_name      => ?, " +
                  "    error_handler       => false, " +
                  "    user_procedure      => ?, " +
                  "    apply_database_link => NULL, " +
                  "    apply_name          => ?); END;\n";
            pstmt = conn.prepareStatement(sql);
         }

         // Objects are always registered with object_type TABLE, and objectName is bound as given.
         pstmt.setString(1, objectName);
         pstmt.setString(2, "TABLE");
         pstmt.setString(3, opName);

         // A blank procedure name is sent as NULL.
         if (procName != null && !procName.equals(""))
            pstmt.setString(4, procName);
         else
            pstmt.setNull(4, java.sql.Types.VARCHAR);

         // generalH Y binds a NULL apply name, which populateHandlerList and
         // populateTableHandlerList read back as a general handler; otherwise the handler belongs
         // to applyName.
         if (generalH.equals("Y"))
            pstmt.setNull(5, java.sql.Types.VARCHAR);
         else
            pstmt.setString(5,
                            StreamsRemoteHelper.prepForSQL(applyName, false));

         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Summarizes the handlers set for one table into four HandlerObjects, one per operation INSERT,
    * UPDATE, DELETE and LOB_UPDATE, always added in that order whether or not any row matched.
    * General handlers, whose APPLY_NAME is null, are included alongside those of aName.
    */
   public void populateHandlerList(EMConnection conn, HandlerList hList,
                                   String owner,
                                   String table_name, String aName) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try {
         String sql = " SELECT APPLY_NAME,  OPERATION_NAME, USER_PROCEDURE, ERROR_HANDLER " +
                      "FROM DBA_APPLY_DML_HANDLERS " +
                      "WHERE OBJECT_OWNER = ? AND OBJECT_NAME = ? " +
                      "AND ((APPLY_NAME IS NULL) OR (APPLY_NAME = ?))";

         pstmt = conn.prepareStatement(sql);
         // Owner and table are upper-cased before an exact match, so only names stored in upper
         // case are found.
         pstmt.setString(1, owner.toUpperCase());
         pstmt.setString(2, table_name.toUpperCase());
         pstmt.setString(3, aName);

         Vector vList = new Vector();

         // insert handler object
         HandlerObject hObjIns = new HandlerObject();
         hObjIns.setOperationType("INSERT");

         // update handler object
         HandlerObject hObjUpd = new HandlerObject();
         hObjUpd.setOperationType("UPDATE");

         // delete handler object
         HandlerObject hObjDel = new HandlerObject();
         hObjDel.setOperationType("DELETE");

         // lob update handler object
         HandlerObject hObjLob = new HandlerObject();
         hObjLob.setOperationType("LOB_UPDATE");
         rs = pstmt.executeQuery();

         // Each row fills one slot of the object for its operation, and a later row for the same
         // slot overwrites an earlier one.
         while (rs.next()) {
            String applyName = rs.getString(1);
            String opName = rs.getString(2);
            String procName = rs.getString(3);
            String errorHandler = rs.getString(4);

            HandlerObject hObj = null;

            if (opName.equalsIgnoreCase("INSERT"))
               hObj = hObjIns;

            if (opName.equalsIgnoreCase("UPDATE"))
               hObj = hObjUpd;

            if (opName.equalsIgnoreCase("DELETE"))
               hObj = hObjDel;

            if (opName.equalsIgnoreCase("LOB_UPDATE"))
               hObj = hObjLob;

            // Slot choice by example: a row with null apply name and ERROR_HANDLER N sets the
            // general DML handler; a named apply with ERROR_HANDLER Y sets the error handler. Any
            // ERROR_HANDLER other than N counts as an error handler.
            if (applyName == null || applyName.equals(""))
               if (errorHandler.equals("N"))
                  hObj.setGeneralDmlHandler(procName);
               else
                  hObj.setGeneralErrorHandler(procName);
            else {
               if (errorHandler.equals("N"))
                  hObj.setDmlHandler(procName);
               else
                  hObj.setErrorHandler(procName);
            }
         }
         //now we populate the handler list with the contents of the handler objects
         vList.addElement(hObjIns);
         vList.addElement(hObjUpd);
         vList.addElement(hObjDel);
         vList.addElement(hObjLob);

         // The list receives all four objects even when the query returned no rows, each then
         // holding only its operation type.
         hList.populate(vList);

         rs.close();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rs != null)
               rs.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }

   /**
    * Lists every queued error transaction of the apply from DBA_APPLY_ERROR as ApplyErrorObjects,
    * with transaction id, message number and count, source commit SCN and database, and error
    * number and text.
    */
   public void populateErrorList(EMConnection conn,
                                 ApplyErrorList errorList,
                                 String applyName) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try {
         String sql = " SELECT LOCAL_TRANSACTION_ID, MESSAGE_NUMBER, " +
                      "MESSAGE_COUNT, SOURCE_COMMIT_SCN, SOURCE_DATABASE, ERROR_NUMBER, ERROR_MESSAGE " +
                      "FROM DBA_APPLY_ERROR WHERE APPLY_NAME = ?";

         pstmt = conn.prepareStatement(sql);
         pstmt.setString(1, applyName);
         Vector vList = new Vector();
         rs = pstmt.executeQuery();

         // One object per error row; no rows yields an empty vector handed to errorList.populate.
         while (rs.next()) {
            ApplyErrorObject eObj = new ApplyErrorObject();

            eObj.setLocalTxnID(rs.getString(1));
            eObj.setMsgNo(rs.getString(2));
            eObj.setMsgCnt(rs.getString(3));
            eObj.setCommitSCN(rs.getString(4));
            eObj.setSourceDB(rs.getString(5));
            eObj.setErrorNo(rs.getString(6));
            eObj.setErrorMsg(rs.getString(7));

            vList.addElement(eObj);
         }

         errorList.populate(vList);

         rs.close();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rs != null)
               rs.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Re-executes one error transaction by local transaction id with execute_as_user false; the id
    * is bound without prepForSQL.
    */
   public void executeError(EMConnection conn,
                            String txnID) throws AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         pstmt =
            conn.prepareStatement(" BEGIN\n" +
                                  "  DBMS_APPLY_ADM.EXECUTE_ERROR(" +
                                  "  local_transaction_id => ?," +
                                  "  execute_as_user      => false); END;\n");
         pstmt.setString(1, txnID);
         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }

   /**
    * Re-executes all error transactions of the apply, with the same execute_as_user setting as
    * executeError.
    */
   public void executeAllErrors(EMConnection conn,
                                String applyName) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         pstmt =
            conn.prepareStatement(" BEGIN\n" +
                                  "  DBMS_APPLY_ADM.EXECUTE_ALL_ERRORS(" +
                                  "  apply_name => ?,  execute_as_user      => false); END;\n");
         pstmt.setString(1, StreamsRemoteHelper.prepForSQL(applyName, false));
         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Deletes one error transaction by its local transaction id, the same id populateErrorList
    * reads.
    */
   public void deleteError(EMConnection conn,
                           String txnID) throws AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         pstmt =
            conn.prepareStatement(" BEGIN\n" +
                                  "  DBMS_APPLY_ADM.DELETE_ERROR(" +
                                  "  local_transaction_id => ?); END;\n");
         pstmt.setString(1, txnID);
         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }

   /**
    * Deletes every error transaction of the apply.
    */
   public void deleteAllErrors(EMConnection conn,
                               String applyName) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      try {
         pstmt = conn.prepareStatement(" BEGIN\n" +
                                       "  DBMS_APPLY_ADM.DELETE_ALL_ERRORS(" +
                                       "  apply_name => ?); END;\n");
         pstmt.setString(1, StreamsRemoteHelper.prepForSQL(applyName, false));
         pstmt.executeUpdate();
         pstmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }

   // the message count of an error transaction gives the no. of lcrs;
   // each one is read to construct the lcr objects for the lcrList
   public void populateLCRList(EMConnection conn, LCRList lcrList,
                               String localTxnID,
                               int messageNumber) throws
      AdminObjectException {

      // One callable statement serves every message of the transaction; vData collects the
      // LCRObjects until the loop ends.
      OracleCallableStatement callStmt = null;
      Vector vData = new Vector();

      try {
         // Placeholders 1 transaction id and 2 message index are inputs; outputs are 3 type name,
         // 4 DDL text, 5 command type, 6 and 7 old and new value counts, 8 text for a non-LCR
         // message, and 9 to 12 source database, owner, object name and null-tag flag. Each run
         // assigns the outputs of the branch it takes plus 9 to 12.
         String sql = "DECLARE\n" +
                      "  txnid    VARCHAR2(30);\n" +
                      "  i        NUMBER;\n" +
                      "  lcr      SYS.AnyData;\n" +
                      "  typenm   VARCHAR2(61);\n" +
                      "  ddllcr   SYS.LCR$_DDL_RECORD;\n" +
                      "  proclcr  SYS.LCR$_PROCEDURE_RECORD;\n" +
                      "  rowlcr   SYS.LCR$_ROW_RECORD;\n" +
                      "  res      NUMBER;\n" +
                      "  newlist  SYS.LCR$_ROW_LIST;\n" +
                      "  oldlist  SYS.LCR$_ROW_LIST;\n" +
                      "  ddl_text CLOB;\n" +
                      "  srcdb    VARCHAR2(100);\n" +
                      "  owner    VARCHAR2(30);\n" +
                      "  obj      VARCHAR2(50);\n" +
                      "  tagnull  CHAR;\n" +
                      "  cmdtype  VARCHAR2(10);\n" +
                      "BEGIN\n" +
                      "  txnid := ?;\n" +
                      "  i := ?;\n" +
                      "  lcr := DBMS_APPLY_ADM.GET_ERROR_MESSAGE(i, txnid);\n" +
                      "  typenm := lcr.GETTYPENAME();\n" +
                      "  ? := typenm;\n" +
                      "  IF (typenm = 'SYS.LCR$_DDL_RECORD') THEN\n" +
                      "    res := lcr.GETOBJECT(ddllcr);\n" +
                      "    srcdb := ddllcr.GET_SOURCE_DATABASE_NAME;\n" +
                      "    owner := ddllcr.GET_OBJECT_OWNER;\n" +
                      "    obj := ddllcr.GET_OBJECT_NAME;\n" +
                      "    tagnull := ddllcr.IS_NULL_TAG;\n" +
                      "    DBMS_LOB.CREATETEMPORARY(ddl_text, TRUE);\n" +
                      "    ddllcr.GET_DDL_TEXT(ddl_text);\n" +
                      "    ? := ddl_text;\n" +
                      "    DBMS_LOB.FREETEMPORARY(ddl_text);\n" +
                      "  ELSIF (typenm = 'SYS.LCR$_ROW_RECORD') THEN\n" +
                      "    res := lcr.GETOBJECT(rowlcr);\n" +
                      "    srcdb := rowlcr.GET_SOURCE_DATABASE_NAME;\n" +
                      "    owner := rowlcr.GET_OBJECT_OWNER;\n" +
                      "    obj := rowlcr.GET_OBJECT_NAME;\n" +
                      "    tagnull := rowlcr.IS_NULL_TAG;\n" +
                      "    ? := rowlcr.GET_COMMAND_TYPE;\n" +
                      "    oldlist := rowlcr.GET_VALUES('OLD');\n" +
                      "    ? := oldlist.count;\n" +
                      "    newlist := rowlcr.GET_VALUES('NEW');\n" +
                      "    ? := newlist.count;\n" +
                      "  ELSE\n" +
                      "    ? := 'Non-LCR Message with type ' || typenm;\n" +
                      "  END IF;\n" +
                      "  ? := srcdb;\n" +
                      "  ? := owner;\n" +
                      "  ? := obj;\n" +
                      "  ? := tagnull;\n" +
                      "END;";

         // The cast relies on the driver returning an OracleCallableStatement; out parameters are
         // registered once and stay registered while only parameter 2 changes per pass.
         callStmt = (OracleCallableStatement)conn.prepareCall(sql);

         // set the transaction id for all loops
         callStmt.setString(1, localTxnID);
         // The DDL text comes from a CLOB but is registered as VARCHAR, so it is read with
         // getString.
         callStmt.registerOutParameter(3, Types.VARCHAR);
         callStmt.registerOutParameter(4, Types.VARCHAR);
         callStmt.registerOutParameter(5, Types.VARCHAR);
         callStmt.registerOutParameter(6, Types.INTEGER);
         callStmt.registerOutParameter(7, Types.INTEGER);
         callStmt.registerOutParameter(8, Types.VARCHAR);
         callStmt.registerOutParameter(9, Types.VARCHAR);
         callStmt.registerOutParameter(10, Types.VARCHAR);
         callStmt.registerOutParameter(11, Types.VARCHAR);
         callStmt.registerOutParameter(12, Types.VARCHAR);

         // Messages are numbered from 1, so messageNumber 3 runs the block for messages 1, 2 and
         // 3; zero or a negative count runs nothing and an empty list is populated.
         for (int i = 1; i <= messageNumber; i++) {
            // set the index of the message
            callStmt.setInt(2, i);
            // executeQuery runs the anonymous block; its return value is discarded and the outputs
            // are read from the statement afterwards.
            callStmt.executeQuery();

            String ermsg = callStmt.getString(3);
            LCRObject lcrs = new LCRObject();

            lcrs.setMessageNumber(i);

            // A DDL record shows its DDL text as the operation type and is marked DDL.
            if (ermsg.equals("SYS.LCR$_DDL_RECORD")) {
               lcrs.setOperationType(callStmt.getString(4));
               lcrs.setSrcDB(callStmt.getString(9));
               lcrs.setOwner(callStmt.getString(10));
               lcrs.setObjectName(callStmt.getString(11));
               lcrs.setLcrType("DDL");
            } else if (ermsg.equals("SYS.LCR$_ROW_RECORD")) {
               // A row record shows its command type, such as UPDATE, as the operation and keeps
               // the old and new value counts, the same kind of counts populateCompareList takes
               // as oldNumCols and newNumCols.
               lcrs.setOperationType(callStmt.getString(5));
               lcrs.setSrcDB(callStmt.getString(9));
               lcrs.setOwner(callStmt.getString(10));
               lcrs.setObjectName(callStmt.getString(11));
               lcrs.setLcrType("DML");
               lcrs.setOldColCnt(callStmt.getInt(6));
               lcrs.setNewColCnt(callStmt.getInt(7));
            } else {
               // Any other payload takes its LCR type from the text at position 8, for example
               // Non-LCR Message with type SYS.NUMBER.
               lcrs.setSrcDB(callStmt.getString(9));
               lcrs.setOwner(callStmt.getString(10));
               lcrs.setObjectName(callStmt.getString(11));
               lcrs.setLcrType(callStmt.getString(8));
               lcrs.setOperationType(callStmt.getString(4));
            }
            if(s_log.isDebugEnabled()) {s_log.debug("ApplyCommandHandler.populateLCRList() -> LcrType : " + lcrs.getLcrType()); }
            vData.addElement(lcrs);
         }

         // The list is populated once after all messages are read, so an exception inside the loop
         // leaves lcrList untouched.
         lcrList.populate(vData);
         callStmt.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (callStmt != null)
               callStmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }
  
   /* reads the old and new column values of one row lcr column by column,
      merges them per column name into the compare list and then fills in
      the current values from the table */
   public void populateCompareList(EMConnection conn, CompareList compareList, 
                                   String localTxnID, int messageNumber,
                                   String schemaName, String objectName,
                                   String operationType,  
                                   int oldNumCols, int newNumCols
                                   ) throws
      AdminObjectException {

      if(s_log.isDebugEnabled()) {
         s_log.debug("ApplyCommandHandler.populateCompareList -> IN");
         s_log.debug("localTxnID :" + localTxnID + ",messageNumber :" +messageNumber+ ",oldNumCols :" +oldNumCols+ ",newNumCols :" +newNumCols);
      }
      // Two callable statements, one indexing the OLD value list and one the NEW list, are each
      // prepared once and re-executed per column index.
      OracleCallableStatement callStmt_old = null;
      OracleCallableStatement callStmt_new = null;

      Vector vData = new Vector();

      try {
         // Outputs are 4 column name, 5 type name and 6 value as text: VARCHAR2, CHAR and VARCHAR
         // as read, NUMBER and DATE through implicit conversion, RAW as hex via RAWTOHEX, and
         // other types as typename is followed by the name, such as typename is SYS.BLOB. The body
         // runs only when the list entry at the index is not null.
         String sql_old = "DECLARE\n" +
                      "  txnid    VARCHAR2(30);\n" +
                      "  i        NUMBER;\n" +
                      "  lcr      SYS.AnyData;\n" +
                      "  rowlcr   SYS.LCR$_ROW_RECORD;\n" +
                      "  res      NUMBER;\n" +
                      "  oldlist  SYS.LCR$_ROW_LIST;\n" +
                      "  colindex NUMBER;\n" +
                      "  tn       VARCHAR2(61);\n" +
                      "  str      VARCHAR2(4000);\n" +
                      "  chr      CHAR(255);\n" +
                      "  num      NUMBER;\n" +
                      "  dat      DATE;\n" +
                      "  rw       RAW(4000);\n" +
                      "  val      VARCHAR2(4000);\n" +
                      "BEGIN\n" +
                      "  txnid := ?;\n" +
                      "  i := ?;\n" +
                      "  colindex := ?;\n" +
                      "  lcr := DBMS_APPLY_ADM.GET_ERROR_MESSAGE(i, txnid);\n" +
                      "  res := lcr.GETOBJECT(rowlcr);\n" +
                      "  oldlist := rowlcr.GET_VALUES('OLD');\n" +
                      "  if oldlist(colindex) is not null then\n" +
                      "    ? := oldlist(colindex).column_name;\n" +
                      "    tn := oldlist(colindex).data.GETTYPENAME();\n" +
                      "    ? := tn;\n" +
                      "    IF tn = 'SYS.VARCHAR2' THEN\n" +
                      "      res := oldlist(colindex).data.GETVARCHAR2(str);\n" +
                      "      val := str;\n" +
                      "    ELSIF tn = 'SYS.CHAR' then\n" +
                      "      res := oldlist(colindex).data.GETCHAR(chr);\n" +
                      "      val := chr;\n" +
                      "    ELSIF tn = 'SYS.VARCHAR' THEN\n" +
                      "      res := oldlist(colindex).data.GETVARCHAR(chr);\n" +
                      "      val := chr;\n" +
                      "    ELSIF tn = 'SYS.NUMBER' THEN\n" +
                      "      res := oldlist(colindex).data.GETNUMBER(num);\n" +
                      "      val := num;\n" +
                      "    ELSIF tn = 'SYS.DATE' THEN\n" +
                      "      res := oldlist(colindex).data.GETDATE(dat);\n" +
                      "      val := dat;\n" +
                      "    ELSIF tn = 'SYS.RAW' THEN\n" +
                      "      res := oldlist(colindex).data.GETRAW(rw);\n" +
                      "      val := RAWTOHEX(rw);\n" +
                      "    ELSE\n" +
                      "      val := 'typename is ' || tn;\n" +
                      "    END IF;\n" +
                      "    ? := val;\n" +
                      "  END IF;\n" +
                      "END;";

       

         // Same block as sql_old but over GET_VALUES('NEW'), so the two statements differ only in
         // which value list they index.
         String sql_new = "DECLARE\n" +
                      "  txnid    VARCHAR2(30);\n" +
                      "  i        NUMBER;\n" +
                      "  lcr      SYS.AnyData;\n" +
                      "  rowlcr   SYS.LCR$_ROW_RECORD;\n" +
                      "  res      NUMBER;\n" +
                      "  newlist  SYS.LCR$_ROW_LIST;\n" +
                      "  colindex NUMBER;\n" +
                      "  tn       VARCHAR2(61);\n" +
                      "  str      VARCHAR2(4000);\n" +
                      "  chr      CHAR(255);\n" +
                      "  num      NUMBER;\n" +
                      "  dat      DATE;\n" +
                      "  rw       RAW(4000);\n" +
                      "  val      VARCHAR2(4000);\n" +
                      "BEGIN\n" +
                      "  txnid := ?;\n" +
                      "  i := ?;\n" +
                      "  colindex := ?;\n" +
                      "  lcr := DBMS_APPLY_ADM.GET_ERROR_MESSAGE(i, txnid);\n" +
                      "  res := lcr.GETOBJECT(rowlcr);\n" +
                      "  newlist := rowlcr.GET_VALUES('NEW');\n" +
                      "  if newlist(colindex) is not null then\n" +
                      "    ? := newlist(colindex).column_name;\n" +
                      "    tn := newlist(colindex).data.GETTYPENAME();\n" +
                      "    ? := tn;\n" +
                      "    IF tn = 'SYS.VARCHAR2' THEN\n" +
                      "      res := newlist(colindex).data.GETVARCHAR2(str);\n" +
                      "      val := str;\n" +
                      "    ELSIF tn = 'SYS.CHAR' then\n" +
                      "      res := newlist(colindex).data.GETCHAR(chr);\n" +
                      "      val := chr;\n" +
                      "    ELSIF tn = 'SYS.VARCHAR' THEN\n" +
                      "      res := newlist(colindex).data.GETVARCHAR(chr);\n" +
                      "      val := chr;\n" +
                      "    ELSIF tn = 'SYS.NUMBER' THEN\n" +
                      "      res := newlist(colindex).data.GETNUMBER(num);\n" +
                      "      val := num;\n" +
                      "    ELSIF tn = 'SYS.DATE' THEN\n" +
                      "      res := newlist(colindex).data.GETDATE(dat);\n" +
                      "      val := dat;\n" +
                      "    ELSIF tn = 'SYS.RAW' THEN\n" +
                      "      res := newlist(colindex).data.GETRAW(rw);\n" +
                      "      val := RAWTOHEX(rw);\n" +
                      "    ELSE\n" +
                      "      val := 'typename is ' || tn;\n" +
                      "    END IF;\n" +
                      "    ? := val;\n" +
                      "  END IF;\n" +
                      "END;";

         callStmt_old = (OracleCallableStatement) conn.prepareCall(sql_old);
         callStmt_new = (OracleCallableStatement) conn.prepareCall(sql_new);

         // Transaction id and message number stay fixed for the whole comparison; only the column
         // index at position 3 changes inside the loop.
         callStmt_old.setString(1, localTxnID);
         callStmt_old.setInt(2, messageNumber);
         callStmt_old.registerOutParameter(4, Types.VARCHAR);
         callStmt_old.registerOutParameter(5, Types.VARCHAR);
         callStmt_old.registerOutParameter(6, Types.VARCHAR);
         
         callStmt_new.setString(1, localTxnID);
         callStmt_new.setInt(2, messageNumber);
         callStmt_new.registerOutParameter(4, Types.VARCHAR);
         callStmt_new.registerOutParameter(5, Types.VARCHAR);
         callStmt_new.registerOutParameter(6, Types.VARCHAR);

         // The loop covers the longer list: with 3 old and 5 new values it runs 5 times, and for i
         // 4 and 5 only the NEW statement executes, leaving the old name empty.
         int numCols = (oldNumCols >= newNumCols) ? oldNumCols : newNumCols;
         Hashtable ht = new Hashtable();

         // Index i addresses each list by position, so the i-th OLD and i-th NEW values may belong
         // to different columns; the hashtable pairs them by column name instead.
         for(int i = 1 ; i <= numCols ; i++){
            Vector tmpVdata = new Vector();

            String oldname = "";
            String oldtype = "";
            String oldval = "";

            String newname = "";
            String newtype = "";
            String newval = "";

            // run for number of columns in old and new sets of the lcr
            if(i <= oldNumCols){
               // Out parameters are read right after each run, before the next index overwrites
               // them.
               callStmt_old.setInt(3, i);
               callStmt_old.executeQuery();

               oldname = callStmt_old.getString(4);
               oldtype = callStmt_old.getString(5);
               oldval =  callStmt_old.getString(6);
            }

            if(i <= newNumCols){
               callStmt_new.setInt(3, i);
               callStmt_new.executeQuery();

               newname = callStmt_new.getString(4);
               newtype = callStmt_new.getString(5);
               newval =  callStmt_new.getString(6);
            }

            // A blank name means nothing was read for this side and the entry is skipped. A name
            // seen before reuses its CompareObject, so an UPDATE with OLD (ID, SAL) and NEW (SAL)
            // yields ID with only an old value and SAL with both.
            if(oldname !=null && (!oldname.equals(""))){
               //look for hashtable entry
               if(!ht.containsKey(oldname)){
                  CompareObject compareObject = new CompareObject();
                  compareObject.setColName(oldname);
                  compareObject.setColType(oldtype);
                  compareObject.setOldValue(oldval);

                  ht.put(oldname, compareObject);
               }
               else{
                  CompareObject compareObject = (CompareObject)ht.get(oldname);
                  compareObject.setColName(oldname);
                  compareObject.setColType(oldtype);
                  compareObject.setOldValue(oldval);
               }
            }

            // The NEW side is handled after the OLD side, so when both carry a column its stored
            // type is the one from the NEW list.
            if(newname !=null && (!newname.equals(""))){
               //look for hashtable entry
               if(!ht.containsKey(newname)){
                  CompareObject compareObject = new CompareObject();
                  compareObject.setColName(newname);
                  compareObject.setColType(newtype);
                  compareObject.setNewValue(newval);
                  ht.put(newname, compareObject);
               }
               else{
                  CompareObject compareObject = (CompareObject)ht.get(newname);
                  compareObject.setColName(newname);
                  compareObject.setColType(newtype);
                  compareObject.setNewValue(newval);
               }
            }
         }// done with populating the hashtable

         //Populating the compareList from the hashtable
         Enumeration keys = ht.keys();
         // Rows are added in the hashtable's key order, which does not follow column positions in
         // the LCR.
         while(keys.hasMoreElements()){
            String colname = (String)keys.nextElement();
            CompareObject compareObject = (CompareObject)ht.get(colname);

            System.out.println("Name    : " + compareObject.getColName());
            System.out.println("Type    : " + compareObject.getColType());
            System.out.println("Current : " + compareObject.getCurrentValue());
            System.out.println("Old     : " + compareObject.getOldValue());
            System.out.println("New     : " + compareObject.getNewValue());

            vData.addElement(compareObject);
         }
         // compareList must be populated before setCurrentColumnValues runs, because that method
         // reads names, types and values back out of it by row and column index.
         compareList.populate(vData);

         //Now set the current values
         setCurrentColumnValues(conn, compareList, operationType, schemaName, objectName);
         callStmt_old.close();
         callStmt_new.close();
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (callStmt_old != null)
               callStmt_old.close();
            if (callStmt_new != null)
               callStmt_new.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }
   }
   
   /**
    * Fetches the row's present values from the target table and stores them as current values in
    * compareList. Key columns come from DBA_APPLY_KEY_COLUMNS or, failing that, the primary key;
    * with no key at all nothing is queried. Column 0 of compareList is read as the name, 1 as the
    * type, and 2 or 3 as the key value depending on operationType.
    */
   private void setCurrentColumnValues(EMConnection con, CompareList compareList,
                                       String operationType, String schemaName,
                                       String objectName) throws AdminObjectException {
   
      Vector columns = new Vector();
      PreparedStatement stmt = null;
      ResultSet rset = null;
      String sql = "";

      try {
         /* get the compare columns for the apply object */
         stmt = con.prepareStatement("SELECT column_name FROM " +
                                        "dba_apply_key_columns WHERE " +
                                        "object_owner = ? AND object_name = ?");
         // schemaName and objectName are matched exactly as stored in the dictionary.
         stmt.setString(1, schemaName);
         stmt.setString(2, objectName);
         rset = stmt.executeQuery();
         while (rset.next()) columns.addElement(rset.getString(1));
         // Closed here because stmt is reassigned for the next query; only the last statement and
         // result set are left for the finally block.
         stmt.close();

         /* if the apply object does not have a key column specified then
                get the primary key of the apply object */
         if(columns.size() == 0){
            stmt = con.prepareStatement(" SELECT cc.column_name FROM " +
                     "dba_cons_columns cc, dba_constraints c WHERE c.owner = ? " +
                     "AND c.table_name = ? AND c.constraint_type = 'P' AND cc.owner = c.owner " +
                     "AND cc.table_name = c.table_name AND cc.constraint_name = c.constraint_name ");
            stmt.setString(1, schemaName);
            stmt.setString(2, objectName);
            rset = stmt.executeQuery();
            while(rset.next()) columns.addElement(rset.getString(1));
            stmt.close();
         }

         /* if using the key columns, generate the dynamic SQL statement to 
             retrieve the current column values using the key column(s) 
             specified */
         if (columns.size() > 0){
            // Example for compare rows (ID, NUMBER) and (NAME, VARCHAR2) with key ID on HR.EMP:
            // SELECT to_char("ID") "ID", "NAME" "NAME" FROM "HR"."EMP" WHERE ("ID"=?).
            StringBuffer sqlbuf = new StringBuffer("SELECT ");

            for (int i = 0; i < compareList.getSize(); i++){
               String type = (String)compareList.getDataAt(i, 1);
               String col = quoteIdentifier((String)compareList.getDataAt(i, 0));
               if (i > 0) sqlbuf.append(", ");

               // Each type is rendered as text so every column can be read with getString: dates
               // and times through to_char masks, RAW as hex, national character types through
               // translate USING CHAR_CS, large objects as the fixed text -Binary Value-, and
               // unlisted types through plain to_char.
               if (type.equals("RAW")){
                  sqlbuf.append("rawtohex(" + col + ")");
               } else if ((type.equals("VARCHAR2")) || (type.equals("CHAR"))){
                  sqlbuf.append(col);
               } else if ((type.equals("NVARCHAR2")) || (type.equals("NCHAR"))){
                  sqlbuf.append("translate(" + col + " USING CHAR_CS)");
               } else if (type.equals("DATE")){
                  sqlbuf.append("to_char(" + col + ", " +
                                "'DD-MON-YYYY HH24:MI:SS')");
               } else if (type.equals("TIME")){
                  sqlbuf.append("to_char(" + col + ", " +
                                "'HH.MI.SSXFF AM')");
               } else if ((type.equals("VARCHAR2")) || (type.equals("CHAR"))) {
                  sqlbuf.append(col);
               } else if (type.equals("ROWID")){
                  sqlbuf.append("rowidtochar(" + col + ")");
               } else if (type.equals("TIME WITH TIME ZONE")){
                  sqlbuf.append("to_char(" + col + ", " +
                                "'HH.MI.SSXFF AM TZH:TZM')");
               } else if (type.equals("TIMESTAMP")){
                  sqlbuf.append("to_char(" + col + ", " +
                                "'DD-MON-YYYY HH.MI.SSXFF AM')");
               } else if (type.equals("TIMESTAMP WITH TIME ZONE")){
                  sqlbuf.append("to_char(" + col + ", " +
                                "'DD-MON-YYYY HH.MI.SSXFF AM TZH:TZM')");
               } else if ((type.equals("BLOB")) || (type.equals("CLOB")) || (type.equals("NCLOB"))){
                  sqlbuf.append("'-Binary Value-'");
               } else {
                  sqlbuf.append("to_char(" + col + ")");
               }
               // Each expression is aliased with its quoted column name so the result column names
               // equal the compare list names, which the lookup after the query depends on.
               sqlbuf.append(" " + col);
            }
            // Schema and table are quoted too; quoted identifiers keep their exact case, so the
            // names must match the dictionary spelling.
            sqlbuf.append(" FROM " + quoteIdentifier(schemaName) + "." + quoteIdentifier(objectName) + " WHERE");

            // key values are bound as parameters, not inlined into the statement
            Vector bindValues = new Vector();
            // Key conditions are joined with AND in the order the key columns were read.
            for (int i = 0; i < columns.size(); i++){
               if (i >= 1) sqlbuf.append(" AND ");
               String colName = (String)columns.elementAt(i);
               int pos = -1;
               for (int j = 0; j < compareList.getSize(); j++){
                  if (((String)compareList.getDataAt(j, 0)).equals(colName)){
                     pos = j;
                     break;
                  }
               }
               // key columns missing from the lcr add no condition
               if (pos != -1) {
                  String argVal = "";
                  // UPDATE and DELETE take the key value from compare list column 2 and INSERT
                  // from column 3; any other operation binds an empty string.
                  if ((operationType.equals("UPDATE")) || (operationType.equals("DELETE"))){
                     argVal = (String)compareList.getDataAt(pos, 2) ;
                  } else if ((operationType.equals("INSERT"))){
                     argVal = (String)compareList.getDataAt(pos, 3);
                  }
                  // DATE keys are compared through to_date with the mask DD-MON-YYYY HH24:MI:SS,
                  // so the bound text must be in that form.
                  String nargVal = "?";
                  if (((String)compareList.getDataAt(pos, 1)).equals("DATE")){
                     nargVal = "to_date(?, 'DD-MON-YYYY HH24:MI:SS')";
                  }
                  bindValues.addElement(argVal);
                  sqlbuf.append(" (" + quoteIdentifier((String)columns.elementAt(i)) + "=" + nargVal);
                  sqlbuf.append(")");
               }
            }

            sql = sqlbuf.toString();
            // Bind values are set in the order their placeholders were appended, one per key
            // column found in the compare list.
            stmt = con.prepareStatement(sql);
            for (int b = 0; b < bindValues.size(); b++){
               stmt.setString(b + 1, (String)bindValues.elementAt(b));
            }
            rset = stmt.executeQuery();

            // Only the first row is used; if the key matches no row, no current value is set.
            if (rset.next()){
               ResultSetMetaData rsetMetaData = rset.getMetaData();
               // Metadata column names equal the aliases, so each result column is matched back to
               // its compare list row by exact name.
               for (int col = 0; col < rsetMetaData.getColumnCount(); col++){
                  String colName = rsetMetaData.getColumnName(col + 1);
                  for (int j = 0; j < compareList.getSize(); j++){
                     if (((String)compareList.getDataAt(j, 0)).equals(colName)){
                        compareList.setCurrentValue(j, rset.getString(col + 1));
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         // current values are optional; failures leave them unset
      } finally {
         if (rset != null){
            try{rset.close();} catch (Exception e){}
         }
         if (stmt != null){
            try{stmt.close();} catch (Exception e){}
         }
      }
   }
   

   /**
    * Wraps a name in double quotes for generated SQL, so EMP becomes "EMP". A null name, or one
    * containing a double quote or NUL character, is refused with SQLException because it could not
    * be enclosed as a single quoted identifier.
    */
   private static String quoteIdentifier(String name) throws SQLException {
      if (name == null || name.indexOf('"') != -1 || name.indexOf('\0') != -1)
         throw new SQLException("Invalid identifier: " + name);
      return "\"" + name + "\"";
   }

   /**
    * Marks which applies in vData have DML or error handlers, using the distinct apply name and
    * ERROR_HANDLER pairs of DBA_APPLY_DML_HANDLERS; general handlers, which have no apply name,
    * are excluded.
    */
   public void checkDMLErrorHandler(EMConnection conn, Vector vData) throws
      AdminObjectException {

      PreparedStatement pstmt = null;
      ResultSet rset = null;

      try {
         String sql = "SELECT DISTINCT APPLY_NAME, ERROR_HANDLER FROM DBA_APPLY_DML_HANDLERS " +
                      "WHERE APPLY_NAME IS NOT NULL";

         pstmt = conn.prepareStatement(sql);

         rset = pstmt.executeQuery();

         while (rset.next())
        {
            String applyName = rset.getString(1);
            String errorHandler = rset.getString(2);
            //go through the vector for apply and set error_handler
            for (int i = 0; i < vData.size(); i++) {
               // Every ApplyData is checked against every row, so an apply with both kinds of
               // handler gets both flags across two rows, and entries with no matching row keep
               // whatever flags they had.
               ApplyData data = (ApplyData)vData.elementAt(i);
               if (data.getApplyName().equals(applyName))
               {
                  // ERROR_HANDLER Y sets the error-handler flag and N the DML-handler flag; other
                  // values set neither.
                  if (errorHandler.equals("Y"))
                     data.setErrorHandler("Y");
                  else if (errorHandler.equals("N"))
                     data.setDmlHandler("Y");
               }
            }
         }

      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rset != null)
               rset.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

   }

   /**
    * Same lookup as checkApplyStatus, but not synchronized and returning lowercase n/a when the
    * apply is not found.
    */
   public String getCurrentStatus(EMConnection conn, String applyName) throws
      AdminObjectException {
      PreparedStatement pstmt = null;
      ResultSet rset = null;
      String status = "n/a";

      try {
         String sql = "SELECT STATUS FROM DBA_APPLY WHERE APPLY_NAME = ?";

         pstmt = conn.prepareStatement(sql);
         pstmt.setString(1, applyName);
         rset = pstmt.executeQuery();

         if (rset.next())
            status = rset.getString(1);
      } catch (SQLException ex) {
         throw new AdminObjectException(ex.toString());
      } finally {
         try {
            if (rset != null)
               rset.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
         }
      }

      return status;
   }

   /**
    * Returns the apply's parameters as three-element arrays of name, value and set-by-user flag. A
    * query failure is only logged at debug level, and whatever was collected before it is
    * returned, possibly an empty vector.
    */
   public Vector getParamsList(EMConnection conn, String applyName) {
      PreparedStatement pstmt = null;
      ResultSet rset = null;

      Vector params = new Vector();

      try {
         String sql =
            " select parameter, value, set_by_user from dba_apply_parameters where apply_name = ? ";

         pstmt = conn.prepareStatement(sql);
         pstmt.setString(1, applyName);

         rset = pstmt.executeQuery();

         while (rset.next()) {
            String[] data = new String[3];

            data[0] = rset.getString(1);
            data[1] = rset.getString(2);

            data[2] = rset.getString(3);

            // underscore* params only when set by the user
            if (data[0].startsWith("_")) {
               // Example: a row (_X, 5, NO) is dropped and (_X, 5, YES) kept, while PARALLELISM is
               // kept whatever its flag.
               if (data[2].equalsIgnoreCase("yes"))
                  params.addElement(data);
            } else
               params.addElement(data);
         }

      } catch (SQLException ex) {
         if (s_log.isDebugEnabled())
            s_log.debug("Exception gettting streams apply parameters info =>" +
                        ex.toString());
      } finally {
         try {
            if (rset != null)
               rset.close();
            if (pstmt != null)
               pstmt.close();
         } catch (SQLException exp) {}
      }
      return params;
   }

   /**
    * Resolves a class by name for the bundle lookups; a missing class becomes
    * NoClassDefFoundError, an Error that none of the SQLException handling here catches.
    */
   static Class classForName(String className) {
     try {
       return Class.forName(className);
     } catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
     }
   }
}
