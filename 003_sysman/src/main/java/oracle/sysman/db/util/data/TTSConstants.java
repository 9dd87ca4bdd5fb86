/*
 * Holds the strings the transportable tablespace wizards share: the directory object name that
 * TTSBean.createDirectoryObject creates, the separator of job file lists, and the processing kinds
 * that TTSBean.startProcessing stores for getProcessingThread to select by.
 */
package oracle.sysman.db.util.data;

/**
 * The names the transportable tablespace wizards share: the database directory object the jobs
 * read and write the dump file through, the separator of the lists the jobs take, and the kinds
 * of background work of the wizards.
 */
public interface TTSConstants
{
  /** The directory object of the dump file's directory. */
  public static final String TTS_DIRECTORY_OBJECT = "EM_TTS_DIR_OBJECT";

  /** The separator of a job's file lists. */
  public static final String TTS_LIST_DELIMITER = ":::";

  /** The work a wizard does in the background. */
  public static final String PROCESS_CHECK_CONTAINMENT = "processCheckContainment";
  public static final String PROCESS_READ = "processRead";
  public static final String PROCESS_SUBMIT = "submit";
}
