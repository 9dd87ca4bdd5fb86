/*
 * Operating system operations the assistants reach through one object, obtained from
 * OsUtilsBase.getOsUtils(). Free space is reported in kilobytes, and running a program blocks
 * until it ends.
 */
package oracle.sysman.assistants.util;

/**
 * Operating system services the assistants need.
 */
public interface OsUtils
{
  /**
   * The volumes of this host: the mount points on Unix, the drives on Windows. Empty when they
   * cannot be read.
   */
  String[] getVolumeList();

  /** The space left on the volume for this user, in K. */
  long getFreeDiskSpaceInKB(String volume);

  // what the upgrade assistant needs besides

  void copyFile(String source, String dest) throws java.io.IOException;

  /** Deletes the file; a file that is not there is no error. */
  void deleteFile(String file) throws java.io.IOException;

  /** Runs a program and waits for it; its exit code. */
  int execProg(String[] cmd) throws java.io.IOException;

  /** Whether the instance's service runs (where instances are services). */
  boolean isSidServiceStarted(String sid);

  void startSidService(String sid) throws java.io.IOException;
}
