// Stand-in for the network library's configuration failure (outside library, not served): a
// checked exception with the message of what could not be configured.
package oracle.net.config;

public class ConfigException extends Exception
{
  public ConfigException(String message)
  {
    super(message);
  }
}
