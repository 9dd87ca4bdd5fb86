package oracle.sysman.emo.util.rec.commands;

import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.ResourceBundle;

import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.db.rsc.rec.BackupJobMsg;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.job.CommandExecutor;
import oracle.sysman.emSDK.job.CommandManager;
import oracle.sysman.emSDK.job.LongRunningCommand;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emdrep.jobs.commands.CommandHelper;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Finishes a backup job. It stops the job's blackout if one was requested, and in enterprise mode
 * it asks the target's agent to recollect the HA configuration metric.
 */
public class PostRman implements CommandExecutor, LongRunningCommand
{
  private static final Category s_log = Category.getInstance("em.jobs");

  private static final String TARGETNAME_PARAM = "targetName";
  private static final String TARGETTYPE_PARAM = "targetType";
  private static final String DOBLACKOUT_PARAM = "do_blackout";
  private static final String BLACKOUT_GUID_PARAM = "blackout_guid";

  private static final String YES = "YES";
  private static final String NO = "NO";

  private static final String HA_BACKUP = "HA_BACKUP";
  private static final String HA_COLLECTION = "haconfig1_collection";

  private CommandManager m_manager = null;
  private Connection m_conn = null;
  private ResourceBundle m_bundle = NLSUtil.getBundle(
      BackupJobMsg.class.getName(), null);
  
  private String m_targetName = null;
  private String m_targetType = null;
  private String m_doBlackout = null;
  private String m_blackoutGUID = null;
  
  private static final String s_stopBlackout =
    "BEGIN \n" +
    "    MGMT_BLACKOUT.stop_blackout(?, null); \n" +
    "END;";
  
  
  /**
   * Execute command and return status.
   * @param commandName  The name of the command to execute.
   * @param commandParameters  The command parameters to use with the rman backup.
   * @param manager  The EM command manager.
   * @return              The command execution status, and the exit code
   *                      if the former signals a non-retryable failure.
   */
  public int[] executeCommand(String commandName, HashMap commandParameters, CommandManager manager)
  {

    if (s_log.isDebugEnabled())
      s_log.debug("PostRman.executeCommand()");
    
    m_manager = manager;
    boolean metricStarted = false;
    
    try
    {
      // First, get the job owner connection.
      m_conn = m_manager.getJobOwnerConnection();
      // Check if all the required parameters exist.
      String[] output = new String[1];
      
      // This must run first. It sets the target fields, the blackout flag and the blackout GUID
      // that the later steps read.
      int errCode = validateRuntimeParameters(commandParameters, output);
      if (errCode > 0)
      {
        // Report the reason why we are aborting the execution.
        CommandHelper.writeOutput(manager, output[0]);

        if (s_log.isDebugEnabled())
          s_log.debug("PostRman.executeCommand() Aborting, insufficient params");

        // Status 3 with the validation code, which is always 1 here. The SQL failure path returns
        // code 7 and any other exception returns code 5.
        return new int[] {3, errCode};
      }

      // Never null here, because validation defaults a missing flag to NO.
      if(m_doBlackout.equalsIgnoreCase(YES))
      {
        stopBlackout();
      }

      boolean isGC = EMServletUtil.isEnterpriseMode(m_manager.getServletContext());
      if (isGC)
      {
        // The metric call runs in the background so the job returns without waiting on the agent.
        // Errors that reevaluateMetrics catches are only logged and do not change the returned
        // status.
        final Connection conn = m_conn;
        Thread metricThread = new Thread()
        {
          public void run()
          {
            try
            {
              reevaluateMetrics();
            }
            finally
            {
              JDBCUtil.close(conn);
            }
          }
        };
        metricThread.start();
        metricStarted = true;
      }

    }
    catch (SQLException ex)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("PostRman.executeCommand()", ex);

      // writeOutput also commits m_conn and swallows its own errors, so reporting cannot hide the
      // original failure code.
      writeOutput(ex.getMessage());
      
      return new int[] {3, 7};
    }
    catch (Exception ex)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("PostRman.executeCommand()", ex);

      writeOutput(ex.getMessage());

      return new int[] {3, 5};
    }
    finally
    {
      // Runs on every path, including the early return for missing parameters. Once the metric
      // thread has started, that thread closes the connection instead.
      if (!metricStarted)
        JDBCUtil.close(m_conn);
    }
    // There is no need to return exit code if we achieve success status.
    return new int[] {5, 0};
  }
    
  
    
  /**
   * Stops the job specific blackout
   */
  private void stopBlackout() throws SQLException
  {
    // Written before the call, so the message appears in the job output even when the stop fails.
    // A failure propagates and yields status 3 with code 7.
    writeOutput(m_bundle.getString("BLACKOUT_STOP"));

    OracleCallableStatement cstmt = null;
    
    try
    {
      if(s_log.isDebugEnabled())
        s_log.debug("PostRman.startBlackout: stopping blackout");

      cstmt = (OracleCallableStatement) m_conn.prepareCall(s_stopBlackout);

      // Binds the GUID checked in validation. The procedure's second argument is passed as a
      // literal null.
      cstmt.setString(1, m_blackoutGUID);

      cstmt.execute();

      if(s_log.isDebugEnabled())
        s_log.debug("PostRman.startBlackout: successfully stopped blackout");
    }
    finally
    {
      JDBCUtil.close(cstmt);
    }
  }

  /**
   * Check that all the required run-time parameters have a non-null value
   *
   * @param commandParameters The parameters that were provided by the caller
   *                          of the command.
   * @param output   Placeholder for the error message, in case validation fails.
   *
   * @return 0 if all tests pass (no problem), otherwise an error code.
   */
  private int validateRuntimeParameters(HashMap commandParameters, String[] output)
  {
    
    // Check target name
    if ((m_targetName = CommandHelper.getStringParam(commandParameters, TARGETNAME_PARAM, output)) == null)
      return 1;

    // Check target type
    if ((m_targetType = CommandHelper.getStringParam(commandParameters, TARGETTYPE_PARAM, output)) == null)
      return 1;

    // Check blackout flag
    if ((m_doBlackout = CommandHelper.getStringParam(commandParameters, DOBLACKOUT_PARAM, output)) == null)
      m_doBlackout = NO;

    // Any value other than YES, ignoring case, means no blackout is stopped, so the GUID is
    // required only for YES.
    if(m_doBlackout.equalsIgnoreCase(YES))
    {
      if((m_blackoutGUID = CommandHelper.getStringParam(commandParameters, BLACKOUT_GUID_PARAM, output)) == null)
        return 1;
    }

    // A missing do_blackout parameter is not an error.
    return 0;
  }
  

  /**
    * Write to the job output, then close the writer and commit the
    * database connection. Errors are ignored.
    *
    * @param text The message to add to the log file.
    */
  private void writeOutput(String text)
  {
     // Errors are swallowed throughout, so callers can use this on failure paths without risking a
     // new exception.
     Writer writer = null;
     try
     {
       // Create a writer for the BLOB's output stream
       writer = m_manager.getOutputWriter(m_conn);
       writer.write(text + "\n");
     }
     catch(Throwable x)
     {
       // There is not much we can do in the case of an error.
     }         
     finally
     {
       try
       {
         // Flush,close the output writer.
         if(writer != null)
         {
           // Flushed and closed before the commit below, so all the text is pushed out before the
           // transaction ends.
           writer.flush();
           writer.close();
         }
       }
       catch(Throwable x)
       {
         // Ignored.
       }   

       // Commit changes in the database
       try
       {
         // The commit is attempted even when writing failed.
         if(m_conn != null)
           m_conn.commit();
       }
         catch(Throwable x)
       {
         // Ignored.
       }   
     }                 
  }

  /**
   * Asks the agent of the target to recollect the HA configuration metric.
   *
   */
  protected void reevaluateMetrics()
  {
    PreparedStatement stmt = null;
    ResultSet result = null;
    // Stays null if the query fails or no target row matches. In that case no agent is contacted.
    String emd = null;
    try
    {
      stmt = m_conn.prepareStatement("select emd_url from mgmt_targets where target_name = ? and target_type = ? ");
      stmt.setString(1, m_targetName);
      stmt.setString(2, m_targetType);
      result = stmt.executeQuery();
      // Only the first row is used.
      if (result.next())
        emd = result.getString(1);

    }
    catch (Exception e)
    {
      s_log.error(e,e);
    }
    finally
    {
      JDBCUtil.close(stmt,result);
    }

    if (emd != null)
    {
      // The agent is addressed through the emd_url stored for this target. A failed collection is
      // logged, never rethrown.
      EMDClient emdClient = EMDClient.createRemoteEMDClient(emd);
      MetricQuery archlogQuery = new MetricQuery(m_targetType, m_targetName, HA_COLLECTION);
      try
      {
        emdClient.collectMetric(archlogQuery);
       }
       catch (Exception e)
       {
         s_log.error("Recollecting " + m_targetName + ", " + m_targetType + ": " + HA_COLLECTION + " from " + emd, e);
      }
    }
  }
}
