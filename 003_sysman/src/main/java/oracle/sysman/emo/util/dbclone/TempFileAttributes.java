/*
 * A plain record of a temp file's creation settings; the sizes and the extend flag stay text as
 * the wizard gives them.
 */
package oracle.sysman.emo.util.dbclone;

/**
 * How a temp file of the source is created again at the destination: its ID, tablespace, size,
 * whether it extends itself, the size it extends by and the size it may reach.
 */
public class TempFileAttributes
{
  public String fileID;
  public String tableSpace;
  public String size;
  public String autoExtend;
  public String nextSize;
  public String maxSize;
}
