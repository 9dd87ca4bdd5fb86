/*
 * Holds the arrays that the clone wizard builds for the destination's files and hands each one
 * back unchanged through its getter. The only value it derives is the list of the control files'
 * new names, taken from the control file items in their order.
 */
package oracle.sysman.emo.util.dbclone;

/**
 * The files of the clone at the destination: data files, control files, redo logs and temp
 * files with their new names, how the temp files are made, the redo log sizes, and the
 * directory objects and external files with their new directories.
 */
public class DatabaseFileAttributes
{
  /**
   * Each array is kept as given rather than copied, so a change made through a getter's array
   * shows here. Any of these arrays may be null.
   */
  private DatabaseFileItem[] m_datafiles;
  private DatabaseFileItem[] m_controlfiles;
  private DatabaseFileItem[] m_logfiles;
  private DatabaseFileItem[] m_tempfiles;
  private TempFileAttributes[] m_tempfileAttrs;
  /**
   * Kept as text, the form in which the wizard hands the sizes in.
   */
  private String[] m_logfileSizes;
  private DirObjAttributes[] m_dirObjs;
  private DirObjAttributes[] m_externalFiles;

  public DatabaseFileAttributes(DatabaseFileItem[] datafiles, DatabaseFileItem[] controlfiles,
                                DatabaseFileItem[] logfiles, DatabaseFileItem[] tempfiles,
                                TempFileAttributes[] tempfileAttrs, String[] logfileSizes,
                                DirObjAttributes[] dirObjs, DirObjAttributes[] externalFiles)
  {
    m_datafiles = datafiles;
    m_controlfiles = controlfiles;
    m_logfiles = logfiles;
    m_tempfiles = tempfiles;
    m_tempfileAttrs = tempfileAttrs;
    m_logfileSizes = logfileSizes;
    m_dirObjs = dirObjs;
    m_externalFiles = externalFiles;
  }

  public DatabaseFileItem[] getDatafiles() { return m_datafiles; }

  public DatabaseFileItem[] getControlfiles() { return m_controlfiles; }

  public DatabaseFileItem[] getLogfiles() { return m_logfiles; }

  public DatabaseFileItem[] getTempfiles() { return m_tempfiles; }

  public TempFileAttributes[] getTempfileAttributes() { return m_tempfileAttrs; }

  public String[] getLogfileSizes() { return m_logfileSizes; }

  public DirObjAttributes[] getDirObjAttributes() { return m_dirObjs; }

  public DirObjAttributes[] getExternalFileAttributes() { return m_externalFiles; }

  /** The new names of the control files (none when the destination names them itself). */
  public String[] getControlFileNamesArray()
  {
    // A null array gives an empty one, so callers can loop over the result without a null check.
    if (m_controlfiles == null)
      return new String[0];
    String[] names = new String[m_controlfiles.length];
    // The names keep the array's order; an item whose newName is null gives null at its slot, and
    // a null item throws NullPointerException.
    for (int i = 0; i < names.length; i++)
      names[i] = m_controlfiles[i].newName;
    return names;
  }
}
