/*
 * Plain holder of six strings describing one object's rule: object name, rule set, change type,
 * rule name, rule type and a same-rule condition. Every field stays null until its setter is
 * called, and setters store values unchecked. No method here reads one field to derive another.
 */
package oracle.sysman.emo.dist.streams.capture;

public class ObjectsData
{
  private String objName = null;
  private String ruleSet = null;
  private String changeType = null;
  private String ruleName = null;  
  private String ruleType = null;
  private String sameRuleCondition = null;

  public String getObjName()
  {
    return objName;
  }

  public void setObjName(String name)
  {
    this.objName = name;
  }

  public String getRuleSet()
  {
    return ruleSet;
  }

  public void setRuleSet(String set)
  {
    this.ruleSet = set;
  }

  public String getChangeType()
  {
    return changeType;
  }

  public void setChangeType(String type)
  {
    this.changeType = type;
  }

  public String getRuleName()
  {
    return ruleName;
  }

  public void setRuleName(String name)
  {
    this.ruleName = name;
  }

  public String getSameRuleCondition()
  {
    return sameRuleCondition;
  }

  public void setSameRuleCondition(String cond)
  {
    this.sameRuleCondition = cond;
  }

  public String getRuleType()
  {
    return ruleType;
  }

  public void setRuleType(String type)
  {
    this.ruleType = type;
  }
}
