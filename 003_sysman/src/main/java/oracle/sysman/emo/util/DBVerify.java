/*
 * Runs small Perl programs on a target's host through its agent, and reads the repository facts
 * the pages need. The host checks all go through runPerlScript: it looks up the agent URL with
 * getEmdURL, has remoteOp send the script as Perl's input, and shapes the answer with result,
 * which splits the output with getTokens. DBStateUtil also calls remoteOp directly.
 * getDBProperties, getRepConnection, getOMSPerlPath and getFileContent supply the repository
 * values and local Perl files that such scripts are built from.
 */
package oracle.sysman.emo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Checks made on a target's host for the console pages: each check is a Perl script that the
 * target's agent runs as the host user. The checks answer a list: exit value, severity
 * ("ERROR" or ""), the error message ("" when the check passed), then the script's output
 * split at the delimiter the check names.
 */
public class DBVerify
{
  private static final Category s_log = Category.getInstance("em.util.dbverify");

  /** The agent's Perl, resolved by the agent. */
  public static final String PERL_CMD = "%perlbin%/perl";

  /**
   * The base name of the bundle getMessage loads; the keys used here are ERR_NOURL,
   * ERR_BADPASSWORD and ERR_NOAGENTVERSION.
   */
  private static final String BUNDLE = "oracle.sysman.db.rsc.DBVerifyMsg";

  /** A message of the checks' bundle. */
  public static String getMessage(Locale locale, String key)
  {
    // A null locale uses the default one; a missing key makes ResourceBundle throw
    // MissingResourceException.
    return ResourceBundle.getBundle(BUNDLE, (locale == null) ? Locale.getDefault() : locale).getString(key);
  }

  /** The URL of the agent that monitors the target, from the repository; null when unknown. */
  public static String getEmdURL(Connection repConn, String targetName, String targetType) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement("select emd_url from mgmt_targets where target_name = ? and target_type = ?");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      // Only the first matching row counts. No row gives null, which the callers treat as no known
      // agent.
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** A client of the target's agent, or null when the repository knows no agent for it. */
  public static EMDClient createRemoteEMDClient(Connection repConn, String targetName, String targetType)
    throws SQLException
  {
    return EMDClient.createRemoteEMDClient(getEmdURL(repConn, targetName, targetType));
  }

  /**
   * Runs the command on the agent's host as the host user, with the script as its input; the
   * output and exit value. A failure to run it gives exit value -1 and the failure as output;
   * with checkCreds, a login the host refuses gives the bad-password message.
   */
  public static RemoteOperationResult remoteOp(String emdUrl, String username, String password, String command,
                                               String[] args, String script, Locale locale, boolean checkCreds)
  {
    EMDClient client = EMDClient.createRemoteEMDClient(emdUrl);
    // When no client can be made, the answer is exit value -1 and the no-agent message, and
    // nothing is contacted.
    if (client == null)
      return new RemoteOperationResult(getMessage(locale, "ERR_NOURL"), -1);
    return remoteOp(client, username, password, command, args, script, locale, checkCreds);
  }

  static RemoteOperationResult remoteOp(EMDClient client, String username, String password, String command,
                                        String[] args, String script, Locale locale, boolean checkCreds)
  {
    try
    {
      // The script is sent UTF-8 encoded as the command's standard input, and the output is
      // decoded the same way.
      RemoteOperationInputStream in = client.remoteOperation(username, password, command, args,
                                        new ByteArrayInputStream(script.getBytes("UTF-8")));
      // The output is read to the end, and the stream closed, before the exit value is asked for.
      return new RemoteOperationResult(new String(readAll(in), "UTF-8"), in.getExitValue());
    }
    catch (IOException e)
    {
      s_log.error("DBVerify.remoteOp: " + e.getMessage());
      String msg = e.getMessage();
      // Only with checkCreds does a message containing "user name and password" become the
      // localized bad-password text. Any other I/O failure keeps its own message, which may be
      // null.
      if (checkCreds && msg != null && msg.indexOf("user name and password") >= 0)
        msg = getMessage(locale, "ERR_BADPASSWORD");
      return new RemoteOperationResult(msg, -1);
    }
  }

  /**
   * Runs the Perl script on the target's host (arguments in $ARGV) and answers exit value,
   * severity, error message and the output split at the delimiter.
   */
  public static ArrayList runPerlScript(Connection repConn, String targetName, String targetType, String username,
                                        String password, String script, String[] arguments, String delimiter,
                                        Locale locale)
  {
    String emdUrl = null;
    try
    {
      // A failed lookup becomes an error entry with exit value -1, so callers always get a list
      // and never an SQLException.
      emdUrl = getEmdURL(repConn, targetName, targetType);
    }
    catch (SQLException e)
    {
      return result(-1, e.getMessage(), null, null);
    }
    if (emdUrl == null)
      return result(-1, getMessage(locale, "ERR_NOURL"), null, null);
    // Perl gets "-" first, so it reads the program from its input; the caller's arguments follow
    // and appear to the script as $ARGV[0] onward.
    String[] args = new String[(arguments == null ? 0 : arguments.length) + 1];
    args[0] = "-";
    for (int i = 1; i < args.length; i++)
      args[i] = arguments[i - 1];
    RemoteOperationResult r = remoteOp(emdUrl, username, password, PERL_CMD, args, script, locale, true);
    // On a failed run, the trimmed output becomes the error message and no tokens are added.
    if (r.getExitVal() != 0)
      return result(r.getExitVal(), r.getOutput().trim(), null, null);
    // On success the error message is empty and the output is split at the delimiter from the
    // fourth entry on.
    return result(0, "", r.getOutput(), delimiter);
  }

  private static ArrayList result(int exitVal, String errMsg, String output, String delimiter)
  {
    ArrayList list = new ArrayList();
    // A null message, or an empty one with a nonzero exit, becomes "exit N"; for example, -1 with
    // no message gives "exit -1" with severity ERROR.
    if (errMsg == null || (errMsg.length() == 0 && exitVal != 0))
      errMsg = "exit " + exitVal;
    list.add(String.valueOf(exitVal));
    // The severity follows only from the message: an empty message means the check passed.
    list.add(errMsg.length() == 0 ? "" : "ERROR");
    list.add(errMsg);
    if (output != null)
    {
      String out = output;
      // Trailing line breaks are stripped first, so the output "OK\n" gives the single token OK at
      // index 3, and output made only of line breaks adds nothing.
      while (out.endsWith("\n") || out.endsWith("\r"))
        out = out.substring(0, out.length() - 1);
      if (out.length() > 0)
        list.addAll(getTokens(out, delimiter));
    }
    return list;
  }

  /** The host accepts the user name and password (no message), or the message why not. */
  public static ArrayList verifyCredentials(Connection repConn, String username, String password, String targetName,
                                            String targetType, Locale locale)
  {
    // A script that only exits 0 tests the login alone: the run succeeds exactly when the host
    // accepts the login.
    return runPerlScript(repConn, targetName, targetType, username, password, "exit 0;\n", null, ":", locale);
  }

  /** Whether the host user is in the dba group: the fourth entry is OK or NOK. */
  public static ArrayList isDBAMember(Connection repConn, String targetName, String targetType, String username,
                                      String password, Locale locale)
  {
    // id -Gn lists the user's group names, which are then compared for an exact match with dba.
    String script = "my @groups = split(/\\s+/, `id -Gn`);\n"
                    + "print ((grep { $_ eq 'dba' } @groups) ? 'OK' : 'NOK');\n"
                    + "exit 0;\n";
    return runPerlScript(repConn, targetName, targetType, username, password, script, null, ":", locale);
  }

  /** Whether the file exists on the host: the fourth entry is "true" or "false". */
  public static ArrayList fileExists(Connection repConn, String targetName, String targetType, String username,
                                     String password, String fileName, Locale locale)
  {
    // The file name is passed as an argument rather than placed in the script text, so it needs no
    // quoting.
    String script = "print ((-e $ARGV[0]) ? 'true' : 'false');\nexit 0;\n";
    return runPerlScript(repConn, targetName, targetType, username, password, script, new String[] { fileName },
                         ":", locale);
  }

  /**
   * Creates the directory (and its parents) on the host: the fourth entry is OK when the
   * directory is there, NOK when it could not be made.
   */
  public static ArrayList mkDir(Connection repConn, String targetName, String targetType, String username,
                                String password, String dir, Locale locale)
  {
    // mkpath runs only when the directory is missing, and it runs inside eval so that a failure
    // does not end the script; the final -d test decides between OK and NOK.
    String script = "use File::Path;\n"
                    + "eval { mkpath($ARGV[0]) } unless -d $ARGV[0];\n"
                    + "print ((-d $ARGV[0]) ? 'OK' : 'NOK');\n"
                    + "exit 0;\n";
    return runPerlScript(repConn, targetName, targetType, username, password, script, new String[] { dir }, ":",
                         locale);
  }

  /**
   * The network configuration directory of the home on the host: the fourth entry, TNS_ADMIN of
   * the host user's environment, else the home's network/admin.
   */
  public static ArrayList getTNS_ADMIN(Connection repConn, String targetName, String targetType, String username,
                                       String password, Locale locale, String oracleHome)
  {
    // The ### delimiter keeps a path that contains colons as a single entry, which the colon
    // delimiter would split.
    String script = "print (($ENV{TNS_ADMIN} ne '') ? $ENV{TNS_ADMIN} : \"$ARGV[0]/network/admin\");\n"
                    + "exit 0;\n";
    return runPerlScript(repConn, targetName, targetType, username, password, script, new String[] { oracleHome },
                         "###", locale);
  }

  /**
   * Whether the host user may administer the database of the home by the operating system's
   * authentication (a member of the database administrators' group): the fourth entry is OK or
   * NOK. The database user and password are not needed for the check.
   */
  public static ArrayList isOSAuthenticated(Connection repConn, String targetName, String targetType,
                                            String username, String password, String oracleHome, String sid,
                                            String dbUsername, String dbPassword, Locale locale, PageInfo pageInfo)
    throws IOException
  {
    // db_common.pl is loaded from the agent's EMDROOT on the host. Its isDBAMember is given the
    // host user name, with the home and SID set in the environment.
    String script = "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl\";\n"
                    + "$ENV{ORACLE_HOME} = $ARGV[1];\n"
                    + "$ENV{ORACLE_SID} = $ARGV[2];\n"
                    + "print isDBAMember($ARGV[0]);\n"
                    + "exit 0;\n";
    return runPerlScript(repConn, targetName, targetType, username, password, script,
                         new String[] { username, oracleHome, sid }, "###", locale);
  }

  /**
   * The free space of the directory on the host: the fourth entry is the directory, the fifth
   * its free bytes (none when the directory does not exist).
   */
  public static ArrayList getFreeSpace(Connection repConn, String targetName, String targetType, String username,
                                       String password, String dir, Locale locale)
  {
    // The directory is printed first, then a colon and the fourth column of df -Pk's second line
    // times 1024. For example, 2048 free kilobytes give /u01:2097152, which splits into /u01 and
    // 2097152.
    String script = "$dir = $ARGV[0];\n"
                    + "print $dir;\n"
                    + "if (-d $dir) { open(my $dfh, '-|', 'df', '-Pk', $dir); my @out = <$dfh>; close($dfh);"
                    + " my @df = split(/\\s+/, $out[1]); print ':' . ($df[3] * 1024); }\n"
                    + "exit 0;\n";
    return runPerlScript(repConn, targetName, targetType, username, password, script, new String[] { dir }, ":",
                         locale);
  }

  /**
   * The version of the agent that monitors the target: the fourth entry. The repository records
   * each agent as a target of type oracle_emd with its URL and a Version property.
   */
  public static ArrayList getAgentVersion(Connection repConn, String targetName, String targetType, Locale locale)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // The target's agent URL locates the agent's own row in mgmt_targets, and that row's Version
      // property is the answer.
      String emdUrl = getEmdURL(repConn, targetName, targetType);
      if (emdUrl == null)
        return result(-1, getMessage(locale, "ERR_NOURL"), null, null);
      stmt = repConn.prepareStatement("select p.property_value from mgmt_targets t, mgmt_target_properties p "
                                      + "where t.emd_url = ? and t.target_type = 'oracle_emd' "
                                      + "and p.target_guid = t.target_guid and p.property_name = 'Version'");
      stmt.setString(1, emdUrl);
      rs = stmt.executeQuery();
      if (!rs.next())
        return result(-1, getMessage(locale, "ERR_NOAGENTVERSION"), null, null);
      // The version is appended as the fourth entry, after an exit-0 header with an empty error.
      ArrayList list = result(0, "", null, null);
      list.add(rs.getString(1));
      return list;
    }
    catch (SQLException e)
    {
      // SQL failures come back as an error entry rather than as an exception.
      return result(-1, e.getMessage(), null, null);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * The database target's properties from the repository: SID, database name, database home, the
   * agent URL and the connect descriptor (built from the host, port and SID).
   */
  public static String[] getDBProperties(Connection repConn, Locale locale, String targetName, String targetType)
    throws SQLException
  {
    // Properties the repository does not hold stay null.
    String sid = null, dbName = null, home = null, machine = null, port = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement("select p.property_name, p.property_value from mgmt_targets t, "
                                      + "mgmt_target_properties p where t.target_name = ? and t.target_type = ? "
                                      + "and p.target_guid = t.target_guid");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String name = rs.getString(1);
        String value = rs.getString(2);
        if ("SID".equals(name))
          sid = value;
        else if ("DBName".equals(name))
          dbName = value;
        else if ("OracleHome".equals(name))
          home = value;
        else if ("MachineName".equals(name))
          machine = value;
        else if ("Port".equals(name))
          port = value;
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // No descriptor is made without a host or SID; the port is not checked.
    String tns = (machine == null || sid == null) ? null
                 : "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + machine + ")(PORT=" + port + "))(CONNECT_DATA=(SID="
                   + sid + ")))";
    // The database name falls back to the SID, so SID orcl with no DBName gives orcl as the second
    // entry. The agent URL takes a second query.
    return new String[] { sid, (dbName == null) ? sid : dbName, home, getEmdURL(repConn, targetName, targetType), tns };
  }

  /** The same properties, read through the repository connection of the page. */
  public static String[] getDBProperties(PageInfo pageInfo, String targetName, String targetType, boolean privateConn)
  {
    EMConnection repConn = getRepConnection(pageInfo, privateConn);
    try
    {
      return getDBProperties(repConn, pageInfo.getServletRequest().getLocale(), targetName, targetType);
    }
    catch (SQLException e)
    {
      s_log.error("DBVerify.getDBProperties: " + e);
      // On an SQL error the caller gets five null entries instead of an exception.
      return new String[5];
    }
    finally
    {
      // Only a private connection is closed here; the shared view connection stays open.
      if (privateConn)
        JDBCUtil.close(repConn);
    }
  }

  /**
   * A connection to the repository: the console's shared one, or one of the caller's own
   * (privateConn) that the caller closes; null when the repository cannot be reached.
   */
  public static EMConnection getRepConnection(PageInfo pageInfo, boolean privateConn)
  {
    ConnectionService srv = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
                                                                       ConnectionService.class.getName());
    // Without the connection service there is no connection to give, so the result is null.
    if (srv == null)
      return null;
    try
    {
      Connection conn = privateConn ? srv.getPrivateConnection(pageInfo.getServletRequest())
                                    : srv.getViewConnection(pageInfo.getServletRequest());
      return (EMConnection) conn;
    }
    catch (SQLException e)
    {
      s_log.error("DBVerify.getRepConnection: " + e);
      return null;
    }
  }

  /** The parts of the string between the delimiters (a delimiter of several characters is one). */
  public static ArrayList getTokens(String value, String delimiter)
  {
    ArrayList list = new ArrayList();
    // Null gives an empty list; a null or empty delimiter gives the whole string as one entry.
    if (value == null)
      return list;
    if (delimiter == null || delimiter.length() == 0)
    {
      list.add(value);
      return list;
    }
    if (delimiter.length() == 1)
    {
      // With returnDelims set, the delimiters come back as tokens, so empty fields can be
      // detected. A delimiter at the start or right after another adds an empty entry, while a
      // trailing one adds nothing: a::b gives a, an empty string, b.
      StringTokenizer st = new StringTokenizer(value, delimiter, true);
      String last = delimiter;
      while (st.hasMoreTokens())
      {
        String tok = st.nextToken();
        if (tok.equals(delimiter))
        {
          if (last.equals(delimiter))
            list.add("");
        }
        else
          list.add(tok);
        last = tok;
      }
      return list;
    }
    int from = 0;
    // A longer delimiter is matched as a whole string: a###b### gives a and b, while ###a gives an
    // empty entry and then a.
    for (int i; (i = value.indexOf(delimiter, from)) >= 0; from = i + delimiter.length())
      list.add(value.substring(from, i));
    if (from < value.length())
      list.add(value.substring(from));
    return list;
  }

  /**
   * The folder of the console's own Perl files of a component, e.g. {"db", "rac"}: under the
   * web application's WEB-INF/perl.
   */
  public static String getOMSPerlPath(PageInfo pageInfo, String[] comps)
  {
    ServletContext context = pageInfo.getServletContext();
    // The web application's real path is used when the container provides one. Otherwise the path
    // is built from the EMSTATE system property, or from the current directory when that property
    // is unset.
    String base = (context == null) ? null : context.getRealPath("/WEB-INF/perl");
    if (base == null)
      base = System.getProperty("EMSTATE", ".") + "/sysman/webapps/em/WEB-INF/perl";
    StringBuffer path = new StringBuffer(base);
    // The components are joined with the platform separator, so {"db", "dbstate"} appends db and
    // then dbstate.
    for (int i = 0; comps != null && i < comps.length; i++)
      path.append(File.separatorChar).append(comps[i]);
    return path.toString();
  }

  /** The text of the console's file. */
  public static String getFileContent(String path) throws IOException
  {
    // The file is read whole and decoded as UTF-8; readAll closes the stream.
    return new String(readAll(new FileInputStream(path)), "UTF-8");
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      // Reads in 8 KB chunks and stops when read returns no bytes.
      for (int n; (n = in.read(buf)) > 0; )
        out.write(buf, 0, n);
      return out.toByteArray();
    }
    finally
    {
      // The stream is closed even when reading fails, so callers never close it themselves.
      in.close();
    }
  }
}
