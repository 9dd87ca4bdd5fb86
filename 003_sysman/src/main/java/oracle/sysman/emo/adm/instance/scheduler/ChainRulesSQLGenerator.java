/*
 * Builds PL/SQL fragments of DBMS_SCHEDULER calls that define and drop the rules of one scheduler
 * chain, naming the parent chain by its quoted schema and name. Creation emits one
 * define_chain_rule call for each rule in the current attribute list. Editing keys the original
 * rules by name and walks the current rules: it defines new or changed ones and drops any original
 * name left unmatched. The fragments carry no BEGIN/END of their own.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;

/*
 * Generates the SQL to create, edit and drop chain rules.
 */

public class ChainRulesSQLGenerator extends DBObjectSQLGenerator
{


  static private Category logger = Category.getInstance(
                                                        "oracle.sysman.emo.adm.instance.scheduler");

  /**
   * Drops are performed in-line during edit processing, so no drop SQL is
   * returned by this method.
   * @param dbObj
   *          DbObject
   */

  public Vector getDropSQLs(DBObject dbObj)
  {
    // Returns null rather than an empty Vector.
    return null;
  }

  public String getCreateSQL(BaseAdminObject obj)
  {
    StringBuffer strbuf = new StringBuffer();
    ChainRulesAttributes editObj;
    String fullNameWithQuotes;

    ChainRules rules = (ChainRules)obj;
    Chain chain = (Chain)rules.getParentAdminObject();

    // Gives "schema"."name", with each part quoted by addQuotes; every generated call puts this
    // text inside a single-quoted literal.
    fullNameWithQuotes = BeanUtils.addQuotes(chain.getSchemaName()) + "."
                         + BeanUtils.addQuotes(chain.getName());

    editObj = (ChainRulesAttributes)rules.getCurrentAttributes();

    // Rules are emitted in list order, and an empty list yields an empty string.
    List<ChainRuleAttributes> ruleList = editObj.getRuleList();
    int rulesize = ruleList.size();

    for (int i = 0; i < rulesize; i++)
    {
      ChainRuleAttributes ruleAttr = (ChainRuleAttributes)ruleList.get(i);
      appendRuleCreateSQL(strbuf,ruleAttr,fullNameWithQuotes);
    }
    logger.debug("string is "+strbuf.toString());
    return strbuf.toString();
  }

  private void appendRuleCreateSQL(StringBuffer strbuf, ChainRuleAttributes rule,
                                 String fullNameWithQuotes)
  {
    String ruleName = rule.getRuleName();
    String cond = rule.getCondition();
    String action = rule.getRuleAction();
    String comm = rule.getComment();
    
    // Named notation is used, so optional parameters can be left out. Condition, rule name,
    // comments and action are passed through escapeQuote because each sits inside a single-quoted
    // literal.
    strbuf.append("  sys.dbms_scheduler.define_chain_rule( \n");
    strbuf.append("     chain_name => '" + fullNameWithQuotes + "',\n");
    strbuf.append("     condition => '" + BeanUtils.escapeQuote(cond) + "',\n");
  
    // rule_name is passed only for a non-empty name whose system-generated flag is exactly
    // "FALSE"; a null or any other flag value leaves it out of the call.
    if (ruleName != null && !ruleName.equals("")
        && "FALSE".equals(rule.getSystemGeneratedFlag()))
    {
      strbuf.append("     rule_name => '" + BeanUtils.escapeQuote(ruleName) + "',\n");
    }
    
    if (comm != null && !comm.equals(""))
      strbuf.append("     comments => '" + BeanUtils.escapeQuote(comm) + "',\n");    
    // action always comes last and closes the call, so every optional parameter before it can end
    // with a comma.
    strbuf.append("     action => '" + BeanUtils.escapeQuote(action) + "');\n");
  }  
  private void appendRuleDropSQL(StringBuffer strbuf, String ruleName,
      String fullNameWithQuotes)
  {
    // A null or empty name produces no drop call at all.
    if (ruleName != null && !ruleName.equals(""))
    {
      strbuf.append("  sys.dbms_scheduler.drop_chain_rule( \n");
      strbuf.append("     chain_name => '" + fullNameWithQuotes + "',\n");    
      strbuf.append("     rule_name => '" + BeanUtils.escapeQuote(ruleName) + "');\n");
    }
  }
  
  public String getEditSQL(BaseAdminObject obj)
  {
    StringBuffer strbuf = new StringBuffer();

    ChainRules editObj = (ChainRules)obj;
    
    Chain chain = (Chain)editObj.getParentAdminObject();

    String fullNameWithQuotes = BeanUtils.addQuotes(chain.getSchemaName())
                                + "." + BeanUtils.addQuotes(chain.getName());
    
    ChainRulesAttributes currentAttr = (ChainRulesAttributes)editObj
                                                                    .getCurrentAttributes();
    ChainRulesAttributes originalAttr = (ChainRulesAttributes)editObj
                                                                      .getOriginalAttributes();

    // If two original rules share a name, only the last one stays in the map.
    HashMap<String,ChainRuleAttributes> rulesMap = new HashMap<String,ChainRuleAttributes>();
    List rulesOrig = originalAttr.getRuleList();
    for (Iterator iter = rulesOrig.iterator(); iter.hasNext();)
    {
      ChainRuleAttributes rule = (ChainRuleAttributes)iter
                                                               .next();
      rulesMap.put(rule.getRuleName(), rule);      
    }
     
    List rulesCurr = currentAttr.getRuleList();
    for (Iterator iter = rulesCurr.iterator(); iter.hasNext();)
    {
      ChainRuleAttributes ruleCurrent = (ChainRuleAttributes)iter.next();
      String ruleName = ruleCurrent.getRuleName();
      // Rules are matched only by name, so a renamed rule shows up as a new rule plus a drop of
      // its old name.
      Object ruleOrig = rulesMap.get(ruleName);
      if (ruleOrig == null)
      {
        // New rule
        appendRuleCreateSQL(strbuf,ruleCurrent,fullNameWithQuotes);        
      }
      else
      {
        // Check for change
        if (!ruleCurrent.equals(ruleOrig))
        {
          // A changed rule is emitted with the same define call as a new one, under the same name.
          appendRuleCreateSQL(strbuf,ruleCurrent,fullNameWithQuotes);
        }
        
        rulesMap.remove(ruleName); // Necessary because the initially populated rulesmap will be used to see which rules are to be deleted
      }
    }

    // The names left in the map belong to original rules with no current match. Drops follow all
    // defines, in HashMap order. Example: original {R1, R2}, current {R1 changed, R3} gives define
    // R1, define R3, drop R2.
    Iterator it = rulesMap.keySet().iterator();
    while (it.hasNext())
    {
      String ruleName = (String)it.next();
      // Deleted rule
      appendRuleDropSQL(strbuf, ruleName, fullNameWithQuotes);
    }
    
    logger.debug("editsql string is "+strbuf.toString());
    // Returns an empty string when nothing differs.
    return strbuf.toString();  
  }
}
