/*
 * Holds one rule entry as six plain strings: object name, rule set type, change type, rule name,
 * rule type and a same-rule condition. Each getter returns what its setter last stored, or null
 * until it is set. Nothing checks the values or links one field to another.
 */
package oracle.sysman.emo.dist.streams.apply;

public class ObjectsData
{
  private String objName;
  private String rulesetType;
  private String changeType;
  private String ruleName;
  private String ruleType;
  private String sameRuleCondition;

  public String getChangeType ()
  {
    return changeType;
  }

  public void setChangeType (String type)
  {
    changeType = type;
  }

  public String getRuleName ()
  {
    return ruleName;
  }

  public void setRuleName (String name)
  {
    ruleName = name;
  }

  public String getSameRuleCondition ()
  {
    return sameRuleCondition;
  }

  public void setSameRuleCondition (String cond)
  {
    sameRuleCondition = cond;
  }

  public String getObjName()
  {
    return objName;
  }

  public void setObjName( String name )
  {
    objName = name;
  }

  public String getRulesetType()
  {
    return rulesetType;
  }

  public void setRulesetType( String type )
  {
    rulesetType = type;
  }

  public String getRuleType()
  {
    return ruleType;
  }

  public void setRuleType( String type )
  {
    ruleType = type;
  }

}
