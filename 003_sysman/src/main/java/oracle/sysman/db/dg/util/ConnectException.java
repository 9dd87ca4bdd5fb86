/*
 * Carries the text of a failed login to the page: the SQL error's message, or a missing user name
 * or password.
 */
package oracle.sysman.db.dg.util;

/**
 * A connection to a database or host of the configuration could not be made
 * with the credentials given; the login page is shown again.
 */
public class ConnectException extends Exception
{
  public ConnectException(String msg)
  {
    super(msg);
  }
}
