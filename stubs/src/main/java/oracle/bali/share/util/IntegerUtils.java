// Stand-in for the window toolkit's integer helper (outside library, not served): boxed integers.
package oracle.bali.share.util;

public class IntegerUtils
{
  public static Integer getInteger(int value)
  {
    return Integer.valueOf(value);
  }
}
