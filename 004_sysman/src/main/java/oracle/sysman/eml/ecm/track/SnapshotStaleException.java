/*
 * Signals that a configuration snapshot a page asked for is gone; its message is already the
 * finished user text.
 */
package oracle.sysman.eml.ecm.track;

/**
 * The configuration snapshot a page asked for is no longer in the repository.
 */
public class SnapshotStaleException extends Exception
{
  public SnapshotStaleException(String message)
  {
    super(message);
  }
}
