/*
 * Gives the group-switching page what it needs from the plan bean: the version check, message
 * texts, the selected directives and the group subset of them, each read through to the plan on
 * every call.
 */
package oracle.sysman.emo.adm.instance.rsrcpln;

import java.util.Vector;

/** The page editing the automatic group switching of a plan's consumer groups. */
public class RsrcplnGroupSwitchingBean
{
  private final RsrcplnBean m_plan;

  public RsrcplnGroupSwitchingBean(RsrcplnBean plan)
  {
    m_plan = plan;
  }

  public boolean getDbVersionPre10()
  {
    return m_plan.getDbVersionPre10();
  }

  public String getString(String key)
  {
    return m_plan.getString(key);
  }

  /** All the plan's directives (sorting the table sorts them). */
  public Vector getSelDirectives()
  {
    return m_plan.getSelDirectives();
  }

  /** The plan's directives for consumer groups, the table's rows. */
  public Vector getSelGroups()
  {
    return m_plan.getSelGroups();
  }
}
