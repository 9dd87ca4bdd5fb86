/*
 * Implements the operating system services with the Java file API and child processes, behind one
 * instance created lazily by getOsUtils. The platform is told from the os.name property, every
 * system other than Windows counting as Unix. Volumes come from the drive roots or df, free space
 * from File.getUsableSpace, and Windows instance services are queried and started through sc and
 * net.
 */
package oracle.sysman.assistants.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;

/**
 * The operating system services on plain Java, and which kind of system this is.
 */
public class OsUtilsBase implements OsUtils
{
  private static OsUtils s_osUtils;

  protected OsUtilsBase()
  {
  }

  /**
   * Synchronized so that threads calling at the same time share one instance.
   */
  public static synchronized OsUtils getOsUtils()
  {
    if (s_osUtils == null)
      s_osUtils = new OsUtilsBase();
    return s_osUtils;
  }

  public static boolean isWindows()
  {
    // The "" default makes a missing property read as not Windows.
    return System.getProperty("os.name", "").startsWith("Windows");
  }

  public static boolean isUnix()
  {
    return !isWindows();
  }

  /**
   * The drive roots on Windows; on Unix the mount points listed by "df -P" (the portable df
   * format: the mount point is the sixth column, and the rest of the line).
   */
  public String[] getVolumeList()
  {
    Vector volumes = new Vector();
    if (isWindows())
    {
      File[] roots = File.listRoots();
      for (int i = 0; i < roots.length; i++)
        volumes.addElement(roots[i].getPath());
    }
    else
    {
      try
      {
        // Standard error is not merged into the output, so df's error messages are never parsed as
        // volumes.
        Process df = new ProcessBuilder("df", "-P", "-k").redirectErrorStream(false).start();
        df.getOutputStream().close();
        BufferedReader in = new BufferedReader(new InputStreamReader(df.getInputStream()));
        // first line is the header
        String line = in.readLine();
        while ((line = in.readLine()) != null)
        {
          // Splitting into at most 6 fields keeps a mount point containing spaces whole; e.g.
          // "/dev/sda1 1000 500 500 50% /mnt/my disk" gives "/mnt/my disk". Lines whose last field
          // is not an absolute path are skipped.
          String[] fields = line.trim().split("\\s+", 6);
          if (fields.length == 6 && fields[5].startsWith("/"))
            volumes.addElement(fields[5]);
        }
        in.close();
        // The exit code is ignored; whatever volumes were read are kept.
        df.waitFor();
      }
      catch (Exception e)
      {
        // no volumes: the caller cannot measure space
        Trace.out(e);
      }
    }
    String[] list = new String[volumes.size()];
    volumes.copyInto(list);
    return list;
  }

  public long getFreeDiskSpaceInKB(String volume)
  {
    // Bytes become kilobytes rounded down; e.g. 1,500,000 bytes gives 1464. A path that names no
    // partition gives 0.
    return new File(volume).getUsableSpace() / 1024;
  }

  public void copyFile(String source, String dest) throws java.io.IOException
  {
    java.nio.file.Files.copy(new File(source).toPath(), new File(dest).toPath(),
                             java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  public void deleteFile(String file) throws java.io.IOException
  {
    java.nio.file.Files.deleteIfExists(new File(file).toPath());
  }

  public int execProg(String[] cmd) throws java.io.IOException
  {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    p.getOutputStream().close();
    BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
    String line;
    // Output, merged with standard error, is traced line by line and read to the end before
    // waiting, so the child never blocks on a full pipe.
    while ((line = in.readLine()) != null)
      Trace.out(line);
    in.close();
    try
    {
      return p.waitFor();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      // The interrupt flag is restored, and the interruption is reported as an IOException, the
      // only checked exception the interface declares.
      throw new java.io.IOException("Interrupted while running " + cmd[0]);
    }
  }

  /** On Windows the service OracleService<SID> must be running; elsewhere there is no service. */
  public boolean isSidServiceStarted(String sid)
  {
    // Outside Windows there are no instance services, so the instance counts as started.
    if (!isWindows())
      return true;
    try
    {
      Process p = new ProcessBuilder(new String[] { "sc", "query", "OracleService" + sid }).redirectErrorStream(true).start();
      p.getOutputStream().close();
      String output = new String(p.getInputStream().readAllBytes());
      p.waitFor();
      // Looks for "RUNNING" anywhere in sc's output; a failure to run sc counts as not started.
      return output.indexOf("RUNNING") >= 0;
    }
    catch (Exception e)
    {
      Trace.out(e);
      return false;
    }
  }

  public void startSidService(String sid) throws java.io.IOException
  {
    // Does nothing outside Windows; on Windows a nonzero exit code from net becomes an
    // IOException.
    if (isWindows() && execProg(new String[] { "net", "start", "OracleService" + sid }) != 0)
      throw new java.io.IOException("Cannot start the service OracleService" + sid);
  }
}
