// Stand-in for the network library's syntax failure (outside library, not served): the text is
// not a well-formed (NAME=value) pair.
package oracle.net.nl;

public class InvalidSyntaxException extends NLException
{
  public InvalidSyntaxException(String message)
  {
    super(message);
  }
}
