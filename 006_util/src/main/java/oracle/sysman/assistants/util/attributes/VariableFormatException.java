/*
 * Checked exception for a variable reference whose brace is left open; it carries only a message.
 */
package oracle.sysman.assistants.util.attributes;

/**
 * A value names a variable in a badly formed way (an opening brace without its closing one).
 */
public class VariableFormatException extends Exception
{
  public VariableFormatException(String message)
  {
    super(message);
  }
}
