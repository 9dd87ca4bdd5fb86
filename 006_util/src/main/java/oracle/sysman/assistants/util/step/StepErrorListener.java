package oracle.sysman.assistants.util.step;

/**
 * The step that a StepErrorHandler reports for: it says which errors it can go on past.
 */
public interface StepErrorListener
{
  /** Whether the error with this message is expected by the step and can be passed over. */
  boolean isIgnorableError(String message);
}
