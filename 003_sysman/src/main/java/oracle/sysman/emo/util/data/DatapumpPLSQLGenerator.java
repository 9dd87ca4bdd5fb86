/*
 * Builds PL/SQL blocks that call DBMS_DATAPUMP and binds their values by position. Each builder
 * returns the block text together with the prepared statement inside an OracleCallableStatementDP.
 * When showSqlOnly is true, prepare returns null: only the text is carried and nothing is bound.
 * The caller executes the statements in job order: open, which yields the handle, then add file
 * and set parameter with that handle, then start and wait.
 */
package oracle.sysman.emo.util.data;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OracleCallableStatement;

import org.apache.log4j.Category;

/**
 * The calls of the database's export/import package (DBMS_DATAPUMP) the wizards make: open a job,
 * add its dump file, set a parameter, start the job and wait for it. Each call is a PL/SQL block
 * with its values bound; with showSqlOnly the block is only built (to be shown), not prepared.
 */
public class DatapumpPLSQLGenerator
{
  private static final Category m_logger = Category.getInstance("em.jobs.datapump");

  /** Opens a job of the operation (EXPORT, IMPORT) and mode (FULL, SCHEMA, TABLE ...): OUT 1 is its handle. */
  public static OracleCallableStatementDP openStmt(Connection conn, String operation, String jobMode, String remoteLink,
                                                   String jobName, boolean showSqlOnly)
    throws SQLException
  {
    // Bind 1 is the OUT value of the function; binds 2 to 5 follow the named arguments in order.
    String sql = "BEGIN\n  ? := DBMS_DATAPUMP.OPEN(operation => ?, job_mode => ?, remote_link => ?, job_name => ?);\nEND;";
    OracleCallableStatement stmt = prepare(conn, sql, showSqlOnly);
    if (stmt != null)
    {
      stmt.registerOutParameter(1, Types.VARCHAR);
      stmt.setString(2, operation);
      stmt.setString(3, jobMode);
      // A null or empty link is bound as SQL NULL, which runs the job on the connected database
      // rather than over a link.
      stmt.setString(4, (remoteLink == null || remoteLink.length() == 0) ? null : remoteLink);
      stmt.setString(5, jobName);
    }
    // With showSqlOnly the statement inside is null and only the text can be used.
    return new OracleCallableStatementDP(sql, stmt);
  }

  /** Adds a file of the kind given (1: dump file, 3: log file) in the directory object to the job. */
  public static OracleCallableStatementDP addFileStmt(Connection conn, int handle, String fileName, String directory,
                                                      int fileType, boolean showSqlOnly)
    throws SQLException
  {
    String sql = "BEGIN\n  DBMS_DATAPUMP.ADD_FILE(handle => ?, filename => ?, directory => ?, filetype => ?);\nEND;";
    OracleCallableStatement stmt = prepare(conn, sql, showSqlOnly);
    if (stmt != null)
    {
      stmt.setInt(1, handle);
      stmt.setString(2, fileName);
      stmt.setString(3, directory);
      stmt.setInt(4, fileType);
    }
    return new OracleCallableStatementDP(sql, stmt);
  }

  /** Sets a numeric parameter of the job. */
  public static OracleCallableStatementDP parameterStmt(Connection conn, int handle, String name, int value,
                                                        boolean showSqlOnly)
    throws SQLException
  {
    String sql = "BEGIN\n  DBMS_DATAPUMP.SET_PARAMETER(handle => ?, name => ?, value => ?);\nEND;";
    OracleCallableStatement stmt = prepare(conn, sql, showSqlOnly);
    if (stmt != null)
    {
      stmt.setInt(1, handle);
      stmt.setString(2, name);
      stmt.setInt(3, value);
    }
    return new OracleCallableStatementDP(sql, stmt);
  }

  /**
   * Starts the job (skipping the current object when skipCurrent is not 0) and waits for its end;
   * a job that ends in another state than the one expected fails the call.
   */
  public static OracleCallableStatementDP startJobWaitJobStmt(Connection conn, int handle, int skipCurrent,
                                                              String expectedState, boolean showSqlOnly)
    throws SQLException
  {
    // The handle appears twice in the block, so it is bound at positions 1 and 3.
    // RAISE_APPLICATION_ERROR takes codes from -20000 to -20999, and here it turns any final state
    // other than the expected one into an SQLException on execute.
    String sql = "DECLARE\n  job_state VARCHAR2(30);\nBEGIN\n"
                 + "  DBMS_DATAPUMP.START_JOB(handle => ?, skip_current => ?);\n"
                 + "  DBMS_DATAPUMP.WAIT_FOR_JOB(handle => ?, job_state => job_state);\n"
                 + "  IF job_state <> ? THEN\n"
                 + "    RAISE_APPLICATION_ERROR(-20000, 'The job ended in the state ' || job_state);\n"
                 + "  END IF;\nEND;";
    OracleCallableStatement stmt = prepare(conn, sql, showSqlOnly);
    if (stmt != null)
    {
      stmt.setInt(1, handle);
      stmt.setInt(2, skipCurrent);
      stmt.setInt(3, handle);
      stmt.setString(4, expectedState);
    }
    return new OracleCallableStatementDP(sql, stmt);
  }

  private static OracleCallableStatement prepare(Connection conn, String sql, boolean showSqlOnly) throws SQLException
  {
    // Nothing is prepared and nothing is logged, so no connection is needed; conn may then be
    // null.
    if (showSqlOnly)
      return null;
    m_logger.debug("DatapumpPLSQLGenerator: " + sql);
    return (OracleCallableStatement) conn.prepareCall(sql);
  }
}
