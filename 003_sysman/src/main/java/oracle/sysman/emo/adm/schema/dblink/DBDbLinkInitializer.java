/*
 * Fills DbLinkAttributes from the one row of sys.dba_db_links selected by owner and link name,
 * mapping the stored user name to the three connection modes used by the link pages and the
 * generator. A single lazily created instance serves all callers and keeps no state between calls.
 */
package oracle.sysman.emo.adm.schema.dblink;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads a database link from the dictionary: its owner (PUBLIC for a public link), the user it
 * connects as and the remote database's service.
 */
public class DBDbLinkInitializer extends EMObjectInitializer
{
  private static DBDbLinkInitializer s_instance;

  private DBDbLinkInitializer()
  {
  }

  public static DBDbLinkInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new DBDbLinkInitializer();
    return s_instance;
  }

  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    DbLinkAttributes attr = (DbLinkAttributes) attributes;
    if (conn == null)
      throw new AdminObjectException("No connection to the database.");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT owner, username, host FROM sys.dba_db_links WHERE owner = ? AND db_link = ?");
      // Owner and link name are bound as they are held, so a public link is found only when its
      // schema name is PUBLIC.
      stmt.setString(1, attr.m_schemaName);
      stmt.setString(2, attr.name);
      rs = stmt.executeQuery();
      // No row means the link does not exist; the error names its owner and link name.
      if (!rs.next())
        throw new AdminObjectException("No database link " + attr.m_schemaName + "." + attr.name);
      attr.m_isPublic = "PUBLIC".equals(rs.getString(1));
      String user = rs.getString(2);
      // The same mapping as a link read from a baseline: no user connects as the connected user.
      if (user == null || user.equals("") || user.equals("CONNECTED_USER"))
        attr.m_linkUserName = "connectedUser";
      else if (user.equals("CURRENT_USER"))
        attr.m_linkUserName = "currentUser";
      else
      {
        // Any other user name is a fixed user; the password is not read, so it keeps whatever the
        // attributes held.
        attr.m_linkUserName = "fixedUser";
        attr.m_fixedUserUsername = user;
      }
      attr.m_linkServiceName = rs.getString(3);
      // A null host becomes empty, so the service name is never null after a read.
      if (attr.m_linkServiceName == null)
        attr.m_linkServiceName = "";
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
