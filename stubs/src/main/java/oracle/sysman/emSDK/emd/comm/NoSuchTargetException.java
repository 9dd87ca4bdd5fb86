// Stand-in for the agent client's failure "the agent does not monitor the target" (host platform).
package oracle.sysman.emSDK.emd.comm;

public class NoSuchTargetException extends Exception
{
  public NoSuchTargetException(String message)
  {
    super(message);
  }
}
