/*
 * Reads six instance init parameters from sys.v_$parameter and copies each name and value into the
 * matching setter pair of a DBConfigParams. getInstance hands out one shared instance, which holds
 * only the fixed query text. A parameter absent from the result leaves its fields in
 * DBConfigParams untouched. Any SQLException is logged at debug level and rethrown to the caller,
 * and the statement and result set are closed in the finally block.
 */
package oracle.sysman.emo.dist.streams.admin;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
    <p>
    <pre>
    &lt;b&gt;Purpose:&lt;/b&gt;<br>
    The AdministrationSQLUtil class provides fetch operation to initialize data for Administration page tabs.

    <p>
    &lt;b&gt;Usage:&lt;/b&gt;<br>
    Used by DBConfigParams class for fetching parameters of and DBConfig object.
 * </pre>
 *  </p>
 */
public class AdministrationSQLUtil {
  private static final Category s_log = Category.getInstance("emo.streams");

  private static AdministrationSQLUtil singleInstance = null;
  /**
   * Column 1 is the parameter name and column 2 its value; populateConfigParams reads them by
   * these positions.
   */
  private final String PARAM_QUERY =
    "select name param_name, value param_value from sys.v_$parameter "   +
    "where name in ('aq_tm_processes','sga_target','job_queue_processes','undo_retention','streams_pool_size','parallel_max_servers')";

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized AdministrationSQLUtil getInstance()
  {
    if (singleInstance == null)
        singleInstance = new AdministrationSQLUtil() ;

    return singleInstance ;
  }

  public void populateConfigParams(EMConnection emConnection, DBConfigParams dbConfigParams) throws SQLException {
    if (s_log.isDebugEnabled()) {
      s_log.debug(" AdministrationSQLUtil:populateConfigParams IN" );
    }

    Statement stmt = null;
    ResultSet resultSet = null;
    try {
      stmt = emConnection.createStatement();
      resultSet = stmt.executeQuery(PARAM_QUERY);
      // Each row is dispatched on its name, and a name that matches none of the branches is
      // skipped. The stored name is column 1 read again, so it equals propName.
      while (resultSet.next()) {
        String propName = resultSet.getString(1);
        if (propName.equals("aq_tm_processes")	) {
          dbConfigParams.setAqTmProcessesName(resultSet.getString(1));
          dbConfigParams.setAqTmProcessesValue(resultSet.getString(2));
       } else if (propName.equals("sga_target")) {
          dbConfigParams.setSgaTargetName(resultSet.getString(1));
          dbConfigParams.setSgaTargetValue(resultSet.getString(2));
        } else if (propName.equals("streams_pool_size")) {
          dbConfigParams.setStreamsPoolSizeName(resultSet.getString(1));
          dbConfigParams.setStreamsPoolSizeValue(resultSet.getString(2));
        } else if (propName.equals("job_queue_processes")) {
          dbConfigParams.setJobQueueProcessesName(resultSet.getString(1));
          dbConfigParams.setJobQueueProcessesValue(resultSet.getString(2));
        }  else if (propName.equals("undo_retention")) {
          dbConfigParams.setUndoRetentionName(resultSet.getString(1));
          dbConfigParams.setUndoRetentionValue(resultSet.getString(2));
        } else if (propName.equals("parallel_max_servers")) {
          dbConfigParams.setParallelMaxServersName(resultSet.getString(1));
          dbConfigParams.setParallelMaxServersValue(resultSet.getString(2));
        }
      }

      JDBCUtil.close( stmt, resultSet);
    }
    catch( SQLException e)
    {
      if( s_log.isDebugEnabled() )
        s_log.debug( "SQLException thrown in AdministrationSQLUtil:populateConfigParams"+ e.toString());
      throw e;
    } // catch (SQLException e)
    finally
    {
        // Runs on both the success and the failure path, so resources are released even when
        // executeQuery or a setter throws.
        JDBCUtil.close( stmt, resultSet);
    } // finally
  }

  /**
    Constructor declared private to enforce Singleton.
  */
  private AdministrationSQLUtil() {
  }
}
