/*
 * Carries only a message; as a checked exception, callers must catch or declare it.
 */
package oracle.sysman.emo.perf.bean.sqlt;

/**
 * A tuning advisor result that cannot be shown: no task or advisor object given, or the
 * statement of the task not found.
 */
public class SQLTuningException extends Exception
{
  public SQLTuningException(String message)
  {
    super(message);
  }
}
