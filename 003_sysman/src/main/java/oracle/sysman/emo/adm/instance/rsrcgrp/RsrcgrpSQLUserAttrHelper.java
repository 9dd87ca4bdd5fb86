/*
 * Loads the users granted the switch to one consumer group. executeQuery binds the group name into
 * a fixed query. The base class runs it and calls getFromResultSet, which turns each row into an
 * RsrcgrpUserAttributes holding the user's admin option and recorded initial group.
 */
package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emo.adm.instance.rsrcutil.SQLHelper;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Reads the users granted the switch to a consumer group: each with its admin option and the
 * initial consumer group the database records for it (RsrcgrpUserAttributes, in user order).
 */
public class RsrcgrpSQLUserAttrHelper extends SQLHelper
{
  /**
   * Joining with dba_users keeps only grantees that are users, so granted roles are left out. Rows
   * are ordered by grantee.
   */
  private static final String SQL =
    "SELECT p.grantee, p.grant_option, u.initial_rsrc_consumer_group"
    + " FROM sys.dba_rsrc_consumer_group_privs p, sys.dba_users u"
    + " WHERE p.granted_group = ? AND p.grantee = u.username ORDER BY 1";

  public RsrcgrpSQLUserAttrHelper(EMConnection conn)
  {
    super(conn);
  }

  /** The users of the group named by the argument; null when the query failed (getErrorMessage). */
  public Object executeQuery(Vector args)
  {
    return executeQuery(SQL, args);
  }

  protected Object getFromResultSet() throws SQLException
  {
    Vector users = new Vector();
    while (m_result.next())
    {
      RsrcgrpUserAttributes user = new RsrcgrpUserAttributes(m_result.getString(1));
      // Only "YES" gives TRUE; any other value, including null, gives FALSE.
      user.adminOption = Boolean.valueOf("YES".equals(m_result.getString(2)));
      String initial = m_result.getString(3);
      // A null initial group is stored as "", so reconcileUsers can compare strings without a null
      // check.
      user.currentInitialGroup = (initial == null) ? "" : initial;
      users.addElement(user);
    }
    return users;
  }
}
