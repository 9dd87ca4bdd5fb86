/*
 * Copies database files for a clone with plain file copies, taking source and new names from the
 * step context's clone file attributes. Each new name first has its variables replaced through the
 * common attributes, and a variable error becomes an IOException, so callers handle one exception
 * type. Each copy is traced as the matching recovery manager command, creates missing parent
 * folders and overwrites any file at the destination.
 */
package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.attributes.CloneControlfileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseFileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatafileAttributes;
import oracle.sysman.assistants.util.attributes.VariableFormatException;
import oracle.sysman.assistants.util.attributes.VariableNotFoundException;
import oracle.sysman.assistants.util.step.StepContext;

/**
 * Copies the files of the database being cloned to their names in the clone, as the recovery
 * manager's image copies do (the control file once to each of its new names, each datafile to
 * its new name).
 */
public class RmanCopy
{
  /** Copies the control file to each of the clone's control files. */
  public static void copyControlfile(StepContext context) throws IOException
  {
    CloneDatabaseFileAttributes files = context.getCloneDatabaseFileAttributes();
    for (int i = 0; i < files.m_controlfiles.size(); i++)
    {
      CloneControlfileAttributes ctl = (CloneControlfileAttributes)files.m_controlfiles.elementAt(i);
      String dest = newName(context, ctl.m_newName);
      Trace.out("copy current controlfile to '" + dest + "';");
      copy(ctl.getName(), dest);
    }
  }

  /**
   * Copies each datafile to its name in the clone; the original is removed afterwards when the
   * clone is to keep no second copy.
   */
  public static void copyDatafiles(StepContext context) throws IOException
  {
    CloneDatabaseFileAttributes files = context.getCloneDatabaseFileAttributes();
    // Read once before the loop, so the choice applies to every datafile.
    boolean deleteOriginal = context.getCloneDatabaseAttributes().deleteOriginalCopyAfterRMANCopy();
    for (int i = 0; i < files.m_datafiles.size(); i++)
    {
      CloneDatafileAttributes df = (CloneDatafileAttributes)files.m_datafiles.elementAt(i);
      String dest = newName(context, df.m_newName);
      Trace.out("backup as copy datafile '" + df.getName() + "' format '" + dest + "';");
      copy(df.getName(), dest);
      // An original is deleted only after its copy succeeded; if a later copy fails, earlier
      // datafiles may already be moved while later ones are untouched.
      if (deleteOriginal)
        Files.delete(new File(df.getName()).toPath());
    }
  }

  private static String newName(StepContext context, String name) throws IOException
  {
    try
    {
      return context.getCommonAttributes().replaceVariables(name);
    }
    catch (VariableFormatException e)
    {
      throw new IOException(e.getMessage());
    }
    catch (VariableNotFoundException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  private static void copy(String source, String dest) throws IOException
  {
    File target = new File(dest);
    // A bare file name has no parent, so the copy lands in the current directory and no folder is
    // created.
    if (target.getParentFile() != null)
      target.getParentFile().mkdirs();
    // REPLACE_EXISTING overwrites a file already at the new name, such as one left by an earlier
    // run.
    Files.copy(new File(source).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
}
