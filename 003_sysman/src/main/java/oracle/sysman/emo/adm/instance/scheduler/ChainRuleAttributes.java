/*
 * Holds one chain rule: its name, condition, action, comment and a system-generated flag. Every
 * setter except the flag's ignores null, so those four fields keep their "" defaults rather than
 * becoming null. equals and hashCode look only at the four text fields. validate writes localized
 * messages for missing fields into the caller's error table.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

public class ChainRuleAttributes extends ComponentAttributes {
  private String  m_ruleName = "";
  private String  m_condition = "";
  private String  m_ruleAction = "";
  private String  m_comment = "";
  /**
   * "TRUE" marks a rule whose name is assigned automatically, which lets validate skip the name
   * check.
   */
  private String  m_systemGeneratedFlag = "FALSE";

  /**
   * The copy is made through the setters, so a null field could never overwrite the copy's
   * defaults.
   */
  public Object clone() {
    ChainRuleAttributes attr = (ChainRuleAttributes)super.clone();
    
    attr.setRuleName(m_ruleName);
    attr.setCondition(m_condition);
    attr.setRuleAction(m_ruleAction);
    attr.setComment(m_comment);
    attr.setSystemGeneratedFlag(m_systemGeneratedFlag);
  
    return attr;
  }

  public String getSystemGeneratedFlag() {
    return m_systemGeneratedFlag;
  }
  /**
   * Unlike the other setters this accepts null, and any value other than "FALSE" turns off the
   * name check in validate.
   */
  public void setSystemGeneratedFlag(String flag) {
    m_systemGeneratedFlag = flag;
  }

  public String getRuleAction() {
    return m_ruleAction;
  }  
  public void setRuleAction(String m_action) {
    if ( m_action != null )
      this.m_ruleAction = m_action;
  }
  public String getCondition() {
    return m_condition;
  }  
  public void setCondition(String m_condition) {
    if ( m_condition != null )
      this.m_condition = m_condition;
  }
  public String getComment() {
    return m_comment;
  }  
  public void setComment(String m_comment) {
    if ( m_comment != null )
      this.m_comment = m_comment;
  }
  public String getRuleName() {
    return m_ruleName;
  }  
  public void setRuleName(String m_name) {
    if ( m_name != null )
      m_ruleName = m_name;
  }
  /**
   * The flag is not compared, so two rules that differ only in whether their name was generated
   * count as equal.
   */
  public boolean equals(Object o) {
    if (o == null || !this.getClass().equals(o.getClass())) {
      return false;
    }
    ChainRuleAttributes s = (ChainRuleAttributes)o;

    return  m_ruleName.equals(s.m_ruleName) &&
            m_condition.equals(s.m_condition) &&
            m_ruleAction.equals(s.m_ruleAction) &&
            m_comment.equals(s.m_comment);
  }
  
  /**
   * The hash is built from the same four fields as equals, so equal rules always hash alike.
   */
  public int hashCode() {
    StringBuffer b = new StringBuffer();
    b.append(m_ruleName);
    b.append(m_condition);
    b.append(m_ruleAction);
    b.append(m_comment);

    return b.toString().hashCode();
  }
  /**
   * The name is required only when the flag is exactly "FALSE". The condition and action are
   * always required, and each error is keyed by its field name.
   */
  public void validate(Hashtable errors, Locale locale) {
    // The bundle's Class is looked up once and cached in the static field below.
    ResourceBundle rb = ResourceBundle.getBundle(chainsMsgClass == null
            ? (chainsMsgClass = classForName("oracle.sysman.db.rsc.inst.ChainsMsg")).getName()
            : chainsMsgClass.getName(),
          locale);

    if ( "FALSE".equals(m_systemGeneratedFlag) )
      if ( m_ruleName == null || m_ruleName.equals("") )
        errors.put("ruleName", rb.getString("RULE_NAME_SPECIFY"));

    if ( m_condition == null || m_condition.equals("") )
      errors.put("condition", rb.getString("CONDITION_SPECIFY"));

    if ( m_ruleAction == null || m_ruleAction.equals("") )
        errors.put("ruleAction", rb.getString("ACTION_SPECIFY"));
  }
  /**
   * The checked ClassNotFoundException is rethrown as a NoClassDefFoundError, so callers need no
   * try block.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch(ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
  static Class chainsMsgClass;
}
