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

public class ChainStepsInitializer extends EMObjectInitializer
{
  private Category logger =
      Category.getInstance("oracle.sysman.emo.adm.instance.scheduler");

  /**
   * Constructor
   */
  public ChainStepsInitializer() { super(); }

  
  /**
   * Initializes the chain steps attributes of a chain object
   * @param attribute The attributes of the Chain
   * @param con The connection to the Repository
   */
  public void initialize(Attributes attribute, EMConnection con) 
    throws AdminObjectException
  {
    ChainAttributes chainAttr = (ChainAttributes)attribute;
    ChainStepsAttributes stepAttr = chainAttr.getStepAttrs();
    PreparedStatement stmt = null;
    ResultSet result = null;

    try
    {
      int i = 1;
      logger.debug(this.getClass().getName() + " schema: " + 
                   chainAttr.getSchemaName());
      
      logger.debug(this.getClass().getName() + " name: " + chainAttr.name);

      // Bind parameters are owner first, then chain name, numbered through i.
      stmt = con.prepareStatement("SELECT step_name, step_type, program_name, program_owner, event_schedule_name, event_schedule_owner, skip, pause FROM all_scheduler_chain_steps WHERE owner = ? AND chain_name = ?");
      stmt.setString(i++, chainAttr.getSchemaName());
      stmt.setString(i++, chainAttr.name);
      result = stmt.executeQuery();
      // The list is cleared only after the query runs, so a failure while preparing or running it
      // leaves the previous steps in place.
      stepAttr.removeAllSteps();
      
      while (result.next())
      {
        // Initialize a single ChainStepAttributes
        ChainStepAttributes step =
          initializeStepAttributes(result, con);

        // Add the single ChainStepAttributes to the stepAttr object
        stepAttr.addStep(step);
        logger.debug(this.getClass().getName() + " step added");
      }
      logger.debug(this.getClass().getName() + " initialized successfully");
    }
    catch (SQLException e)
    {
      // Any SQLException surfaces as AdminObjectException. Statement and result set are closed in
      // the finally block either way.
      throw new AdminObjectException("Failed initialize ChainSteps object: " + 
                                     e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, result);
    }
  }
  
    /**
   * Initializes the chain steps attributes of a chain
   * @param rs ResultSet containing attributes queried from the Repository
   * @param con The connection to the Repository
   * @return A component containing the chain steps attribute data retrieved
   */
  private ChainStepAttributes initializeStepAttributes(ResultSet rs,
     EMConnection con) throws SQLException
  {
    ChainStepAttributes step = new ChainStepAttributes();
    int i = 1; 
    // Reads must follow the column order of the SELECT in initialize.
    step.setChainStepName(rs.getString(i++));
    String type = rs.getString(i++);
    step.setType(type);
    String progName = rs.getString(i++);
    String progOwner = rs.getString(i++);
    String eventSchName = rs.getString(i++);
    String eventSchOwner = rs.getString(i++);
    String objectName = null;
    // The object is stored as OWNER.NAME, so owner "A" and name "B" give "A.B". Event schedule
    // steps use the schedule columns, and every other type uses the program columns.
    if ("EVENT_SCHEDULE".equals(type))
    {
      objectName = eventSchOwner + "." + eventSchName;
    } 
    else
    {
      objectName = progOwner + "." + progName;
    }
    step.setObjectName(objectName);
    step.setSkip(rs.getString(i++));
    step.setPause(rs.getString(i++));
    // Steps loaded from the database are not new, so the table offers the fixed LOV for their
    // stored type.
    step.setNew(false);
      
    return step;
  }
}
