/*
 * Static helpers with no state: one turns a missing request parameter into an empty string, one
 * builds the console path from the servlet context, and one checks a destination path typed by the
 * user.
 */
package oracle.sysman.db.util.dbclone;

import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Helpers of the clone wizard's controller and model.
 */
public class DBCloneUtil
{
  /** The request parameter without the spaces around it; "" for none. */
  public static String trimReqParam(String param)
  {
    return (param == null) ? "" : param.trim();
  }

  /** The console's path (context and servlet) the wizard's links start with. */
  public static String getConsolePath(PageInfo pageInfo)
  {
    return EMServletUtil.getConsoleServletPath(pageInfo.getServletContext());
  }

  /**
   * Whether the path is a full path of the host's kind: a drive and "\" (or a share "\\") on
   * Windows, "/" elsewhere, without the characters a path cannot have (spaces and angle brackets
   * included, which the clone job cannot pass on).
   */
  public static boolean isPathValid(String path, boolean nt)
  {
    if (path == null || path.trim().length() == 0)
      return false;
    path = path.trim();
    // Checked on the trimmed path, so spaces only at the ends are allowed; "/u01/my db" fails
    // here, while "/u01/db" passes.
    if (path.indexOf(' ') >= 0 || path.indexOf('<') >= 0 || path.indexOf('>') >= 0 || path.indexOf('"') >= 0
        || path.indexOf('|') >= 0 || path.indexOf('*') >= 0 || path.indexOf('?') >= 0)
      return false;
    // With nt, "C:\oracle" and "\\host\share" pass, while "C:/oracle" and a bare "C:" fail;
    // otherwise only a leading "/" counts.
    if (nt)
      return path.startsWith("\\\\") || (path.length() >= 3 && Character.isLetter(path.charAt(0))
                                        && path.charAt(1) == ':' && path.charAt(2) == '\\');
    return path.startsWith("/");
  }
}
