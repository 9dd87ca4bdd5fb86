/*
 * A single static helper that joins a directory and a subdirectory name for the convert wizard's
 * pages.
 */
package oracle.sysman.db.util.convert;

/**
 * Helpers of the convert wizard's pages.
 */
public class ConvertUIUtil
{
  /**
   * The subdirectory in the directory, joined with the directory's own separator ("\" when it
   * has one and no "/"): "/u01/work" and "conv_1" give "/u01/work/conv_1". A missing part gives
   * the other one.
   */
  public static String addSubdir(String dir, String subdir)
  {
    if (subdir == null || subdir.length() == 0)
      return dir;
    if (dir == null || dir.length() == 0)
      return subdir;
    // "C:\work" and "conv" give "C:\work\conv", while a path that holds both separators is joined
    // with "/".
    String sep = (dir.indexOf('\\') >= 0 && dir.indexOf('/') < 0) ? "\\" : "/";
    return dir.endsWith(sep) ? dir + subdir : dir + sep + subdir;
  }
}
