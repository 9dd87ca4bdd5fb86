// Stand-in for the agent client's failure "the agent does not know the metric" (host platform).
package oracle.sysman.emSDK.emd.comm;

public class NoSuchMetricException extends Exception
{
  public NoSuchMetricException(String message)
  {
    super(message);
  }
}
