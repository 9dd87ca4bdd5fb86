/*
 * Holds a file name and writes name=value lines to that file in the order the caller gives.
 */
package oracle.sysman.assistants.util.initParam;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A text init parameter file (pfile): one "name=value" line a parameter, "#" starts a comment.
 */
public class InitParameterFile
{
  private final String m_fileName;

  public InitParameterFile(String fileName)
  {
    m_fileName = fileName;
  }

  public String getFileName()
  {
    return m_fileName;
  }

  /**
   * Writes the parameters (name to value, in the order of names) to the file, replacing it.
   */
  public void write(Vector names, Hashtable values) throws IOException
  {
    File file = new File(m_fileName);
    // Missing parent folders are made first; a file name with no folder part skips this step.
    if (file.getParentFile() != null)
      file.getParentFile().mkdirs();
    // FileWriter without append replaces any earlier content.
    PrintWriter out = new PrintWriter(new FileWriter(file));
    try
    {
      for (int i = 0; i < names.size(); i++)
      {
        Object name = names.elementAt(i);
        // The value is looked up by the same name object; a name with no entry in values is
        // written as name=null.
        out.println(name + "=" + values.get(name));
      }
    }
    finally
    {
      out.close();
    }
  }
}
