package oracle.sysman.emo.adm.security.profiles;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A profile (sys.dba_profiles): the limit of each of its resources.
 */
public class ProfileBean extends DBObject
{
  private Hashtable m_limits = new Hashtable();

  public ProfileBean()
  {
  }

  public void initialize() throws AdminObjectException
  {
    if (getEMConnection() == null)
      throw new AdminObjectException("No connection to the database.");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = getEMConnection().prepareStatement("SELECT resource_name, limit FROM sys.dba_profiles WHERE profile = ?");
      stmt.setString(1, getName());
      rs = stmt.executeQuery();
      Hashtable limits = new Hashtable();
      while (rs.next())
        limits.put(rs.getString(1), String.valueOf(rs.getString(2)));
      if (limits.isEmpty())
        throw new AdminObjectException(getName() + " does not exist.");
      m_limits = limits;
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    setInitialized(true);
  }

  /** Resource name (CONNECT_TIME, SESSIONS_PER_USER ...) to its limit. */
  public Hashtable getLimits()
  {
    return m_limits;
  }
}
