/*
 * Implemented by SQLEngine. A step sets its log name and error handler, connects, and then runs
 * its statements; the handler's answer decides whether a failure is retried, passed over or stops
 * the run.
 */
package oracle.sysman.assistants.util.step;

import java.io.IOException;

import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * The statements a step sends to the database, in the manner of a SQL command-line session:
 * connect, run statements, queries and scripts, echo them and spool them to the step's log.
 * A failing statement goes to the error handler; when that stops the run, the call throws
 * SQLFatalErrorException.
 */
public interface StepSQLInterface
{
  /** Names the step log under which the statements are traced. */
  void setSqlStepLogging(String stepLogName);

  /**
   * The handler whose answer decides what happens to each failed statement.
   */
  void setSQLErrorHandler(StepErrorHandler handler);

  /** Connects as user, with role (such as SYSDBA), closing any earlier session. */
  void connect(String user, String password, String role) throws SQLFatalErrorException;

  /**
   * Connects without a role.
   */
  void connect(String user, String password) throws SQLFatalErrorException;

  /** Writes each statement to the spool before running it. */
  void setEchoOn();

  /** Appends the session's output to file from now on. */
  void setSpool(String file) throws IOException;

  void spoolOff();

  /** Runs one statement (a trailing ';' is dropped; "execute x" runs x as a block). */
  void executeSql(String sql) throws SQLFatalErrorException;

  /** Runs a query; the first column of each row. */
  String[] executeQuery(String sql) throws SQLFatalErrorException;

  /** Runs the script file named first in scriptAndArgs; the words after it fill &1, &2, ... */
  void executeScript(String scriptAndArgs) throws SQLFatalErrorException, IOException;
}
