/*
 * Runs one reorganization test from the command line and writes its results to a log file or to
 * standard output. The test name is the input file name without its extension, and it names every
 * output file. runTest reads the test file through TRTestReader over a database connection, which
 * yields a TREngTurboReorg. It starts script generation and then blocks on this object's monitor
 * until the three-argument generationComplete callback calls notify. It then writes a header, the
 * impact entries and the generated script rows, and it saves .sql and .spl files when a script
 * directory was given.
 */
package oracle.sysman.emo.trb.eng.test;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Random;

import oracle.sql.CLOB;
import oracle.sysman.emo.cmu.CMUtilAssertionException;
import oracle.sysman.emo.cmu.CMUtilBtree;
import oracle.sysman.emo.cmu.CMUtilBtreeElement;
import oracle.sysman.emo.cmu.CMUtilBtreeEnum;
import oracle.sysman.emo.cmu.CMUtilClientInputException;
import oracle.sysman.emo.trb.adap.TRDBAccess;
import oracle.sysman.emo.trb.adap.TRDBAccessException;
import oracle.sysman.emo.trb.adap.TRDBResultSet;
import oracle.sysman.emo.trb.adap.TRDBStatement;
import oracle.sysman.emo.trb.eng.TREngGenerationListener;
import oracle.sysman.emo.trb.eng.TREngImpactEntry;
import oracle.sysman.emo.trb.eng.TREngTurboReorg;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Test harness for TREngine
 */

public class TRTestHarness implements TREngGenerationListener
{
  private String            m_testFile;
  private String            m_testName    = null;
  private String            m_dbUser      = null;
  private String            m_dbPwd       = null;
  private String            m_dbName      = null;
  /**
   * When null, the result log goes to standard output instead of <resultsDir>/<testName>.log.
   */
  private String            m_resultsDir  = null;
  /**
   * When null, no .sql or .spl script files are saved.
   */
  private String            m_scriptDir   = null;
  /**
   * Stays empty when main gets no seventh argument.
   */
  private String            m_oracleHome  = "";


  /**
   * Only stores its arguments; no file or connection is opened until runTest.
   */
  public TRTestHarness (String testFile, String dbUser, String dbPwd,
                        String dbName, String resultsDir, String scriptDir,
                        String oracleHome)
  {
    m_testFile  = testFile;
    m_dbUser    = dbUser;
    m_dbPwd     = dbPwd;
    m_dbName    = dbName;
    m_resultsDir= resultsDir;
    m_scriptDir = scriptDir;
    m_oracleHome= oracleHome;
  }

  /**
   * Steps run in a fixed order: derive the test name, open the test file, connect, read the test,
   * generate, write results, save scripts. A failure while reading the test prints a stack trace
   * and returns before anything is generated or written.
   */
  void runTest()
  {
    EMConnection conn;
    FileReader fr = null;
    TREngTurboReorg tr = null;
    
    File testFile = new File (m_testFile);
    String testName = testFile.getName();
    // The extension is cut at the last dot, so "orders.tst" gives "orders" and "a.b.c" gives
    // "a.b"; a name with no dot is kept whole.
    int dotpos = testName.lastIndexOf ('.');
    if (dotpos != -1)
    {
      testName = testName.substring (0, dotpos);
    }
    setTestName (testName);

    try
    {
      fr = new FileReader (testFile);
    }
    catch (FileNotFoundException e)
    {
      System.out.println ("Couldn't find test file " + m_testFile);
      // Ends the process, so a missing test file never reaches the database.
      System.exit (0);
    }

    conn = null;
    try
    {
      String user = m_dbUser;
      String pass = m_dbPwd;
      String db   = m_dbName;
      ConnectionFactory connFactory = new ConnectionFactory();
      // On SQLException the message is printed, conn stays null, and the run continues with that
      // value passed to TRDBAccess.
      conn = (EMConnection) connFactory.createConnection(db, user, pass, null);
    }
    catch (SQLException e)
    {
      System.out.println ("SQLException: Could not establish connection");
      System.out.println ("--------------------------------------------");
      System.out.println (e.getMessage());
    }
    TRDBAccess dba = new TRDBAccess (conn);

    // The reader gets this harness, the open file reader and the database access, and readTest
    // parses the file into the engine object used below.
    TRTestReader testReader = new TRTestReader (this, fr, dba);

    try
    {
      tr = testReader.readTest();
    }
    catch (CMUtilAssertionException e)
    {
      System.out.println ("Caught CMUtilAssertionException trying to read test");
      e.printStackTrace();
      return;
    }
    catch (CMUtilClientInputException e)
    {
      System.out.println ("Caught CMUtilClientInputException trying to read test");
      e.printStackTrace();
      return;
    }
    catch (IOException e)
    {
      System.out.println ("Caught IOException trying to read test");
      e.printStackTrace();
      return;
    }

    try
    {
      FileWriter resultFW;
      boolean genPLSQL = (m_scriptDir != null);
      // Math.max with 100 makes the number at least three digits long, so the substring below
      // cannot fail. For example, 123456789 gives "789" and id 789; 5000 gives "000", which
      // Math.max raises to 1. A negative nextInt becomes 100, which gives id 100.
      int randomInt = Math.max (100, (new Random()).nextInt());
      String idStr = String.valueOf (randomInt);
      String idSubStr = idStr.substring (idStr.length() - 3, idStr.length());
      int scriptId = Math.max (1, Integer.valueOf(idSubStr).intValue());

      tr.setScriptId (scriptId);
      tr.setPasswd(m_dbPwd);
      tr.setConnectionDescriptor(m_dbName);
      tr.setOracleHome(m_oracleHome);

      // wait for generationComplete() to notify us
      synchronized (this)
      {
        // generateScript is called while this object's monitor is held. The synchronized
        // generationComplete callback therefore cannot run its notify on another thread until
        // wait() releases the monitor, so the wake-up is not missed.
        tr.generateScript (this);
        try
        {
          // If the thread is interrupted, the harness only logs it and goes on as if generation
          // had finished.
          wait();
        }
        catch (InterruptedException e)
        {
          System.out.println ("Caught InterruptedException, continuing...");
        }
      }

      resultFW = null;
      if (m_resultsDir != null)
      {
        resultFW = new FileWriter (getOutputFile (m_resultsDir, "log"));
      }
      else
      {
        resultFW = new FileWriter (FileDescriptor.out);
      }

      // Output order is header, impact entries, then the script section.
      writeResultFileHeader (tr, resultFW);
      writeImpactEntries (tr, resultFW);

      TRDBStatement stmt = tr.getRTSScriptStatement();
      try
      {
        // Row columns are read as: 1 read and dropped, 2 section, 3 type, 4 step number, and 5 the
        // line text as a CLOB.
        TRDBResultSet rs = dba.executeQuery (stmt);

        resultFW.write ("--- SCRIPT -------------------------------------------------------\n");

        while (rs.next())
        {
          rs.getInt(1);
          String section = rs.getString(2);
          String type = rs.getString(3);
          int stepNo = rs.getInt(4);
          CLOB lineClob = rs.getClob(5);
          String line = TRDBAccess.readClob (lineClob);

          // Rows whose section is "COMMENT" are skipped; other rows print as, for example, "Step
          // 3:SECTION:TYPE:text".
          if (!section.equals ("COMMENT"))
          {
            resultFW.write ("Step " + stepNo + ":" + section + ":" + type + ":" + line + '\n');
          }
        }
      }
      finally
      {
        // Closes the statement and the writer even when the query or a write throws.
        if (stmt != null)
        {
          stmt.close();
        }
        resultFW.close();
      }

      if (genPLSQL)
      {
        // The script and spool files are written to the script directory as <testName>.sql and
        // <testName>.spl.
        File scriptFile = getOutputFile (m_scriptDir, "sql");
        String scriptFileName = scriptFile.getPath();
        File spoolFile = getOutputFile (m_scriptDir, "spl");
        String spoolFileName = spoolFile.getPath();
        tr.saveScript (scriptFileName, spoolFileName);
      }

      tr.getImpactReport();
      tr.getScriptSummary();
    }
    catch (TRDBAccessException e)
    {
      System.out.println ("Caught DBAccessException trying to gen or write results");
      e.printStackTrace();
      return;
    }
    catch (IOException e)
    {
      System.out.println ("Caught IOException trying to gen or write results");
      e.printStackTrace();
      return;
    }
    catch (CMUtilAssertionException e)
    {
      System.out.println ("Caught CMUtilAssertionException trying to gen script");
      e.printStackTrace();
      return;
    }
    finally
    {
      // The engine is cleaned up on every way out of this try block, including the returns in the
      // catch blocks.
      tr.cleanup();
    }
  }

  /**
   * Maps the engine's most severe error code to a label: 0 gives "NO ERROR", 1 "INFORMATION", 2
   * "WARNING", 3 "RESOURCE_WARNING", 6 "ERROR" and 7 "FATAL". Any other code, such as 4 or 5,
   * prints "***UNKNOWN***".
   */
  private void writeResultFileHeader (TREngTurboReorg tr, FileWriter resultFW) throws IOException
  {
    resultFW.write ("Result of test " + getTestName() + '\n');
    int mse = tr.getMostSevereError ();
    String mseString = null;
    switch (mse)
    {
      case 1:
      {
        mseString = "INFORMATION";
        break;
      }
      case 2:
      {
        mseString = "WARNING";
        break;
      }
      case 3:
      {
        mseString = "RESOURCE_WARNING";
        break;
      }
      case 6:
      {
        mseString = "ERROR";
        break;
      }
      case 7:
      {
        mseString = "FATAL";
        break;
      }
      case 0:
      {
        mseString = "NO ERROR";
        break;
      }
      default:
      {
        mseString = "***UNKNOWN***";
        break;
      }
    }

    resultFW.write ("Most severe error level: " + mseString + '\n');
  }

  /**
   * Writes each impact entry as four lines (message type and severity, object type and name, first
   * text, second text) followed by a blank line.
   */
  private void writeImpactEntries (TREngTurboReorg tr, FileWriter resultFW) throws IOException,
                                                                                   CMUtilAssertionException
  {
    resultFW.write ("--- IMPACT ENTRIES -----------------------------------------------\n");
    CMUtilBtree impactEntries = tr.getImpactEntries();
    // An empty tree produces the single line "No impact entries".
    if (impactEntries.count() == 0)
    {
      resultFW.write ("No impact entries\n");
    }
    else
    {
      CMUtilBtreeEnum benum = impactEntries.elements();
      CMUtilBtreeElement be = null;
      // The enumerator returns null after the last element, which ends the loop.
      while ((be = benum.nextElement()) != null)
      {
        TREngImpactEntry ie = (TREngImpactEntry) be.getValue();
        resultFW.write (ie.getMessageType() + " " + ie.getSeverity() + ":\n");
        // The object type index is turned into its display name through the engine's static
        // lookup.
        resultFW.write ("  " + TREngTurboReorg.typeIndextoDisplayName (ie.getObjectType()) + " " +
                       ie.getName() + "\n");
        resultFW.write ("  " + ie.getFirstText() + "\n");
        resultFW.write ("  " + ie.getSecondText() + "\n\n");
      }
    }
  }

  void setTestName (String testName)
  {
    m_testName = testName;
  }

  String getTestName()
  {
    return m_testName;
  }

  String getDBUser()
  {
    return m_dbUser;
  }

  String getDBName()
  {
    return m_dbName;
  }

  /**
   * Builds <dir>/<testName>.<extension>; for example "/tmp/res", "log" and test "orders" give
   * /tmp/res/orders.log. It depends on setTestName having run first.
   */
  private File getOutputFile (String dir, String extension)
  {
    return new File (dir,
                     m_testName + "." + extension);
  }

  /**
   * Arguments are positional: the first four are required, and the fifth to seventh are the
   * results directory, script directory and Oracle home. A script directory can therefore only be
   * given together with a results directory.
   */
  public static void main(String[] args)
  {
    if (args.length >= 4)
    {
      String inputFile = args[0];
      String dbUser = args[1];
      String dbPwd = args[2];
      String dbName = args[3];
      String resultsDir = null;
      if (args.length >= 5)
        resultsDir = args[4];
      String scriptDir = null;
      if (args.length >= 6)
        scriptDir = args[5];
      String oracleHome = "";
      if (args.length >= 7)
        oracleHome = args[6];
      TRTestHarness th = new TRTestHarness (inputFile, dbUser, dbPwd, dbName, resultsDir, scriptDir, oracleHome);
      th.runTest();
    }
    else
    {
      showUsage();
    }
  }

  /**
   * Prints out the program usage.
   */
  private static void showUsage()
  {
    System.out.println("Arguments: test-filespec db-user db-pwd db-name [results-dir [script-dir]] [oracle-home]");
  }


  /**
   * Does nothing and does not notify, so only the three-argument form below wakes runTest.
   */
  public synchronized void generationComplete(int genStatus)
  {
  }
  
  public void generationException(Exception e)
  {
  }

  /**
   * Prints the stack trace of e when one is passed and then calls notify to wake the thread
   * waiting in runTest. The method must be synchronized because notify needs the monitor held.
   */
  public synchronized void generationComplete (int status, int mostSevere, Exception e)
  {
    String compStatus = null;
    String mse = null;
    switch (status)
    {
      case 1:
      {
        compStatus = "succeeeded, most severe message status: ";
        switch (mostSevere)
        {
          case 1:
          {
            compStatus += "No error";
            break;
          }
          case 2:
          {
            compStatus += "Information";
            break;
          }
          case 3:
          {
            compStatus += "Warning";
            break;
          }
          case 4:
          {
            compStatus += "Resource warning";
            break;
          }
          case 5:
          {
            compStatus += "Error";
            break;
          }
        }
        break;
      }
      case 2:
      {
        compStatus = "failed with exception:";
        break;
      }
      case 3:
      {
        compStatus = "cancelled";
        break;
      }
      default:
      {
        compStatus = "unknown status " + status;
        break;
      }
    }

    if (e != null)
    {
      e.printStackTrace();
    }

    notify();
  }
}
