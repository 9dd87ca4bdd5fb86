/*
 * Builds one Perl program for each database operation and has the host's agent run it. Each public
 * method starts from header, which pastes in the state Perl file and sets the environment and the
 * common variables. It then adds its own variables through appendShutdown, appendStartup, var and
 * list, ends with an exit call to the matching Perl function, and passes the text to run. run
 * sends the text through DBVerify.remoteOp and wraps the output and exit value in a DBStateResult;
 * only getDatabaseState parses that result further.
 */
package oracle.sysman.emo.util;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.svlt.PageInfo;

import org.apache.log4j.Category;

/**
 * Gets the state of a database and starts, stops or restarts it on its host, running SQL
 * before the shutdown or after the startup: each operation is a Perl script that the agent of
 * the database's host runs as the host user. The script is the console's database state Perl
 * file (db_state_o.pl in the folder given as perlPath, which drives the cluster control
 * tool for a cluster database and the SQL command line for a single instance) followed by the operation's values and the call
 * of its function; the answer is what the script printed and its exit value.
 */
public class DBStateUtil
{
  private static final Category s_log = Category.getInstance("em.util.dbstate");

  /** The console's database state Perl file, in the folder of getDBStatePerlPath. */
  public static final String DB_STATE_PL = "db_state_o.pl";

  /** The console's folder of the database state Perl files. */
  public static String getDBStatePerlPath(PageInfo pageInfo)
  {
    // The folder is db/dbstate under the web application's WEB-INF/perl, as
    // DBVerify.getOMSPerlPath resolves it.
    return DBVerify.getOMSPerlPath(pageInfo, new String[] { "db", "dbstate" });
  }

  /** The state of the database (for a cluster database, srvctl's status, parsed). */
  public static DBStateResult getDatabaseState(String perlPath, String targetType, String emdUrl, String oracleHome,
                                               String sid, String dbName, String dbUsername, String dbPassword,
                                               String dbRole, String tns, String hostUsername, String hostPassword,
                                               String instanceList, boolean isDB10i, String srvctlVers, Locale locale)
  {
    StringBuffer script = header(perlPath, targetType, oracleHome, sid, dbName, dbUsername, dbPassword, dbRole, tns,
                                 instanceList, isDB10i);
    // Every variable must be set before the closing exit line, because that line runs the function
    // at that point in the script.
    script.append(var("srvctl_version", srvctlVers));
    script.append("exit(getDatabaseState());\n");
    DBStateResult result = run(EMDClient.createRemoteEMDClient(emdUrl), script, hostUsername, hostPassword, locale);
    // The status is parsed only after a zero exit, and a null srvctl version is parsed as 10. On
    // failure the caller gets the raw output and exit value.
    if (result.getExitVal() == 0)
      result.parseDBStatus(targetType, (srvctlVers == null) ? "10" : srvctlVers);
    return result;
  }

  /** Runs the SQL (as long as the database is up) and shuts the database down. */
  public static DBStateResult doDatabaseShutdown(String perlPath, String targetType, String emdUrl, String oracleHome,
                                                 String sid, String dbName, String dbUsername, String dbPassword,
                                                 String dbRole, String tns, String hostUsername, String hostPassword,
                                                 String instanceList, boolean isDB10i, String shutdownOption,
                                                 String[] preShutdownSQL, boolean restoreDBState,
                                                 boolean ignoreSQLShutdownError, Locale locale)
  {
    StringBuffer script = header(perlPath, targetType, oracleHome, sid, dbName, dbUsername, dbPassword, dbRole, tns,
                                 instanceList, isDB10i);
    // The shutdown variables and restore_db_state go in before the exit call, which must stay last
    // because the script runs from top to bottom.
    appendShutdown(script, shutdownOption, preShutdownSQL, ignoreSQLShutdownError);
    script.append(var("restore_db_state", restoreDBState));
    // exit passes the Perl function's return value on as the exit value that run reports.
    script.append("exit(doDatabaseShutdown());\n");
    return run(EMDClient.createRemoteEMDClient(emdUrl), script, hostUsername, hostPassword, locale);
  }

  /**
   * Starts the database to the state asked (startupOption: nomount, mount or open), running
   * the SQL once it reaches sqlRunState; bounceAfterPostSQL restarts it after the SQL.
   */
  public static DBStateResult doDatabaseStartup(String perlPath, String targetType, String emdUrl, String oracleHome,
                                                String sid, String dbName, String dbUsername, String dbPassword,
                                                String dbRole, String tns, String hostUsername, String hostPassword,
                                                String instanceList, boolean isDB10i, String startupOption,
                                                String[] postStartupSQL, String sqlRunState, boolean restoreDBState,
                                                boolean bounceAfterPostSQL, Locale locale)
  {
    StringBuffer script = header(perlPath, targetType, oracleHome, sid, dbName, dbUsername, dbPassword, dbRole, tns,
                                 instanceList, isDB10i);
    // The startup option, the SQL, the state to run it in and the bounce flag are set together; a
    // null sqlRunState becomes undef.
    appendStartup(script, startupOption, postStartupSQL, sqlRunState, bounceAfterPostSQL);
    script.append(var("restore_db_state", restoreDBState));
    script.append("exit(doDatabaseStartup());\n");
    return run(EMDClient.createRemoteEMDClient(emdUrl), script, hostUsername, hostPassword, locale);
  }

  /** Shuts the database down and starts it again, with the SQL of both steps. */
  public static DBStateResult doDatabaseRestart(String perlPath, String targetType, String emdUrl, String oracleHome,
                                                String sid, String dbName, String dbUsername, String dbPassword,
                                                String dbRole, String tns, String hostUsername, String hostPassword,
                                                String instanceList, boolean isDB10i, String shutdownOption,
                                                String[] preShutdownSQL, String startupOption,
                                                String[] postStartupSQL, String sqlRunState, boolean restoreDBState,
                                                boolean bounceAfterPostSQL, boolean ignoreSQLShutdownError,
                                                Locale locale)
  {
    // Builds the agent client from the URL and delegates. If that gives no client, run answers
    // with the no-agent message and exit value -1.
    return doDatabaseRestart(perlPath, targetType, EMDClient.createRemoteEMDClient(emdUrl), oracleHome, sid, dbName,
                             dbUsername, dbPassword, dbRole, tns, hostUsername, hostPassword, instanceList, isDB10i,
                             shutdownOption, preShutdownSQL, startupOption, postStartupSQL, sqlRunState,
                             restoreDBState, bounceAfterPostSQL, ignoreSQLShutdownError, locale);
  }

  /** The restart, through the agent client the caller made. */
  public static DBStateResult doDatabaseRestart(String perlPath, String targetType, EMDClient client,
                                                String oracleHome, String sid, String dbName, String dbUsername,
                                                String dbPassword, String dbRole, String tns, String hostUsername,
                                                String hostPassword, String instanceList, boolean isDB10i,
                                                String shutdownOption, String[] preShutdownSQL, String startupOption,
                                                String[] postStartupSQL, String sqlRunState, boolean restoreDBState,
                                                boolean bounceAfterPostSQL, boolean ignoreSQLShutdownError,
                                                Locale locale)
  {
    StringBuffer script = header(perlPath, targetType, oracleHome, sid, dbName, dbUsername, dbPassword, dbRole, tns,
                                 instanceList, isDB10i);
    // The shutdown and startup variables go into one script, so a single remote run does both
    // steps.
    appendShutdown(script, shutdownOption, preShutdownSQL, ignoreSQLShutdownError);
    appendStartup(script, startupOption, postStartupSQL, sqlRunState, bounceAfterPostSQL);
    script.append(var("restore_db_state", restoreDBState));
    script.append("exit(doDatabaseRestart());\n");
    return run(client, script, hostUsername, hostPassword, locale);
  }

  /** Runs the SQL statements on the database, as it is. */
  public static DBStateResult executeDatabaseSQL(String perlPath, String targetType, String emdUrl, String oracleHome,
                                                 String sid, String dbUsername, String dbPassword, String dbRole,
                                                 String tns, String hostUsername, String hostPassword,
                                                 boolean isDB10i, String[] sql, Locale locale)
  {
    // Running SQL needs no database name or instance list, so both are passed as null and appear
    // as undef in the script.
    StringBuffer script = header(perlPath, targetType, oracleHome, sid, null, dbUsername, dbPassword, dbRole, tns,
                                 null, isDB10i);
    // The statements become one Perl list, each escaped as a double-quoted string.
    script.append(list("sql", sql));
    script.append("exit(executeDatabaseSQL());\n");
    return run(EMDClient.createRemoteEMDClient(emdUrl), script, hostUsername, hostPassword, locale);
  }

  // ------------------------------------------------------------------ the script

  private static StringBuffer header(String perlPath, String targetType, String oracleHome, String sid, String dbName,
                                     String dbUsername, String dbPassword, String dbRole, String tns,
                                     String instanceList, boolean isDB10i)
  {
    StringBuffer script = new StringBuffer();
    try
    {
      // The whole Perl file comes first, so its functions exist when the exit line at the end
      // calls them. If the file cannot be read, the error is logged and the script is still built
      // and sent without it.
      script.append(DBVerify.getFileContent(perlPath + File.separator + DB_STATE_PL)).append('\n');
    }
    catch (IOException e)
    {
      s_log.error("DBStateUtil: cannot read " + DB_STATE_PL + " of " + perlPath + ": " + e);
    }
    // The environment values go through escape directly, so a null home or SID becomes an empty
    // string, whereas var would write undef.
    script.append("$ENV{ORACLE_HOME} = \"").append(escape(oracleHome)).append("\";\n");
    script.append("$ENV{ORACLE_SID} = \"").append(escape(sid)).append("\";\n");
    script.append(var("target_type", targetType));
    script.append(var("db_name", dbName));
    script.append(var("instance_list", instanceList));
    // Booleans are written as 1 or 0, the values Perl treats as true and false.
    script.append(var("is_db10i", isDB10i));
    script.append(var("db_username", dbUsername));
    script.append(var("db_password", dbPassword));
    script.append(var("db_role", dbRole));
    script.append(var("tns", tns));
    return script;
  }

  private static void appendShutdown(StringBuffer script, String shutdownOption, String[] preShutdownSQL,
                                     boolean ignoreSQLShutdownError)
  {
    script.append(var("shutdown_option", shutdownOption));
    script.append(list("pre_shutdown_sql", preShutdownSQL));
    script.append(var("ignore_sql_shutdown_error", ignoreSQLShutdownError));
  }

  private static void appendStartup(StringBuffer script, String startupOption, String[] postStartupSQL,
                                    String sqlRunState, boolean bounceAfterPostSQL)
  {
    script.append(var("startup_option", startupOption));
    script.append(list("post_startup_sql", postStartupSQL));
    script.append(var("sql_run_state", sqlRunState));
    script.append(var("bounce_after_post_sql", bounceAfterPostSQL));
  }

  private static String var(String name, String value)
  {
    // Null maps to undef, so the script can tell a missing value from an empty one. For example,
    // the name tns with the value a$b gives $tns = "a\$b";
    return "$" + name + " = " + ((value == null) ? "undef" : "\"" + escape(value) + "\"") + ";\n";
  }

  private static String var(String name, boolean value)
  {
    return "$" + name + " = " + (value ? 1 : 0) + ";\n";
  }

  private static String list(String name, String[] values)
  {
    // A null or empty array gives an empty list, @sql = ();, and two values give @sql = ("a",
    // "b");.
    StringBuffer sb = new StringBuffer("@" + name + " = (");
    for (int i = 0; values != null && i < values.length; i++)
      sb.append(i > 0 ? ", " : "").append('"').append(escape(values[i])).append('"');
    return sb.append(");\n").toString();
  }

  /** The value inside a double-quoted Perl string; a value already escaped (\$) stays as it is. */
  private static String escape(String value)
  {
    // Null gives the empty string, so callers never pass a null into the script text.
    if (value == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      // A backslash that already precedes a dollar is kept as one escape and both characters are
      // consumed, so the input a\$b stays a\$b instead of becoming a\\\$b.
      if (c == '\\' && i + 1 < value.length() && value.charAt(i + 1) == '$')
      {
        sb.append("\\$");
        i++;
        continue;
      }
      // Backslash, double quote, dollar and at-sign are the characters a double-quoted Perl string
      // treats specially, so each gets a backslash; a@b becomes a\@b.
      if (c == '\\' || c == '"' || c == '$' || c == '@')
        sb.append('\\');
      sb.append(c);
    }
    return sb.toString();
  }

  private static DBStateResult run(EMDClient client, StringBuffer script, String hostUsername, String hostPassword,
                                   Locale locale)
  {
    // Without a client nothing can run, so the answer is the no-agent message from DBVerify's
    // bundle with exit value -1.
    if (client == null)
      return new DBStateResult(DBVerify.getMessage(locale, "ERR_NOURL"), -1);
    // The program text goes to Perl as its input. The checkCreds flag is on, so a login the host
    // refuses comes back as the bad-password message.
    RemoteOperationResult r = DBVerify.remoteOp(client, hostUsername, hostPassword, DBVerify.PERL_CMD,
                                                new String[] { "" }, script.toString(), locale, true);
    return new DBStateResult(r.getOutput(), r.getExitVal());
  }
}
