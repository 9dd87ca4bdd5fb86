/*
 * Loads one scheduler chain's comments, enabled flag, evaluation interval and rule-set details
 * from all_scheduler_chains into the given ChainAttributes. It matches the row by owner and chain
 * name, and a missing row is an error. SQL errors are rethrown as AdminObjectException, and the
 * statement and result set are closed on every path.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleResultSet;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class ChainInitializer extends EMObjectInitializer {

  /*------------------------------------------------------------------------------------------------
   *  INTERFACE: EMObjectInitializer
   *-----------------------------------------------------------------------------------------------*/
  public void initialize(Attributes attribute, EMConnection con) throws AdminObjectException {
    ChainAttributes  chainAttr = (ChainAttributes)attribute;
    
    PreparedStatement stmt = null;
    ResultSet result = null;
    try {
      int i = 1;
      // A null connection is turned into a SQLException so it reaches the catch below and surfaces
      // as an AdminObjectException, like any other database failure.
      if (con == null)
        throw new SQLException();
      
      // The third column turns the interval into minutes, rounded to two places: 1 day 2 hours 30
      // minutes 30 seconds gives 60*(24*1+2)+30+30/60 = 1590.5.
      stmt = con.prepareStatement(
               "SELECT comments, enabled, " +
               "round(60*(24*extract(day from evaluation_interval) + extract(hour from evaluation_interval))" +
               " + extract(minute from evaluation_interval)" +
               " + extract(second from evaluation_interval)/60 , 2), " +
               "rule_set_name, rule_set_owner, user_rule_set " +
               "FROM all_scheduler_chains " +
               "WHERE owner = ? AND chain_name = ?");

      stmt.setString(i++, chainAttr.m_schemaName);
      stmt.setString(i++, chainAttr.name);

      result = stmt.executeQuery();
      
      // This exception is not a SQLException, so the catch below passes it through without
      // rewrapping it.
      if (result == null || !result.next())
        throw new AdminObjectException("Failed initialize object: object does not exist");
       
      // The column indexes restart at 1 and must follow the SELECT list order exactly.
      i = 1;
      OracleResultSet rs = (OracleResultSet)result;
      chainAttr.setComments(rs.getString(i++));
      chainAttr.setEnabled(rs.getString(i++));
      // A NULL interval comes back from getInt as 0, so it lands in the empty-string branch.
      int interval = rs.getInt(i++);
      // an interval of zero minutes or less is left empty
      String evalInterval = interval <= 0 ? "" : new StringBuffer().append(interval).append("").toString() ;
      chainAttr.setEvalInterval(evalInterval);
      chainAttr.setRulesetName(rs.getString(i++));
      chainAttr.setRulesetOwner(rs.getString(i++));
      
      chainAttr.setUserRuleset(rs.getString(i++));
      } catch (SQLException e) {
    	throw new AdminObjectException("Failed initialize Chain object: " + e.getMessage());
    } finally {
      JDBCUtil.close(stmt, result);
    }
  }
}
