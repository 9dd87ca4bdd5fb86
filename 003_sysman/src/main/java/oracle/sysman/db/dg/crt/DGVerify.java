package oracle.sysman.db.dg.crt;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.util.dbclone.DBCloneUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBVerify;

/**
* Does any required checks needed by the user interface.
*/

public class DGVerify extends DBVerify
{

   /**
    * Determines if a specified directory exists.
    * @param repConn - The repository connection.
    * @param targetName - The target name.
    * @param targetType - The target type.
    * @param username - The username that will be used to access the node.
    * @param password - The password that will be used to acces the node.
    * @param location - The name of the directory in question.
    * @param locale - Identifies the client's locale to determine if messages are to be translated.
    *
    * @return The script output split on ":" - exit value, severity, error message,
    * nearest existing parent directory and its write permission.
    *
    */
   public static ArrayList validateDir(OracleConnection repConn,
                                       String targetName,
                                       String targetType,
                                       String username,
                                       String password,
                                       String location,
                                       Locale locale) throws SQLException

   {
      //$ARGV[0] contains the location of the directory

      String script =
            "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl\";\n" +
            "$location = $ARGV[0];\n" +
            "$existingDir = findNearestExistingParentDir($location);\n" +
            "$retVal = \"$existingDir\";\n" +
            "$retVal .= \":\";\n" +
            "$retVal .= dirWritePermission($existingDir);\n" +
            "print \"$retVal\";\n" +
            "exit 0;\n";

      // The script reads the directory from $ARGV[0], so the location must stay the only argument.
      String arguments [] = new String[1];
      arguments[0] = location;

      // Must match the ":" the script puts between the parent directory and its permission flag.
      String outputDelimeter = ":";
      // The script runs on the host target looked up from targetName, not on targetName itself.
      StandbyTargetInfo info = StandbyTargetService.getHostTargetInfo(repConn,
            targetName);
      // Per the method comment, the first three entries are exit value, severity and error
      // message, followed by the script's own fields.
      ArrayList sbuf = runPerlScript(repConn,info.targetName,targetType, username, password,
            script, arguments, outputDelimeter, locale);

      return(sbuf);
   }

   /**
    * Determines if there is enough free space on a previously validated directory
    * @param pageinfo - The page info used to obtain the repository connection.
    * @param dir - The name of the directory in question.
    * @param size - The amount of space required on the directory, in sizeunits.
    * @param host - The host corresponding to the directory in question
    * @param user - The username that will be used to access the node.
    * @param pw - The password that will be used to acces the node.
    * @param locale - Identifies the client's locale to determine if messages are to be translated.
    * @param bundle - The resource bundle for messages.
    * @param sizeunits - "G" for gigabytes, otherwise megabytes.
    *
    * Throws a VxxStandbyException if the directory is invalid or lacks the
    * required free space.
    */
   public static void checkSpace(PageInfo pageinfo,
                                    String dir,
                                    String size,
                                    String host,
                                    String user,
                                    String pw,
                                    Locale locale,
                                    ResourceBundle bundle,
                                    String sizeunits) throws oracle.sysman.db.dg.util.VxxStandbyException, SQLException
   {
      Object [] args = {dir};
      ArrayList params = new ArrayList();

      OracleConnection repconn = StandbyUtil.getRepConnection(pageinfo);
      StandbyTargetInfo info = StandbyTargetService.getHostTargetInfo(repconn, host);

      // Path syntax is checked locally before any remote call, using Windows rules when the host
      // OS is NT.
      if(!DBCloneUtil.isPathValid(dir, StandbyUtil.isArchNT(info.OS)))
         throw new oracle.sysman.db.dg.util.VxxStandbyException(
                  StandbyUtil.getMessage("INVALID_DIRECTORY", args, bundle));

      // get free space of directory
      params = getFreeSpace(repconn, host, "host", user, pw, dir, locale);

      String exitVal = (String)params.get(0);
      String severity = (String)params.get(1);
      String errMsg = (String)params.get(2);

      // A remote error is only logged; the method returns without throwing, so the user may
      // proceed with a warning.
      if(errMsg.length() != 0)
      {

            StandbyUtil.logger.error(
               "CreateBean.checkSpace(): Error: " + errMsg);

         //  checkSpace will allow proceeding with warning in case of error.
         return;
      }

      if (params.size() < 5)
      {
         // directory is invalid
         if (StandbyUtil.logger.isDebugEnabled())
            StandbyUtil.logger.debug(
               "CreateBean.checkSpace(): " + dir + " is invalid.");
         throw new oracle.sysman.db.dg.util.VxxStandbyException(
                  StandbyUtil.getMessage("INVALID_DIRECTORY", args, bundle));
      }

      String kbytes, bytes = null;
      // The fifth entry is treated as the free space in bytes.
      kbytes = (String) params.get(4);
      bytes = (String) params.get(4);

      if (StandbyUtil.logger.isDebugEnabled())
         StandbyUtil.logger.debug(
           "CreateBean.checkSpace: bytes free space for " + dir + " is " + bytes);

      if (bytes != null)
      {
         try
         {
            long avail = Long.parseLong(bytes);

            // Any unit other than "G" counts as megabytes; e.g. size "2" with "G" needs 2 *
            // 1073741824 = 2147483648 bytes.
            long factor = 1048576; // 2^20  (megabyte)
            if(sizeunits.equals("G"))
               factor = 1073741824; // 2^30 (gigabyte)
            long _size = Long.parseLong(size);
            long required = _size * factor;
            // Free space exactly equal to the requirement passes.
            if (required > avail)
            {
               // The message reports the available bytes and the directory.
               Object [] args2 = {Long.toString(avail), dir};
               throw new oracle.sysman.db.dg.util.VxxStandbyException(
                     StandbyUtil.getMessage("ADD_DRWIZ_OPTIONS_PAGE_SIZE_ERROR", args2,bundle));

			}
         }
         catch (NumberFormatException e)
         {
            // Unable to perform bytes calculation in Java
            StandbyUtil.logger.error(
               "CreateBean.checkSpace(): NumberFormatException: " + e.getMessage());
            // allow proceeding with warning
         } // catch
      } // if bytes
      else
      {
         // A missing free-space value is logged and tolerated, like a parse failure.
         StandbyUtil.logger.error(
               "CreateBean.checkSpace(): null return value");
         // allow proceeding with warning.

      }
      return;
   }

   /**
    * Determines if a directory exists.
    * @param pageinfo - The page info used to obtain the repository connection.
    * @param dir - The name of the directory in question.
    * @param host - The host corresponding to the directory in question.
    * @param user - The username that will be used to access the node.
    * @param pw - The password that will be used to acces the node.
    * @param locale - Identifies the client's locale to determine if messages are to be translated.
    * @param bundle - The resource bundle for messages.
    *
    * @return null if the directory exists, otherwise a warning that it
    * will be created.
    */
   public static String validateDir(PageInfo pageinfo,
                                    String dir,
                                    String host,
                                    String user,
                                    String pw,
                                    Locale locale,
                                    ResourceBundle bundle) throws oracle.sysman.db.dg.util.VxxStandbyException, SQLException
   {
      Object [] args = {dir};

      OracleConnection repconn = StandbyUtil.getRepConnection(pageinfo);
      StandbyTargetInfo info = StandbyTargetService.getHostTargetInfo(repconn, host);

      // Same local path check as checkSpace, done before the remote script runs.
      if(!DBCloneUtil.isPathValid(dir, StandbyUtil.isArchNT(info.OS)))
         throw new oracle.sysman.db.dg.util.VxxStandbyException(
                  StandbyUtil.getMessage("INVALID_DIRECTORY", args, bundle));

      ArrayList params = new ArrayList();
      // Runs the script on the given host as a "host" target.
      params = validateDir(repconn, host, "host", user, pw, dir, locale);

      String exitVal = (String)params.get(0);
      String severity = (String)params.get(1);
      String errMsg = (String)params.get(2);

      // Unlike checkSpace, a remote error here stops the user from proceeding.
      if(errMsg.length() != 0)
      {
         StandbyUtil.logger.error(
                  "CreateBean.dirExists(): Error: " + errMsg);

               throw new oracle.sysman.db.dg.util.VxxStandbyException(errMsg);

         // if error then not allow proceeding
      }

      // If the script returned no fourth field, the empty default is rejected below as having no
      // existing parent.
      String existingDir = "";
      if(params.size() >= 4 )
         existingDir = (String)params.get(3);
      // A path containing ":" (such as a drive letter) was split; rejoin all but the last field.
      for (int i = 4; i < params.size() - 1; i++)
         existingDir += ":" + params.get(i);

      String wPermission = "";

      if (existingDir == null || existingDir.equals("")) {
         // directory is invalid
         if (StandbyUtil.logger.isDebugEnabled())
            StandbyUtil.logger.debug(
              "CreateBean.validateDir(): " + dir + " is invalid.");

         throw new oracle.sysman.db.dg.util.VxxStandbyException(
                  StandbyUtil.getMessage("ADD_DRWIZ_SAD_CANNOT_CREATE_ERROR", args,
                        bundle));
      }
      // The nearest existing parent differs from dir, so dir itself is missing and will have to be
      // created. This is an exact string comparison, so a differently spelled path to the same
      // directory counts as missing.
      if(!existingDir.equals(dir))
      {
         // Without a permission field, no write check is made and only the warning is returned.
         if(params.size() >= 5)
         {
            wPermission = (String)params.get(params.size() - 1);
            if(StandbyUtil.logger.isDebugEnabled())
               StandbyUtil.logger.debug(
                  "CreateBean.isSrcOptionPageValidatedForNewBS(): wPermission is "+wPermission);
            // Only null or "NOK" is refused; any other value counts as writable.
            if( wPermission == null || wPermission.equals("NOK"))
            {
               if(StandbyUtil.logger.isDebugEnabled())
                  StandbyUtil.logger.debug("CreateBean.validateDir(): User "+ user+
                                    " has no write permission in "+dir);
               throw new oracle.sysman.db.dg.util.VxxStandbyException(StandbyUtil.getMessage(
                                    "ADD_DRWIZ_SAD_CANNOT_CREATE_ERROR",
                                    args, bundle));
            }
         }
         if (StandbyUtil.logger.isDebugEnabled())
            StandbyUtil.logger.debug(
              "CreateBean.validateDir(): " + dir + " does not exist.");
         // A warning string rather than an exception, so the caller can go on and create the
         // directory.
         return(StandbyUtil.getMessage("ADD_DRWIZ_SAD_CREATE_WARN", args, bundle));
      }

      // directory exists
      return null;
   }

   /**
    * Creates the specified directory name.
    * @param repconn - The repository connection.
    * @param dir - The name of the directory to create.
    * @param host - The current host.
    * @param user - The username that will be used to access the node.
    * @param pw - The password that will be used to acces the node.
    * @param locale - Identifies the client's locale to determine if messages are to be translated.
    *
    * @return  - true if directory created successfully else false.
    */
   public static boolean mkDir(OracleConnection repconn,
                                    String dir,
                                    String host,
                                    String user,
                                    String pw,
                                    Locale locale) throws VxxStandbyException, SQLException

   {

      ArrayList params = new ArrayList();
      // Delegates to the inherited script runner with "host" as the target type.
      params = mkDir(repconn, host, "host", user, pw, dir, locale);

      String exitVal = (String)params.get(0);
      String severity = (String)params.get(1);
      String errMsg = (String)params.get(2);

      // A remote error is fatal here.
      if(errMsg.length() != 0)
      {
         StandbyUtil.logger.error(
            "CreateJob.mkDir(): Error: " + errMsg);

         throw new oracle.sysman.db.dg.util.VxxStandbyException(errMsg);

      }

      // Only a fourth field of exactly "OK" means the directory was created; any other value
      // returns false.
      String retVal = (String)params.get(3);

      if(retVal.equals("OK"))
         return true;

      return false;
   }

   /**
    * Returns TNS_ADMIN for the Oracle home on the host, or null when the script gave no fourth
    * field; throws if the script reports an error.
    */
   public static String getTNSAdmin(OracleConnection repconn, String ohome, String host, String user, String pw, Locale locale) throws VxxStandbyException, SQLException
   {
      ArrayList params = new ArrayList();
      params = getTNS_ADMIN(repconn, host, "host", user, pw, locale, ohome);
      String exitVal = (String)params.get(0);
      String severity = (String)params.get(1);
      String errMsg = (String)params.get(2);

      if(errMsg.length() != 0)
      {
         StandbyUtil.logger.error(
            "DGVerify.getTNSAdmin(): Error: " + errMsg);
         throw new oracle.sysman.db.dg.util.VxxStandbyException(errMsg);
      }

      if(params.size() >= 4 )
         return((String)params.get(3));
      else
         return null;
   }

//end class
}
