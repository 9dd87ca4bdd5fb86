// Stand-in for the console's version helper (host platform): compares dotted version strings.
package oracle.sysman.util.jdk;

import java.util.StringTokenizer;

public class VersionUtil
{
  /** -1, 0 or 1 as version a is lower than, equal to or higher than b ("10.2.0.1" > "10.1"). */
  public static int compareVersion(String a, String b)
  {
    StringTokenizer ta = new StringTokenizer(a, ".");
    StringTokenizer tb = new StringTokenizer(b, ".");
    while (ta.hasMoreTokens() || tb.hasMoreTokens())
    {
      int x = ta.hasMoreTokens() ? number(ta.nextToken()) : 0;
      int y = tb.hasMoreTokens() ? number(tb.nextToken()) : 0;
      if (x != y)
        return (x < y) ? -1 : 1;
    }
    return 0;
  }

  private static int number(String s)
  {
    int n = 0;
    for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++)
      n = n * 10 + (s.charAt(i) - '0');
    return n;
  }
}
