/*
 * Runs statements over one JDBC connection. connect opens it with DriverManager, and executeSql,
 * executeQuery and executeScript turn command-line style text into plain statements that all pass
 * through run. run echoes to the spool, traces, executes, and on a SQLException asks error, which
 * consults the step's error handler to retry the statement, pass over it or stop with
 * SQLFatalErrorException. Output reaches only the spool file, when one is set. startup and
 * shutdown write to the spool and set the state that getInstanceState reports.
 */
package oracle.sysman.assistants.util.sqlEngine;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * The assistant's SQL session over JDBC, to the database at the URL it is given. Besides
 * statements, queries and scripts it starts up and shuts down the instance.
 */
public class SQLEngine implements StepSQLInterface
{
  private final String     m_url;
  private Connection       m_conn;
  /**
   * Set only after a successful connect; used only in trace lines.
   */
  private String           m_user;
  private StepErrorHandler m_errorHandler;
  private PrintWriter      m_spool;
  private boolean          m_echo;
  private String           m_stepLogName;
  /**
   * Starts as SHUTDOWN; only startup and shutdown change it.
   */
  private String           m_instanceState = "SHUTDOWN";

  public SQLEngine(String url)
  {
    m_url = url;
  }

  public void setSqlStepLogging(String stepLogName)
  {
    m_stepLogName = stepLogName;
  }

  public void setSQLErrorHandler(StepErrorHandler handler)
  {
    m_errorHandler = handler;
  }

  public void connect(String user, String password, String role) throws SQLFatalErrorException
  {
    // The earlier session is closed first, so a failed connect leaves no session at all.
    disconnect();
    // Only the user and role go to the spool; the password is never written.
    output("connect " + user + (role == null ? "" : " as " + role));
    try
    {
      m_conn = DriverManager.getConnection(m_url, user, password);
      m_user = user;
    }
    catch (SQLException e)
    {
      // a session that cannot be opened leaves nothing to go on with
      output(e.getMessage());
      // Thrown straight away without asking the error handler, so a connect is never retried.
      throw new SQLFatalErrorException(e.getMessage());
    }
  }

  public void connect(String user, String password) throws SQLFatalErrorException
  {
    connect(user, password, null);
  }

  /** Closes the session, if any. */
  public void disconnect()
  {
    if (m_conn != null)
    {
      try
      {
        m_conn.close();
      }
      catch (SQLException e)
      {
        // A failing close is only traced; the session is dropped either way, so a later connect
        // starts clean.
        Trace.out(e);
      }
      m_conn = null;
    }
  }

  public void setEchoOn()
  {
    m_echo = true;
  }

  public void setSpool(String file) throws IOException
  {
    spoolOff();
    // Opened for appending with auto-flush, so each line reaches the file as it is written and
    // earlier spools to the same file are kept.
    m_spool = new PrintWriter(new FileWriter(file, true), true);
  }

  public void spoolOff()
  {
    if (m_spool != null)
    {
      m_spool.close();
      m_spool = null;
    }
  }

  public void executeSql(String sql) throws SQLFatalErrorException
  {
    sql = sql.trim();
    // Only one trailing ';' is taken off: "select 1 from dual;" becomes "select 1 from dual".
    if (sql.endsWith(";"))
      sql = sql.substring(0, sql.length() - 1).trim();
    // Example: "exec pkg.run(1);" loses its ';' and becomes "BEGIN pkg.run(1); END;". The keyword
    // match ignores case but needs a blank after the keyword.
    String lower = sql.toLowerCase();
    // the command line's EXECUTE runs its call as an anonymous block
    if (lower.startsWith("execute "))
      sql = "BEGIN " + sql.substring(8).trim() + "; END;";
    else if (lower.startsWith("exec "))
      sql = "BEGIN " + sql.substring(5).trim() + "; END;";
    // No rows are returned here; an ignored failure simply ends the call.
    run(sql, false);
  }

  public String[] executeQuery(String sql) throws SQLFatalErrorException
  {
    sql = sql.trim();
    if (sql.endsWith(";"))
      sql = sql.substring(0, sql.length() - 1).trim();
    // Each row's first column is also written to the spool; an ignored failure gives an empty
    // array.
    return run(sql, true);
  }

  public void executeScript(String scriptAndArgs) throws SQLFatalErrorException, IOException
  {
    // The first word is the script path and the rest fill &1, &2 and so on; quoted words keep
    // their blanks.
    String[] words = splitWords(scriptAndArgs);
    output("@" + scriptAndArgs);
    BufferedReader in = new BufferedReader(new FileReader(words[0]));
    try
    {
      StringBuffer stmt = new StringBuffer();
      boolean block = false;
      String line;
      while ((line = in.readLine()) != null)
      {
        // Higher numbers go first, so that with ten arguments &10 is not turned into the first
        // argument followed by 0. &&n is replaced before &n so that it does not leave a stray '&'.
        for (int i = words.length - 1; i >= 1; i--)
          line = line.replace("&&" + i, words[i]).replace("&" + i, words[i]);
        String trimmed = line.trim();
        String upper = trimmed.toUpperCase();
        // Lines are skipped only before a statement starts; inside a statement these lines are
        // kept as text.
        if (stmt.length() == 0)
        {
          // command-line settings and comments between statements are not sent
          if (trimmed.length() == 0 || upper.startsWith("REM") || upper.startsWith("--")
              || upper.startsWith("SET ") || upper.startsWith("PROMPT") || upper.startsWith("WHENEVER "))
            continue;
          // Decided once, on a statement's first line. PL/SQL units contain inner ';', so they run
          // only at a line holding just '/', or at the end of the file.
          block = upper.startsWith("BEGIN") || upper.startsWith("DECLARE")
                  || upper.matches("CREATE( OR REPLACE)? (PROCEDURE|FUNCTION|PACKAGE|TRIGGER|TYPE).*");
        }
        if (trimmed.equals("/"))
        {
          // A '/' also runs a pending plain statement; a '/' with nothing pending does nothing.
          if (stmt.length() > 0)
            run(stmt.toString().trim(), false);
          stmt.setLength(0);
          continue;
        }
        stmt.append(line).append('\n');
        if (!block && trimmed.endsWith(";"))
        {
          String sql = stmt.toString().trim();
          // The final ';' is cut off as in executeSql, so "drop table t;" runs as "drop table t".
          run(sql.substring(0, sql.length() - 1), false);
          stmt.setLength(0);
        }
      }
      // A statement still open when the file ends, such as a block with no closing '/', is run as
      // well.
      if (stmt.toString().trim().length() > 0)
        run(stmt.toString().trim(), false);
    }
    finally
    {
      // The reader is closed also when a statement stops the run.
      in.close();
    }
  }

  /**
   * Starts the instance with option (such as NOMOUNT, or NOMOUNT pfile='file'); a parameter file
   * that cannot be opened is an error.
   */
  public void startup(String option) throws SQLFatalErrorException
  {
    output("startup " + option);
    int pfile = option.toLowerCase().indexOf("pfile");
    if (pfile >= 0)
    {
      // Example: in "NOMOUNT pfile='/tmp/init.ora'" the text after the '=' that follows pfile is
      // "'/tmp/init.ora'", and removing the quotes leaves /tmp/init.ora.
      String file = option.substring(option.indexOf('=', pfile) + 1).trim();
      file = file.replace("'", "").replace("\"", "");
      // A missing file goes to error. RETRY checks again, IGNORE returns with the state unchanged,
      // and anything else throws.
      while (!new java.io.File(file).isFile())
      {
        if (!error("LRM-00109: could not open parameter file '" + file + "'", "startup " + option))
          return;
      }
    }
    String[] words = splitWords(option);
    // The first word names the state: "NOMOUNT pfile=..." gives NOMOUNT and "mount" gives MOUNT,
    // while an empty option or one starting with pfile gives OPEN.
    m_instanceState = (words.length == 0 || words[0].toLowerCase().startsWith("pfile"))
                      ? "OPEN" : words[0].toUpperCase();
    output("Instance started (" + m_instanceState + ").");
  }

  /** Shuts the instance down in mode (NORMAL, IMMEDIATE or ABORT). */
  public void shutdown(String mode)
  {
    output("shutdown " + mode);
    // The mode is written to the spool only; the state becomes SHUTDOWN whatever mode is given.
    m_instanceState = "SHUTDOWN";
    output("Instance shut down.");
  }

  /** SHUTDOWN, or the state the last startup left the instance in (NOMOUNT, MOUNT, OPEN). */
  public String getInstanceState()
  {
    return m_instanceState;
  }

  private String[] run(String sql, boolean query) throws SQLFatalErrorException
  {
    // Loops only for RETRY. Success or an ignored failure returns, and an abort leaves by the
    // exception from error.
    while (true)
    {
      if (m_echo)
        output("SQL> " + sql);
      // Every attempt, retries included, is traced as "[log] user: sql", or as "user: sql" when no
      // step log name is set.
      Trace.out((m_stepLogName == null ? "" : "[" + m_stepLogName + "] ") + m_user + ": " + sql);
      try
      {
        // With no session, the failure goes through the same error path as any SQL error.
        if (m_conn == null)
          throw new SQLException("not connected");
        Statement stmt = m_conn.createStatement();
        try
        {
          if (!query)
          {
            stmt.execute(sql);
            return null;
          }
          Vector rows = new Vector();
          ResultSet rs = stmt.executeQuery(sql);
          while (rs.next())
          {
            // Only column 1 is read; a SQL NULL adds a null element.
            rows.addElement(rs.getString(1));
            output(rs.getString(1));
          }
          return (String[])rows.toArray(new String[rows.size()]);
        }
        finally
        {
          // The statement is closed before any retry, so each attempt makes a new one.
          stmt.close();
        }
      }
      catch (SQLException e)
      {
        if (!error(e.getMessage(), sql))
          return query ? new String[0] : null;
        // retry
      }
    }
  }

  /**
   * Reports a failed statement. Returns true when the statement is to be run again, false when
   * the run goes on past it; throws when the run stops.
   */
  private boolean error(String message, String sql) throws SQLFatalErrorException
  {
    output(message);
    // When no handler is set, every failure stops the run.
    int answer = (m_errorHandler == null) ? MessageHandler.ABORT : m_errorHandler.handleError(message);
    if (answer == MessageHandler.RETRY)
      return true;
    if (answer == MessageHandler.IGNORE)
      return false;
    // ABORT, and any answer other than RETRY or IGNORE, ends here.
    throw new SQLFatalErrorException(message);
  }

  private void output(String line)
  {
    // Without a spool, output goes nowhere.
    if (m_spool != null)
      m_spool.println(line);
  }

  /** Words separated by blanks; a word in double quotes keeps its blanks, without the quotes. */
  private static String[] splitWords(String s)
  {
    Vector words = new Vector();
    // Example: script.sql "a b" c gives script.sql, a b and c; a quoted empty word gives an empty
    // string.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(s);
    while (m.find())
      words.addElement(m.group(1) != null ? m.group(1) : m.group(2));
    return (String[])words.toArray(new String[words.size()]);
  }
}
