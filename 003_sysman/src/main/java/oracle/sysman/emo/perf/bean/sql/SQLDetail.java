/*
 * Carries one statement's identity and everything the details page has read about it, and tracks
 * in the m_initialized bit set which parts are loaded. init(conn, flags) picks the real-time or
 * the historical initializer by m_realtime, lets it fill this object through the setters, and then
 * marks the flags as read. resetInitialized clears bits, so a later init reads those parts again.
 * The activity chart is a separate ExecActivityBean made on demand; it reads its master interval
 * and plan hash value back from here, and the snapshot choice passes into it through
 * setSelectedIndex.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.perf.bean.sql.plan.ExecutionPlan;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The model of the SQL details page: one statement, known by its SQL id (10g and later) or by its
 * hash value and address, with what the tabs show of it: text, statistics, execution plans by
 * plan hash value, execution activity, profiles and outlines, tuning history. Each part is read
 * by init(conn, flags), from the cursor cache and real-time metrics (SQLDetailRTInitializer) or
 * from the workload history (SQLDetailHistInitializer) as the page's view data asks.
 */
public class SQLDetail extends DBMonitoringObject
{
  /** Parts init reads, one flag bit each. */
  public static final int INIT_SQL_TEXT = 0x1;
  /**
   * The flag values are distinct bits, so several can be ORed into one init call and tested with
   * isInitialized.
   */
  public static final int INIT_EXPLAIN_PLAN = 0x2;
  public static final int INIT_STATISTICS = 0x4;
  public static final int INIT_SQL_PROBLEMS = 0x8;
  public static final int INIT_PROF_OUTLINES = 0x80;
  public static final int INIT_TUNING_RECOMMS = 0x100;
  public static final int INIT_PLAN_HASH_LIST = 0x400;

  /** Command type of a PL/SQL block (PL/SQL EXECUTE). */
  private static final int PLSQL_COMMAND_TYPE = 47;

  private String m_sqlId;
  private String m_hashValue;
  private String m_address;
  private String m_childNumber;
  private String m_dbUser;
  private String m_sqlText;
  private String m_sqlTextSubset;
  /**
   * -1 until an initializer sets the command type.
   */
  private int m_commandType = -1;
  private String m_sqlTypeName;
  private String m_planHashValue;
  /**
   * Plan hash values as decimal text, without duplicates when added through addPlanHash, in the
   * order they were added.
   */
  private final ArrayList m_planHashList = new ArrayList();
  /**
   * Plans keyed by each plan's own getPlanHashValue.
   */
  private final HashMap m_plans = new HashMap();
  private final Vector m_execActivity = new Vector();
  private ExecActivityBean m_execActivityBean;
  private boolean m_isAsh = false;
  private int m_selectedIndex = -1;
  /**
   * Chooses the initializer in init: true reads live data, false reads the workload history.
   */
  private boolean m_realtime = true;
  /**
   * Text, not a boolean, because getSWRF returns it as text; it is "false" until the first init.
   */
  private String m_swrf = "false";
  private TimeInterval m_masterTimeInterval;
  private TimeInterval m_detailTimeInterval;
  /**
   * Bit set of the INIT_* parts already read.
   */
  private int m_initialized = 0;
  private final SqlEntity m_sqlEntity = new SqlEntity(null, null, 0);
  private Vector m_profilesAndOutlines = new Vector();
  private Vector m_tuningRecomms = new Vector();

  public String getSqlId() { return m_sqlId; }
  public void setSqlId(String sqlId) { m_sqlId = sqlId; }

  public String getHashValue() { return m_hashValue; }
  public void setHashValue(String hashValue) { m_hashValue = hashValue; }

  public String getAddress() { return m_address; }
  public void setAddress(String address) { m_address = address; }

  /** The child cursor, when one was chosen (empty or null for all). */
  public String getChildNumber() { return m_childNumber; }

  public String getDbUser() { return m_dbUser; }
  public void setDbUser(String dbUser) { m_dbUser = dbUser; }

  public String getSqlText() { return m_sqlText; }
  public void setSqlText(String sqlText) { m_sqlText = sqlText; }

  /** The part of the text a statistics snapshot keeps, when known; null otherwise. */
  public String getSqlTextSubset() { return m_sqlTextSubset; }

  public int getCommandType() { return m_commandType; }
  public void setCommandType(int commandType) { m_commandType = commandType; }

  public String getSqlTypeName() { return m_sqlTypeName; }
  public void setSqlTypeName(String name) { m_sqlTypeName = name; }

  /** A PL/SQL block has no plan of its own. */
  public boolean isPLSQL()
  {
    // Either the numeric command type or the type name is enough.
    return m_commandType == PLSQL_COMMAND_TYPE || "PL/SQL EXECUTE".equals(m_sqlTypeName);
  }

  public SqlEntity getSqlEntity() { return m_sqlEntity; }

  // plan hash values -------------------------------------------------------------------------

  public String getPlanHashValue() { return m_planHashValue; }
  public void setPlanHashValue(String planHashValue) { m_planHashValue = planHashValue; }

  /** The current plan hash value as a number, -1 when there is none or it is not a number. */
  public long getPlanHashValueLong()
  {
    try
    {
      // Spaces around the number are ignored: " 1234 " gives 1234, while "abc" gives -1.
      return (m_planHashValue == null) ? -1 : Long.parseLong(m_planHashValue.trim());
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  /** True when the current plan hash value names one plan (a positive number). */
  public boolean isPlanHashValueValid()
  {
    // Zero counts as no plan, as do -1 and text that is not a number.
    return getPlanHashValueLong() > 0;
  }

  /** The first positive plan hash value of the list, or -1. */
  public long getValidPlanHashValue()
  {
    for (int i = 0; i < m_planHashList.size(); i++)
    {
      // Entries added by addPlanHash are the decimal text of a long, so they parse back.
      long value = Long.parseLong((String)m_planHashList.get(i));
      if (value > 0)
        return value;
    }
    return -1;
  }

  /** The plan hash values seen for the statement, as text. */
  public ArrayList getPlanHashList() { return m_planHashList; }

  /** Replaces the list; null empties it. */
  public void setPlanHashList(Long[] plans)
  {
    m_planHashList.clear();
    if (plans != null)
      for (int i = 0; i < plans.length; i++)
        addPlanHash(plans[i].longValue());
  }

  /** Adds the value to the list unless it is there already. */
  public void addPlanHash(long planHash)
  {
    String value = String.valueOf(planHash);
    if (!m_planHashList.contains(value))
      m_planHashList.add(value);
  }

  // execution plans ---------------------------------------------------------------------------

  /** The plans read so far, by plan hash value. */
  public HashMap getPlans() { return m_plans; }

  public ExecutionPlan getExecutionPlan(String planHashValue)
  {
    // A null key gives null without a lookup.
    return (planHashValue == null) ? null : (ExecutionPlan)m_plans.get(planHashValue);
  }

  /** The plan of the current plan hash value, or null. */
  public ExecutionPlan getExecutionPlan()
  {
    return getExecutionPlan(m_planHashValue);
  }

  public void addExecutionPlan(ExecutionPlan plan)
  {
    m_plans.put(plan.getPlanHashValue(), plan);
  }

  // execution activity ------------------------------------------------------------------------

  /** Rows {plan hash value, time, count} of the activity chart. */
  public Vector getExecActivityData() { return m_execActivity; }

  /** The historical activity chart of the statement, made on first use. */
  public ExecActivityBean getExecActivityBean()
  {
    // Made on first use and kept, so the icon choice and interval it holds last as long as this
    // object does.
    if (m_execActivityBean == null)
      m_execActivityBean = new ExecActivityBean(this);
    return m_execActivityBean;
  }

  /** Whether the historical plan hash values come from the session samples (true) or the statistics. */
  public boolean getIsAsh() { return m_isAsh; }
  public void setIsAsh(boolean isAsh) { m_isAsh = isAsh; }

  /** The snapshot icon chosen on the activity chart. */
  public void setSelectedIndex(int index)
  {
    m_selectedIndex = index;
    // The choice is forwarded to the chart bean. That bean's own index can later change in its
    // setupData or scroll, while the copy here keeps the value set here.
    getExecActivityBean().setSelectedIndex(index);
  }

  public int getSelectedIndex() { return m_selectedIndex; }

  /**
   * Both come from the chart bean's current icon and are -1 when there is none.
   */
  public long getBeginSnapId() { return getExecActivityBean().getBeginSnapId(); }

  public long getEndSnapId() { return getExecActivityBean().getEndSnapId(); }

  // view data ---------------------------------------------------------------------------------

  public boolean isRealtime() { return m_realtime; }
  public void setRealtime(boolean realtime) { m_realtime = realtime; }

  /** "true" when the database keeps a workload repository (feature 0), as read by init. */
  public String getSWRF() { return m_swrf; }

  public TimeInterval getMasterTimeInterval() { return m_masterTimeInterval; }
  public void setMasterTimeInterval(TimeInterval interval) { m_masterTimeInterval = interval; }

  public TimeInterval getDetailTimeInterval() { return m_detailTimeInterval; }
  public void setDetailTimeInterval(TimeInterval interval) { m_detailTimeInterval = interval; }

  public Timestamp getMasterBeginTimestamp() { return start(m_masterTimeInterval); }
  public Timestamp getMasterEndTimestamp() { return end(m_masterTimeInterval); }
  public Timestamp getDetailBeginTimestamp() { return start(m_detailTimeInterval); }
  public Timestamp getDetailEndTimestamp() { return end(m_detailTimeInterval); }

  private static Timestamp start(TimeInterval interval)
  {
    // A missing interval, or one that holds no Interval, gives null.
    return (interval == null || interval.getInterval() == null) ? null : interval.getInterval().getStartTime();
  }

  private static Timestamp end(TimeInterval interval)
  {
    return (interval == null || interval.getInterval() == null) ? null : interval.getInterval().getEndTime();
  }

  // tuning ------------------------------------------------------------------------------------

  /** The SQL profiles and stored outlines of the statement (SQLPOtnIF). */
  public Vector getSQLProfAndOutlines() { return m_profilesAndOutlines; }
  void setSQLProfAndOutlines(Vector list) { m_profilesAndOutlines = list; }

  /** The tuning tasks run on the statement (StatementResults), newest first. */
  public Vector getSQLTuningRecomms() { return m_tuningRecomms; }
  void setSQLTuningRecomms(Vector list) { m_tuningRecomms = list; }

  // reading -----------------------------------------------------------------------------------

  public boolean isInitialized(int flag)
  {
    // All bits of the flag must be set: after an init that read only the text,
    // isInitialized(INIT_SQL_TEXT | INIT_STATISTICS) is false.
    return (m_initialized & flag) == flag;
  }

  /** Marks the parts to be read again by the next init that asks for them. */
  public void resetInitialized(int flag)
  {
    // Bits not named in the flag keep their state.
    m_initialized &= ~flag;
  }

  /** Reads the text, the plan and the statistics. */
  public void init(EMConnection conn) throws Exception
  {
    init(conn, INIT_SQL_TEXT | INIT_EXPLAIN_PLAN | INIT_STATISTICS);
  }

  /**
   * Reads the parts the flags name (again, when read before). The text is read with the first
   * part asked for, whatever it is, since every tab shows it.
   */
  public void init(EMConnection conn, int flags) throws Exception
  {
    setupConnection(conn);
    // Read again on every init, so getSWRF follows the connection used last.
    m_swrf = String.valueOf(conn.isFeatureEnabled(0));
    // The text is added to the flags until it has been read once, so it is also marked read below.
    if (!isInitialized(INIT_SQL_TEXT))
      flags |= INIT_SQL_TEXT;
    // The initializer is picked on each call, so a setRealtime between calls switches the source
    // of later reads.
    SQLDetailInitializer initializer = m_realtime ? (SQLDetailInitializer)new SQLDetailRTInitializer()
                                                  : new SQLDetailHistInitializer();
    initializer.init(this, conn, flags);
    // The parts are marked only after the initializer returns. If it throws, none of the asked
    // parts count as read, and the next init that asks for them reads them again.
    m_initialized |= flags;
  }
}
