// Stand-in for the console platform's host credentials bean of a database target (host platform):
// the operating system login of the database's host (credential set DBHostCreds), starting from
// the console user's preferred credentials when saved; checks through the host's agent that the
// login is a member of the host's dba group. It is a database credentials bean (DBCredsBean) whose
// login is the host's, so a page can keep it where it keeps a database login.
package oracle.sysman.emSDK.creds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;

public class DBHostCredsBean extends DBCredsBean
{
  public static final String DB_HOST_CREDS = "DBHostCreds";

  /** The host credential set of host targets. */
  public static final String HOST_CREDS = HostCredsBean.HOST_CREDS;

  /** The OS group whose members may work on the database without a database password. */
  private static final String DBA_GROUP = "dba";

  private final PageInfo m_pageInfo;

  public DBHostCredsBean(PageInfo pageInfo, String targetName, String targetType)
  {
    super(pageInfo, targetName, targetType);
    m_pageInfo = pageInfo;
    setCredSet(DB_HOST_CREDS);
    loadCreds(pageInfo);
  }

  /**
   * Checks that the host user is a member of the dba group of the database's host: the host's
   * group file (/etc/group) is read through the agent of the target with the login. Null when the
   * user is a member, otherwise the message why not (including a login the host refuses).
   */
  public String verifyIsDBA()
  {
    String emdUrl;
    try
    {
      emdUrl = getAgentURL();
    }
    catch (SQLException e)
    {
      return e.getMessage();
    }
    if (emdUrl == null)
      return "The repository knows no agent for " + getTargetName() + ".";
    try
    {
      URL url = new URL(emdUrl + (emdUrl.indexOf('?') < 0 ? "?" : "&") + "op=read&path="
                        + URLEncoder.encode("/etc/group", "UTF-8"));
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      String login = getUserName() + ":" + (getPassword() == null ? "" : getPassword());
      conn.setRequestProperty("Authorization",
                              "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
      int code = conn.getResponseCode();
      if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
        return "The host did not accept the user name and password of " + getUserName() + ".";
      if (code != HttpURLConnection.HTTP_OK)
        return "The groups of the host of " + getTargetName() + " cannot be read.";
      BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
      try
      {
        for (String line; (line = in.readLine()) != null; )
        {
          String[] fields = line.split(":", -1);
          if (fields.length < 4 || !fields[0].equals(DBA_GROUP))
            continue;
          String[] members = fields[3].split(",");
          for (int i = 0; i < members.length; i++)
            if (members[i].trim().equals(getUserName()))
              return null;
        }
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e)
    {
      return "The agent of " + getTargetName() + " cannot be reached: " + e.getMessage();
    }
    return "The host user " + getUserName() + " is not a member of the " + DBA_GROUP + " group.";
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

  /** The login is the host's, not a database login. */
  public boolean getDBLogin()
  {
    return false;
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

  /** The URL of the agent of the target, from the console's repository. */
  private String getAgentURL() throws SQLException
  {
    ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(m_pageInfo.getServletContext(),
                                                                           ConnectionService.class.getName());
    if (connSrv == null)
      return null;
    Connection rep = connSrv.getViewConnection(m_pageInfo.getServletRequest());
    PreparedStatement stmt = rep.prepareStatement(
      "select emd_url from mgmt_targets where target_name = ? and target_type = ?");
    try
    {
      stmt.setString(1, getTargetName());
      stmt.setString(2, getTargetType());
      ResultSet rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      stmt.close();
    }
  }
}
