/*
 * Turns the changes made to a Recovery into the list of statements that apply them. getEditSQLs
 * compares the current attributes with the original ones field by field, in a fixed order. It adds
 * one statement for each field that differs; unchanged settings produce nothing and an unchanged
 * object produces an empty list. set, text and number only build statement text; nothing here runs
 * it.
 */
package oracle.sysman.emo.adm.instance.recovery;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

/**
 * The statements applying the changed recovery settings, one ALTER SYSTEM a parameter (the
 * recovery area's size before its location, which needs it), and ALTER DATABASE FLASHBACK for
 * flashback. A parameter that can change at once goes to the instance and its server parameter
 * file (SCOPE=BOTH) or the file only (SCOPE=SPFILE); the archived logs' name format only takes
 * effect at the next start (SCOPE=SPFILE). Without a server parameter file no scope is given.
 */
public class RecoverySQLGenerator extends DBObjectSQLGenerator
{
  private static RecoverySQLGenerator s_instance;

  public static RecoverySQLGenerator getInstance()
  {
    if (s_instance == null)
      s_instance = new RecoverySQLGenerator();
    return s_instance;
  }

  private RecoverySQLGenerator()
  {
  }

  public Vector getEditSQLs(BaseAdminObject object)
  {
    Recovery rec = (Recovery) object;
    RecoveryAttributes cur = rec.current();
    RecoveryAttributes org = rec.original();
    // Worked once for all parameters. With no server parameter file the scope is "". Otherwise
    // applying to both modes gives " SCOPE=BOTH" and anything else gives " SCOPE=SPFILE".
    String scope = !rec.getUseSPFile() ? "" : (rec.getApplyToBothModes() ? " SCOPE=BOTH" : " SCOPE=SPFILE");
    Vector sqls = new Vector();

    // Only indexes present in both arrays are compared, so an extra entry on either side is
    // ignored.
    for (int i = 0; i < cur.logArchiveDests.length && i < org.logArchiveDests.length; i++)
      if (!cur.logArchiveDests[i].value.equals(org.logArchiveDests[i].value))
        sqls.addElement(set(cur.logArchiveDests[i].getParameterName(), text(cur.logArchiveDests[i].value), scope));
    if (!cur.logArchiveFormat.equals(org.logArchiveFormat))
      sqls.addElement(set("log_archive_format", text(cur.logArchiveFormat), rec.getUseSPFile() ? " SCOPE=SPFILE" : ""));
    // A change to the displayed value or to its unit both count. The statement writes the size as
    // a whole number taken from getDBRecoveryFileDestSizeLimitLong.
    if (!cur.dbRecoveryFileDestSize.equals(org.dbRecoveryFileDestSize)
        || cur.dbRecoveryFileDestSizeUnit != org.dbRecoveryFileDestSizeUnit)
      sqls.addElement(set("db_recovery_file_dest_size", Long.toString(rec.getDBRecoveryFileDestSizeLimitLong()), scope));
    if (!cur.dbRecoveryFileDest.equals(org.dbRecoveryFileDest))
      sqls.addElement(set("db_recovery_file_dest", text(cur.dbRecoveryFileDest), scope));
    if (!cur.desiredMTTR.equals(org.desiredMTTR))
      sqls.addElement(set("fast_start_mttr_target", number(cur.desiredMTTR), scope));
    if (!cur.retentionTime.equals(org.retentionTime))
      sqls.addElement(set("db_flashback_retention_target", number(cur.retentionTime), scope));
    // Flashback is not a parameter, so it gets no scope.
    if (cur.flashbackOn != org.flashbackOn)
      sqls.addElement("ALTER DATABASE FLASHBACK " + (cur.flashbackOn ? "ON" : "OFF"));
    return sqls;
  }

  private static String set(String param, String value, String scope)
  {
    return "ALTER SYSTEM SET " + param + " = " + value + scope;
  }

  private static String text(String value)
  {
    // Single quotes are doubled inside the literal: O'Brien becomes 'O''Brien'.
    return "'" + value.replace("'", "''") + "'";
  }

  /** A number as typed; empty gives the parameter's default (0). */
  private static String number(String value)
  {
    return (value.length() == 0) ? "0" : value;
  }
}
