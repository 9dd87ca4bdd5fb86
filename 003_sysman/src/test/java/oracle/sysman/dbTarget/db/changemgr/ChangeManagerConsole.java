/*
 * Starts the change manager console once per JVM and swaps the ServletContext's ConnectionService
 * for a wrapper that keeps every connection it hands out, so tests can list the statements those
 * connections ran. statements drains that list, and repository and queryRepository run their own
 * SQL through the same wrapper. A browser session's request turns a redirect into the text
 * "redirect: " followed by its location.
 */
package oracle.sysman.dbTarget.db.changemgr;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.ServletContext;

import console.ConsoleMain;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.StatementInfo;

/**
 * The console started on the change manager's settings (changemgr/sysman/config: database target
 * cmdb, repository cmrep) with its repository connections recorded, and a browser session on it
 * whose requests answer "redirect: URL" for a redirect.
 */
public class ChangeManagerConsole extends ConsoleBrowser
{
  public static final String TARGET = "target=cmdb&type=oracle_database&cmCtxType=instance";

  private static ConsoleMain s_console;
  private static RecordingConnectionService s_repSrv;

  public ChangeManagerConsole()
  {
    super("changemgr", TARGET);
  }

  /** Starts the console once for the JVM, its repository connections recorded. */
  public static synchronized void start() throws Exception
  {
    if (s_console != null)
      return;
    s_console = ConsoleBrowser.start("changemgr");
    ServletContext ctx = s_console.getServletContext();
    // The wrapper must be in place before any page asks for a connection, so it replaces the
    // attribute right after the console starts.
    s_repSrv = new RecordingConnectionService((ConnectionService) ctx.getAttribute(ConnectionService.class.getName()));
    ctx.setAttribute(ConnectionService.class.getName(), s_repSrv);
  }

  public static ServletContext getServletContext()
  {
    return s_console.getServletContext();
  }

  /** The repository statements the console ran since the last call, in order, one a line. */
  public static String statements()
  {
    return s_repSrv.statements();
  }

  /** The console's repository connections, each kept to read the statements the pages ran on it. */
  private static class RecordingConnectionService extends ConnectionService
  {
    private final ConnectionService m_srv;
    /**
     * Grows by one on every getConnection, private connections included, until statements clears
     * it.
     */
    private final List m_conns = new java.util.ArrayList();

    RecordingConnectionService(ConnectionService srv)
    {
      // The base is built with nulls; connections come from m_srv through the overridden methods.
      super(null, null, null);
      m_srv = srv;
    }

    public synchronized Connection getConnection(javax.servlet.http.HttpServletRequest request) throws SQLException
    {
      Connection c = m_srv.getConnection(request);
      m_conns.add(c);
      return c;
    }

    public Connection getPrivateConnection(javax.servlet.http.HttpServletRequest request) throws SQLException
    {
      return getConnection(request);
    }

    public Connection getPrivateConnection() throws SQLException
    {
      return getConnection(null);
    }

    synchronized String statements()
    {
      StringBuffer sb = new StringBuffer();
      // Each kept connection is cast to EMConnection to read its SQL history, so a connection of
      // any other class would throw ClassCastException.
      for (Object c : m_conns)
        for (int i = 0; i < ((EMConnection) c).getSqlHistory().size(); i++)
          sb.append(((StatementInfo) ((EMConnection) c).getSqlHistory().elementAt(i)).getSql()).append('\n');
      // Clearing makes the next call report only the connections handed out after this one.
      m_conns.clear();
      return sb.toString();
    }
  }

  /** Runs the statement on the console's repository with the values bound in order. */
  public static void repository(String sql, Object... values) throws SQLException
  {
    // The connection comes from the wrapper, so it is added to the recorded list too.
    Connection c = s_repSrv.getConnection(null);
    try
    {
      java.sql.PreparedStatement st = c.prepareStatement(sql);
      // JDBC parameters start at 1, so value i is bound at i + 1.
      for (int i = 0; i < values.length; i++)
        st.setObject(i + 1, values[i]);
      st.execute();
      st.close();
    }
    finally
    {
      c.close();
    }
  }

  /** The first column of the first row of the query on the console's repository, or null. */
  public static String queryRepository(String sql) throws SQLException
  {
    Connection c = s_repSrv.getConnection(null);
    try
    {
      java.sql.ResultSet rs = c.createStatement().executeQuery(sql);
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      c.close();
    }
  }

  /** The page text, or "redirect: URL" for a redirect. */
  public String request(String path, String form) throws Exception
  {
    String page = super.request(path, form);
    // A null from the base request means a redirect, whose target is in location.
    return (page == null) ? "redirect: " + location : page;
  }
}
