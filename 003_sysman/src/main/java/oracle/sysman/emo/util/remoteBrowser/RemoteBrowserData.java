/*
 * Wraps agent checks and repository lookups for a remote file browser. The agent-backed methods
 * each call a verifier that returns a list whose first three strings are exit code, severity and
 * error message, with any extra values after them; a non-empty message is put into the caller's
 * errors table under the caller's key and logged. Directory listings come back as one
 * ":::"-separated string per entry and are parsed into RemoteBrowserItem objects. Oracle home and
 * host name are read from repository tables with prepared statements, and localized messages come
 * from a resource bundle loaded on first use for the locale given at construction.
 */
package oracle.sysman.emo.util.remoteBrowser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.remoteBrowser.RemoteBrowserMsg;
import oracle.sysman.emSDK.util.jdk.VersionUtil;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * <p><b>Title:</b>             Remote Browser Utility
 * <p><b>Description:</b>       Utility to interface to Remote Browser UI
 */
public class RemoteBrowserData implements RemoteBrowserConst
{
   /**
    * Passed to every verifier call and used to pick the message bundle, so messages and agent
    * output share one locale.
    */
   private Locale m_locale = null;
   /**
    * Stays null until the first getRbMsg call loads it; later calls reuse the same bundle.
    */
   private ResourceBundle m_rbMsgs = null;

   /** Log4j category */
   public final static Category s_log = Category.getInstance("oracle.sysman.db.util.remoteBrowser");


   public RemoteBrowserData(Locale locale)
   {
      m_locale = locale;
   }

   /**
    * Returns false and records a message either when the verifier reports an error or when the
    * agent version compares below 10.2. The verifier result must hold at least three entries,
    * since indexes 0 to 2 are read without a size check.
    */
   public boolean checkAgentVersion(Connection repConn, String targName, String targType,
                                    String errKey, Hashtable errors)
   {
      boolean valid = true;
      ArrayList params = new ArrayList();

      params = DBVerify.getAgentVersion(repConn, targName, targType, m_locale);

      String exitVal = (String)params.get(0);
      String severity = (String)params.get(1);
      String errMsg = (String)params.get(2);
      String agentVer = null;

      // The version is an optional fourth entry; without it agentVer stays null.
      if (params.size() > 3)
         agentVer = (String)params.get(3);

      // An empty message is the only success signal; exit code and severity are not consulted.
      if (errMsg.length() != 0)
      {
         valid = false;

         errors.put(errKey, errMsg);

         if (s_log.isEnabledFor(Priority.ERROR))
            s_log.error("RemoteBrowserData.checkAgentVersion: Error: " + errMsg);
      }
      else
      {
         // verify that the version is 10.2 at a minimum for the remote browser to function properly.
         valid = (VersionUtil.compareVersions(agentVer, "10.2") >= 0);
         if (!valid)
         {
            Object[] args = { agentVer };
            // For example, a reported version "10.1" compares below "10.2", so the bundle message
            // is formatted with "10.1" as its only argument.
            errMsg = getRbMsg("ERR_WRONG_AGENT_VERSION", args);

            errors.put(errKey, errMsg);

            if (s_log.isEnabledFor(Priority.ERROR))
               s_log.error("RemoteBrowserData.checkAgentVersion: wrong agent version: " + agentVer);
         }
         else
         {
            if (s_log.isDebugEnabled())
               s_log.debug("RemoteBrowserData.checkAgentVersion: valid agent version!");
         }
      }

      return valid;
   }

   /**
    * Gives true exactly when the verifier's error message is empty; otherwise the message goes
    * into errors under errKey.
    */
   public boolean hostCredentialsVerified(Connection repConn,
                                          String hUser, String hPass,
                                          String targName, String targType,
                                          String errKey, Hashtable errors)
   {
      boolean valid = false;
      ArrayList params = new ArrayList();

      params = DBVerify.verifyCredentials(repConn, hUser, hPass, targName, targType, m_locale);

      String exitVal = (String)params.get(0);
      String severity = (String)params.get(1);
      String errMsg = (String)params.get(2);

      if (errMsg.length() != 0)
      {
         errors.put(errKey, errMsg);
         valid = false;

         if (s_log.isEnabledFor(Priority.ERROR))
            s_log.error("RemoteBrowserData.hostCredentialsVerified: Error: " + errMsg);
      }
      else
      {
         valid = true;

         if (s_log.isDebugEnabled())
            s_log.debug("RemoteBrowserData.hostCredentialsVerified: verified!");
      }

      return valid;
   }

   /**
    * Returns the platform string the agent reports, falling back to "linux" when the result has no
    * fourth entry. A verifier error is only logged here and is not added to the errors table, even
    * though errKey and errors are passed in.
    */
   public String initCurrentHostPlatform(Connection repConn,
                                         String hUser, String hPass,
                                         String targName, String targType,
                                         String errKey, Hashtable errors)
   {
      String hostOS = "linux";
      ArrayList params = new ArrayList();

      params = RemoteBrowserVerify.currentPlatform(repConn, hUser, hPass, targName, targType, m_locale);

      String exitVal = (String)params.get(0);
      String severity = (String)params.get(1);
      String errMsg = (String)params.get(2);

      // The fourth entry is taken even when an error message is also present.
      if (params.size() > 3)
         hostOS = (String)params.get(3);

      if (errMsg.length() != 0)
      {
         if (s_log.isEnabledFor(Priority.ERROR))
            s_log.error("RemoteBrowserData.getCurrentPlatform: Error: " + errMsg);
      }
      else
      {
         if (s_log.isDebugEnabled())
            s_log.debug("RemoteBrowserData.getCurrentPlatform: complete!");
      }

      return hostOS;
   }

   /**
    * Static helper that lists only the files, not subdirectories, of dir. The localized
    * SET_DIRECTORY string is used both as the error key handed to getContents and as the key for
    * its own error, so a failed listing can replace a message getContents already stored.
    */
   public static ArrayList getFilesinDir(Connection repConn,
                                         String hUser, String hPass,
                                         String targName, String targType,
                                         String dir, String search_criteria,
                                         Hashtable errors, Locale locale)
   {
      ArrayList contents = null;
      ArrayList files = new ArrayList();
      ResourceBundle rb = ResourceBundle.getBundle(RemoteBrowserMsg.class.getName(), locale);
      RemoteBrowserData data = new RemoteBrowserData(locale);
      String key = rb.getString("SET_DIRECTORY");

      contents = data.getContents(repConn, hUser, hPass, targName, targType, dir, search_criteria, key, errors);

      if (contents != null)
      {
         for (int i = 0; i < contents.size(); i++)
         {
            RemoteBrowserItem item = (RemoteBrowserItem)contents.get(i);
            String itemName = item.getName();

            // type 1 is a file
            if (item.getType() == 1)
            {
               // Each name is appended to dir as given with no separator added, so "/tmp/" and
               // "a.log" give "/tmp/a.log".
               files.add(dir + itemName);
            }
         }
      }
      else
      {
         // getContents returns null whenever the reply was not parsed, which is reported here as
         // an invalid directory.
         Object[] args = { dir };
         MessageFormat msgFormat = new MessageFormat(rb.getString("ERR_INVALID_DIRECTORY"));
         String errMsg = msgFormat.format(args);

         errors.put(key, errMsg);
      }

      return files;
   }

   /**
    * Display details of directory
    *
    * @return ArrayList of Directory Contents
    */
   public ArrayList getContents(Connection repConn,
                                String hUser, String hPass,
                                String targName, String targType,
                                String dir, String search_criteria,
                                String errKey, Hashtable errors)
   {
      // Stays null unless the reply holds entry rows or a readable flag, so callers can treat null
      // as no listing at all.
      ArrayList contents = null;
      ArrayList params = new ArrayList();

      params = RemoteBrowserVerify.directoryListing(repConn, hUser, hPass, targName, targType, m_locale, dir, search_criteria);

      String exitVal = (String)params.get(0);
      String severity = (String)params.get(1);
      String errMsg = (String)params.get(2);

      String dirExists = "";
      String dirRead = "";
      String dirContent = "";

      // Both flags are optional; missing flags stay empty strings and match neither "OK" nor "NOK"
      // below.
      if (params.size() > 3)
         dirExists = (String)params.get(3);

      if (params.size() > 4)
         dirRead = (String)params.get(4);

      // The agent reply is laid out as exit code, severity, error message, directory-exists flag,
      // readable flag, then one string per entry. The first five are dropped and the rest parsed
      // when there are entry rows or the directory was read, so a readable directory with no entry
      // rows gives an empty list.
      if (params.size() > 5 || "OK".equals(dirRead))
      {
         // Each removal shifts the list left, so five calls at index 0 drop the five header values
         // and leave only entry rows for parseRowDetails.
         params.remove(0); // exit_code
         params.remove(0); // severity
         params.remove(0); // errout_msg
         params.remove(0); // dirExists
         params.remove(0); // dirRead

         contents = parseRowDetails(params);
      }

      // Checked in order: verifier message, then missing directory, then unreadable directory;
      // only the first that matches is recorded. A parsed list is still returned even when one of
      // these errors is put into errors.
      if (errMsg.length() != 0)
      {
         errors.put(errKey, errMsg);

         if (s_log.isEnabledFor(Priority.ERROR))
            s_log.error("RemoteBrowserData.getContents: Error: " + errMsg);
      }
      else if ("NOK".equals(dirExists))
      {
         Object[] args = { dir };
         errMsg = getRbMsg("ERR_INVALID_DIRECTORY", args);

         errors.put(errKey, errMsg);

         if (s_log.isEnabledFor(Priority.ERROR))
            s_log.error("RemoteBrowserData.getContents: Invalid Directory Error: " + errMsg);
      }
      else if ("NOK".equals(dirRead))
      {
         Object[] args = { dir };
         errMsg = getRbMsg("ERR_NO_READ_DIRECTORY", args);

         errors.put(errKey, errMsg);

         if (s_log.isEnabledFor(Priority.ERROR))
            s_log.error("RemoteBrowserData.getContents: Directory Permissions Error: " + errMsg);
      }
      else
      {
         if (s_log.isDebugEnabled())
            s_log.debug("RemoteBrowserData.getContents: complete!");
      }

      return contents;
   }

   /**
    * Returns null without any error when target or type is null, and null with an error for a
    * missing connection or a SQL failure; with no matching row it returns null and records
    * nothing.
    */
   public String getOracleHome(Connection repConn, String target, String type,
                               String errKey, Hashtable errors)
   {
      String oraHome = null;
      PreparedStatement stmt = null;
      ResultSet result = null;

      if ((target != null) && (type != null))
      {
         if (repConn == null)
         {
            String errMsg = getRbMsg("ERR_NO_REPOSITORY_CONNECTION");

            errors.put(errKey, errMsg);

            if (s_log.isEnabledFor(Priority.ERROR))
               s_log.error("RemoteBrowserData.getOracleHome: Lost RepConnection Error: " + errMsg);
         }
         else
         {
            try
            {
               // Joins targets to their properties on target_guid and keeps only the OracleHome
               // property; if several rows match, only the first is read.
               stmt = repConn.prepareStatement("SELECT tp.property_value FROM mgmt_targets t, mgmt_target_properties tp WHERE t.target_name = ? AND t.target_type = ? AND t.target_guid = tp.target_guid AND tp.property_name = 'OracleHome'");
               // The counter binds the parameters in the order the placeholders appear: name
               // first, then type.
               int i = 1;
               stmt.setString(i++, target);
               stmt.setString(i++, type);

               result = stmt.executeQuery();

               if (result.next())
                  oraHome = result.getString(1);
            }
            catch (SQLException e)
            {
               String errMsg = getRbMsg("ERR_SQL_EXECUTION");

               errors.put(errKey, errMsg);

               if (s_log.isEnabledFor(Priority.ERROR))
                  s_log.error("RemoteBrowserData.getOracleHome: SQL Error: " + errMsg);
            }
            finally
            {
               // Runs on success and on failure so the statement and result set are always
               // released.
               JDBCUtil.close(stmt, result);
            }
         }
      }

      return oraHome;
   }

   /**
    * For the type "host" in any letter case the target name is itself the host name, and the
    * repository is not touched, even when repConn is null.
    */
   public String getHostName(Connection repConn, String target, String type,
                             String errKey, Hashtable errors)
   {
      String name = null;
      PreparedStatement stmt = null;
      ResultSet result = null;

      if ("host".equalsIgnoreCase(type))
         name = target;
      else if ((target != null) && (type != null))
      {
         if (repConn == null)
         {
            String errMsg = getRbMsg("ERR_NO_REPOSITORY_CONNECTION");

            errors.put(errKey, errMsg);

            if (s_log.isEnabledFor(Priority.ERROR))
               s_log.error("RemoteBrowserData.getHostName: Lost RepConnection Error: " + errMsg);
         }
         else
         {
            try
            {
               int i = 1;
               // Only the first matching row is read; a target with no row leaves name null and
               // records no error.
               stmt = repConn.prepareStatement("SELECT t.host_name FROM mgmt_targets t WHERE t.target_name = ? AND t.target_type = ? ");
               stmt.setString(i++, target);
               stmt.setString(i++, type);

               result = stmt.executeQuery();

               if (result.next())
                  name = result.getString(1);
            }
            catch (SQLException e)
            {
               String errMsg = getRbMsg("ERR_SQL_EXECUTION");

               errors.put(errKey, errMsg);

               if (s_log.isEnabledFor(Priority.ERROR))
                  s_log.error("RemoteBrowserData.getHostName: SQL Error: " + errMsg);
            }
            finally
            {
               JDBCUtil.close(stmt, result);
            }
         }
      }

      return name;
   }

   ///////////////////////////////////////// utility implementation  //////////////////////////////////

   /**
    * Parses the rows of a directory listing
    *
    * @return ArrayList of RemoteBrowserItem
    */
   private final ArrayList parseRowDetails(ArrayList dirContents)
   {
      // Each row must split into exactly six fields: name, type, modified date, permissions, size
      // in bytes, owner. For example "a.log:::FILE:::d:::rw:::2048:::u1" becomes a file item of
      // size 2048 / 1024 = 2; integer division turns 1023 bytes into 0. Rows with any other field
      // count are logged at debug level and dropped.
      ArrayList contents = new ArrayList();

      RemoteBrowserItem item = null;
      Object[] details = null;

      for (int i = 0; i < dirContents.size(); i++)
      {
         details = getTokens((String)dirContents.get(i), ":::");

         if (details.length == 6)
         {
            // Any type other than "DIR" becomes 1, so only "DIR" marks a directory.
            item = new RemoteBrowserItem((String)details[0], // name
                                         (String)details[2], // modDate
                                         (String)details[3], // permissions
                                         (String)details[5], // owner
                                         stringToLong((String)details[4], 0) / 1024, // size
                                         ("DIR".equals(details[1])) ? 0 : 1); // type: 0 directory, 1 file

            contents.add(item);
         }
         else
         {
            if (s_log.isDebugEnabled())
               s_log.debug("RemoteBrowserData.parseRowDetails: Invalid Row: " + (String)dirContents.get(i));
         }
      }

      return contents;
   }

   /**
    * Converts a string to a long (good for size strings so they don't overflow)
    *
    * @param sValue String: The string to convert
    * @param iDefaultValue int: the default value to set it to
    * @return long: the long equivalent of the string
    */
   private static long stringToLong(String sValue, int iDefaultValue)
   {
      // The emptiness test trims but the parse does not, so a value such as " 12" fails to parse
      // and falls back to the default, as do null, blank and non-numeric input.
      if (sValue != null && sValue.trim().length() > 0)
      {
         try
         {
            return Long.parseLong(sValue);
         }
         catch (Exception e)
         {}
      }

      return iDefaultValue;
   }

   /**
    * Splits tStr on the whole delimiter string and trims each token. A leading or doubled
    * delimiter yields an empty token while a trailing one adds nothing: ":::b" gives ["", "b"],
    * "a::::::b" gives ["a", "", "b"], and "a:::b:::" gives ["a", "b"]. A null string gives an
    * empty array and a null delimiter means a single space.
    */
   private static Object[] getTokens(String tStr, String tDelimiter)
   {
      ArrayList tokens = new ArrayList();

      int foundIdx = 0, startIdx = 0, delLen = 0;

      if (tStr == null)
         return tokens.toArray();

      if (tDelimiter == null)
         tDelimiter = " ";

      try
      {
         delLen = tDelimiter.length();

         // Each pass cuts the consumed token and delimiter off tStr, so indexOf always searches
         // the unread remainder from its start.
         while ((foundIdx = tStr.indexOf(tDelimiter)) != -1)
         {
            if (foundIdx == 0)
               tokens.add("");
            else
               tokens.add(tStr.substring(0, foundIdx).trim());

            startIdx = foundIdx + delLen;

            // When the delimiter ends the string the remainder becomes empty, which ends the loop
            // and prevents a trailing empty token.
            if (startIdx < tStr.length())
               tStr = tStr.substring(startIdx, tStr.length());
            else
               tStr = "";
         }

         if (tStr.length() > 0)
            tokens.add(tStr.trim());
      }
      catch (NullPointerException e)
      {}

      return tokens.toArray();
   }

   /**
    * Uses the same bundle as the formatted variant; ResourceBundle.getString throws
    * MissingResourceException for an unknown key.
    */
   private final String getRbMsg(String msgID)
   {
      if (m_rbMsgs == null)
         m_rbMsgs = ResourceBundle.getBundle(RemoteBrowserMsg.class.getName(), m_locale);

      return m_rbMsgs.getString(msgID);
   }

   private final String getRbMsg(String msgID, Object[] args)
   {
      if (m_rbMsgs == null)
         m_rbMsgs = ResourceBundle.getBundle(RemoteBrowserMsg.class.getName(), m_locale);

      // A new MessageFormat is built per call from the bundle pattern, and args fill its
      // placeholders in order.
      MessageFormat msgFormat = new MessageFormat(m_rbMsgs.getString(msgID));

      return msgFormat.format(args);
   }
}
