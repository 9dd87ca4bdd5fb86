/*
 * Holds one plan directive's values in public fields that the pages, data sources and SQL
 * generator read and set directly. Integer limits use -1 for "not set", and the text conversions
 * map that to and from empty text or UNLIMITED. The column constants number the values for
 * getColumnObject, which both the comparators and equals use, so a column index means the same
 * cell everywhere.
 */
package oracle.sysman.emo.adm.instance.rsrcpln;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.instance.rsrcutil.BaseComparator;
import oracle.sysman.emo.adm.instance.rsrcutil.BooleanComparator;
import oracle.sysman.emo.adm.instance.rsrcutil.ColumnComparison;
import oracle.sysman.emo.adm.instance.rsrcutil.IntegerComparator;
import oracle.sysman.emo.adm.instance.rsrcutil.StringComparator;

/**
 * One directive of a resource plan: the consumer group or subplan it directs and its limits. A
 * limit that is not set is -1 (shown empty, or UNLIMITED where the plan's page offers that).
 * The column indexes (getColumnObject) name the values for the tables' comparators.
 */
public class RsrcplnDirectiveAttributes extends ComponentAttributes implements ColumnComparison
{
  public static final int GROUP_OR_SUBPLAN = 0;
  public static final int CPU_P1 = 1;
  /**
   * The eight CPU levels take indexes 1 to 8 in turn; only the first and last have names here.
   */
  public static final int CPU_P8 = 8;
  public static final int PARALLEL_DEGREE_LIMIT_P1 = 9;
  public static final int ACTIVE_SESS_POOL_P1 = 10;
  public static final int QUEUEING_P1 = 11;
  public static final int SWITCH_GROUP = 12;
  public static final int SWITCH_TIME = 13;
  public static final int SWITCH_ESTIMATE = 14;
  public static final int MAX_EST_EXEC_TIME = 15;
  public static final int UNDO_POOL = 16;
  public static final int COMMENTS = 17;
  public static final int MAX_IDLE_TIME = 18;
  public static final int MAX_IDLE_BLOCKER_TIME = 19;
  public static final int PLAN = 20;
  /**
   * Indexes 21 and 22 have no column: getColumnObject and getColumnComparator give null for them.
   */
  public static final int USE_TIME_IN_CALL = 23;

  /** Text of a limit that is not set, where the page offers it. */
  public static final String UNLIMITED = "UNLIMITED";

  public String plan;
  public String group_or_subplan = "";
  /**
   * CPU shares start at 0, not -1, so they have no "not set" value.
   */
  public int cpu_p1 = 0;
  public int cpu_p2 = 0;
  public int cpu_p3 = 0;
  public int cpu_p4 = 0;
  public int cpu_p5 = 0;
  public int cpu_p6 = 0;
  public int cpu_p7 = 0;
  public int cpu_p8 = 0;
  public int parallel_degree_limit_p1 = -1;
  public String comments = "";
  public int active_sess_pool_p1 = -1;
  public int queueing_p1 = -1;
  public String switch_group = null;
  public int switch_time = -1;
  /**
   * Yes/no columns are Boolean objects that start as FALSE, not null.
   */
  public Boolean switch_estimate = Boolean.FALSE;
  public int max_est_exec_time = -1;
  public int undo_pool = -1;
  public int max_idle_time = -1;
  public int max_idle_blocker_time = -1;
  public Boolean use_time_in_call = Boolean.FALSE;

  /**
   * Fixed per directive at construction; only getIntAsString reads it.
   */
  private final boolean m_hasUnlimited;

  /** A directive of the plan; hasUnlimited: a limit not set reads UNLIMITED rather than empty. */
  public RsrcplnDirectiveAttributes(String planName, boolean hasUnlimited)
  {
    plan = planName;
    m_hasUnlimited = hasUnlimited;
  }

  /** The number of the text; -1 for an empty text, UNLIMITED, or a text that is not a whole number. */
  public int getStringAsInt(String text)
  {
    if (text == null)
      return -1;
    String t = text.trim();
    if (t.length() == 0 || t.equalsIgnoreCase(UNLIMITED))
      return -1;
    try
    {
      return Integer.parseInt(t);
    }
    catch (NumberFormatException e)
    {
      try
      {
        // A decimal text is cut toward zero, so "12.7" gives 12 and "-3.5" gives -3; a negative
        // whole text such as "-5" comes back as is, and getIntAsString then shows it as not set.
        return (int) Double.parseDouble(t);
      }
      catch (NumberFormatException e2)
      {
        return -1;
      }
    }
  }

  /** The text of the number; a limit not set (below 0) reads "" or UNLIMITED. */
  public String getIntAsString(int value)
  {
    // Any negative number, not only -1, reads as not set.
    if (value < 0)
      return m_hasUnlimited ? UNLIMITED : "";
    return Integer.toString(value);
  }

  public Object getColumnObject(int columnIndex)
  {
    if (columnIndex >= CPU_P1 && columnIndex <= CPU_P8)
    {
      // Index 3, for example, picks cpu[2], the field cpu_p3.
      int[] cpu = { cpu_p1, cpu_p2, cpu_p3, cpu_p4, cpu_p5, cpu_p6, cpu_p7, cpu_p8 };
      return Integer.valueOf(cpu[columnIndex - CPU_P1]);
    }
    switch (columnIndex)
    {
      case GROUP_OR_SUBPLAN:
        return group_or_subplan;
      case PARALLEL_DEGREE_LIMIT_P1:
        return Integer.valueOf(parallel_degree_limit_p1);
      case ACTIVE_SESS_POOL_P1:
        return Integer.valueOf(active_sess_pool_p1);
      case QUEUEING_P1:
        return Integer.valueOf(queueing_p1);
      case SWITCH_GROUP:
        return switch_group;
      case SWITCH_TIME:
        return Integer.valueOf(switch_time);
      case SWITCH_ESTIMATE:
        return switch_estimate;
      case MAX_EST_EXEC_TIME:
        return Integer.valueOf(max_est_exec_time);
      case UNDO_POOL:
        return Integer.valueOf(undo_pool);
      case COMMENTS:
        return comments;
      case MAX_IDLE_TIME:
        return Integer.valueOf(max_idle_time);
      case MAX_IDLE_BLOCKER_TIME:
        return Integer.valueOf(max_idle_blocker_time);
      case PLAN:
        return plan;
      case USE_TIME_IN_CALL:
        return use_time_in_call;
      default:
        return null;
    }
  }

  /** The comparator of the column (getColumnObject), or null for an unknown column. */
  public static BaseComparator getColumnComparator(int columnIndex)
  {
    switch (columnIndex)
    {
      case GROUP_OR_SUBPLAN:
      case SWITCH_GROUP:
      case COMMENTS:
      case PLAN:
        return new StringComparator(columnIndex);
      case SWITCH_ESTIMATE:
      case USE_TIME_IN_CALL:
        return new BooleanComparator(columnIndex);
      default:
        // The integer columns are the rest of 1 to 19: CPU levels, parallel degree, session pool,
        // queueing, switch time, estimate time, undo pool and idle times; 20 (PLAN) is text, 23 is
        // yes/no, and any other index has no comparator.
        return (columnIndex >= CPU_P1 && columnIndex <= MAX_IDLE_BLOCKER_TIME) ? new IntegerComparator(columnIndex) : null;
    }
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof RsrcplnDirectiveAttributes))
      return false;
    RsrcplnDirectiveAttributes that = (RsrcplnDirectiveAttributes) obj;
    // Compares columns 0 to 19 through getColumnObject, then use_time_in_call; the plan name
    // (column 20) is left out, so equal directives of different plans compare equal.
    for (int i = GROUP_OR_SUBPLAN; i <= MAX_IDLE_BLOCKER_TIME; i++)
      if (!eq(getColumnObject(i), that.getColumnObject(i)))
        return false;
    return eq(use_time_in_call, that.use_time_in_call);
  }

  public int hashCode()
  {
    // Uses only the group name, which equals also compares, so equal directives share a hash.
    return (group_or_subplan == null) ? 0 : group_or_subplan.hashCode();
  }

  private static boolean eq(Object a, Object b)
  {
    return (a == null) ? (b == null) : a.equals(b);
  }
}
