/*
 * Wraps a log4j category so that a throwable's whole stack trace is written as one error entry,
 * and only when errors are enabled.
 */
package oracle.sysman.emo.perf.hist;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Logs exceptions of the performance pages to a log category, the whole stack trace as one entry.
 */
public class ExceptionLogger
{
  private final Category m_log;

  public ExceptionLogger(Category log)
  {
    m_log = log;
  }

  public boolean isErrorEnabled()
  {
    return m_log.isEnabledFor(Priority.ERROR);
  }

  public void log(Throwable t)
  {
    // Checked first, so the trace text is never built when errors are not logged.
    if (!isErrorEnabled())
      return;
    StringWriter stack = new StringWriter(1000);
    t.printStackTrace(new PrintWriter(stack));
    m_log.error(stack.toString());
  }
}
