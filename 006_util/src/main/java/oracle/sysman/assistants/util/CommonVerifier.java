/*
 * Validates user-supplied database settings (name, SID, domain) and checks that the files of a
 * database clone will fit on the target file-system volumes or ASM disk groups. The public
 * validate methods gather every error text from the get...Error checks into one buffer and show it
 * in a single message. validateSpaceOnFileSystem and validateSpaceOnASM each follow the same path:
 * build a sorted target list with parallel free-space and required-space arrays, let a calculate
 * method walk datafiles, tempfiles, control files and redo members, and let a per-file method
 * charge each size to its target. They then compare totals and ask the user how to go on. Static
 * helpers check multiplexing locations, resolve ASM disk-group names and test the ASM instance and
 * its credentials.
 */
package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.bali.share.sort.Sort;
import oracle.bali.share.sort.StringComparator;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.asm.ASMAttributes;
import oracle.sysman.assistants.util.asm.ASMInstance;
import oracle.sysman.assistants.util.asm.ASMInstanceRAC;
import oracle.sysman.assistants.util.asm.DiskGroup;
import oracle.sysman.assistants.util.attributes.CloneControlfileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseFileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatafileAttributes;
import oracle.sysman.assistants.util.attributes.CloneRedoLogGr;
import oracle.sysman.assistants.util.attributes.CloneTempfileAttributes;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.VariableFormatException;
import oracle.sysman.assistants.util.attributes.VariableNotFoundException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.vdb.VdbLostConnectionException;
import oracle.sysman.vdb.VdbSQLException;

/**
 * This class performs the verification methods common to all steps. According
 * to step, we will set the "items" that need to be verified. The CommonVerifier
 * will evaluate these items and return boolean result.
 */
public class CommonVerifier
{
  /* The Step context */
  private StepContext    m_context;

  /* The resource bundle */
  private ResourceBundle m_rbundle;

  /* The items that need to be validated */
  // DBName
  public static final long DB_NAME = 1;

  // SID and Oracle home
  public static final long DB_SID = 2;

  // Db domain
  public static final long DB_DOMAIN = 4;

  /* combined items for creation: sid and db domain */
  public static final long CREATION_ITEMS = DB_SID | DB_DOMAIN;

  /* Psudo file sizes */
  private static final long BUFFER_SPACE_LOG_FILES     = 1024;
  /**
   * Both buffers are in K, the unit the clone file sizes use: 1024 K is added on top of each
   * volume's total before comparing it with free space, and each control file is charged as 2048 K
   * because its size is not read from its attributes.
   */
  private static final long BUFFER_SPACE_CONTROL_FILES = 1024 * 2;

  /**
   * Create an instance of the CommonVerifier
   * 
   * @param context
   *          the StepContext
   */
  public CommonVerifier(StepContext context)
  {
    // The context is kept for the whole life of the verifier; every check reads attributes and
    // shows messages through it.
    m_context = context;
    // The message bundle is looked up once here, so every error text below comes from the same
    // bundle.
    m_rbundle = UtilResource.getUtilResource().getMessageResource();
  }

  /**
   * Method to validate the command line parameters, if specified.
   * 
   * @param dbName
   *          the db name
   * @param domain
   *          db domain
   * @param sid
   *          the sid
   * @param oracleHome
   *          the oracle home
   * @return true if all given values are valid
   */
  public boolean validate(String dbName, String domain, String sid, String oracleHome)
  {
    // All errors are collected first and shown together in one message, so the user sees every bad
    // field at once, not just the first one.
    StringBuffer msgs = new StringBuffer();
    String err = null;

    // validate the db name
    if (dbName != null)
    {
      // A null argument means the value was not given on the command line, so its check is skipped
      // and it can never cause a failure.
      err = getDbNameError(dbName);
      if (err != null)
        msgs.append(err + "\n");
    }

    // validate the sid
    if (sid != null && oracleHome != null)
    {
      // The SID check needs both values, because the duplicate-SID lookup is done against the
      // instance entries of that Oracle home; if either one is null the SID is not checked.
      err = getSIDError(sid, oracleHome);
      if (err != null)
        msgs.append(err + "\n");
    }

    // validate db domain
    if (domain != null)
    {
      err = getDbDomainError(domain);
      if (err != null)
        msgs.append(err + "\n");
    }

    // show error messages if there are any
    if (msgs.length() != 0)
    {
      // Errors are shown here and false is returned; the caller is not given the message text.
      m_context.getMessageHandler().showMessage(msgs.toString());
      return false;
    }

    return true;
  }

  /**
   * Perform validation of all the common attributes are passed in the long.
   * 
   * @param items
   *          or of the valid options
   * @return boolean validation result
   */
  public boolean validate(long items)
  {
    // items is a bit mask of the DB_ constants; for example CREATION_ITEMS (2 | 4 = 6) checks the
    // SID and the domain but skips the unique name, because bit 1 is not set.
    StringBuffer msgs = new StringBuffer();
    String err = null;

    // validate the db unique name
    if ((items & DB_NAME) > 0)
    {
      // The unique name is what gets checked under DB_NAME, and unlike the command-line overload a
      // null value is passed on and reported as a length error.
      String dbName = m_context.getCommonAttributes().getDBUniqueName();
      err = getDbNameError(dbName);
      if (err != null)
        msgs.append(err + "\n");
    }

    // validate the sid
    if ((items & DB_SID) > 0)
    {
      // SID and Oracle home are read together so the duplicate check looks in the same home the
      // SID belongs to.
      String sid = m_context.getCommonAttributes().getSID();
      String oracleHome = m_context.getCommonAttributes().getOracleHome();
      err = getSIDError(sid, oracleHome);
      if (err != null)
        msgs.append(err + "\n");
    }

    // validate db domain
    if ((items & DB_DOMAIN) > 0)
    {
      String domain = m_context.getCommonAttributes().getDBDomain();
      err = getDbDomainError(domain);
      if (err != null)
        msgs.append(err + "\n");
    }

    // Same reporting rule as the command-line overload: one combined message, then false.
    if (msgs.length() != 0)
    {
      m_context.getMessageHandler().showMessage(msgs.toString());
      return false;
    }
    return true; // all fields are valid
  }

  /**
   * Get the error for db domain
   * 
   * @param dbDomain
   *          the dbdomain field
   * @return error message
   */
  public String getDbDomainError(String dbDomain)
  {
    // an empty domain is accepted
    if (dbDomain == null || dbDomain.trim().length() == 0)
      return null;

    // validate the domain length
    if (dbDomain.trim().length() > 128)
      return m_rbundle.getString("DB_DOMAIN_LENGTH");

    // validate db domain
    for (int i = 1; i < dbDomain.length(); i++)
    {
      // Letters, digits and the characters _ $ # . - are accepted in a domain; the dot and hyphen
      // are what set it apart from the database-name rule.
      char ch = dbDomain.charAt(i);
      if (Character.isLetterOrDigit(dbDomain.charAt(i)) || ch == '_' || ch == '$' || ch == '#' || ch == '.'
          || ch == '-')
        continue;

      return m_rbundle.getString("DB_DOMAIN_VALID_CHARS");
    }
    return null;
  }

  /**
   * Get the validation error for db name
   * 
   * @param dbname
   *          the dbname field
   * @return error message
   */
  public String getDbNameError(String dbname)
  {
    // The length rule is applied to the trimmed value, so 1 to 30 visible characters pass; null
    // and blank fall into the same length error.
    if (dbname == null || dbname.trim().length() == 0 || dbname.trim().length() > 30)
      return m_rbundle.getString("DB_NAME_LENGTH");

    // Characters are checked on the untrimmed value, so " orcl" passes the length test but fails
    // here with the valid-characters message because of the space.
    for (int i = 0; i < dbname.length(); i++)
    {
      char ch = dbname.charAt(i);
      if (Character.isLetterOrDigit(ch) || ch == '_' || ch == '$' || ch == '#')
        continue;

      return m_rbundle.getString("DB_NAME_VALID_CHARS");
    }
    return null;
  }

  /**
   * @param sid
   *          the sid
   * @param oracleHome
   *          the oracle home
   * @return error message
   */
  public String getSIDError(String sid, String oracleHome)
  {
    // A null SID is counted as length 0 so it is caught by the length check below before the
    // character loop could dereference it.
    int len;
    if (sid == null)
      len = 0;
    else
      len = sid.trim().length();

    // The allowed length depends on the platform: 1 to 12 characters on Unix and 1 to 64
    // elsewhere, each with its own message key.
    if (OsUtilsBase.isUnix())
    {
      if (len == 0 || len > 12)
        return m_rbundle.getString("SID_LENGTH_UNIX");
    }
    else
    {
      if (len == 0 || len > 64)
        return m_rbundle.getString("SID_LENGTH_NT");
    }

    // Only letters and digits are allowed in a SID; underscores and other symbols that the name
    // check accepts are rejected here.
    for (int i = 0; i < sid.length(); i++)
    {
      if (!Character.isLetterOrDigit(sid.charAt(i)))
        return m_rbundle.getString("SID_LENGTH_VALID_CHARS");
    }

    try
    {
      // The existing instance entries of the given Oracle home are consulted so a new instance
      // cannot reuse a SID that is already registered there.
      InstanceEntryManipulator insanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(oracleHome);
      if (insanceEntryObj.isSIDPresent(sid))
      {// this sid is already present.
        String values[] = new String[1];
        values[0] = sid;

        // The SID is put into the message so the user sees which value collides.
        return MessageFormat.format(m_rbundle.getString("SID_EXISTS"), (Object[]) values);
      }
      // sid is not already present
    }
    catch (InstanceAccessException e)
    {
      // the instance entries could not be read; not treated as an error
    }

    // Null means no problem was found, including the case where the instance entries could not be
    // read.
    return null;
  }

  /**
   * Checks that the clone's files fit on their target volumes, in K. It fills per-volume free and
   * required space, credits back space from originals that will be deleted and from files that
   * will be overwritten, asks the user to confirm overwrites, then compares each volume's total
   * plus the log buffer against its free space. A shortage leads to a prompt whose reply can
   * abort, ignore or rerun the whole check.
   */
  public boolean validateSpaceOnFileSystem()
  {
    boolean retVal = true;

    m_context.getCommonAttributes();
    OsUtils osUtil = OsUtilsBase.getOsUtils();
    // An empty volume list means volumes could not be read; the check then passes rather than
    // blocking the clone.
    String[] allDrives = osUtil.getVolumeList();
    if (allDrives.length == 0)
    {
      // get an error retrieving volumes
      // maybe can`t check spaces, so return true as files
      // might be created in the provided locations
      return true;
    }

    // sort drive names
    Sort.qSort(allDrives, allDrives.length, new StringComparator(Collator.getInstance()));

    // availableSpace and requiredSpace run parallel to allDrives; availableSpace stays 0 until
    // processOneFile first reads the free space of that volume.
    long[] availableSpace = new long[allDrives.length]; // available disk
                                                        // space
    long[] requiredSpace = new long[allDrives.length]; // necessary disk space

    // existingFiles holds target files that already exist and will be overwritten; originalFiles
    // holds source files that exist and may be deleted after the copy.
    Vector existingFiles = new Vector(10);
    Vector originalFiles = new Vector(10);

    // Drive names are normalised before any path is matched: on Unix each ends with the separator
    // so "/u01" cannot match "/u010/...", and on Windows they are upper-cased to match the
    // upper-cased file paths.
    for (int i = 0; i < allDrives.length; i++)
    {
      if (OsUtilsBase.isUnix())
      {
        if (!allDrives[i].endsWith(CommonAttributes.FILE_SEPARATOR))
          allDrives[i] = allDrives[i] + CommonAttributes.FILE_SEPARATOR;
      }
      else
        // windows machine 
        if(OsUtilsBase.isWindows())
        {
          // Upper-casing here pairs with the upper-casing of file paths in processOneFile, so
          // startsWith matching ignores drive-letter case.
          allDrives[i] = allDrives[i].toUpperCase();
        }
      
        // These two assignments run for every volume on every platform, not only under the Windows
        // branch.
        requiredSpace[i] = 0;
          availableSpace[i] = 0;
    }
    

    // get disk space needed for the clone database
    if (!calculateCloneDatafilePathsAndSizes(allDrives, availableSpace, requiredSpace, existingFiles, originalFiles))
    {
      // A false result here means a message was already shown for a single file that could not be
      // placed or did not fit.
      return false;
    }

    // When originals are removed after the copy, their current sizes are added back to the free
    // space of the volumes that hold them.
    if (m_context.getCloneDatabaseAttributes().deleteOriginalCopyAfterRMANCopy() == true)
    {
      for (int i = 0; i < originalFiles.size(); i++)
      {
        File file = (File) originalFiles.elementAt(i);

        // get file path
        String path = file.getPath();
        // find corresponding volume
        for (int j = allDrives.length - 1; j >= 0; j--)
          if (path.startsWith(allDrives[j]))
          {
            // File.length is in bytes, so dividing by 1024 gives K like the other sizes; the scan
            // runs from the end of the sorted list so a longer mount such as "/u01/" is matched
            // before "/".
            availableSpace[j] += (file.length() / 1024);
            break;
          }
      }
    }

    // if any of existing files will to be deleted,
    // get user's confirmation
    String mesg = "";
    // Each existing target file will be overwritten, so its size is credited to its volume and its
    // path is added to the confirmation text.
    for (int i = 0; i < existingFiles.size(); i++)
    {
      File file = (File) existingFiles.elementAt(i);
      String path = file.getPath();
      mesg = mesg + "\n " + path;

      // find corresponding volume
      for (int j = allDrives.length - 1; j >= 0; j--)
        if (path.startsWith(allDrives[j]))
        {
          availableSpace[j] += (file.length() / 1024);
          break;
        }
    }

    if (!mesg.equals(""))
    {
      mesg = m_rbundle.getString("OVERWRITE_WARNING") + mesg + "\n \n" + m_rbundle.getString("CONTINUE_CONFIRM");
      // The user is asked to confirm the listed overwrites; only a reply of 4 lets the check go
      // on.
      int result = m_context.getMessageHandler().showMessage(mesg, 1, 3, 5);

      // anything other than a confirmation stops here
      if (result != 4)
      {
        // Declining the overwrite stops the check before any space comparison is made.
        return false;
      }
    }

    mesg = "";

    // if enough disk space for the clone db,
    // here cannot use "<" because the first requiredSpace item is 0
    for (int i = 0; i < allDrives.length; i++)
    {
      // Volumes with no required space are skipped; otherwise, for example, 5000 K required plus
      // the 1024 K buffer is 6024 K, which is at least 6000 K free, so that volume is reported as
      // short.
      if ((requiredSpace[i] != 0) && ((requiredSpace[i] + BUFFER_SPACE_LOG_FILES) >= availableSpace[i]))
      {
        retVal = false;
        String values[] = new String[3];
        values[0] = allDrives[i];
        values[1] = Long.toString(requiredSpace[i] + BUFFER_SPACE_LOG_FILES);
        values[2] = Long.toString(availableSpace[i]);

        if (mesg.equals(""))
          mesg = m_rbundle.getString("INSUFFICIENT_DISK_SPACE");
        mesg = mesg + "\n" + MessageFormat.format(m_rbundle.getString("INSUFFICIENT_SPACE_BY_VOLUME"), (Object[]) values);
      }
    }

    if (!mesg.equals(""))
    {
      mesg = mesg + "\n \n" + m_rbundle.getString("ASK_MORE_SPACE");

      // All short volumes are listed in one prompt; the reply decides whether the clone stops,
      // ignores the shortage or checks again.
      int result = m_context.getMessageHandler().showMessage(mesg, 1, 12, 3);

      // A reply of 3 keeps the false result, 2 overrides it with true, and 6 reruns the full
      // check; any other reply leaves the false result from the loop above.
      if (result == 3)
        retVal = false; // abort the Database clonning
      if (result == 2)
          retVal = true; // ignore the missing space

      if (result == 6)
      {
        // reengage the space validation
        retVal = validateSpaceOnFileSystem();
      }
    }

    return retVal;
  }

  /**
   * Walks every clone file in a fixed order (datafiles, tempfiles, control files, then each member
   * of each redo log group) and passes its new path and size to processOneFile. The first file
   * that fails ends the walk with false. For each file it also records the original when it exists
   * on disk, so the caller can credit its space back if originals are deleted.
   */
  private boolean calculateCloneDatafilePathsAndSizes(String[] allDrives, long[] availableSpace, long[] requiredSpace, Vector existingFiles,
      Vector originalFiles)
  {
    try
    {
      // All paths and sizes come from the clone file attributes held by the context; the drive
      // arrays and vectors are filled in place for the caller.
      CloneDatabaseFileAttributes cloneAttr = m_context.getCloneDatabaseFileAttributes();

      String path = "";
      long size = 0;

      // datafiles
      for (int j = 0; j < cloneAttr.m_datafiles.size(); j++)
      {
        CloneDatafileAttributes cloneData = (CloneDatafileAttributes) cloneAttr.m_datafiles.elementAt(j);
        path = cloneData.m_newName;
        // Datafile and tempfile sizes are in K, the same unit as the free space returned for
        // volumes.
        size = cloneData.getSize(); // "K" as unit

        if (!processOneFile(path, size, allDrives, availableSpace, requiredSpace, existingFiles))
          return false;
        // getName is the original file and m_newName the clone target; only originals that exist
        // now are recorded.
        File file = new File(cloneData.getName());
        if (file.exists())
          originalFiles.addElement(file);
      }

      // tempfiles
      for (int j = 0; j < cloneAttr.m_tempfiles.size(); j++)
      {
        CloneTempfileAttributes cloneTempData = (CloneTempfileAttributes) cloneAttr.m_tempfiles.elementAt(j);
        path = cloneTempData.m_newName;
        size = cloneTempData.getSize(); // "K" as unit

        if (!processOneFile(path, size, allDrives, availableSpace, requiredSpace, existingFiles))
          return false;
        File file = new File(cloneTempData.getName());
        if (file.exists())
          originalFiles.addElement(file);
      }

      // controlfiles
      for (int j = 0; j < cloneAttr.m_controlfiles.size(); j++)
      {
        CloneControlfileAttributes cloneCtlData = (CloneControlfileAttributes) cloneAttr.m_controlfiles.elementAt(j);
        path = cloneCtlData.m_newName;
        // Control files use the fixed buffer size instead of a size from their attributes.
        size = BUFFER_SPACE_CONTROL_FILES; // 2M

        if (!processOneFile(path, size, allDrives, availableSpace, requiredSpace, existingFiles))
          return false;
        File file = new File(cloneCtlData.getName());
        if (file.exists())
          originalFiles.addElement(file);
      }

      // redo files
      for (int i = 0; i < cloneAttr.m_redoLogGrps.size(); i++)
      {
        // Every member of a redo group is charged the group's size, so a group of three 51200 K
        // members needs 153600 K in total.
        CloneRedoLogGr redoLogGrp = (CloneRedoLogGr) cloneAttr.m_redoLogGrps.elementAt(i);
        for (int j = 0; j < redoLogGrp.countMembers(); j++)
        {
          path = redoLogGrp.newMemberAt(j);
          size = redoLogGrp.getSize();

          if (!processOneFile(path, size, allDrives, availableSpace, requiredSpace, existingFiles))
            return false;
          File file = new File(redoLogGrp.memberAt(j));
          if (file.exists())
            originalFiles.addElement(file);
        }
      }

    }
    catch (VariableFormatException formatEx)
    {
      // print out the reason
      m_context.getMessageHandler().showMessage(formatEx.getMessage());
      // A variable in a path that is badly formed or undefined stops the check after its message
      // is shown to the user.
      return false;
    }
    catch (VariableNotFoundException notDefEx)
    {
      // print out the reason
      m_context.getMessageHandler().showMessage(notDefEx.getMessage());
      return false;
    }

    return true;
  }

  /**
   * Resolves one clone file path to its volume and charges its size there. It expands variables,
   * records the file if it already exists, walks up to the nearest existing directory to get a
   * canonical path, then finds the volume by prefix. Free space for a volume is read once, when
   * its slot is still 0. The file alone must fit in that free space; the running total is checked
   * later by the caller.
   */
  private boolean processOneFile(String filepath, long filesize, String[] allDrives, long[] availableSpace, long[] requiredSpace,
      Vector existingFiles) throws VariableFormatException, VariableNotFoundException
  {
    // messages header
    String mesg;

    CommonAttributes commonAttr = m_context.getCommonAttributes();
    OsUtils osUtil = OsUtilsBase.getOsUtils();

    // Variables in the stored path are expanded first; an undefined or badly formed variable
    // throws to the caller.
    filepath = commonAttr.replaceVariables(filepath);
    // Paths are upper-cased on Windows to match the upper-cased drive list.
    if (OsUtilsBase.isWindows())
        filepath = filepath.toUpperCase();

    // add an existing file as this will need to be overwritten
    File file = new File(filepath);
    // An existing target is remembered so its space can be credited back and its overwrite
    // confirmed.
    if (file.exists())
    {
      existingFiles.addElement(file);
    }

    // for nonexisting files, find its nearest existing parent dir
    String canonicalPath ="";
    // A file that does not exist yet has no canonical path of its own, so the walk moves up to the
    // nearest directory that exists; if it reaches a point with no parent the path is rejected.
    while (!file.exists() && (filepath.indexOf(File.separator) != -1))
    {
      String parent = file.getParent();
      // Running out of parents without finding an existing directory means the path cannot be
      // placed on any volume.
      if (parent == null) // is root
      {
        String values[] = new String[1];
        values[0] = filepath;
        m_context.getMessageHandler().showMessage(MessageFormat.format(m_rbundle.getString("INVALID_PATH"), (Object[]) values));
        return false;
      }
      file = new File(parent);
    }

    // The canonical path resolves links and relative parts so the prefix match against volume
    // names is reliable.
    try
    {
      // get dir path
      canonicalPath = file.getCanonicalPath();
    }
    catch (IOException ioe)
    {
      // If the canonical path cannot be read, the expanded path is matched as is.
      canonicalPath = filepath; // fall back to the given path
    }

    // A trailing separator is added so a directory equal to a Unix volume name, such as "/u01",
    // still matches the volume "/u01/".
    if (!canonicalPath.endsWith(File.separator))
      canonicalPath += File.separator;

    Trace.out("canonicalPath=" + canonicalPath);

    // find corresponding volume
    for (int k = allDrives.length - 1; k >= 0; k--)
    {
      // Scanning from the end of the sorted list picks the longest matching volume, for example
      // "/u01/" before "/".
      if (canonicalPath.startsWith(allDrives[k]))
      {
        // Zero is used as "not yet read", so the free space of each volume is queried only once
        // and later files reuse it.
        if (availableSpace[k] == 0)
        {
          availableSpace[k] = osUtil.getFreeDiskSpaceInKB(allDrives[k]);
        }
        // Only this single file is compared with the free space here; the sum over all files on
        // the volume is compared by validateSpaceOnFileSystem.
        if (filesize > availableSpace[k])
        {
          String values[] = new String[4];
          values[0] = Long.toString(filesize);
          values[1] = allDrives[k];
          values[2] = filepath;
          values[3] = Long.toString(availableSpace[k]);

          mesg = MessageFormat.format(m_rbundle.getString("INSUFFICIENT_SPACE_TO_COPY_ONE_FILE"), (Object[]) values);

          m_context.getMessageHandler().showMessage(mesg);

          return false;
        }
        // A path that matches no volume is not charged anywhere and still returns true.
        requiredSpace[k] += filesize;
        break;
      }
    }
    return true;
  }

  /**
   * Validate space on ASM
   * 
   * @return true if there is enough space or the user chose to go on
   */
  public boolean validateSpaceOnASM()
  {
    // ASM counterpart of the file-system check, keyed by disk-group name instead of mount point,
    // with no overwrite confirmation step.
    boolean retVal = true;

    // The list of disk groups comes from the ASM instance tied to this context; the names become
    // the keys that file paths are matched against.
    ASMInstance asmInstance = ASMInstance.getInstance(m_context);
    Vector availDGs = asmInstance.getAvailDiskgroups();
    String[] allDGs = new String[availDGs.size()];
    for (int i = 0; i < allDGs.length; i++)
      allDGs[i] = ((DiskGroup) availDGs.elementAt(i)).getDiskGroupName();

    // Unlike the file-system check, having no disk groups fails the validation.
    if (allDGs.length == 0)
    {
      // no disk groups available
      return false;
    }

    // As in the file-system check, free space slots stay 0 until processOneFileASM reads the
    // group's free size.
    long[] availableSpace = new long[allDGs.length]; // available disk
    // space
    long[] requiredSpace = new long[allDGs.length]; // necessary disk space

    // This vector contains all original files which need to be copied.
    Vector originalFiles = new Vector(10);
    // When user asks to delete the original files after copy, the size of the
    // original file will be added to the availableSpace vector.
    Vector originalFileSizes = new Vector(10);

    for (int i = 0; i < allDGs.length; i++)
    {
      requiredSpace[i] = 0;
      availableSpace[i] = 0;
    }

    // get disk space needed for the clone database
    if (!calculateCloneDatafilePathsAndSizesASM(allDGs, availableSpace, requiredSpace, originalFiles, originalFileSizes))
    {
      return false;
    }

    // Originals are credited by the recorded size of the clone file, because ASM files cannot be
    // measured with File.length.
    if (m_context.getCloneDatabaseAttributes().deleteOriginalCopyAfterRMANCopy() == true)
    {
      for (int i = 0; i < originalFiles.size(); i++)
      {
        String path = (String) originalFiles.elementAt(i);
        long size = ((Long) originalFileSizes.elementAt(i)).longValue();
        // find corresponding disk group
        for (int j = allDGs.length - 1; j >= 0; j--)
          if (path.startsWith(allDGs[j]))
          {
            availableSpace[j] += size;
            break;
          }
      }
    }

    String mesg = "";

    // if enough disk space for the clone db,
    // here cannot use "<" because the first requiredSpace item is 0
    for (int i = 0; i < allDGs.length; i++)
    {
      // Same rule as for volumes: for example a group needing 10000 K plus the 1024 K buffer fails
      // if it has 11024 K or less free.
      if ((requiredSpace[i] != 0) && ((requiredSpace[i] + BUFFER_SPACE_LOG_FILES) >= availableSpace[i]))
      {
        retVal = false;
        String values[] = new String[3];
        values[0] = allDGs[i];
        values[1] = Long.toString(requiredSpace[i] + BUFFER_SPACE_LOG_FILES);
        values[2] = Long.toString(availableSpace[i]);

        if (mesg.equals(""))
          mesg = m_rbundle.getString("INSUFFICIENT_DISK_SPACE");
        mesg = mesg + "\n" + MessageFormat.format(m_rbundle.getString("INSUFFICIENT_SPACE_BY_VOLUME"), (Object[]) values);
      }
    }

    if (!mesg.equals(""))
    {
      mesg = mesg + "\n \n" + m_rbundle.getString("ASK_MORE_SPACE");

      // Replies are handled as in the file-system check: 3 keeps false, 2 ignores the shortage and
      // 6 reruns this ASM check.
      int result = m_context.getMessageHandler().showMessage(mesg, 1, 12, 3);

      if (result == 3)
        retVal = false; // abort the Database clonning
      if (result == 2)
          retVal = true; // ignore the missing space

      if (result == 6)
      {
        // reengage the space validation
        retVal = validateSpaceOnASM();
      }
    }

    return retVal;
  }

  /**
   * Walks the same four kinds of files in the same order as the file-system version, charging each
   * to its disk group through processOneFileASM. For each original whose path is in ASM it records
   * the disk-group name with the clone size, since that is all the caller needs to credit space
   * back. Any exception is shown to the user as its message and ends the walk with false.
   */
  private boolean calculateCloneDatafilePathsAndSizesASM(String[] allDGs, long[] availableSpace, long[] requiredSpace,
      Vector originalFiles, Vector originalFileSizes)
  {
    try
    {
      CloneDatabaseFileAttributes cloneAttr = m_context.getCloneDatabaseFileAttributes();

      String path = "";
      long size = 0;
      String dgName = null;

      // datafiles
      for (int j = 0; j < cloneAttr.m_datafiles.size(); j++)
      {
        CloneDatafileAttributes cloneData = (CloneDatafileAttributes) cloneAttr.m_datafiles.elementAt(j);
        path = cloneData.m_newName;
        size = cloneData.getSize(); // "K" as unit

        if (!processOneFileASM(path, size, allDGs, availableSpace, requiredSpace))
          return false;

        // Only originals that live in ASM are recorded; a file-system original gives a null group
        // name and is left out.
        dgName = getDiskgroupName(cloneData.getName());
        if (dgName != null)
        {
          originalFiles.addElement(dgName);
          // The size stored is the clone's size, kept at the same index as the group name so the
          // two vectors stay parallel.
          originalFileSizes.addElement(new Long(size));
        }
      }

      // tempfiles
      for (int j = 0; j < cloneAttr.m_tempfiles.size(); j++)
      {
        CloneTempfileAttributes cloneTempData = (CloneTempfileAttributes) cloneAttr.m_tempfiles.elementAt(j);
        path = cloneTempData.m_newName;
        size = cloneTempData.getSize(); // "K" as unit

        if (!processOneFileASM(path, size, allDGs, availableSpace, requiredSpace))
          return false;
        dgName = getDiskgroupName(cloneTempData.getName());
        if (dgName != null)
        {
          originalFiles.addElement(dgName);
          originalFileSizes.addElement(new Long(size));
        }
      }

      // controlfiles
      for (int j = 0; j < cloneAttr.m_controlfiles.size(); j++)
      {
        CloneControlfileAttributes cloneCtlData = (CloneControlfileAttributes) cloneAttr.m_controlfiles.elementAt(j);
        path = cloneCtlData.m_newName;
        size = BUFFER_SPACE_CONTROL_FILES; // 2M

        if (!processOneFileASM(path, size, allDGs, availableSpace, requiredSpace))
          return false;

        dgName = getDiskgroupName(cloneCtlData.getName());
        if (dgName != null)
        {
          originalFiles.addElement(dgName);
          originalFileSizes.addElement(new Long(size));
        }
      }

      // redo files
      for (int i = 0; i < cloneAttr.m_redoLogGrps.size(); i++)
      {
        CloneRedoLogGr redoLogGrp = (CloneRedoLogGr) cloneAttr.m_redoLogGrps.elementAt(i);
        for (int j = 0; j < redoLogGrp.countMembers(); j++)
        {
          path = redoLogGrp.newMemberAt(j);

          size = redoLogGrp.getSize();

          if (!processOneFileASM(path, size, allDGs, availableSpace, requiredSpace))
            return false;
          dgName = getDiskgroupName(redoLogGrp.memberAt(j));
          if (dgName != null)
          {
            originalFiles.addElement(dgName);
            originalFileSizes.addElement(new Long(size));
          }
        }
      }
    }
    catch (Exception e)
    {
      // print out the reason
      m_context.getMessageHandler().showMessage(e.getMessage());
      return false;
    }

    return true;
  }

  /**
   * Checks that a clone file path names an existing disk group and that the file alone fits in
   * that group's free space, then adds its size to the group's required total. The free size of a
   * group is read from the ASM instance's disk-group map once, the first time its slot is 0.
   */
  private boolean processOneFileASM(String filepath, long filesize, String[] allDGs, long[] availableSpace, long[] requiredSpace)
  {
    // messages header
    String mesg;

    // The path must begin with "+" and name a group that is listed; both tests use the same name
    // extraction.
    String dgName = getDiskgroupName(filepath);
    boolean dgExist = isDiskGroupExist(allDGs, filepath);

    // A path outside ASM or naming an unknown group is rejected with one message for both cases.
    if (dgName == null || !dgExist)
    {
      String values[] = new String[1];
      values[0] = filepath;
      m_context.getMessageHandler().showMessage(MessageFormat.format(m_rbundle.getString("INVALID_DISKGROUP"), (Object[]) values));
      return false;
    }
    // find corresponding volume
    for (int k = allDGs.length - 1; k >= 0; k--)
    {
      // Group names are compared ignoring case, so "+data/..." matches the group "DATA".
      if (dgName.equalsIgnoreCase(allDGs[k]))
      {
        // The map is keyed by the names in allDGs, so the name as listed is used for the lookup
        // instead of the one from the path.
        DiskGroup dg = (DiskGroup) ASMInstance.getInstance(m_context).m_diskGroupMap.get(allDGs[k]);
        if (availableSpace[k] == 0)
        {
          // return value in MB
          availableSpace[k] = dg.getFreeSize().longValue() * 1024;
        }
        // As with volumes, only this single file is compared with the free space here; the total
        // is checked by validateSpaceOnASM.
        if (filesize > availableSpace[k])
        {
          String values[] = new String[4];
          values[0] = Long.toString(filesize);
          values[1] = allDGs[k];
          values[2] = filepath;
          values[3] = Long.toString(availableSpace[k]);

          mesg = MessageFormat.format(m_rbundle.getString("INSUFFICIENT_SPACE_TO_COPY_ONE_FILE"), (Object[]) values);

          // Use unit K since it is used during computing free space
          m_context.getMessageHandler().showMessage(mesg);

          return false;
        }
        requiredSpace[k] += filesize;
        break;
      }
    }
    return true;
  }

  /**
   * @return a diskgroup name from a given filepath
   */
  public static String getDiskgroupName(String path)
  {
    // For example "+DATA/orcl/system.dbf" gives "DATA", "+DATA" gives "DATA", and
    // "/u01/system.dbf" or null gives null.
    String dgName = null;

    // File in ASM must start with '+'
    if (path != null && path.startsWith("+"))
    {
      // Only "/" ends the group name, so a path written with another separator after the group
      // keeps it in the name.
      int pathSep = path.indexOf("/");
      if (pathSep != -1)
        dgName = path.substring(1, pathSep);
      else
        dgName = path.substring(1);
    }

    return dgName;
  }

  /** 
   * @return true if the given diskGroup exists
   */
  public static boolean isDiskGroupExist(StepContext context, String diskGroup)
  {
    // This overload lists the disk groups from the ASM instance itself, so each call asks the
    // instance again.
    ASMInstance asmInstance = ASMInstance.getInstance(context);
    Vector availDGs = asmInstance.getAvailDiskgroups();
    String[] allDGs = new String[availDGs.size()];
    for (int i = 0; i < allDGs.length; i++)
      allDGs[i] = ((DiskGroup) availDGs.elementAt(i)).getDiskGroupName();

    // With no groups listed, no name can match, so false is returned at once.
    if (allDGs.length == 0)
    {
      return false;
    }

    // A location not starting with "+" yields no name and so is never reported as existing.
    String dgName = getDiskgroupName(diskGroup);
    boolean dgExist = false;

    if (dgName != null)
    {
      for (int i = 0; i < allDGs.length; i++)
      {
        if (dgName.equalsIgnoreCase(allDGs[i]))
        {
          dgExist = true;
          break;
        }
      }
    }

    return dgExist;
  }
  
  /** 
   * @return true if the given diskGroup exists
   */
  public static boolean isDiskGroupExist(String[] allDGs, String diskGroup)
  {
    // Same name match as the overload above, but on a list the caller has already built, which
    // avoids asking the instance for every file.
    if (allDGs == null || allDGs.length == 0)
      return false;
    
    String dgName = getDiskgroupName(diskGroup);
    boolean dgExist = false;

    if (dgName != null)
    {
      for (int i = 0; i < allDGs.length; i++)
      {
        if (dgName.equalsIgnoreCase(allDGs[i]))
        {
          dgExist = true;
          break;
        }
      }
    }

    return dgExist;
  }

  /**
   * Validate log multiplexing locations.
   * 
   * @param context
   * @param locs
   * @return true if validation succeeded, Otherwise, false.
   */
  public static boolean validateMultiplexLocations(StepContext context, Vector locs)
  {
    // Locations are checked in order and the first bad one ends the check with a message naming
    // it.
    Trace.out("Start validating multiplexing locations");
    ResourceBundle rbundle = UtilResource.getUtilResource().getMessageResource();

    for (int i = 0; i < locs.size(); i++)
    {

      String loc = (String) locs.elementAt(i);
      Trace.out("Location to be validated: " + loc);

      // The clone's ASM setting decides whether every location is treated as a disk-group path or
      // as a file-system path.
      if (context.getCloneDatabaseAttributes().getUseASM() == true)
      {
        // An ASM location must start with "+"; otherwise it is reported with the same invalid-path
        // message used for file-system paths.
        if (!loc.startsWith("+"))
        {
          Trace.out("Invalid disk groups name: " + loc);
          String value[] = new String[1];
          value[0] = loc;
          context.getMessageHandler().showMessage(MessageFormat.format(rbundle.getString("INVALID_PATH_NAME"), (Object[]) value));
          return false;
        }
        // Each ASM location triggers a fresh disk-group listing through the context-based
        // overload.
        if (!CommonVerifier.isDiskGroupExist(context, loc))
        {
          Trace.out("Disk group does not exist: " + loc);
          String value[] = new String[1];
          value[0] = loc;
          context.getMessageHandler().showMessage(MessageFormat.format(rbundle.getString("DISKGROUP_NOT_EXIST"), (Object[]) value));
          return false;
        }
      }
      else
      {
        // A location that does not exist yet is judged by the nearest directory above it that does
        // exist.
        File nearestParent = getNearestExistingParentFile(loc);
        if (nearestParent == null)
        {
          // not a valid path name (e.g. a character or number without a "/" as
          // the firstposition is a valid path name)
          String value[] = new String[1];
          value[0] = loc;
          context.getMessageHandler().showMessage(MessageFormat.format(rbundle.getString("INVALID_PATH_NAME"), (Object[]) value));
          return false;
        }

        Trace.out("Nearest existing parent location to be validated: " + nearestParent);

        // Write access to that nearest existing directory is what is tested, since the location
        // itself may still have to be created.
        if (!nearestParent.canWrite())
        {
          String value[] = new String[1];
          value[0] = loc;
          context.getMessageHandler().showMessage(MessageFormat.format(rbundle.getString("NO_WRITE_PERMISSION_IN_DIR"), (Object[]) value));
          return false;
        }

        Trace.out("The user has write permission in " + nearestParent);
      }
    }

    Trace.out("Finish validating multiplexing locations");

    return true;
  }

  /**
   * Return a File which is the nearest existing parent of this argument
   * 
   * @param file
   * @return null if no existing parent is found
   */
  public static File getNearestExistingParentFile(String file)
  {
    File dir = new File(file);
    if (dir == null)
    {
      Trace.out(file + " is invalid");
      return null;
    }

    // An existing path is returned as it is, even if it is a file rather than a directory.
    if (dir != null && dir.exists())
    {
      Trace.out(dir + " already exists");
      return dir;
    }

    // Each step moves up one level until something exists; for example "/u01/new/a/b" returns
    // "/u01" when only "/u01" exists.
    File parentFile = dir.getParentFile();
    while (parentFile != null && !parentFile.exists())
    {
      Trace.out("parent file: " + parentFile);
      parentFile = parentFile.getParentFile();
    }

    Trace.out("Found nearest dir: " + parentFile);
    // Null is returned for a relative name whose parents do not exist or have no parent at all,
    // such as "redo1".
    return parentFile;
  }

  /**
   * Maps the status code from the ASM instance's validateASM to a message and a result. Most
   * failure codes show an error, with a note appended on Unix, and return false. The code traced
   * as "No ASM present" shows a message but still returns true, and the started-ASM code fails
   * only if CSS is reported incompatible. Codes not listed here return true with no message.
   */
  public static boolean validateASMInstance(StepContext context)
  {
	    ASMInstance osmInstance = ASMInstance.getInstance(context);
	    // The code is compared with exact values below, not tested bit by bit, so a value that
	    // combines two listed codes falls through to the true result.
	    int retVal = osmInstance.validateASM();
	    boolean bRetVal = true;

	    // The message for this case is built around the CSS add command taken from the Oracle home
	    // object so the user can see what to run.
	    if (retVal == 1024)
	    {
	      Trace.out("No CSS present.");
	      String values[] = new String[1];
	      values[0] = context.getCommonAttributes().getOracleHomeObject().getCSSAddCommand();
	      StringBuffer message = new StringBuffer(MessageFormat.format(UtilResource.getUtilResource().getMessageResource().getString(
	          "CSS_NOT_PRESENT_ERROR"), (Object[]) values));
	      if (OsUtilsBase.isUnix())
	      {
	        message.append(" ");
	        message.append(UtilResource.getUtilResource().getMessageResource().getString("ROOT_NOTE"));
	      }
	      context.getMessageHandler().showMessage(message.toString(), 1);
	      bRetVal = false;
	    }
	    else if (retVal == 2048)
	    {
	      Trace.out("CSS Not Running");
	      String values[] = new String[1];
	      values[0] = context.getCommonAttributes().getOracleHomeObject().getCSSResetCommand();
	      StringBuffer message = new StringBuffer(MessageFormat.format(UtilResource.getUtilResource().getMessageResource().getString(
	          "CSS_DOWN_ERROR"), (Object[]) values));
	      if (OsUtilsBase.isUnix())
	      {
	        message.append(" ");
	        message.append(UtilResource.getUtilResource().getMessageResource().getString("ROOT_NOTE"));
	      }
	      context.getMessageHandler().showMessage(message.toString(), 1);
	      bRetVal = false;
	    }
	    else if (retVal == 4096)
	    {
	      Trace.out("CSS Running but not compatible with 10.2 DB/ASM");
	      String values[] = new String[1];
	      values[0] = context.getCommonAttributes().getOracleHomeObject().getCSSResetCommand();
	      StringBuffer message = new StringBuffer(MessageFormat.format(UtilResource.getUtilResource().getMessageResource().getString(
	          "CSS_COMPATIBLE_ERROR"), (Object[]) values));
	      if (OsUtilsBase.isUnix())
	      {
	        message.append(" ");
	        message.append(UtilResource.getUtilResource().getMessageResource().getString("ROOT_NOTE"));
	      }
	      context.getMessageHandler().showMessage(message.toString(), 1);
	      bRetVal = false;
	    }
	    else if (retVal == 2)
	    {
	      Trace.out("No ASM present.");
	      context.getMessageHandler().showMessage(UtilResource.getUtilResource().getMessageResource().getString("NO_ASM_PRESENT"));
	    }
	    else if (retVal == 4)
	    {
	      // A started ASM instance can still fail the check when its CSS is not compatible, and
	      // that case uses the reset command in its message.
	      Trace.out("ASM is present and started.");
	      // If ASM has started, check to see if there is an upgrade problem with
	      // CSS
	      if (!osmInstance.isCSSCompatible())
	      {
	        String values[] = new String[1];
	        values[0] = context.getCommonAttributes().getOracleHomeObject().getCSSResetCommand();
	        StringBuffer message = new StringBuffer(MessageFormat.format(UtilResource.getUtilResource().getMessageResource().getString(
	            "CSS_UPGRADE_ERROR"), (Object[]) values));
	        if (OsUtilsBase.isUnix())
	        {
	          message.append(" ");
	          message.append(UtilResource.getUtilResource().getMessageResource().getString("ROOT_NOTE"));
	        }
	        context.getMessageHandler().showMessage(message.toString(), 1);
	        bRetVal = false;
	      }
	    }
	    else if (retVal == 8)
	    {
	      Trace.out("ASM present but not startable");
	      context.getMessageHandler().showMessage(UtilResource.getUtilResource().getMessageResource().getString("ASM_NOT_RUNNING"),
	          3);
	      bRetVal = false;
	    }
	    else if (retVal == 32)
	    {
	      Trace.out("Need ASM credentials.");
	      context.getMessageHandler().showMessage(
	          UtilResource.getUtilResource().getMessageResource().getString("NEED_ASM_CREDENTIALS"));
	      // This code returns at once instead of through bRetVal; the outcome, false, is the same.
	      return false;
	    }
	    else if (retVal == 512)
	    {
	      // RAC instance reports its own error message
	      ASMInstanceRAC osmInst = (ASMInstanceRAC) ASMInstance.getInstance(context);
	      // For this code the instance from the context is cast to the RAC subclass and its own
	      // error text is shown.
	      context.getMessageHandler().showMessage(osmInst.getErrMsg());
	      bRetVal = false;
	    }
	    else if (retVal == 16384)
	    {
	      // This code fails the check without showing any message here.
	      bRetVal = false;
	    }

	    return bRetVal;
  }

  /**
   * Tries a real connection to the ASM instance with the given password. A blank password fails at
   * once. In a cluster (isOPS) the connection goes through the local node, otherwise through the
   * ASM host and port. A lost connection lets the user choose to go on anyway; a SQL error is
   * treated as a bad password in a cluster or on ORA-01017, otherwise the user is asked as for a
   * lost connection.
   */
  public static boolean validateASMCredentials(StepContext context, ASMAttributes asmAttr, String password)
  {
    CommonAttributes comnAtr = context.getCommonAttributes();
    ResourceBundle msgBundle = UtilResource.getUtilResource().getMessageResource();

    // A null password or one made only of spaces is rejected before any connection attempt.
    if (password != null && !password.trim().equals(""))
    {
      ASMInstance osmInstance = ASMInstance.getInstance(context);
      // The password is set on the shared ASM instance before connecting, so it stays set there
      // whether or not the check succeeds.
      osmInstance.setPassword(password);

      String instance = osmInstance.getSID();

      // Make the connection to ensure the credentials are valid
      String node = null;
      try
      {
        // The cluster path connects by instance and local node name; the single-node path connects
        // by host, port and instance.
        if (context.isOPS())
        {
          node = comnAtr.getOPSAttributes().getLocalNodeName();
          asmAttr.getConnection(instance, node);
        }
        else
        {
          node = osmInstance.getASMHost();
          asmAttr.getConnection(node, osmInstance.getASMPort(), instance);
        }
      }
      catch (VdbLostConnectionException e)
      {
        Trace.out("Could not make connection to ASM instance=" + instance + " on node = " + node
            + " through listener.  Result from JDBC: " + e.reason);
        Object values[] = new String[1];
        values[0] = e.reason;
        // When the credentials cannot be verified, the user decides: a reply of 3 aborts, any
        // other reply lets the check pass without a confirmed login.
        int result = context.getMessageHandler().showMessage(MessageFormat.format(msgBundle.getString("CANNOT_VERIFY"), values),
            1, 2, 3);
        if (result == 3)
        {
          Trace.out("Abort connection");
          return false;
        }
      }
      catch (VdbSQLException e)
      {
        Trace.out("Could not make connection to ASM instance=" + instance + " on node = " + node
            + " through listener.  Result from JDBC: " + e.reason);
        Object values[] = new String[1];
        // In a cluster every SQL error is taken as a bad password; elsewhere only ORA-01017 is,
        // and other errors go to the same choice as a lost connection.
        if (context.isOPS() || (e.reason.indexOf("ORA-01017") >= 0))
        {
          // Invalid Password
          Trace.out("Invalid password");
          context.getMessageHandler().showMessage(msgBundle.getString("INVALID_PASSWORD"), 3);
          return false;
        }
        else
        {
          values[0] = e.reason;
          int result = context.getMessageHandler().showMessage(MessageFormat.format(msgBundle.getString("CANNOT_VERIFY"), values),
              1, 2, 3);
          if (result == 3)
          {
            Trace.out("Abort connection");
            return false;
          }
        }
      }
      finally
      {
        // The session is released on every path out of the try, including the early returns from
        // the catch blocks.
        if (asmAttr != null)
          asmAttr.releaseSession();
      }

      Trace.out("Finish credential validation");
      // True is reached both after a good connection and after the user chose to go on past an
      // error that could not be verified.
      return true;
    }
    else
    {
      // This branch covers both a null and a blank password.
      Trace.out("Null or empty password");
      context.getMessageHandler().showMessage(msgBundle.getString("PASSWORD_EMPTY"));
      return false;
    }
  }

}
