/*
 * Reports cache-coherency ratios for the cluster and for each instance as name/value rows, reading
 * from the RacGVStatsData shared in the collector thread under "RAC_STATS_COLLECTOR". When
 * connection feature 0 is enabled, getV2CCC fills the result, prePopulate loads history through
 * prePopulateV2CCC, and createEmptyMetric hands zero values to addToCCCResult. Otherwise getData
 * samples the collector at most once per collection date, tracked under "RAC_STATS_DATE". It
 * computes current and CR block ratios against logical reads and sets the other five names to
 * zero. Per-instance rows are named "NAME:instName".
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;


/**
 * This metric returns the RAC cache coherency data per instances in the cluster
 **/
public class RacCacheCoherencyByInst extends MetricCached
{
    /**
     * Each result row pairs a ratio name with its float value under these two column names.
     */
    public static final String CCCNAME = "ratioName";
    public static final String CCCVALUE = "ratioValue";
    
    /**
     * <p>
     * v2 names
     */
    public static final String AVGCRTIME     = "AVGCRTIME";
    public static final String AVGCURTIME    = "AVGCURTIME";
    public static final String CRRATIO       = "CRRATIO";
    public static final String CURRATIO      = "CURRATIO";
    public static final String TOTAL         = "TOTAL";    
    public static final String PHYSICAL      = "PHYSICAL";    
    public static final String LOGICAL       = "LOGICAL";
        
    /**
     * The v2 history is pre-populated only when the v2 engine is enabled.
     */
    protected boolean prePopulate()
    {
      // history stays empty unless feature 0 is enabled, yet prePopulateMetricHistory is called in
      // both cases with the target's time.
      Vector history = new Vector();
      
      try 
      {
        EMConnection conn = (EMConnection)getCollectorThread().getConnection();
        // Returning false here, or after any exception (logged only at debug level), reports that
        // no history was prepared.
        if (conn == null)
      	  return false;
      	
        RacGVStatsData sc = (RacGVStatsData) getCollectorThread().getThreadState("RAC_STATS_COLLECTOR");
        if (sc == null)
        {
          sc = new RacGVStatsData(getCollectorThread());
          getCollectorThread().setThreadState("RAC_STATS_COLLECTOR", sc);
        }

        if (conn.isFeatureEnabled(0))
        {
          sc.prePopulateV2CCC(getCollectorThread(), history);
          setMetricHistory(history);
        }
      	MetricCollectorTarget target= getCollectorThread().getTarget();
    	prePopulateMetricHistory(target.getTargetTime(), history);
    	return true;
      } catch (Exception ex) {
        if (s_log.isDebugEnabled())
          s_log.debug(ex, ex);
      } 
      return false;	
    }

    protected MetricResult createEmptyMetric(long lastMetricArchiveTime)
    {
      MetricResult result = new MetricResult();
      result.setTypeHdr(s_header);
      result.setComputeTime(lastMetricArchiveTime);
      // Each of the seven v2 names is mapped to 0, and the map is handed with the result to
      // addToCCCResult.
      HashMap mapped = new HashMap();
      mapped.put(AVGCRTIME, new Float(0));
      mapped.put(AVGCURTIME, new Float(0));
      mapped.put(CRRATIO, new Float(0));
      mapped.put(CURRATIO, new Float(0));
      mapped.put(PHYSICAL, new Float(0));
      mapped.put(TOTAL, new Float(0));
      mapped.put(LOGICAL, new Float(0));

      RacGVStatsData sc = (RacGVStatsData) getCollectorThread().getThreadState("RAC_STATS_COLLECTOR");
      try 
      {
        // A failure to create the collector is logged only at debug level, and the method then
        // goes on to addToCCCResult.
        if (sc == null)
        {
          sc = new RacGVStatsData(getCollectorThread());
          getCollectorThread().setThreadState("RAC_STATS_COLLECTOR", sc);
        }            	
      }
      catch (Exception ex) 
      {
          if (s_log.isDebugEnabled())
            s_log.debug(ex, ex);
      } 
      sc.addToCCCResult(mapped, result);
      return result;
    }

    protected MetricResult getData(Date collectDate, Object pObject) throws Exception
    {
        MetricResult result = new MetricResult();
        result.setTypeHdr(s_header);

        // Get the data from the stats collector
        RacGVStatsData sc = (RacGVStatsData) getCollectorThread().getThreadState("RAC_STATS_COLLECTOR");
        if (sc == null)
        {
          sc = new RacGVStatsData(getCollectorThread());
          getCollectorThread().setThreadState("RAC_STATS_COLLECTOR", sc);
        }
        EMConnection conn = (EMConnection)getCollectorThread().getConnection();
        if (conn.isFeatureEnabled(0))
        {
          // In this branch getV2CCC fills the result without the once-per-date sampling below;
          // RacCRBlkRequestByInst calls the same method with an extra key.
          sc.getV2CCC(getCollectorThread(), collectDate, result);
          setMetricResult(result);            	
        }
        else 
        {           	
          // Take a new sample if none was taken for this collection date
          Date stateDate = (Date) getCollectorThread().getThreadState("RAC_STATS_DATE");
          // A repeat call for the same date reuses the existing sample and its deltas. Because the
          // date is stored before sampling, a getSample failure still marks that date as sampled.
          if(stateDate == null || !stateDate.equals(collectDate))
          {
            getCollectorThread().setThreadState("RAC_STATS_DATE", collectDate);
            sc.getSample(collectDate);
          }

          // Workout the DB level data
          double logicalReads = sc.getDeltaValueByName("session logical reads");
          double curBlks      = sc.getDeltaValueByName(sc.getGCCurBlocks());
          double crBlks       = sc.getDeltaValueByName(sc.getGCCRBlocks());        

          ValueRow dbrow = addValueRow(result);
          dbrow.setValue(CCCNAME, "CURRATIO");
          // Each ratio is a percentage of logical reads, guarded against zero. For example, 200
          // current blocks over 1000 logical reads give 200*100/1000 = 20, and 0 logical reads
          // give 0.
          dbrow.setValue(CCCVALUE, (float) (logicalReads > 0 ? ((curBlks * 100) / logicalReads) : 0));
          dbrow = addValueRow(result);
          dbrow.setValue(CCCNAME, "CRRATIO");
          dbrow.setValue(CCCVALUE, (float) (logicalReads > 0 ? ((crBlks * 100) / logicalReads) : 0));

          //these are filled by the v2 engine only, here just use a constant value
          dbrow = addValueRow(result);
          dbrow.setValue(CCCNAME, "AVGCRTIME");
          dbrow.setValue(CCCVALUE, 0f);
          dbrow = addValueRow(result);
          dbrow.setValue(CCCNAME, "AVGCURTIME");
          dbrow.setValue(CCCVALUE, 0f);
          dbrow = addValueRow(result);
          dbrow.setValue(CCCNAME, "PHYSICAL");
          dbrow.setValue(CCCVALUE, 0f);
          dbrow = addValueRow(result);
          dbrow.setValue(CCCNAME, "TOTAL");
          dbrow.setValue(CCCVALUE, 0f);
          dbrow = addValueRow(result);
          dbrow.setValue(CCCNAME, "LOGICAL");
          dbrow.setValue(CCCVALUE, 0f);            
            
          // Per-instance rows repeat the cluster rows using each instance's deltas; the order of
          // instances follows Hashtable key order, which is unspecified.
          Hashtable insts = sc.getInstsNameTable();
          Enumeration e = insts.keys();
          while (e.hasMoreElements())
          {
        	Integer inst_id = (Integer) e.nextElement();
        	String instName = (String)insts.get(inst_id);
        	// logicalReads, curBlks and crBlks are reused from the cluster-level step and
        	// overwritten for each instance.
        	logicalReads = sc.getDeltaInstValueByName("session logical reads", inst_id);
    	    curBlks      = sc.getDeltaInstValueByName(sc.getGCCurBlocks(), inst_id);
  		    crBlks       = sc.getDeltaInstValueByName(sc.getGCCRBlocks(), inst_id);
       
            ValueRow row = addValueRow(result);
            // Row names take the form name:instance; for example, CURRATIO for instance inst1
            // becomes "CURRATIO:inst1".
            row.setValue(CCCNAME, getInstTitle("CURRATIO", instName));
            row.setValue(CCCVALUE, (float) (logicalReads > 0 ? ((curBlks * 100) / logicalReads) : 0));
            row = addValueRow(result);
            row.setValue(CCCNAME, getInstTitle("CRRATIO", instName));
            row.setValue(CCCVALUE, (float)(logicalReads > 0 ? ((crBlks * 100) / logicalReads) : 0));

            //these are filled by the v2 engine only, here just use a constant value
            row = addValueRow(result);
            row.setValue(CCCNAME, getInstTitle("AVGCRTIME", instName));
            row.setValue(CCCVALUE, 0f);
            row = addValueRow(result);
            row.setValue(CCCNAME, getInstTitle("AVGCURTIME", instName));
            row.setValue(CCCVALUE, 0f);
            row = addValueRow(result);
            row.setValue(CCCNAME, getInstTitle("PHYSICAL", instName));
            row.setValue(CCCVALUE, 0f);
            row = addValueRow(result);
            row.setValue(CCCNAME, getInstTitle("TOTAL", instName));
            row.setValue(CCCVALUE, 0f);
            row = addValueRow(result);
            row.setValue(CCCNAME, getInstTitle("LOGICAL", instName));
            row.setValue(CCCVALUE, 0f);            
          }
          setMetricResult(result);
        }

        return result;
    }

    private String getInstTitle(String name, String instName)
    {
      // setLength(0) on a fresh buffer changes nothing; the result is name, a colon, then
      // instName.
      StringBuffer key = new StringBuffer();
      key.setLength(0);
      key.append(name);
      key.append(":");
      key.append(instName);
      return key.toString();
    }

    // Column types
    protected static TypeHeader s_header = new TypeHeader();

    static
    {
      s_header.addColType(new ColType(CCCNAME, Metric.TYPES[1]));
      s_header.addColType(new MetricColType(CCCVALUE, Metric.TYPES[0], 2));
    }
    
    /**
     * Exceptions caught in prePopulate and createEmptyMetric are written to this logger at debug
     * level only.
     */
    private static Category s_log = Category.getInstance("db.rac");
}
