/*
 * Identifies a segment by object number and reads its owner, name and type from dba_objects on the
 * first getter call, at most once per object. A failed or empty query leaves the three values
 * null, and without a connection nothing is read; getFullName then falls back to the number.
 * lookupAttributes runs the same single-row query for each element, one after the other.
 */
package oracle.sysman.emo.model;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A segment (table, index ...) of the database, by its object number; its owner, name and type
 * are read when asked for (lookupAttributes reads them for many at once).
 */
public class OraSegment implements OraResource
{
  private final EMConnection m_conn;
  private final long m_number;
  private String m_schema;
  private String m_name;
  private String m_objectType;
  /**
   * Set before the query runs, so a failed or empty query is never repeated.
   */
  private boolean m_looked;

  public OraSegment(EMConnection conn, long number)
  {
    m_conn = conn;
    m_number = number;
  }

  public long getNumber()
  {
    return m_number;
  }

  public String getSchema()
  {
    lookup();
    return m_schema;
  }

  public String getName()
  {
    lookup();
    return m_name;
  }

  public String getObjectType()
  {
    lookup();
    return m_objectType;
  }

  /** owner.name, or the object number when the object is unknown. */
  public String getFullName()
  {
    lookup();
    // For example, number 1234 with no row found prints 1234, while owner A with name T prints
    // A.T.
    return (m_name == null) ? String.valueOf(m_number) : m_schema + "." + m_name;
  }

  private void lookup()
  {
    if (m_looked || m_conn == null)
      return;
    m_looked = true;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement("SELECT owner, object_name, object_type FROM dba_objects WHERE object_id = ?");
      stmt.setLong(1, m_number);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        m_schema = rs.getString(1);
        m_name = rs.getString(2);
        m_objectType = rs.getString(3);
      }
    }
    catch (SQLException e)
    {
      // unknown object: shown by its number
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** Reads the owner, name and type of each segment of the list (OraSegment each). */
  public static void lookupAttributes(List segments)
  {
    // Every element must be an OraSegment; any other type throws ClassCastException.
    for (int i = 0; i < segments.size(); i++)
      ((OraSegment) segments.get(i)).lookup();
  }

  public String toString()
  {
    return String.valueOf(m_number);
  }
}
