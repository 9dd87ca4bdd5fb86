/*
 * Checked exception that carries only a message, thrown when a network configuration cannot be
 * loaded or saved.
 */
package oracle.sysman.emo.net.common;

/**
 * A network configuration of a host could not be loaded or saved; the message says why.
 */
public class ContextException extends Exception
{
  public ContextException(String message)
  {
    super(message);
  }
}
