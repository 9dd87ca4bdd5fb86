/*
 * Lists the objects that have audit options set, one row each, with the audited options joined
 * into one string; which option columns are read depends on the database release.
 */
package oracle.sysman.emo.adm.security.audit;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The audited objects (sys.dba_obj_audit_opts): schema, name, type and the options audited on
 * each (the option names, "SELECT,UPDATE"); searched by owner.
 */
public class AuditObjectsDataSource extends AuditListDataSource
{
  private String m_objectOwner = "";

  public AuditObjectsDataSource()
  {
    super(new String[] { "schema", "oname", "otype", "auditOptions" });
  }

  /** The owner searched for (a LIKE pattern), blank for all. */
  public String getObjectOwner()
  {
    return m_objectOwner;
  }

  public void setObjectOwner(String owner)
  {
    m_objectOwner = (owner == null) ? "" : owner;
  }

  String getFilter()
  {
    return m_objectOwner;
  }

  /** The owner, name, type and the option columns of the release. */
  String getQuery(EMConnection conn, boolean filtered)
  {
    // readRow reads these columns from position 4 on, in the same order, so both must take them
    // from getAuditColumns for the same connection.
    String[][] cols = DBAuditObjectInitializer.getAuditColumns(conn);
    StringBuffer sql = new StringBuffer("SELECT owner, object_name, object_type");
    for (int i = 0; i < cols.length; i++)
      sql.append(", ").append(cols[i][0]);
    sql.append(" FROM sys.dba_obj_audit_opts");
    if (filtered)
      sql.append(" WHERE owner LIKE ?");
    return sql.append(" ORDER BY owner, object_name").toString();
  }

  Object[] readRow(ResultSet rs, EMConnection conn) throws SQLException
  {
    String[][] cols = DBAuditObjectInitializer.getAuditColumns(conn);
    StringBuffer options = new StringBuffer();
    // Example: if the first two option columns hold "A/S" and "-/-", only the first column's
    // option name is added; a row with nothing audited gives "".
    for (int i = 0; i < cols.length; i++)
      if (DBAuditObjectInitializer.isAudited(rs.getString(4 + i)))
        options.append((options.length() > 0) ? "," : "").append(cols[i][AuditObjItemAttributes.AUDIT_OPTION_IDX]);
    return new Object[] { rs.getString(1), rs.getString(2), rs.getString(3), options.toString() };
  }
}
