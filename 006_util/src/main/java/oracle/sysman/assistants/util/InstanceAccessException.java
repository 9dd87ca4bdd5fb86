/*
 * Checked exception with a message only, for failures reading or changing the instance register or
 * an instance's files.
 */
package oracle.sysman.assistants.util;

/**
 * The host's register of instances could not be read or changed.
 */
public class InstanceAccessException extends Exception
{
  public InstanceAccessException(String message)
  {
    super(message);
  }
}
