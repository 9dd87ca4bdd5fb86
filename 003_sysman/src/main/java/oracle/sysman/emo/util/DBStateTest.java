/*
 * Command-line driver that exercises DBStateUtil against one target. init reads 13 or 14
 * positional arguments and opens a JDBC connection to the repository. runTest uses that connection
 * to find the target's agent and read its database properties. It then calls the DBStateUtil
 * method chosen by the function argument and logs whether the result reports an error. The
 * repository connection is closed in runTest's finally block, so runTest must follow init.
 */
package oracle.sysman.emo.util;

import java.sql.Connection;
import java.util.Locale;

import oracle.sysman.db.dg.util.RACEmdInfo;
import oracle.sysman.db.dg.util.RACServices;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.util.jdbc.ConnectionHelper;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.PropertyConfigurator;

/**
 * used to test and exercise DBStateUtil
 */
public class DBStateTest
{
  /**
   * Opened in init and closed when runTest finishes.
   */
  Connection repSess = null;
  public Locale locale;
  String omsPerlPath;
  String function;    //   getstate, shutdown, startup, restart, execSQL
  String targetType;   //   rac_database
  String repHost;
  String repPort;
  String repSid;
  String targetName;
  String dbUsername;
  String dbPassword;
  String dbRole;
  String repUsername;
  String repPassword;
  String hostUsername;
  String hostPassword;
  /**
   * Stays null unless the target is rac_database and a fourteenth argument is given.
   */
  String instanceList = null;
    
  public static void log(String s)
  {
    System.out.println(s);
  }

  public void runTest() 
  {
    try {
      // If the agent does not answer a ping, the method returns early; the finally block still
      // closes the repository connection.
      RACEmdInfo emdInfo = RACServices.getEMDFromRep((EMConnection)repSess, 
                              targetName, targetType);

      if (!emdInfo.pingStatus) {
        log("DBStateTest.runTest agent is not available - EXITING");
        return;
      }

      log("DBStateTest.runTest agent is running.");

      //
      // get db props
      //
      log("DBStateTest.runTest get the db properties");
      // Indices as labelled in the logs below: 0 SID, 1 DB name, 2 Oracle home, 3 EMD URL, 4 TNS.
      String[] dbProps = DBVerify.getDBProperties(repSess, 
                                null,
                                targetName,
                                targetType);
      log("DBStateTest.runTest EMD_URL_PROP=" + dbProps[3]);
      log("DBStateTest.runTest OH_PROP=" + dbProps[2]);
      log("DBStateTest.runTest SID_PROP=" + dbProps[0]);
      log("DBStateTest.runTest DB_NAME_PROP=" + dbProps[1]);
      log("DBStateTest.runTest TNS_PROP=" + dbProps[4]);


      //
      // Call DBStateUtil to do its work
      //
      String shutdownOption;
      String startupOption;
      String sqlRunState;
      String[] preShutdownSQL;
      String[] postStartupSQL;
      boolean isDB10i, restoreDBState, bounceAfterPostSQL;
      boolean ignoreSQLShutdownError;
      DBStateResult result = null;
      // Every DBStateUtil call below receives true for this flag.
      isDB10i = true;
 
      // The function match is case-sensitive. An unknown value is logged and leaves result null,
      // so no outcome is printed.
      if (function.equals("getstate"))
      {
        log("DBStateTest.runTest get the database state");
        // The state query passes null for the instance list and a fixed version string "10".
        result = DBStateUtil.getDatabaseState (
                         omsPerlPath,
                         targetType,
                         dbProps[3],
                         dbProps[2],
                         dbProps[0],
                         dbProps[1],
                         dbUsername, 
                         dbPassword, 
                         dbRole, 
                         dbProps[4], 
                         hostUsername, 
                         hostPassword, 
                         null, 
                         isDB10i,
                         "10",
                         locale);
      }
      else if (function.equals("shutdown"))
      {
        log("DBStateTest.runTest shutdown the database");
        shutdownOption = null;
        // Each "\\$" in the source leaves a literal backslash before the dollar sign in the SQL
        // strings.
        preShutdownSQL = new String[] {
              "select status from v\\$instance",
              "select log_mode from v\\$database"};
        // Shutdown runs with the default option, does not restore the prior state, and sets
        // ignoreSQLShutdownError.
        restoreDBState = false;
        ignoreSQLShutdownError = true;

  
        result = DBStateUtil.doDatabaseShutdown (
                          omsPerlPath,
                          targetType,           //  rac_database
                          dbProps[3],
                          dbProps[2],
                          dbProps[0],
                          dbProps[1],
                          dbUsername, 
                          dbPassword, 
                          dbRole, 
                          dbProps[4], 
                          hostUsername, 
                          hostPassword, 
                          instanceList, 
                          isDB10i, 
                          shutdownOption, 
                          preShutdownSQL, 
                          restoreDBState,
                          ignoreSQLShutdownError,
                          locale);
      }
      else if (function.equals("startup"))
      {
        log("DBStateTest.runTest startup the database");
        startupOption = "open";
        postStartupSQL = new String[] {
              "select status from v\\$instance",
              "select log_mode from v\\$database"};

        // The post-startup SQL is set to run in the mount state while the startup option is
        // "open".
        sqlRunState = "mount";

        restoreDBState = false;
        bounceAfterPostSQL = false;

        result = DBStateUtil.doDatabaseStartup (
                          omsPerlPath,
                          targetType,           //  rac_database
                          dbProps[3],
                          dbProps[2],
                          dbProps[0],
                          dbProps[1],
                          dbUsername, 
                          dbPassword, 
                          dbRole, 
                          dbProps[4], 
                          hostUsername, 
                          hostPassword, 
                          instanceList, 
                          isDB10i, 
                          startupOption, 
                          postStartupSQL, 
                          sqlRunState, 
                          restoreDBState,
                          bounceAfterPostSQL,
                          locale);
      }
      else if (function.equals("restart"))
      {
        log("DBStateTest.runTest restart the database");
        shutdownOption = null;
        preShutdownSQL = new String[] {
              "select status from v\\$instance",
              "select log_mode from v\\$database"};

        startupOption = "open";
        postStartupSQL = null;

        sqlRunState = "mount";

        // Restart asks for the prior state to be restored, runs no post-startup SQL, and does not
        // ignore SQL shutdown errors.
        restoreDBState = true;
        bounceAfterPostSQL = false;
        ignoreSQLShutdownError = false;

        result = DBStateUtil.doDatabaseRestart (
                          omsPerlPath,
                          targetType,           //  rac_database
                          dbProps[3],
                          dbProps[2],
                          dbProps[0],
                          dbProps[1],
                          dbUsername, 
                          dbPassword, 
                          dbRole, 
                          dbProps[4], 
                          hostUsername, 
                          hostPassword, 
                          instanceList, 
                          isDB10i, 
                          shutdownOption, 
                          preShutdownSQL, 
                          startupOption, 
                          postStartupSQL, 
                          sqlRunState, 
                          restoreDBState,
                          bounceAfterPostSQL, 
                          ignoreSQLShutdownError,
                          locale);
      }
      else if (function.equals("execSQL"))
      {
        log("DBStateTest.runTest execute SQL");

        String [] mySQL = {"select status from v\\$instance", "select log_mode from v\\$database"};

        // Unlike the other calls, this one passes neither the database name at index 1 nor the
        // instance list.
        result = DBStateUtil.executeDatabaseSQL (omsPerlPath,
                             targetType,
                             dbProps[3],
                             dbProps[2],
                             dbProps[0],
                             dbUsername, 
                             dbPassword, 
                             dbRole, 
                             dbProps[4],
                             hostUsername, 
                             hostPassword, 
                             isDB10i,
                             mySQL,
                             locale);
      }
      else {
        log("DBStateTest.runTest invalid function=" + function);
      }

      // hasErr reports a nonzero exit value or a RAC parse error.
      if (result != null)
      {
        if (result.hasErr())
          log("DBStateTest.runTest operation failed with the following output\n" + 
            result.getOutput());
        else
          log("DBStateTest.runTest operation succeeded with the following output\n" + 
            result.getOutput());
      }
    } catch (Exception  e)
    {
      // Any exception is only logged; the finally block still closes the connection.
      log("DBStateTest: Exception " + e);
    } finally {
      JDBCUtil.close(repSess);
    }
  }

  /**
   * Reads arguments with a moving index in a fixed order. The array must hold at least 13 entries,
   * which main checks before calling this.
   */
  public void init(String[] argv)
  {
    locale = Locale.getDefault();
    // If the EMDROOT property is unset, the path starts with "null".
    omsPerlPath = System.getProperty("EMDROOT") + "/sysman/webapps/em/WEB-INF/perl";
    log("DBStateTest.init omsPerlPath = " + omsPerlPath);

    int n = 0;

    function = argv[n++];
    log("DBStateTest.init function=" + function);

    repHost = argv[n++];
    repPort = argv[n++];
    repSid  = argv[n++];
    log("DBStateTest.init repHost=" + repHost + " repPort=" + repPort + 
        " repSid=" + repSid);

    repUsername = argv[n++];
    repPassword = argv[n++];
    // Passwords are logged only as asterisks.
    log("DBStateTest.init repUsername=" + repUsername + " repPassword=" + 
        "********");
 
    targetName = argv[n++];
    targetType = argv[n++];
    log("DBStateTest.init targetName=" + targetName + " targetType=" + 
        targetType);

    dbUsername = argv[n++];
    dbPassword = argv[n++];
    dbRole = argv[n++];
    log("DBStateTest.init dbUsername=" + dbUsername + " dbPassword=" + 
        "********" + " dbRole=" + dbRole);

    hostUsername = argv[n++];
    hostPassword = argv[n++];

    // A fourteenth argument is taken as the instance list only for rac_database; for other target
    // types it is ignored.
    if (targetType.equalsIgnoreCase("rac_database") && argv.length > 13)
    {
      instanceList = argv[n++];
      log("DBStateTest: init: instanceList=" + instanceList);
    }

    try 
    {
      //
      // connect to rep
      //
      Class.forName("oracle.jdbc.driver.OracleDriver");
      log("DBStateTest.setting connection...");
      repSess = ConnectionHelper.getConnection("jdbc:oracle:thin:@" + repHost + 
        ":" + repPort + ":" + repSid, repUsername, repPassword);

      log("DBStateTest.setting connection...done");

    } catch (Exception e)
    {
      log("DBStateTest: Exception " + e);
    }
  }
 
  /**
   * Configures log4j from the EMDROOT logging properties file, then checks the argument count.
   */
  public static void main(String[] argv)
  {
    PropertyConfigurator.configure 
      (System.getProperty("EMDROOT") 
             + "/sysman/config/emomslogging.properties"); 

    StandbyUtil.logger.info ("DBStateTest starting... *********** ");
    log("DBStateTest starting...");

    int argc = argv.length;

    // Fewer than the 13 required arguments prints usage and returns without connecting.
    if (argc < 13)
    {
      System.out.println("DBStateTest.main(): Usage: runclass em oracle.sysman.emo.util.DBStateTest <getstate|shutdown|startup|restart|execSQL> <repHost> <repPort> <repSID> <repUsername> <repPassword> <targetName> <targetType> <dbUsername> <dbPassword> <dbRole> <hostUser> <hostPassword> [<instanceList>]\n");
      return;
    }

    try {
      // init must run before runTest because it sets the fields and the connection that runTest
      // uses.
      DBStateTest DBStateTest1 = new DBStateTest();
      DBStateTest1.init(argv);
      DBStateTest1.runTest();
    }
    catch (Exception e)
    {
      log("DBStateTest: main exception " + e);
    }
  }
}
