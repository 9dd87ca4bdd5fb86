/*
 * Checked exception from SQLEngine when a run stops; it carries the failing message.
 */
package oracle.sysman.assistants.util.sqlEngine;

/**
 * A statement failed and the run was not to go on past it.
 */
public class SQLFatalErrorException extends Exception
{
  public SQLFatalErrorException(String message)
  {
    super(message);
  }
}
