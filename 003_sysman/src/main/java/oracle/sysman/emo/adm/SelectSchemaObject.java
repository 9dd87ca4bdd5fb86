/*
 * Model for the schema picker page. It holds an optional JDBC connection and a destination string
 * for the chosen schema. getSchemaNames reads user names from dba_users through that connection,
 * so setEMConnection must be called before it for any names to appear.
 */
package oracle.sysman.emo.adm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Model of the page that picks a schema (a database user) for a field of another page: the
 * schemas of the target database, and where the choice goes (its destination, a page URL or the
 * script that fills the calling page's field).
 */
public class SelectSchemaObject extends AdminObject
{
  private static Category s_log = Category.getInstance("oracle.sysman.emo.adm");

  /**
   * Ordered by username, so the picker lists schemas alphabetically.
   */
  private static final String SCHEMAS_SQL = "SELECT username FROM dba_users ORDER BY username";

  private EMConnection m_conn;
  private String m_destination;

  public SelectSchemaObject()
  {
  }

  public void setEMConnection(EMConnection conn)
  {
    m_conn = conn;
  }

  /** Where the chosen schema goes. */
  public void setDestination(String destination)
  {
    m_destination = destination;
  }

  public String getDestination()
  {
    return m_destination;
  }

  /** The schemas of the target database, by name; none when they cannot be read. */
  public Vector getSchemaNames()
  {
    Vector names = new Vector();
    // Without a connection no query runs and an empty vector comes back, the same result as a
    // database with no rows.
    if (m_conn == null)
      return names;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement(SCHEMAS_SQL);
      rs = stmt.executeQuery();
      while (rs.next())
        names.addElement(rs.getString(1));
    }
    catch (SQLException e)
    {
      // The failure is only logged; names already added before the error stay in the returned
      // vector.
      s_log.error("cannot read the schemas: " + e.getMessage(), e);
    }
    finally
    {
      // Runs whether the query succeeded or failed, closing the statement and result set; the
      // connection itself stays open for its owner.
      JDBCUtil.close(stmt, rs);
    }
    return names;
  }
}
