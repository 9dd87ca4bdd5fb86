/*
 * Gives the directive view page the plan's version checks and message texts, passing each call
 * through to the plan bean.
 */
package oracle.sysman.emo.adm.instance.rsrcpln;

/** The page showing a plan's directives: the plan's database version and texts. */
public class RsrcplnViewDirectiveBean
{
  private final RsrcplnBean m_plan;

  public RsrcplnViewDirectiveBean(RsrcplnBean plan)
  {
    m_plan = plan;
  }

  public boolean getDbVersionPre901()
  {
    return m_plan.getDbVersionPre901();
  }

  public boolean getDbVersionPre10()
  {
    return m_plan.getDbVersionPre10();
  }

  public String getString(String key)
  {
    return m_plan.getString(key);
  }
}
