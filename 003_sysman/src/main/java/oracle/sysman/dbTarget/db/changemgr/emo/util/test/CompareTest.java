/*
 * Runs a comparison stored in the repository and lists the objects of the version it creates.
 * Arguments are the owner and the name, plus optional repository, first-source and second-source
 * connect strings. The first source defaults to the repository string. Without a second source,
 * the first source connection is reused for both sides. The comparison GUID looked up through
 * s_getCompID goes to CMCompareProcessor with the connections. After process(), the new version
 * number drives s_getCompObjs, whose cursor rows are printed with a label for where each object
 * was found.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util.test;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMCompareProcessor;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMProcessor;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Test of CMCompareProcessor
 * Passed in as comparison owner, name, repository database connect string, source connect strings
 *
 * Sets up needed DB connections.
 *
 * NOTE: This uses the same connections for both source DBs if only one is supplied.
 */
public class CompareTest
{
  public static void main(String[] args)
  {
    
    String CONNECTSTRING = "dbhost.example:15091:slx";     
    String targetCONNECTSTRING = null;                
    String target2CONNECTSTRING = null;             
                                                   
    // At least two arguments are required; with fewer, args[1] throws
    // ArrayIndexOutOfBoundsException before any connection opens.
    String compOwner = args[0];
    String compName = args[1];
    if (args.length>2) CONNECTSTRING = args[2];
    if (args.length>3) targetCONNECTSTRING = args[3];
    else targetCONNECTSTRING = CONNECTSTRING;
    if (args.length>4) target2CONNECTSTRING = args[4];
    else target2CONNECTSTRING = null;

    // Set up database connections
    java.sql.Connection repConn = null;
    java.sql.Connection srcConn = null;
    java.sql.Connection src2Conn = null;

    try
    {
      try
      {
        repConn = CaptureTest.openConnection(CONNECTSTRING, "sysman", "sysman", "normal");
        System.out.println("Established repository connection on " + CONNECTSTRING);
        srcConn = CaptureTest.openConnection(targetCONNECTSTRING, "system", "manager", "normal");
        System.out.println("Established source connection on " + targetCONNECTSTRING);
        if (target2CONNECTSTRING  != null)
        {
          src2Conn = CaptureTest.openConnection(target2CONNECTSTRING, "system", "manager", "normal");
          System.out.println("Established source 2 connection on " + target2CONNECTSTRING);
        }
        else
        {
          // Both sides share one connection here, so the processor reads both sides of the
          // comparison from the same database.
          src2Conn = srcConn;
          System.out.println("Also using " + targetCONNECTSTRING + " for source 2");
        }

      }
      catch (Exception e)
      {

        System.out.println("\n \n - Caught exception when opening connection to DB: {" + e + "}");
        // Exits with status 0, so a failed connection ends the run before any repository call.
        System.exit(0);
      }


      // First, get comparison GUID from name and owner
      OracleCallableStatement compStmt = (OracleCallableStatement)repConn.prepareCall(s_getCompID);
      compStmt.registerOutParameter(1, OracleTypes.RAW);
      compStmt.setString(2, compName);
      compStmt.setString(3, compOwner);
      compStmt.execute();
      // The RAW GUID is read before the statement closes and is later passed on as a string
      // through stringValue().
      oracle.sql.RAW compID = compStmt.getRAW(1);
      JDBCUtil.close(compStmt);
      System.out.println("Got ID of comparison " + compName + " owned by " + compOwner);
      
      CMCompareProcessor cp = new CMCompareProcessor(compID.stringValue(), null, 
                                                     repConn, srcConn, src2Conn, 
                                                     null);
      cp.setXSLRoot(System.getProperty("ORACLE_HOME") + "/emdb/sysman/webapps/em/"); // assume testing from within ORACLE_HOME
      cp.process();
      // getVersion() is only meaningful after process(), and the same number selects the rows
      // listed below.
      System.out.println("Created comparison version " + cp.getVersion());
      
      OracleCallableStatement objStmt = null;
      ResultSet rs = null;
      try
      {
        objStmt = (OracleCallableStatement)repConn.prepareCall(s_getCompObjs);
        objStmt.setRAW(1, compID);
        objStmt.setInt(2, cp.getVersion());
        // Parameter 3 is a REF CURSOR out parameter; getCursor(3) after execute returns it as a
        // ResultSet.
        objStmt.registerOutParameter(3, OracleTypes.CURSOR);
        objStmt.execute();
        rs = objStmt.getCursor(3);
        while (rs.next())
        {
          String type = CMProcessor.intTypeToMDAPIType(rs.getInt(1));
          String schema = rs.getString(2);
          String name = rs.getString(3);
          // Column 4 codes where the object was found: 1 is left only, 2 right only and 3 both and
          // same. Any other value keeps the default label, both and different.
          int where = rs.getInt(4);
          String whereS = "both, different";
          if (where == 1) whereS = "left only";
          else if (where == 2) whereS = "right only";
          else if (where == 3) whereS = "both, same";
          // A null schema prints just the name; otherwise schema SCOTT and name EMP print as
          // SCOTT.EMP.
          String s = schema == null ? "" : schema + ".";
          System.out.println("  " + type + " " +  s + name + " found in " + whereS);

        }
      }
      finally
      {
        // Closes the cursor and the statement even when a fetch throws; the SQLException then
        // reaches the outer catch.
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
   * Positional placeholders are the RAW result, then the comparison name, then the owner, so the
   * name binds before the owner.
   */
  private static String s_getCompID = "begin ? := mgmt_cm.get_comparison_id(?, ?); end;";
  private static String s_getCompObjs = "begin mgmt_cm.get_comparison_version_objects( ?, ?, ? ); end;";


}
