package oracle.sysman.emo.bsln;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import oracle.sysman.util.jdbc.ConnectionWrapper;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Baseline engine for an Oracle Database. This engine can have its connection proxied
 *   by an EM baseline engine.
 *
 * @see     oracle.sysman.emo.bsln.EmBaselineEngine
 */
public class RdbmsBaselineEngine
    extends BaselineEngine
{
    /* private instance constants
     ******************************************************************************/

    private static final int _POS_INSTANCE_NAME = 0;

    /**
     * Slot indexes into the two-element array that _registerInstance stores for each target: the
     * instance name at 0 and the instance number at 1.
     */
    private static final int _POS_INSTANCE_NUMBER = 1;


    /* private instance members
     ******************************************************************************/

    /* the database DBID */
    protected long m_dbid;

    /* the EM engine, if there is one */
    protected EmBaselineEngine m_emEngn;

    /* target-to-instance mappings */
    protected HashMap m_tgtToInst;

    /* whether baselines are currently collected */
    protected Boolean m_isCollecting;

    /* the retention period for baselines, in days */
    protected Integer m_retention;

    /* the number of days within the retention period for which baseline data is available */
    protected Integer m_accumulation;

    /* GUID-to-metric mappings */
    protected HashMap m_guidToMtrc;


    /* public constructor methods
     ******************************************************************************/

    /**
     * Construct the RDBMS baseline engine for a particular database and, if available,
     *   EM baseline engine.
     * @param dbid : the database &lt;DBID&gt;
     * @param emEngn : the EM engine
     */
    public RdbmsBaselineEngine(long dbid,
                               EmBaselineEngine emEngn)
    {
        // The engine starts with no connection of its own. When an EM engine is given, every
        // connection and busy-flag call below is passed to it, so the two engines share one
        // connection.
        super(null);
        m_dbid = dbid;
        m_tgtToInst = new HashMap();
        m_emEngn = emEngn;
        m_guidToMtrc = new HashMap();
    }


    /* BaselineEngine public methods
     ******************************************************************************/

    /**
     * The retention period, as configured for the workload repository.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : the retention period, in days
     */
    public int getRetention(String targetName,
                            String targetType)
        throws Exception
    {
        // Called only to fill the cached retention and accumulation values; its result is ignored.
        // Non-database targets report 0, and the cached value stays until forgetCollecting or
        // enableCollection replaces it.
        isCollecting(targetName, targetType);
        return(m_retention.intValue());
    }

    /**
     * The accumulation period, defined as the number of days within the retention period
     *   over which baseline data has been collected.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : the accumulation period, in days
     */
    public int getAccumulation(String targetName,
                               String targetType)
        throws Exception
    {
        // Same cache fill as getRetention; the value comes from the same query, so both always
        // describe the same moment.
        isCollecting(targetName, targetType);
        return(m_accumulation.intValue());
    }

    /**
     * The list of subinterval keys allowed for the specified baseline duration in days.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @param intervalDays : the baseline duration to be introspected, in days
     * @return : the list of subinterval keys allowed for the baseline duration
     */
    public String[] getSubintervalKeys(String targetName,
                                       String targetType,
                                       int intervalDays)
    {
        String[] subintervalKeys;

        // Each longer duration adds keys to the shorter list, so the allowed keys only grow with
        // the duration. For example, 30 days falls in the 21 to 34 band and allows seven keys,
        // ending with "HX"; 90 days allows eight, and 91 days allows all nine.
        if (intervalDays >= 91)
            subintervalKeys = new String[] {
                    "XX", "NX", "XW",
                    "NW", "XD", "ND",
                    "HX", "HW", "HD" };
        else if (intervalDays >= 35)
            subintervalKeys = new String[] {
                    "XX", "NX", "XW",
                    "NW", "XD", "ND",
                    "HX", "HW" };
        else if (intervalDays >= 21)
            subintervalKeys = new String[] {
                    "XX", "NX", "XW",
                    "NW", "XD", "ND",
                    "HX" };
        else if (intervalDays >= 7)
            subintervalKeys = new String[] {
                    "XX", "NX", "XW",
                    "NW", "XD" };
        else
            subintervalKeys = new String[] {
                    "XX", "NX" };
        return(subintervalKeys);
    }

    /**
     * The preferred subinterval key for the specified baseline duration in days.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @param intervalDays : the baseline duration to be introspected, in days
     * @return : the preferred subinterval key for the baseline duration
     */
    public String getPreferredSubintervalKey(String targetName,
                                             String targetType,
                                             int intervalDays)
    {
        String subintervalKey = null;

        // The bands match getSubintervalKeys, so the preferred key is always among the keys
        // allowed for the same duration. For example, 21 to 34 days gives "ND", and anything under
        // 7 days, including zero or negative values, gives "XX".
        if (intervalDays >= 35)
            subintervalKey = "HW";
        else if (intervalDays >= 21)
            subintervalKey = "ND";
        else if (intervalDays >= 7)
            subintervalKey = "NW";
        else
            subintervalKey = "XX";
        return(subintervalKey);
    }

    /**
     * Sanity check.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : whether target is eligible for EM administration
     */
    public boolean canAdminister(String targetName,
                                 String targetType)
    {
        boolean canAdminister = "oracle_database".equals(targetType);

        // When an EM engine is present, its answer replaces the target-type test entirely instead
        // of being combined with it.
        if (m_emEngn != null)
            canAdminister = m_emEngn.canAdminister(targetName, targetType);

        return(canAdminister);
    }

    /**
     * Introspect engine for data availability granularity.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : data availability granularity, for example, instance or cluster for RAC
     */
    public int getDataAvailabilityGranularity(String targetName,
                                              String targetType)
        throws Exception
    {
        return("oracle_database".equals(targetType) ?
               1 :
               2);
    }

    /**
     * Whether baseline collection is on at the target. Also caches the retention and
     *   accumulation periods.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : whether baseline collection is on at the target
     */
    public boolean isCollecting(String targetName,
                                String targetType)
        throws Exception
    {
        // The flag is set to FALSE before the query runs. If the query throws, or returns no row,
        // FALSE stays cached and later calls do not retry until forgetCollecting clears it.
        if (m_isCollecting == null)
        {
            m_isCollecting = Boolean.FALSE;

            if ("oracle_database".equals(targetType))
            {
                EMConnection cxn = null;
                Statement stmt = null;
                ResultSet rset = null;

                try
                {
                    cxn = _getConnection();
                    stmt = cxn.createStatement();
                    rset = stmt.executeQuery(
                                      "select decode(dbsnmp.mgmt_bsln.is_enabled, 1, 'true', 'false') from dual" );

                    // The decode returns only 'true' or 'false', so the Boolean built from it
                    // matches is_enabled = 1.
                    if (rset.next())
                        m_isCollecting = new Boolean(rset.getString(1));
                }
                finally
                {
                    JDBCUtil.close(stmt, rset);
                    _putConnection(cxn);
                }
            }
        }

        // The two periods are cached together and zeroed before the query, so a failed query or a
        // non-database target leaves both at 0 rather than null.
        if ((m_retention == null)
            || (m_accumulation == null))
        {
            m_retention = new Integer(0);
            m_accumulation = new Integer(0);

            if ("oracle_database".equals(targetType))
            {
                EMConnection cxn = null;
                CallableStatement stmt = null;

                try
                {
                    cxn = _getConnection();
                    // If dba_hist_wr_control has several rows, the loop keeps the last one.
                    // Accumulation is measured only when retention is positive: whole days,
                    // rounded, since the oldest sysmetric history row inside the retention window.
                    // For example, an oldest row 10.4 days old gives 10. With no such rows, min is
                    // NULL, and getInt reads it as 0.
                    stmt = cxn.prepareCall(
                               "declare "
                               + "l_retention_size number := 0; "
                               + "l_retention_begin date; "
                               + "l_accumulation_size number := 0; "
                               + "begin "
                               + "for control in "
                               + "(select sysdate - retention retention_begin, extract(day from retention) retention_size from dba_hist_wr_control) "
                               + "loop "
                               + "l_retention_begin := control.retention_begin; "
                               + "l_retention_size := control.retention_size; "
                               + "end loop; "
                               + "if l_retention_size > 0 "
                               + "then "
                               + "for flushed in "
                               + "(select round(sysdate - min(d.end_time)) accumulation_size from dba_hist_sysmetric_history d "
                               + "where d.end_time >= l_retention_begin) loop l_accumulation_size := flushed.accumulation_size; "
                               + "end loop; "
                               + "end if; "
                               + "? := l_accumulation_size; "
                               + "? := l_retention_size; "
                               + "end;" );
                    // The out parameters are ordered accumulation first, then retention, matching
                    // the two '?' assignments at the end of the block.
                    stmt.registerOutParameter(1, Types.NUMERIC);
                    stmt.registerOutParameter(2, Types.NUMERIC);
                    stmt.execute();
                    m_accumulation = new Integer(stmt.getInt(1));
                    m_retention = new Integer(stmt.getInt(2));
                }
                finally
                {
                    JDBCUtil.close(stmt);
                    _putConnection(cxn);
                }
            }
        }

        return(m_isCollecting.booleanValue());
    }

    /**
     * Forget the cached collecting details for the target.
     * @param targetName : the target instance name
     * @param targetType : the target type
     */
    public void forgetCollecting(String targetName,
                                 String targetType)
    {
        // All three are cleared together, so the next isCollecting call queries both the flag and
        // the periods again.
        m_isCollecting = null;
        m_retention = null;
        m_accumulation = null;
    }

    /**
     * Enable or disable collection of baselines at the target.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @param enable : whether to enable collection
     * @throws Exception : if the setting could only be applied in memory
     */
    public void enableCollection(String targetName,
                                 String targetType,
                                 boolean enable)
        throws Exception
    {
        EMConnection cxn = null;
        CallableStatement stmt = null;

        try
        {
            cxn = _getConnection();
            // The parameter is first set with scope = both; if that fails, it is set in memory
            // only and the block reports it as not persistent. Enabling registers every listed
            // metric ID for each instance in gv$instance. The collecting state and periods are
            // then read back from the database rather than assumed from the request.
            stmt = cxn.prepareCall(
                         "declare "
                         + "l_stmt varchar2(64) := 'alter system set \"_awr_flush_threshold_metrics\" = '; "
                         + "l_to_enable varchar2(12) := ?; "
                         + "l_enabled varchar2(12) := 'false'; "
                         + "l_persistent varchar2(12) := 'true'; "
                         + "l_retention_size number := 0; "
                         + "l_retention_begin date; "
                         + "l_accumulation_size number := 0; "
                         + "l_dbid number; "
                         + "type mid_tbl_t is table of integer; "
                         + "l_metrics mid_tbl_t := mid_tbl_t(2106,2109,2031,2045,2066 ,2072,2003,2026,2103,2004 ,2006,2058,2016,2123,2121); "
                         + "begin "
                         + "begin "
                         + "execute immediate (l_stmt || l_to_enable || ' scope = both'); "
                         + "exception when others then "
                         + "execute immediate (l_stmt || l_to_enable || ' scope = memory'); "
                         + "l_persistent := 'false'; "
                         + "end; "
                         + "if lower(l_to_enable) = 'true' "
                         + "then "
                         + "dbsnmp.mgmt_bsln.enable; "
                         + "select dbid into l_dbid from v$database; "
                         + "for inst in "
                         + "(select l_dbid dbid, instance_number num from gv$instance) "
                         + "loop "
                         + "for i in l_metrics.FIRST..l_metrics.LAST "
                         + "loop "
                         + "dbsnmp.mgmt_bsln.register_datasource (inst.dbid, inst.num, l_metrics(i)); "
                         + "end loop; "
                         + "end loop; "
                         + "else "
                         + "dbsnmp.mgmt_bsln.disable; "
                         + "end if; "
                         + "if dbsnmp.mgmt_bsln.is_enabled = dbsnmp.mgmt_bsln.K_TRUE then "
                         + "l_enabled := 'true'; "
                         + "end if; "
                         + "? := l_enabled; "
                         + "for control in "
                         + "(select sysdate - retention retention_begin, extract(day from retention) retention_size from dba_hist_wr_control) "
                         + "loop "
                         + "l_retention_begin := control.retention_begin; "
                         + "l_retention_size := control.retention_size; "
                         + "end loop; "
                         + "if l_retention_size > 0 "
                         + "then "
                         + "for flushed in "
                         + "(select round(sysdate - min(d.end_time)) accumulation_size from dba_hist_sysmetric_history d "
                         + "where d.end_time >= l_retention_begin) loop l_accumulation_size := flushed.accumulation_size; "
                         + "end loop; "
                         + "end if; "
                         + "? := l_accumulation_size; "
                         + "? := l_retention_size; "
                         + "? := l_persistent; "
                         + "end;" );
            // The PL/SQL compares lower(?) with 'true', so this binds "true" or "false".
            stmt.setString(1, new Boolean(enable).toString());
            stmt.registerOutParameter(2, Types.VARCHAR);
            stmt.registerOutParameter(3, Types.NUMERIC);
            stmt.registerOutParameter(4, Types.NUMERIC);
            stmt.registerOutParameter(5, Types.VARCHAR);
            stmt.execute();
            // The caches are updated before the persistence check below. Even when the method
            // throws, the in-memory state already reflects the new setting.
            m_isCollecting = new Boolean(stmt.getString(2));
            m_accumulation = new Integer(stmt.getInt(3));
            m_retention = new Integer(stmt.getInt(4));

            // A setting applied only in memory is reported to the caller as an exception that has
            // no message.
            if (!Boolean.valueOf(stmt.getString(5)).booleanValue())
                throw new Exception();
        }
        finally
        {
            JDBCUtil.close(stmt);
            _putConnection(cxn);
        }
    }

    /**
     * Construct an empty baseline. This method can be used in the event that some of the
     *   details of the baseline should remain encapsulated.
     * @param name : the baseline name
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : an empty baseline
     */
    public Baseline newBaseline(String name,
                                String targetName,
                                String targetType)
    {
        // The target must already have been registered through _registerInstance, because both
        // instance lookups below depend on that mapping.
        return(new RdbmsBaseline(this, name, targetName, getDbid(),
                                 getInstanceName(targetName, targetType),
                                 getInstanceNumber(targetName, targetType)));
    }

    /**
     * Register a data source for collection on the target.
     * @param dataSrc : the data source to be registered
     */
    public void registerDataSource(DataSource dataSrc)
        throws Exception
    {
        // no-op: data sources on database instances are registered when collection is enabled
    }

    /**
     * The registered data sources for the target.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : data sources registered for the target, always empty
     */
    public DataSource[] getRegisteredDataSources(String targetName,
                                                 String targetType)
        throws Exception
    {
        DataSource[] dataSrcs = new DataSource[] { };
        return(dataSrcs);
    }

    /**
     * The metrics available for use with baselines on the target type.
     * @param targetType : the target type
     * @return : metrics available for target type, always empty
     */
    public BaselineMetric[] getEligibleMetrics(String targetType)
        throws Exception
    {
        BaselineMetric[] mtrx = new BaselineMetric[] { };
        return(mtrx);
    }

    /**
     * Currently active baseline on the named target.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : currently active baseline, or null if there is none
     */
    public Baseline getActiveBaseline(String targetName,
                                      String targetType)
        throws Exception
    {
        RdbmsBaseline bsln = null;
        EMConnection cxn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        try
        {
            cxn = _getConnection();
            // Only the first ACTIVE row is used. A NULL interval_days becomes 0 through nvl, which
            // selects the fixed begin and end timestamps instead of a moving window.
            stmt = cxn.prepareStatement(
                         "select b.bsln_guid, b.subinterval_key, i.interval_begin, i.interval_end, nvl(i.interval_days, 0), b.name from "
                         + "dbsnmp.mgmt_bsln_baselines b, dbsnmp.mgmt_bsln_intervals i "
                         + "where b.target_uid = dbsnmp.mgmt_bsln.target_uid(?, ?) and b.status = ? and i.bsln_guid = b.bsln_guid" );
            stmt.setLong(1, m_dbid);
            stmt.setInt(2, getInstanceNumber(targetName, targetType));
            stmt.setString(3, "ACTIVE");
            rset = stmt.executeQuery();

            if (rset.next())
            {
                bsln = (RdbmsBaseline)newBaseline(rset.getString(6), targetName, targetType);
                bsln._setGuid(rset.getString(1));
                bsln._setSubdividedBy(rset.getString(2));
                bsln._setActive(true);
                int intervalDays = rset.getInt(5);

                if (intervalDays == 0)
                    bsln._addInterval(rset.getTimestamp(3), rset.getTimestamp(4));
                else
                    bsln._setIntervalDays(intervalDays);
            }
        }
        finally
        {
            JDBCUtil.close(stmt, rset);
            _putConnection(cxn);
        }

        return(bsln);
    }

    /**
     * Static baselines on the named target whose subdivision is supported, ordered by name.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : the static baselines
     */
    public Baseline[] getBaselines(String targetName,
                                   String targetType)
        throws Exception
    {
        ArrayList bslns = new ArrayList(3);
        EMConnection cxn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        try
        {
            cxn = _getConnection();
            // Column 6 is a literal 0, so every baseline here takes its fixed interval from the
            // begin and end timestamps.
            stmt = cxn.prepareStatement(
                         "select b.name, b.bsln_guid, b.subinterval_key, i.interval_begin, i.interval_end, 0, b.status from "
                         + "dbsnmp.mgmt_bsln_baselines b, dbsnmp.mgmt_bsln_intervals i "
                         + "where b.target_uid = dbsnmp.mgmt_bsln.target_uid(?, ?) and b.type = 'S' and i.bsln_guid = b.bsln_guid "
                         + "order by b.name" );
            stmt.setLong(1, m_dbid);
            stmt.setInt(2, getInstanceNumber(targetName, targetType));
            rset = stmt.executeQuery();
            Set subdividedBys = _getSubdividedBys();

            while (rset.next())
            {
                RdbmsBaseline bsln = (RdbmsBaseline)newBaseline(rset.getString(1), targetName, targetType);
                bsln._setGuid(rset.getString(2));
                bsln._setSubdividedBy(rset.getString(3));
                int intervalDays = rset.getInt(6);

                if (intervalDays == 0)
                    bsln._addInterval(rset.getTimestamp(4), rset.getTimestamp(5));
                else
                    bsln._setIntervalDays(intervalDays);

                bsln._setActive("ACTIVE".equals(rset.getString(7)));

                // Rows whose subinterval key is not in _getSubdividedBys() are read but left out
                // of the result.
                if (subdividedBys.contains(bsln.getSubdividedBy()))
                    bslns.add(bsln);
            }
        }
        finally
        {
            JDBCUtil.close(stmt, rset);
            _putConnection(cxn);
        }

        return((Baseline[])bslns.toArray(new Baseline[0]));
    }


    /* public instance methods
     ******************************************************************************/

    /**
     * The target database DBID.
     * @return : the database DBID
     */
    public long getDbid()
    {
        return(m_dbid);
    }

    /**
     * The instance name for the database target name and type.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : instance name
     */
    public String getInstanceName(String targetName,
                                  String targetType)
    {
        // The key is "targetName.targetType", the same form _registerInstance builds. For an
        // unregistered target, get returns null, and indexing it fails.
        return((String)((Object[])m_tgtToInst.get(new StringBuffer(targetName).
                                                              append('.').append(targetType).toString()))[_POS_INSTANCE_NAME]);
    }

    /**
     * The instance number for the database target name and type.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : instance number
     */
    public int getInstanceNumber(String targetName,
                                 String targetType)
    {
        // The same key and precondition as getInstanceName apply.
        return(((Integer)((Object[])m_tgtToInst.get(new StringBuffer(targetName).
                                                                append('.').append(targetType).toString()))[_POS_INSTANCE_NUMBER]).
                   intValue());
    }

    /**
     * The default data sources for the named target.
     * @param targetName : the target instance name
     * @param targetType : the target type
     * @return : default data sources
     */
    public DataSource[] getDefaultDataSources(String targetName,
                                              String targetType)
        throws Exception
    {
        DataSource[] dataSrcs = new DataSource[] { };

        if ("oracle_database".equals(targetType))
        {
            // metric name, metric column, metric ID
            final Object[][] metrics = new Object[][] {
                    { "instance_efficiency", "response_time_pt",
                      new Integer(2109) },
                    { "instance_throughput", "dbtime_ps",
                      new Integer(2123) },
                    { "system_response_time_per_call", "time_cs",
                      new Integer(2106) },
                    { "instance_throughput", "usercalls_ps",
                      new Integer(2026) },
                    { "instance_throughput", "redosize_ps",
                      new Integer(2016) },
                    { "instance_throughput", "transactions_ps",
                      new Integer(2003) },
                    { "instance_throughput", "logreads_pt",
                      new Integer(2031) },
                    { "instance_throughput", "dbblkchanges_pt",
                      new Integer(2072) },
                    { "instance_throughput", "parses_pt",
                      new Integer(2045) }
            };
            final int _METRIC_C = metrics.length;
            dataSrcs = new DataSource[_METRIC_C];

            for (int i = 0; i < _METRIC_C; i++)
            {
                String name = (String)metrics[i][0];
                String column = (String)metrics[i][1];
                int id = ((Integer)metrics[i][2]).intValue();
                dataSrcs[i] = new DataSource(this, targetName,
                                             RdbmsBaseline.newMetric(name, column, categoryOf(targetType, name, column), id),
                                             " ");
            }
        }

        return(dataSrcs);
    }


    /* package private instance methods
     ******************************************************************************/

    /**
     * For a specified metric name, return display text and pertinent localized string
     *   resources.
     * @param metricMeta : the metric name
     * @param resBundles : resource bundles arraylist
     * @param msgID: instance-level message ID
     * @param msgDefault: default message
     */
    void _getMetricDisplay(BaselineMetricMetadata metricMeta,
                           ArrayList resBundles,
                           String[] msgID,
                           String[] msgDefault)
    {
        // Display text is available only through an EM engine; a standalone database engine always
        // throws here.
        if (m_emEngn != null)
            m_emEngn._getMetricDisplay(metricMeta, resBundles, msgID, msgDefault);
        else
            throw new UnsupportedOperationException();
    }

    /**
     * Register an instance, identified by its instance name, with the baseline engine.
     *   <p>These are the instances the engine knows baselines on.
     * @param targetName : target name
     * @param targetType : target type
     * @param instanceName : corresponding instance name
     * @param instanceNum : corresponding instance number
     */
    void _registerInstance(String targetName,
                           String targetType,
                           String instanceName,
                           int instanceNum)
    {
        // Registering the same name and type again replaces the earlier instance mapping.
        m_tgtToInst.put(new StringBuffer(targetName).append('.').append(targetType).
                              toString(), new Object[] { instanceName, new Integer(instanceNum) });
    }

    /**
     * Registers a string representation of a metric with a GUID, for fast later access.
     *   Metrics are distinguished by their GUID.
     * @param guid : representation GUID
     * @param mtrc : metric represented
     */
    void _addGuidMetricMapping(String guid,
                               BaselineMetric mtrc)
    {
        // The first metric registered for a GUID is kept, and later ones are ignored.
        if (!m_guidToMtrc.containsKey(guid))
            m_guidToMtrc.put(guid, mtrc);
    }

    /**
     * Returns the metric corresponding to a string representation with associated GUID.
     * @param guid : representation GUID
     * @return : metric represented
     */
    BaselineMetric _getMetric(String guid)
    {
        // A miss reloads every data source mapping from the database and overwrites existing
        // entries. A GUID the query does not return still yields null and causes a new query on
        // each later call.
        if (!m_guidToMtrc.containsKey(guid))
        {
            EMConnection cxn = null;
            Statement stmt = null;
            ResultSet rset = null;

            try
            {
                cxn = _getConnection();
                stmt = cxn.createStatement();
                rset = stmt.executeQuery(
                               "select distinct d.datasource_guid, a.internal_metric_category, a.internal_metric_name, d.metric_id "
                               + "from v$alert_types a, v$threshold_types t, dbsnmp.mgmt_bsln_datasources d "
                               + "where a.reason_id = t.alert_reason_id "
                               + "and t.metrics_id = d.metric_id" );

                while (rset.next())
                {
                    String metricGuid = rset.getString(1);
                    String metricName = rset.getString(2);
                    String metricColumn = rset.getString(3);
                    final int metricId = rset.getInt(4);
                    m_guidToMtrc.put(metricGuid,
                                     RdbmsBaseline.newMetric(metricName,
                                                             metricColumn,
                                                             categoryOf("oracle_database", metricName, metricColumn),
                                                             metricId));
                }
            }
            catch (SQLException sqlx)
            {
                // A failed load is only logged, so the caller gets null for a GUID that is not
                // cached.
                s_log.error(sqlx.getMessage(), sqlx);
            }
            finally
            {
                JDBCUtil.close(stmt, rset);
                _putConnection(cxn);
            }
        }

        return((BaselineMetric)m_guidToMtrc.get(guid));
    }

    /**
     * Sanity check: whether the connection used by the engine is currently busy.
     * @return : sanity check
     */
    public boolean isConnectionBusy()
    {
        return(m_emEngn == null ?
               super.isConnectionBusy() :
               m_emEngn.isConnectionBusy());
    }

    /**
     * Sanity check: mark the connection used by the engine as busy.
     * @param cxnBusy : whether the connection is busy
     */
    void _setConnectionBusy(boolean cxnBusy)
    {
        if (m_emEngn == null)
            super._setConnectionBusy(cxnBusy);
        else
            m_emEngn._setConnectionBusy(cxnBusy);
    }

    /**
     * Set the connection used by this engine. With an EM engine, only a null or SYSMAN
     *   connection is passed on.
     * @param cxn : the connection used by this engine
     */
    public void setConnection(EMConnection cxn)
    {
        try
        {
            if (m_emEngn == null)
                super.setConnection(cxn);
            else if ((cxn == null)
                     || (((ConnectionWrapper)cxn).getUserName().toUpperCase().equals("SYSMAN")))
                m_emEngn.setConnection(cxn);

            // The GUID cache is cleared whenever the call does not fail, so mappings loaded
            // through an earlier connection are not reused. If reading the user name throws,
            // neither the connection nor the cache changes.
            m_guidToMtrc = new HashMap();
        }
        catch (SQLException sqlx)
        {
            s_log.error(sqlx.getMessage(), sqlx);
        }
    }

    /**
     * Return the connection to be used by this engine.
     * @return : connection
     */
    EMConnection _getConnection()
    {
        return(m_emEngn == null ?
               super._getConnection() :
               m_emEngn._getConnection());
    }

    /**
     * Put back the connection to be used by this engine; see <code>_getConnection()</code>.
     * @param cxn : the connection used by this engine
     */
    void _putConnection(EMConnection cxn)
    {
        if (m_emEngn == null)
            super._putConnection(cxn);
        else
            m_emEngn._putConnection(cxn);
    }

}
