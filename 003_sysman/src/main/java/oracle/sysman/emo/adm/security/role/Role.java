/*
 * Reads a role in two queries: its dictionary row through DictionaryRow.read, then its grantees in
 * name order. The role is marked initialized only after both succeed, and a SQL failure in the
 * grantee query becomes an AdminObjectException. A role created like another copies only the
 * dictionary row. The generator from getSQLGenerator builds CREATE ROLE from that row when
 * getCreateSQL is called.
 */
package oracle.sysman.emo.adm.security.role;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.security.DictionaryRow;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A role (sys.dba_roles): how it is authenticated, and the users and roles it is granted to
 * (sys.dba_role_privs).
 */
public class Role extends DBObject
{
  /**
   * Maps upper-case column names to values, the form in which getPasswordRequired reads them.
   */
  private Hashtable m_row = new Hashtable();
  private Vector m_grantees = new Vector();

  public Role()
  {
  }

  public void initialize() throws AdminObjectException
  {
    m_row = DictionaryRow.read(getEMConnection(), "SELECT password_required FROM sys.dba_roles WHERE role = ?", getName());
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = getEMConnection().prepareStatement("SELECT grantee FROM sys.dba_role_privs WHERE granted_role = ? ORDER BY grantee");
      stmt.setString(1, getName());
      rs = stmt.executeQuery();
      Vector grantees = new Vector();
      while (rs.next())
        grantees.addElement(rs.getString(1));
      // Replaced whole, so a failure partway through the read keeps the earlier list.
      m_grantees = grantees;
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

  /** NO, YES (by password) or another authentication. */
  public String getPasswordRequired()
  {
    return (String) m_row.get("PASSWORD_REQUIRED");
  }

  /** A role created like another is authenticated as it is. */
  protected void initializeCreating(BaseAdminObject copyObj)
  {
    // Grantees are not copied, so a new role starts with none.
    m_row = (Hashtable) ((Role) copyObj).m_row.clone();
  }

  /** CREATE ROLE, NOT IDENTIFIED unless the role is authenticated by a password. */
  public EMObjectSQLGenerator getSQLGenerator()
  {
    return new EMObjectSQLGenerator()
    {
      public String getCreateSQL(BaseAdminObject object)
      {
        // PASSWORD_REQUIRED NO gives CREATE ROLE with the quoted name followed by NOT IDENTIFIED.
        // YES, any other value or a missing value gives CREATE ROLE with the quoted name alone.
        return "CREATE ROLE " + DictionaryRow.quote(getName()) + ("NO".equals(getPasswordRequired()) ? " NOT IDENTIFIED" : "");
      }
    };
  }

  /** The users and roles the role is granted to. */
  public Vector getGrantees()
  {
    return m_grantees;
  }
}
