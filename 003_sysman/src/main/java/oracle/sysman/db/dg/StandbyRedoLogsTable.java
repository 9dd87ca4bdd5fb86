/*
 * Works out, for every reachable member, how many standby redo logs to add and at what size, and
 * later creates them. The constructor queries each member's online logs and existing standby logs,
 * adds a row only where more are needed, and keeps a parallel vector of the DBInfo objects.
 * getUpdatedSRLNames then lets the page override each row's directory, and createSRLs issues the
 * ALTER DATABASE statements row by row.
 */
package oracle.sysman.db.dg;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The standby redo logs the members still need for synchronous redo
 * transport: one group more than the online log groups, of their size.
 * Columns: database, size in bytes, number to add, directory of the files
 * (empty where the database names its files itself).
 */
public class StandbyRedoLogsTable extends UIXDataSource
{
  private static final String LOGS_SQL = "select count(*), max(bytes) from v$log";
  private static final String SRLS_SQL = "select count(*) from v$standby_log";
  private static final String MEMBER_SQL = "select member from v$logfile order by group#";

  private ConfigBean m_bean;
  private Vector m_dbs = new Vector();

  public StandbyRedoLogsTable(ConfigBean bean)
  {
    super(4);
    m_bean = bean;
    ResourceBundle rb = bean.getBundle();
    m_columns = new String[] { StandbyUtil.getMessage("DATABASE", rb), StandbyUtil.getMessage("SRL_SIZE", rb),
                               StandbyUtil.getMessage("SRL_COUNT", rb), StandbyUtil.getMessage("SRL_LOCATION", rb) };
    Vector dbs = bean.getDBs();
    for (int i = 0; i < dbs.size(); i++)
    {
      DBInfo db = (DBInfo) dbs.elementAt(i);
      EMConnection conn = ConnectionUtil.getDBConnection(bean.getPageInfo(), bean, db);
      // Unreachable members are left out, with no row and no message.
      if (conn == null)
        continue;
      try
      {
        String[][] logs = StandbyUtil.executeMultiColQuery(conn, LOGS_SQL, 2);
        int groups = Integer.parseInt(logs[0][0]);
        int have = Integer.parseInt(StandbyUtil.executeQuery(conn, SRLS_SQL)[0]);
        // For example, 3 online groups and 2 standby logs need 3 + 1 - 2 = 2 more; with 4 or more
        // already present the member gets no row.
        int need = groups + 1 - have;
        if (need <= 0)
          continue;
        String dir = "";
        // A directory is proposed only when db_create_file_dest is empty; otherwise the cell stays
        // empty and the database names the files itself.
        if (StandbyUtil.checkEmpty(conn.getDatabaseParameter("db_create_file_dest")))
        {
          String[] members = StandbyUtil.executeQuery(conn, MEMBER_SQL);
          if (members.length > 0)
          {
            String m = members[0];
            // Keeps the text up to the last slash or backslash, so /u01/data/redo01.log gives
            // /u01/data/. A name with neither separator gives -1 + 1 = 0, which yields an empty
            // directory.
            dir = m.substring(0, Math.max(m.lastIndexOf('/'), m.lastIndexOf('\\')) + 1);
          }
        }
        // The row is added only after every query has succeeded, so an error leaves no half-filled
        // row and m_dbs stays aligned with the rows.
        int row = getRowCount();
        addRows(1);
        setDataAt(row, 0, db.getName());
        setDataAt(row, 1, logs[0][1]);
        setDataAt(row, 2, String.valueOf(need));
        setDataAt(row, 3, dir);
        m_dbs.addElement(db);
      }
      catch (SQLException e)
      {
        StandbyUtil.logger.error("StandbyRedoLogsTable " + db.getName() + ": " + e.getMessage());
      }
      catch (RuntimeException e)
      {
        StandbyUtil.logger.error("StandbyRedoLogsTable " + db.getName() + ": " + e);
      }
    }
  }

  /** Takes the directories the user entered for the rows (srlLocation0, srlLocation1 ...). */
  public void getUpdatedSRLNames(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    for (int row = 0; row < getRowCount(); row++)
    {
      String dir = request.getParameter("srlLocation" + row);
      if (dir != null)
        setDataAt(row, 3, dir.trim());
    }
  }

  /** Adds the standby redo logs of each row to its database. */
  public void createSRLs() throws SQLException, VxxStandbyException
  {
    for (int row = 0; row < getRowCount(); row++)
    {
      DBInfo db = (DBInfo) m_dbs.elementAt(row);
      EMConnection conn = ConnectionUtil.getDBConnection(m_bean.getPageInfo(), m_bean, db);
      if (conn == null)
      {
        Object[] args = { db.getName() };
        throw new VxxStandbyException(StandbyUtil.getMessage("NO_CONNECTION_ERROR", args, m_bean.getBundle()));
      }
      // Size and count are read back as strings from the cells the constructor set.
      long bytes = Long.parseLong((String) getDataAt(row, 1));
      int count = Integer.parseInt((String) getDataAt(row, 2));
      String dir = (String) getDataAt(row, 3);
      for (int k = 1; k <= count; k++)
      {
        // File names are built from the directory, the broker name and k; for example, directory
        // /u01/, broker name B and count 2 give srlB_1.log and srlB_2.log. Single quotes are
        // doubled inside the SQL literal.
        String file = StandbyUtil.checkEmpty(dir) ? ""
                      : " '" + (dir + "srl" + db.getBrokerName() + "_" + k + ".log").replace("'", "''") + "'";
        Statement stmt = conn.createStatement();
        try
        {
          stmt.execute("alter database add standby logfile thread 1" + file + " size " + bytes);
        }
        finally
        {
          JDBCUtil.close(stmt);
        }
      }
    }
  }
}
