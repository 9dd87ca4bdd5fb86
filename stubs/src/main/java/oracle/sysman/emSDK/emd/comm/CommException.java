// Stand-in for the agent client's failure "the agent could not be reached or did not answer" (host platform).
package oracle.sysman.emSDK.emd.comm;

public class CommException extends Exception
{
  public CommException(String message)
  {
    super(message);
  }
}
