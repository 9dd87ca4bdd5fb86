/*
 * Turns the differences between a job's original and current attributes into at most one anonymous
 * PL/SQL block of dbms_scheduler calls. Only comments, max_runs and the enabled flag are compared.
 * Comments are set first and the enable or disable comes last. One shared instance is created on
 * first use.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

/**
 * The block applying the edits of a scheduler job: its description and maximum number of runs
 * (set_attribute, or set_attribute_null for a cleared value), then enabling or disabling it.
 * Nothing changed gives no statement.
 */
public class JobSQLGenerator extends DBObjectSQLGenerator
{
  private static JobSQLGenerator s_instance;

  /**
   * The instance is created on the first call and reused for all later jobs, because the generator
   * keeps no state between calls.
   */
  public static JobSQLGenerator getInstance()
  {
    if (s_instance == null)
      s_instance = new JobSQLGenerator();
    return s_instance;
  }

  private JobSQLGenerator()
  {
  }

  public Vector getEditSQLs(BaseAdminObject object)
  {
    Job job = (Job) object;
    JobAttributes cur = (JobAttributes) job.getCurrentAttributes();
    JobAttributes org = (JobAttributes) job.getOriginalAttributes();
    // The job is addressed as its quoted schema and quoted name joined by a dot, and that name
    // goes into every call below.
    String name = BeanUtils.addQuotes(job.getSchemaName()) + "." + BeanUtils.addQuotes(job.getName());
    StringBuffer sb = new StringBuffer();
    attribute(sb, name, "comments", cur.m_jobComment, org.m_jobComment, true);
    // max_runs is passed unquoted (text false), so a value such as 5 gives value => 5.
    attribute(sb, name, "max_runs", cur.m_maxRuns, org.m_maxRuns, false);
    if (!cur.m_enabled.equals(org.m_enabled))
      sb.append("  sys.dbms_scheduler.").append("TRUE".equals(cur.m_enabled) ? "enable" : "disable")
        .append("('").append(name).append("'); \n");
    Vector sqls = new Vector();
    // An empty buffer means nothing changed, and the caller then gets an empty Vector instead of
    // an empty BEGIN END block.
    if (sb.length() > 0)
      sqls.addElement("BEGIN\n" + sb + "END;\n");
    return sqls;
  }

  /**
   * null and "" count as equal on both sides. A changed value that is now empty gives
   * set_attribute_null, and any other change gives set_attribute. When text is true the value is
   * escaped with BeanUtils.escapeQuote and wrapped in single quotes.
   */
  private void attribute(StringBuffer sb, String name, String attribute, String cur, String org, boolean text)
  {
    String c = (cur == null) ? "" : cur;
    if (c.equals((org == null) ? "" : org))
      return;
    if (c.length() == 0)
      sb.append(doSubs("  sys.dbms_scheduler.set_attribute_null( name => '%s', attribute => '%s'); \n",
                       new String[] { name, attribute }));
    else
      sb.append(doSubs("  sys.dbms_scheduler.set_attribute( name => '%s', attribute => '%s', value => %s); \n",
                       new String[] { name, attribute, text ? "'" + BeanUtils.escapeQuote(c) + "'" : c }));
  }
}
