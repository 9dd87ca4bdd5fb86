/*
 * Describes one rule as an edge between two step names. Identity, ends and action type are fixed
 * at construction, while the condition and action text are set afterwards and stay null until
 * then.
 */
package oracle.sysman.emo.adm.instance.scheduler.chain;

/**
 * An edge of a chain's topology: the rule (name, owner) that leads from one step to another, how
 * (its action type), with the rule's condition and action text.
 */
public class Rule
{
  private final String m_name;
  private final String m_owner;
  private final String m_fromStep;
  private final String m_toStep;
  private final String m_actionType;
  /**
   * Filled by setCondition and setAction after construction, so code drawing the edge must allow
   * these to be null.
   */
  private String m_condition;
  private String m_action;

  public Rule(String name, String owner, String fromStep, String toStep, String actionType)
  {
    m_name = name;
    m_owner = owner;
    m_fromStep = fromStep;
    m_toStep = toStep;
    m_actionType = actionType;
  }

  public String getName()
  {
    return m_name;
  }

  public String getOwner()
  {
    return m_owner;
  }

  public String getFromStep()
  {
    return m_fromStep;
  }

  public String getToStep()
  {
    return m_toStep;
  }

  public String getActionType()
  {
    return m_actionType;
  }

  public String getCondition()
  {
    return m_condition;
  }

  public void setCondition(String condition)
  {
    m_condition = condition;
  }

  public String getAction()
  {
    return m_action;
  }

  public void setAction(String action)
  {
    m_action = action;
  }
}
