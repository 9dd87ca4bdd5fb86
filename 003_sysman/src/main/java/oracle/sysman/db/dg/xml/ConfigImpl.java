/*
 * Reads a standby configuration through one database connection and sends broker commands through
 * the same connection. initDRC queries the database row, the members, the instance and the stored
 * properties, then the redo destinations, in that order. It keeps the result in m_config, which
 * reinstateDB later uses to turn object IDs into names; until initDRC succeeds, that lookup finds
 * nothing. getDatabaseList and readProperties refresh parts of an existing configuration. Every
 * command passes through execute, which logs it, binds it to a single broker call and returns a
 * TableInfo naming it.
 */
package oracle.sysman.db.dg.xml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.dg.ConfigBean;
import oracle.sysman.db.dg.util.ConfigInfo;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.TableInfo;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The broker of a standby configuration, reached through a database of the
 * configuration. The configuration is read from the database's views: the
 * members and their roles (v$dataguard_config), the protection mode and the
 * fast-start failover state (v$database), the redo transport to each
 * standby (v$archive_dest) and the members' other properties the broker
 * keeps (x$drc_property). Changes are broker commands the database's
 * broker package carries out, such as
 * EDIT DATABASE 'stby' SET PROPERTY 'DelayMins'='30'.
 */
public class ConfigImpl
{
  /** The broker request: the command, bound. */
  private static final String DO_CONTROL = "begin dbms_drs.do_control(?); end;";

  /**
   * Column order matters: initDRC reads the name, role, protection mode, broker flag and the four
   * fast-start failover columns by position, 0 to 7.
   */
  private static final String DATABASE_SQL =
    "select db_unique_name, database_role, protection_mode, dataguard_broker, fs_failover_status, "
    + "fs_failover_current_target, fs_failover_observer_host, fs_failover_threshold from v$database";
  private static final String MEMBERS_SQL =
    "select db_unique_name, dest_role from v$dataguard_config";
  /**
   * Only active destinations sending to a standby are read. Positions 1 to 3 feed setTransport,
   * and positions 4 and 5 set the state in readStatus.
   */
  private static final String DEST_SQL =
    "select db_unique_name, transmit_mode, net_timeout, delay_mins, status, error from v$archive_dest "
    + "where target = 'STANDBY' and status <> 'INACTIVE'";
  /**
   * v$instance describes only this connection's instance, so its one row belongs to the database
   * named in v$database.
   */
  private static final String HOST_SQL = "select host_name, instance_name from v$instance";
  /** The members' other properties the broker keeps. */
  private static final String PROPERTIES_SQL = "select db_unique_name, property_name, property_value from x$drc_property";

  /** Protection modes by number: 1 maximum protection, 2 maximum availability, 3 maximum performance. */
  private static final String[] MODES = { "MAXIMUM PROTECTION", "MAXIMUM AVAILABILITY", "MAXIMUM PERFORMANCE" };
  /**
   * Parallel to MODES: mode number n maps to MODE_NAMES[n - 1], so "2" becomes MaxAvailability.
   */
  private static final String[] MODE_NAMES = { "MaxProtection", "MaxAvailability", "MaxPerformance" };

  private EMConnection m_conn;
  private ResourceBundle m_bundle;
  /**
   * Set only at the end of a successful initDRC and null before it.
   */
  private ConfigInfo m_config;

  public ConfigImpl(EMConnection conn, ResourceBundle bundle)
  {
    m_conn = conn;
    m_bundle = bundle;
  }

  /** The database connection the broker is reached through. */
  public Connection getConnection()
  {
    return m_conn;
  }

  // ---------------------------------------------------------------- reading

  /**
   * Reads the configuration. Without a member besides the database the
   * configuration does not exist (ORA-16532). Members are named after their
   * console targets when the bean's repository knows them.
   */
  public ConfigInfo initDRC(ConfigBean bean) throws VxxStandbyException
  {
    if (m_conn == null)
      throw new VxxStandbyException("NULL_INIT");
    try
    {
      String[][] db = StandbyUtil.executeMultiColQuery(m_conn, DATABASE_SQL, 8);
      if (db.length == 0)
        throw new VxxStandbyException("NULL_INIT");
      String self = db[0][0];
      ConfigInfo config = new ConfigInfo();
      config.setVersion(m_conn.getDBVersion());
      // Any broker flag other than ENABLED, null included, marks the configuration as not broker
      // managed.
      config.setNonBroker(!"ENABLED".equalsIgnoreCase(db[0][3]));
      config.setProtectionMode(modeNumber(db[0][2]));
      // Any failover status other than DISABLED counts as enabled, a null status as disabled; the
      // detailed status text is not kept.
      boolean afo = db[0][4] != null && !db[0][4].equalsIgnoreCase("DISABLED");
      config.setAfoMode(afo ? "ENABLED" : "DISABLED");
      config.setAfoTarget(db[0][5]);
      config.setAfoObserver(db[0][6]);
      config.setAfoThreshold(db[0][7]);

      Vector list = new Vector();
      String[][] members = StandbyUtil.executeMultiColQuery(m_conn, MEMBERS_SQL, 2);
      // the primary first, the standbys in the order of their names
      for (int pass = 0; pass < 2; pass++)
      {
        Vector names = new Vector();
        for (int i = 0; i < members.length; i++)
        {
          boolean primary = members[i][1] != null && members[i][1].toUpperCase().startsWith("PRIMARY");
          if (primary == (pass == 0))
            names.addElement(members[i]);
        }
        java.util.Collections.sort(names, new java.util.Comparator() {
          public int compare(Object a, Object b) { return ((String[]) a)[0].compareToIgnoreCase(((String[]) b)[0]); }
        });
        for (int i = 0; i < names.size(); i++)
        {
          String[] m = (String[]) names.elementAt(i);
          // Object IDs are positions in the final list, counting from 1. With members stbyB
          // (PHYSICAL STANDBY), prim (PRIMARY) and stbyA (LOGICAL STANDBY), prim gets "1", stbyA
          // gets "2" as logical and stbyB gets "3" as physical.
          DBInfo info = new DBInfo(bean, String.valueOf(list.size() + 1), m[0], roleOf(m[1]));
          info.setVersion(config.getVersion());
          list.addElement(info);
        }
      }
      // Fewer than two members means there is no configuration, and the NO_CONFIG_ERROR text gets
      // this database's name as {0}. This exception passes straight out, because the catch takes
      // only SQLException.
      if (list.size() < 2)
      {
        Object[] args = { self };
        throw new VxxStandbyException(StandbyUtil.getMessage("NO_CONFIG_ERROR", args, m_bundle));
      }
      config.setDBList(list);
      // Named after the primary's broker name, or after this database when no member is primary.
      config.setName(config.getPrimary() == null ? self : config.getPrimary().getBrokerName());

      String[][] inst = StandbyUtil.executeMultiColQuery(m_conn, HOST_SQL, 2);
      for (int i = 0; i < list.size(); i++)
      {
        DBInfo info = (DBInfo) list.elementAt(i);
        // Every member first gets its broker name as SID and instance name, since only the
        // connected database can be asked for its real ones.
        info.getSingleInstance().setSid(info.getBrokerName());
        info.getSingleInstance().setInstanceName(info.getBrokerName());
        if (info.getBrokerName().equalsIgnoreCase(self) && inst.length > 0)
        {
          info.getSingleInstance().setHostName(inst[0][0]);
          info.getSingleInstance().setSid(inst[0][1]);
          info.getSingleInstance().setInstanceName(inst[0][1]);
        }
        // Runs after the v$instance values, so a target's host fills in only hosts still unknown
        // and never replaces the connected database's host.
        nameAfterTarget(bean, info);
      }
      // Each property row is matched to members by name, ignoring case. Rows naming no member are
      // dropped, and a later row for the same property overwrites an earlier one.
      String[][] props = StandbyUtil.executeMultiColQuery(m_conn, PROPERTIES_SQL, 3);
      for (int i = 0; i < props.length; i++)
        for (int j = 0; j < list.size(); j++)
          if (((DBInfo) list.elementAt(j)).getBrokerName().equalsIgnoreCase(props[i][0]))
            ((DBInfo) list.elementAt(j)).setProperty(props[i][1], props[i][2]);
      // Runs after the stored properties, so for a standby with a destination, LogXptMode,
      // NetTimeout and DelayMins from v$archive_dest replace the x$drc_property values.
      readStatus(config);
      // Reached only when every query succeeded, so a failed read leaves the earlier configuration
      // in m_config.
      m_config = config;
      return config;
    }
    catch (SQLException e)
    {
      // Only the SQL message is kept, not the SQLException itself or its error code.
      throw new VxxStandbyException(e.getMessage());
    }
  }

  /** Names the member after its console target and takes the target's host. */
  private void nameAfterTarget(ConfigBean bean, DBInfo info)
  {
    // With no bean, no page info or no known target, the member keeps its broker name as the one
    // shown.
    PageInfo pageInfo = (bean == null) ? null : bean.getPageInfo();
    if (pageInfo == null)
      return;
    StandbyTargetInfo target = info.getDBTargetInfo(pageInfo);
    if (target == null)
      return;
    info.setDisplayName(target.targetName);
    info.setTargetType(target.targetType);
    if (info.getSingleInstance().getHostName() == null)
      info.getSingleInstance().setHostName(target.hostName);
  }

  /** Reads the state of each standby and the redo transport to it again. */
  public void getDatabaseList(ConfigInfo config) throws VxxStandbyException
  {
    try
    {
      readStatus(config);
    }
    catch (SQLException e)
    {
      throw new VxxStandbyException(e.getMessage());
    }
  }

  public void updateDatabaseList(ConfigBean bean) throws VxxStandbyException
  {
    getDatabaseList(bean.getConfig());
  }

  /** The redo transport properties of the database read again. */
  public void readProperties(DBInfo db) throws SQLException
  {
    if (db.isPrimary())
      return;
    // The destinations are the connected database's, so values change only when that database
    // sends redo to db; with several matches, the last one wins.
    String[][] dests = StandbyUtil.executeMultiColQuery(m_conn, DEST_SQL, 6);
    for (int i = 0; i < dests.length; i++)
      if (db.getBrokerName().equalsIgnoreCase(dests[i][0]))
        setTransport(db, dests[i]);
  }

  /**
   * A standby's state comes from the destination sending it redo: VALID is
   * normal, ERROR an error with the destination's error text, a deferred or
   * disabled destination disabled; without a destination it gets no redo.
   */
  private void readStatus(ConfigInfo config) throws SQLException
  {
    DBInfo primary = config.getPrimary();
    // Destinations are read only when connected to the primary, found by comparing its broker name
    // with this database's db_unique_name ignoring case; otherwise dests stays empty.
    boolean onPrimary = primary != null && primary.getBrokerName().equalsIgnoreCase(
                          StandbyUtil.executeQuery(m_conn, "select db_unique_name from v$database")[0]);
    String[][] dests = onPrimary ? StandbyUtil.executeMultiColQuery(m_conn, DEST_SQL, 6) : new String[0][];
    Vector list = config.getDBList();
    for (int i = 0; i < list.size(); i++)
    {
      DBInfo db = (DBInfo) list.elementAt(i);
      if (db.isPrimary())
        continue;
      String[] dest = null;
      for (int d = 0; d < dests.length; d++)
        if (db.getBrokerName().equalsIgnoreCase(dests[d][0]))
          dest = dests[d];
      if (dest == null)
      {
        // A standby without a destination gets the NO_REDO_DEST warning only on a primary
        // connection. On a standby connection, its state and transport properties are left as they
        // were.
        if (onPrimary)
          db.setStatus("WARNING", StandbyUtil.getMessage("NO_REDO_DEST", m_bundle));
        continue;
      }
      setTransport(db, dest);
      // Compared after upper-casing: VALID gives SUCCESS with no text, ERROR gives ERROR with the
      // destination's error text, DEFERRED or DISABLED give DISABLED, and any other state, empty
      // included, gives WARNING.
      String status = (dest[4] == null) ? "" : dest[4].toUpperCase();
      if (status.equals("VALID"))
        db.setStatus("SUCCESS", null);
      else if (status.equals("ERROR"))
        db.setStatus("ERROR", dest[5]);
      else if (status.equals("DEFERRED") || status.equals("DISABLED"))
        db.setStatus("DISABLED", dest[5]);
      else
        db.setStatus("WARNING", dest[5]);
    }
  }

  private static void setTransport(DBInfo db, String[] dest)
  {
    String mode = (dest[1] == null) ? "" : dest[1].toUpperCase();
    // SYNCHRONOUS and PARALLELSYNC map to SYNC, ASYNCHRONOUS maps to ASYNC, and anything else,
    // null included, maps to ARCH. PARALLELSYNC needs its own test because it does not start with
    // SYNC.
    db.setProperty("LogXptMode", mode.startsWith("SYNC") || mode.startsWith("PARALLELSYNC") ? "SYNC"
                                 : mode.startsWith("ASYNC") ? "ASYNC" : "ARCH");
    db.setProperty("NetTimeout", dest[2]);
    db.setProperty("DelayMins", dest[3]);
  }

  private static String roleOf(String destRole)
  {
    String r = (destRole == null) ? "" : destRole.toUpperCase();
    if (r.startsWith("PRIMARY"))
      return DBInfo.PRIMARY;
    if (r.startsWith("LOGICAL"))
      return DBInfo.LOGICAL;
    return DBInfo.PHYSICAL;
  }

  private static String modeNumber(String mode)
  {
    // Matching ignores case, so "maximum availability" gives "2"; a null or unknown mode falls
    // back to "3".
    for (int i = 0; i < MODES.length; i++)
      if (MODES[i].equalsIgnoreCase(mode))
        return String.valueOf(i + 1);
    return "3";
  }

  /**
   * Marks the standbys already sending redo synchronously as the ones to
   * keep so, unless the user's list is already set.
   */
  public void initLogXptMode(ConfigInfo config)
  {
    // An existing list is kept even when empty, so repeated calls do not overwrite it.
    if (config.getLogXptModeList() != null)
      return;
    Vector sync = new Vector();
    Vector list = config.getDBList();
    for (int i = 0; i < list.size(); i++)
    {
      DBInfo db = (DBInfo) list.elementAt(i);
      if (!db.isPrimary() && "SYNC".equals(db.getProperty("LogXptMode")))
        sync.addElement(db.getName());
    }
    config.setLogXptModeList(sync);
  }

  /** A property of the configuration (FastStartFailoverThreshold), or the default. */
  public String getPropertyUsingID(String prop, String defaultValue, EMConnection sess)
  {
    // Only this property is read; any other name returns the default without a query.
    if (!"FastStartFailoverThreshold".equals(prop))
      return defaultValue;
    try
    {
      // A session passed by the caller is used instead of this object's connection. A failed
      // query, no row or a null value all give the default.
      String[] v = StandbyUtil.executeQuery((sess != null) ? sess : m_conn,
                                            "select fs_failover_threshold from v$database");
      return (v.length == 0 || v[0] == null) ? defaultValue : v[0];
    }
    catch (SQLException e)
    {
      return defaultValue;
    }
  }

  // ---------------------------------------------------------------- broker commands

  public TableInfo updateProtectionMode(ConfigInfo config) throws VxxStandbyException
  {
    // The stored mode must be "1" to "3": "2" sends EDIT CONFIGURATION SET PROTECTION MODE AS
    // MaxAvailability.
    int mode = Integer.parseInt(config.getProtectionMode());
    return execute("EDIT CONFIGURATION SET PROTECTION MODE AS " + MODE_NAMES[mode - 1]);
  }

  /** Enables or disables fast-start failover as the configuration's mode says. */
  public TableInfo updateAfoMode(ConfigInfo config) throws VxxStandbyException
  {
    String mode = config.getAfoMode();
    // FORCE_DISABLED adds FORCE; any other mode, null included, sends a plain DISABLE.
    if ("ENABLED".equals(mode))
      return execute("ENABLE FAST_START FAILOVER");
    if ("FORCE_DISABLED".equals(mode))
      return execute("DISABLE FAST_START FAILOVER FORCE");
    return execute("DISABLE FAST_START FAILOVER");
  }

  public TableInfo stopObserver() throws VxxStandbyException
  {
    return execute("STOP OBSERVER");
  }

  /** Switchover or failover to the standby; a failover without context is immediate. */
  public TableInfo doMove(DBInfo stby, boolean failover, boolean complete) throws VxxStandbyException
  {
    // A switchover ignores complete. A failover to stby with complete false sends FAILOVER TO
    // 'stby' IMMEDIATE.
    String name = quote(stby.getBrokerName());
    if (!failover)
      return execute("SWITCHOVER TO " + name);
    return execute("FAILOVER TO " + name + (complete ? "" : " IMMEDIATE"));
  }

  public TableInfo reinstateDB(String objectId) throws VxxStandbyException
  {
    // The ID is looked up in the configuration initDRC kept. Before initDRC, or for an unknown ID,
    // the ID itself is sent as the database name.
    DBInfo db = (m_config == null) ? null : m_config.getDBByID(objectId);
    return execute("REINSTATE DATABASE " + quote((db == null) ? objectId : db.getBrokerName()));
  }

  /** Enables the database again, which also resets its state in the broker. */
  public TableInfo enableDatabase(DBInfo db) throws VxxStandbyException
  {
    return execute("ENABLE DATABASE " + quote(db.getBrokerName()));
  }

  public TableInfo setDBProperty(DBInfo db, String prop, String value, String objectId) throws VxxStandbyException
  {
    return execute("EDIT DATABASE " + quote(db.getBrokerName()) + " SET PROPERTY " + quote(prop) + "="
                   + quote(value));
  }

  public TableInfo setConfigProperty(String prop, String value) throws VxxStandbyException
  {
    return execute("EDIT CONFIGURATION SET PROPERTY " + quote(prop) + "=" + quote(value));
  }

  /** The listed standbys (names) are to get redo synchronously. */
  public void updateLogXptModeToSYNC(ConfigInfo config, Vector names) throws VxxStandbyException
  {
    // A null list does nothing. Unknown names and standbys already at SYNC are skipped, so a
    // second run with the same list sends no command.
    for (int i = 0; names != null && i < names.size(); i++)
    {
      DBInfo db = config.getDB((String) names.elementAt(i));
      if (db != null && !"SYNC".equals(db.getProperty("LogXptMode")))
      {
        setDBProperty(db, "LogXptMode", "SYNC", db.getDBObjectID());
        // The cached value changes only after the broker accepts the command. If one command
        // throws, earlier standbys stay changed and later ones are not tried.
        db.setProperty("LogXptMode", "SYNC");
      }
    }
  }

  /** The standbys getting redo synchronously are to get it asynchronously. */
  public void updateLogXptModeToASYNC(ConfigInfo config) throws VxxStandbyException
  {
    Vector list = config.getDBList();
    for (int i = 0; i < list.size(); i++)
    {
      DBInfo db = (DBInfo) list.elementAt(i);
      // Each command is followed by its cached update, so a failure part way leaves the earlier
      // standbys at ASYNC.
      if (!db.isPrimary() && "SYNC".equals(db.getProperty("LogXptMode")))
      {
        setDBProperty(db, "LogXptMode", "ASYNC", db.getDBObjectID());
        db.setProperty("LogXptMode", "ASYNC");
      }
    }
  }

  /** Removes the configuration; the redo destinations are removed too unless kept. */
  public TableInfo removeConfig(boolean removeDest) throws VxxStandbyException
  {
    return execute("REMOVE CONFIGURATION" + (removeDest ? "" : " PRESERVE DESTINATIONS"));
  }

  public TableInfo removeDatabase(DBInfo db, boolean removeDest) throws VxxStandbyException
  {
    return execute("REMOVE DATABASE " + quote(db.getBrokerName()) + (removeDest ? "" : " PRESERVE DESTINATIONS"));
  }

  /** Sends the command to the broker; a refusal names the command. */
  public TableInfo execute(String command) throws VxxStandbyException
  {
    // Logged before sending, so a failed request still appears in the log.
    StandbyUtil.logger.info("broker request: " + command);
    PreparedStatement stmt = null;
    try
    {
      // The whole command is bound as the call's single parameter rather than spliced into the SQL
      // text.
      stmt = m_conn.prepareStatement(DO_CONTROL);
      stmt.setString(1, command);
      stmt.execute();
      // Nothing here adds restarted databases, so isBounceDone is false on this result until a
      // caller adds some.
      return new TableInfo(command);
    }
    catch (SQLException e)
    {
      // BROKER_REQUEST_FAILED gets the command as {0} and the SQL message as {1}; if the bundle
      // lacks the key, the text is just the key.
      Object[] args = { command, e.getMessage() };
      throw new VxxStandbyException(StandbyUtil.getMessage("BROKER_REQUEST_FAILED", args, m_bundle));
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  private static String quote(String s)
  {
    // Single quotes inside are doubled, so a'b becomes 'a''b'; a null becomes 'null' through
    // String.valueOf.
    return "'" + String.valueOf(s).replace("'", "''") + "'";
  }
}
