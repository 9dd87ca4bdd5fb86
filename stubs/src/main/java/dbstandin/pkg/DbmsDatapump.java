// Stand-in for the database package dbms_datapump (host): the data pump a server runs is a
// plain stand-in here. It records each job (dba_datapump_jobs: owner, name, operation, mode,
// state) and the files and parameters asked for; starting a job runs it to completion at once
// (the stand-in moves no data), stopping it ends it; get_status answers the job's state and status.
package dbstandin.pkg;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import dbstandin.Call;

public class DbmsDatapump
{
  /** The kinds of a job's files and the parts of its status (the mask of get_status). */
  public static final int KU$_FILE_TYPE_DUMP_FILE = 1;
  public static final int KU$_FILE_TYPE_BAD_FILE = 2;
  public static final int KU$_FILE_TYPE_LOG_FILE = 3;
  public static final int KU$_FILE_TYPE_SQL_FILE = 4;
  public static final int KU$_STATUS_WIP = 1;
  public static final int KU$_STATUS_JOB_DESC = 2;
  public static final int KU$_STATUS_JOB_STATUS = 4;
  public static final int KU$_STATUS_JOB_ERROR = 8;

  /** Open jobs by handle: owner and job name. */
  private static final Map s_handles = new HashMap();
  private static int s_next = 0;

  /** open(operation, job_mode, remote_link, job_name, version): a new job, DEFINING; its handle. */
  public static void open(Call c) throws SQLException
  {
    String owner = c.conn().getMetaData().getUserName().toUpperCase();
    String name = c.has(4, "job_name") && c.str(4, "job_name") != null ? c.str(4, "job_name").toUpperCase()
                  : "SYS_" + c.str(1, "operation").toUpperCase() + "_" + c.str(2, "job_mode").toUpperCase() + "_"
                    + String.format("%02d", ((Number) c.value("select count(*) + 1 from dba_datapump_jobs")).intValue());
    if (!c.value("select count(*) from dba_datapump_jobs where owner_name = ? and job_name = ?", owner, name).toString().equals("0"))
      throw new SQLException("ORA-31634: job already exists", "42000", 31634);
    c.update("insert into dba_datapump_jobs (owner_name, job_name, operation, job_mode, state) values (?, ?, ?, ?, 'DEFINING')", owner, name,
             c.str(1, "operation").toUpperCase(), c.str(2, "job_mode").toUpperCase());
    c.ret(handle(owner, name));
  }

  /** attach(job_name, job_owner): a handle of an existing job. */
  public static void attach(Call c) throws SQLException
  {
    String owner = c.has(2, "job_owner") && c.str(2, "job_owner") != null ? c.str(2, "job_owner").toUpperCase()
                   : c.conn().getMetaData().getUserName().toUpperCase();
    String name = c.str(1, "job_name").toUpperCase();
    if (c.value("select count(*) from dba_datapump_jobs where owner_name = ? and job_name = ?", owner, name).toString().equals("0"))
      throw new SQLException("ORA-31626: job does not exist", "42000", 31626);
    c.ret(handle(owner, name));
  }

  private static Integer handle(String owner, String name)
  {
    synchronized (s_handles)
    {
      s_handles.put(Integer.valueOf(++s_next), new String[] { owner, name });
      return Integer.valueOf(s_next);
    }
  }

  private static String[] job(Call c) throws SQLException
  {
    String[] job;
    synchronized (s_handles)
    {
      job = (String[]) s_handles.get(Integer.valueOf((int) c.num(1, "handle", 0)));
    }
    if (job == null)
      throw new SQLException("ORA-31623: a job is not attached to this session via the specified handle", "42000", 31623);
    return job;
  }

  /** add_file(handle, filename, directory, filesize, filetype): recorded. */
  public static void add_file(Call c) throws SQLException
  {
    String[] job = job(c);
    c.update("insert into dba_datapump_files (owner_name, job_name, file_name, directory, file_type, file_size) values (?, ?, ?, ?, ?, ?)",
             job[0], job[1], c.str(2, "filename"), c.str(3, "directory"), c.str(5, "filetype"), c.str(4, "filesize"));
  }

  /**
   * The console's block that reads a job's files through get_status (job name, owner, files OUT):
   * a line a file, its name, size in bytes (0: no limit) and bytes written (none: the stand-in
   * moves no data).
   */
  public static void block(Call c) throws SQLException
  {
    if (c.block().toLowerCase().indexOf("js.files") < 0)
      throw new SQLException("the stand-in's dbms_datapump runs only the job files block: " + c.block());
    java.sql.ResultSet rs = c.query("select file_name, file_size from dba_datapump_files where job_name = ? and owner_name = ? "
                                    + "order by file_name", c.str(1, null).toUpperCase(), c.str(2, null).toUpperCase());
    StringBuilder files = new StringBuilder();
    while (rs.next())
    {
      String size = (rs.getString(2) == null) ? "0" : rs.getString(2).trim().toUpperCase();
      long unit = size.endsWith("K") ? 1L << 10 : size.endsWith("M") ? 1L << 20 : size.endsWith("G") ? 1L << 30 : 1;
      long bytes = Long.parseLong(unit == 1 ? size : size.substring(0, size.length() - 1)) * unit;
      files.append(rs.getString(1)).append('|').append(bytes).append("|0\n");
    }
    rs.getStatement().close();
    c.out(3, null, files.toString());
  }

  /**
   * get_status(handle, mask, timeout, job_state OUT, status OUT): the job's state, and its status record (ku$_Status:
   * mask, job_status, wip, error) holding of the parts asked the job's status (name, operation, mode, state, percent
   * done); the stand-in keeps no log entries of work in progress or errors.
   */
  public static void get_status(Call c) throws SQLException
  {
    String[] job = job(c);
    java.sql.ResultSet rs = c.query("select operation, job_mode, state from dba_datapump_jobs where owner_name = ? and job_name = ?",
                                    job[0], job[1]);
    rs.next();
    Map js = new HashMap();
    js.put("job_name", job[1]);
    js.put("operation", rs.getString(1));
    js.put("job_mode", rs.getString(2));
    js.put("state", rs.getString(3));
    js.put("percent_done", java.math.BigDecimal.valueOf(rs.getString(3).equals("COMPLETED") ? 100 : 0));
    js.put("error_count", java.math.BigDecimal.ZERO);
    rs.getStatement().close();
    // Only the job status part of the mask is honoured, and the timeout argument is ignored, so
    // the answer is immediate. The database's get_status can wait up to the timeout for new
    // status.
    long mask = c.num(2, "mask", 0) & KU$_STATUS_JOB_STATUS;
    Map status = new HashMap();
    status.put("mask", java.math.BigDecimal.valueOf(mask));
    status.put("job_status", (mask == 0) ? null : js);
    c.out(4, "job_state", js.get("state"));
    c.out(5, "status", status);
  }

  /** set_parameter(handle, name, value), metadata_filter(handle, name, value), data_filter(handle, name, value), set_parallel(handle, degree): recorded. */
  public static void set_parameter(Call c) throws SQLException
  {
    setting(c, "PARAMETER", c.str(2, "name"), c.str(3, "value"));
  }

  public static void metadata_filter(Call c) throws SQLException
  {
    setting(c, "METADATA_FILTER", c.str(2, "name"), c.str(3, "value"));
  }

  public static void data_filter(Call c) throws SQLException
  {
    setting(c, "DATA_FILTER", c.str(2, "name"), c.str(3, "value"));
  }

  public static void set_parallel(Call c) throws SQLException
  {
    setting(c, "PARALLEL", "DEGREE", c.str(2, "degree"));
  }

  private static void setting(Call c, String kind, String name, String value) throws SQLException
  {
    String[] job = job(c);
    c.update("insert into dba_datapump_settings (owner_name, job_name, kind, name, value) values (?, ?, ?, ?, ?)", job[0], job[1], kind,
             name == null ? null : name.toUpperCase(), value);
  }

  /** start_job(handle, ...): the job runs to completion (no data is moved). */
  public static void start_job(Call c) throws SQLException
  {
    state(c, "COMPLETED");
  }

  /** stop_job(handle, immediate, keep_master): the job ends. */
  public static void stop_job(Call c) throws SQLException
  {
    // The immediate and keep_master arguments are ignored; the job's recorded state simply becomes
    // STOPPED.
    state(c, "STOPPED");
  }

  /** wait_for_job(handle, job_state OUT): the job's state. */
  public static void wait_for_job(Call c) throws SQLException
  {
    String[] job = job(c);
    // The recorded state is returned at once, so a job that was never started answers DEFINING.
    // The database's wait_for_job blocks until the job completes or stops.
    c.out(2, "job_state", c.value("select state from dba_datapump_jobs where owner_name = ? and job_name = ?", job[0], job[1]));
  }

  public static void detach(Call c) throws SQLException
  {
    synchronized (s_handles)
    {
      s_handles.remove(Integer.valueOf((int) c.num(1, "handle", 0)));
    }
  }

  private static void state(Call c, String state) throws SQLException
  {
    String[] job = job(c);
    c.update("update dba_datapump_jobs set state = ? where owner_name = ? and job_name = ?", state, job[0], job[1]);
  }
}
