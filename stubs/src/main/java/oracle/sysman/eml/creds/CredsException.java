// Stand-in for the console platform's credentials error (host platform): credentials that are
// missing or refused, with the message the page shows.
package oracle.sysman.eml.creds;

public class CredsException extends Exception
{
  public CredsException(String message)
  {
    super(message);
  }
}
