/*
 * Deletes a temporary tablespace group by first reading its member tablespaces and then moving
 * each one out of the group with ALTER TABLESPACE ... TABLESPACE GROUP ''.
 */
package oracle.sysman.emo.adm.storage.tmptbsgrp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.security.DictionaryRow;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The commands of the temporary tablespace group pages: a group is removed by taking each of its
 * members out of it (context attribute oname, the group).
 */
public class TmptbsgrpCommandHandler extends DBObjectCommandHandler
{
  private static TmptbsgrpCommandHandler s_instance;

  public static TmptbsgrpCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new TmptbsgrpCommandHandler();
    return s_instance;
  }

  private TmptbsgrpCommandHandler()
  {
  }

  public Object onDelete(EMConnection conn, AdminObjectContext context) throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    if (conn == null)
      throw new SQLException("No connection to the database.");
    Vector members = new Vector();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Members are collected in full and the cursor is closed before any DDL runs, so no
      // statement alters the group while the query over it is still open.
      stmt = conn.prepareStatement("SELECT tablespace_name FROM sys.dba_tablespace_groups WHERE group_name = ?");
      stmt.setString(1, getObjectName(context));
      rs = stmt.executeQuery();
      while (rs.next())
        members.addElement(rs.getString(1));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // An empty or unknown group yields no members and so no statements. Each name is quoted as an
    // identifier, and the empty literal '' takes the tablespace out of its group.
    for (int i = 0; i < members.size(); i++)
      executeDDL(conn, doSubs("ALTER TABLESPACE %s TABLESPACE GROUP ''", new String[] { DictionaryRow.quote((String) members.elementAt(i)) }));
    return null;
  }
}
