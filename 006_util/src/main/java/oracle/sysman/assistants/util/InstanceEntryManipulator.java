/*
 * Reads and edits the instance register file named by a system property, and names or deletes the
 * password and parameter files an instance keeps in its home. Lookups (getSIDs, isSIDPresent) and
 * edits (addEntry, removeEntry) reparse the file on every call, so no state is kept but the home.
 * addEntry calls isSIDPresent first, so a SID is appended once per home. Every register access
 * fails with InstanceAccessException when the property is unset, while a register file that does
 * not exist reads as having no entries.
 */
package oracle.sysman.assistants.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import oracle.ops.mgmt.trace.Trace;

/**
 * Reads the instance entries of one home from the host's instance register: a text file named by
 * the system property {@value #REGISTER_PROPERTY}, one "SID:HOME:Y|N" line an instance (the third
 * field says whether it starts with the host), "#" starting a comment. A missing file has no
 * entries.
 */
public class InstanceEntryManipulator
{
  /** System property naming the instance register file. */
  public static final String REGISTER_PROPERTY = "assistants.oratab";

  /** The home, or null for all homes. */
  protected String m_oracleHome;

  public InstanceEntryManipulator(String oracleHome)
  {
    m_oracleHome = oracleHome;
  }

  /**
   * Whether an instance with this SID is registered for the home. SIDs are compared ignoring case
   * on Windows.
   */
  public boolean isSIDPresent(String sid) throws InstanceAccessException
  {
    String[] sids = getSIDs();
    for (int i = 0; i < sids.length; i++)
    {
      // On Windows "ORCL" matches a registered "orcl"; elsewhere only an exact match counts.
      if (OsUtilsBase.isWindows() ? sids[i].equalsIgnoreCase(sid) : sids[i].equals(sid))
        return true;
    }
    return false;
  }

  /**
   * The SIDs registered for the home (for every home when the home is null), in file order.
   */
  public String[] getSIDs() throws InstanceAccessException
  {
    String registerName = System.getProperty(REGISTER_PROPERTY);
    if (registerName == null)
      throw new InstanceAccessException("No instance register set (system property " + REGISTER_PROPERTY + ")");

    Vector sids = new Vector();
    File register = new File(registerName);
    // A register that does not exist yields an empty list rather than an error.
    if (register.exists())
    {
      try
      {
        BufferedReader in = new BufferedReader(new FileReader(register));
        try
        {
          String line;
          while ((line = in.readLine()) != null)
          {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
              continue;
            // SID before the first colon, flag after the last (a Windows home has a colon too)
            int first = line.indexOf(':');
            int last = line.lastIndexOf(':');
            // first <= 0 skips lines with no colon or a leading one, and last == first skips lines
            // with a single colon. Example: "orcl:C:\app\db:N" gives first 4 and last just before
            // N, so the SID is orcl and the home C:\app\db.
            if (first <= 0 || last == first)
              continue;
            String home = line.substring(first + 1, last);
            if (m_oracleHome == null || sameHome(home, m_oracleHome))
              sids.addElement(line.substring(0, first).trim());
          }
        }
        finally
        {
          // Closing in finally also runs when a read fails; that IOException then becomes an
          // InstanceAccessException naming the register.
          in.close();
        }
      }
      catch (IOException e)
      {
        throw new InstanceAccessException(registerName + ": " + e.getMessage());
      }
    }
    String[] list = new String[sids.size()];
    sids.copyInto(list);
    return list;
  }

  private static boolean sameHome(String a, String b)
  {
    // Homes compare as trimmed absolute paths, a relative one resolved against the current
    // directory. File.equals compares the path names, ignoring case on Windows, and does not
    // follow links.
    return new File(a.trim()).getAbsoluteFile().equals(new File(b.trim()).getAbsoluteFile());
  }

  // what the upgrade assistant needs besides: adding and removing an instance's entry, and the
  // instance's files in the home

  /**
   * Adds the instance to the register for the home (not started with the host). useSPFile, the
   * service user and password matter only where instances are services (Windows).
   */
  public void addEntry(String sid, boolean useSPFile, String userName, String password) throws InstanceAccessException
  {
    // A SID already registered for this home, or for any home when the home is null, is left
    // alone, so adding twice writes one line.
    if (isSIDPresent(sid))
      return;
    File register = getRegisterFile();
    try
    {
      java.io.FileWriter out = new java.io.FileWriter(register, true);
      // FileWriter in append mode creates the register when it is missing. Example: SID orcl and
      // home /u01/db append "orcl:/u01/db:N" and the platform line separator, the N keeping the
      // instance from starting with the host.
      out.write(sid + ":" + m_oracleHome + ":N" + System.lineSeparator());
      out.close();
    }
    catch (IOException e)
    {
      throw new InstanceAccessException(register + ": " + e.getMessage());
    }
  }

  /** Removes the instance's entries for the home from the register. */
  public void removeEntry(String sid) throws InstanceAccessException
  {
    File register = getRegisterFile();
    // With no register there is nothing to remove.
    if (!register.exists())
      return;
    try
    {
      java.util.List lines = java.nio.file.Files.readAllLines(register.toPath());
      Vector kept = new Vector();
      for (int i = 0; i < lines.size(); i++)
      {
        String line = (String) lines.get(i);
        String trimmed = line.trim();
        int first = trimmed.indexOf(':');
        int last = trimmed.lastIndexOf(':');
        // Only a line with a SID before a colon and a flag after a later colon is an entry;
        // comments, blank and malformed lines are always written back unchanged. The SID must
        // match exactly.
        boolean entry = !trimmed.startsWith("#") && first > 0 && last > first;
        if (entry && trimmed.substring(0, first).trim().equals(sid)
            && (m_oracleHome == null || sameHome(trimmed.substring(first + 1, last), m_oracleHome)))
          continue;
        kept.addElement(line);
      }
      // Files.write rewrites the whole register with the kept lines in their original order, each
      // ended by the platform line separator.
      java.nio.file.Files.write(register.toPath(), kept);
    }
    catch (IOException e)
    {
      throw new InstanceAccessException(register + ": " + e.getMessage());
    }
  }

  /** Registers the SID with the system registry; there is none on Unix. */
  public void addSidToRegistry(String sid) throws InstanceAccessException
  {
    // Only traces; nothing is registered and no error is raised.
    Trace.out("No system registry entry for " + sid + " on this system");
  }

  /** Removes the SID from the system registry; there is none on Unix. */
  public void deleteSidFromRegistry(String sid) throws InstanceAccessException
  {
    Trace.out("No system registry entry for " + sid + " on this system");
  }

  /** The instance's password file: dbs/orapw<SID> of the home (database\\PWD<SID>.ora on Windows). */
  public String getPasswordFile(String sid)
  {
    // Example: SID orcl in home C:\db gives C:\db\database\PWDorcl.ora on Windows; in /u01/db
    // elsewhere it gives /u01/db/dbs/orapworcl.
    if (OsUtilsBase.isWindows())
      return m_oracleHome + File.separator + "database" + File.separator + "PWD" + sid + ".ora";
    return m_oracleHome + File.separator + "dbs" + File.separator + "orapw" + sid;
  }

  /** Deletes the instance's text parameter file, dbs/init<SID>.ora of the home (database on Windows). */
  public void deleteIFile(String sid) throws InstanceAccessException
  {
    File iFile = new File(m_oracleHome + File.separator + (OsUtilsBase.isWindows() ? "database" : "dbs")
                          + File.separator + "init" + sid + ".ora");
    // A missing parameter file is no error; an existing one that cannot be deleted is.
    if (iFile.exists() && !iFile.delete())
      throw new InstanceAccessException("Cannot delete " + iFile);
  }

  private File getRegisterFile() throws InstanceAccessException
  {
    // Same property check as getSIDs, so every register access fails the same way when the
    // property is unset.
    String registerName = System.getProperty(REGISTER_PROPERTY);
    if (registerName == null)
      throw new InstanceAccessException("No instance register set (system property " + REGISTER_PROPERTY + ")");
    return new File(registerName);
  }
}
