/*
 * Checked exception a step throws, with only a message that says why it failed.
 */
package oracle.sysman.assistants.util.step;

/**
 * A step of the assistant failed; the message says why.
 */
public class StepExecutionException extends Exception
{
  public StepExecutionException(String message)
  {
    super(message);
  }
}
