/*
 * initialize first builds the list of object types and their options, which needs no connection.
 * Then, when the item names an owner and an object and a connection is given, it reads the options
 * audited on that object now. AuditObjectsDataSource and DBAuditInitializer share getAuditColumns
 * and isAudited, so every page uses the same column lists by release and reads a column value the
 * same way.
 */
package oracle.sysman.emo.adm.security.audit;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Sets up an object audit item: the object types that can be audited, each with the audit
 * options that apply to it (and the types a synonym may stand for); and, for an item opened on
 * one object, the options audited on it now (sys.dba_obj_audit_opts).
 */
public class DBAuditObjectInitializer extends EMObjectInitializer
{
  private static DBAuditObjectInitializer s_instance;

  /** Object types and the audit options (their AUDIT keywords) that apply to each. */
  private static final String[][] TYPE_OPTIONS = {
    { "TABLE", "ALTER,AUDIT,COMMENT,DELETE,FLASHBACK,GRANT,INDEX,INSERT,LOCK,RENAME,SELECT,UPDATE" },
    { "VIEW", "AUDIT,COMMENT,DELETE,FLASHBACK,GRANT,INSERT,LOCK,RENAME,SELECT,UPDATE" },
    { "SEQUENCE", "ALTER,AUDIT,GRANT,SELECT" },
    { "PROCEDURE", "AUDIT,EXECUTE,GRANT,RENAME" },
    { "FUNCTION", "AUDIT,EXECUTE,GRANT,RENAME" },
    { "PACKAGE", "AUDIT,EXECUTE,GRANT,RENAME" },
    { "MATERIALIZED_VIEW", "ALTER,AUDIT,COMMENT,DELETE,INDEX,INSERT,LOCK,SELECT,UPDATE" },
    { "LIBRARY", "EXECUTE,GRANT" },
    { "DIRECTORY", "AUDIT,GRANT,READ,WRITE" },
  };

  public static DBAuditObjectInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new DBAuditObjectInitializer();
    return s_instance;
  }

  private DBAuditObjectInitializer()
  {
  }

  /**
   * The types and their options; for an item naming its object (owner and name), the options
   * audited on it now.
   */
  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    AuditObjItemAttributes attr = (AuditObjItemAttributes) attributes;
    initObjectAuditObjects(conn, attr);
    // Without an owner, a name or a connection, only the type lists are set, and the current
    // options keep their earlier value.
    if (attr.m_owner == null || attr.m_name == null || conn == null)
      return;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      String[][] cols = getAuditColumns(conn);
      StringBuffer sql = new StringBuffer("SELECT ");
      for (int i = 0; i < cols.length; i++)
        sql.append((i > 0) ? ", " : "").append(cols[i][0]);
      sql.append(" FROM sys.dba_obj_audit_opts WHERE owner = ? AND object_name = ?");
      stmt = conn.prepareStatement(sql.toString());
      stmt.setString(1, attr.m_owner);
      stmt.setString(2, attr.m_name);
      rs = stmt.executeQuery();
      Vector current = new Vector();
      // An object with no row in the view gets an empty list of current options.
      if (rs.next())
        for (int i = 0; i < cols.length; i++)
          if (isAudited(rs.getString(i + 1)))
            current.addElement(cols[i][AuditObjItemAttributes.AUDIT_OPTION_IDX]);
      attr.m_currentAuditOptions = current;
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * The object types that can be audited with their options, FLASHBACK only from release 10.0
   * (the latest release when there is no connection yet); a synonym stands for any of them but a
   * directory. The options of the chosen type are offered.
   */
  public void initObjectAuditObjects(EMConnection conn, AuditObjItemAttributes attr)
  {
    boolean is10g = (conn == null) || conn.isVersionEqualOrHigher("10.0");
    Vector types = new Vector();
    Vector synonymTypes = new Vector();
    for (int i = 0; i < TYPE_OPTIONS.length; i++)
    {
      Vector options = new Vector();
      String[] opts = TYPE_OPTIONS[i][1].split(",");
      // Example: before 10.0, TABLE keeps 11 of its 12 options, losing FLASHBACK.
      for (int j = 0; j < opts.length; j++)
        if (is10g || !opts[j].equals("FLASHBACK"))
          options.addElement(opts[j]);
      types.addElement(new ObjectAuditOption(TYPE_OPTIONS[i][0], options));
      // The synonym list holds its own entries but shares each type's options Vector with the main
      // list.
      if (!TYPE_OPTIONS[i][0].equals("DIRECTORY"))
        synonymTypes.addElement(new ObjectAuditOption(TYPE_OPTIONS[i][0], options));
    }
    // SYNONYM has no options of its own; its options come from the type it refers to.
    types.addElement(new ObjectAuditOption("SYNONYM", new Vector()));
    attr.m_objectAuditOptions = types;
    attr.m_objectAuditSynonymOTypeOptions = synonymTypes;
    // For a synonym the referred type decides. If no type matches, m_availObjectOptions keeps its
    // earlier value; a match gets a copy, so changes to it leave the type's list alone.
    String chosen = "SYNONYM".equals(attr.m_auditObject) ? attr.m_synRefOType : attr.m_auditObject;
    for (int i = 0; i < types.size(); i++)
    {
      ObjectAuditOption opt = (ObjectAuditOption) types.elementAt(i);
      if (opt.m_objectType.equals(chosen))
        attr.m_availObjectOptions = new Vector(opt.m_auditOptions);
    }
  }

  /** The columns of sys.dba_obj_audit_opts with their options, as the release has them. */
  static String[][] getAuditColumns(EMConnection conn)
  {
    // Checked from the newest release down, so a 10.x database gets the 10g columns, not the 9i
    // ones.
    if (conn.isVersionEqualOrHigher("10.0"))
      return AuditObjItemAttributes.DB_AVAIL_OBJ_AUDIT_OPTIONS_10G;
    if (conn.isVersionEqualOrHigher("9.0"))
      return AuditObjItemAttributes.DB_AVAIL_OBJ_AUDIT_OPTIONS_9I;
    return AuditObjItemAttributes.DB_AVAIL_OBJ_AUDIT_OPTIONS_8I;
  }

  /** A column value (success/failure, "A/S", "-/-") tells the option is audited. */
  static boolean isAudited(String value)
  {
    // Dashes and slashes become blanks: "-/-" trims to empty and is not audited, while "A/S" and
    // "-/S" are.
    return value != null && value.replace('-', ' ').replace('/', ' ').trim().length() > 0;
  }
}
