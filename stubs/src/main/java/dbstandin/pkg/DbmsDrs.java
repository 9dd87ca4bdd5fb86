// Stand-in for the database package dbms_drs (host): the standby configuration's broker. It
// carries out the broker command a request holds on the views the configuration is read from:
// v$database (protection mode, fast-start failover, role, broker), v$dataguard_config (the
// members and their roles), v$archive_dest (the redo transport to each standby) and the
// members' other properties it keeps (x$drc_property). A change of the configuration (protection
// mode, roles, removal) is carried out on every member's database the stand-in knows, as the
// broker sends it to the brokers of the other members.
package dbstandin.pkg;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dbstandin.Call;

public class DbmsDrs
{
  private static final int F = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
  private static final String NAME = "'((?:[^']|'')*)'";
  private static final String[][] MODES = { { "MAXPROTECTION", "MAXIMUM PROTECTION" }, { "MAXAVAILABILITY", "MAXIMUM AVAILABILITY" },
                                            { "MAXPERFORMANCE", "MAXIMUM PERFORMANCE" } };
  /** Database properties kept in v$archive_dest, by the column that holds them. */
  private static final String[][] DEST_PROPERTIES = { { "DELAYMINS", "delay_mins" }, { "LOGXPTMODE", "transmit_mode" },
                                                      { "NETTIMEOUT", "net_timeout" } };

  /** do_control(request): the broker command carried out; a command it does not know is refused. */
  public static void do_control(Call c) throws SQLException
  {
    String cmd = c.str(1, "indoc").trim();
    Matcher m;
    if ((m = Pattern.compile("EDIT CONFIGURATION SET PROTECTION MODE AS (\\w+)", F).matcher(cmd)).matches())
    {
      // No member's redo transport is checked here, whereas the Oracle broker refuses maximum
      // protection or maximum availability unless a standby receives redo in SYNC mode.
      for (int i = 0; i < MODES.length; i++)
        if (MODES[i][0].equalsIgnoreCase(m.group(1)))
        {
          List dbs = members(c);
          try
          {
            for (Object db : dbs)
              Call.update((Connection) db, "update v$database set protection_mode = ?", MODES[i][1]);
          }
          finally
          {
            close(dbs);
          }
          return;
        }
    }
    else if ((m = Pattern.compile("(ENABLE|DISABLE) FAST_START FAILOVER( FORCE)?", F).matcher(cmd)).matches())
    {
      boolean enable = m.group(1).equalsIgnoreCase("ENABLE");
      // Nothing is checked before enabling, whereas the Oracle broker requires, among other
      // things, Flashback Database on both the primary and the target.
      c.update("update v$database set fs_failover_status = ?, fs_failover_current_target = "
               + (enable ? "(select min(db_unique_name) from v$dataguard_config where dest_role like '%STANDBY')" : "null"),
               enable ? "SYNCHRONIZED" : "DISABLED");
      return;
    }
    else if (cmd.equalsIgnoreCase("STOP OBSERVER"))
    {
      c.update("update v$database set fs_failover_observer_host = null");
      return;
    }
    else if ((m = Pattern.compile("(SWITCHOVER|FAILOVER) TO " + NAME + "( IMMEDIATE)?", F).matcher(cmd)).matches())
    {
      String to = name(m.group(2));
      Object role = c.value("select dest_role from v$dataguard_config where db_unique_name = ?", to);
      if (role == null)
        throw refused(cmd, "database " + to + " is not in the configuration");
      Object primary = c.value("select db_unique_name from v$dataguard_config where dest_role = 'PRIMARY DATABASE'");
      List dbs = members(c);
      try
      {
        for (Object o : dbs)
        {
          Connection db = (Connection) o;
          // A failover is carried out like a switchover, so the former primary takes the target's
          // standby role; after an Oracle broker failover the former primary is instead disabled
          // until it is reinstated.
          Call.update(db, "update v$dataguard_config set dest_role = ? where db_unique_name = ?", role, primary);
          Call.update(db, "update v$dataguard_config set dest_role = 'PRIMARY DATABASE' where db_unique_name = ?", to);
          Object self = Call.first(db, "select db_unique_name from v$database");
          if (to.equalsIgnoreCase(String.valueOf(self)))
            Call.update(db, "update v$database set database_role = 'PRIMARY'");
          else if (String.valueOf(self).equalsIgnoreCase(String.valueOf(primary)))
            Call.update(db, "update v$database set database_role = ?", String.valueOf(role).replace(" DATABASE", ""));
        }
      }
      finally
      {
        close(dbs);
      }
      return;
    }
    else if ((m = Pattern.compile("ADD DATABASE " + NAME + " AS CONNECT IDENTIFIER IS " + NAME + " MAINTAINED AS (PHYSICAL|LOGICAL)", F)
                    .matcher(cmd)).matches())
    {
      String db = name(m.group(1));
      if (c.value("select count(*) from v$dataguard_config where db_unique_name = ?", db).toString().equals("1"))
        throw refused(cmd, "database " + db + " is already in the configuration");
      c.update("insert into v$dataguard_config (db_unique_name, dest_role) values (?, ?)", db, m.group(3).toUpperCase() + " STANDBY");
      c.update("insert into v$archive_dest (dest_id, dest_name, status, target, db_unique_name, destination, transmit_mode, net_timeout, "
               + "delay_mins) select coalesce(max(dest_id), 0) + 1, 'LOG_ARCHIVE_DEST_' || (coalesce(max(dest_id), 0) + 1), 'DEFERRED', "
               + "'STANDBY', ?, ?, 'ASYNCHRONOUS', 180, 0 from v$archive_dest", db, name(m.group(2)));
      return;
    }
    else if ((m = Pattern.compile("CREATE CONFIGURATION " + NAME + " AS PRIMARY DATABASE IS " + NAME + " CONNECT IDENTIFIER IS "
                                  + NAME, F).matcher(cmd)).matches())
    {
      if (!c.value("select count(*) from v$dataguard_config").toString().equals("0"))
        throw refused(cmd, "a configuration exists");
      c.update("insert into v$dataguard_config (db_unique_name, dest_role) values (?, 'PRIMARY DATABASE')", name(m.group(2)));
      c.update("update v$database set dataguard_broker = 'ENABLED'");
      return;
    }
    else if (cmd.equalsIgnoreCase("ENABLE CONFIGURATION"))
    {
      c.update("update v$archive_dest set status = 'VALID', error = null where target = 'STANDBY'");
      return;
    }
    else if ((m = Pattern.compile("ENABLE DATABASE " + NAME, F).matcher(cmd)).matches())
    {
      if (c.update("update v$archive_dest set status = 'VALID', error = null where db_unique_name = ?", name(m.group(1))) > 0)
        return;
      throw refused(cmd, "no redo destination for " + name(m.group(1)));
    }
    else if ((m = Pattern.compile("EDIT DATABASE " + NAME + " SET PROPERTY " + NAME + "\\s*=\\s*" + NAME, F).matcher(cmd)).matches())
    {
      for (int i = 0; i < DEST_PROPERTIES.length; i++)
        if (DEST_PROPERTIES[i][0].equalsIgnoreCase(name(m.group(2)))
            && c.update("update v$archive_dest set " + DEST_PROPERTIES[i][1] + " = ? where db_unique_name = ?", name(m.group(3)),
                        name(m.group(1))) > 0)
          return;
      // any other property of a member the broker keeps as it is sent (x$drc_property)
      if (c.value("select count(*) from v$dataguard_config where db_unique_name = ?", name(m.group(1))).toString().equals("0"))
        throw refused(cmd, "database " + name(m.group(1)) + " is not in the configuration");
      c.update("delete from x$drc_property where db_unique_name = ? and property_name = ?", name(m.group(1)), name(m.group(2)));
      c.update("insert into x$drc_property (db_unique_name, property_name, property_value) values (?, ?, ?)", name(m.group(1)),
               name(m.group(2)), name(m.group(3)));
      return;
    }
    else if ((m = Pattern.compile("EDIT CONFIGURATION SET PROPERTY " + NAME + "\\s*=\\s*" + NAME, F).matcher(cmd)).matches())
    {
      // Only FastStartFailoverThreshold is kept, and any other configuration property falls
      // through to the refusal below; the Oracle broker also accepts its other configuration
      // properties, such as FastStartFailoverLagLimit.
      if (name(m.group(1)).equalsIgnoreCase("FastStartFailoverThreshold"))
      {
        c.update("update v$database set fs_failover_threshold = ?", name(m.group(2)));
        return;
      }
    }
    else if ((m = Pattern.compile("REMOVE (CONFIGURATION|DATABASE " + NAME + ")( PRESERVE DESTINATIONS)?", F).matcher(cmd)).matches())
    {
      boolean all = m.group(2) == null;
      if (all)
      {
        List dbs = members(c);
        try
        {
          for (Object db : dbs)
          {
            Call.update((Connection) db, "delete from v$dataguard_config");
            Call.update((Connection) db, "update v$database set dataguard_broker = 'DISABLED'");
          }
        }
        finally
        {
          close(dbs);
        }
      }
      else if (c.update("delete from v$dataguard_config where db_unique_name = ?", name(m.group(2))) == 0)
        throw refused(cmd, "database " + name(m.group(2)) + " is not in the configuration");
      if (m.group(3) == null)
        c.update("delete from v$archive_dest where target = 'STANDBY'" + (all ? "" : " and db_unique_name = ?"),
                 all ? new Object[0] : new Object[] { name(m.group(2)) });
      return;
    }
    throw refused(cmd, "the request is not supported");
  }

  /** The configuration's members' databases the stand-in knows (v$dataguard_config), the own one first. */
  private static List members(Call c) throws SQLException
  {
    List dbs = new ArrayList();
    dbs.add(c.conn());
    Object self = c.value("select db_unique_name from v$database");
    java.sql.ResultSet rs = c.query("select db_unique_name from v$dataguard_config");
    try
    {
      while (rs.next())
      {
        Connection other = String.valueOf(self).equalsIgnoreCase(rs.getString(1)) ? null
                           : oracle.sysman.util.jdbc.ConnectionFactory.openKnown(rs.getString(1));
        if (other != null)
          dbs.add(other);
      }
    }
    finally
    {
      rs.close();
    }
    return dbs;
  }

  /** Closes the other members' connections (the own one stays). */
  private static void close(List dbs) throws SQLException
  {
    for (int i = 1; i < dbs.size(); i++)
      ((Connection) dbs.get(i)).close();
  }

  private static String name(String quoted)
  {
    return quoted.replace("''", "'");
  }

  private static SQLException refused(String cmd, String why)
  {
    return new SQLException("ORA-16501: the broker refused " + cmd + ": " + why, "42000", 16501);
  }
}
