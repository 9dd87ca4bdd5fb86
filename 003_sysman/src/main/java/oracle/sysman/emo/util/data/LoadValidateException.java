/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package oracle.sysman.emo.util.data;

/**
 * A choice of the load wizard the loader cannot run with; the message says which.
 */
public class LoadValidateException extends Exception
{
  public LoadValidateException(String message)
  {
    super(message);
  }
}
