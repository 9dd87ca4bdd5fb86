// Stand-in for the cluster tools' trace facility (outside library, not served): writes through
// java.util.logging, logger "oracle.ops.mgmt.trace", at level FINE (off unless the logging
// configuration turns that logger on).
package oracle.ops.mgmt.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Trace
{
  private static final Logger LOG = Logger.getLogger("oracle.ops.mgmt.trace");

  /** Writes one trace line. */
  public static void out(String message)
  {
    LOG.fine(message);
  }

  /** Writes an exception and its stack trace. */
  public static void out(Throwable t)
  {
    LOG.log(Level.FINE, String.valueOf(t), t);
  }
}
