// Stand-in for the console platform's admin-object failure (host platform): a checked exception
// carrying the message shown on the page.
package oracle.sysman.emSDK.admObj;

public class AdminObjectException extends Exception
{
  public AdminObjectException()
  {
    super();
  }

  public AdminObjectException(String message)
  {
    super(message);
  }

  /** A failure caused by another one: its message is the cause's. */
  public AdminObjectException(Throwable cause)
  {
    super((cause == null) ? null : cause.getMessage(), cause);
  }

  public AdminObjectException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
