/*
 * A plain record of one file row: which ID field is filled depends on the file's kind, and every
 * value stays text.
 */
package oracle.sysman.emo.util.dbclone;

/**
 * A file of the clone, as the wizard's file tables give it: the source file's name, its new name
 * at the destination and its status, with the data file's ID, the temp file's ID or the redo
 * log's group.
 */
public class DatabaseFileItem
{
  public String name;
  public String newName;
  public String status;
  public String datafileID;
  public String tempFileID;
  public String logGroup;
}
