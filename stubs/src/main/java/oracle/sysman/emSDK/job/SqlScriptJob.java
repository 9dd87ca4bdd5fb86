// Stand-in for the console job system's SQL script job types (host platform): SQLScript,
// ReplicateTTS and SetupStreams. The step runs the SQL*Plus scripts its parameters hold, in the
// order the parameters name them, each on its side's database as the side's user (the job's
// target is the source, a connect descriptor the destination; a script's CONNECT without one goes
// to the source), and prints what the tool prints: "Connected.", the rows of a query, the lines
// the session put with dbms_output while serveroutput is on, and "ERROR:" with the database's
// message for a statement that fails. A statement ends at its ';', a block (DECLARE, BEGIN,
// CREATE PROCEDURE ...) at a line holding '/'. A failed statement does not end the script (as
// the tool's default, unless WHENEVER SQLERROR EXIT); the step fails when one did.
package oracle.sysman.emSDK.job;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;

import oracle.sysman.util.jdbc.ConnectionFactory;

public class SqlScriptJob implements CommandExecutor
{
  /** The sides a script runs on. */
  private static final String SOURCE = "source";
  private static final String DEST = "dest";

  /**
   * The SetupStreams scripts in the order of the job's parameters: the flag that runs it, the
   * script, its side and its login (admin_: the side's administrator, else its streams user).
   */
  private static final String[][] SETUP_STREAMS = {
    { "create_src_strm_user", "create_user_src_sql", SOURCE, "admin_" },
    { "create_dest_strm_user", "create_user_dest_sql", DEST, "admin_" },
    { "src_global_rule", "config_global_src", SOURCE, "" },
    { "src_schema_rule1", "config_schema1_src", SOURCE, "" },
    { "src_schema_rule2", "config_schema2_src", SOURCE, "" },
    { "src_schema_rule3", "config_schema3_src", SOURCE, "" },
    { "src_table_rule1", "config_table1_src", SOURCE, "" },
    { "src_table_rule2", "config_table2_src", SOURCE, "" },
    { "src_table_rule3", "config_table3_src", SOURCE, "" },
    { "src_schema_prop_rule1", "config_schemaprop1", SOURCE, "" },
    { "src_schema_prop_rule2", "config_schemaprop2", SOURCE, "" },
    { "src_schema_prop_rule3", "config_schemaprop3", SOURCE, "" },
    { "dest_global_rule", "config_global_dest", DEST, "" },
    { "dest_schema_rule1", "config_schema1_dest", DEST, "" },
    { "dest_schema_rule2", "config_schema2_dest", DEST, "" },
    { "dest_schema_rule3", "config_schema3_dest", DEST, "" },
    { "dest_table_rule1", "config_table1_dest", DEST, "" },
    { "dest_table_rule2", "config_table2_dest", DEST, "" },
    { "dest_table_rule3", "config_table3_dest", DEST, "" },
    { "start_streams", "startup_sql", SOURCE, "" },
    { "export_import", "export_import_sql", SOURCE, "" },
  };

  /** The ReplicateTTS scripts in the order of the job's parameters: flag, script, side (as the job's database user). */
  private static final String[][] REPLICATE_TTS = {
    { "create_src_strm_user", "create_src_user_sql", SOURCE },
    { "create_dest_strm_user", "create_dest_user_sql", DEST },
    { "replicate_tts", "replicate_tts_sql", SOURCE },
  };

  public int[] executeCommand(String jobType, HashMap params, CommandManager manager)
  {
    StringBuffer out = new StringBuffer();
    boolean ok = true;
    String source = (String) params.get("targetName");
    String dest = (String) params.get("connect_string");
    if ("SQLScript".equals(jobType))
      ok = run((String) params.get("sql_script"), source, source, (String) params.get("db_username"),
               (String) params.get("db_password"), (String) params.get("db_role"), out);
    else if ("ReplicateTTS".equals(jobType))
    {
      for (int i = 0; i < REPLICATE_TTS.length; i++)
        if ("true".equals(params.get(REPLICATE_TTS[i][0])))
          ok &= run((String) params.get(REPLICATE_TTS[i][1]), source, REPLICATE_TTS[i][2].equals(DEST) ? dest : source,
                    (String) params.get("db_user"), (String) params.get("db_password"), (String) params.get("db_role"), out);
    }
    else if ("SetupStreams".equals(jobType))
    {
      for (int i = 0; i < SETUP_STREAMS.length; i++)
        if ("true".equals(params.get(SETUP_STREAMS[i][0])))
        {
          String login = (SETUP_STREAMS[i][2].equals(DEST) ? "dest_db_" : "src_db_") + SETUP_STREAMS[i][3];
          ok &= run((String) params.get(SETUP_STREAMS[i][1]), source, SETUP_STREAMS[i][2].equals(DEST) ? dest : source,
                    (String) params.get(login + "user"), (String) params.get(login + "password"),
                    (String) params.get(login + "role"), out);
        }
    }
    else
    {
      out.append("no SQL script job type ").append(jobType).append('\n');
      ok = false;
    }
    manager.writeOutput(out.toString());
    return new int[] { ok ? 5 : 4, 0 };
  }

  /**
   * Runs the script as the tool would: its statements before its first CONNECT on the database of
   * the descriptor as the user; false when a statement failed.
   */
  static boolean run(String script, String home, String descriptor, String user, String password, String role,
                     StringBuffer out)
  {
    if (script == null)
      return true;
    Session s = new Session(home, new String[] { descriptor, user, password, role }, out);
    try
    {
      StringBuffer buffer = null;
      boolean block = false;
      String[] lines = script.split("\\r?\\n");
      for (int i = 0; i < lines.length && !s.m_exit; i++)
      {
        String t = lines[i].trim();
        if (buffer == null)
        {
          String first = t.split("\\s+")[0].toUpperCase(Locale.ENGLISH);
          if (t.length() == 0 || t.startsWith("--") || t.equals("/") || first.equals("REM") || first.equals("REMARK"))
            continue;
          if (s.command(first, t.endsWith(";") ? t.substring(0, t.length() - 1).trim() : t))
            continue;
          block = first.equals("DECLARE") || first.equals("BEGIN")
                  || t.toUpperCase(Locale.ENGLISH).matches("CREATE\\s+(OR\\s+REPLACE\\s+)?(PROCEDURE|FUNCTION|PACKAGE|TRIGGER|TYPE)\\b.*");
          buffer = new StringBuffer();
        }
        if (t.equals("/"))
        {
          s.execute(buffer.toString());
          buffer = null;
          continue;
        }
        buffer.append(lines[i]).append('\n');
        if (!block && t.endsWith(";"))
        {
          String sql = buffer.toString().trim();
          s.execute(sql.substring(0, sql.length() - 1));
          buffer = null;
        }
      }
      if (buffer != null && !s.m_exit)
        s.execute(buffer.toString());
    }
    finally
    {
      s.close();
    }
    return s.m_ok;
  }

  /** One run of the tool: its connection, the login it starts with and its settings. */
  private static class Session
  {
    private final String m_home;
    private final StringBuffer m_out;
    private Connection m_conn;
    /** The login of the statements before the script's first CONNECT: descriptor, user, password, role; null once used. */
    private String[] m_login;
    private boolean m_serverOutput;
    private boolean m_exitOnError;
    boolean m_exit;
    boolean m_ok = true;

    Session(String home, String[] login, StringBuffer out)
    {
      m_home = home;
      m_login = login;
      m_out = out;
    }

    /** Runs a command of the tool's own (CONNECT, SET, WHENEVER, EXIT, PROMPT); false for a statement. */
    boolean command(String first, String text)
    {
      if (first.equals("CONNECT") || first.equals("CONN"))
      {
        m_login = null;
        connect(text.substring(first.length()).trim());
      }
      else if (first.equals("SET"))
      {
        String[] w = text.toLowerCase(Locale.ENGLISH).split("\\s+");
        if (w.length > 2 && w[1].startsWith("serverout"))
          m_serverOutput = w[2].equals("on");
      }
      else if (first.equals("WHENEVER"))
        m_exitOnError = text.toUpperCase(Locale.ENGLISH).matches("WHENEVER\\s+SQLERROR\\s+EXIT.*") || (m_exitOnError
                        && !text.toUpperCase(Locale.ENGLISH).matches("WHENEVER\\s+SQLERROR\\s+CONTINUE.*"));
      else if (first.equals("EXIT") || first.equals("QUIT"))
        m_exit = true;
      else if (first.equals("PROMPT"))
        m_out.append(text.substring(first.length()).trim()).append('\n');
      else
        return false;
      return true;
    }

    /** CONNECT user/password[@descriptor] [AS SYSDBA|SYSOPER]; no descriptor: the source database. */
    private void connect(String spec)
    {
      close();
      String role = null;
      java.util.regex.Matcher as = java.util.regex.Pattern.compile("(?i)\\s+as\\s+(sysdba|sysoper)\\s*$").matcher(spec);
      if (as.find())
      {
        role = as.group(1);
        spec = spec.substring(0, as.start());
      }
      int at = spec.indexOf('@');
      String descriptor = (at < 0) ? m_home : spec.substring(at + 1).trim();
      String login = (at < 0) ? spec : spec.substring(0, at);
      int slash = login.indexOf('/');
      open(descriptor, unquote(slash < 0 ? login : login.substring(0, slash)), slash < 0 ? null : unquote(login.substring(slash + 1)),
           role);
    }

    private void open(String descriptor, String user, String password, String role)
    {
      // the server of that age takes a password whatever its case
      java.util.Set tries = new java.util.LinkedHashSet(java.util.Arrays.asList(
        (password == null) ? new String[] { null }
        : new String[] { password, password.toLowerCase(Locale.ENGLISH), password.toUpperCase(Locale.ENGLISH) }));
      SQLException refused = null;
      for (java.util.Iterator it = tries.iterator(); it.hasNext() && m_conn == null; )
        try
        {
          m_conn = ConnectionFactory.getSharedFactory().createConnection(descriptor, user, (String) it.next(), role);
        }
        catch (SQLException e)
        {
          refused = e;
          if (e.getErrorCode() != 28000)
            break;
        }
      if (m_conn == null)
        failed(refused);
      else
        m_out.append("Connected.\n");
    }

    private static String unquote(String name)
    {
      String n = name.trim();
      return (n.length() > 1 && n.startsWith("\"") && n.endsWith("\"")) ? n.substring(1, n.length() - 1) : n;
    }

    /** Runs a statement or block on the session's connection: its rows, or the error. */
    void execute(String sql)
    {
      if (m_login != null)
      {
        String[] login = m_login;
        m_login = null;
        String role = (login[3] == null) ? "" : login[3].trim().replaceFirst("(?i)^as\\s+", "");
        open(login[0], login[1], login[2], role.length() == 0 ? null : role.toUpperCase(Locale.ENGLISH));
      }
      if (m_conn == null)
      {
        failed(new SQLException("SP2-0640: Not connected"));
        return;
      }
      try
      {
        Statement stmt = m_conn.createStatement();
        try
        {
          if (stmt.execute(sql))
          {
            ResultSet rs = stmt.getResultSet();
            int cols = rs.getMetaData().getColumnCount();
            while (rs.next())
            {
              for (int c = 1; c <= cols; c++)
                m_out.append(c > 1 ? "\t" : "").append(rs.getString(c));
              m_out.append('\n');
            }
          }
        }
        finally
        {
          stmt.close();
        }
      }
      catch (SQLException e)
      {
        failed(e);
      }
      serverOutput();
    }

    /** The lines the session put with dbms_output, printed while serveroutput is on. */
    private void serverOutput()
    {
      if (!m_serverOutput || m_conn == null)
        return;
      try
      {
        CallableStatement get = m_conn.prepareCall("begin dbms_output.get_line(?, ?); end;");
        try
        {
          get.registerOutParameter(1, Types.VARCHAR);
          get.registerOutParameter(2, Types.INTEGER);
          for (get.execute(); get.getInt(2) == 0; get.execute())
            m_out.append(get.getString(1)).append('\n');
        }
        finally
        {
          get.close();
        }
      }
      catch (SQLException e)
      {
        failed(e);
      }
    }

    private void failed(SQLException e)
    {
      m_out.append("ERROR:\n").append(e.getMessage()).append('\n');
      m_ok = false;
      if (m_exitOnError)
        m_exit = true;
    }

    void close()
    {
      try
      {
        if (m_conn != null)
          m_conn.close();
      }
      catch (SQLException ignore)
      {
      }
      m_conn = null;
    }
  }
}
