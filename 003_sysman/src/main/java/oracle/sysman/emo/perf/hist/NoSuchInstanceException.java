/*
 * A checked exception with only a message; callers must catch or declare it.
 */
package oracle.sysman.emo.perf.hist;

/**
 * The workload repository (or Statspack) holds no snapshot of the database instance at all.
 */
public class NoSuchInstanceException extends Exception
{
  public NoSuchInstanceException(String message)
  {
    super(message);
  }
}
