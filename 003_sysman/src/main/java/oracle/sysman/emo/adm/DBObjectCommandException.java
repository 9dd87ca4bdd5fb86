/*
 * Checked exception for a command on database objects that failed, such as one missing a context
 * parameter; its message is text for the page.
 */
package oracle.sysman.emo.adm;

/**
 * Failure of a command (drop, enable, disable ...) issued on database objects from the object
 * pages: the message is shown on the page.
 */
public class DBObjectCommandException extends Exception
{
  public DBObjectCommandException()
  {
    super();
  }

  public DBObjectCommandException(String message)
  {
    super(message);
  }
}
