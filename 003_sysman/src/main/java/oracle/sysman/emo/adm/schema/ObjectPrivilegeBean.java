/*
 * Reads the object privileges granted on one schema object from sys.dba_tab_privs, keeps them as
 * the original rows and copies them into an ObjectPrivilegesDataSource that the page then edits.
 * The inner generator compares the original rows with the data source's rows and builds the REVOKE
 * statements first, then the GRANT statements. After a commit the listed rows become the new
 * originals. initialize must run before any edits, because it clears the list and resets the
 * originals. The revoke options set on the bean are read only when the statements are built.
 */
package oracle.sysman.emo.adm.schema;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Model of the object privileges page of one object: the privileges granted on it, read from the
 * dictionary, and the page's list of them (ObjectPrivilegesDataSource), where grants are added,
 * revoked and their grant option changed. Applying the page runs the REVOKE and GRANT statements
 * that turn the privileges read into the listed ones.
 */
public class ObjectPrivilegeBean extends SchemaObject
{
  /**
   * Rows are ordered by grantee, then by privilege, so each grantee's privileges sit together in
   * the list; bind 1 is the owner and bind 2 is the object name.
   */
  private static final String PRIVS_SQL =
    "SELECT privilege, grantee, grantor, grantable FROM sys.dba_tab_privs"
    + " WHERE owner = ? AND table_name = ? ORDER BY grantee, privilege";

  private final String m_objectType;
  /**
   * Holds the privileges as last read or committed; the generator compares the list against this,
   * so replacing it too early would lose statements.
   */
  private Vector m_originalRows = new Vector();
  private ObjectPrivilegesDataSource m_privsDataSource;
  /**
   * Both options start false and only add clauses inside revoke; nothing here resets them after an
   * apply.
   */
  private boolean m_revokeCascade;
  private boolean m_revokeForce;

  public ObjectPrivilegeBean(String schema, String oname, String otype)
  {
    setSchemaName(schema);
    setName(oname);
    m_objectType = otype;
    // The data source gets the bean so it can ask isType when deciding whether the selected rows
    // need revoke options.
    m_privsDataSource = new ObjectPrivilegesDataSource(this);
  }

  public String getObjectName()
  {
    return getName();
  }

  /** The object's type key (TABLE, VIEW, PROCEDURE ...). */
  public String getObjectType()
  {
    return m_objectType;
  }

  /** True for the object, array and table types, whose EXECUTE privilege is revoked with FORCE. */
  boolean isType()
  {
    return "OBJECTTYPE".equals(m_objectType) || "ARRAYTYPE".equals(m_objectType)
           || "TABLETYPE".equals(m_objectType) || "TYPE".equals(m_objectType);
  }

  public ObjectPrivilegesDataSource getPrivsDataSource()
  {
    return m_privsDataSource;
  }

  /** Revokes of REFERENCES drop the grantee's referential constraints (CASCADE CONSTRAINTS). */
  public void setRevokeCascadeOption(boolean cascade)
  {
    m_revokeCascade = cascade;
  }

  /** Revokes of EXECUTE on a type are forced though tables depend on the type (FORCE). */
  public void setRevokeForceOption(boolean force)
  {
    m_revokeForce = force;
  }

  /** Reads the privileges granted on the object; the list shows them. */
  public void initialize() throws AdminObjectException
  {
    EMConnection conn = getEMConnection();
    if (conn == null)
      throw new AdminObjectException("No connection to the database.");
    Vector rows = new Vector();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(PRIVS_SQL);
      stmt.setString(1, getSchemaName());
      stmt.setString(2, getName());
      rs = stmt.executeQuery();
      // The grant option column is compared with YES; any other value, null included, makes the
      // row not grantable.
      while (rs.next())
        rows.addElement(new OneObjPrivsRowAttributes(rs.getString(1), rs.getString(2), rs.getString(3),
                                                     "YES".equals(rs.getString(4))));
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // The originals are replaced only after the query has succeeded; on an SQLException both the
    // earlier rows and the list stay as they were.
    m_originalRows = rows;
    // The list is emptied before it is refilled, so calling initialize again discards edits that
    // were not applied.
    m_privsDataSource.removeAllRows();
    for (int i = 0; i < rows.size(); i++)
      m_privsDataSource.addRow((OneObjPrivsRowAttributes) rows.elementAt(i));
    // The data source counts its start index from 1, so this shows the first row.
    m_privsDataSource.setStartIndex(1);
    setInitialized(true);
  }

  /**
   * Puts the new grants (OneObjPrivsRowAttributes) at the top of the list, unless the list holds
   * the same grant already.
   */
  public void addRowsInFront(Vector newRows)
  {
    Vector rows = m_privsDataSource.getRows();
    // Inserting at an increasing position keeps the new rows in the order given: rows A and B go
    // to positions 0 and 1, above the old rows.
    int at = 0;
    for (int i = 0; i < newRows.size(); i++)
    {
      OneObjPrivsRowAttributes row = (OneObjPrivsRowAttributes) newRows.elementAt(i);
      // Each new grant is looked up, with checkGrantable false, in the list as it was before this
      // call; on a match it is skipped and the listed row is left unchanged.
      if (indexOf(rows, row, false) >= 0)
        continue;
      m_privsDataSource.insertRow(at++, row);
    }
    m_privsDataSource.setStartIndex(1);
  }

  /**
   * Linear search that returns the first matching index or -1; checkGrantable is passed straight
   * to OneObjPrivsRowAttributes.equals.
   */
  private static int indexOf(Vector rows, OneObjPrivsRowAttributes row, boolean checkGrantable)
  {
    for (int i = 0; i < rows.size(); i++)
      if (((OneObjPrivsRowAttributes) rows.elementAt(i)).equals(row, checkGrantable))
        return i;
    return -1;
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return new PrivilegesSQLGenerator();
  }

  /** After a commit the listed privileges are the ones granted. */
  public void commit() throws AdminObjectException
  {
    // The originals move to the listed rows only after super.commit returns; if it throws, the
    // next apply builds the same statements again.
    super.commit();
    m_originalRows = m_privsDataSource.getRows();
  }

  /**
   * The statements turning the privileges read into the listed ones: a REVOKE for each grant no
   * longer listed, a GRANT for each new one, and for a changed grant option a GRANT WITH GRANT
   * OPTION (added) or a REVOKE and a GRANT (taken away).
   */
  private class PrivilegesSQLGenerator extends EMObjectSQLGenerator
  {
    public String getCreateSQL(BaseAdminObject object)
    {
      // No single statement is built here; the statements come only from getEditSQLs.
      return null;
    }

    public String getEditSQL(BaseAdminObject object)
    {
      return null;
    }

    /**
     * Revokes come before grants. Take an original SELECT to A with grant option, and a current
     * SELECT to A without it plus UPDATE to B. The first loop adds REVOKE SELECT from A and GRANT
     * SELECT to A. The second loop adds the GRANT for UPDATE to B, which is missing from the
     * originals, and nothing for SELECT to A, since its option was not added.
     */
    public Vector getEditSQLs(BaseAdminObject object)
    {
      Vector sqls = new Vector();
      Vector current = m_privsDataSource.getRows();
      for (int i = 0; i < m_originalRows.size(); i++)
      {
        OneObjPrivsRowAttributes orig = (OneObjPrivsRowAttributes) m_originalRows.elementAt(i);
        int at = indexOf(current, orig, false);
        if (at < 0)
          sqls.addElement(revoke(orig));
        else if (orig.getGrantable() && !((OneObjPrivsRowAttributes) current.elementAt(at)).getGrantable())
        {
          sqls.addElement(revoke(orig));
          sqls.addElement(grant((OneObjPrivsRowAttributes) current.elementAt(at)));
        }
      }
      for (int i = 0; i < current.size(); i++)
      {
        OneObjPrivsRowAttributes row = (OneObjPrivsRowAttributes) current.elementAt(i);
        int at = indexOf(m_originalRows, row, false);
        // A grant is issued when it is new or when it gained the grant option; a grant whose
        // option is unchanged adds nothing.
        if (at < 0 || (row.getGrantable() && !((OneObjPrivsRowAttributes) m_originalRows.elementAt(at)).getGrantable()))
          sqls.addElement(grant(row));
      }
      return sqls;
    }

    private String objectName()
    {
      // Both parts go through quote, so a double quote inside either name is doubled first.
      return quote(getSchemaName()) + "." + quote(getName());
    }

    private String grant(OneObjPrivsRowAttributes row)
    {
      return "GRANT " + keyword(row.getPrivilege()) + " ON " + objectName() + " TO " + quote(row.getGrantee())
             + (row.getGrantable() ? " WITH GRANT OPTION" : "");
    }

    private String revoke(OneObjPrivsRowAttributes row)
    {
      // The privilege passes through keyword, so only letters, digits, underscores and spaces
      // reach the statement.
      String sql = "REVOKE " + keyword(row.getPrivilege()) + " ON " + objectName() + " FROM " + quote(row.getGrantee());
      if (m_revokeCascade && "REFERENCES".equals(row.getPrivilege()))
        sql += " CASCADE CONSTRAINTS";
      if (m_revokeForce && "EXECUTE".equals(row.getPrivilege()) && isType())
        sql += " FORCE";
      return sql;
    }
  }

  /** A privilege name as SQL text: its letters, digits, underscores and spaces. */
  private static String keyword(String privilege)
  {
    // Example: "SELECT;" becomes "SELECT", "ON COMMIT REFRESH" keeps its spaces, and a null
    // privilege gives an empty string.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; privilege != null && i < privilege.length(); i++)
    {
      char c = privilege.charAt(i);
      if (Character.isLetterOrDigit(c) || c == '_' || c == ' ')
        sb.append(c);
    }
    return sb.toString();
  }

  private static String quote(String name)
  {
    // A null name becomes empty, and each double quote is doubled before BeanUtils.addQuotes is
    // applied.
    return BeanUtils.addQuotes(name == null ? "" : name.replace("\"", "\"\""));
  }
}
