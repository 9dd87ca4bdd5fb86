/*
 * Fills the rule container held by a ChainAttributes with every row of all_scheduler_chain_rules
 * for that owner and chain name, replacing what it held. It needs getRuleAttrs to return a
 * container, which ChainRules.setCurrentAndOriginal creates when missing. SQL errors are rethrown
 * as AdminObjectException, and the statement and result set are closed in finally.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class ChainRulesInitializer extends EMObjectInitializer {
  private Category logger = Category.getInstance("oracle.sysman.emo.adm.instance.scheduler");

  /*------------------------------------------------------------------------------------------------
   *  INTERFACE: EMObjectInitializer
   *-----------------------------------------------------------------------------------------------*/
  public void initialize(Attributes attribute, EMConnection con) throws AdminObjectException {
    ChainAttributes  chainAttr  = (ChainAttributes)attribute;
    ChainRulesAttributes ruleAttr = chainAttr.getRuleAttrs();

    PreparedStatement stmt = null;
    ResultSet result = null;
    try {
      int i = 1;
      if ( logger.isDebugEnabled() ) logger.debug(this.getClass().getName() + " schema: " + chainAttr.getSchemaName());
      if ( logger.isDebugEnabled() ) logger.debug(this.getClass().getName() + " name: " + chainAttr.name);
      stmt = con.prepareStatement(
               "SELECT rule_name, condition, action, comments " +
               "FROM all_scheduler_chain_rules " +
               "WHERE owner = ? AND chain_name = ?");

      stmt.setString(i++, chainAttr.getSchemaName());
      stmt.setString(i++, chainAttr.name);

      result = stmt.executeQuery();
      // The old rules are cleared only after the query has run, so a failed prepare or execute
      // leaves them in place, while a failure during the loop leaves a partial list.
      ruleAttr.removeAllRules();
      
      // A chain with no rules gives an empty list, not an error.
      while (result.next()) {
        ChainRuleAttributes rule = initializeRuleAttributes(result, con);
        ruleAttr.addRule(rule);
        if ( logger.isDebugEnabled() ) logger.debug(this.getClass().getName() + " rule added");
      }
      if ( logger.isDebugEnabled() ) logger.debug(this.getClass().getName() + " initialized successfully");


    } catch (SQLException e) {
      throw new AdminObjectException("Failed initialize ChainRules object: " + e.getMessage());
    } finally {
      JDBCUtil.close(stmt, result);
    }
  }
  
  /**
   * Columns are read in SELECT order. A NULL column leaves that field at its "" default because
   * the rule setters ignore null.
   */
  private ChainRuleAttributes initializeRuleAttributes(ResultSet rs, EMConnection con) throws SQLException {
    ChainRuleAttributes rule = new ChainRuleAttributes();
    int i = 1;
    
    rule.setRuleName(rs.getString(i++));
    rule.setCondition(rs.getString(i++));
    rule.setRuleAction(rs.getString(i++));
    rule.setComment(rs.getString(i++));
    return rule;
  }

}
