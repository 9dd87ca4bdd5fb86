/*
 * Checked exception for a conversion tool step that could not be built, sent or read.
 */
package oracle.sysman.emo.util.rconfig;

/**
 * A step of the cluster conversion tool could not be run: its request could not be built or
 * sent, or its answer could not be read.
 */
public class StepExecutionException extends Exception
{
  public StepExecutionException(String message)
  {
    super(message);
  }

  public StepExecutionException(Throwable cause)
  {
    // Reuses the cause's message.
    super(cause.getMessage(), cause);
  }
}
