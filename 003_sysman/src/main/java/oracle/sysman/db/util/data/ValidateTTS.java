/*
 * Validates the pages of a transportable-tablespace wizard and records failures as localized
 * messages in a caller-supplied Hashtable keyed by a field title. Some checks query the target
 * database over JDBC. Others generate a Perl script and run it on the host through runPerlScript.
 * runPerlScript returns an ArrayList whose entries 0 to 2 are exit value, severity and error
 * message, followed by the colon-separated result tokens. Each page method reads those tokens with
 * boolean flags acting as a small state machine, so it depends on the exact order in which its
 * script prints them. Message bundles are found by class name, and the loaded classes are cached
 * in static fields.
 */
package oracle.sysman.db.util.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.data.TTSObject;
import oracle.sysman.emo.util.data.TTSUtil;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Priority;

public class ValidateTTS extends DBVerify {
  private static final String NO_DIR                = "NO_DIR";
  /**
   * Separator handed to runPerlScript; the scripts end every result with a colon (for example
   * 'OK:'), so each result becomes one list entry.
   */
  private static final String OUTPUT_DELIMITER      = ":";
  /**
   * Separator between the fields of the disk-space violation token parsed in
   * validateConversionPage.
   */
  private static final String PPP_DELIMITER         = "###";
  /**
   * Perl require line prepended to a generated script; $ENV{EMDROOT} is expanded by Perl on the
   * host, not by Java.
   */
  private static final String CLONE_UTIL_PL         = "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/dbclone/clone_util.pl\";\n";
  private static final String TTS_PL                = "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/dataUtilities/tts.pl\";\n";
  
  /**
   * Cached bundle classes, null until the first lookup loads them through loadClass; the lookups
   * then reuse getName().
   */
  static Class transportMsgClass = null;
  static Class exportMsgClass  = null;
  static Class dbObjectMsgClass  = null;
  static Class dbVerifyMsgClass = null;

  /**
   * Looks up the pattern for msgID in the TransportMsg bundle and fills its placeholders from
   * args, so args[0] replaces {0}; a missing key makes getString throw MissingResourceException.
   */
  public static String getTransportMsg(String msgID, Object[] args, Locale locale)
  {
    MessageFormat msgFmt = new MessageFormat(getRb(locale).getString(msgID));
    return msgFmt.format(args);
  }

  /**
   * The first call loads the class by name and stores it in transportMsgClass; later calls skip
   * loading and pass only the class name as the bundle base name.
   */
  public static ResourceBundle getRb(Locale locale)
  {
    return ResourceBundle.getBundle((transportMsgClass != null) ? transportMsgClass.getName() : (transportMsgClass = loadClass("oracle.sysman.db.rsc.impexp.TransportMsg")).getName(), locale);
  }

  /**
   * Same lazy load and cache as getRb, for the ExportMsg bundle.
   */
  public static ResourceBundle getExportRb(Locale locale)
  {
    return ResourceBundle.getBundle((exportMsgClass!= null) ? exportMsgClass.getName() : (exportMsgClass = loadClass("oracle.sysman.db.rsc.impexp.ExportMsg")).getName(), locale);
  }
  
  /**
   * Same lazy load and cache as getRb, for the DBObjectMsg bundle.
   */
  public static ResourceBundle getDbObjectRb(Locale locale)
  {
    return ResourceBundle.getBundle((dbObjectMsgClass!= null) ? dbObjectMsgClass.getName() : (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")).getName(), locale);
  }

  // ===================================== TTS UI Related Methods =====================================

  public static boolean validateTTSGeneralPage(Connection repConn, Connection targetConn, String targetName,String targetType, String hostUserName, 
                                                String hostPassword,Locale locale, String dbUserName,Hashtable errors, String operation,
                                                boolean isDB10orHigher, boolean privilegedUser) {
    // Log if connections are null or closed
    try {
      // These checks only log; validation goes on even with a null or closed connection, and an
      // SQLException from isClosed is swallowed.
      if(repConn == null || repConn.isClosed()) {
        TTSObject.printTTSMesg(TTSBean.m_logger, Priority.ERROR, ValidateTTS.class.getSimpleName(), "validateTTSGeneralPage", "Null or Closed Repository Connection");
      }
      if(targetConn == null || targetConn.isClosed()) {
        TTSObject.printTTSMesg(TTSBean.m_logger, Priority.ERROR, ValidateTTS.class.getSimpleName(), "validateTTSGeneralPage","Null or Closed Target Connection");
      }
    } catch(SQLException e) {;}
    // Same lookup as getExportRb, done inline and sharing the exportMsgClass cache.
    ResourceBundle rb = ResourceBundle.getBundle((exportMsgClass!= null) ? exportMsgClass.getName() : (exportMsgClass = loadClass("oracle.sysman.db.rsc.impexp.ExportMsg")).getName(), locale);

    // Both blank-field checks run before returning, so a user who leaves both fields empty gets
    // both messages at once.
    boolean validCreds = true;

    // host user name
    if (hostUserName == null || hostUserName.trim().equals("")) {
      String  error = rb.getString("HOST_USER_NAME_ERROR");
      String  titleText = getRb(locale).getString("HOST_USER_NAME");
      errors.put(titleText, error);
      validCreds = false;
    }
    
    // host password
    if (hostPassword == null || hostPassword.trim().equals("")) {
      String  error = rb.getString("HOST_PASSWORD_ERROR");
      String  titleText = getRb(locale).getString("HOST_PASSWD");
      errors.put(titleText, error);
      validCreds = false;
    }

    // Blank credentials stop the method here, before any host command is issued.
    if(!validCreds)
      return false;

      // If user is not a "privileged user", then check if member of group "dba"
      // If that fails, user is not privileged so add error message
      if(!privilegedUser) {
        ArrayList params = null;
        // isDBAMember returns exit value, severity and error message at indexes 0 to 2, and may
        // add a result string at index 3.
        params = DBVerify.isDBAMember(repConn, targetName, targetType, hostUserName, hostPassword, locale);
        String exitVal = (String)   params.get(0);
        String severity = (String)  params.get(1);
        String errMsg = (String)    params.get(2);
        if(errMsg.length() != 0) {
          String titleText = getRb(locale).getString("HOST_CREDENTIALS");
          errors.put(titleText, errMsg);
          // privilegedUser is still false in this branch, so this returns false.
          return privilegedUser; // error occured
        }
        // Only a fourth entry equal to "OK" in any letter case promotes the user; a shorter list
        // leaves privilegedUser false.
        if(params.size() > 3) {
          String retVal = (String)    params.get(3);
          if(retVal != null && retVal.equalsIgnoreCase("OK"))
            privilegedUser = true;
        }

        if(!privilegedUser) {
          // Stored under the literal key "Error", not a localized title.
          errors.put("Error", getRb(locale).getString("VALIDATE_ERROR_NOT_PRIVILEGED_USER"));
          return privilegedUser;
        }

      } else {
        // Else if user is "privileged user", then validate host credentials
        ArrayList params = null;
        // A privileged user still needs host credentials that pass verifyCredentials before the
        // page is accepted.
        params = DBVerify.verifyCredentials(repConn, hostUserName, hostPassword, targetName, targetType,locale);
        String exitVal = (String)   params.get(0);
        String severity = (String)  params.get(1);
        String errMsg = (String)    params.get(2);
        if(errMsg.length() != 0) {
          // The bad-password case is recognized by text equality with the DBVerifyMsg
          // ERR_BADPASSWORD string in the same locale, and is then reported against the password
          // field instead of the general credentials title.
          if (errMsg.equals(ResourceBundle.getBundle((dbVerifyMsgClass!= null) ? dbVerifyMsgClass.getName() : (dbVerifyMsgClass = loadClass("oracle.sysman.db.rsc.DBVerifyMsg")).getName(), locale).getString("ERR_BADPASSWORD")))
          {
            String  error = rb.getString("INCORRECT_PASSWORD_ERROR");
            String  titleText = getRb(locale).getString("HOST_PASSWD");
            errors.put(titleText, error);
          }
          else
          {
            String titleText = getRb(locale).getString("HOST_CREDENTIALS");
            errors.put(titleText, errMsg);
          }
          return false; // error occured
        }
     }

     // Every path that reaches this line has privilegedUser true, either passed in or promoted by
     // the "OK" result, so this always returns true.
     return privilegedUser;
  }  
 
  /** 
   * Method to validate selected tablespaces
   */
  public static void validateTablespacesPage(Connection targetConn, Locale locale, Hashtable errors,  String tablespaces) {
    // Make sure a tablespace(s) are selected
    if(tablespaces == null || tablespaces.trim().equals("")) {
      // A null or blank list fails before any database access.
      String titleText = getRb(locale).getString("TABLESPACE");
      errors.put(titleText, getRb(locale).getString("VALIDATE_ERROR_NO_TABLESPACES"));
      return;
    }

    PreparedStatement stmt = null;
    ResultSet rs = null;
    String sql = null;
    Vector offlineList = new Vector();

    try {
      // A null or closed connection is logged and the method returns without adding any entry to
      // errors.
      if(targetConn == null || targetConn.isClosed()) {
        TTSObject.printTTSMesg(TTSBean.m_logger, Priority.ERROR, ValidateTTS.class.getSimpleName() , "validateTablespacesPage()","Null or Closed Connection");
        return;
      }
    } catch(SQLException e) {;}


    // TTSUtil.addQuotes is applied before the list is written into the IN clause text of the query
    // below.
    tablespaces = TTSUtil.addQuotes(tablespaces);
    TTSObject.printTTSMesg(TTSBean.m_logger, Priority.DEBUG, ValidateTTS.class.getSimpleName() , "getTransportableDatafiles()", "tablespaces: " + tablespaces);
      // Find the selected tablespaces that are OFFLINE
      try {
        // Returns only those requested tablespaces whose status is OFFLINE; online or unknown
        // names produce no rows.
        sql  = "select tablespace_name from sys.dba_tablespaces where tablespace_name in(" + tablespaces + " ) and status='OFFLINE'";
        stmt = targetConn.prepareStatement(sql);
        rs   = stmt.executeQuery();

          while (rs.next()) {
            // If there's a value set it in array
            String tablespace = rs.getString(1);
            if(tablespace != null)
                offlineList.addElement(rs.getString(1));
          }
          TTSObject.printTTSMesg(TTSBean.m_logger, Priority.DEBUG, ValidateTTS.class.getSimpleName() , "validateTablespacesPage()", "offlineTablespaces: " + offlineList);
      } catch (SQLException e) {
        TTSObject.printTTSMesg(TTSBean.m_logger, Priority.ERROR, ValidateTTS.class.getSimpleName() , "validateTablespacesPage()", e);
      } finally {
        // Closes the statement and result set whether the query succeeded or threw.
        JDBCUtil.close(stmt,rs);
      }

      // If vector contains elements, then these tablespaces are offline, so output errors
      if(!offlineList.isEmpty()) {
        Object[] args = new Object[1];
        // All offline names are joined by TTSUtil.vector2String into the single {0} argument.
        args[0] = TTSUtil.vector2String(offlineList);
        String msg = getTransportMsg("VALIDATE_ERROR_TABLESPACES_OFFLINE",args,locale);
        String titleText = getRb(locale).getString("TABLESPACES");
        errors.put(titleText, msg);
      }
  }

  public static void validateCharactersetsPage(Hashtable errors, String charset, String ncharset) {
  }

  /**
   * Builds a script that, for each directory, prints a dirsExist result and then a permission
   * result for the nearest existing parent. It ends with one filesSizeChecking result. Every value
   * is embedded in single-quoted Perl literals, so no command-line arguments are passed.
   */
  private static ArrayList  verifyConversion(Connection repConn, String targetName, String targetType, String hostUserName, String hostPassword,
                                                Locale locale, Hashtable errors, String[] fileNames, String[] fileSizes){
    // validateConversionPage indexes fileNames by the count of existence results, so this
    // directory list must keep the order of fileNames.
    String dirName      = TTSUtil.stringArray2String(TTSObject.getDirsFromFullPath(fileNames,true),":::",true);
    String fileName     = TTSUtil.stringArray2String(fileNames,":::",true);
    String fileSize     = TTSUtil.stringArray2String(fileSizes,":::",true);
    String script       = "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl\";\n" +  CLONE_UTIL_PL +
                          " my @dirNames = split /$DELIMITER/,  \'" + perlQuote(dirName) +"\';\n" +
                          " my $retVal;\n" +
                          " foreach $dirName(@dirNames) {\n" +
                          "   $retVal = dirsExist($dirName);\n" +
                          "   print STDOUT $retVal;\n" +
                          "   $retVal = dirPermission(findNearestExistingParentDir($dirName));\n" +
                          "   print STDOUT $retVal.':';\n" +
                          " }\n" +
                          "   $retVal = filesSizeChecking(\'" + perlQuote(fileName) + "\', \'"+ perlQuote(fileSize) + "\');\n" +
                          "   print STDOUT $retVal;\n" +
                          " exit 0;\n";
    // Logs the whole generated script at debug level.
    TTSObject.printTTSMesg(TTSBean.m_logger, Priority.DEBUG, ValidateTTS.class.getSimpleName() , "validateIntegrateFiles", "verifyConversion: script ****:=" + script );
    String[] arguments = null;
    return  runPerlScript(repConn, targetName, targetType, hostUserName, hostPassword, script, arguments, OUTPUT_DELIMITER, locale);
  }

  /**
   * Escapes backslashes first and quotes second, so the backslash added before a quote is not
   * doubled again; a'b\c becomes a\'b\\c. A null input returns null, and string concatenation then
   * writes the text null into the script.
   */
  private static String perlQuote(String value) {
    if(value == null)
        return null;
    return value.replace("\\", "\\\\").replace("'", "\\'");
  }

  /**
   * True when the name contains '/' anywhere or '\' after the first character. "/tmp/a.dbf" gives
   * true, while "a.dbf" and "\a" give false; null or blank gives false.
   */
  private static boolean isDirectory(String fileName) {
    if(fileName != null && !fileName.trim().equals("")) {
        if( (fileName.indexOf("/") >= 0) || (fileName.indexOf("\\") > 0))
            return true;
        else
            return false;
    } else 
        return false;
  }

  /**
   * Returns the directories that must be created for the output files, or null after any early
   * error. Problems found on the host are added to errors.
   */
  public static Vector validateConversionPage(Connection repConn, String targetName, String targetType,String hostUserName,  
                                                String hostPassword, Locale locale, Hashtable errors, String[] fileNames, String[] fileSizes, boolean isOSMMode) {
    // If fileNames array is null or empty, then send back error and ignore rest.
    if(fileNames == null || fileNames.length == 0) {
      String titleText = getRb(locale).getString("FILES");
      errors.put(titleText, getRb(locale).getString("VALIDATE_ERROR_NO_FILES"));
      return null;
    }

    // Only the first name is tested; when it begins with '+', no host check is done and null is
    // returned.
    if(fileNames[0].startsWith("+"))
        return null;

    // First go through each file and make sure they are valid dirs
    Vector noDirSpecified           = new Vector();
    Vector noFileNameSpecified      = new Vector();
    for(int i = 0 ; i < fileNames.length; i++) {
      if(!isDirectory(fileNames[i])) {
        noDirSpecified.addElement(fileNames[i]);
      } else {
        String fileName = TTSObject.getFileNameFromDir(fileNames[i]);
        if(fileName == null || fileName.trim().equals(""))
          noFileNameSpecified.addElement(fileNames[i]);
      }
    }
    // If there's vector contains elements display all elements and don't check dir/files exists on host.
    if(!noDirSpecified.isEmpty()) {
      Object[] args = new Object[1];
      // The Vector itself is the argument, so MessageFormat renders it with toString, for example
      // "[a.dbf, b.dbf]".
      args[0] = (Object) noDirSpecified;
      String msg = getTransportMsg("VALIDATE_ERROR_NO_DIR",args,locale);
      String titleText = getRb(locale).getString("FILES");
      errors.put(titleText, msg);
      return null;
    }

    if(!noFileNameSpecified.isEmpty()) {
      Object[] args = new Object[1];
      args[0] = (Object) noFileNameSpecified;
      String msg = getTransportMsg("VALIDATE_ERROR_NO_FILENAME",args,locale);
      String titleText = getRb(locale).getString("FILES");
      errors.put(titleText, msg);
      return null;
    }        

    ArrayList   params        = verifyConversion(repConn, targetName, targetType, hostUserName, hostPassword, locale, errors, fileNames, fileSizes);
    int parNum = 0;
    String exitVal   = (String)   params.get(parNum++);
    String severity  = (String)   params.get(parNum++);
    String errMsg    = (String)   params.get(parNum++);

    // A script-level error replaces all per-file results.
    if(errMsg.length() != 0) {
      errors.put("Error", errMsg);
      return null;
    }
    // Tokens are read as exists/permission pairs, one pair per file in fileNames order. Any other
    // token is treated as the disk-space result and restarts the pair.
    boolean dirExistsCheck = true;
    boolean dirPermissionCheck = false;
    boolean diskSpaceCheck = false;
    String  diskspaceViolations = null;
    // Starts at -1 so the first existence token brings it to 0 and points at fileNames[0].
    int     fileNameCount = -1;
    Vector  dirsToCreate = new Vector();    // Diretories to create for output files
    Vector  dirsCannotCreate = new Vector();  // Dir that can not be created
    for(int i = parNum; i < params.size(); i++) {
      String retVal = (String)   params.get(i);
      if((retVal.equals("OK") || retVal.equals("NOK")) ) {
        // If dirExistCheck, then see if dir exists; if dir not exists then add to vector; set dirExistCheck=false, set dirPermissionCheck=true
        if(dirExistsCheck){
          fileNameCount++;
          // If dir not existing, then add to vector to create
          // Note:- files must be given in ordered - Dir1:OP1:Dir1:OP2
          if(retVal.equals("NOK") && fileNameCount < fileNames.length) {
            String fileName = fileNames[fileNameCount];
            String dirName = TTSObject.getDirFromFullPath(fileName);
            // Each directory is queued once, so two files in one missing directory produce a
            // single entry.
            if(!dirsToCreate.contains(dirName)) {
              dirsToCreate.add(TTSObject.getDirFromFullPath(fileName)); 
            }  
          }
          // Trace for {"/u1/a.dbf","/u2/b.dbf"} with tokens NOK, OK, OK, OK, X: the first pair
          // queues /u1's directory, the second pair queues nothing, and X becomes the disk-space
          // text.
          dirExistsCheck = false;
          dirPermissionCheck = true;
          continue;
        }
        // If dirPermission, then see if dir permission is ok; if not ok, add to vector. Set dirExistsCheck=true, dirPermissionCheck=false 
        if(dirPermissionCheck) {
          // If unable to create dir due to lack of permissions,then add to vector
          // Note:- files must be given in ordered - Dir1:OP1:Dir1:OP2
          if(retVal.equals("NOK") && fileNameCount < fileNames.length) {
            String fileName = fileNames[fileNameCount];
            String dirName = TTSObject.getDirFromFullPath(fileName);
            if(!dirsCannotCreate.contains(dirName)) {
              dirsCannotCreate.add(TTSObject.getDirFromFullPath(fileName)); 
            }  
          }

          dirExistsCheck = true;
          dirPermissionCheck = false;
          continue;
        }
      } else  {
        // Else if not OK|NOK and it's a disk space error
        if (retVal != null && !retVal.trim().equals(""))
          diskspaceViolations = retVal;
        // Reset for next check  
        diskSpaceCheck = false;
        // Forces the next OK or NOK to be read as an existence result; a later non-empty token
        // overwrites an earlier disk-space text.
        dirExistsCheck = true;
      } 
    }

    if(diskspaceViolations != null && !diskspaceViolations.trim().equals("")) {
      // The "###" fields fill {0} and {1}, and the remaining fields are joined with no separator
      // into {2}; the token must carry at least two fields.
      Vector violations = TTSUtil.string2Vector(diskspaceViolations,PPP_DELIMITER);
      Object[] args = new Object[3];
      args[0] = (Object) violations.elementAt(0);
      args[1] = (Object) violations.elementAt(1);
      StringBuffer sb = new StringBuffer();
      for(int i=2; i < violations.size();i++) {
        sb.append(violations.elementAt(i));
      }
      args[2] = sb.toString();
      String msg = getTransportMsg("VALIDATE_ERROR_NO_DISKSPACE",args,locale);
      String titleText = getRb(locale).getString("DISKSPACE_VIOLATION");
      errors.put(titleText, msg);
    }

    // Join the directories to create into a comma separated list
    String createDirs = null;
    if(!dirsToCreate.isEmpty()) {
      Enumeration enumeration = dirsToCreate.elements();
      StringBuffer sb = new StringBuffer();

      while(enumeration.hasMoreElements()) {
        sb.append(enumeration.nextElement());
        sb.append(",");
      }
      // Drops the trailing comma, so [/u1, /u3] becomes "/u1,/u3".
      createDirs = sb.toString().substring(0,sb.toString().length() - 1);
    }

    // If vector contains elements, then these dirs can not be created; so display error
    if(!dirsCannotCreate.isEmpty()) {
      Enumeration enumeration = dirsCannotCreate.elements();
      StringBuffer sb = new StringBuffer();

      while(enumeration.hasMoreElements()) {
        sb.append(enumeration.nextElement());
        sb.append(",");
      }
      // Same comma join as above, for the directories that cannot be created.
      String cannotCreateDirs = sb.toString().substring(0,sb.toString().length() - 1);
      Object[] args = new Object[1];
      args[0] = cannotCreateDirs;
      String titleText = getRb(locale).getString("PERMISSION");
      errors.put(titleText, getTransportMsg("VALIDATE_ERROR_CANNOT_CREATE_FILE",args,locale));
    }
    // createDirs is null when no directory is missing, and that null is what goes to
    // TTSUtil.string2Vector.
    return TTSUtil.string2Vector(createDirs);
  }

  private static ArrayList  verifyGenerateFiles(Connection repConn, String targetName, String targetType, String hostUserName, String hostPassword,
                                                Locale locale, Hashtable errors, String fileName, String dirName){
    // The script always prints three results in order: directory exists; dump file exists, or
    // 'NOK:' without checking when the directory is missing; then permission on the nearest
    // existing parent.
    String script = "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl\";\n" +
                          " $retVal = dirsExist($ARGV[0]);\n" +
                          " print STDOUT $retVal;\n" +
                          " if($retVal eq 'OK:') {\n" +
                          "    $retVal = filesExist($ARGV[1]);\n" +
                          "     print STDOUT $retVal;\n"+
                          " } else {\n" +
                          "    print STDOUT 'NOK:';\n" +
                          " }\n" +
                          " $retVal = dirPermission(findNearestExistingParentDir($ARGV[0]));\n" +
                          " print STDOUT $retVal.':';\n" +
                          " exit 0;\n";
    TTSObject.printTTSMesg(TTSBean.m_logger, Priority.DEBUG, ValidateTTS.class.getSimpleName() , "validateIntegrateFiles", "verifyGenerateFiles: script ****:=" + script );
    // The order must match $ARGV[0] (directory) and $ARGV[1] (full file name) in the script.
    String[] arguments = {dirName, fileName};
    return  runPerlScript(repConn, targetName, targetType, hostUserName, hostPassword, script, arguments, OUTPUT_DELIMITER, locale);
  }

  /**
   * Returns the dump directory when it must be created, an empty Vector when it need not be, or
   * null after an early error.
   */
  public static Vector validateGenerateFilesPage(Connection repConn, String targetName, String targetType, String hostUserName, String hostPassword,
                                                    Locale locale, Hashtable errors, String fileName, boolean isOSMMode) {

    // If no dump file specified, then exit
    if(fileName == null || fileName.trim().equals("")) {
      String msg = getRb(locale).getString("VALIDATE_ERROR_NO_DUMPFILE");
      String titleText = getRb(locale).getString("DUMP_FILE_LABEL");
      errors.put(titleText, msg);
      return null;
    }

    // Only the blank-name check applies in this mode; no host check is run.
    if(isOSMMode)
        return null;

    // If not a directory/file designation, then exit.
    if(!isDirectory(fileName)) {
      String msg = getRb(locale).getString("VALIDATE_ERROR_NO_DUMPDIR");
      String titleText = getRb(locale).getString("DUMP_FILE_DIRECTORY_LABEL");
      errors.put(titleText, msg);
      return null;
    }

    String file = TTSObject.getFileNameFromDir(fileName);
    
    if(file == null || file.trim().equals("")) {
      String msg = getRb(locale).getString("VALIDATE_ERROR_NO_DUMPFILE");
      String titleText = getRb(locale).getString("DUMP_FILE_LABEL");
      errors.put(titleText, msg);
      return null;
    }

    // The directory and the full name are checked separately by the host script.
    String dirName = TTSObject.getDirFromFullPath(fileName);
    ArrayList   params        = verifyGenerateFiles(repConn, targetName, targetType, hostUserName, hostPassword, locale, errors, fileName, dirName);
    int parNum = 0;
    String exitVal   = (String)   params.get(parNum++);
    String severity  = (String)   params.get(parNum++);
    String errMsg    = (String)   params.get(parNum++);

    if(errMsg.length() != 0) {
      errors.put("Error", errMsg);
      return null;
    }

    // Flags cycle exists, then dump file, then permission, matching the three results the script
    // prints.
    boolean dirExistsCheck = true;
    boolean dumpfileCheck = false;
    boolean dirPermissionCheck = false;
    Vector  dirsToCreate = new Vector();

    for(int i = parNum; i < params.size(); i++) {
      String retVal = (String)   params.get(i);
      
      // Tokens other than OK or NOK are skipped and do not advance the cycle.
      if(!(retVal.equals("OK") || retVal.equals("NOK")) ) 
        continue;

      // If dirExistCheck, then see if dir exists
      if(dirExistsCheck) {
        // A missing directory is not an error here; it is returned so the caller can create it.
        if(!retVal.equals("OK")) {
          Object[] args = new Object[1];
          args[0] = (Object) dirName;
          dirsToCreate.add(dirName);
        }
        dirExistsCheck = false;
        dumpfileCheck = true;
      } else if(dumpfileCheck) {
        // An existing dump file is the error case, so the file must not exist yet. The entry key
        // is the title followed by ": ".
        if (retVal.equals("OK")) {
          Object[] args = new Object[1];
          args[0] = (Object) fileName;
          String msg = (String)getTransportMsg("VALIDATE_ERROR_DUMPFILE_EXISTS",args,locale);
          String titleText = getRb(locale).getString("DUMP_FILE_LABEL");
          errors.put(titleText + ": " , msg);
        } 
        dumpfileCheck = false;
        dirPermissionCheck = true;
      } else if(dirPermissionCheck) {
         // A NOK here means the nearest existing parent directory failed dirPermission.
         if (!retVal.equals("OK")) {
           Object[] args = new Object[1];
           args[0] = (Object) dirName;
           String titleText = getRb(locale).getString("FILES");
           errors.put(titleText + ": " , getTransportMsg("VALIDATE_ERROR_CANNOT_CREATE_FILE",args,locale));
         }
        dirPermissionCheck = false;
        dirExistsCheck = true;
      }
    }
   return dirsToCreate;
  }

  private static ArrayList verifyIntegrateFiles(Connection repConn, String targetName, String targetType, String hostUserName, String hostPassword,
                                                Locale locale, Hashtable errors, String dumpfileName, String[] fileNames) {
    // Copy all files from array to string
    String files = TTSUtil.stringArray2String(fileNames,":::",true);
    // The dump file is put in front of the datafiles. Each name always yields three results:
    // exists, readable, and size, with '0' when the file is missing, unreadable, a directory or
    // the NO_DIR marker.
    String script = "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl\";\n" +
                          " my @fileNames = split /$DELIMITER/, \'" + perlQuote(files) +"\';\n" +
                          " unshift(@fileNames,\'" + perlQuote(dumpfileName) + "\'); \n" +
                          " my $retVal;\n"  +
                          " foreach $fileName(@fileNames) {\n" +
                          "   if($fileName eq \'NO_DIR\' || -d $fileName) {\n" +
                          "     print STDOUT 'NOK:NOK:0:';\n" +
                          "   } else {\n" +
                          "     $retVal = filesExist($fileName);\n" +
                          "     print STDOUT $retVal;\n" +
                          "     if($retVal eq 'OK:'){\n" +
                          "       $retVal = filesReadPermission($fileName);\n" +
                          "       print STDOUT $retVal;\n" +
                          "       if($retVal eq 'OK:'){\n" +
                          "         $retVal = getFileSize($fileName);\n" +
                          "         print STDOUT $retVal.':';\n" +
                          "       } else {\n" +
                          "         print STDOUT '0:';\n" +
                          "       }\n" +
                          "     } else {\n" +
                          "       print STDOUT 'NOK:0:';\n" +
                          "      }\n" +
                          "   }\n" +
                          " }\n" +
                          " exit 0;\n";
    TTSObject.printTTSMesg(TTSBean.m_logger, Priority.DEBUG, ValidateTTS.class.getSimpleName() , "validateIntegrateFiles", "verifyIntegrateFiles: script ****:=" + script );
    String[] arguments = null;
    return  runPerlScript(repConn, targetName, targetType, hostUserName, hostPassword, script, arguments, OUTPUT_DELIMITER, locale);
  }

  public static ArrayList readFileHeader(Connection repConn, String targetName, String targetType, String hostUserName, String hostPassword,
                                                Locale locale , String[] fileNames, String oracleHome, String oracleSid,
                                                String dbUserName, String dbPassword, String dbRole) {
    // Copy all files from array to string
    String files = TTSUtil.stringArray2String(fileNames,":::",true);
    // Sets the Perl globals that tts.pl's read_file_header reads, then passes it every file name
    // joined by ":::"; db_10_or_higher is fixed to TRUE.
    String script = TTS_PL +
                          " $oracle_home = \'" + perlQuote(oracleHome) + "\';\n" +
                          " $oracle_sid = \'" + perlQuote(oracleSid) + "\';\n" +
                          " $db_username = \'" + perlQuote(dbUserName) + "\';\n" +
                          " $db_passwd = \'" + perlQuote(dbPassword) + "\';\n" +
                          " $db_role = \'" + perlQuote(dbRole) + "\';\n" +
                          " $db_10_or_higher = \'TRUE\';\n" + // Always TRUE
                          " read_file_header( \'" + perlQuote(files) + "\');\n" +
                          " exit 0;\n"; 
    // Mask the database password before logging the script
    TTSObject.printTTSMesg(TTSBean.m_logger, Priority.DEBUG, ValidateTTS.class.getSimpleName() , "validateIntegrateFiles", "readFileHeader: script ****:=" + script.replace(" $db_passwd = \'" + perlQuote(dbPassword) + "\';", " $db_passwd = \'****\';") );
    String[] arguments = null;
    // Three colons because this output is split on ":::" rather than a single colon.
    return  runPerlScript(repConn, targetName, targetType, hostUserName, hostPassword, script, arguments, OUTPUT_DELIMITER + OUTPUT_DELIMITER + OUTPUT_DELIMITER, locale);
  }

  /**
   * Returns file sizes aligned with fileNames, an empty array when the dump name or the file list
   * is missing, and null after any other error or for '+' names.
   */
  public static String[] validateIntegrateFilesPage(Connection repConn, String targetName, String targetType, String hostUserName, String hostPassword,
                                                    Locale locale, Hashtable errors, String dumpfileName, String[] fileNames, boolean isOSMMode){
    if(dumpfileName == null || dumpfileName.trim().equalsIgnoreCase("")) {
      String msg = (String)getRb(locale).getString("VALIDATE_ERROR_NO_DUMPFILE");
      String titleText = getRb(locale).getString("DUMP_FILE_LABEL");
      errors.put(titleText, msg);
      return new String[0];
    }

    // If fileNames array is null or empty, then send back error and ignore rest.
    if(fileNames == null || fileNames.length == 0) {
      String titleText = getRb(locale).getString("DATAFILE_HEADER");
      errors.put(titleText, getRb(locale).getString("VALIDATE_ERROR_NO_FILES"));
      return new String[0];
    }

    // Either name starting with '+' skips all host checks.
    if(dumpfileName.startsWith("+") || fileNames[0].startsWith("+")) {
        return null;
    }

    // First go through each file and make sure they are valid dirs
    Vector noDirSpecified           = new Vector();
    Vector noFileNameSpecified      = new Vector();
    // Make sure a valid directory specified for dumpfile, if not error.
    if(!isDirectory(dumpfileName)) {
        Object[] args = new Object[1];
        args[0] = (Object) dumpfileName;
        String msg = getTransportMsg("VALIDATE_ERROR_NO_DIR",args,locale);
        String titleText = getRb(locale).getString("DUMP_FILE_LABEL");
        errors.put(titleText, msg);
      } else {
        String fileName = TTSObject.getFileNameFromDir(dumpfileName);
        if(fileName == null || fileName.trim().equals("")) {
          Object[] args = new Object[1];
          args[0] = (Object) dumpfileName;
          String msg = (String)getTransportMsg("VALIDATE_ERROR_NO_FILE_SPECIFIED_FOR",args,locale);
          String titleText = getRb(locale).getString("DUMP_FILE_LABEL");
          errors.put(titleText, msg);
        }
      }

    for(int i = 0 ; i < fileNames.length; i++) {
      if(!isDirectory(fileNames[i])) {
        noDirSpecified.addElement(fileNames[i]);
      } else {
        String fileName = TTSObject.getFileNameFromDir(fileNames[i]);
        if(fileName == null || fileName.trim().equals(""))
          noFileNameSpecified.addElement(fileNames[i]);
      }
    }

    // Datafiles without a separator are reported before datafiles with an empty file part.
    if(!noDirSpecified.isEmpty()) {
      Object[] args = new Object[1];
      args[0] = (Object) noDirSpecified;
      String msg = (String)getTransportMsg("VALIDATE_ERROR_NO_DIR",args,locale);
      String titleText = getRb(locale).getString("DATAFILE_HEADER");
      errors.put(titleText, msg);
      return null;
    }

    if(!noFileNameSpecified.isEmpty()) {
      Object[] args = new Object[1];
      args[0] = (Object) noFileNameSpecified;
      String msg = (String)getTransportMsg("VALIDATE_ERROR_NO_FILE_SPECIFIED_FOR",args,locale);
      String titleText = getRb(locale).getString("DATAFILE_HEADER");
      errors.put(titleText, msg);
      return null;
    }

    // If there were errors from above, then return.
    if(!errors.isEmpty())
      return null;

    // Check the dump file and datafiles on the host
    ArrayList   params        = verifyIntegrateFiles(repConn, targetName, targetType, hostUserName, hostPassword, locale, errors, dumpfileName, fileNames);
    // Reached only when errors was empty after the local checks, including entries the caller put
    // in beforehand, so the caller must pass an empty table.
    int parNum = 0;
    String exitVal   = (String)   params.get(parNum++);
    String severity  = (String)   params.get(parNum++);
    String errMsg    = (String)   params.get(parNum++);

    if(errMsg.length() != 0) {
      errors.put("Error", errMsg);
      return null;
    }

    // Order read: dump exists, dump readable, dump size, then exists, readable and size for each
    // datafile. Size tokens are the ones that are neither OK nor NOK.
    boolean dmpfileCheck = true;
    boolean dmpfileReadCheck = false;
    boolean datafileExistsCheck = false;
    boolean datafileReadCheck = false;
    boolean datafileSizeCheck = false;
    Vector  datafileExistErrors    = new Vector();
    Vector  datafileReadErrors     = new Vector();

    // Counts size tokens: the dump's size brings it to 1, so datafile i is checked while the count
    // equals i+1 and is looked up as fileNames[count-1].
    int fileNameCount = 0;
    String[] fileSizes = new String[fileNames.length];

    // Any value other than OK|NOK is a file size.
    for(int i = parNum; i < params.size(); i++) {
      String retVal = (String)   params.get(i);
      if((retVal.equals("OK") || retVal.equals("NOK"))) {
        if(dmpfileCheck) {
          if(!retVal.equals("OK")) {
            Object[] args = new Object[1];
            args[0] = (Object) dumpfileName;
            String msg = getTransportMsg("VALIDATE_NO_DUMPFILE_EXIST",args,locale);
            String titleText = getRb(locale).getString("DUMP_FILE_LABEL");
            errors.put(titleText, msg);
          }
          dmpfileCheck = false;
          dmpfileReadCheck = true;
        } else if(dmpfileReadCheck) {
          if(!retVal.equals("OK")) {
            Object[] args = new Object[1];
            args[0] = (Object) dumpfileName;
            String msg = getTransportMsg("VALIDATE_NO_DUMPFILE_READ_PERMISSION",args,locale);
            String titleText = getRb(locale).getString("DUMP_FILE_LABEL");
            errors.put(titleText, msg);
          }
          dmpfileReadCheck = false;
          datafileExistsCheck = true;
        } else if (datafileExistsCheck) {
          // Trace: with dump results OK, OK, 123 and datafile results OK, OK, 500 then NOK, NOK,
          // 0, the count is 2 at the second datafile. Its name fileNames[1] then lands in both the
          // exist and the read error lists.
          if(!retVal.equals("OK") && fileNameCount <= fileNames.length) {
            String fileName = fileNames[fileNameCount - 1];
            if(fileName != null) 
              datafileExistErrors.add(fileName);
          }
          datafileReadCheck = true;
          datafileExistsCheck = false;
        } else  if(datafileReadCheck) {
          if(!retVal.equals("OK") && fileNameCount <= fileNames.length) {
            String fileName = fileNames[fileNameCount - 1];
            if(fileName != null) 
              datafileReadErrors.add(fileName);
          }
          datafileReadCheck = false;
          datafileExistsCheck = true;
        } 
      } else {
        datafileSizeCheck = true;
        // Skips the dump file's size, which comes first and has no slot in fileSizes.
        if(fileNameCount > 0) {
          String datafileSize = retVal;
          fileSizes[fileNameCount - 1] = datafileSize; // Set it to previous position
          TTSObject.printTTSMesg(TTSBean.m_logger, Priority.DEBUG, ValidateTTS.class.getSimpleName() , "validateIntegrateFiles", 
                                                "fileName: " + fileNames[fileNameCount - 1] + " fileSize: " + datafileSize);
          datafileSizeCheck = false;   
        }
        fileNameCount++;
      }

    }

    // Throw error messages for exist and read permission errors for datafile
    if(!datafileExistErrors.isEmpty()) {
      Object[] args = new Object[1];
      args[0] = (Object) TTSUtil.vector2String(datafileExistErrors);
      String msg = getTransportMsg("VALIDATE_NO_DATAFILE_EXIST",args,locale);
      String titleText = getRb(locale).getString("DATAFILE_HEADER");
      errors.put(titleText, msg);
    }

    if(!datafileReadErrors.isEmpty()) {
      Object[] args = new Object[1];
      args[0] = (Object) TTSUtil.vector2String(datafileReadErrors);
      String msg = getTransportMsg("VALIDATE_NO_DATAFILE_READ_PERMISSION",args,locale);
      String titleText = getRb(locale).getString("DATAFILE_HEADER");
      errors.put(titleText, msg);
    }

    // Slots stay null for any datafile whose size token never arrived.
    return fileSizes;
  }

  /**
   * With isOSMMode it only checks that the diskgroup exists and always returns null; otherwise it
   * returns the directory list from validateConversionPage.
   */
  public static Vector validateCopyPage(Connection repConn, Connection targetConn, String targetName,String targetType, String hostUserName, String hostPassword,
                                            Locale locale, Hashtable errors, String[] fileNames, String[] fileSizes, boolean isOSMMode, String diskgroup) {
    // If fileNames array is null or empty, then send back error and ignore rest.
    if(fileNames == null || fileNames.length == 0) {
      String titleText = getRb(locale).getString("FILES");
      errors.put(titleText, getRb(locale).getString("VALIDATE_ERROR_NO_FILES"));
      return null;
    }

    if(fileNames[0].startsWith("+"))
        return null;

    // A blank diskgroup returns null without adding an error.
    if(isOSMMode) {
      // If diskgroup name not specified, return..
      if(diskgroup == null || diskgroup.trim().equals(""))
         return null;

      PreparedStatement stmt = null;
      ResultSet rs = null;
      String sql = null;
      Vector doesNotExistList = new Vector();

      try {
        // A null or closed connection is logged and null is returned with no entry in errors.
        if(targetConn == null || targetConn.isClosed()) {
          TTSObject.printTTSMesg(TTSBean.m_logger, Priority.ERROR, ValidateTTS.class.getSimpleName(), "validateCopyPage()", "Null or Closed Connection");
          return null;
        }
      } catch(SQLException e) {;}

      // Check if the diskgroup exists
      try {
        sql  = "select name from v$asm_diskgroup where name=?";
        stmt = targetConn.prepareStatement(sql);
        // Drops the first character before the lookup, so "+DATA" is looked up as "DATA".
        stmt.setString(1, diskgroup.substring(1));
        rs   = stmt.executeQuery();

        // Any row means the diskgroup exists; no row adds the not-found error.
        if (rs.next()) {
          TTSObject.printTTSMesg(TTSBean.m_logger, Priority.DEBUG, ValidateTTS.class.getSimpleName() , "validateCopyPage()", "diskgroup: " + diskgroup);
        } else {
          Object[] args = new Object[1];
          args[0] =  (Object) diskgroup;
          String msg = getTransportMsg("VALIDATE_ERROR_NO_DISKGROUP_EXIST",args,locale);
          String titleText = getRb(locale).getString("DISKGROUP");
          errors.put(titleText, msg);
        }
      } catch (SQLException e) {
        TTSObject.printTTSMesg(TTSBean.m_logger, Priority.ERROR, ValidateTTS.class.getSimpleName() , "validateCopyPage()", e);
        return null;
      } finally {
        JDBCUtil.close(stmt,rs);
      }
      // This mode reports only through errors.
      return null;
    } else {
      return validateConversionPage(repConn, targetName, targetType, hostUserName, hostPassword, locale, errors, fileNames, fileSizes, isOSMMode);
    }
  }


  public static void validateSchedulePage(Connection repConn, String targetName, String targetType, String hostUserName, String hostPassword,
                                              Locale locale, Hashtable errors, String jobName){

    // A blank name adds one message and returns; the other checks need a name.
    if(jobName == null || jobName.trim().equalsIgnoreCase("")) {
      String titleText = getExportRb(locale).getString("JOB_NAME");
      errors.put(titleText,getExportRb(locale).getString("JOB_NAME_INCORRECT"));
      return;
    }
    // Collects every failed rule, one per line, into a single entry under the job name title.
    StringBuffer error = new StringBuffer();
    // Maxlength of database job is 30 characters
    if(jobName.length() > 30) {
      error.append(getExportRb(locale).getString("JOB_NAME_INCORRECT")+ "\n");
    }

    // Does not contain white space
    if(jobName.indexOf(' ') != -1) {
      error.append(getExportRb(locale).getString("JOB_NAME_SPACE_ERROR") + "\n");
    }

    try {
      // repConn must be an EMConnection or the cast throws ClassCastException. The put below sits
      // inside the same try, so it happens only when the uniqueness query completes.
      if(!DBJobObject.isJobNameUnique((EMConnection)repConn,jobName)) {
        error.append(getDbObjectRb(locale).getString("JOB_NAME_NOT_UNIQUE_ERROR") + "\n");
      }
      // Add job name errors under the job name title
      if(error.length() > 0) {
        String titleText = getExportRb(locale).getString("JOB_NAME");
        errors.put(titleText, error.toString());
      }
    } catch ( SQLException e) {
      TTSObject.printTTSMesg(TTSBean.m_logger, Priority.ERROR, ValidateTTS.class.getSimpleName() , "validateSchedulePage()", e);
    }
  }

  /**
  * Main()
  */
  public static void main (String[] args) { 
    // Settings for a manual run against fixed connection strings and accounts.
    int n=0;
    int argc = args.length;
    String  repConnStr		    = "dbhost.example:15091:smdwsa2";
    String  targetConnStr 		  = "dbhost.example:15091:smdwsa2";
    String  hostUser		      = "hostuser";
    String  hostPassword        = "xxxx";
    String  repUser			    = "SYSMAN";
    String  repPassword         = "<REP_PASSWORD>";
    String  targetDatabaseName	  = "database";
    String  targetDatabaseType	  = "oracle_database";
    String  databaseUserName    = "sys";
    String  databasePassword	  = "<DB_PASSWORD>";
    String  databaseRole        = "sysdba";

    // Builds the settings dump for the log, leaving out both passwords.
    StringBuffer inputParam = new StringBuffer();
    inputParam.append("\nrepConnStr: " + repConnStr)
              .append("\ntargetConnStr: " + targetConnStr)
              .append("\nhostUser: " + hostUser)
              .append("\ntargetDatabaseName: " + targetDatabaseName)
              .append("\ntargetDatabaseType: " + targetDatabaseType)
              .append("\ndatabaseUserName: " + databaseUserName)
              .append("\ndatabaseRole: " + databaseRole)
              .append("\nrepUser: " + repUser);
    TTSObject.printTTSMesg(inputParam.toString());
    OracleConnection repConn    = null;
    OracleConnection targetConn = null;
    ConnectionFactory s_connFactory = new ConnectionFactory();

    PreparedStatement stmt   = null;

    try{
      // 1. get connection for repository and target
      repConn    = (EMConnection)s_connFactory.createConnection(repConnStr, repUser, repPassword, null);
      // The target connection uses the database role, for example sysdba; the repository
      // connection passes null for it.
      targetConn = (EMConnection)s_connFactory.createConnection(targetConnStr, databaseUserName, databasePassword, databaseRole);
    } catch(SQLException e) {
      TTSObject.printTTSMesg("Connection: SQLException: " + e);
      System.exit(1);
    }

    // Either connection missing ends the process with status 1.
    if(targetConn == null || repConn == null)
    {
      TTSObject.printTTSMesg("Null Target or Repository connection");
      System.exit(1);
    }

    Hashtable errors = new Hashtable();

    DBJobObject dbJobObject = new DBJobObject();
    // Initializes a DBJobObject on the target connection.
    dbJobObject.initialize((EMConnection)targetConn);

    String dumpfileName	      = "/tmp/t1/test.dmp";
    String[] fileNames       = {"/tmp/df1.dbf", "/tmp/db2.dbf"};

    // The literal "dumpfile" has no path separator, so a VALIDATE_ERROR_NO_DIR entry is recorded
    // for the dump file. errors is then non-empty, and the method returns null before any host
    // script runs.
    validateIntegrateFilesPage(repConn, targetDatabaseName, targetDatabaseType, hostUser, hostPassword,Locale.getDefault(), errors, "dumpfile", fileNames, false);
    printErrors(errors);

    // Empties the table after printing.
    errors.clear();
  }

  /**
   * Prints only the messages, not their title keys, in the Hashtable's enumeration order, which is
   * not defined.
   */
  public static void printErrors(Hashtable errors){
    Enumeration enumeration = errors.elements();

    while(enumeration.hasMoreElements()) {
      System.out.println(enumeration.nextElement());
    }
  }
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError carrying the same message.
   * The bundle getters therefore declare no checked exception and fail with an Error when a class
   * is absent.
   */
  static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
