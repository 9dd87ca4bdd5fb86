/*
 * Holds a chain's rules as a Vector of ChainRuleAttributes, which callers read and change through
 * getRuleList. clone copies the container and each named rule into a new Vector.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

public class ChainRulesAttributes extends ComponentAttributes {
  private Vector  m_ruleList  = new Vector();
  
  /*------------------------------------------------------------------------------------------------
   *  Object
   *-----------------------------------------------------------------------------------------------*/
  public Object clone() {
    // Rules whose name is "" are skipped, so cloning 3 rules of which one is unnamed yields a
    // container with 2 rules.
    ChainRulesAttributes attr = null;
    attr = (ChainRulesAttributes)super.clone();
    attr.setRuleList(new Vector());

    //rules without a name are not copied
    for (int i = 0; i < m_ruleList.size(); i++) {
      ChainRuleAttributes rule = (ChainRuleAttributes)m_ruleList.elementAt(i);
      if ( !"".equals(rule.getRuleName()) )
        attr.getRuleList().addElement(rule.clone()); 
    }
    return attr;
  }

  /*------------------------------------------------------------------------------------------------
   *  CUSTOM METHODS
   *-----------------------------------------------------------------------------------------------*/
  public Vector getRuleList() {
    return m_ruleList;
  }
  /**
   * The given Vector is stored as-is, so whoever passed it in shares the same list.
   */
  public void setRuleList(Vector list) {
    m_ruleList = list;
  }
  public void addRule(ChainRuleAttributes oneAttr) {
    m_ruleList.addElement(oneAttr);
  }
  public void removeAllRules() {
    m_ruleList.removeAllElements();
  }
}
