package oracle.sysman.dbTarget.db.changemgr.emo.util.test;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMCaptureProcessor;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMProcessor;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Test of CMCaptureProcessor.
 * mgmt_cm.get_baseline_id to get GUID of the baseline, assumes that the base name of the baseline has been passed in,
 *  and that it is unique for this owner.
 * Passed in as baseline owner, name, repository database connect string, source database connect string
 *
 * Sets up needed DB connections.
 */

public class CaptureTest
{
  /**
   * Arguments are baseline owner and name, both required, then optional repository and source
   * connect strings. The source defaults to the repository string.
   */
  public static void main(String[] args)
  {
    String CONNECTSTRING = "dbhost.example:15091:slx";     
    String targetCONNECTSTRING = null;          
  
    String baselineOwner = args[0];
    String baselineName = args[1];
    if (args.length > 2) CONNECTSTRING = args[2];
    if (args.length > 3) targetCONNECTSTRING = args[3];
    else targetCONNECTSTRING = CONNECTSTRING;
  
    // Set up database connections
    java.sql.Connection repConn = null;
    java.sql.Connection srcConn = null;

    try
    {
      try
      {
        // The repository is opened as sysman and the source as system. Either failure ends the
        // program at the exit below.
        repConn = openConnection(CONNECTSTRING, "sysman", "sysman", "normal");
        System.out.println("Established repository connection on " + CONNECTSTRING);
        srcConn = openConnection(targetCONNECTSTRING, "system", "manager", "normal");
        System.out.println("Established source connection on " + targetCONNECTSTRING);
      }
      catch (Exception e)
      {

        System.out.println("\n \n - Caught exception when opening connection to DB: {" + e + "}");
        System.exit(0);
      }

      // First, get baseline GUID from name and owner
      OracleCallableStatement blStmt = (OracleCallableStatement)repConn.prepareCall(s_getBLID);
      blStmt.registerOutParameter(1, OracleTypes.RAW);
      blStmt.setString(2, baselineName);
      blStmt.setString(3, baselineOwner);
      blStmt.execute();
      oracle.sql.RAW blID = blStmt.getRAW(1);
      JDBCUtil.close(blStmt);
      System.out.println("Got ID of baseline " + baselineName + " owned by " + baselineOwner);

      // Now create a CMCaptureProcessor and process the baseline, and dump some useful info about the result
      CMCaptureProcessor cp = new CMCaptureProcessor(blID.stringValue(), null, repConn, srcConn);
      // ORACLE_HOME is read as a Java system property, not an environment variable. If it is not
      // set with -D, the path starts with "null".
      cp.setXSLRoot(System.getProperty("ORACLE_HOME") + "/emdb/sysman/webapps/em/"); // assume testing from within ORACLE_HOME
      cp.process();
      // The version printed here is the one both queries below filter on.
      System.out.println("Captured baseline version " + cp.getVersion());
      

      // List schema object entries in mgmt_cm_baseline_objects for this version
      System.out.println("Schema objects:");
      OracleCallableStatement objStmt = null;
      ResultSet rs = null;
      try
      {
        objStmt = (OracleCallableStatement)repConn.prepareCall(s_getSchemaobj);
        objStmt.setRAW(1, blID);
        // The same version is bound to both bounds, so a row is listed when its version range
        // covers it. With version 3, a row spanning versions 2 to 5 is included and one ending at
        // 2 is not.
        objStmt.setInt(2, cp.getVersion());
        objStmt.setInt(3, cp.getVersion());
        rs = objStmt.executeQuery();
        while (rs.next())
        {
          System.out.println("  " + CMProcessor.intTypeToMDAPIType(rs.getInt(1)) + " " + rs.getString(2) + "." + rs.getString(3));
        }
        // These are closed here because rs and objStmt are reassigned next, and the finally block
        // only closes what they hold last.
        JDBCUtil.close(rs);
        JDBCUtil.close(objStmt);
    
        // Now list the nonschema ones
        System.out.println("Nonschema objects");
        objStmt = (OracleCallableStatement)repConn.prepareCall(s_getNonSchemaobj);
        objStmt.setRAW(1, blID);
        objStmt.setInt(2, cp.getVersion());
        objStmt.registerOutParameter(3, OracleTypes.CURSOR);
        objStmt.execute();
        rs = objStmt.getCursor(3);
        while (rs.next())
        {
          // Only columns 1 and 3 of the cursor are printed.
          System.out.println("  " + CMProcessor.intTypeToMDAPIType(rs.getInt(1)) + " " + rs.getString(3));
        }
      }
      finally
      {
        JDBCUtil.close(rs);
        JDBCUtil.close(objStmt);
      }
    }
    catch (SQLException e)
    {
      System.out.println("Caught SQLException:");
      e.printStackTrace();
    }
  }
  
    
  /**
   * Open a connection to a database.
   *
   * @param CONNECTSTRING is the host:port:sid part of the thin jdbc connect string
   * @param USERNAME is the username for the connection
   * @param PASSWORD is the password of USERNAME
   * @param DBROLE is not used; the connection is always opened as NORMAL
   * @return An active OracleConnection
   * @throws Exception if it can't load the driver or connect
   */
  public static OracleConnection openConnection(String CONNECTSTRING, String USERNAME,
                                         String PASSWORD, String DBROLE)
    throws Exception
  {
    java.sql.Connection connection = null;

    // This turns host:port:sid into a thin URL, e.g. dbhost.example:15091:slx becomes
    // jdbc:oracle:thin:@dbhost.example:15091:slx.
    CONNECTSTRING = "jdbc:oracle:thin:@" + CONNECTSTRING;
    try
    {
      // Loading the class registers the driver with DriverManager.
      Class.forName("oracle.jdbc.driver.OracleDriver");
    }
    catch (ClassNotFoundException e)
    {
      System.out.println("CaptureBaselineJob: openConnection(): caught exception while loading oracle jdbc driver: '" + e + "'\n");
      throw new Exception("Could not load Oracle jdbc driver: " + e);
    }

    try
    {

      ConnectionFactory f = ConnectionFactory.getSharedFactory();
      connection = f.createConnection(CONNECTSTRING, USERNAME, PASSWORD,
                                      "NORMAL", false);
    }
    catch (SQLException e)
    {
      System.out.println("CaptureBaselineJob: goToSelectInstallations(): caught exception while getting database connection: " +
                         "'" + e + "'\n");
      System.out.println("CONNECTSTRING: " + CONNECTSTRING);
      throw new Exception("Could not get a connection to the repository: " + e);
    }

    // Throw exception if there's no connection
    if (connection == null)
    {
      throw new Exception("Could not get a connection to the database.");
    }

    return (OracleConnection)connection;

  }


  private static String s_getBLID = "begin ? := mgmt_cm.get_baseline_id(?, ?); end;";
  /**
   * The binds are the baseline GUID, then the version twice.
   */
  private static String s_getSchemaobj = "select object_type, object_schema, object_name from mgmt_cm_baseline_objects " +
                                         "where baseline_guid = ? and first_version <= ? and " +
                                         "last_version >= ? and object_schema is not null";
  private static String s_getNonSchemaobj = "begin mgmt_cm.get_baseline_version_nsobj( ?, ?, ? ); end;";



}
