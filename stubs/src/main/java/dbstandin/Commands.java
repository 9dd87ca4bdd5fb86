// Stand-in for the database server's statements that H2 lacks (host): ALTER SYSTEM, ALTER
// DATABASE, ALTER USER/TABLESPACE/object COMPILE, ALTER TRIGGER ENABLE/DISABLE, AUDIT/NOAUDIT,
// directories and their grants, restore points, PL/SQL and Java sources, and the instance's
// start-up and shut-down, each run as the change of the dictionary rows that the pages read back.
package dbstandin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Commands
{
  private static final int F = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
  /** A name, plain or in double quotes, with its owner or not. */
  private static final String NAME = "((?:\"(?:[^\"]|\"\")+\"|[\\w$#]+)(?:\\s*\\.\\s*(?:\"(?:[^\"]|\"\")+\"|[\\w$#]+))?)";
  private static final String TEXT = "'((?:[^']|'')*)'";

  private static final Pattern SYSTEM_SET = Pattern.compile("\\s*alter\\s+system\\s+set\\s+(.*)", F);
  private static final Pattern SYSTEM_RESET = Pattern.compile("\\s*alter\\s+system\\s+reset\\s+([\\w$#]+)(.*)", F);
  private static final Pattern SWITCH = Pattern.compile("\\s*alter\\s+system\\s+switch\\s+logfile\\s*", F);
  private static final Pattern CHECKPOINT = Pattern.compile("\\s*alter\\s+system\\s+checkpoint(\\s+global|\\s+local)?\\s*", F);
  private static final Pattern DATABASE = Pattern.compile("\\s*alter\\s+database\\s+(.*)", F);
  private static final Pattern COMPILE = Pattern.compile("\\s*alter\\s+(view|procedure|function|package|trigger|type|materialized\\s+view"
                                                         + "|java\\s+source|java\\s+class|library|dimension)\\s+" + NAME
                                                         + "\\s+compile(\\s+body|\\s+specification)?.*", F);
  private static final Pattern TRIGGER_STATUS = Pattern.compile("\\s*alter\\s+trigger\\s+" + NAME + "\\s+(enable|disable)\\s*", F);
  private static final Pattern USER = Pattern.compile("\\s*alter\\s+user\\s+" + NAME + "\\s+(.*)", F);
  private static final Pattern TABLESPACE = Pattern.compile("\\s*alter\\s+tablespace\\s+" + NAME + "\\s+(.*)", F);
  private static final Pattern AUDIT = Pattern.compile("\\s*(no)?audit\\s+(.*)", F);
  private static final Pattern DIRECTORY = Pattern.compile("\\s*create\\s+(or\\s+replace\\s+)?directory\\s+" + NAME + "\\s+as\\s+" + TEXT + "\\s*", F);
  private static final Pattern DROP_DIRECTORY = Pattern.compile("\\s*drop\\s+directory\\s+" + NAME + "\\s*", F);
  private static final Pattern GRANT_DIRECTORY = Pattern.compile("\\s*(grant|revoke)\\s+(.*?)\\s+on\\s+directory\\s+" + NAME
                                                                 + "\\s+(?:to|from)\\s+(.*?)(\\s+with\\s+grant\\s+option)?\\s*", F);
  private static final Pattern RESTORE_POINT = Pattern.compile("\\s*create\\s+restore\\s+point\\s+" + NAME + "(\\s+guarantee\\s+flashback\\s+database)?\\s*", F);
  private static final Pattern DROP_RESTORE_POINT = Pattern.compile("\\s*drop\\s+restore\\s+point\\s+" + NAME + "\\s*", F);
  private static final Pattern SOURCE = Pattern.compile("\\s*create\\s+(?:or\\s+replace\\s+)?(?:and\\s+(?:resolve|compile)\\s+)?(?:noforce\\s+)?"
                                                        + "((function|procedure|package\\s+body|package|trigger|type\\s+body|type|java\\s+source\\s+named)\\s+"
                                                        + NAME + ".*)", F);

  private static final Pattern DISKGROUP = Pattern.compile("\\s*(create|alter|drop)\\s+diskgroup\\s+([\\w$#]+)\\s*(.*)", F);

  private static final Pattern CREATE_USER = Pattern.compile("\\s*create\\s+user\\s+" + NAME + "\\s+identified\\s+(?:by|externally|globally)(.*)", F);
  private static final Pattern DROP_USER = Pattern.compile("\\s*drop\\s+user\\s+" + NAME + "(\\s+cascade)?\\s*", F);
  private static final Pattern CREATE_ROLE = Pattern.compile("\\s*create\\s+role\\s+" + NAME + "(\\s+.*)?", F);
  private static final Pattern DROP_ROLE = Pattern.compile("\\s*drop\\s+role\\s+" + NAME + "\\s*", F);
  private static final Pattern CREATE_PROFILE = Pattern.compile("\\s*create\\s+profile\\s+" + NAME + "\\s+limit\\s+(.*)", F);
  private static final Pattern DROP_PROFILE = Pattern.compile("\\s*drop\\s+profile\\s+" + NAME + "(\\s+cascade)?\\s*", F);

  private static final Pattern DROP_OBJECT = Pattern.compile("\\s*drop\\s+(view|table|sequence|synonym|procedure|function|package\\s+body|package"
                                                             + "|trigger|type\\s+body|type|dimension)\\s+" + NAME + "(.*)", F);
  private static final Pattern CREATE_TABLE = Pattern.compile("\\s*create\\s+(global\\s+temporary\\s+)?table\\s+(?!if\\s)" + NAME + "(.*)", F);
  private static final Pattern ALTER_TABLE_DROP = Pattern.compile("\\s*(alter\\s+table\\s+.*?\\s+drop\\s+.*?)\\s+cascade\\s+constraints"
                                                                  + "(\\s+checkpoint\\s+\\d+)?\\s*", F);
  /** A database link's name (it may hold dots and @, never an owner). */
  private static final String LINK = "(\"(?:[^\"]|\"\")+\"|[\\w$#.@]+)";
  private static final Pattern CREATE_LINK = Pattern.compile("\\s*create\\s+(?:shared\\s+)?(public\\s+)?database\\s+link\\s+" + LINK
                                                             + "(?:\\s+connect\\s+to\\s+(?:(current_user)|" + NAME + "\\s+identified\\s+by\\s+\\S+))?"
                                                             + "(?:\\s+using\\s+" + TEXT + ")?\\s*", F);
  private static final Pattern DROP_LINK = Pattern.compile("\\s*drop\\s+(public\\s+)?database\\s+link\\s+" + LINK + "\\s*", F);

  private static final Pattern SESSION_SET = Pattern.compile("\\s*alter\\s+session\\s+set\\s+(\\w+)\\s*=\\s*'?(.*?)'?\\s*", F);
  private static final Pattern[] ALL = { SESSION_SET, SYSTEM_SET, SYSTEM_RESET, SWITCH, CHECKPOINT, DATABASE, COMPILE, USER, TABLESPACE, AUDIT,
                                         DIRECTORY, DROP_DIRECTORY, GRANT_DIRECTORY, RESTORE_POINT, DROP_RESTORE_POINT, SOURCE,
                                         DISKGROUP, CREATE_USER, DROP_USER, CREATE_ROLE, DROP_ROLE, CREATE_PROFILE, DROP_PROFILE,
                                         DROP_OBJECT, CREATE_TABLE, ALTER_TABLE_DROP, CREATE_LINK, DROP_LINK, TRIGGER_STATUS };

  static boolean handles(String sql)
  {
    for (int i = 0; i < ALL.length; i++)
      if (ALL[i].matcher(sql).matches())
        return true;
    return false;
  }

  static void run(Connection conn, String sql, Map in) throws SQLException
  {
    Matcher m;
    if ((m = SESSION_SET.matcher(sql)).matches())
    {
      // the session's setting (nls_session_parameters)
      update(conn, "delete from nls_session_parameters where parameter = upper(?)", m.group(1));
      // The whole text after the equals sign becomes one value, so a statement that sets two
      // parameters at once stores a single row, whereas the server sets each parameter; any
      // parameter, NLS or not, lands in nls_session_parameters here.
      update(conn, "insert into nls_session_parameters (parameter, \"VALUE\") values (upper(?), ?)", m.group(1), m.group(2));
    }
    else if ((m = SYSTEM_SET.matcher(sql)).matches())
      systemSet(conn, m.group(1));
    else if ((m = SYSTEM_RESET.matcher(sql)).matches())
      update(conn, "delete from v$spparameter where lower(name) = lower(?) and sid = ?", m.group(1), option(m.group(2), "sid", "*"));
    else if (SWITCH.matcher(sql).matches())
      switchLogfile(conn);
    else if (CHECKPOINT.matcher(sql).matches())
      update(conn, "update v$log set status = 'INACTIVE' where status = 'ACTIVE'");
    else if ((m = COMPILE.matcher(sql)).matches())
      compile(conn, m.group(1).replaceAll("\\s+", " ").toUpperCase() + (m.group(3) != null ? " BODY" : ""), m.group(2));
    else if ((m = TRIGGER_STATUS.matcher(sql)).matches())
    {
      if (update(conn, "update dba_triggers set status = ? where owner = ? and trigger_name = ?", m.group(2).toUpperCase() + "D",
                 owner(m.group(1), Runner.raw(conn).getMetaData().getUserName().toUpperCase()), ident(m.group(1))) == 0)
        throw new SQLException("ORA-04080: trigger '" + ident(m.group(1)) + "' does not exist", "42000", 4080);
    }
    else if ((m = DATABASE.matcher(sql)).matches())
      database(conn, m.group(1).trim());
    else if ((m = USER.matcher(sql)).matches())
      user(conn, ident(m.group(1)), m.group(2));
    else if ((m = TABLESPACE.matcher(sql)).matches())
      tablespace(conn, ident(m.group(1)), m.group(2).trim());
    else if ((m = DIRECTORY.matcher(sql)).matches())
    {
      // A plain CREATE DIRECTORY also replaces an existing directory here, because the old row is
      // always deleted first; the server gives ORA-00955 for an existing name unless OR REPLACE is
      // written.
      update(conn, "delete from dba_directories where directory_name = ?", ident(m.group(2)));
      update(conn, "insert into dba_directories (owner, directory_name, directory_path) values ('SYS', ?, ?)", ident(m.group(2)),
             m.group(3).replace("''", "'"));
    }
    else if ((m = DROP_DIRECTORY.matcher(sql)).matches())
    {
      if (update(conn, "delete from dba_directories where directory_name = ?", ident(m.group(1))) == 0)
        throw new SQLException("ORA-04043: object " + ident(m.group(1)) + " does not exist", "42000", 4043);
      update(conn, "delete from all_tab_privs where table_schema = 'SYS' and table_name = ?", ident(m.group(1)));
    }
    else if ((m = GRANT_DIRECTORY.matcher(sql)).matches())
      directoryGrant(conn, m.group(1).equalsIgnoreCase("grant"), m.group(2), ident(m.group(3)), m.group(4));
    else if ((m = RESTORE_POINT.matcher(sql)).matches())
      update(conn, "insert into v$restore_point (name, time, guarantee_flashback_database, storage_size, scn) "
                   + "select ?, current_timestamp, ?, 0, coalesce(max(scn), 0) + 1 from v$restore_point",
             ident(m.group(1)), m.group(2) != null ? "YES" : "NO");
    else if ((m = DROP_RESTORE_POINT.matcher(sql)).matches())
    {
      if (update(conn, "delete from v$restore_point where name = ?", ident(m.group(1))) == 0)
        throw new SQLException("ORA-38780: Restore point '" + ident(m.group(1)) + "' does not exist.", "42000", 38780);
    }
    else if ((m = SOURCE.matcher(sql)).matches())
      source(conn, m.group(2).replaceAll("\\s+", " ").toUpperCase().replace(" NAMED", ""), m.group(3), m.group(1));
    else if ((m = AUDIT.matcher(sql)).matches())
      audit(conn, m.group(1) == null, m.group(2).trim());
    else if ((m = CREATE_USER.matcher(sql)).matches())
      createUser(conn, ident(m.group(1)), m.group(2));
    else if ((m = DROP_USER.matcher(sql)).matches())
    {
      // The user is dropped whether or not CASCADE is given, and its objects' dictionary rows
      // stay; the server refuses with ORA-01922 when a user who owns objects is dropped without
      // CASCADE, and with CASCADE it drops those objects too.
      if (update(conn, "delete from dba_users where username = ?", ident(m.group(1))) == 0)
        throw new SQLException("ORA-01918: user '" + ident(m.group(1)) + "' does not exist", "42000", 1918);
      update(conn, "delete from dba_role_privs where grantee = ?", ident(m.group(1)));
    }
    else if ((m = CREATE_ROLE.matcher(sql)).matches())
    {
      // Only existing roles are checked for a clash, so a role may take a user's name here; the
      // server's ORA-01921 covers both users and roles.
      if (!value(conn, "select count(*) from dba_roles where role = ?", ident(m.group(1))).toString().equals("0"))
        throw new SQLException("ORA-01921: role name '" + ident(m.group(1)) + "' conflicts with another user or role name", "42000", 1921);
      update(conn, "insert into dba_roles (role, password_required) values (?, ?)", ident(m.group(1)),
             (m.group(2) != null && m.group(2).toLowerCase().contains("identified by")) ? "YES" : "NO");
    }
    else if ((m = DROP_ROLE.matcher(sql)).matches())
    {
      if (update(conn, "delete from dba_roles where role = ?", ident(m.group(1))) == 0)
        throw new SQLException("ORA-01919: role '" + ident(m.group(1)) + "' does not exist", "42000", 1919);
      update(conn, "delete from dba_role_privs where granted_role = ?", ident(m.group(1)));
    }
    else if ((m = CREATE_PROFILE.matcher(sql)).matches())
    {
      if (!value(conn, "select count(*) from dba_profiles where profile = ?", ident(m.group(1))).toString().equals("0"))
        throw new SQLException("ORA-02379: profile " + ident(m.group(1)) + " already exists", "42000", 2379);
      Matcher limit = Pattern.compile("([\\w$#]+)\\s+(" + TEXT + "|[\\w.$#]+)", F).matcher(m.group(2));
      while (limit.find())
        update(conn, "insert into dba_profiles (profile, resource_name, resource_type, limit) values (?, ?, ?, ?)", ident(m.group(1)),
               limit.group(1).toUpperCase(), limit.group(1).toUpperCase().contains("PASSWORD") ? "PASSWORD" : "KERNEL",
               limit.group(3) != null ? limit.group(3) : limit.group(2).toUpperCase());
    }
    else if ((m = DROP_PROFILE.matcher(sql)).matches())
    {
      if (update(conn, "delete from dba_profiles where profile = ?", ident(m.group(1))) == 0)
        throw new SQLException("ORA-02380: profile " + ident(m.group(1)) + " does not exist", "42000", 2380);
      // Users on the dropped profile move to DEFAULT even without CASCADE; the server refuses to
      // drop a profile that is still assigned unless CASCADE is given.
      update(conn, "update dba_users set profile = 'DEFAULT' where profile = ?", ident(m.group(1)));
    }
    else if ((m = DISKGROUP.matcher(sql)).matches())
      diskgroup(conn, m.group(1).toLowerCase(), m.group(2).toUpperCase(), m.group(3).trim());
    else if ((m = DROP_OBJECT.matcher(sql)).matches())
      drop(conn, m.group(1).replaceAll("\\s+", " ").toUpperCase(), m.group(2), m.group(3));
    else if ((m = CREATE_TABLE.matcher(sql)).matches())
      createTable(conn, sql, m.group(1) != null, m.group(2), m.group(3));
    else if ((m = ALTER_TABLE_DROP.matcher(sql)).matches())
      h2(conn, m.group(1));
    else if ((m = CREATE_LINK.matcher(sql)).matches())
    {
      String owner = (m.group(1) != null) ? "PUBLIC" : Runner.raw(conn).getMetaData().getUserName().toUpperCase();
      if (!value(conn, "select count(*) from dba_db_links where owner = ? and db_link = ?", owner, unquote(m.group(2))).toString().equals("0"))
        throw new SQLException("ORA-02011: duplicate database link name", "42000", 2011);
      update(conn, "insert into dba_db_links (owner, db_link, username, host, created) values (?, ?, ?, ?, current_timestamp)", owner,
             unquote(m.group(2)), (m.group(3) != null) ? "CURRENT_USER" : (m.group(4) == null) ? null : ident(m.group(4)),
             (m.group(5) == null) ? null : m.group(5).replace("''", "'"));
    }
    else if ((m = DROP_LINK.matcher(sql)).matches())
    {
      String owner = (m.group(1) != null) ? "PUBLIC" : Runner.raw(conn).getMetaData().getUserName().toUpperCase();
      if (update(conn, "delete from dba_db_links where owner = ? and db_link = ?", owner, unquote(m.group(2))) == 0)
        throw new SQLException("ORA-02024: database link not found", "42000", 2024);
    }
    else
      throw new SQLException("the stand-in cannot run: " + sql);
  }

  /**
   * DROP of a schema object: a table, view, sequence or synonym on H2 (CASCADE CONSTRAINTS as H2's CASCADE, PURGE left
   * out), a PL/SQL object as its source rows; its dba_objects row (a package's or type's body too, a table's dba_tables
   * and dba_segments rows, a trigger's or dimension's row of dba_triggers or dba_dimensions) goes with it.
   */
  private static void drop(Connection conn, String type, String name, String rest) throws SQLException
  {
    String owner = owner(name, Runner.raw(conn).getMetaData().getUserName().toUpperCase());
    String object = ident(name);
    boolean onH2 = type.equals("TABLE") || type.equals("VIEW") || type.equals("SEQUENCE") || type.equals("SYNONYM");
    // PURGE is removed, and the H2 table and its dba_tables row are dropped at once, where the
    // server without PURGE keeps a dropped table in its recycle bin.
    if (onH2)
      h2(conn, "drop " + type + " " + name + rest.replaceAll("(?i)\\bcascade\\s+constraints\\b", "cascade").replaceAll("(?i)\\bpurge\\b", ""));
    if (type.equals("TABLE"))
    {
      update(conn, "delete from dba_tables where owner = ? and table_name = ?", owner, object);
      update(conn, "delete from dba_segments where owner = ? and segment_name = ? and segment_type = 'TABLE'", owner, object);
    }
    String types = (type.equals("PACKAGE") || type.equals("TYPE")) ? type + "," + type + " BODY" : type;
    int n = 0;
    if (type.equals("TRIGGER") || type.equals("DIMENSION"))
      n = update(conn, "delete from dba_" + type.toLowerCase() + "s where owner = ? and " + type.toLowerCase() + "_name = ?", owner, object);
    for (String t : types.split(","))
    {
      n += update(conn, "delete from dba_objects where owner = ? and object_name = ? and object_type = ?", owner, object, t);
      update(conn, "delete from dba_source where owner = ? and name = ? and type = ?", owner, object, t);
      update(conn, "delete from dba_errors where owner = ? and name = ? and type = ?", owner, object, t);
    }
    if (n == 0 && !onH2)
      throw new SQLException("ORA-04043: object " + object + " does not exist", "42000", 4043);
  }

  /**
   * CREATE [GLOBAL TEMPORARY] TABLE: the table on H2 and its row of dba_tables, in its tablespace (TABLESPACE t, else its
   * owner's default); one not partitioned has its segment there, of its first extent's size (STORAGE (INITIAL n), else
   * 64K). A global temporary table's rows are each session's own, as the server keeps them: the session's H2 local
   * temporary table, made at the session's first creation, its rows kept past a commit only with ON COMMIT PRESERVE
   * ROWS. A name in use is the server's error 955 (for a temporary table, in each session after the first too).
   */
  private static void createTable(Connection conn, String sql, boolean temporary, String name, String rest) throws SQLException
  {
    Matcher commit = Pattern.compile("(.*?)(?:\\s+on\\s+commit\\s+(preserve|delete)\\s+rows)?\\s*", F).matcher(rest);
    commit.matches();
    boolean inUse = false;
    try
    {
      h2(conn, temporary ? "create local temporary table " + name + commit.group(1)
                           + ("preserve".equalsIgnoreCase(commit.group(2)) ? "" : " on commit delete rows") : sql);
    }
    catch (SQLException e)
    {
      if (e.getErrorCode() != org.h2.api.ErrorCode.TABLE_OR_VIEW_ALREADY_EXISTS_1)
        throw e;
      inUse = true;
    }
    String owner = owner(name, Runner.raw(conn).getMetaData().getUserName().toUpperCase());
    String table = ident(name);
    if (inUse || temporary
                 && !value(conn, "select count(*) from dba_tables where owner = ? and table_name = ?", owner, table).toString().equals("0"))
      throw new SQLException("ORA-00955: name is already used by an existing object", "42S01", 955);
    boolean partitioned = Pattern.compile("\\bpartition\\s+by\\b", F).matcher(rest).find();
    Object tablespace = null;
    if (!temporary)
    {
      Matcher ts = Pattern.compile("tablespace\\s+" + NAME, F).matcher(rest);
      int at = Sql.word(rest, "tablespace", 0);
      tablespace = (at >= 0 && ts.region(at, rest.length()).lookingAt()) ? ident(ts.group(1))
                   : value(conn, "select default_tablespace from dba_users where username = ?", owner);
    }
    update(conn, "insert into dba_tables (owner, table_name, tablespace_name, partitioned, nested, dropped, temporary) "
                 + "values (?, ?, ?, ?, 'NO', 'NO', ?)", owner, table, tablespace, partitioned ? "YES" : "NO", temporary ? "Y" : "N");
    if (temporary || partitioned)
      return;
    Matcher initial = Pattern.compile("\\bstorage\\s*\\([^)]*?\\binitial\\s+(\\d+)\\s*([kmg])?", F).matcher(rest);
    update(conn, "insert into dba_segments (owner, segment_name, segment_type, tablespace_name, bytes) values (?, ?, 'TABLE', ?, ?)",
           owner, table, tablespace, Long.valueOf(initial.find() ? bytes(initial.group(1), initial.group(2)) : 65536));
  }

  /** Runs the statement on H2 as the runner translates it. */
  private static void h2(Connection conn, String sql) throws SQLException
  {
    java.sql.Statement stmt = Runner.raw(conn).createStatement();
    try
    {
      stmt.executeUpdate(Runner.translate(sql));
    }
    finally
    {
      stmt.close();
    }
  }

  // ---------------------------------------------------------------- helpers

  /** A name as the dictionary keeps it: a quoted one as written, a plain one upper case (the owner left out). */
  static String ident(String name)
  {
    String n = name.trim();
    List parts = splitName(n);
    String last = (String) parts.get(parts.size() - 1);
    return unquote(last);
  }

  /** The owner of an owner.name, or the default. */
  private static String owner(String name, String otherwise)
  {
    List parts = splitName(name.trim());
    return (parts.size() > 1) ? unquote((String) parts.get(0)) : otherwise;
  }

  private static List splitName(String n)
  {
    List parts = new ArrayList();
    Matcher m = Pattern.compile("\"(?:[^\"]|\"\")+\"|[\\w$#]+").matcher(n);
    while (m.find())
      parts.add(m.group());
    return parts;
  }

  private static String unquote(String s)
  {
    return s.startsWith("\"") ? s.substring(1, s.length() - 1).replace("\"\"", "\"") : s.toUpperCase();
  }

  /** The names of a list (a, "b", c). */
  private static List names(String list)
  {
    List out = new ArrayList();
    for (Object p : Sql.split(list, ','))
      if (((String) p).trim().length() > 0)
        out.add(unquote(((String) p).trim()));
    return out;
  }

  private static int update(Connection conn, String sql, Object... binds) throws SQLException
  {
    return Call.update(Runner.raw(conn), sql, binds);
  }

  private static Object value(Connection conn, String sql, Object... binds) throws SQLException
  {
    return Call.first(Runner.raw(conn), sql, binds);
  }

  /** The value of an option name = value (quoted or not) in the text, or the default. */
  private static String option(String text, String name, String otherwise)
  {
    Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(?:" + TEXT + "|([\\w$#*]+))", F).matcher(text);
    if (!m.find())
      return otherwise;
    return (m.group(1) != null) ? m.group(1).replace("''", "'") : m.group(2);
  }

  /** A size (n, nK, nM, nG) in bytes. */
  private static long bytes(String n, String unit)
  {
    long b = Long.parseLong(n);
    String u = (unit == null) ? "" : unit.toUpperCase();
    return u.equals("K") ? b << 10 : u.equals("M") ? b << 20 : u.equals("G") ? b << 30 : b;
  }

  // ---------------------------------------------------------------- ALTER SYSTEM

  private static final Pattern PAIR = Pattern.compile("\"?([\\w$#]+)\"?\\s*=\\s*((?:" + TEXT + "|[^\\s,']+)(?:\\s*,\\s*(?:" + TEXT + "|[^\\s,']+))*)", F);

  /** ALTER SYSTEM SET name = value ... [COMMENT=] [SCOPE=MEMORY|SPFILE|BOTH] [SID=]: v$parameter and v$spparameter by scope. */
  private static void systemSet(Connection conn, String text) throws SQLException
  {
    String scope = option(text, "scope", "BOTH").toUpperCase();
    String sid = option(text, "sid", "*");
    String comment = option(text, "comment", null);
    // DEFERRED is removed, so the new value reaches v$parameter at once, where the server applies
    // a deferred change only to sessions started afterwards.
    String pairs = text.replaceAll("(?is)\\b(scope|sid|comment)\\s*=\\s*(" + TEXT + "|[\\w$#*]+)", "").replaceAll("(?i)\\bdeferred\\b", "");
    Matcher m = PAIR.matcher(pairs);
    while (m.find())
    {
      String name = m.group(1).toLowerCase();
      StringBuilder value = new StringBuilder();
      Matcher v = Pattern.compile(TEXT + "|([^\\s,']+)").matcher(m.group(2));
      while (v.find())
        value.append(value.length() > 0 ? ", " : "").append(v.group(1) != null ? v.group(1).replace("''", "'") : v.group(2));
      if (!scope.equals("SPFILE")
          && update(conn, "update v$parameter set value = ?, update_comment = coalesce(?, update_comment) where lower(name) = ?",
                    value.toString(), comment, name) == 0)
        update(conn, "insert into v$parameter (name, value, update_comment) values (?, ?, ?)", name, value.toString(), comment);
      if (!scope.equals("MEMORY")
          && update(conn, "update v$spparameter set value = ?, isspecified = 'TRUE', update_comment = coalesce(?, update_comment) "
                          + "where lower(name) = ? and sid = ?", value.toString(), comment, name, sid) == 0)
        update(conn, "insert into v$spparameter (sid, name, value, update_comment, isspecified) values (?, ?, ?, ?, 'TRUE')",
               sid, name, value.toString(), comment);
    }
  }

  /**
   * ALTER SYSTEM SWITCH LOGFILE: the current group becomes active and archived (its v$archived_log row named by
   * log_archive_format in log_archive_dest_1's location), the next one of its thread current.
   */
  private static void switchLogfile(Connection conn) throws SQLException
  {
    Object current = value(conn, "select group# from v$log where status = 'CURRENT' order by thread#, group#");
    if (current == null)
      throw new SQLException("ORA-01109: database not open", "42000", 1109);
    Object next = value(conn, "select coalesce((select min(group#) from v$log where thread# = l.thread# and group# > l.group#), "
                              + "(select min(group#) from v$log where thread# = l.thread#)) from v$log l where group# = ?", current);
    update(conn, "update v$log set status = 'ACTIVE', archived = 'YES' where group# = ?", current);
    update(conn, "insert into v$archived_log (name, blocks, block_size, deleted, thread#, sequence#, applied) select "
                 + "regexp_replace((select value from v$parameter where name = 'log_archive_dest_1'), '^(?i)location=', '') || '/' "
                 + "|| replace(replace(coalesce((select value from v$parameter where name = 'log_archive_format'), '%t_%s.arc'), "
                 + "'%t', thread#), '%s', sequence#), bytes / 512, 512, 'NO', thread#, sequence#, 'NO' from v$log where group# = ?", current);
    ship(conn, current);
    update(conn, "update v$log set status = 'CURRENT', sequence# = (select max(sequence#) + 1 from v$log) where group# = ?", next);
  }

  /** Redo transport: the log group's archived log also arrives, not applied, at each valid standby destination known. */
  private static void ship(Connection conn, Object group) throws SQLException
  {
    List standbys = new ArrayList();
    PreparedStatement stmt = conn.prepareStatement("select db_unique_name from v$archive_dest where target = 'STANDBY' and status = 'VALID'");
    try
    {
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
        standbys.add(rs.getString(1));
    }
    finally
    {
      stmt.close();
    }
    Object[] log = new Object[5];
    stmt = conn.prepareStatement("select a.name, a.blocks, a.block_size, a.thread#, a.sequence# from v$archived_log a, v$log l "
                                 + "where l.group# = ? and a.thread# = l.thread# and a.sequence# = l.sequence#");
    try
    {
      stmt.setObject(1, group);
      ResultSet rs = stmt.executeQuery();
      rs.next();
      for (int i = 0; i < log.length; i++)
        log[i] = rs.getObject(i + 1);
    }
    finally
    {
      stmt.close();
    }
    for (Object name : standbys)
    {
      Connection standby = (name == null) ? null : oracle.sysman.util.jdbc.ConnectionFactory.openKnown((String) name);
      if (standby == null)
        continue;
      try
      {
        update(standby, "insert into v$archived_log (name, blocks, block_size, deleted, thread#, sequence#, applied) "
                        + "values (?, ?, ?, 'NO', ?, ?, 'NO')", log);
      }
      finally
      {
        standby.close();
      }
    }
  }

  // ---------------------------------------------------------------- ALTER DATABASE

  private static final Pattern DATAFILE = Pattern.compile("(datafile|tempfile)\\s+(?:" + TEXT + "|(\\d+))\\s+(online|offline(?:\\s+drop)?|resize\\s+(\\d+)([kmg])?|end\\s+backup)\\s*", F);
  private static final Pattern ADD_LOG = Pattern.compile("add\\s+(standby\\s+)?logfile\\s*(?:thread\\s+(\\d+)\\s*)?(?:group\\s+(\\d+)\\s*)?(.*?)\\s*size\\s+(\\d+)([kmg])?(\\s+reuse)?\\s*", F);

  private static void database(Connection conn, String text) throws SQLException
  {
    String t = text.replaceAll("\\s+", " ").toLowerCase();
    Matcher m;
    if ((m = DATAFILE.matcher(text)).matches())
    {
      boolean temp = m.group(1).equalsIgnoreCase("tempfile");
      String table = temp ? "dba_temp_files" : "dba_data_files";
      String where = (m.group(2) != null) ? " where file_name = ?" : " where file_id = ?";
      Object file = (m.group(2) != null) ? (Object) m.group(2).replace("''", "'") : (Object) Long.valueOf(m.group(3));
      String action = m.group(4).toLowerCase();
      int n;
      // END BACKUP only checks that the data file is listed and changes no row, where the server
      // takes the file out of backup mode.
      if (action.startsWith("resize"))
        n = update(conn, "update " + table + " set bytes = ?" + where, Long.valueOf(bytes(m.group(5), m.group(6))), file);
      else if (temp)
        n = update(conn, "update dba_temp_files set status = ?" + where, action.startsWith("offline") ? "OFFLINE" : "ONLINE", file);
      else if (action.startsWith("end"))
        n = (value(conn, "select count(*) from dba_data_files" + where, file).toString().equals("0")) ? 0 : 1;
      else
        n = update(conn, "update dba_data_files set online_status = ?" + where, action.startsWith("offline") ? "OFFLINE" : "ONLINE", file);
      if (n == 0)
        throw new SQLException("ORA-01516: nonexistent log file, data file, or temporary file \"" + file + "\"", "42000", 1516);
    }
    else if ((m = ADD_LOG.matcher(text)).matches())
    {
      long thread = (m.group(2) != null) ? Long.parseLong(m.group(2)) : 1;
      Object group = (m.group(3) != null) ? (Object) Long.valueOf(m.group(3))
        : value(conn, "select coalesce(max(g), 0) + 1 from (select group# g from v$log union all select group# from v$standby_log)");
      long size = bytes(m.group(5), m.group(6));
      if (m.group(1) != null)
        update(conn, "insert into v$standby_log (group#, thread#, bytes) values (?, ?, ?)", group, Long.valueOf(thread), Long.valueOf(size));
      else
      {
        List members = new ArrayList();
        Matcher f = Pattern.compile(TEXT).matcher(m.group(4));
        while (f.find())
          members.add(f.group(1).replace("''", "'"));
        update(conn, "insert into v$log (group#, thread#, sequence#, bytes, members, status) values (?, ?, 0, ?, ?, 'UNUSED')",
               group, Long.valueOf(thread), Long.valueOf(size), Integer.valueOf(members.size()));
        for (Object member : members)
          update(conn, "insert into v$logfile (group#, status, member) values (?, null, ?)", group, member);
      }
    }
    else if (t.startsWith("clear logfile group ") || t.startsWith("clear unarchived logfile group "))
      update(conn, "update v$log set status = 'UNUSED' where group# = ?", Long.valueOf(t.substring(t.lastIndexOf(' ') + 1)));
    else if (t.equals("mount") || t.equals("mount standby database"))
      instanceState(conn, "MOUNTED", "MOUNTED");
    else if (t.startsWith("open"))
      instanceState(conn, "OPEN", t.contains("read only") ? "READ ONLY" : "READ WRITE");
    else if (t.equals("force logging") || t.equals("no force logging"))
      update(conn, "update v$database set force_logging = ?", t.startsWith("no") ? "NO" : "YES");
    else if (t.equals("flashback on") || t.equals("flashback off"))
      update(conn, "update v$database set flashback_on = ?", t.endsWith("on") ? "YES" : "NO");
    else if (t.equals("archivelog") || t.equals("noarchivelog"))
      update(conn, "update v$database set log_mode = ?", t.toUpperCase());
    else
      throw new SQLException("the stand-in cannot run: ALTER DATABASE " + text);
  }

  /** The instance's state (v$instance.status) and the database's open mode. */
  private static void instanceState(Connection conn, String status, String openMode) throws SQLException
  {
    update(conn, "update v$instance set status = ?", status);
    update(conn, "update v$database set open_mode = ?", openMode);
  }

  /**
   * A SQL*Plus STARTUP [NOMOUNT|MOUNT|OPEN|FORCE] [RESTRICT] [PFILE=...] or SHUTDOWN [NORMAL|
   * TRANSACTIONAL|IMMEDIATE|ABORT] sent to the instance: its state in v$instance (SHUTDOWN,
   * STARTED, MOUNTED, OPEN). False for any other command.
   */
  public static boolean startupShutdown(Connection conn, String command) throws SQLException
  {
    String c = command.trim().replaceAll("\\s+", " ").toUpperCase();
    if (c.equals("SHUTDOWN") || c.matches("SHUTDOWN (NORMAL|TRANSACTIONAL( LOCAL)?|IMMEDIATE|ABORT)"))
    {
      if ("SHUTDOWN".equals(value(conn, "select status from v$instance")))
        throw new SQLException("ORA-01034: ORACLE not available", "08000", 1034);
      instanceState(conn, "SHUTDOWN", null);
      return true;
    }
    if (!c.equals("STARTUP") && !c.startsWith("STARTUP "))
      return false;
    if (!c.contains(" FORCE") && !"SHUTDOWN".equals(value(conn, "select status from v$instance")))
      throw new SQLException("ORA-01081: cannot start already-running ORACLE - shut it down first", "08000", 1081);
    // RESTRICT and PFILE= change nothing here, where the server reads the named parameter file and
    // shows restricted logins in v$instance.
    if (c.contains(" NOMOUNT"))
      instanceState(conn, "STARTED", null);
    else if (c.contains(" MOUNT"))
      instanceState(conn, "MOUNTED", "MOUNTED");
    else
      instanceState(conn, "OPEN", c.contains("READ ONLY") ? "READ ONLY" : "READ WRITE");
    return true;
  }

  // ---------------------------------------------------------------- objects, users, tablespaces

  /** ALTER type name COMPILE: the object's status from a check of its view query or its source. */
  private static void compile(Connection conn, String type, String name) throws SQLException
  {
    String owner = owner(name, Runner.raw(conn).getMetaData().getUserName().toUpperCase());
    String object = ident(name);
    if (value(conn, "select count(*) from dba_objects where owner = ? and object_name = ? and object_type = ?", owner, object, type)
          .toString().equals("0"))
      throw new SQLException("ORA-04043: object " + owner + "." + object + " does not exist", "42000", 4043);
    String error;
    if (type.equals("VIEW"))
    {
      error = null;
      try
      {
        value(conn, "select count(*) from \"" + owner.replace("\"", "\"\"") + "\".\"" + object.replace("\"", "\"\"") + "\" where 1 = 0");
      }
      catch (SQLException e)
      {
        error = e.getMessage().split("\n")[0];
      }
    }
    else
    {
      StringBuilder src = new StringBuilder();
      PreparedStatement stmt = Runner.raw(conn).prepareStatement("select text from dba_source where owner = ? and name = ? and type = ? order by line");
      try
      {
        Call.bind(stmt, new Object[] { owner, object, type });
        ResultSet rs = stmt.executeQuery();
        while (rs.next())
          src.append(rs.getString(1));
      }
      finally
      {
        stmt.close();
      }
      error = check(type, src.toString());
    }
    status(conn, owner, object, type, error, 1);
  }

  /** The object's row in dba_objects with its status, and its errors in dba_errors. */
  private static void status(Connection conn, String owner, String name, String type, String error, int line) throws SQLException
  {
    if (update(conn, "update dba_objects set status = ?, last_ddl_time = current_timestamp where owner = ? and object_name = ? and object_type = ?",
               error == null ? "VALID" : "INVALID", owner, name, type) == 0)
      update(conn, "insert into dba_objects (owner, object_name, object_type, status, created, last_ddl_time, object_id) "
                   + "select ?, ?, ?, ?, current_timestamp, current_timestamp, coalesce(max(object_id), 0) + 1 from dba_objects",
             owner, name, type, error == null ? "VALID" : "INVALID");
    update(conn, "delete from dba_errors where owner = ? and name = ? and type = ?", owner, name, type);
    if (error != null)
      update(conn, "insert into dba_errors (owner, name, type, sequence, line, position, text) values (?, ?, ?, 1, ?, 1, ?)",
             owner, name, type, Integer.valueOf(line), error);
  }

  /**
   * The plain check of a PL/SQL unit's source: it ends with END [name]; (a Java source or type
   * specification is taken as it is). The error, or null.
   */
  private static String check(String type, String source)
  {
    if (type.startsWith("JAVA") || type.equals("TYPE"))
      return null;
    // Only the end of the text is checked for END [name]; with an optional slash, where the server
    // parses and compiles the whole unit. A Java source or type specification counts as valid
    // however it is written.
    String s = Sql.stripComments(source).trim();
    if (s.matches("(?is).*\\bend(\\s+\"?[\\w$#]+\"?)?\\s*;\\s*/?$"))
      return null;
    return "PLS-00103: Encountered the symbol \"end-of-file\"";
  }

  /** CREATE [OR REPLACE] FUNCTION/PROCEDURE/PACKAGE/TRIGGER/TYPE/JAVA SOURCE: dba_source, dba_objects, dba_errors. */
  private static void source(Connection conn, String type, String name, String text) throws SQLException
  {
    String owner = owner(name, Runner.raw(conn).getMetaData().getUserName().toUpperCase());
    String object = ident(name);
    update(conn, "delete from dba_source where owner = ? and name = ? and type = ?", owner, object, type);
    String[] lines = text.trim().split("\r?\n", -1);
    // each line keeps its line break, as the server's source lines do
    for (int i = 0; i < lines.length; i++)
      update(conn, "insert into dba_source (owner, name, type, line, text) values (?, ?, ?, ?, ?)", owner, object, type,
             Integer.valueOf(i + 1), lines[i] + (i < lines.length - 1 ? "\n" : ""));
    status(conn, owner, object, type, check(type, text), lines.length);
  }

  /** ALTER USER: account lock/unlock, password expire, password, default and temporary tablespace, profile. */
  private static void user(Connection conn, String user, String text) throws SQLException
  {
    Object status = value(conn, "select account_status from dba_users where username = ?", user);
    if (status == null && value(conn, "select count(*) from dba_users where username = ?", user).toString().equals("0"))
      throw new SQLException("ORA-01918: user '" + user + "' does not exist", "42000", 1918);
    String s = (status == null) ? "OPEN" : status.toString();
    String t = text.replaceAll("\\s+", " ").toLowerCase();
    boolean locked = s.contains("LOCKED");
    boolean expired = s.contains("EXPIRED");
    if (t.contains("account lock"))
      locked = true;
    if (t.contains("account unlock"))
      locked = false;
    if (t.contains("identified by"))
      expired = false;
    if (t.contains("password expire"))
      expired = true;
    update(conn, "update dba_users set account_status = ? where username = ?",
           expired ? (locked ? "EXPIRED & LOCKED" : "EXPIRED") : (locked ? "LOCKED" : "OPEN"), user);
    String[][] columns = { { "default tablespace", "default_tablespace" }, { "temporary tablespace", "temporary_tablespace" },
                           { "profile", "profile" } };
    for (int i = 0; i < columns.length; i++)
    {
      Matcher m = Pattern.compile("\\b" + columns[i][0].replace(" ", "\\s+") + "\\s+" + NAME, F).matcher(text);
      if (m.find())
        update(conn, "update dba_users set " + columns[i][1] + " = ? where username = ?", ident(m.group(1)), user);
    }
  }

  /** CREATE USER name IDENTIFIED ...: the user, open (or as its clauses say), with its tablespaces and profile. */
  private static void createUser(Connection conn, String user, String text) throws SQLException
  {
    if (!value(conn, "select count(*) from dba_users where username = ?", user).toString().equals("0"))
      throw new SQLException("ORA-01920: user name '" + user + "' conflicts with another user or role name", "42000", 1920);
    // Without a DEFAULT TABLESPACE or TEMPORARY TABLESPACE clause the user gets SYSTEM for both
    // here, where the server uses the database's default permanent and temporary tablespaces. Only
    // existing users are checked for a name clash, not roles as in the server's ORA-01920.
    update(conn, "insert into dba_users (username, account_status, default_tablespace, temporary_tablespace, profile, user_id) "
                 + "select ?, 'OPEN', 'SYSTEM', 'SYSTEM', 'DEFAULT', coalesce(max(user_id), 0) + 1 from dba_users", user);
    user(conn, user, text);
  }

  private static final Pattern ADD_FILE = Pattern.compile("add\\s+(datafile|tempfile)\\s+" + TEXT + "\\s+size\\s+(\\d+)([kmg])?.*", F);

  /** ALTER TABLESPACE: read only/write, offline/online, rename, add data or temp file. */
  private static void tablespace(Connection conn, String name, String text) throws SQLException
  {
    if (value(conn, "select count(*) from dba_tablespaces where tablespace_name = ?", name).toString().equals("0"))
      throw new SQLException("ORA-00959: tablespace '" + name + "' does not exist", "42000", 959);
    String t = text.replaceAll("\\s+", " ").toLowerCase();
    Matcher m;
    // BEGIN BACKUP and END BACKUP reach the branch that returns without a change, where the server
    // puts the tablespace's data files into or out of backup mode, as v$backup shows.
    if (t.equals("read only") || t.equals("read write") || t.startsWith("offline") || t.equals("online"))
      update(conn, "update dba_tablespaces set status = ? where tablespace_name = ?",
             t.equals("read only") ? "READ ONLY" : t.startsWith("offline") ? "OFFLINE" : "ONLINE", name);
    else if ((m = Pattern.compile("rename\\s+to\\s+" + NAME + "\\s*", F).matcher(text)).matches())
    {
      String to = ident(m.group(1));
      update(conn, "update dba_tablespaces set tablespace_name = ? where tablespace_name = ?", to, name);
      update(conn, "update dba_data_files set tablespace_name = ? where tablespace_name = ?", to, name);
      update(conn, "update dba_temp_files set tablespace_name = ? where tablespace_name = ?", to, name);
    }
    else if ((m = ADD_FILE.matcher(text)).matches())
    {
      Long size = Long.valueOf(bytes(m.group(3), m.group(4)));
      Object id = value(conn, "select coalesce(max(file_id), 0) + 1 from (select file_id from dba_data_files union all select file_id from dba_temp_files)");
      if (m.group(1).equalsIgnoreCase("tempfile"))
        update(conn, "insert into dba_temp_files (file_name, file_id, tablespace_name, bytes, status) values (?, ?, ?, ?, 'ONLINE')",
               m.group(2).replace("''", "'"), id, name, size);
      else
        update(conn, "insert into dba_data_files (file_name, file_id, tablespace_name, bytes, status, online_status) "
                     + "values (?, ?, ?, ?, 'AVAILABLE', 'ONLINE')", m.group(2).replace("''", "'"), id, name, size);
    }
    else if (t.equals("begin backup") || t.equals("end backup"))
      return;
    else
      throw new SQLException("the stand-in cannot run: ALTER TABLESPACE " + name + " " + text);
  }

  // ---------------------------------------------------------------- disk groups

  /** A disk of a DISK clause: 'path' [NAME n] [SIZE n [K|M|G]] [FORCE|NOFORCE]. */
  private static final String DISK_ENTRY = TEXT + "(?:\\s+name\\s+([\\w$#]+))?(?:\\s+size\\s+(\\d+)\\s*([kmg])?)?(?:\\s+(?:no)?force)?";
  private static final Pattern DISK = Pattern.compile("(?:failgroup\\s+([\\w$#]+)\\s+)?disk\\s+(" + DISK_ENTRY
                                                      + "(?:\\s*,\\s*" + DISK_ENTRY + ")*)", F);

  /**
   * CREATE DISKGROUP, ALTER DISKGROUP (mount, dismount, check, rebalance, add and drop disk,
   * resize, templates, aliases and directories) and DROP DISKGROUP: the v$asm_* rows.
   */
  private static void diskgroup(Connection conn, String verb, String name, String text) throws SQLException
  {
    String t = text.replaceAll("\\s+", " ").toLowerCase();
    Object group = value(conn, "select group_number from v$asm_diskgroup where name = ?", name);
    if (verb.equals("create"))
    {
      if (group != null)
        throw new SQLException("ORA-15030: diskgroup name \"" + name + "\" is in use by another diskgroup", "42000", 15030);
      group = value(conn, "select coalesce(max(group_number), 0) + 1 from v$asm_diskgroup");
      Matcher r = Pattern.compile("^(normal|high|external) redundancy", F).matcher(t);
      update(conn, "insert into v$asm_diskgroup (group_number, name, state, type, total_mb, free_mb, usable_file_mb, offline_disks) "
                   + "values (?, ?, 'MOUNTED', ?, 0, 0, 0, 0)", group, name, r.find() ? r.group(1).toUpperCase() : "NORMAL");
      addDisks(conn, group, text);
      return;
    }
    if (group == null)
      throw new SQLException("ORA-15001: diskgroup \"" + name + "\" does not exist or is not mounted", "42000", 15001);
    Matcher m;
    // CHECK reaches a branch that returns without a change, where the server verifies the group's
    // metadata. REBALANCE adds a v$asm_operation row in state RUN that nothing here removes, where
    // the server's row goes once the rebalance ends.
    if (verb.equals("drop"))
    {
      // The group is dropped even while it holds files, where the server refuses unless INCLUDING
      // CONTENTS is given.
      update(conn, "update v$asm_disk set group_number = 0, header_status = 'FORMER', mount_status = 'CLOSED' where group_number = ?", group);
      for (String table : new String[] { "v$asm_template", "v$asm_alias", "v$asm_file", "v$asm_operation", "v$asm_diskgroup" })
        update(conn, "delete from " + table + " where group_number = ?", group);
    }
    else if (t.equals("mount") || t.startsWith("dismount"))
      update(conn, "update v$asm_diskgroup set state = ? where group_number = ?", t.equals("mount") ? "MOUNTED" : "DISMOUNTED", group);
    else if (t.startsWith("check"))
      return;
    else if ((m = Pattern.compile("rebalance(?: power (\\d+))?", F).matcher(t)).matches())
      update(conn, "insert into v$asm_operation (group_number, operation, state, power, est_minutes) values (?, 'REBAL', 'RUN', ?, 0)",
             group, Long.valueOf(m.group(1) == null ? "1" : m.group(1)));
    else if (t.startsWith("add failgroup") || t.startsWith("add disk"))
      addDisks(conn, group, text.substring(3).trim());
    else if ((m = Pattern.compile("drop disks? ([\\w$#]+)( force)?", F).matcher(t)).matches())
    {
      if (update(conn, "update v$asm_disk set group_number = 0, name = null, header_status = 'FORMER', mount_status = 'CLOSED' "
                       + "where group_number = ? and name = ?", group, m.group(1).toUpperCase()) == 0)
        throw new SQLException("ORA-15054: disk \"" + m.group(1).toUpperCase() + "\" does not exist in diskgroup \"" + name + "\"",
                               "42000", 15054);
      totals(conn, group);
    }
    else if ((m = Pattern.compile("resize all size (\\d+)([kmg])", F).matcher(t)).matches())
    {
      update(conn, "update v$asm_disk set total_mb = ? where group_number = ?", Long.valueOf(bytes(m.group(1), m.group(2)) >> 20), group);
      totals(conn, group);
    }
    else if ((m = Pattern.compile("(add|alter) template ([\\w$#]+) attributes \\((.*)\\)", F).matcher(t)).matches())
    {
      String attrs = m.group(3).toUpperCase();
      String redundancy = attrs.contains("UNPROTECTED") ? "UNPROT" : attrs.contains("HIGH") ? "HIGH" : "MIRROR";
      String stripe = attrs.contains("FINE") ? "FINE" : "COARSE";
      if (m.group(1).equals("add"))
        update(conn, "insert into v$asm_template (group_number, name, redundancy, stripe, system) values (?, ?, ?, ?, 'N')", group,
               m.group(2).toUpperCase(), redundancy, stripe);
      else
        update(conn, "update v$asm_template set redundancy = ?, stripe = ? where group_number = ? and name = ?", redundancy, stripe,
               group, m.group(2).toUpperCase());
    }
    else if ((m = Pattern.compile("drop template ([\\w$#]+)", F).matcher(t)).matches())
      update(conn, "delete from v$asm_template where group_number = ? and name = ?", group, m.group(1).toUpperCase());
    else if ((m = Pattern.compile("add (directory|alias) " + TEXT + "(?: for " + TEXT + ")?", F).matcher(text)).matches())
    {
      String path = m.group(2).replace("''", "'");
      String parentPath = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
      Object parent = value(conn, "select reference_index from v$asm_alias where group_number = ? and alias_directory = 'Y' and name = ?",
                            group, parentPath.substring(parentPath.lastIndexOf('/') + 1));
      update(conn, "insert into v$asm_alias (group_number, name, reference_index, parent_index, alias_directory, system_created) "
                   + "select ?, ?, coalesce(max(reference_index), 0) + 1, ?, ?, 'N' from v$asm_alias where group_number = ?", group,
             path.substring(path.lastIndexOf('/') + 1), parent, m.group(1).equalsIgnoreCase("directory") ? "Y" : "N", group);
    }
    else if ((m = Pattern.compile("rename (directory|alias) " + TEXT + " to " + TEXT, F).matcher(text)).matches())
    {
      String from = m.group(2).replace("''", "'");
      String to = m.group(3).replace("''", "'");
      update(conn, "update v$asm_alias set name = ? where group_number = ? and name = ?", to.substring(to.lastIndexOf('/') + 1), group,
             from.substring(from.lastIndexOf('/') + 1));
    }
    else
      throw new SQLException("the stand-in cannot run: ALTER DISKGROUP " + name + " " + text);
  }

  /** The disks of a DISK clause (each 'path' [NAME n] [SIZE n], failure groups too) joined to the group. */
  private static void addDisks(Connection conn, Object group, String text) throws SQLException
  {
    Matcher d = DISK.matcher(text);
    while (d.find())
    {
      Matcher path = Pattern.compile(DISK_ENTRY, F).matcher(d.group(2));
      while (path.find())
      {
        String diskName = (path.group(2) != null) ? path.group(2).toUpperCase() : null;
        Object count = value(conn, "select count(*) from v$asm_disk where group_number = ?", group);
        if (diskName == null)
          diskName = value(conn, "select name from v$asm_diskgroup where group_number = ?", group) + "_" + String.format("%04d", ((Number) count).intValue());
        Long mb = (path.group(3) != null) ? Long.valueOf(bytes(path.group(3), path.group(4)) >> 20) : null;
        if (update(conn, "update v$asm_disk set group_number = ?, disk_number = ?, name = ?, failgroup = ?, header_status = 'MEMBER', "
                         + "mount_status = 'CACHED', mode_status = 'ONLINE', state = 'NORMAL', total_mb = coalesce(?, total_mb), "
                         + "free_mb = coalesce(?, total_mb) where path = ?", group, count, diskName,
                   (d.group(1) != null) ? d.group(1).toUpperCase() : diskName, mb, mb, path.group(1).replace("''", "'")) == 0)
          update(conn, "insert into v$asm_disk (group_number, disk_number, name, path, failgroup, header_status, mount_status, mode_status, "
                       + "state, total_mb, free_mb) values (?, ?, ?, ?, ?, 'MEMBER', 'CACHED', 'ONLINE', 'NORMAL', ?, ?)", group, count,
                 diskName, path.group(1).replace("''", "'"), (d.group(1) != null) ? d.group(1).toUpperCase() : diskName, mb, mb);
      }
    }
    totals(conn, group);
  }

  /** The group's total and free space, the sums of its disks'. */
  private static void totals(Connection conn, Object group) throws SQLException
  {
    update(conn, "update v$asm_diskgroup set total_mb = (select coalesce(sum(total_mb), 0) from v$asm_disk where group_number = ?), "
                 + "free_mb = (select coalesce(sum(free_mb), 0) from v$asm_disk where group_number = ?) where group_number = ?",
           group, group, group);
  }

  // ---------------------------------------------------------------- directories

  /** GRANT/REVOKE READ, WRITE ON DIRECTORY d TO/FROM users: the grants in all_tab_privs. */
  private static void directoryGrant(Connection conn, boolean grant, String privs, String dir, String grantees) throws SQLException
  {
    if (value(conn, "select count(*) from dba_directories where directory_name = ?", dir).toString().equals("0"))
      throw new SQLException("ORA-00942: table or view does not exist", "42000", 942);
    for (Object p : names(privs.toUpperCase().replace("ALL", "READ, WRITE")))
      for (Object g : names(grantees))
      {
        update(conn, "delete from all_tab_privs where table_schema = 'SYS' and table_name = ? and grantee = ? and privilege = ?", dir, g, p);
        if (grant)
          update(conn, "insert into all_tab_privs (grantor, grantee, table_schema, table_name, privilege) values ('SYS', ?, 'SYS', ?, ?)",
                 g, dir, p);
      }
  }

  // ---------------------------------------------------------------- AUDIT / NOAUDIT

  private static final String[][] OBJECT_OPTIONS = { { "ALTER", "alt" }, { "AUDIT", "aud" }, { "COMMENT", "com" }, { "DELETE", "del" },
    { "GRANT", "gra" }, { "INDEX", "ind" }, { "INSERT", "ins" }, { "LOCK", "loc" }, { "RENAME", "ren" }, { "SELECT", "sel" },
    { "UPDATE", "upd" }, { "REFERENCES", "ref" }, { "EXECUTE", "exe" }, { "CREATE", "cre" }, { "READ", "rea" }, { "WRITE", "wri" },
    { "FLASHBACK", "fbk" } };
  private static final Pattern AUDIT_PARTS = Pattern.compile("(.*?)(?:\\s+on\\s+(?!behalf\\b)(default|directory\\s+\\S+|\\S+))?"
                                                             + "(?:\\s+by\\s+(?!access\\b|session\\b)(.*?))?(?:\\s+on\\s+behalf\\s+of\\s+(.*?))?"
                                                             + "(?:\\s+by\\s+(access|session))?(?:\\s+whenever\\s+(not\\s+)?successful)?\\s*", F);

  /** AUDIT/NOAUDIT of statements, privileges, an object's operations or the default object options. */
  private static void audit(Connection conn, boolean on, String text) throws SQLException
  {
    Matcher m = AUDIT_PARTS.matcher(text);
    if (!m.matches())
      throw new SQLException("the stand-in cannot read the audit statement: " + text);
    List options = new ArrayList();
    for (Object o : Sql.split(m.group(1), ','))
      options.add(((String) o).trim().replaceAll("\\s+", " ").toUpperCase());
    boolean success = true;
    boolean failure = true;
    if (text.matches("(?is).*\\bwhenever\\s+successful\\s*"))
      failure = false;
    if (text.matches("(?is).*\\bwhenever\\s+not\\s+successful\\s*"))
      success = false;
    String mode = (m.group(5) != null) ? m.group(5).toUpperCase() : "SESSION";
    if (m.group(2) != null)
      objectAudit(conn, on, options, m.group(2), mode, success, failure);
    else
    {
      List users = new ArrayList();
      String proxy = null;
      if (m.group(4) != null)
      {
        proxy = (m.group(3) == null) ? null : (String) names(m.group(3)).get(0);
        users.addAll(m.group(4).trim().equalsIgnoreCase("any") ? java.util.Collections.singletonList(null) : names(m.group(4)));
      }
      else if (m.group(3) != null)
        users.addAll(names(m.group(3)));
      else
        users.add(null);
      for (Object o : options)
        for (Object u : users)
          optionAudit(conn, on, (String) o, (String) u, proxy, "BY " + mode, success, failure);
    }
  }

  /** A statement or privilege option of a user (null: all users): dba_priv_audit_opts for a system privilege, else dba_stmt_audit_opts. */
  private static void optionAudit(Connection conn, boolean on, String option, String user, String proxy, String mode,
                                  boolean success, boolean failure) throws SQLException
  {
    boolean priv = !value(conn, "select count(*) from system_privilege_map where name = ?", option).toString().equals("0");
    String table = priv ? "dba_priv_audit_opts" : "dba_stmt_audit_opts";
    String column = priv ? "privilege" : "audit_option";
    String key = " where " + column + " = ? and coalesce(user_name, '-') = coalesce(?, '-') and coalesce(proxy_name, '-') = coalesce(?, '-')";
    if (on && update(conn, "update " + table + " set success = ?, failure = ?" + key, success ? mode : null, failure ? mode : null,
                     option, user, proxy) > 0)
    {
      // an option already audited keeps the parts not named
      update(conn, "update " + table + " set success = coalesce(success, 'NOT SET'), failure = coalesce(failure, 'NOT SET')" + key,
             option, user, proxy);
      return;
    }
    if (on)
    {
      update(conn, "insert into " + table + " (user_name, proxy_name, " + column + ", success, failure) values (?, ?, ?, ?, ?)",
             user, proxy, option, success ? mode : "NOT SET", failure ? mode : "NOT SET");
      return;
    }
    if (success)
      update(conn, "update " + table + " set success = 'NOT SET'" + key, option, user, proxy);
    if (failure)
      update(conn, "update " + table + " set failure = 'NOT SET'" + key, option, user, proxy);
    update(conn, "delete from " + table + key + " and success = 'NOT SET' and failure = 'NOT SET'", option, user, proxy);
  }

  /** Object options ON owner.object, ON DIRECTORY d or ON DEFAULT: each option's column "success/failure" (A, S or -). */
  private static void objectAudit(Connection conn, boolean on, List options, String object, String mode, boolean success,
                                  boolean failure) throws SQLException
  {
    boolean deflt = object.equalsIgnoreCase("default");
    String table = deflt ? "all_def_audit_opts" : "dba_obj_audit_opts";
    String key;
    Object[] keys;
    if (deflt)
    {
      key = "";
      keys = new Object[0];
      if (value(conn, "select count(*) from all_def_audit_opts").toString().equals("0"))
        update(conn, "insert into all_def_audit_opts (alt) values ('-/-')");
    }
    else
    {
      boolean dir = object.toLowerCase().startsWith("directory");
      String name = dir ? object.substring("directory".length()).trim() : object;
      String owner = dir ? "SYS" : owner(name, Runner.raw(conn).getMetaData().getUserName().toUpperCase());
      String obj = ident(name);
      Object type = dir ? "DIRECTORY" : value(conn, "select min(object_type) from dba_objects where owner = ? and object_name = ?", owner, obj);
      key = " where owner = ? and object_name = ?";
      keys = new Object[] { owner, obj };
      if (value(conn, "select count(*) from dba_obj_audit_opts" + key, keys).toString().equals("0"))
        update(conn, "insert into dba_obj_audit_opts (owner, object_name, object_type) values (?, ?, ?)", owner, obj,
               type == null ? "TABLE" : type);
    }
    String mark = on ? mode.substring(0, 1) : "-";
    for (Object o : options)
      for (int i = 0; i < OBJECT_OPTIONS.length; i++)
        if (o.equals("ALL") || o.equals(OBJECT_OPTIONS[i][0]))
        {
          String col = OBJECT_OPTIONS[i][1];
          Object cur = value(conn, "select " + col + " from " + table + key, keys);
          String c = (cur == null) ? "-/-" : cur.toString();
          String s = success ? mark : c.substring(0, 1);
          String f = failure ? mark : c.substring(2, 3);
          Object[] binds = new Object[keys.length + 1];
          binds[0] = s + "/" + f;
          System.arraycopy(keys, 0, binds, 1, keys.length);
          update(conn, "update " + table + " set " + col + " = ?" + key, binds);
        }
    if (!deflt)
    {
      StringBuilder unset = new StringBuilder();
      for (int i = 0; i < OBJECT_OPTIONS.length; i++)
        unset.append(" and coalesce(").append(OBJECT_OPTIONS[i][1]).append(", '-/-') = '-/-'");
      update(conn, "delete from dba_obj_audit_opts" + key + unset, keys);
    }
  }
}
