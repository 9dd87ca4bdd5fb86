// Stand-in for the window toolkit's drive entry of the directory dialog (outside library, not served).
package oracle.ewt.dialog.directory;

import java.io.File;

public class DirectoryDrive
{
  private final String m_name;
  private final String m_label;

  public DirectoryDrive(String name, String label)
  {
    m_name = name;
    m_label = label;
  }

  public File getRoot()
  {
    return new File(m_name);
  }

  public String toString()
  {
    return (m_label == null || m_label.length() == 0) ? m_name : m_name + " (" + m_label + ")";
  }
}
