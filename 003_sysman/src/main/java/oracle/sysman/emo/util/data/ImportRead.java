/*
 * Runs an export dump file through a show-only import on a target host and parses the import log
 * for the export version, schemas, table names, skipped tables and errors. init stores the
 * repository connection, the target and the host credentials. doImport builds a Perl script, sends
 * it through the agent client's remoteOperation and keeps a reader over the output.
 * readImportLogFile then consumes that reader line by line, so the calls must come in the order
 * init, doImport, readImportLogFile, and the reader can be read only once. main is a command line
 * driver that looks up the target's OracleHome and SID in the repository before running that
 * sequence.
 */
package oracle.sysman.emo.util.data;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class ImportRead extends DBVerify 
{
    private static final Category m_logger = Category.getInstance("em.jobs.datapump");
  private static final int BUFFERSIZE = 32768;

  private Connection repConn = null;
  private String targetName = null;
  private String targetType = null;
  private String hostUsername = null;
  private String hostPassword = null;
  private String tempDestURL = null;
  /**
   * Null until a doImport call gets a stream back from the agent; shared by getLogFileContents and
   * readImportLogFile.
   */
  private BufferedReader reader = null;

  /**
   * Only stores the values; nothing is opened or checked here, so it must be called before
   * doImport.
   */
  public void init(Connection repConn,
                   String targetName,
                   String targetType,
                   String hostUsername,
		   String hostPassword){

    this.targetName = targetName;
    this.targetType = targetType;
    this.hostUsername = hostUsername;
    this.hostPassword = hostPassword;
    this.repConn = repConn;
  }
  
  /**
   * Same as the seven-argument form with transportMode false, i.e. a full show listing of the
   * dump.
   */
  public void doImport(String dbUserName, 
		       String dbPassword, 
		       String exportDumpFile, 
		       String oracleHome, 
		       String oracleSid, 
		       String role) throws Exception{
      doImport(dbUserName, dbPassword, exportDumpFile, oracleHome, oracleSid, role, false);
  }
  
  // Escapes a value for use inside a double quoted Perl string; null stays null
  private static String escapeForPerl(String value)
  {
    return value == null ? null : ExportBean.getEscapedOutputForPerl(value);
  }
  
  /**
   * If the target name or type is null, this returns without a remote call and without touching
   * reader, which then stays null unless an earlier call set it. Otherwise it builds a Perl
   * script, runs it on the host and leaves the output in reader for readImportLogFile.
   */
  public void doImport(String dbUserName,
                       String dbPassword,
                       String exportDumpFile,
                       String oracleHome,
		       String oracleSid,
		       String role,
		       boolean transportMode) throws Exception
  {
    RemoteOperationInputStream result = null;
    
    String command = null;
    
    if( null == targetName) return;

    if( null == targetType) return;

    StringBuffer script = new StringBuffer();

    // SHOW, create log file and show contents to STDOUT
    // FULL, Read the entire Build Export Dump
    // FILE, The Export Dump  
    String parameters="";
    // With exportDumpFile "/tmp/x.dmp" the parameters are "SHOW=y FULL=y FILE=/tmp/x.dmp";
    // transport mode swaps FULL=y for TRANSPORT_TABLESPACE=y.
    parameters = "SHOW=y FULL=y FILE=" + exportDumpFile; 
    
    if (transportMode) {
        parameters = " SHOW=y TRANSPORT_TABLESPACE=y FILE=" + exportDumpFile;
    }

    // The script loads import.pl from the agent root, assigns its globals and then calls import
    // with user, password and role. Each value is escaped so it stays inside its double-quoted
    // Perl string.
    script.append("require " +  "\"$ENV{EMDROOT}/sysman/admin/scripts/db/dataUtilities/import.pl\";" + "\n");
    script.append("$oracle_home = " + "\"" + ExportBean.getEscapedOutputForPerl(oracleHome) + "\";"+ "\n");
    script.append("$oracle_sid = " + "\"" + escapeForPerl(oracleSid) + "\";"+ "\n");
    script.append("$script = " + "\"" + ExportBean.getEscapedOutputForPerl(parameters) + "\";"+ "\n");
    script.append("$generate_log = " + "\"" + "true" + "\";"+ "\n");
    script.append("$parse_errors = " + "\"" + "false" + "\";"+ "\n");
    script.append("import(\"" + escapeForPerl(dbUserName) + "\", \"" + escapeForPerl(dbPassword) + "\", \"" + escapeForPerl(role) + "\");" + "\n");
  
    // The script text goes to perl as an input stream rather than as an argument, so args carries
    // a single empty string.
    command = "%perlbin%/perl";
    String[] args = {""};

    // The logged copy has every occurrence of the escaped password replaced by asterisks. An empty
    // password is skipped because replacing "" would put asterisks between every character.
    if(m_logger.isEnabledFor(Priority.DEBUG)) {
      // keep the database password out of the log
      String loggedScript = script.toString();
      String escapedPassword = escapeForPerl(dbPassword);
      if (escapedPassword != null && escapedPassword.length() > 0)
        loggedScript = loggedScript.replace(escapedPassword, "********");
      m_logger.debug("ImportRead: doImport: TargetName: " + targetName);
      m_logger.debug("ImportRead: doImport: TargetType: " + targetType);
      m_logger.debug("ImportRead: doImport: Oraclehome: " + oracleHome); 
      m_logger.debug("ImportRead: doImport: OracleSid: " + oracleSid); 
      m_logger.debug("ImportRead: doImport: UserName:" + hostUsername);
      m_logger.debug("ImportRead: doImport: command:" + command);		   
      m_logger.debug("ImportRead: doImport: script:" + loggedScript);
    }
    FileWriter fileWriter = null;

    try {
      // createRemoteEMDClient is inherited; it picks the agent client for the stored repository
      // connection and target.
      EMDClient client = createRemoteEMDClient(repConn,
                              targetName,
                              targetType);

      // getBytes and the InputStreamReader below both use the platform default charset.
      ByteArrayInputStream inputScript = new ByteArrayInputStream(script.toString().getBytes());
      
      result = client.remoteOperation(hostUsername, hostPassword, command, args, inputScript);
      
      // The reader is not closed here; whoever reads the log owns it.
      reader = new BufferedReader (new InputStreamReader (result));

    }
    catch (Exception e) {
        // The error is logged and rethrown unchanged, and reader keeps its previous value.
        if(m_logger.isEnabledFor(Priority.ERROR)) {
            m_logger.error("ImportRead: doImport: " + e);
        }
        throw e;
    }
  }

  /**
   * Reading from this reader consumes lines that readImportLogFile would otherwise see.
   */
  public BufferedReader getLogFileContents()
  {
    return reader;
  }

  /**
   * readType must be non-null. For USER or FULL the result is the error list when no table had a
   * schema and errors were found, else the schemas of CREATE TABLE lines, else the schemas from
   * "importing" lines. Other types get the error list when no tables were found and errors exist,
   * else the table names. The result is null when there is no reader.
   */
  public Vector readImportLogFile(String readType) throws Exception
  {
    String version = "";
    String expConnect = "";
    String schema = "";
    Vector schemas = new Vector();
    Vector tableNames = new Vector();
    Vector schemaNames = new Vector();
    Vector skippedTables = new Vector();
    Vector errors = new Vector();

    String line = "";

      if(null == reader ) 
      {
          if(m_logger.isEnabledFor(Priority.ERROR)) {
              m_logger.error("ImportRead: readImportLogFile: No Output From Agent\n");
          }
          return null; 
      }

    try
    {
      while ((line = reader.readLine()) != null) 
      {
        // Get the export utility version used
        // Extract version e.g. "V08.01.07"
        // from a string like "Export file created by EXPORT:V08.01.07 via conventional path"
        line = line.trim();

        // For "Export file created by EXPORT:V08.01.07 via conventional path" the text after the
        // marker is "08.01.07 via ...", so version becomes "08.01.07", without the leading V. The
        // marker must not be at position 0.
        int exportVerInd = line.indexOf("EXPORT:V");
        if (exportVerInd > 0) 
        {
          String versionLine = line.substring(exportVerInd + "EXPORT:V".length());
          int versionEnd = versionLine.indexOf(" ");
          if(versionEnd > 0) 
            version = versionLine.substring(0, versionEnd);
        }

        // Get the schema name of each importing object
        // from a string like "  importing user1's objects into user1"
        int schemaInd = line.indexOf("importing");
        if (schemaInd > 0) 
        {
          // For "importing user1's objects into user1" the text between "importing" and "objects"
          // trims to "user1's" and is cut at "'s" to give "user1". schema keeps the last name seen
          // and qualifies later table lines.
          String schemaLine = line.substring(schemaInd + "importing".length());
          int schemaEnd = schemaLine.indexOf("objects");
          if(schemaEnd > 0) 
          {
            schema = schemaLine.substring(0, schemaEnd).trim();
            schema = schema.substring(0, schema.indexOf("'s"));
            String upperCaseSchema = schema.toUpperCase();
            if(upperCaseSchema != schema)
              schema = "\"" + schema + "\"";
            // Do not add the same schemas
            if (!(schemas.contains(schema)) && !schema.equalsIgnoreCase("SYS")) 
              schemas.add(schema);            
          }
        }

        // Get the alter schema name from lines containing "ALTER SCHEMA = "
        schemaInd = line.indexOf("\"ALTER SCHEMA =");
        if (schemaInd > 0) 
        {
          String schemaLine = line.substring("\"ALTER SCHEMA = ".length() + 1);
          StringTokenizer st = new StringTokenizer(schemaLine, "\"");
          if (st.hasMoreTokens()) 
          {
            schema = st.nextToken();
            if(schema != null)
              schema = schema.trim();
            
            // expConnect only appears in the debug log.
            expConnect = "\"@EXP_CONNECT@\"."+ schema;
          }
        }

        // Compose table name. e.g "scott".table
        int tablenameInd = line.indexOf("CREATE TABLE");
        if (tablenameInd > 0) 
        {
          // The table name is the text between the first pair of double quotes after the keyword.
          // It is recorded only once some schema has been seen and that schema is not SYS, as
          // "SCOTT.EMP" for table EMP under schema SCOTT.
          String tableLine = line.substring("CREATE TABLE".length());
          int tableNameBegin = tableLine.indexOf("\"");
          if (tableNameBegin > 0) 
          {
            tableLine = tableLine.substring(tableNameBegin + 1);
            int tableNameEnd = tableLine.indexOf("\"");
            if (tableNameEnd > 0) 
            {
              String tableName = tableLine.substring(0, tableNameEnd);
             
              // Ignore the sys objects
              if ((schema != "") && !schema.equalsIgnoreCase("SYS")) 
              {
                String upperCaseTableName = tableName.toUpperCase();
                if(upperCaseTableName != tableName)
                  tableName = "\"" + tableName + "\"";

                // tableNames keeps repeats, while schemaNames holds each schema once.
                tableNames.add(schema + "." + tableName);

                // Do not add the same schemas
                if (!(schemaNames.contains(schema)) && !schema.equalsIgnoreCase("SYS")) 
                  schemaNames.add(schema);
              }
            }
          }
        }

        // Get the skipped tables
        int skipTableInd = line.indexOf("skipping table");
        if (skipTableInd > 0) 
        {
          // The second token split on double quotes, which is the quoted table name, is qualified
          // with the current schema.
          String skipTableLine = line.substring(skipTableInd + 1);
          StringTokenizer st = new StringTokenizer(skipTableLine, "\"");
          if (st.hasMoreTokens()) 
          {
            st.nextToken();
            String skippedTableName = st.nextToken();
            skippedTables.add(schema + "." + skippedTableName);        
          }
        }

        // Append the oracle errors to the errors list
        if(line.startsWith("ORA-0"))
        {
          String oraLine = "\"@ORA_ERROR@\".\"" + line;
          if(!errors.contains(oraLine))
            errors.add(oraLine);

        }

        // Append the import errors to the errors list
        if(line.startsWith("IMP-0"))
        {
          String impLine = "\"@IMP_ERROR@\".\"" + line;
          if(!errors.contains(impLine))
            errors.add(impLine);
        }
      }

      if(m_logger.isEnabledFor(Priority.DEBUG)) {
        m_logger.debug("ImportRead: readImportLogFile: readType: " + readType);
        m_logger.debug("ImportRead: readImportLogFile: Version: " + version);
        m_logger.debug("ImportRead: readImportLogFile: Schemas: " + schemas.toString());
        m_logger.debug("ImportRead: readImportLogFile: ExpConnect: " + expConnect);
        m_logger.debug("ImportRead: readImportLogFile: TableNames: " + tableNames.toString());
        m_logger.debug("ImportRead: readImportLogFile: SkippedTableNames: " + skippedTables.toString());
        m_logger.debug("ImportRead: readImportLogFile: ORAErrors: " + errors.toString());
        m_logger.debug("ImportRead: readImportLogFile: IMPErrors: " + errors.toString());
      }
    }
    catch (Exception e) 
    {
        if(m_logger.isEnabledFor(Priority.ERROR)) {
            m_logger.error("ImportRead: readImportLogFile: " + e.getMessage());
        }
      throw e;
    }

      // Parse for the specific objects 
      if(readType.equals("USER") || readType.equals("FULL"))
      {
        if(schemaNames.isEmpty() && !errors.isEmpty())
          return errors;
        else if(!tableNames.isEmpty())
          return schemaNames;          
        else
          return schemas;
        
      }
      else // any other read type
      {
        if(tableNames.isEmpty() && !errors.isEmpty())
          return errors;
        else
          return tableNames;
      }
  }

   /**
    * Expects at least eleven arguments in the order of the usage text; with fewer it prints the
    * usage and returns.
    */
   public static void main(String[] args)
   {
       if(args.length<11) {
           DBJobObject._printMesg("Usage: <rephost:port:sid> <targetDBName> <targetName> <targetType>  <hostUserName> <hostPassword>  <dbUserName> <password> <readType> <exportDumpFile> <role>");
           return;
       }
       
       int n = 0;
       String connStr     = args[n++];
       String targetDBName= args[n++];
       String targetName  = args[n++];
       String targetType  = args[n++];
       String hostUsername= args[n++];
       String hostPassword= args[n++];
       String dbUserName  = args[n++];
       String dbPassword  = args[n++];
       String readType    = args[n++];
       String exportDumpFile = args[n++];
       String role        = args[n++];

       PreparedStatement stmt = null;
       ResultSet rs = null;

       String oracleHome = null;
       String oracleSid = null;


       OracleConnection repConn = null;
       ImportRead ir = new ImportRead();

       ConnectionFactory s_connFactory = new ConnectionFactory();

       try 
       { 
           // Connects to the repository as SYSMAN; on failure the message is printed and repConn
           // stays null.
           repConn = (OracleConnection)s_connFactory.createConnection(connStr,"SYSMAN","<password>",null);
       } 
       catch (SQLException e) 
       {
           DBJobObject._printMesg("Repository SQLException: " + e);
       }
       try
       {
           // Reads every property of the target named targetDBName; only OracleHome and SID are
           // kept, and a later row with the same name overwrites an earlier one.
           String query = "SELECT p.property_name, p.property_value " +
               "FROM mgmt_targets t, mgmt_target_properties p " +
               " WHERE t.target_guid = p.target_guid and t.target_name = :1";

           stmt = repConn.prepareStatement(query);
            DBJobObject._printMesg("TargetDBName: " + targetDBName);

           stmt.setString(1, targetDBName);

           rs = stmt.executeQuery();
           
           while(rs.next() && rs != null)
           {
               String propName = rs.getString(1);
               if(propName.equals("OracleHome"))
                   oracleHome = rs.getString(2);
               else if(propName.equals("SID"))
                   oracleSid = rs.getString(2);
           }
           
       }
       catch(SQLException e)
       {
           DBJobObject._printMesg("Exception: Getting Export privilege" + e);
       }
       finally {
           // Statement and result set are closed whether the query worked or not.
           JDBCUtil.close(stmt, rs);
       }
       
       DBJobObject._printMesg("Oraclehome: " + oracleHome);
       DBJobObject._printMesg("OracleSid: " + oracleSid);

       ir.init(repConn,
               targetName,
               targetType,
               hostUsername,
               hostPassword);

       DBJobObject._printMesg("Started Importing....: "+ exportDumpFile);

       Vector output = null;
       try 
       {
           // Any exception from the import or the parse is dropped, leaving output null so that
           // "Output == null" is printed.
           ir.doImport(dbUserName,
                       dbPassword, exportDumpFile, oracleHome, oracleSid, role);
           output = ir.readImportLogFile(readType);
       }
       catch(Exception e){}
       // Error entries from readImportLogFile that start with the ORA marker contain "ORA" after
       // position 0, so any such entry suppresses the listing. Otherwise USER prints under
       // "Schemas:" and every other type under "Tables:".
       if(output != null) {
           Enumeration enumErrors = output.elements();
           boolean errors = false;
           while(enumErrors.hasMoreElements()) 
           {
               String error = (String)enumErrors .nextElement();
               if(error.indexOf("ORA") > 0)
               {
                   errors = true;
               }
           }
           if(!errors)
           {
               if(readType.equals("USER"))
                   DBJobObject._printMesg("Schemas:" + output.toString());
               else
                   DBJobObject._printMesg("Tables:" + output.toString());
           }
       }
       else DBJobObject._printMesg("Output == null");
   }
}
