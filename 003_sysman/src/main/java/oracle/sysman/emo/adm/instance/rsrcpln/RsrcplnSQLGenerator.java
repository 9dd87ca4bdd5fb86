/*
 * Builds the PL/SQL block that applies a plan's directive edits by comparing the current
 * directives with the originals, matched by group or subplan name. A current directive missing
 * from the originals gets a create call, a changed one gets an update call naming only the changed
 * values, and an original missing from the current list gets a delete call. All of them run inside
 * a new pending area that is then submitted. The database version decides which switch and idle
 * parameters are sent.
 */
package oracle.sysman.emo.adm.instance.rsrcpln;

import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

/**
 * Builds the block applying the edits of a resource plan's directives: in the resource manager's
 * pending area, one create_plan_directive call a group added to the plan, one update_plan_directive
 * call a changed directive, giving the values that changed (a limit not set as NULL), and one
 * delete_plan_directive call a group removed. Nothing changed gives no statement.
 */
public class RsrcplnSQLGenerator extends DBObjectSQLGenerator
{
  /**
   * One shared generator, created by the first getInstance call.
   */
  private static RsrcplnSQLGenerator s_instance;

  public static RsrcplnSQLGenerator getInstance()
  {
    if (s_instance == null)
      s_instance = new RsrcplnSQLGenerator();
    return s_instance;
  }

  private RsrcplnSQLGenerator()
  {
  }

  public String getEditSQL(BaseAdminObject object)
  {
    RsrcplnBean plan = (RsrcplnBean) object;
    RsrcplnPlanAttributes current = ((RsrcplnAttributes) plan.getCurrentAttributes()).m_rsrcplnPlanAttributes;
    RsrcplnPlanAttributes original = ((RsrcplnAttributes) plan.getOriginalAttributes()).m_rsrcplnPlanAttributes;
    boolean pre10 = plan.getDbVersionPre10();

    StringBuffer calls = new StringBuffer();
    for (Enumeration e = current.selDirectives.elements(); e.hasMoreElements(); )
    {
      RsrcplnDirectiveAttributes cur = (RsrcplnDirectiveAttributes) e.nextElement();
      RsrcplnDirectiveAttributes org = find(original.selDirectives, cur.group_or_subplan);
      // The create call carries only the plan, the group and the comment.
      if (org == null)
        calls.append("dbms_resource_manager.create_plan_directive(plan => ").append(text(plan.getName()))
             .append(", group_or_subplan => ").append(text(cur.group_or_subplan))
             .append(", comment => ").append(text(cur.comments)).append(");\n");
      // New directives go no further here, and unchanged ones (equal in every compared column) are
      // skipped.
      if (org == null || cur.equals(org))
        continue;
      StringBuffer args = new StringBuffer();
      if (!eq(cur.comments, org.comments))
        args.append(", new_comment => ").append(text(cur.comments));
      // Slot i holds CPU level i+1: cpu_p3 going from 0 to 20 adds ", new_cpu_p3 => 20".
      int[] curCpu = cpu(cur);
      int[] orgCpu = cpu(org);
      for (int i = 0; i < curCpu.length; i++)
        if (curCpu[i] != orgCpu[i])
          args.append(", new_cpu_p").append(i + 1).append(" => ").append(curCpu[i]);
      number(args, "new_parallel_degree_limit_p1", cur.parallel_degree_limit_p1, org.parallel_degree_limit_p1);
      number(args, "new_active_sess_pool_p1", cur.active_sess_pool_p1, org.active_sess_pool_p1);
      number(args, "new_queueing_p1", cur.queueing_p1, org.queueing_p1);
      if (!eq(cur.switch_group, org.switch_group))
        args.append(", new_switch_group => ").append(text(cur.switch_group));
      // Before version 10, use_time_in_call is ignored and counts as false on both sides.
      boolean inCall = !pre10 && Boolean.TRUE.equals(cur.use_time_in_call);
      boolean wasInCall = !pre10 && Boolean.TRUE.equals(org.use_time_in_call);
      // From version 10 the time goes to exactly one of the two switch-time parameters and the
      // other gets NULL; switch_time 60 with use_time_in_call turned on sends ", new_switch_time
      // => NULL, new_switch_time_in_call => 60". Before 10 only new_switch_time is sent.
      if (cur.switch_time != org.switch_time || inCall != wasInCall)
      {
        args.append(", new_switch_time => ").append(inCall ? "NULL" : limit(cur.switch_time));
        if (!pre10)
          args.append(", new_switch_time_in_call => ").append(inCall ? limit(cur.switch_time) : "NULL");
      }
      if (!eq(cur.switch_estimate, org.switch_estimate))
        args.append(", new_switch_estimate => ").append(Boolean.TRUE.equals(cur.switch_estimate) ? "TRUE" : "FALSE");
      number(args, "new_max_est_exec_time", cur.max_est_exec_time, org.max_est_exec_time);
      number(args, "new_undo_pool", cur.undo_pool, org.undo_pool);
      // The idle limits are sent only from version 10 on.
      if (!pre10)
      {
        number(args, "new_max_idle_time", cur.max_idle_time, org.max_idle_time);
        number(args, "new_max_idle_blocker_time", cur.max_idle_blocker_time, org.max_idle_blocker_time);
      }
      // A directive can differ only in values not sent for this version, such as idle times before
      // 10; with no arguments, no update call is made.
      if (args.length() == 0)
        continue;
      calls.append("dbms_resource_manager.update_plan_directive(plan => ").append(text(plan.getName()))
           .append(", group_or_subplan => ").append(text(cur.group_or_subplan)).append(args).append(");\n");
    }
    // An original whose group is missing from the current list was removed from the plan.
    for (Enumeration e = original.selDirectives.elements(); e.hasMoreElements(); )
    {
      String group = ((RsrcplnDirectiveAttributes) e.nextElement()).group_or_subplan;
      if (find(current.selDirectives, group) == null)
        calls.append("dbms_resource_manager.delete_plan_directive(plan => ").append(text(plan.getName()))
             .append(", group_or_subplan => ").append(text(group)).append(");\n");
    }
    if (calls.length() == 0)
      return "";
    // clear_pending_area drops any pending edits the session holds before a new pending area is
    // opened; submit_pending_area then applies all the calls together.
    return "BEGIN\n"
           + "dbms_resource_manager.clear_pending_area();\n"
           + "dbms_resource_manager.create_pending_area();\n"
           + calls
           + "dbms_resource_manager.submit_pending_area();\n"
           + "END;";
  }

  private static RsrcplnDirectiveAttributes find(Vector directives, String group)
  {
    for (Enumeration e = directives.elements(); e.hasMoreElements(); )
    {
      RsrcplnDirectiveAttributes d = (RsrcplnDirectiveAttributes) e.nextElement();
      if (eq(d.group_or_subplan, group))
        return d;
    }
    return null;
  }

  private static int[] cpu(RsrcplnDirectiveAttributes d)
  {
    return new int[] { d.cpu_p1, d.cpu_p2, d.cpu_p3, d.cpu_p4, d.cpu_p5, d.cpu_p6, d.cpu_p7, d.cpu_p8 };
  }

  private static void number(StringBuffer args, String param, int cur, int org)
  {
    if (cur != org)
      args.append(", ").append(param).append(" => ").append(limit(cur));
  }

  private static String limit(int value)
  {
    // A negative limit goes out as NULL: -1 gives "NULL", and 30 gives "30".
    return (value < 0) ? "NULL" : Integer.toString(value);
  }

  /** The text as a quoted literal, NULL for none. */
  private static String text(String value)
  {
    // Empty text counts as none; a comment It's becomes 'It''s'.
    return (value == null || value.length() == 0) ? "NULL" : "'" + value.replace("'", "''") + "'";
  }

  private static boolean eq(Object a, Object b)
  {
    return (a == null) ? (b == null) : a.equals(b);
  }
}
