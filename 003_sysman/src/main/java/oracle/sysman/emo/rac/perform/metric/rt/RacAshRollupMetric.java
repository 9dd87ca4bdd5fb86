/*
 * Builds the RAC active-session-history rollup by taking the RacAshSubMetric from the collector
 * thread's state and reading its raw rows. On demand it queries the rows for a requested time;
 * otherwise it uses the rows from the sub-metric's last sample. It feeds those same rows to a
 * client dimension and an SMA dimension and stores both outputs in a RacAshProcessedData. When
 * connection feature 0 is enabled, nothing is collected and null is returned.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.util.Date;

import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.emo.perf.metric.rt.DbAshRollupMetric;
import oracle.sysman.emo.rac.perform.metric.ash.RacAshClientDimension;
import oracle.sysman.emo.rac.perform.metric.ash.RacAshProcessedData;
import oracle.sysman.emo.rac.perform.metric.ash.RacAshRawData;
import oracle.sysman.emo.rac.perform.metric.ash.RacAshSMADimension;
import oracle.sysman.emo.rac.perform.metric.ash.RacClientData;
import oracle.sysman.emo.rac.perform.metric.ash.RacSMAData;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RacAshRollupMetric extends DbAshRollupMetric
{
    protected MetricResult _getData(boolean isOnDemand, Date date, Object pObject, long desiredOmsTime) throws Exception
    {
        MetricResult result = new MetricResult();
        result.setTypeHdr(s_header);

        try
        {
            EMConnection conn = (EMConnection) getCollectorThread().getConnection();
            try
            {
                // The connection is opened only for this check and is closed in the finally block
                // before any data is read; on the null return no metric result is recorded.
                if (!conn.isFeatureEnabled(0))
                    return null;
            }
            finally
            {
                JDBCUtil.close(conn);
            }

            // Retrieve the ASH sub metric for RAC from the thread state
            RacAshSubMetric racAshSubMetric = (RacAshSubMetric) getCollectorThread().getThreadState
                (class$oracle$sysman$emo$rac$perform$metric$rt$RacAshSubMetric != null ? class$oracle$sysman$emo$rac$perform$metric$rt$RacAshSubMetric : (class$oracle$sysman$emo$rac$perform$metric$rt$RacAshSubMetric = class$("oracle.sysman.emo.rac.perform.metric.rt.RacAshSubMetric")),date);

            // On-demand rollups fetch the data for the desired OMS time
            // and stamp the result with that time, not the current OMS time
            RacAshRawData[] rawDatas = null;
            // getRacAshRawDataForTime queries a fresh window ending at desiredOmsTime minus the
            // connection's delta time, while getRacAshRawData returns the array stored by the
            // sub-metric's last getSample.
            if(isOnDemand)
                rawDatas = (RacAshRawData []) racAshSubMetric.getRacAshRawDataForTime(desiredOmsTime);
            else
                rawDatas = (RacAshRawData []) racAshSubMetric.getRacAshRawData();

            // Six dimension slots are allocated; only slot 5 (client data) and slot 4 (SMA data)
            // are filled here.
            RacAshProcessedData proc = new RacAshProcessedData(6);

            m_clientDim.processHierarchies(rawDatas);
            RacClientData clientData = (RacClientData) m_clientDim.getData();
            proc.setDimensionData(5, clientData);

            // The SMA dimension processes the same raw array as the client dimension, so both
            // views come from one fetch.
            m_smaDim.processHierarchies(rawDatas);
            RacSMAData smaData = (RacSMAData) m_smaDim.getData();
            proc.setDimensionData(4, smaData);

            result.setDataObject(proc);
            if(isOnDemand)
            {
                // Setting the compute time to desiredOmsTime keeps an on-demand result aligned
                // with the window that was queried for it.
                result.setComputeTime(desiredOmsTime);
                setMetricResultAtTime(result, desiredOmsTime);
            }
            else
                setMetricResult(result);
        }
        catch(Exception exception)
        {
            // Logs the stack trace, and the message when ERROR is enabled, then rethrows so the
            // caller still sees the original failure.
            RacTargetUtil.logStackTrace(s_log, "RacAshRollupMetric.getData exception ", exception);
            if(s_log.isEnabledFor(Priority.ERROR))
                s_log.error("RacAshRollupMetric.getData exception: " + exception);
            throw exception;
        }

        return result;
    }

    /**
     * Loads a class by name, turning a ClassNotFoundException into a NoClassDefFoundError.
     */
    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public RacAshRollupMetric()
    {
        m_clientDim = new RacAshClientDimension();
        m_smaDim = new RacAshSMADimension();
    }

    private RacAshClientDimension m_clientDim;
    private RacAshSMADimension m_smaDim;
    private static Category s_log = Category.getInstance("em.rac.perform.metric");
    private static TypeHeader s_header = new TypeHeader();
    /**
     * Caches the RacAshSubMetric class after its first load, so the thread-state lookup in
     * _getData resolves the name only once.
     */
    static Class class$oracle$sysman$emo$rac$perform$metric$rt$RacAshSubMetric;

    static
    {
        s_header.addColType(new MetricColType("dbObj", Metric.TYPES[1], 0));
    }
}
