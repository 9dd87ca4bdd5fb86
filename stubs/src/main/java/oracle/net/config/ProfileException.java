// Stand-in for the network library's profile failure (outside library, not served): a checked
// exception with an error number and message.
package oracle.net.config;

public class ProfileException extends Exception
{
  /** No profile file loaded in the configuration. */
  public static final int NO_PROFILE = 1;
  /** The profile could not be stored in the configuration. */
  public static final int SAVE_FAILED = 2;

  public int errno;

  public ProfileException(int errno, String message)
  {
    super(message);
    this.errno = errno;
  }
}
