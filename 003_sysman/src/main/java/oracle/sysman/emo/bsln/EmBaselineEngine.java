/*
 * Answers baseline questions for monitored targets by handing each call to a per-target delegate
 * engine and falling back to fixed defaults when the delegate is this engine itself. _getDelegate
 * looks delegates up in a cache keyed by "targetName.targetType". On a cache miss it builds an
 * RdbmsBaselineEngine, but only for the oracle_database type, registering the instance found by a
 * query on a pooled connection. Separately, initializeResources records resource bundle names per
 * target type and metric labels read from mgmt_metrics, which _getMetricDisplay later reads back.
 * Every method that takes a connection through _getConnection hands it back through _putConnection
 * in a finally block.
 */
package oracle.sysman.emo.bsln;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Priority;

public class EmBaselineEngine extends BaselineEngine
{
  /**
   * Cache from "targetName.targetType" to the delegate engine, filled lazily by _getDelegate.
   */
  protected HashMap m_tgtToEngn = new HashMap();
  /**
   * Target type to its resource bundle names: one entry, or two when an extension bundle was
   * given.
   */
  protected HashMap m_typToRes  = new HashMap();
  /**
   * "targetType.metricName.metricColumn" to a two-element array holding the label message ID and
   * then its default text.
   */
  protected HashMap m_metToMsg  = new HashMap();

  public EmBaselineEngine(EMConnection cxn)
  {
    super(cxn);
  }

  public int getRetention(String targetName, String targetType)
    throws Exception
  {
    // Used only when the delegate is this engine; a failure in the delegate lookup propagates to
    // the caller.
    int retention = 30;

    BaselineEngine actualEngn = _getDelegate(targetName, targetType);
    if (this != actualEngn)
      retention = actualEngn.getRetention(targetName, targetType);

    return retention;
  }

  public int getAccumulation(String targetName, String targetType)
    throws Exception
  {
    int accumulation = 0;

    BaselineEngine actualEngn = _getDelegate(targetName, targetType);
    if (this != actualEngn)
      accumulation = actualEngn.getAccumulation(targetName, targetType);

    return accumulation;
  }

  public String[] getSubintervalKeys(
    String targetName,
    String targetType,
    int    intervalDays)
  {
    // Stays null if the lookup throws or the delegate returns null, and the finally block then
    // supplies the defaults.
    String[] subintervalKeys = null;

    try
    {
      BaselineEngine actualEngn = _getDelegate(targetName, targetType);
      if (this != actualEngn)
        subintervalKeys =
          actualEngn.getSubintervalKeys(
            targetName, targetType, intervalDays);
    }
    catch (Exception x)
    {
      s_log.error(x.getMessage(), x);
    }
    finally
    {
      if (null == subintervalKeys)
      {       // default for all targets
        // Longer intervals get more keys; for example, 30 days passes the >= 21 test and yields
        // the five keys XX, NX, XW, NW and XD.
        if (intervalDays >= 91)
          subintervalKeys =
            new String[]{"XX","NX","XW","NW","XD","ND","HX","HW"};
        else if (intervalDays >= 35)
          subintervalKeys =
            new String[]{"XX","NX","XW","NW","XD","ND"};
        else if (intervalDays >= 21)
          subintervalKeys =
            new String[]{"XX","NX","XW","NW","XD"};
        else if (intervalDays >= 7)
          subintervalKeys =
            new String[]{"XX","NX","XW"};
        else
          subintervalKeys =
            new String[]{"XX"};
      }
    }

    return subintervalKeys;
  }

  public String getPreferredSubintervalKey(
    String targetName,
    String targetType,
    int    intervalDays)
  {
    String subintervalKey = null;

    try
    {
      BaselineEngine actualEngn = _getDelegate(targetName, targetType);
      if (this != actualEngn)
        subintervalKey =
          actualEngn.getPreferredSubintervalKey(
            targetName, targetType, intervalDays);
    }
    catch (Exception x)
    {
      s_log.error(x.getMessage(), x);
    }
    finally
    {
      if (null == subintervalKey)
      {       // default for all targets
        // Same thresholds as getSubintervalKeys; for example, 30 days gives "NW" and 10 days gives
        // "XX".
        if (intervalDays >= 91)
          subintervalKey = "HX";
        else if (intervalDays >= 35)
          subintervalKey = "ND";
        else if (intervalDays >= 21)
          subintervalKey = "NW";
        else
          subintervalKey = "XX";
      }
    }

    return subintervalKey;
  }

  public boolean canAdminister(String targetName, String targetType)
  {
    EMConnection            cxn  = null;
    OracleCallableStatement stmt = null;

    try
    {
      cxn = _getConnection();
      // The stored call takes the target name and type as inputs and returns a numeric status in
      // parameter 3.
      stmt = (OracleCallableStatement)
        cxn.prepareCall(BaselineSQLList.CMD_CHECKPRIVS);
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      stmt.registerOutParameter(3, OracleTypes.NUMBER);
      stmt.execute();

      // A status of zero grants administration and any other value denies it; an SQLException also
      // yields false.
      return (0 == stmt.getInt(3));
    }
    catch (SQLException sqlx)
    {
      s_log.error(sqlx.getMessage(), sqlx);
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt);
      _putConnection(cxn);
    }
  }

  public int getDataAvailabilityGranularity(String targetName, String targetType)
    throws Exception
  {
    // Default granularity when the delegate is this engine; lookup errors propagate.
    int granularity = 2;

    BaselineEngine actualEngn = _getDelegate(targetName, targetType);
    if (this != actualEngn)
      granularity = actualEngn.getDataAvailabilityGranularity(targetName, targetType);

    return granularity;
  }

  public boolean isCollecting(String targetName, String targetType)
    throws Exception
  {
    // Collection is assumed on unless a separate delegate reports otherwise.
    boolean collecting = true;

    BaselineEngine actualEngn = _getDelegate(targetName, targetType);
    if (this != actualEngn)
      collecting = actualEngn.isCollecting(targetName, targetType);

    return collecting;
  }

  public void forgetCollecting(String targetName, String targetType)
  {
    // Stays null when the lookup throws, which the null check below relies on.
    BaselineEngine actualEngn = null;

    try
    {
      actualEngn = _getDelegate(targetName, targetType);
    }
    catch (Exception x)
    {
      s_log.error(x.getMessage(), x);
    }

    if ((this != actualEngn) && (null != actualEngn))
      actualEngn.forgetCollecting(targetName, targetType);
  }

  public void initializeResources(String targetType, String bundle, String bundleExt)
    throws Exception
  {
    EMConnection            cxn  = null;
    PreparedStatement       stmt = null;
    ResultSet               rset = null;

    // Bundles are recorded before the query, so they stay registered even when the metric query
    // fails.
    this._addTargetTypeResourceBundles(targetType, bundle, bundleExt);
    try
    {
      cxn = this._getConnection();
      stmt = cxn.prepareStatement(
        "SELECT DISTINCT metric_name, metric_column, column_label_nlsid, column_label FROM mgmt_metrics WHERE target_type = ?");
      stmt.setString(1, targetType);
      rset = stmt.executeQuery();
      // Rows with a null or empty label ID or default are dropped by _addMetricLabel, and a
      // repeated key keeps the last row read.
      while(rset.next())
      {
        this._addMetricLabel(
          targetType,
          rset.getString(1),
          rset.getString(2),
          rset.getString(3),
          rset.getString(4));
      }
    }
    catch (SQLException sqlx)
    {
      // Query failures are only logged, so callers cannot tell that labels were not loaded.
      if (s_log.isEnabledFor(Priority.ERROR))
        s_log.error(sqlx.getMessage(), sqlx);
    }
    finally
    {
      JDBCUtil.close(stmt, rset);
      this._putConnection(cxn);
    }
  }

  public void enableCollection(String  targetName, String targetType, boolean enable)
    throws Exception
  {
    BaselineEngine actualEngn = _getDelegate(targetName, targetType);
    // Does nothing when the delegate is this engine.
    if (this != actualEngn)
      actualEngn.enableCollection(targetName, targetType, enable);
  }

  public Baseline newBaseline(String name, String targetName, String targetType)
  {
    Baseline newBaseline = null;

    try
    {
      BaselineEngine actualEngn = this._getDelegate(targetName, targetType);
      if ((this != actualEngn) && (null != actualEngn))
        newBaseline = actualEngn.newBaseline(name, targetName, targetType);
    }
    catch (Exception x)
    {
      // Any lookup failure, including an unsupported target type, surfaces as a bare
      // UnsupportedOperationException without the cause.
      throw new UnsupportedOperationException();
    }

    // The fallback baseline is bound to this engine rather than to a delegate.
    if (null == newBaseline)      // no baseline has been created
      newBaseline =
        new Baseline(this, name, targetName, targetType);

    return newBaseline;
  }

  public void registerDataSource(DataSource dataSrc)
    throws Exception
  {
    // The delegate is chosen from the data source's own target name and type.
    BaselineEngine actualEngn =
      this._getDelegate(dataSrc.getTargetName(), dataSrc.getTargetType());
    if (this != actualEngn)
      actualEngn.registerDataSource(dataSrc);
    else
      throw new UnsupportedOperationException();
  }

  public DataSource[] getRegisteredDataSources(String targetName, String targetType)
    throws Exception
  {
    DataSource[] dataSrcs = new DataSource[0];

    BaselineEngine actualEngn = this._getDelegate(targetName, targetType);
    if (this != actualEngn)
      dataSrcs = actualEngn.getRegisteredDataSources(targetName, targetType);
    else
      throw new UnsupportedOperationException();

    return dataSrcs;
  }

  public BaselineMetric[] getEligibleMetrics(String targetType)
    throws Exception
  {
    ArrayList eligMets = new ArrayList(12);
    // Any non-null target type is rejected, and a null one yields an empty array because nothing
    // is ever added to the list.
    if (null != targetType)
      throw new UnsupportedOperationException();

    return (BaselineMetric[])eligMets.toArray(new BaselineMetric[0]);
  }

  public Baseline getActiveBaseline(String targetName, String targetType)
    throws Exception
  {
    Baseline bsln = null;

    BaselineEngine actualEngn = this._getDelegate(targetName, targetType);
    // Unlike the default-returning getters, this and the other data queries throw when no separate
    // delegate exists.
    if (this != actualEngn)
      bsln = actualEngn.getActiveBaseline(targetName, targetType);
    else
      throw new UnsupportedOperationException();

    return bsln;
  }

  public Baseline[] getBaselines(String targetName, String targetType)
    throws Exception
  {
    Baseline[] bslns = new Baseline[0];

    BaselineEngine actualEngn = this._getDelegate(targetName, targetType);
    if (this != actualEngn)
      bslns = actualEngn.getBaselines(targetName, targetType);
    else
      throw new UnsupportedOperationException();

    return bslns;
  }

  /* protected package access */

  void _getMetricDisplay(
    BaselineMetricMetadata metricMeta,
    ArrayList              resBundles,
    String[]               msgID,
    String[]               msgDefault)
  {
    // Outputs go through the caller's arrays: element 0 of msgID and of msgDefault, plus the
    // resBundles list.
    String            targetType    = metricMeta.getTargetType();
    String            metricName    = metricMeta.getMetricName();
    String            metricColumn  = metricMeta.getMetricColumn();
    // If any output holder is missing or empty, the method returns before touching the other
    // holders.
    if (null == resBundles ||
        null == msgID || 0 >= msgID.length ||
        null == msgDefault || 0 >= msgDefault.length)
      return;

    resBundles.clear();
    String[] metMsg = null;
    msgID[0]      = null;
    // The message ID defaults to null and the display text defaults to the raw column name.
    msgDefault[0] = metricColumn;
    // The key is built exactly as _addMetricLabel builds it; for example, type "oracle_database",
    // metric "Load" and column "cpu" give "oracle_database.Load.cpu".
    metMsg =
      (String[])m_metToMsg.get(
        new StringBuffer(
          targetType).append('.')
            .append(metricName).append('.')
            .append(metricColumn).toString());
    if ((null != metMsg) && (1 < metMsg.length))
    {
      msgID[0] = metMsg[0];
      msgDefault[0] = metMsg[1];
      // Bundle names are reported only when a label was found, so resBundles stays empty for
      // unlabeled metrics.
      String[] bdls = (String[])m_typToRes.get(targetType);
      if (null != bdls)
      {
        int BDL_C = bdls.length;
        for (int bdlI = 0; bdlI < BDL_C; bdlI++)
          resBundles.add(bdls[bdlI]);
      }
    }
  }

  public DataSource[] getDefaultDataSources(String targetName, String targetType)
    throws Exception
  {
    DataSource[] dataSrcs = new DataSource[0];

    BaselineEngine actualEngn = this._getDelegate(targetName, targetType);
    if (this != actualEngn)
      dataSrcs = actualEngn.getDefaultDataSources(targetName, targetType);
    else
      throw new UnsupportedOperationException();

    return dataSrcs;
  }

  /* protected access */

  protected BaselineEngine _getDelegate(String targetName, String targetType)
    throws Exception
  {
    // For example, target "orcl" of type "oracle_database" gives the key "orcl.oracle_database".
    String           tgtKey  = new StringBuffer(targetName).append('.').append(targetType).toString();
    Object           engnObj = m_tgtToEngn.get(tgtKey);

    // The instanceof test also covers an absent entry, since get returns null.
    if (!(engnObj instanceof BaselineEngine))
    {
      // Only database targets can get a delegate built on demand; every other uncached type is
      // refused.
      if (!"oracle_database".equals(targetType))
        throw new UnsupportedOperationException();

      EMConnection     cxn     = null;
      PreparedStatement  stmt    = null;
      ResultSet        rset    = null;

      try
      {
        cxn = this._getConnection();
        RdbmsBaselineEngine dbEngn =
          new RdbmsBaselineEngine(cxn.getDBID(), this);
        String     instanceName   = null;
        int        instanceNumber = -1;

        stmt = cxn.prepareStatement(BaselineSQLList.CMD_INSTANCEOFTARGET);
        stmt.setString(1, targetName);
        stmt.setString(2, targetType);
        rset = stmt.executeQuery();
        // When the query returns no row, the instance is registered with a null name and number
        // -1.
        if (rset.next())
        {
          instanceName   = rset.getString(1);
          instanceNumber = rset.getInt(2);
        }

        dbEngn._registerInstance(targetName, targetType, instanceName, instanceNumber);
        engnObj = dbEngn;
      }
      finally
      {
        JDBCUtil.close(stmt, rset);
        this._putConnection(cxn);
      }

      // Caching happens only after construction succeeds, so a failed query leaves no entry and
      // the next call tries again.
      m_tgtToEngn.put(tgtKey, engnObj);
    }

    return (BaselineEngine)engnObj;
  }

  protected void _addTargetTypeResourceBundles(
    String targetType,
    String bundle,
    String bundleExt)
  {
    // Calls with an empty type or an empty main bundle are ignored; otherwise any earlier bundles
    // for the type are replaced.
    if (null != targetType && 0 < targetType.length() &&
        null != bundle && 0 < bundle.length())
    {
      String[] bundles;

      // For example, bundle "A" with an empty extension stores {"A"}, and with extension "B" it
      // stores {"A","B"}.
      if (null == bundleExt || 0 == bundleExt.length())
        bundles = new String[]{bundle};
      else
        bundles = new String[]{bundle,bundleExt};
      m_typToRes.put(targetType, bundles);
    }
  }

  /* private access */

  private void _addMetricLabel(
    String              targetType,
    String              metricName,
    String              metricColumn,
    String              metricLabelID,
    String              metricLabelDefault)
  {
    // The metric name and column may be empty but not null, while both label strings must be
    // non-empty.
    if (null != targetType &&
        null != metricName &&
        null != metricColumn &&
        null != metricLabelID &&
        0 < metricLabelID.length() &&
        null != metricLabelDefault &&
        0 < metricLabelDefault.length())
    {
      String metricKey =
        new StringBuffer(
          targetType).append('.')
            .append(metricName).append('.')
            .append(metricColumn).toString();
      m_metToMsg.put(
        metricKey,
        new String[]{metricLabelID,metricLabelDefault});
    }
  }

  /**
   * Passes a null connection to the superclass constructor.
   */
  private EmBaselineEngine()
  {
    this(null);
  }
}
