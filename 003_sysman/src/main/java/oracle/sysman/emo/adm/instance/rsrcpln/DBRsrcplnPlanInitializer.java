/*
 * Fills a plan's RsrcplnPlanAttributes from the data dictionary. It first checks that the plan
 * exists, then reads its description, methods and whether it is the active plan. Next it loads the
 * directives, with columns chosen by database version, into selDirectives. Finally it builds one
 * candidate directive for every consumer group in availDirectives and calls reconcileDirectives
 * only after both lists are filled. A failed query or a missing plan raises AdminObjectException;
 * a failed group query only leaves the candidate list empty.
 */
package oracle.sysman.emo.adm.instance.rsrcpln;

import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.instance.rsrcutil.SQLVecHelper;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Reads a resource plan: its description and methods, whether it is the active plan
 * (resource_manager_plan), its directives (as many of their limits as the database version has)
 * and the consumer groups it does not direct yet.
 */
public class DBRsrcplnPlanInitializer extends EMObjectInitializer
{
  private static DBRsrcplnPlanInitializer s_instance;

  public static DBRsrcplnPlanInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new DBRsrcplnPlanInitializer();
    return s_instance;
  }

  private DBRsrcplnPlanInitializer()
  {
  }

  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    RsrcplnAttributes planAttributes = (RsrcplnAttributes) attributes;
    RsrcplnPlanAttributes plan = planAttributes.m_rsrcplnPlanAttributes;
    String name = planAttributes.name;

    Vector args = new Vector();
    args.addElement(name);
    SQLVecHelper helper = new SQLVecHelper(conn);
    // The existence check comes first: null means the query failed, and an empty result means
    // there is no such plan.
    Vector found = (Vector) helper.executeQuery("SELECT plan FROM sys.dba_rsrc_plans WHERE plan = ?", args);
    if (found == null)
      throw new AdminObjectException(helper.getErrorMessage());
    if (found.isEmpty())
      throw new AdminObjectException("No resource plan " + name);
    plan.planName = name;
    // Each field comes from its own query with the same argument; a null or missing value becomes
    // "".
    plan.description = value(helper, "SELECT comments FROM sys.dba_rsrc_plans WHERE plan = ?", args);
    plan.cpu_mth = value(helper, "SELECT cpu_method FROM sys.dba_rsrc_plans WHERE plan = ?", args);
    plan.active_sess_pool_mth = value(helper, "SELECT active_sess_pool_mth FROM sys.dba_rsrc_plans WHERE plan = ?", args);
    // Takes no arguments. The comparison ignores case, and an empty value marks the plan inactive.
    String active = value(helper, "SELECT value FROM v$parameter WHERE name = 'resource_manager_plan'", null);
    plan.activated = name.equalsIgnoreCase(active);
    plan.activeStatus = plan.activated ? "ACTIVE" : "";

    // Chooses the columns to fetch. For example, a 9.2 database fetches the seven 9.0.1 columns
    // but not the three 10g ones, while an 8i database fetches only the base twelve.
    boolean pre901 = !conn.isVersionEqualOrHigher("9.0.1");
    boolean pre10 = !conn.isVersionEqualOrHigher("10.0.0");
    String sql = "SELECT group_or_subplan, type, cpu_p1, cpu_p2, cpu_p3, cpu_p4, cpu_p5, cpu_p6, cpu_p7, cpu_p8,"
                 + " parallel_degree_limit_p1, comments"
                 + (pre901 ? "" : ", active_sess_pool_p1, queueing_p1, switch_group, switch_time, switch_estimate,"
                                  + " max_est_exec_time, undo_pool")
                 + (pre10 ? "" : ", max_idle_time, max_idle_blocker_time, switch_time_in_call")
                 + " FROM sys.dba_rsrc_plan_directives WHERE plan = ? AND (status <> 'PENDING' OR status IS NULL)"
                 + " ORDER BY group_or_subplan";
    Vector directives = new Vector();
    // The helper adds its rows to the directives vector passed in, which is then stored as the
    // plan's directives.
    RsrcplnSQLDirectiveHelper directiveHelper = new RsrcplnSQLDirectiveHelper(conn, name, directives, false);
    if (directiveHelper.executeQuery(sql, args) == null)
      throw new AdminObjectException(directiveHelper.getErrorMessage());
    plan.selDirectives = directives;

    // A failed query is treated as no groups, unlike the directive query, which throws.
    Vector groups = (Vector) helper.executeQuery(
      "SELECT consumer_group FROM sys.dba_rsrc_consumer_groups WHERE (status <> 'PENDING' OR status IS NULL)"
      + " ORDER BY 1", null);
    plan.availDirectives = new Vector();
    for (Enumeration e = (groups == null) ? new Vector().elements() : groups.elements(); e.hasMoreElements(); )
    {
      // Each group becomes a directive of this plan with only its group name set.
      RsrcplnDirectiveAttributes directive = new RsrcplnDirectiveAttributes(name, false);
      directive.group_or_subplan = (String) e.nextElement();
      plan.availDirectives.addElement(directive);
    }
    plan.reconcileDirectives();
  }

  /** The first column of the query's first row, or "". */
  private static String value(SQLVecHelper helper, String sql, Vector args)
  {
    Vector v = (Vector) helper.executeQuery(sql, args);
    // Null (a failed query), an empty result and a null first value all give "".
    return (v == null || v.isEmpty() || v.elementAt(0) == null) ? "" : (String) v.elementAt(0);
  }
}
