/*
 * A checked exception that holds only a message, with no cause attached.
 */
package oracle.sysman.emo.perf.metric.eng;

/**
 * A collection that could not run as asked (a missing context, say): the caller gets no result,
 * and the collector logs a warning rather than an error.
 */
public class MetricCollectorWarningException extends Exception
{
  public MetricCollectorWarningException(String message)
  {
    super(message);
  }
}
