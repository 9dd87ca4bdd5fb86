/*
 * Checked exception with a message only, for failures reading or writing the network files.
 */
package oracle.sysman.assistants.util;

/**
 * A network configuration file (listener or alias entries) could not be read or changed.
 */
public class NetAPIException extends Exception
{
  public NetAPIException(String message)
  {
    super(message);
  }
}
