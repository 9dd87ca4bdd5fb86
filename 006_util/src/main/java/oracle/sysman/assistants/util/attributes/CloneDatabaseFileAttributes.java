/*
 * Keeps four untyped vectors describing the clone's files, plus two helpers: one builds the
 * control_files value and the other cuts a file name down to its folder.
 */
package oracle.sysman.assistants.util.attributes;

import java.util.Vector;

/**
 * The files of the database being cloned, each with its name in the clone.
 */
public class CloneDatabaseFileAttributes
{
  /** CloneDatafileAttributes, one a datafile. */
  public Vector m_datafiles = new Vector();
  /** CloneTempfileAttributes, one a tempfile. */
  public Vector m_tempfiles = new Vector();
  /** CloneControlfileAttributes, one a control file. */
  public Vector m_controlfiles = new Vector();
  /** CloneRedoLogGr, one a redo log group. */
  public Vector m_redoLogGrps = new Vector();

  /**
   * The clone's control files as the control_files parameter takes them: each name quoted, the
   * names separated by commas, such as '/u01/c1.ctl','/u02/c2.ctl'.
   */
  public String getControlFilesValueForSpfile()
  {
    StringBuffer value = new StringBuffer();
    // Names go in as stored, variables included, and no control files gives an empty string.
    for (int i = 0; i < m_controlfiles.size(); i++)
    {
      if (i > 0)
        value.append(',');
      value.append('\'').append(((CloneControlfileAttributes) m_controlfiles.elementAt(i)).m_newName).append('\'');
    }
    return value.toString();
  }

  /** The folder part of a file name (before its last / or \\); null when it has none. */
  public static String getPath(String file)
  {
    if (file == null)
      return null;
    // Whichever separator comes last wins, so /u01/oradata/a.dbf gives /u01/oradata and a bare
    // a.dbf gives null.
    int sep = Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\'));
    return (sep < 0) ? null : file.substring(0, sep);
  }
}
