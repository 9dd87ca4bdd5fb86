/*
 * Attaches to one export or import job and reads the list of its dump files, then keeps four
 * parallel lists for the monitoring page. init must run before the getters hold anything. It runs
 * one PL/SQL block, FILES_SQL, which returns every file as a "name|size|written" line. parseFiles
 * then splits each line and converts the sizes to whole megabytes and a percent full. A SQL or
 * read failure is not thrown: it is kept for getError, and the lists keep what was read until
 * then.
 */
package oracle.sysman.emo.util.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * One export or import job of a database as its monitoring page shows it: the job's dump files, each
 * with its maximum size, the bytes written to it and how full it is. The files come from the
 * job's status, read by attaching to the job (DBMS_DATAPUMP).
 */
public class MonitorBean
{
  private static final Category m_logger = Category.getInstance("em.jobs.datapump");

  /** Reads the job's dump files: name, size (0: no limit) and bytes written, a line a file. */
  public static final String FILES_SQL =
    "DECLARE\n"
    + "  h NUMBER;\n"
    + "  js ku$_JobStatus;\n"
    + "  st ku$_Status;\n"
    + "  files VARCHAR2(32767) := '';\n"
    + "BEGIN\n"
    + "  h := DBMS_DATAPUMP.ATTACH(?, ?);\n"
    + "  st := DBMS_DATAPUMP.GET_STATUS(h, DBMS_DATAPUMP.KU$_STATUS_JOB_STATUS, 0);\n"
    + "  js := st.job_status;\n"
    + "  FOR i IN 1 .. js.files.COUNT LOOP\n"
    + "    files := files || js.files(i).file_name || '|' || js.files(i).file_size || '|'\n"
    + "             || js.files(i).file_bytes_written || CHR(10);\n"
    + "  END LOOP;\n"
    + "  DBMS_DATAPUMP.DETACH(h);\n"
    + "  ? := files;\n"
    + "END;";

  private final Locale m_locale;
  private final String m_jobName;
  private final String m_jobOwner;
  /**
   * These four vectors stay index-aligned: entry i of each describes the same file, because
   * parseFiles appends to all four together or skips the line.
   */
  private Vector m_fileNames = new Vector();
  private Vector m_maxSizes = new Vector();
  private Vector m_bytesWritten = new Vector();
  private Vector m_percentsFull = new Vector();
  private String m_error;

  public MonitorBean(Locale locale, String jobName, String jobOwner)
  {
    m_locale = locale;
    m_jobName = jobName;
    m_jobOwner = jobOwner;
  }

  /** Reads the job's files; a failure is kept as getError. */
  public void init(EMConnection conn)
  {
    CallableStatement stmt = null;
    try
    {
      // The binds follow the block's placeholders in order: job name, then owner (the ATTACH
      // arguments), then the OUT text of all files.
      stmt = conn.prepareCall(FILES_SQL);
      stmt.setString(1, m_jobName);
      stmt.setString(2, m_jobOwner);
      stmt.registerOutParameter(3, Types.VARCHAR);
      stmt.execute();
      parseFiles(stmt.getString(3));
    }
    catch (SQLException e)
    {
      // Logs the failure and keeps the message, so the page shows the error instead of the call
      // throwing.
      m_logger.error("MonitorBean.init(): " + e.getMessage());
      m_error = e.getMessage();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  private void parseFiles(String files)
  {
    // A null result reads as empty text, which gives no lines and leaves the lists empty.
    BufferedReader in = new BufferedReader(new StringReader(files == null ? "" : files));
    try
    {
      for (String line; (line = in.readLine()) != null; )
      {
        String[] f = line.split("\\|");
        // Skips lines without all three fields; split drops trailing empty fields, so "x|5|" also
        // yields only two.
        if (f.length < 3)
          continue;
        long max = Long.parseLong(f[1].trim());
        long written = Long.parseLong(f[2].trim());
        m_fileNames.add(f[0]);
        // Integer division truncates to whole megabytes: 1,572,864 bytes gives 1, and anything
        // under 1,048,576 gives 0.
        m_maxSizes.add(String.valueOf(max / (1024 * 1024)));
        m_bytesWritten.add(String.valueOf(written / (1024 * 1024)));
        // A maximum of 0 means no limit, so the percent is 0. Otherwise written 52,428,800 of
        // 209,715,200 gives 25. The product is taken in long before the cast.
        m_percentsFull.add(String.valueOf(max <= 0 ? 0 : (int) (written * 100 / max)));
      }
    }
    catch (IOException e)
    {
      m_error = e.getMessage();
    }
  }

  public Locale getLocale() { return m_locale; }

  public String getJobName() { return m_jobName; }

  public String getJobOwner() { return m_jobOwner; }

  /** The failure reading the job's files, or null. */
  public String getError() { return m_error; }

  public Vector getDatabaseDumpFileNames() { return m_fileNames; }

  /** Maximum size of each file, in megabytes (0: no limit). */
  public Vector getDatabaseFileMaxSizes() { return m_maxSizes; }

  /** Megabytes written to each file. */
  public Vector getDumpFileBytesWritten() { return m_bytesWritten; }

  /** How full each file is, in percent of its maximum size. */
  public Vector getFilePercentsFull() { return m_percentsFull; }

  /** The table of the job's files. */
  public MonitorFilesTableDS getMonitorFilesTableDS()
  {
    // Each call builds a new table over this bean, so it shows the lists as they are then.
    return new MonitorFilesTableDS(this);
  }
}
