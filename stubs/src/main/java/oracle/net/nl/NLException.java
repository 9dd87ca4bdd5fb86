// Stand-in for the network library's parameter-file failure (outside library, not served): a
// checked exception carrying the message of what could not be read.
package oracle.net.nl;

public class NLException extends Exception
{
  public NLException(String message)
  {
    super(message);
  }
}
