// Stand-in for the console platform's host credentials bean (host platform): the operating
// system login of a host target (credential set HostCreds), starting from the console user's
// preferred host credentials when saved.
package oracle.sysman.emSDK.creds;

import oracle.sysman.emSDK.svlt.PageInfo;

public class HostCredsBean extends CredsBean
{
  public static final String HOST_CREDS = "HostCreds";

  public HostCredsBean(PageInfo pageInfo, String targetName, String targetType)
  {
    super(pageInfo, targetName, targetType);
    setCredSet(HOST_CREDS);
    loadCreds(pageInfo);
  }

  /**
   * Checks that the login is complete: null when the user name and password are both given,
   * otherwise the message saying what is missing. The host itself checks the login when a command
   * runs on it.
   */
  public String validateCreds(PageInfo pageInfo)
  {
    boolean noUser = getUserName() == null || getUserName().trim().length() == 0;
    boolean noPassword = getPassword() == null || getPassword().length() == 0;
    if (noUser && noPassword)
      return "Enter the host user name and password for " + getTargetName() + ".";
    if (noUser)
      return "Enter the host user name for " + getTargetName() + ".";
    if (noPassword)
      return "Enter the host password for " + getTargetName() + ".";
    return null;
  }

  /** The target the credentials are kept for. */
  public String getCredTarget()
  {
    return getTargetName();
  }

  /** The type of the target the credentials are kept for. */
  public String getCredType()
  {
    return getTargetType();
  }
}
