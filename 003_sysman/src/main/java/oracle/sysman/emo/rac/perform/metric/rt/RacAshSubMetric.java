package oracle.sysman.emo.rac.perform.metric.rt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.emo.perf.metric.rt.DbAshSubMetric;
import oracle.sysman.emo.perf.metric.rt.WaitsList;
import oracle.sysman.emo.rac.perform.metric.ash.RacAshRawData;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 *  Collects the data that will be rolled up by RacAshRollupMetric
 */

public class RacAshSubMetric extends DbAshSubMetric {
    /**
     * The sub-metric's state is the cached rows plus the interval bookkeeping inherited for
     * m_dbIntervalEnd and m_omsLastQueryTime.
     */
    public RacAshSubMetric(MetricCollectorThread metricCollectorThread) throws Exception {
        super(metricCollectorThread);
    }

    /**
     *  This method gets new data from the database
     *
     * @param collectDesiredTime the time that collection from the target
     *    should be started
     *
     * @exception Exception
     */
    protected void getSample( Date collectDesiredTime ) throws Exception 
    {
        EMConnection gemConnection = null;
    
        try{

            gemConnection = (EMConnection)getCollectorThread().getConnection();
            Timestamp omsCurrentTime = new Timestamp( new Date().getTime() );
            
            // We want to adjust the DB current time that is used to run the query to also be the end time
            // for the database data based on the last time we ran the sub-metric and the current last ran time.
            // If m_dbIntervalEnd is null that means the sub-metric has just been initialized and this is the
            // first iteration.  After we know it is not null when running it in the future we will compare the
            // current OMS time to the last OMS time that the sub-metric was ran to determine the change in wall
            // clock time for the OMS.  We then add the delta to the last interval end time to get the approximate
            // end of the interval in database time to get data.
            if(m_dbIntervalEnd == null){
                // The first run maps OMS time to database time using the connection delta. For
                // example, OMS time 1,000,000 ms with delta 5,000 gives an end of 995,000.
                m_dbIntervalEnd = new Timestamp(omsCurrentTime.getTime() - gemConnection.getDeltaTime());
            }else{
                // Later runs advance the end by the OMS wall-clock time elapsed, so the delta is
                // applied only once. A run at 1,060,000 moves the end from 995,000 to 1,055,000.
                m_dbIntervalEnd = new Timestamp(m_dbIntervalEnd.getTime() + omsCurrentTime.getTime() - m_omsLastQueryTime.getTime());
            }
        
            // The interval start is one window width before the interval end.
            Timestamp dbIntervalStart = new Timestamp(m_dbIntervalEnd.getTime() - WINDOW_WIDTH_MILLI);
        
            // Set last ran attribute before new data is retrieved so that the value will provide the best 
            // approximation of the start time of the subject interval in the database.
            m_omsLastQueryTime = omsCurrentTime;
        
            // If the fetch throws, the previous rows stay cached even though m_omsLastQueryTime
            // has already moved forward.
            m_rawRacData = _fetchAshRawData(gemConnection, dbIntervalStart, m_dbIntervalEnd);


        }catch(Exception exception){
            RacTargetUtil.logStackTrace(s_log, "RacAshSubMetric.getSample exception ", exception);
            if(s_log.isEnabledFor(Priority.ERROR))
                s_log.error("RacAshSubMetric.getSample exception: " + exception);
            throw exception;
        }finally{
             //close connection only
             JDBCUtil.close(gemConnection);
        }//finally 

 
    }

    
    

    /**
     * Converts timeStamp to database time and fetches the window ending there. The cached rows and
     * interval state are left untouched.
     */
    public RacAshRawData[] getRacAshRawDataForTime(long timeStamp) throws Exception 
    {
        RacAshRawData [] racRawData = null;
        EMConnection conn = null;
        try
        {        
          conn = (EMConnection)getCollectorThread().getConnection();

          Timestamp t1 = new Timestamp(timeStamp - conn.getDeltaTime());
          Timestamp t0 = new Timestamp(timeStamp - conn.getDeltaTime() - WINDOW_WIDTH_MILLI);

          racRawData = _fetchAshRawData(conn, t0, t1);
        }// try
        finally
        {        
          JDBCUtil.close(conn);        
        }        
        
        return racRawData;    
    }
    
    
    /**
     * Returns the rows from the last getSample, or null if no sample has been taken yet.
     */
    public RacAshRawData[] getRacAshRawData()
    {
        return m_rawRacData;
    }
      
    
    /**
     * Samples are taken from the half-open window (t0, t1]. Because the start is exclusive and the
     * end inclusive, consecutive windows that share a boundary never count a sample twice. When no
     * rows match, the result is an empty array, not null.
     */
    private static RacAshRawData[] _fetchAshRawData(EMConnection conn, Timestamp t0, Timestamp t1) throws Exception
    {
        RacAshRawData [] rawData = null;
        
        ResultSet ashRS = null;
        PreparedStatement ashStmt = null;
        try
        {
            String sql = "SELECT event#, inst_id, sql_id, max(sql_plan_hash_value), "
                         + "max(sql_opcode), session_id, p1, current_obj#, module, "
                         + "action, client_id, DECODE(wait_time, 0, 'W', 'C'), COUNT(*), SUM(time_waited), "
                         + "service_hash "
                         + "FROM gv$active_session_history "
                         + "WHERE sample_time > ? AND sample_time <= ? "
                         + "GROUP BY event#, inst_id, sql_id, session_id, p1, current_obj#, module, "
                         + "action, client_id, DECODE(wait_time, 0, 'W', 'C'), "
                         + "service_hash";
            
            ashStmt = conn.prepareStatement(sql);
            // Bind 2 is the window end and bind 1 is the window start. The order of the two set
            // calls does not matter.
            ashStmt.setTimestamp(2, t1);
            ashStmt.setTimestamp(1, t0);
            
            ashRS = ashStmt.executeQuery();
            
            ArrayList dataArray = new ArrayList();

            while (ashRS.next())
            {
				// Rows whose wait_time is nonzero are marked 'C' (on CPU: event -1) and get wait
				// state 0. Other rows get the wait state of their event from AshHelper. Rows of idle
				// events (index 12) are dropped.
				int waitStateIdx = AshHelper.IDLE_IDX;
				int eventNum = ashRS.getInt(1);
				if("C".equals(ashRS.getString(12))){
					eventNum = -1;
					waitStateIdx = AshHelper.CPU_IDX;
				}else{
					waitStateIdx = AshHelper.getWaitStateIndexForEvent(eventNum, conn);
				}
                 
                if(waitStateIdx != AshHelper.IDLE_IDX)
                {
                    RacAshRawData dataRow = new RacAshRawData();
                    
                    // Column 13 is the number of samples in the group and column 14 is the sum of
                    // time_waited.
                    dataRow.setCount(ashRS.getInt(13));
                    String instid = ashRS.getString(2);
                    dataRow.setInstID(instid);
                    
                    dataRow.setSqlId(ashRS.getString(3));
                    dataRow.setSqlPlanHash(ashRS.getLong(4));
                    dataRow.setSqlOpcode(ashRS.getInt(5));
                    dataRow.setSessionId(ashRS.getLong(6));
                                        
                    dataRow.setEventNum(eventNum);
                    dataRow.setWaitEvent(
                             WaitsList.getEventNameFromNum(eventNum, conn));
                    
                    dataRow.setWaitStateIdx(waitStateIdx);
                    dataRow.setTime(ashRS.getLong(14));
                    // The p1 value is stored as the file number.
                    dataRow.setFileNum(ashRS.getInt(7));
                    dataRow.setObjNum(ashRS.getLong(8));
                    
					dataRow.setService(ashRS.getLong(15));
                    String curMod = ashRS.getString(9);
                    // Null, empty and single-space values all become "", so these groups look
                    // alike downstream; the same applies to action and client below.
                    if(curMod == null || curMod.equals("") || curMod.equals(" "))
                        curMod = "";
                    
                    dataRow.setModule(curMod);
                    
                    String curAct = ashRS.getString(10);
                    if(curAct == null || curAct.equals("") || curAct.equals(" "))
                        curAct = "";
                    
                    dataRow.setAction(curAct);
                    
                    String curClient = ashRS.getString(11);
                    if(curClient == null || curClient.equals("") || curClient.equals(" "))
                        curClient = "";
                    
                    dataRow.setClientID(curClient);
                    
                    dataArray.add(dataRow);
                }
            }//while 
            
            rawData = new RacAshRawData[dataArray.size()];
            rawData = (RacAshRawData[])dataArray.toArray(rawData);
                
        }
        finally
        {           
            JDBCUtil.close(ashStmt, ashRS);

        }
        
        return rawData;
    }

    private static Category s_log = Category.getInstance("em.rac.perf.metric");
    private RacAshRawData m_rawRacData [];    
}
