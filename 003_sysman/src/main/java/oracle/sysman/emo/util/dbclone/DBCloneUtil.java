/*
 * Joins string arrays into the delimited text that the clone job and the host check scripts take
 * in, by handing the work to ConvertUtil.
 */
package oracle.sysman.emo.util.dbclone;

import oracle.sysman.emo.util.convert.ConvertUtil;

/**
 * Helpers of the database clone wizard's model.
 */
public class DBCloneUtil
{
  /**
   * The strings, each trimmed and followed by ":::", the form the clone job takes lists in:
   * {"a ", "b"} gives "a:::b:::".
   */
  public static String convertStringArrayToString(String[] strAry)
  {
    return ConvertUtil.convertStringArrayToString(strAry);
  }
}
