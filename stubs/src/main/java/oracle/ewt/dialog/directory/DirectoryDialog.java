// Stand-in for the window toolkit's directory chooser (outside library, not served): a Swing
// file chooser limited to directories, modal over the given frame.
package oracle.ewt.dialog.directory;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

public class DirectoryDialog
{
  private final Frame m_parent;
  private Component m_centerOver;
  private boolean m_createAllowed;
  private DirectoryDrive[] m_drives;

  public DirectoryDialog(Frame parent)
  {
    m_parent = parent;
  }

  public void setCenterOver(Component c)
  {
    m_centerOver = c;
  }

  public void setCreateAllowed(boolean createAllowed)
  {
    m_createAllowed = createAllowed;
  }

  public void setDrives(DirectoryDrive[] drives)
  {
    m_drives = drives;
  }

  /** Shows the dialog starting at dir; returns the chosen directory, or null when cancelled. */
  public File runDialog(File dir)
  {
    JFileChooser chooser = new JFileChooser(dir);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setAcceptAllFileFilterUsed(false);
    if (!m_createAllowed)
      chooser.setFileSystemView(new javax.swing.filechooser.FileSystemView()
      {
        public File createNewFolder(File containingDir)
        {
          throw new UnsupportedOperationException();
        }
      });
    if (m_drives != null && m_drives.length > 0 && dir == null)
      chooser.setCurrentDirectory(m_drives[0].getRoot());
    int answer = chooser.showDialog(m_centerOver != null ? m_centerOver : m_parent, null);
    if (answer != JFileChooser.APPROVE_OPTION)
      return null;
    return chooser.getSelectedFile();
  }
}
