/*
 * Holds what a monitoring page needs besides its connection, all set through plain setters. It
 * reads the page's data through initialize(conn), which installs the connection and then runs the
 * overridable init.
 */
package oracle.sysman.emo.adm;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Model of a monitoring page of a database target (performance, sessions, SQL): besides the
 * connection it knows the target it shows (name and type), the request it serves and the web
 * application's context path, for the links it builds.
 */
public abstract class DBMonitoringObject extends DBObject
{
  private String m_targetName;
  private String m_targetType;
  private String m_contextPath;
  private HttpServletRequest m_request;

  public String getTargetName()
  {
    return m_targetName;
  }

  public void setTargetName(String targetName)
  {
    m_targetName = targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public void setTargetType(String targetType)
  {
    m_targetType = targetType;
  }

  public String getContextPath()
  {
    return m_contextPath;
  }

  public void setContextPath(String contextPath)
  {
    m_contextPath = contextPath;
  }

  public HttpServletRequest getServletRequest()
  {
    return m_request;
  }

  public void setServletRequest(HttpServletRequest request)
  {
    m_request = request;
  }

  /** The connection to the monitored database. */
  public EMConnection getConnection()
  {
    return getEMConnection();
  }

  /** Sets the connection the page monitors with. */
  public void setupConnection(EMConnection conn)
  {
    setEMConnection(conn);
  }

  /** Reads the page's data over the connection (init). */
  public void initialize(EMConnection conn) throws AdminObjectException
  {
    // The connection is set first, since the default init reads through getEMConnection rather
    // than its argument.
    setupConnection(conn);
    try
    {
      init(conn);
    }
    catch (AdminObjectException e)
    {
      // Rethrown as is, so its type and message reach the caller unchanged.
      throw e;
    }
    catch (Exception e)
    {
      // Any other failure is wrapped with its message only; a null message becomes the text
      // "null".
      throw new AdminObjectException(String.valueOf(e.getMessage()));
    }
  }

  /** Reads the page's data over the connection given; initialize() unless the page reads more. */
  protected void init(EMConnection conn) throws Exception
  {
    // Runs DBObject's initializer over the connection already installed.
    initialize();
  }
}
