// Stand-in for the topology viewer's utility functions (outside library, not served).
package oracle.viz.iview.util;

import java.io.PrintStream;

public class UtilFunctions
{
  private UtilFunctions()
  {
  }

  /** Prints the stack of the calling thread. */
  public static void printStackTrace(PrintStream out)
  {
    new Throwable("stack trace").printStackTrace(out);
  }

  /** The text with every occurrence of the pattern replaced; a null replacement gives "". */
  public static String patternReplace(String text, String pattern, String replacement)
  {
    if (text == null || pattern == null || pattern.length() == 0)
      return text;
    return text.replace(pattern, (replacement == null) ? "" : replacement);
  }
}
