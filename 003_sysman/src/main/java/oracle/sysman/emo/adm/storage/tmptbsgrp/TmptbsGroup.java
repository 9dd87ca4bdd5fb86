package oracle.sysman.emo.adm.storage.tmptbsgrp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A temporary tablespace group (sys.dba_tablespace_groups): its member tablespaces.
 */
public class TmptbsGroup extends DBObject
{
  private Vector m_members = new Vector();

  public TmptbsGroup()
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
      stmt = getEMConnection().prepareStatement("SELECT tablespace_name FROM sys.dba_tablespace_groups WHERE group_name = ? ORDER BY 1");
      stmt.setString(1, getName());
      rs = stmt.executeQuery();
      Vector members = new Vector();
      while (rs.next())
        members.addElement(rs.getString(1));
      if (members.isEmpty())
        throw new AdminObjectException(getName() + " does not exist.");
      m_members = members;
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

  /** The temporary tablespaces of the group. */
  public Vector getMembers()
  {
    return m_members;
  }
}
