/*
 * Static helper that readies a SQL object's per-instance table. It copies the object's target name
 * and type onto the table only when the table has none. It then sets as the table's context a map
 * of the statement text and parsing user, and stamps the object's update time.
 */
package oracle.sysman.emo.rac.perform.sql;

import java.util.Date;
import java.util.HashMap;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * Readies a cluster SQL object page's bean: its table of the statement's statistics on each
 * instance reads the cluster database's metric for the statement (its text and parsing user,
 * the context the metric looks the statement up by), and the time it was read.
 */
public class RacSqlObjectInitializer
{
  /** The context keys of the statement (SqlUtil.SQL_TEXT and SqlUtil.DB_USER). */
  public static final String SQL_TEXT = "sqlText";
  public static final String DB_USER = "dbUser";

  /**
   * Private, because the class is only used through its static method.
   */
  private RacSqlObjectInitializer()
  {
  }

  public static void initialize(RacSqlObject obj, EMConnection conn)
  {
    RacSqlByInstDS table = obj.getSqlByInstDS();
    // A target the table already has is kept. Only missing names and types are filled from the
    // object.
    if (table.getTargetName() == null)
      table.setTargetName(obj.getTargetName());
    if (table.getTargetType() == null)
      table.setTargetType(obj.getTargetType());
    HashMap context = new HashMap();
    if (obj.getSqlText() != null)
      context.put(SQL_TEXT, obj.getSqlText());
    if (obj.getDbUser() != null)
      context.put(DB_USER, obj.getDbUser());
    // A map with neither key becomes null, so the table never gets an empty context.
    table.setContext(context.isEmpty() ? null : context);
    obj.m_lastUpdatedTime = new Date();
  }
}
