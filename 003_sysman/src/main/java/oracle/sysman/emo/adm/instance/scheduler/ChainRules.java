/*
 * Exposes a chain's rules as a component of the parent Chain but stores no attributes itself.
 * Every get and set goes to the rule container inside the Chain's current or original
 * ChainAttributes. The initializer and the SQL generator are created on first request and then
 * reused.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.ComponentDBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

public class ChainRules extends ComponentDBObject {

  private ChainRulesSQLGenerator m_SQLGenerator = null;
  private ChainRulesInitializer m_initializer = null; 
  
  public ComponentAttributes getCurrentAttributes() {
    Chain chain = (Chain)getParentAdminObject();
    return ((ChainAttributes)chain.getCurrentAttributes()).getRuleAttrs();
  }

  public ComponentAttributes getOriginalAttributes() {
    Chain chain = (Chain)getParentAdminObject();
    return ((ChainAttributes)chain.getOriginalAttributes()).getRuleAttrs();
  }

  public void setCurrentAttributes(ComponentAttributes obj) {
    Chain chain = (Chain)getParentAdminObject();
    ((ChainAttributes)chain.getCurrentAttributes()).setRuleAttrs((ChainRulesAttributes)obj);
  }

  public void setOriginalAttributes(ComponentAttributes obj) {
    Chain chain = (Chain)getParentAdminObject();
    ((ChainAttributes)chain.getOriginalAttributes()).setRuleAttrs((ChainRulesAttributes)obj);
  }

  /**
   * Rules are loaded from the database only when the chain's initialization type is 0; otherwise
   * no initializer is returned.
   */
  public EMObjectInitializer getInitializer() {
    Chain chain = (Chain)getParentAdminObject();
    int iniType = chain.getInitializationType();
    if (iniType == 0)
      return getRulesInitializer();
    else
      return null;
  }
  public ChainRulesInitializer getRulesInitializer() {
    if(m_initializer == null)
    {
      m_initializer = new ChainRulesInitializer();
    }
    return m_initializer;
  }
   /**
    * Both the current and original attributes get an empty rule container when they have none, so
    * later getRuleList calls find a Vector.
    */
   protected void setCurrentAndOriginal() {
    Chain chain = (Chain)getParentAdminObject();
    ChainAttributes curChainAttr = (ChainAttributes)chain.getCurrentAttributes();
    if (curChainAttr.getRuleAttrs() == null)
      curChainAttr.setRuleAttrs(new ChainRulesAttributes());
    ChainAttributes oriChainAttr = (ChainAttributes)chain.getOriginalAttributes();
    if (oriChainAttr.getRuleAttrs() == null)
      oriChainAttr.setRuleAttrs(new ChainRulesAttributes());
  }

  
  public EMObjectSQLGenerator getSQLGenerator() {
    if (m_SQLGenerator == null) {
      m_SQLGenerator = new ChainRulesSQLGenerator();
    }
    return m_SQLGenerator;
  }
 
  //gives every current rule a system generated name
  public void setRuleNameAsSystemGenerated() {
    ChainRulesAttributes curRulesAttr = (ChainRulesAttributes)getCurrentAttributes();
    int size = curRulesAttr.getRuleList().size();
    for(int i=0; i< size; i++) {
       ChainRuleAttributes currRule = (ChainRuleAttributes)curRulesAttr.getRuleList().elementAt(i);
       currRule.setRuleName("System_Assigned_"+i);
       currRule.setSystemGeneratedFlag("TRUE");  
    }
  }
 
}
