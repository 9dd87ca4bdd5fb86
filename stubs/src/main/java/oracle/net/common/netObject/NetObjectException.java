// Stand-in for the network library's net object failure (outside library, not served): a checked
// exception for a net service entry that cannot be built or read.
package oracle.net.common.netObject;

public class NetObjectException extends Exception
{
  public NetObjectException(String message)
  {
    super(message);
  }
}
