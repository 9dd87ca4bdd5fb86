// Stand-in for the queue client library's exception (outside library, not served): a plain
// exception with an error number and a chained next exception.
package oracle.AQ;

public class AQException extends Exception
{
  private int       errorCode;
  private Exception nextException;

  public AQException(String message, int errorCode, Exception nextException)
  {
    super(message);
    this.errorCode = errorCode;
    this.nextException = nextException;
  }

  public int getErrorCode()
  {
    return errorCode;
  }

  public Exception getNextException()
  {
    return nextException;
  }
}
