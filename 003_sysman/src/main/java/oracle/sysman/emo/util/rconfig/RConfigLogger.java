package oracle.sysman.emo.util.rconfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

/*
 Logger for rconfig, wrapping Log4j's "em.rconfig" category.
 Use RConfigLogger.debug(" ") for debug messages
 Use RConfigLogger.debug(" ", th) if throwable is available
*/

public class RConfigLogger {

  private static final Category m_logger = Category.getInstance("em.rconfig");

  // this is boolean to determine whether print line info (class, method and line #) or not
  private static boolean bPrintLineInfo = true;
  /**
   * Nothing here changes these flags, so line info is always printed and the date never is.
   */
  private static boolean bPrintDate = false;
  private static boolean bPackageTraceEnabled = true;

  // static variables to be used for getting stack trace
  private static Throwable s_thTrace;
  private static StringWriter s_swTrace;
  private static PrintWriter s_pwtrace;
  private static StringTokenizer s_stStringTokenizer;
  // static variables to be used for getting line separator string
  private static String s_strJavaNewLine;

  // Get the java newline string once per load in order to not have to repeat each time
  static {
    // The stack trace below is split on this separator, so it must match what printStackTrace
    // writes.
    s_strJavaNewLine = System.getProperty("line.separator");
  }

  private static String createDebugInfo(String text)
  {
    String tracePrefix = "";

    // 1st append thread name and time
    Calendar cal = Calendar.getInstance();
    // Fields are not zero-padded: 09:05:03.007 prints as 9:5:3:7.
    String timeStamp =
      cal.get(Calendar.HOUR_OF_DAY) + ":" +
      cal.get(Calendar.MINUTE)      + ":" +
      cal.get(Calendar.SECOND)      + ":" +
      cal.get(Calendar.MILLISECOND);
    tracePrefix = "[" + Thread.currentThread().getName() + "] [" +
                 timeStamp + "] ";

    // 2nd append line# info

    if (bPrintLineInfo)
    {

      // A fresh Throwable's stack trace is used to find the frame of the code that called the
      // logger.
      s_thTrace = new Throwable();

      s_swTrace = new StringWriter();
      s_pwtrace = new PrintWriter(s_swTrace, true);

      s_thTrace.printStackTrace(s_pwtrace);

      String temp = s_swTrace.toString();
      StringTokenizer stStringTokenizer = new StringTokenizer(temp, s_strJavaNewLine);

      // the caller's frame follows the lines that are skipped
      int numLinesToIgnore = 3;
      // The three skipped lines are the Throwable line, createDebugInfo and the public method that
      // called it. Adding another wrapper layer would shift the reported caller by one frame.
      if (stStringTokenizer.countTokens() < (numLinesToIgnore +1) )
      {
        tracePrefix = tracePrefix + "[line# N/A]  ";
      }
      else
      {
        for (int i=0; i<numLinesToIgnore; i++)// ignore the exception line and the logger's own frames
        {
          stStringTokenizer.nextToken();
        }
        // a line of the form "at package.Class.method(File.java:123)"
        String trace_info_line = stStringTokenizer.nextToken();
        stStringTokenizer = new StringTokenizer(trace_info_line);
        if (stStringTokenizer.countTokens() < 2) // there must be 2 tokens: "at" and "stuff"
        {
          tracePrefix = tracePrefix + "[line# N/A]  ";
        }
        else
        {
          stStringTokenizer.nextToken(); // skip "at"
          trace_info_line = stStringTokenizer.nextToken(); // get "stuff"
          stStringTokenizer = new StringTokenizer(trace_info_line, "(");
          try
          {
            String firstStr = stStringTokenizer.nextToken();
            String secondStr = stStringTokenizer.nextToken();

            // For "oracle.sysman.emo.util.rconfig.LocalNodeCheck.createNodeList" and
            // "LocalNodeCheck.java:188)", this yields [LocalNodeCheck.createNodeList:188]. With
            // "Native Method)" there is no ':', so the whole text becomes the line part.
            int lastDotIndex = firstStr.lastIndexOf(".");
            String methodName   = firstStr.substring(lastDotIndex+1);
            String pkgClassName = firstStr.substring(0, lastDotIndex);
            String className    = pkgClassName.substring(pkgClassName.lastIndexOf(".")+1);
            // the 1st position adds 1 because skip the ":"
            String lineNum      = secondStr.substring(secondStr.indexOf(":")+1, secondStr.length()-1);

            tracePrefix = tracePrefix + "[" + className + "." + methodName + ":" + lineNum + "]  ";
          }
          catch (NoSuchElementException nsee)
          {
            // eat the exception
          }
        }
      }
    } // bPrintLineInfo


    text = tracePrefix + text;

    if (bPrintDate)
    {
      text = text + "; " + new Date();
    }
    return text;
  }

  /**
   * When debug is enabled, the message is logged twice, once at debug with the throwable and once
   * at error. The stack trace also goes to standard error.
   */
  public static void debug(String message, Throwable throwable)
  {
    if (m_logger.isDebugEnabled())
    {
      m_logger.debug(createDebugInfo(message), throwable);
      throwable.printStackTrace();
    }
    // always log the throwable as an error
    m_logger.error(createDebugInfo(message) + ":" + throwable.toString());
  }

  public static void debug(String message)
  {
    if (m_logger.isDebugEnabled())
      {
        m_logger.debug(createDebugInfo(message));
      }
  }

  /**
   * Unlike debug and error, info adds no thread, time or caller prefix.
   */
  public static void info(String message)
  {
    if (m_logger.isInfoEnabled())
    {
      m_logger.info(message);
    }
  }

  public static void error(String message)
  {
    m_logger.error(createDebugInfo(message));
  }

}
