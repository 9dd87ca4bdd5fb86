/*
 * Turns a DBCloneAttributes into one job of type CloneDB. getJobTargets and getJobParameters read
 * the settings and the init parameters derived from them, and submitDBCloneJob hands both, with
 * the schedule, to JobManager. Parameters are name/value pairs in list order, and a null value
 * drops its parameter. Lists of files and directories become arrays of ":::"-joined fields, and
 * the template is added only for a new backup. The attributes object is shared, not copied, so
 * changes made to it before submitting reach the job.
 */
package oracle.sysman.emo.util.dbclone;

import java.util.ArrayList;

import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.sch.ScheduleData;
import oracle.sysman.emo.util.dbclone.xml.TemplateManager;

import org.apache.log4j.Category;

/**
 * The clone job: the settings of the clone wizard handed to the job system. The job backs up
 * the source (or takes the existing backup), brings the backup to the destination host and
 * creates the clone there from it, with the source's initialization parameters less those the
 * clone sets itself (filtered) and with the clone's own ones (modified).
 */
public class DBCloneObject
{
  private static final Category m_logger = Category.getInstance("em.jobs.dbclone");

  /** The job type of the clone job. */
  public static final String JOB_TYPE = "CloneDB";

  /**
   * Readable by subclasses, which may override getInitParamAttributes, getJobTargets and
   * getJobParameters.
   */
  protected DBCloneAttributes m_attr;

  /**
   * Null until submitDBCloneJob has scheduled the job.
   */
  private String m_jobId;

  public DBCloneObject(DBCloneAttributes attr)
  {
    m_attr = attr;
  }

  /** The clone's initialization parameters. */
  protected InitParamAttributes getInitParamAttributes()
  {
    // Builds a new InitParamAttributes on every call. getJobParameters calls it once, so all init
    // parameters come from one instance.
    return new InitParamAttributes(m_attr);
  }

  /** The job's targets: the source host and, when it is another one, the destination host. */
  protected Target[] getJobTargets()
  {
    Target src = new Target(m_attr.getSrcHostName(), "host");
    // Host names compare case-insensitively, so "HOST1" and "host1" give a single target; a null
    // destination host also leaves only the source.
    if (m_attr.getDestHostName() == null || m_attr.getDestHostName().equalsIgnoreCase(m_attr.getSrcHostName()))
      return new Target[] { src };
    return new Target[] { src, new Target(m_attr.getDestHostName(), "host") };
  }

  /** The job's parameters. */
  protected Parameter[] getJobParameters() throws Exception
  {
    ArrayList p = new ArrayList();
    add(p, "clone_purpose", m_attr.getClonePurpose());
    add(p, "src_host", m_attr.getSrcHostName());
    add(p, "src_db_name", m_attr.getSrcDatabaseName());
    add(p, "src_sid", m_attr.getSrcSid());
    add(p, "src_oracle_home", m_attr.getSrcOracleHome());
    add(p, "src_host_user", m_attr.getSrcHostUsername());
    add(p, "src_db_user", m_attr.getSrcDbUsername());
    add(p, "src_bs_location", m_attr.getSrcBsLocation());
    add(p, "src_unique_subdir", m_attr.getUniqueSrcSubDir());
    add(p, "src_pfile", m_attr.getSrcDBPfile());
    add(p, "compatible", m_attr.getCompatibleDbVersion());
    add(p, "password_file", m_attr.getPasswordFileUsage());
    add(p, "compress_backup", String.valueOf(m_attr.getCompressBackupFiles()));
    add(p, "cold_clone", String.valueOf(m_attr.getColdCloneMode()));
    add(p, "dest_host", m_attr.getDestHostName());
    add(p, "dest_global_name", m_attr.getDestGlobalName());
    add(p, "dest_sid", m_attr.getDestSid());
    add(p, "dest_oracle_home", m_attr.getDestOracleHome());
    add(p, "dest_host_user", m_attr.getDestHostUsername());
    add(p, "dest_bs_location", m_attr.getDestBsLocation());
    add(p, "dest_unique_subdir", m_attr.getUniqueDestSubDir());
    add(p, "same_host", String.valueOf(m_attr.isSameHostCloning()));
    add(p, "nfs_mount", String.valueOf(m_attr.getNFSMount()));
    add(p, "ftp", String.valueOf(m_attr.getFtpForFileTransfer()));
    add(p, "retain_backup", String.valueOf(m_attr.getRetainBackupSet()));
    add(p, "existing_backup", m_attr.getExistingBackupSet());
    add(p, "existing_backup_dest", m_attr.getDestLocationForExistingBS());
    // Storage instance wins over managed files, which wins over file system. E.g. both flags on
    // sends "asm", both off sends "file_system".
    add(p, "storage", "Y".equals(m_attr.getUseAsm()) ? "asm" : "Y".equals(m_attr.getUseOmf()) ? "omf" : "file_system");
    add(p, "database_area", m_attr.getDatabaseArea());
    add(p, "recovery_area", m_attr.getRecoveryArea());
    add(p, "recovery_area_size", m_attr.getRecoveryAreaSize());
    add(p, "arch_dest", m_attr.getArchDest());
    add(p, "auto_archiving", String.valueOf(m_attr.getAutoArchiving()));
    // nonNull keeps all three positions when a directory is unset, so the joined string still
    // lines up background, core and user dumps.
    add(p, "admin_dump_dirs", DBCloneUtil.convertStringArrayToString(nonNull(m_attr.getAdminDumpDirs())));
    add(p, "dir_token", m_attr.getDirToken());
    add(p, "net_config_location", m_attr.getNetConfigFileLocation());
    add(p, "register_db_name", m_attr.getRegisterDBName());
    add(p, "configure_database", String.valueOf(m_attr.getConfigureDatabase()));
    add(p, "oms_perl_path", m_attr.getOmsPerlPath());

    DatabaseFileAttributes files = m_attr.getDatabaseFileAttr();
    if (files != null)
    {
      addFiles(p, "datafiles", files.getDatafiles());
      addFiles(p, "controlfiles", files.getControlfiles());
      addFiles(p, "logfiles", files.getLogfiles());
      addFiles(p, "tempfiles", files.getTempfiles());
      TempFileAttributes[] temps = files.getTempfileAttributes();
      for (int i = 0; temps != null && i < temps.length; i++)
        add(p, "tempfile_" + temps[i].fileID, temps[i].tableSpace + ":::" + temps[i].size + ":::" + temps[i].autoExtend
                                              + ":::" + temps[i].nextSize + ":::" + temps[i].maxSize);
      if (files.getLogfileSizes() != null)
        p.add(new Parameter("logfile_sizes", files.getLogfileSizes()));
      addDirs(p, "directory_objects", files.getDirObjAttributes());
      addDirs(p, "external_files", files.getExternalFileAttributes());
    }

    InitParamAttributes init = getInitParamAttributes();
    add(p, "filtered_init_params", init.getFilteredInitParameters());
    add(p, "modified_init_param_names", init.getModifiedInitParametersNames());
    add(p, "modified_init_param_values", init.getModifiedInitParametersValues());
    add(p, "user_init_param_names", init.getUserModifiedInitParametersNames());
    add(p, "user_init_param_values", init.getUserModifiedInitParametersValues());
    // control_files is sent only when control files were listed.
    if (files != null && files.getControlfiles() != null)
      add(p, "control_files", init.getControlFileStringForNonOMFCase());

    // A template goes with the job only when a new backup is taken (no existing backup set) and
    // template attributes were given.
    if (m_attr.getExistingBackupSet() == null && m_attr.getTemplateAttributes() != null)
      add(p, "template", TemplateManager.createTemplate(m_attr.getTemplateAttributes()));
    return (Parameter[]) p.toArray(new Parameter[p.size()]);
  }

  private static String[] nonNull(String[] values)
  {
    // values must not be null. getAdminDumpDirs never returns null, so the call above keeps that.
    String[] out = new String[values.length];
    for (int i = 0; i < values.length; i++)
      out[i] = (values[i] == null) ? "" : values[i];
    return out;
  }

  private static void add(ArrayList p, String name, String value)
  {
    // A null value drops the parameter entirely rather than sending an empty one, so the job sees
    // unset settings as absent.
    if (value != null)
      p.add(new Parameter(name, value));
  }

  /** The files as "source:::new name:::status:::ID" (the ID or redo log group, if any). */
  private static void addFiles(ArrayList p, String name, DatabaseFileItem[] items)
  {
    if (items == null)
      return;
    String[] values = new String[items.length];
    for (int i = 0; i < items.length; i++)
    {
      // The ID is the data file's if set, else the temp file's, else the redo log group; with all
      // three null the field reads "null". E.g. name "/u01/a.dbf", new name "/u02/a.dbf", status S
      // and data file ID 4 give "/u01/a.dbf:::/u02/a.dbf:::S:::4".
      String id = (items[i].datafileID != null) ? items[i].datafileID
                  : (items[i].tempFileID != null) ? items[i].tempFileID : items[i].logGroup;
      values[i] = items[i].name + ":::" + items[i].newName + ":::" + items[i].status + ":::" + id;
    }
    p.add(new Parameter(name, values));
  }

  /** The directories as "name:::directory:::new directory:::ID". */
  private static void addDirs(ArrayList p, String name, DirObjAttributes[] dirs)
  {
    if (dirs == null)
      return;
    String[] values = new String[dirs.length];
    for (int i = 0; i < dirs.length; i++)
      values[i] = dirs[i].dirName + ":::" + dirs[i].dir + ":::" + dirs[i].newDir + ":::" + dirs[i].id;
    p.add(new Parameter(name, values));
  }

  /**
   * Submits the clone job on the schedule chosen, owned by the console user that started it.
   * Returns the job's first execution's ID.
   */
  public String submitDBCloneJob() throws Exception
  {
    m_attr._printCloneAttributes();
    ScheduleBean sched = m_attr.getScheduleBean();
    // Without a schedule bean, the schedule passed to scheduleJob is null.
    Schedule schedule = (sched == null) ? null : new ScheduleData(sched).getSchedule();
    // Targets and parameters are built as arguments, so any exception from them stops the submit
    // before anything is scheduled.
    String[] ids = JobManager.instance().scheduleJob(m_attr.getRepConnection(), m_attr.getJobName(), JOB_TYPE,
                                                     m_attr.getJobDescription(), null, getJobTargets(),
                                                     getJobParameters(), schedule, null);
    // The first returned ID is kept as the job's ID and the second is returned as the execution's,
    // so the result must hold at least two IDs.
    m_jobId = ids[0];
    if (m_logger.isDebugEnabled())
      m_logger.debug("DBCloneObject.submitDBCloneJob(): job " + m_attr.getJobName() + " submitted: " + ids[0]);
    return ids[1];
  }

  /** The ID of the job submitted. */
  public String getJobId()
  {
    return m_jobId;
  }
}
