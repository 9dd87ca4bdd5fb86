// Stand-in for the agent client's failure "the agent failed to collect the metric" (host platform).
package oracle.sysman.emSDK.emd.comm;

public class MetricGetException extends Exception
{
  public MetricGetException(String message)
  {
    super(message);
  }
}
