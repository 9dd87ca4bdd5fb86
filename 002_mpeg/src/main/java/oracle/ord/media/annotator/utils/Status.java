/*
 * The trace flag is read once when the class loads, so setting annotator.trace afterwards changes
 * nothing for Trace or isTraceOn.
 */
package oracle.ord.media.annotator.utils;

/**
 * Trace output of the annotator, written to standard error when the system property
 * annotator.trace is true.
 */
public class Status
{
  private static final boolean s_bTrace = Boolean.getBoolean("annotator.trace");

  public static boolean isTraceOn() { return s_bTrace; }

  public static void Trace(String sWhere, String sMsg)
  {
    if (s_bTrace)
      System.err.println(sWhere + ": " + sMsg);
  }
}
