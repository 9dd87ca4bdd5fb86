/*
 * Filled either by the wizard before createTemplate or by parseTemplate. The common and limit
 * records start empty, while the control file list stays null until something sets it.
 */
package oracle.sysman.emo.util.dbclone.xml;

import java.util.ArrayList;

/**
 * A clone template: the source database's common attributes, and its control files with the
 * limits to create them with. The control file list has the form ControlFileHandler reads and
 * writes: the list name, column names and types, then one row (name, name, status) a file.
 */
public class TemplateAttributes
{
  public CommonAttributes commAttr = new CommonAttributes();
  public ControlFileMaxInfo maxInfo = new ControlFileMaxInfo();
  public ArrayList controlFiles;

  /** The control file names of the template (their text trimmed); none without a list. */
  public String[] getControlFileNames()
  {
    // The first three entries are the list name, the column names and the types, so rows start at
    // index 3; for example, a list of size 5 gives two names, from rows 3 and 4.
    int offset = 3;
    if (controlFiles == null || controlFiles.size() <= offset)
      return new String[0];
    String[] names = new String[controlFiles.size() - offset];
    for (int i = 0; i < names.length; i++)
      names[i] = ((String[]) controlFiles.get(i + offset))[0].trim();
    return names;
  }
}
