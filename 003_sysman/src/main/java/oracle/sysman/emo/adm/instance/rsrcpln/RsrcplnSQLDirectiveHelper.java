package oracle.sysman.emo.adm.instance.rsrcpln;

import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emo.adm.instance.rsrcutil.SQLHelper;
import oracle.sysman.util.jdbc.EMConnection;

public class RsrcplnSQLDirectiveHelper extends SQLHelper
{
  private Vector m_directives = null;
  private String m_planName = null;
  private boolean m_hasUnlimited = false;
  private boolean m_isPre901 = false;
  private boolean m_isPre10 = false;

  public RsrcplnSQLDirectiveHelper(EMConnection conn, String planName,
      Vector directives, boolean hasUnlimited)
  {
    super(conn);
    this.m_planName = planName;
    this.m_directives = directives;
    this.m_hasUnlimited = hasUnlimited;

    // is the database older than 9.0.1?
    this.m_isPre901 = !conn.isVersionEqualOrHigher("9.0.1");

    // is the database older than 10.0.0?
    this.m_isPre10 = !conn.isVersionEqualOrHigher("10.0.0");
  }

  private boolean getHasUnlimited()
  {
    return this.m_hasUnlimited;
  }

  /**
   * get the plan name associated with the directives
   * @return plan name
   */
  private String getPlanName()
  {
    return this.m_planName;
  }

  protected Object getFromResultSet() throws SQLException
  {
    // With no vector to fill or no plan name, null is returned and the result set is not read.
    if (null == this.m_directives)
    {
      return (null);
    }
    if (null == this.m_planName)
    {
      return (null);
    }

    // Each row becomes a new directive that is appended to the caller's vector, so any elements
    // already in it are kept, and that same vector is returned.
    while (this.m_result.next())
    {
      RsrcplnDirectiveAttributes directive = new RsrcplnDirectiveAttributes(this.getPlanName(), this.getHasUnlimited());
      directive.group_or_subplan = m_result.getString(1);
      // Integer.parseInt throws NumberFormatException if a CPU column is null or not numeric.
      // Column 2 is never read.
      directive.cpu_p1 = Integer.parseInt(m_result.getString(3));
      directive.cpu_p2 = Integer.parseInt(m_result.getString(4));
      directive.cpu_p3 = Integer.parseInt(m_result.getString(5));
      directive.cpu_p4 = Integer.parseInt(m_result.getString(6));
      directive.cpu_p5 = Integer.parseInt(m_result.getString(7));
      directive.cpu_p6 = Integer.parseInt(m_result.getString(8));
      directive.cpu_p7 = Integer.parseInt(m_result.getString(9));
      directive.cpu_p8 = Integer.parseInt(m_result.getString(10));
      directive.parallel_degree_limit_p1 = directive.getStringAsInt(m_result.getString(11));
      directive.comments = m_result.getString(12);

      // extensions for 9.0.1 and above
      if (!this.m_isPre901)
      {
        // Columns 13 to 19 are read only from 9.0.1 on; older databases leave these fields as the
        // constructor set them.
        directive.active_sess_pool_p1 = directive.getStringAsInt(m_result.getString(13));
        directive.queueing_p1 = directive.getStringAsInt(m_result.getString(14));
        directive.switch_group = m_result.getString(15);
        directive.switch_time = directive.getStringAsInt(m_result.getString(16));
        // new Boolean(String) is true only for "true", ignoring case; null gives false.
        directive.switch_estimate = new Boolean(m_result.getString(17));
        directive.max_est_exec_time = directive.getStringAsInt(m_result.getString(18));
        directive.undo_pool = directive.getStringAsInt(m_result.getString(19));
      }

      // extensions for 10.0.0 and above
      if (!this.m_isPre10)
      {
        directive.max_idle_time = directive.getStringAsInt(m_result.getString(20));
        directive.max_idle_blocker_time = directive.getStringAsInt(m_result.getString(21));
        // get the switch time in call value; a -1 value means it is not set
        int switch_time_in_call = directive.getStringAsInt(m_result.getString(22));

        // use time in call property is true if the switch time in call value is > -1
        boolean use_time_in_call = (-1 < switch_time_in_call);
        directive.use_time_in_call = new Boolean(use_time_in_call);

        // set the switch time to the switch time in call value if the latter is > -1
        if (use_time_in_call) {
          // When the time-in-call value is set, it replaces the switch_time read from column 16.
          directive.switch_time = switch_time_in_call;
        }
      }

      this.m_directives.addElement(directive);
    }

    return (this.m_directives);
  }
} // class RsrcplnSQLDirectiveHelper
