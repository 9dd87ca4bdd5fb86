/*
 * Produces per-instance rates of current and CR global cache blocks from the RacGVStatsData shared
 * in the collector thread under "RAC_STATS_COLLECTOR", creating and storing that collector on
 * first use. When connection feature 0 is enabled, getV2CCC fills the whole result using the
 * "GC_TRANSFER_RATE" key. Otherwise each instance in getInstsNameTable gets one row with its name
 * and both rates as floats.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * This metric returns rate value for current blocks and CR blocks received
 **/
public class RacCRBlkRequestByInst extends MetricCached
{
  protected MetricResult getData(Date collectDate, Object pObject) throws Exception
  {
    MetricResult result = new MetricResult();
    result.setTypeHdr(s_header);

    // Get the data from the stats collector
    RacGVStatsData sc = (RacGVStatsData) getCollectorThread().getThreadState("RAC_STATS_COLLECTOR");
    // RacCacheCoherencyByInst and RacCacheConvertByInst read and store the same key, so whichever
    // runs first creates the shared collector and the others reuse it.
    if (sc == null)
    {
      sc =  new RacGVStatsData(getCollectorThread());
      getCollectorThread().setThreadState("RAC_STATS_COLLECTOR", sc);
    }

    EMConnection conn = (EMConnection)getCollectorThread().getConnection();

    // Do v2 stuff if supported 
    if (conn.isFeatureEnabled(0))
    {
      sc.getV2CCC(getCollectorThread(), collectDate, result, "GC_TRANSFER_RATE");
    }
    else 
    {
      // This method calls no getSample itself; in the code shown, RacCacheCoherencyByInst.getData
      // is what samples the shared collector, once per collection date.
      Hashtable insts = sc.getInstsNameTable();
      Enumeration e = insts.keys();
      while (e.hasMoreElements())
      {
      	String instName;
      	double curRequestRate;
        double crRequestRate;
  	    // Hashtable key order is unspecified, so the order of instance rows is not fixed.
  	    Integer inst_id = (Integer) e.nextElement();
  	    instName = (String)insts.get(inst_id);
  	    curRequestRate = sc.getRateInstValueByName(sc.getGCCurBlocks(), inst_id);
  		crRequestRate = sc.getRateInstValueByName(sc.getGCCRBlocks(), inst_id);

        ValueRow row = addValueRow(result);
  	    row.setValue(INST_NAME, instName);
        row.setValue(CUR_REQ, (float) curRequestRate);
 	    row.setValue(CR_REQ, (float) crRequestRate);
  	  }
    }

    setMetricResult(result);
    return result;
  }

  private static final String INST_NAME = "instName";
  private static final String CUR_REQ = "curRequests";
  private static final String CR_REQ = "crRequests";
 
  private static TypeHeader s_header = new TypeHeader();
  
  static
  {
    s_header.addColType(new ColType(INST_NAME, Metric.TYPES[1]));
    s_header.addColType(new MetricColType(CUR_REQ, Metric.TYPES[0], 2));
    s_header.addColType(new MetricColType(CR_REQ, Metric.TYPES[0], 2));
  }
}
