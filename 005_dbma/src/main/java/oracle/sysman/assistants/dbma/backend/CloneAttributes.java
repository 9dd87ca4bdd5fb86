/*
 * Holds the copy-related choices the wizard makes. Through setDatabaseFileLocation it rewrites the
 * new names in the file lists of CloneDatabaseFileAttributes, which CompManager fills from the
 * database. Because those lists are shared, the file location must be set after the files have
 * been read. Reading the files again resets every new name to the old one. The folder lists take
 * the rewritten names, replace variables through CommonAttributes, and return each folder once.
 */
package oracle.sysman.assistants.dbma.backend;

import java.io.File;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.attributes.CloneControlfileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseFileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatafileAttributes;
import oracle.sysman.assistants.util.attributes.CloneRedoLogGr;
import oracle.sysman.assistants.util.attributes.CloneTempfileAttributes;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.VariableFormatException;
import oracle.sysman.assistants.util.attributes.VariableNotFoundException;

/**
 * The upgrade's choices about the database's copy: whether it is renamed or its files moved,
 * where its recovery area is, and the web application builder's new admin password.
 */
public class CloneAttributes
{
  /** What the copy of the database is to be. */
  public CloneDatabaseAttributes m_databaseAttr;

  /**
   * Shared with CompManager, which fills its lists; this class only rewrites the new names inside
   * them.
   */
  private final CloneDatabaseFileAttributes m_fileAttr;
  /**
   * Used to replace variables in file names before their folders are taken.
   */
  private final CommonAttributes m_commonAttr;

  private boolean m_renameDatabase;
  private boolean m_moveDatabaseFiles;
  private boolean m_apexExist;
  private String  m_apexPassword;
  private String  m_recoveryArea;
  private String  m_recoveryAreaSize;
  private boolean m_recoveryAreaSet;
  private String  m_omfFileLocation;
  /**
   * Read by getNewName, so it must hold the folder before any name is rewritten.
   */
  private String  m_fileLocation;

  public CloneAttributes(CloneDatabaseAttributes databaseAttr, CloneDatabaseFileAttributes fileAttr,
                         CommonAttributes commonAttr)
  {
    m_databaseAttr = databaseAttr;
    m_fileAttr = fileAttr;
    m_commonAttr = commonAttr;
  }

  public boolean getRenameDatabase()
  {
    return m_renameDatabase;
  }

  public void setRenameDatabase(boolean rename)
  {
    m_renameDatabase = rename;
  }

  public boolean getMoveDatabaseFiles()
  {
    return m_moveDatabaseFiles;
  }

  public void setMoveDatabaseFiles(boolean move)
  {
    m_moveDatabaseFiles = move;
  }

  /** Whether the database holds the web application builder. */
  public boolean isApexExist()
  {
    return m_apexExist;
  }

  public void setApexExist(boolean exist)
  {
    m_apexExist = exist;
  }

  public String getAPEXPassword()
  {
    return m_apexPassword;
  }

  public void setAPEXPassword(String password)
  {
    m_apexPassword = password;
  }

  /** Folder or +disk group of the recovery area. */
  public String getRecoveryArea()
  {
    return m_recoveryArea;
  }

  public void setRecoveryArea(String area)
  {
    m_recoveryArea = area;
  }

  /** Size of the recovery area as the parameter takes it (bytes, or a number and K or M). */
  public String getRecoveryAreaSize()
  {
    return m_recoveryAreaSize;
  }

  public void setRecoveryAreaSize(String size)
  {
    m_recoveryAreaSize = size;
  }

  /** Whether the copy gets a recovery area. */
  public boolean isRecoveryAreaSet()
  {
    return m_recoveryAreaSet;
  }

  public void setRecoveryAreaSet(boolean set)
  {
    m_recoveryAreaSet = set;
  }

  /** Folder or +disk group where managed files are created. */
  public String getOMFFileLocation()
  {
    return m_omfFileLocation;
  }

  public void setOMFFileLocation(String location)
  {
    m_omfFileLocation = location;
  }

  /** The folder the copy's files are moved to (may hold variables); null when they stay where they are. */
  public String getDatabaseFileLocation()
  {
    return m_fileLocation;
  }

  /**
   * Moves the copy's files to folder (may hold variables), each file keeping its own name there;
   * null keeps every file where it is.
   */
  public void setDatabaseFileLocation(String folder)
  {
    // Stored first because getNewName reads this field.
    m_fileLocation = folder;
    // Each new name is computed from getName() and not from the current new name. Calling again
    // with another folder, or with null, therefore replaces the earlier move instead of stacking
    // on it.
    for (int i = 0; i < m_fileAttr.m_controlfiles.size(); i++)
    {
      CloneControlfileAttributes file = (CloneControlfileAttributes)m_fileAttr.m_controlfiles.elementAt(i);
      file.m_newName = getNewName(file.getName());
    }
    for (int i = 0; i < m_fileAttr.m_datafiles.size(); i++)
    {
      CloneDatafileAttributes file = (CloneDatafileAttributes)m_fileAttr.m_datafiles.elementAt(i);
      file.m_newName = getNewName(file.getName());
    }
    for (int i = 0; i < m_fileAttr.m_tempfiles.size(); i++)
    {
      CloneTempfileAttributes file = (CloneTempfileAttributes)m_fileAttr.m_tempfiles.elementAt(i);
      file.m_newName = getNewName(file.getName());
    }
    for (int i = 0; i < m_fileAttr.m_redoLogGrps.size(); i++)
    {
      // Redo groups are rebuilt rather than edited. A group of the same size gets each member's
      // old name beside its new one and replaces the original at the same index.
      CloneRedoLogGr group = (CloneRedoLogGr)m_fileAttr.m_redoLogGrps.elementAt(i);
      CloneRedoLogGr moved = new CloneRedoLogGr(group.getSize());
      for (int j = 0; j < group.countMembers(); j++)
        moved.addMember(group.memberAt(j), getNewName(group.memberAt(j)));
      m_fileAttr.m_redoLogGrps.setElementAt(moved, i);
    }
  }

  /** The name in the copy of the database's file: its own name in the folder of the moved files. */
  private String getNewName(String file)
  {
    // null leaves the file's full name unchanged.
    if (m_fileLocation == null)
      return file;
    // getPath gives the folder part. The name after the folder and one separator character is
    // appended to the new folder with FILE_SEPARATOR in between. For example, /u01/db/system01.dbf
    // moved to /u02/new becomes /u02/new, the separator, then system01.dbf. A name with no folder
    // part is appended whole.
    String dir = CloneDatabaseFileAttributes.getPath(file);
    return m_fileLocation + CommonAttributes.FILE_SEPARATOR + (dir == null ? file : file.substring(dir.length() + 1));
  }

  /** The folders of the copy's control files (variables replaced), each once. */
  public Vector getControlfileDirList() throws VariableFormatException, VariableNotFoundException
  {
    // A new Vector on each call; it is also where getDatabaseFileDirList starts.
    Vector dirs = new Vector();
    for (int i = 0; i < m_fileAttr.m_controlfiles.size(); i++)
      addDir(dirs, ((CloneControlfileAttributes)m_fileAttr.m_controlfiles.elementAt(i)).m_newName);
    return dirs;
  }

  /** The folders of all of the copy's files (variables replaced), each once. */
  public Vector getDatabaseFileDirList() throws VariableFormatException, VariableNotFoundException
  {
    // Starts from the control file folders, so they come first and addDir drops any repeats among
    // the other kinds.
    Vector dirs = getControlfileDirList();
    for (int i = 0; i < m_fileAttr.m_datafiles.size(); i++)
      addDir(dirs, ((CloneDatafileAttributes)m_fileAttr.m_datafiles.elementAt(i)).m_newName);
    for (int i = 0; i < m_fileAttr.m_tempfiles.size(); i++)
      addDir(dirs, ((CloneTempfileAttributes)m_fileAttr.m_tempfiles.elementAt(i)).m_newName);
    for (int i = 0; i < m_fileAttr.m_redoLogGrps.size(); i++)
    {
      CloneRedoLogGr group = (CloneRedoLogGr)m_fileAttr.m_redoLogGrps.elementAt(i);
      for (int j = 0; j < group.countMembers(); j++)
        addDir(dirs, group.newMemberAt(j));
    }
    return dirs;
  }

  private void addDir(Vector dirs, String file) throws VariableFormatException, VariableNotFoundException
  {
    // Variables are replaced before the folder is taken, so two names that resolve to the same
    // folder are listed once. A file with no folder part adds nothing. The variable exceptions
    // pass straight to the caller.
    String dir = CloneDatabaseFileAttributes.getPath(m_commonAttr.replaceVariables(file));
    if (dir != null && !dirs.contains(dir))
      dirs.addElement(dir);
  }

  /** Makes the folder dir and its parents; true when it is there afterwards. */
  public static boolean createDir(CompManager mgr, String dir)
  {
    File folder = new File(dir);
    // isDirectory is checked first because mkdirs returns false for a folder that already exists.
    if (folder.isDirectory() || folder.mkdirs())
      return true;
    // Failure is only traced; the caller decides what to do with false.
    Trace.out("Could not create " + dir);
    return false;
  }
}
