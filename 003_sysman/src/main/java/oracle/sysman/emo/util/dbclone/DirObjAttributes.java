/*
 * A plain record that pairs a directory object's source directory with its destination one; all
 * fields are public text.
 */
package oracle.sysman.emo.util.dbclone;

/**
 * A directory object of the source database (or an external file in one) and the directory it
 * maps to at the destination: its name, the source directory, the new directory and the ID of
 * the external file.
 */
public class DirObjAttributes
{
  public String dirName;
  public String dir;
  public String newDir;
  public String id;
}
