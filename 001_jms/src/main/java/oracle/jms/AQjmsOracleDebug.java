package oracle.jms;

import java.io.PrintStream;

/**
 * Debug trace of the JMS client. Off unless the system property oracle.jms.traceLevel is set:
 * a trace call prints when its level is at most the set level (3 errors and worker steps,
 * 4 entry and exit, 5 details). Output goes to standard error.
 */
class AQjmsOracleDebug
{
  private static final int         s_level = Integer.getInteger("oracle.jms.traceLevel", 0);
  private static final PrintStream s_out   = System.err;

  static void trace(int level, String where, String msg)
  {
    if (level <= s_level)
      s_out.println("[" + Thread.currentThread().getName() + "] " + where + ": " + msg);
  }

  static void traceEx(int level, String where, Exception ex)
  {
    traceErr(level, where, ex);
  }

  static void traceErr(int level, String where, Throwable err)
  {
    if (level <= s_level)
    {
      trace(level, where, String.valueOf(err));
      err.printStackTrace(s_out);
    }
  }

  static void println(String msg)
  {
    if (s_level > 0)
      s_out.println(msg);
  }
}
