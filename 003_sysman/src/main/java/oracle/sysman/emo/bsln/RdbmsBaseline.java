/*
 * Manages one baseline of an Oracle database target, identified by dbid and instance number, and
 * turns its metrics into DataSource objects. It creates, loads, activates and drops the baseline
 * through dbsnmp.mgmt_bsln PL/SQL calls. Every database method borrows a connection with
 * m_engine._getConnection and returns it with _putConnection in a finally block.
 * getDataSourceTrends drives reads: it seeds observation intervals, calls load for the status,
 * fills observations, then attaches subdivision statistics through getStatistics. Observations are
 * cached per HTTP session and statistics under a key built from getCacheKey. newDataSource depends
 * on guid-to-metric mappings that getBaselinedDataSources and computeStatistics record in an
 * RdbmsBaselineEngine.
 */
package oracle.sysman.emo.bsln;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Baseline on an Oracle database (target type <i>oracle_database</i>), identified
 * by database id and instance number.
 **/
public class RdbmsBaseline extends Baseline
{
  /**
   * Key for the statistics map in the cache manager: this class name, '*', then the HashMap class
   * name. _getStatCacheKey appends getCacheKey() to it so each baseline gets its own entry.
   */
  private static final    String _STAT_CACHE_KEY =
    new StringBuffer(RdbmsBaseline.class.getName()).append('*').append(HashMap.class.getName()).toString();
  /**
   * Same prefix as _STAT_CACHE_KEY plus "*CustomData", so the session cache of observations never
   * shares an entry with the statistics map.
   */
  private static final    String _CUSTOM_DATA_CACHE_KEY =
    new StringBuffer(RdbmsBaseline.class.getName()).append('*').append(HashMap.class.getName()).append("*CustomData").toString();
  /**
   * Not referenced by the code shown; the statistics expiry is passed straight to setCachedObject
   * instead.
   */
  private static final    String _STAT_TIMEOUT_KEY = "_STAT_TIMEOUT_KEY";
  /**
   * String key under which the observation cache map stores the cached Timestamp[]{begin, end}.
   * Every other key in that map is an Integer metric id, so this key cannot clash with them.
   */
  private static final    String _CUSTOM_DATA_INTERVAL_KEY = "_CUSTOM_DATA_INTERVAL_KEY";
  /**
   * 24 h = 86,400,000 ms; used as the statistics cache expiry when the baseline is static.
   */
  private static final    long   STAT_STATIC_TIMEOUT = 24 * 60 * 60 * 1000;
  /**
   * 1 h = 3,600,000 ms; used as the statistics cache expiry for a moving-window baseline or when
   * no row was read.
   */
  private static final    long   STAT_ROLLING_TIMEOUT = 60 * 60 * 1000;
  /**
   * 10 min = 600,000 ms; expiry of the per-session observation cache written by
   * getCustomDataSources.
   */
  private static final    long   CUSTOM_DATA_CACHE_TIMEOUT = 10 * 60 * 1000;
  /**
   * Length of the window read by the two-argument getDataSourceTrends: 3,600,000 ms, so a call at
   * 14:00 covers 13:00 to 14:00.
   */
  private static final    long   REAL_TIME_INTERVAL = 60 * 60 * 1000;

  /**
   * Passed with m_instanceNumber to dbsnmp.mgmt_bsln.target_uid(?, ?) in every statement, so the
   * pair selects the target row for all reads and writes.
   */
  protected       long   m_dbid;
  /**
   * Stored for callers only; none of the SQL in this class binds it.
   */
  protected       String m_instanceName;
  protected       int    m_instanceNumber;

  /** Factory method for creating new {@link BaselineMetric} instances. */
  public static BaselineMetric newMetric(String metricName, String metricColumn, String category, int metricId)
  {
    return new RdbmsSysMetric(metricName, metricColumn, category, metricId);
  }

  public long getDbid()
  {
    return m_dbid;
  }

  public String getInstanceName()
  {
    return m_instanceName;
  }

  public int getInstanceNumber()
  {
    return m_instanceNumber;
  }

  /**
   * Returns true when super.equals does. Otherwise two RdbmsBaselines are equal when name, dbid
   * and instance number all match. If m_name is null the fallback is skipped and the result is
   * whatever super.equals gave.
   */
  public boolean equals(Object o)
  {
    boolean equal = super.equals(o);
    if (!equal && o instanceof RdbmsBaseline)
    {
      RdbmsBaseline b = (RdbmsBaseline)o;
      if (m_name != null)
        equal = m_name.equals(b.m_name) &&
                m_dbid == b.m_dbid &&
                m_instanceNumber == b.m_instanceNumber;
    }
    return equal;
  }

  /**
   * With an RdbmsBaselineEngine, builds the data source through the engine from the metric
   * registered for this guid. Those mappings come from _addGuidMetricMapping in
   * getBaselinedDataSources and computeStatistics, so a guid not yet seen there is looked up
   * without one. Any other engine gets a plain DataSource.
   */
  public DataSource newDataSource(String guid)
  {
    DataSource dataSrc = null;
    if (m_engine instanceof RdbmsBaselineEngine)
    {
      dataSrc = m_engine.instantiate(m_targetName, ((RdbmsBaselineEngine)m_engine)._getMetric(guid));
      dataSrc.setBaseline(this);
      dataSrc._setGuid(guid);
    }
    else
      dataSrc = new DataSource(m_engine, this, guid);
    return dataSrc;
  }

  /**
   * Creates a static baseline over one fixed interval and commits inside the same PL/SQL block.
   * The block then reads back status and guid by name and target, so the local object matches the
   * stored row.
   */
  public void create(String subdividedBy, Timestamp intervalBegin, Timestamp intervalEnd)
    throws Exception
  {
    EMConnection cxn = null;
    CallableStatement stmt = null;

    try
    {
      cxn = m_engine._getConnection();
      stmt = cxn.prepareCall("declare l_target_uid dbsnmp.mgmt_bsln_baselines.target_uid%type := dbsnmp.mgmt_bsln.target_uid(?, ?); l_name dbsnmp.mgmt_bsln_baselines.name%type := ?; begin dbsnmp.mgmt_bsln.create_baseline_static(target_uid_in => l_target_uid, name_in => l_name, subinterval_key_in => ?, interval_begin_in => ?, interval_end_in => ?); select b.status, b.bsln_guid into ?, ? from dbsnmp.mgmt_bsln_baselines b where b.name = l_name and b.target_uid = l_target_uid; commit; end;");

      // Markers 1-6 are inputs in text order (dbid, instance, name, subdivision, begin, end); 7
      // and 8 are the status and guid outputs registered below.
      stmt.setLong(1, m_dbid);
      stmt.setInt(2, m_instanceNumber);
      stmt.setString(3, m_name);
      stmt.setString(4, subdividedBy);
      stmt.setTimestamp(5, intervalBegin);
      stmt.setTimestamp(6, intervalEnd);
      stmt.registerOutParameter(7, Types.VARCHAR);
      stmt.registerOutParameter(8, Types.VARCHAR);
      stmt.execute();

      // Local state is updated only after execute succeeds, so a failed call leaves the object
      // unchanged. The baseline counts as active only when the status read back is exactly
      // "ACTIVE".
      _setSubdividedBy(subdividedBy);
      _addInterval(intervalBegin, intervalEnd);
      _setActive("ACTIVE".equals(stmt.getString(7)));
      _setGuid(stmt.getString(8));
    } finally {
      JDBCUtil.close(stmt);
      m_engine._putConnection(cxn);
    }
  }

  /**
   * Creates or updates the moving-window baseline covering the last intervalDays days. Its name is
   * fixed inside the PL/SQL as 'Trailing N Days' and copied into m_name from output 5, replacing
   * whatever name this object held.
   */
  public void create(String subdividedBy, int intervalDays)
    throws Exception
  {
    EMConnection cxn = null;
    CallableStatement stmt = null;

    try
    {
      cxn = m_engine._getConnection();
      stmt = cxn.prepareCall("declare l_target_uid dbsnmp.mgmt_bsln_baselines.target_uid%type := dbsnmp.mgmt_bsln.target_uid(?, ?); begin dbsnmp.mgmt_bsln.update_moving_window(target_uid_in => l_target_uid, subinterval_key_in => ?, interval_days_in => ?); select b.name, b.status, b.bsln_guid into ?, ?, ? from dbsnmp.mgmt_bsln_baselines b where b.name = 'Trailing N Days' and b.target_uid = l_target_uid; commit; end;");

      stmt.setLong(1, m_dbid);
      stmt.setInt(2, m_instanceNumber);
      stmt.setString(3, subdividedBy);
      stmt.setInt(4, intervalDays);
      stmt.registerOutParameter(5, Types.VARCHAR);
      stmt.registerOutParameter(6, Types.VARCHAR);
      stmt.registerOutParameter(7, Types.VARCHAR);
      stmt.execute();

      _setSubdividedBy(subdividedBy);
      _setIntervalDays(intervalDays);
      m_name = stmt.getString(5);
      _setActive("ACTIVE".equals(stmt.getString(6)));
      _setGuid(stmt.getString(7));
    } finally {
      JDBCUtil.close(stmt);
      m_engine._putConnection(cxn);
    }
  }

  /**
   * Reads guid, subdivision, type, interval and status by name and target; only the first joined
   * row is used. Type "S" records a fixed begin/end interval, any other type records
   * interval_days. When no row matches, m_guid is set to the marker "00" and the other fields are
   * left untouched.
   */
  public void load()
    throws Exception
  {
    EMConnection cxn = null;
    PreparedStatement stmt = null;
    ResultSet rset = null;

    try
    {
      cxn = m_engine._getConnection();
      stmt = cxn.prepareStatement("select b.bsln_guid, b.subinterval_key, b.type, i.interval_begin, i.interval_end, i.interval_days, b.status from dbsnmp.mgmt_bsln_baselines b, dbsnmp.mgmt_bsln_intervals i where b.target_uid = dbsnmp.mgmt_bsln.target_uid(?, ?) and b.name = ? and i.bsln_guid = b.bsln_guid");

      stmt.setLong(1, m_dbid);
      stmt.setInt(2, m_instanceNumber);
      stmt.setString(3, m_name);
      rset = stmt.executeQuery();
      if (rset.next())
      {
        m_guid = rset.getString(1);
        m_subdividedBy = rset.getString(2);
        String type = rset.getString(3);
        if ("S".equals(type))
          _addInterval(rset.getTimestamp(4), rset.getTimestamp(5));
        else
          _setIntervalDays(rset.getInt(6));
        _setActive("ACTIVE".equals(rset.getString(7)));
      }
      else
        m_guid = "00";
    } finally {
      JDBCUtil.close(stmt, rset);
      m_engine._putConnection(cxn);
    }
  }

  /**
   * Calls activate_baseline or deactivate_baseline by name. Both statements take the same three
   * markers, so binding is identical either way. The local active flag is not changed here; load
   * reads it again from the status column.
   */
  public void setActive(boolean active)
    throws Exception
  {
    EMConnection cxn = null;
    CallableStatement stmt = null;

    try
    {
      cxn = m_engine._getConnection();
      stmt = cxn.prepareCall(active
        ? "begin dbsnmp.mgmt_bsln.activate_baseline(target_uid_in => dbsnmp.mgmt_bsln.target_uid(?, ?), name_in => ?); end;"
        : "begin dbsnmp.mgmt_bsln.deactivate_baseline(target_uid_in => dbsnmp.mgmt_bsln.target_uid(?, ?), name_in => ?); end;");
      stmt.setLong(active ? 1 : 1, m_dbid);
      stmt.setInt(active ? 2 : 2, m_instanceNumber);
      stmt.setString(active ? 3 : 3, m_name);
      stmt.execute();
    } finally {
      JDBCUtil.close(stmt);
      m_engine._putConnection(cxn);
    }
  }

  /**
   * The deactivate call sits in a nested block whose exception handler does nothing. Any error
   * there, for example on an already inactive baseline, is swallowed and drop_baseline still runs;
   * errors from drop_baseline itself are raised to the caller.
   */
  public void drop()
    throws Exception
  {
    EMConnection cxn = null;
    CallableStatement stmt = null;

    try
    {
      cxn = m_engine._getConnection();
      stmt = cxn.prepareCall("declare l_target_uid dbsnmp.mgmt_bsln_baselines.target_uid%type := dbsnmp.mgmt_bsln.target_uid(?, ?); l_bsln_name dbsnmp.mgmt_bsln_baselines.name%type := ?; begin begin dbsnmp.mgmt_bsln.deactivate_baseline(target_uid_in => l_target_uid, name_in => l_bsln_name); exception when others then null; end; dbsnmp.mgmt_bsln.drop_baseline(target_uid_in => l_target_uid, name_in => l_bsln_name); end;");
      stmt.setLong(1, m_dbid);
      stmt.setInt(2, m_instanceNumber);
      stmt.setString(3, m_name);
      stmt.execute();
    } finally {
      JDBCUtil.close(stmt);
      m_engine._putConnection(cxn);
    }
  }

  /**
   * Returns one DataSource per datasource row for this baseline name, dbid and instance, and
   * registers each guid-to-metric mapping with an RdbmsBaselineEngine. The threshold table is
   * outer-joined, so rows without thresholds still appear.
   */
  public DataSource[] getBaselinedDataSources()
     throws Exception
  {
    ArrayList allSourcesList = new ArrayList(12);
    EMConnection cxn = null;
    PreparedStatement stmt = null;
    ResultSet rset = null;

    try
    {
      cxn = m_engine._getConnection();
      stmt = cxn.prepareStatement("select m.metric_name, m.metric_column, m.metric_id, m.datasource_guid, nvl(tb.threshold_method, 'NULL') threshold_method, tb.warning_param, tb.critical_param, tb.num_occurrences, tb.fail_action from (select a.internal_metric_category metric_name, a.internal_metric_name metric_column, ds.metric_id metric_id, b.bsln_guid, ds.datasource_guid from dbsnmp.mgmt_bsln_baselines b, dbsnmp.mgmt_bsln_datasources ds, v$alert_types a, v$threshold_types ta, dbsnmp.mgmt_bsln_metrics e where b.name = ? and b.target_uid = ds.target_uid and ds.dbid = ? and ds.instance_num = ? and ds.metric_id = ta.metrics_id and e.metric_uid = ds.metric_uid and ta.alert_reason_id = a.reason_id) m, dbsnmp.mgmt_bsln_threshold_parms tb where tb.bsln_guid(+) = m.bsln_guid and tb.datasource_guid(+) = m.datasource_guid");
      stmt.setString(1, m_name);
      stmt.setLong(2,  m_dbid);
      stmt.setInt(3, m_instanceNumber);
      rset = stmt.executeQuery();
      DataSource ds = null;

      while(rset.next())
      {
        String metricName = rset.getString(1);
        String metricColumn = rset.getString(2);
        int metricId = rset.getInt(3);
        // The category is resolved by the engine from target type, metric name and column, not
        // from the query.
        String category = m_engine.categoryOf(m_targetType, metricName, metricColumn);
        BaselineMetric mtrc =
               (BaselineMetric) new RdbmsSysMetric(metricName, metricColumn, category, metricId);
        String guid = rset.getString(4);
        ds = m_engine.instantiate(m_targetName, mtrc);
        
        ds.setBaseline(this);
        ds._setGuid(guid);

        if (m_engine instanceof RdbmsBaselineEngine)
          ((RdbmsBaselineEngine)m_engine)._addGuidMetricMapping(guid, mtrc);

        // nvl in the query turns a missing threshold method into the string "NULL", so this branch
        // runs for every row. For a source with no threshold row, getFloat and getInt give 0 and
        // the method is "NULL"; setThresholdParameters maps "NULL" back to SQL NULL.
        String method = rset.getString(5);
        if (method != null)
        {
          ds.setThresholdMethod(method);
          ds.setWarningParameter(new Float(rset.getFloat(6)));
          ds.setCriticalParameter(new Float(rset.getFloat(7)));
          ds.setOccurrences(new Integer(rset.getInt(8)));
          ds.setNoDataAction(rset.getString(9));
        }
        allSourcesList.add(ds);
      }
    } finally {
      JDBCUtil.close(stmt, rset);
      m_engine._putConnection(cxn);
    }

    return (DataSource[]) allSourcesList.toArray(new DataSource[allSourcesList.size()]);
  }

  /**
   * Reads the last REAL_TIME_INTERVAL up to now. load runs first so the status is current. Every
   * source is given the same window and this baseline before
   * RegisteredDataSources.getCurrentDataSources receives the array. Statistics are attached even
   * when the array is empty.
   */
  public void getDataSourceTrends(HttpServletRequest req, DataSource[] dataSources)
     throws Exception
  {
    load();                // Gets baseline status

    int i;                 // Loop Index
    int _DATASRC_C = dataSources.length;  // Loop limit

    if (_DATASRC_C > 0)
    {
      DataSource ds = null;                         // DataSource reference
      Timestamp intervalEnd =                       // Interval end
        new Timestamp(System.currentTimeMillis());
      Timestamp intervalBegin = new Timestamp(intervalEnd.getTime() - REAL_TIME_INTERVAL);  // Interval begin
      for (i = 0; i < _DATASRC_C; i++)              // Seed intervals
      {
        ds = dataSources[i];
        ds.setBaseline(this);
        ds._setObservationInterval(intervalBegin, intervalEnd);
      }
      RegisteredDataSources.getCurrentDataSources(req, dataSources);
    }
    getStatistics(req, dataSources);
  }

  /**
   * Throws IllegalArgumentException when the array or either bound is null or begin is after end;
   * equal bounds are accepted. An empty array returns without calling load or touching any cache.
   */
  public void getDataSourceTrends(HttpServletRequest req,
                                  DataSource[] dataSources,
                                  Timestamp intervalBegin,
                                  Timestamp intervalEnd)
    throws Exception
  {
    if (dataSources != null && intervalBegin != null && intervalEnd != null && !intervalBegin.after(intervalEnd))
    {
      int i;               // Loop index
      int _DATASRC_C =
        dataSources.length; // Loop limit
      if (_DATASRC_C > 0)
      {
        for (i = 0; i < _DATASRC_C; i++)              // Seed intervals
        {
          // Intervals and baseline are set before loading so each source is ready for the
          // observations and summaries added next.
          dataSources[i]._setObservationInterval(intervalBegin, intervalEnd);
          dataSources[i].setBaseline(this);
        }
  
        load();              // Gets baseline status
  
        // Load observations for the interval, from the session cache when it covers the interval
        getCustomDataSources(req, dataSources, intervalBegin, intervalEnd);
  
        getStatistics(req, dataSources);
      }
    }
    else
      throw new IllegalArgumentException();
  }

  /**
   * Writes threshold settings for all given sources in one call whose text is built for that
   * count. Null or empty arrays do nothing.
   */
  public void setThresholdParameters(DataSource[] dataSources)
    throws Exception
  {
    if (dataSources != null)
    {
      int i;                            // Loop Index
      int _DATASRC_C = dataSources.length;  // Loop limit

      if (_DATASRC_C > 0)
      {
        EMConnection cxn = null;
        CallableStatement stmt = null;

        try
        {
          cxn = m_engine._getConnection();
          stmt = cxn.prepareCall(BaselineSQLList.CMD_DB_SETTHRESHOLDS(_DATASRC_C));

          // Markers 1-3 identify the baseline; each source then uses six markers from 4 + 6*i. Two
          // sources use 4-9 and 10-15, so the statement needs 3 + 6n markers, 15 here.
          stmt.setLong(1, m_dbid);
          stmt.setInt(2, m_instanceNumber);
          stmt.setString(3, m_name);

          for (i = 0; i < _DATASRC_C; i++)
          {
            DataSource dataSrc = dataSources[i];
            int bound = 3 + (i * 6);

            stmt.setString(bound + 1, dataSrc.getGuid());
            String thresholdMethod = dataSrc.getThresholdMethod();
            Float warningParameter = dataSrc.getWarningParameter();
            Float criticalParameter = dataSrc.getCriticalParameter();
            Integer occurrences = dataSrc.getOccurrences();
            String noDataAction = dataSrc.getNoDataAction();

            // A null method and the "NULL" placeholder from getBaselinedDataSources are both sent
            // as SQL NULL.
            if ("NULL".equals(thresholdMethod) || thresholdMethod == null)
              stmt.setNull(bound + 2, Types.VARCHAR);
            else
              stmt.setString(bound + 2, thresholdMethod);

            if (warningParameter != null)
              stmt.setFloat(bound + 3, warningParameter.floatValue());
            else
              stmt.setNull(bound + 3, Types.NUMERIC);

            if (criticalParameter != null)
              stmt.setFloat(bound + 4, criticalParameter.floatValue());
            else
              stmt.setNull(bound + 4, Types.NUMERIC);

            if (occurrences != null)
              stmt.setInt(bound + 5, occurrences.intValue());
            else
              stmt.setNull(bound + 5, Types.NUMERIC);

            // A missing no-data action is sent as "UNSET" rather than NULL.
            stmt.setString(bound + 6, noDataAction == null ? "UNSET" : noDataAction);
          }
          stmt.execute();
        } finally {
          JDBCUtil.close(stmt);
          m_engine._putConnection(cxn);
        }
      }
    }
  }

  /**
   * Builds DataSources with one summary per subdivision code from CMD_DB_COMPUTE_STATISTICS over
   * the baseline's interval. A static baseline uses its first stored interval. A moving one uses
   * the last m_intervalDays days ending now, e.g. 7 days gives a 604,800,000 ms span.
   */
  public DataSource[] computeStatistics()
    throws Exception
  {
    ArrayList summarizedDataSrcs = new ArrayList(13);
    EMConnection cxn = null;
    PreparedStatement stmt = null;
    ResultSet rset = null;

    try
    {
      cxn = m_engine._getConnection();
      stmt = cxn.prepareStatement(BaselineSQLList.CMD_DB_COMPUTE_STATISTICS);

      stmt.setString(1, m_name);
      Timestamp intervalBegin;
      Timestamp intervalEnd;
      if (isStatic())
      {
        intervalBegin = (Timestamp)m_intervalBegins.get(0);
        intervalEnd = (Timestamp)m_intervalEnds.get(0);
      }
      else
      {
        long endTime = System.currentTimeMillis();
        intervalBegin = new Timestamp(endTime - (m_intervalDays * 24L * 60L * 60L * 1000L));
        intervalEnd = new Timestamp(endTime);
      }
      stmt.setTimestamp(2, intervalBegin);
      stmt.setTimestamp(3, intervalEnd);
      stmt.setString(4, m_subdividedBy);
      stmt.setLong(5, m_dbid);
      stmt.setInt(6, m_instanceNumber);
      rset = stmt.executeQuery();
      DataSource ds = null;

      while(rset.next())
      {
        String metricName = rset.getString(1);
        String metricColumn = rset.getString(2);
        int metricId = rset.getInt(3);
        String category = m_engine.categoryOf(m_targetType, metricName, metricColumn);

        // Rows are grouped by metric id as they arrive: a change of id closes the current source
        // and starts a new one. Rows for one metric must be consecutive; if an id came back later
        // it would produce a second DataSource.
        if (ds != null && metricId != ds.getMetricId())
         summarizedDataSrcs.add(ds);

        if (ds == null || metricId != ds.getMetricId())
        {
          BaselineMetric mtrc = (BaselineMetric) new RdbmsSysMetric(metricName, metricColumn, category, metricId);
          String guid = rset.getString(4);
          ds = m_engine.instantiate(m_targetName, mtrc);
          
          ds.setBaseline(this);
          ds._setGuid(guid);
          
          if (m_engine instanceof RdbmsBaselineEngine)
            ((RdbmsBaselineEngine)m_engine)._addGuidMetricMapping(guid, mtrc);
        }

        // Add a subdivision summary
        String subintervalCode = rset.getString(5);
        // Rows without a subinterval code still create the DataSource but add no summary. Columns
        // 6-20 are passed positionally to the SubdivisionSummary constructor, and column 21 equal
        // to 1 marks the significance level as met.
        if (subintervalCode != null && subintervalCode.length() > 0)
        {
          SubdivisionSummary summary =
            new SubdivisionSummary( new WeeklySubdivision(m_subdividedBy, subintervalCode),
                                    rset.getLong(6),
                                    rset.getDouble(7),
                                    rset.getDouble(8),
                                    rset.getDouble(9),
                                    rset.getDouble(10),
                                    rset.getDouble(11),
                                    rset.getDouble(12),
                                    rset.getDouble(13),
                                    rset.getDouble(14),
                                    rset.getDouble(15),
                                    rset.getDouble(16),
                                    rset.getLong(17),
                                    rset.getDouble(18),
                                    rset.getDouble(19),
                                    rset.getDouble(20)
                            );
          summary._setDataOkSignificanceLevel(rset.getInt(21) == 1);
          ds._addSubdivisionSummary(summary);
        }

      } // end of while
      // The last group is added here because the loop only adds a source when the next id differs.
      if (ds != null)
        summarizedDataSrcs.add(ds);
    } finally {
      JDBCUtil.close(stmt, rset);
      m_engine._putConnection(cxn);
    }

    return (DataSource[]) summarizedDataSrcs.toArray(new DataSource[summarizedDataSrcs.size()]);
  }

  /**
   * Fills observations for the given interval, reusing this session's cache when possible. The
   * cache is a map from Integer metric id to DataSource, plus the interval under
   * _CUSTOM_DATA_INTERVAL_KEY.
   */
  public void getCustomDataSources(HttpServletRequest req,
                                   DataSource[] dataSources,
                                   Timestamp intervalBegin,
                                   Timestamp intervalEnd)
    throws Exception
  {
    EMConnection cxn = null;
    PreparedStatement stmt = null;
    ResultSet rset = null;
    int i;
    int _DATASRC_C = dataSources.length;
    HttpSession sesn = req.getSession();
    ServletContext ctxt = sesn.getServletContext();

    CacheManager cchMgr = (CacheManager) ServiceUtil.getService(ctxt, CacheManager.class.getName());
    HashMap data = (HashMap) cchMgr.getCachedObject(sesn, _CUSTOM_DATA_CACHE_KEY);
    DataSource ds = null;
    boolean cached = false;

    if (data != null && data.size() != 0)
    {
      Timestamp[] interval = (Timestamp[]) data.get(_CUSTOM_DATA_INTERVAL_KEY);
      // Picks the first value that is not the interval array to reach a cached baseline. The array
      // is skipped by identity, since arrays compare with Object.equals.
      for (Iterator it = data.values().iterator(); it.hasNext();)
      {
        Object o = it.next();
        if (o != null && !o.equals(interval))
        {
          ds = (DataSource) o;
          break;
        }
      }
      Baseline bsln = ds == null ? null : ds.getBaseline();
      // A hit needs the requested interval inside the cached one, and target name, type and
      // subdivision matching the one cached baseline sampled. With 10:00-11:00 cached, 10:15-10:45
      // hits while 10:30-11:30 misses because its end is after 11:00.
      cached =
        interval != null &&
        bsln != null &&
        intervalBegin.compareTo(interval[0]) >= 0 &&
        intervalBegin.compareTo(interval[1]) <= 0 &&
        intervalEnd.compareTo(interval[1]) <= 0 &&
        intervalEnd.compareTo(interval[0]) >= 0 &&
        bsln.getTargetName().equals(m_targetName) &&
        bsln.getTargetType().equals(m_targetType) &&
        bsln.getSubdividedBy().equals(m_subdividedBy);
    }

    if (!cached)
    {
      try
      {
        cxn = m_engine._getConnection();
        stmt = cxn.prepareStatement(BaselineSQLList.CMD_DB_DS_HISTORIC);
  
        // Parameters are bound by index, so setting them in the order 3, 2, 1 makes no difference.
        stmt.setInt(3, m_instanceNumber);
        stmt.setLong(2, m_dbid);
        stmt.setString(1, m_subdividedBy);
        stmt.setTimestamp(4, intervalBegin);
        stmt.setTimestamp(5, intervalEnd);
        HashMap dataSrcsById = new HashMap();
        for (i = 0; i < _DATASRC_C; i++)
          dataSrcsById.put(new Integer(dataSources[i].getMetricId()), dataSources[i]);
        rset = stmt.executeQuery();
        while (rset.next())
        {
          Integer id = new Integer(rset.getInt(4));
          ds = (DataSource) dataSrcsById.get(id);
          // Rows for metric ids not in the request are ignored. Matching sources get their guid
          // from the row and one observation per row.
          if (ds != null)
          {
            ds._setGuid(rset.getString(1));
            ds._addObservation(rset.getDouble(2), rset.getTimestamp(3), rset.getString(5));
          }
        }
        // Cache the data sources
        Timestamp[] interval =
          new Timestamp[] {
                            intervalBegin,
                            intervalEnd
                          };
        // The caller's own DataSource objects are cached with their observations, replacing any
        // earlier entry for this session.
        dataSrcsById.put(_CUSTOM_DATA_INTERVAL_KEY, interval);
        cchMgr.setCachedObject(sesn, _CUSTOM_DATA_CACHE_KEY, dataSrcsById, CUSTOM_DATA_CACHE_TIMEOUT);
      } finally {
        JDBCUtil.close(stmt, rset);
        m_engine._putConnection(cxn);
      }
    }
    else
    {
      // On a hit, each requested source gets the new interval and the cached source copies the
      // observations for that interval into it. Ids missing from the cache are left without
      // observations.
      for (i = 0; i < _DATASRC_C; i++)
      {
        DataSource dsTo = dataSources[i];
        Integer id = new Integer(dataSources[i].getMetricId());
        DataSource dsFrom = (DataSource) data.get(id);
        if (dsFrom != null)
        {
          dsTo._setObservationInterval(intervalBegin, intervalEnd);
          dsFrom.cropInto(dsTo, intervalBegin, intervalEnd);
        }
      }
    }
  }

  /**
   * Attaches subdivision summaries matched by guid. They are copied from the cached statistics map
   * when present; otherwise CMD_DB_DS_STATS is queried and the map is cached. Unlike the
   * observation cache, this lookup passes no session.
   */
  public void getStatistics(HttpServletRequest req, DataSource[] dataSources)
    throws Exception
  {
    EMConnection cxn = null;
    PreparedStatement stmt = null;
    ResultSet rset = null;
    HttpSession sesn = req.getSession();
    ServletContext ctxt = sesn.getServletContext();

    // Try and get the DataSources from the cache
    CacheManager cchMgr = (CacheManager) ServiceUtil.getService(ctxt, CacheManager.class.getName());
    HashMap stats = (HashMap) cchMgr.getCachedObject(_getStatCacheKey());
    DataSource ds = null;

    // An empty cached map counts as a miss, so a query that returned nothing is run again on the
    // next call. Reading is synchronized on the shared map, the same lock used while it is stored.
    if (stats != null && stats.size() != 0)
    {
      // Copy the subdivided by summaries
      synchronized(stats)
      {
        int i;                     // Loop Index
        int _DATASRC_C = dataSources.length;  // Loop Limit

        for (i = 0; i < _DATASRC_C; i++)
        {
          String guid = dataSources[i].getGuid();
          // Sources without a guid cannot be matched and get no summaries on this path.
          if (guid != null)
          {
            ds = (DataSource)stats.get(guid);
            if (ds != null)
            {
              SubdivisionSummary[] summaries = ds.getSummaries();
              int _SUMMARY_C = summaries.length;

              for (int sumI = 0; sumI < _SUMMARY_C; sumI++)
              {
                dataSources[i]._addSubdivisionSummary(summaries[sumI]);
              }
            }
          }
        }
      }
    }
    else
    {
      stats = new HashMap();
      HashMap dataSrcsByGuid = new HashMap();
      String subintervalCode = null;
      int i;                     // Loop index
      int _DATASRC_C = dataSources.length;  // Loop limit

      // Sources are indexed by guid so each stats row finds its owner. Sources with equal guids
      // collapse to the last one.
      for (i = 0; i < _DATASRC_C; i++)
        dataSrcsByGuid.put(dataSources[i].getGuid(), dataSources[i]);

      try
      {
        cxn = m_engine._getConnection();
        stmt = cxn.prepareStatement(BaselineSQLList.CMD_DB_DS_STATS);

        stmt.setLong(1, m_dbid);
        stmt.setInt(2, m_instanceNumber);
        rset = stmt.executeQuery();
        while(rset.next())
        {
          subintervalCode = rset.getString(2);
          if (subintervalCode != null && subintervalCode.length() > 0)
          {
            SubdivisionSummary summary =
              new SubdivisionSummary( new WeeklySubdivision(m_subdividedBy, subintervalCode),
                                      rset.getLong(3),
                                      rset.getDouble(4),
                                      rset.getDouble(5),
                                      rset.getDouble(6),
                                      rset.getDouble(7),
                                      rset.getDouble(8),
                                      rset.getDouble(9),
                                      rset.getDouble(10),
                                      rset.getDouble(11),
                                      rset.getDouble(12),
                                      rset.getDouble(13),
                                      rset.getLong(14),
                                      rset.getDouble(15),
                                      rset.getDouble(16),
                                      rset.getDouble(17)
                              );
            String guid = rset.getString(1);
            ds = (DataSource)dataSrcsByGuid.get(guid);
            if (ds != null)
            {
              ds._addSubdivisionSummary(summary);
              stats.put(guid, ds);
            }
            else
            {
              // Guids returned by the query but not requested get a new DataSource from
              // newDataSource. It is cached as well, so later calls asking for that guid can be
              // served from the map.
              ds = newDataSource(guid);
              ds._addSubdivisionSummary(summary);
              dataSrcsByGuid.put(guid, ds);
              stats.put(guid, ds);
            }
          }
        }

        // Cache the data sources
        synchronized(stats)
        {
          // The expiry follows the baseline of the last source handled: 24 h when it is static,
          // otherwise 1 h. With no qualifying row ds is null and 1 h is used.
          cchMgr.setCachedObject(_getStatCacheKey(), stats, (ds != null && ds.getBaseline().isStatic()) ? STAT_STATIC_TIMEOUT : STAT_ROLLING_TIMEOUT, 1);
        }
      } finally {
        JDBCUtil.close(stmt, rset);
        m_engine._putConnection(cxn);
      }
    }
  }

  // Get the Stat cache key for specific instance
  private String _getStatCacheKey()
  {
    // Appends getCacheKey() to the class-level prefix, so statistics are cached per baseline
    // instance rather than in one shared map.
    return new StringBuffer().append(_STAT_CACHE_KEY).append(getCacheKey()).toString();
  }

  /**
   * Package-private, so instances come from code in this package; the target type is always fixed
   * to "oracle_database".
   */
  RdbmsBaseline(BaselineEngine engine, String name, String targetName, long dbid, String instanceName, int instanceNumber)
  {
    super(engine, name, targetName, "oracle_database");
    m_dbid = dbid;
    m_instanceName = instanceName;
    m_instanceNumber = instanceNumber;
  }

}
