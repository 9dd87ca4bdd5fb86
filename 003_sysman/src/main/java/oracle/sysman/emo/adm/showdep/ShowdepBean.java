/*
 * Reads, for one named object, either the objects it depends on or the objects that depend on it,
 * and keeps each list in its own field so one bean can serve both pages. initializeDependencies
 * picks one of two queries, adds an optional schema filter and stores at most MAX_ROWS rows of
 * name, type and schema. getRows then chooses a list by the page's file name, so setPageInfo must
 * be called before getRows for the dependents page to get its rows. The truncation flag is shared
 * by both lists and reflects the last read.
 */
package oracle.sysman.emo.adm.showdep;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Model of the show-dependencies pages: the objects the named object depends on (its
 * dependencies) or the objects that depend on it (its dependents), each row its name, type and
 * schema, read from the dictionary's dependency view. Both lists are kept, each shown on its own
 * page. At most MAX_ROWS rows are kept; a longer list is marked truncated.
 */
public class ShowdepBean extends DBObject
{
  /** Rows kept of a list; more rows mark the list truncated. */
  public static final int MAX_ROWS = 500;

  /**
   * The %s slot takes the optional schema filter; ORDER BY 2, 3, 1 sorts by type, then schema,
   * then name.
   */
  private static final String DEPENDENCIES_SQL =
    "SELECT referenced_name, referenced_type, referenced_owner FROM sys.dba_dependencies"
    + " WHERE name = ? AND type = ? %s ORDER BY 2, 3, 1";
  private static final String DEPENDENTS_SQL =
    "SELECT name, type, owner FROM sys.dba_dependencies"
    + " WHERE referenced_name = ? AND referenced_type = ? %s ORDER BY 2, 3, 1";

  private PageInfo m_pageInfo;
  private String m_instructionText;
  private String m_destination;
  private boolean m_tableTruncated;
  private Vector m_dependencies = new Vector();
  private Vector m_dependents = new Vector();

  public ShowdepBean()
  {
  }

  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
  }

  public String getInstructionText()
  {
    return m_instructionText;
  }

  public void setInstructionText(String text)
  {
    m_instructionText = text;
  }

  /** The URL the pages post to. */
  public String getDestination()
  {
    return m_destination;
  }

  public void setDestination(String destination)
  {
    m_destination = destination;
  }

  /** True when the list has more rows than MAX_ROWS and shows only those. */
  public boolean getTableTruncated()
  {
    return m_tableTruncated;
  }

  /**
   * The rows of the list the page shows (the dependents on the dependents page, else the
   * dependencies): each the object's name, type and schema.
   */
  public Vector getRows()
  {
    if (m_pageInfo != null && "/database/showdep/showDependents".equals(m_pageInfo.getFileName()))
      return m_dependents;
    return m_dependencies;
  }

  /**
   * Reads the dependencies (dependencies true) or the dependents of the object of this bean's
   * name, of the type otype (a type key such as PACKAGE_BODY) in the schema sname (all schemas
   * when null or empty).
   */
  public void initializeDependencies(String otype, String sname, boolean dependencies)
    throws AdminObjectException
  {
    EMConnection conn = getEMConnection();
    if (conn == null)
      throw new AdminObjectException("No connection to the database.");
    boolean withSchema = sname != null && sname.length() > 0;
    String sql = dependencies ? DEPENDENCIES_SQL : DEPENDENTS_SQL;
    // In both queries the schema filter applies to the named object itself: owner in the
    // dependencies query, referenced_owner in the dependents one. Listed rows from other schemas
    // therefore still appear.
    String owner = dependencies ? "owner" : "referenced_owner";
    sql = sql.replace("%s", withSchema ? "AND " + owner + " = ?" : "");

    Vector rows = new Vector();
    boolean truncated = false;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, getName());
      stmt.setString(2, dictionaryType(otype));
      if (withSchema)
        stmt.setString(3, sname);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // The check runs before the row is added, so exactly MAX_ROWS rows are kept; a 501st row
        // only sets the flag and ends the read.
        if (rows.size() == MAX_ROWS)
        {
          truncated = true;
          break;
        }
        rows.addElement(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
      }
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // The new list replaces the old one only after a complete read, so a failed query leaves the
    // previous rows in place.
    if (dependencies)
      m_dependencies = rows;
    else
      m_dependents = rows;
    // Both lists share this flag, so reading the dependents after the dependencies overwrites the
    // dependencies' flag.
    m_tableTruncated = truncated;
  }

  /**
   * The dictionary's name of an object type key: PACKAGE_BODY is PACKAGE BODY, JAVASOURCE JAVA
   * SOURCE, the object, array and table types are TYPE.
   */
  static String dictionaryType(String otype)
  {
    if (otype == null)
      return null;
    if (otype.equals("JAVASOURCE"))
      return "JAVA SOURCE";
    if (otype.equals("JAVACLASS"))
      return "JAVA CLASS";
    if (otype.equals("ARRAYTYPE") || otype.equals("OBJECTTYPE") || otype.equals("TABLETYPE"))
      return "TYPE";
    // Other keys only have their underscores turned into spaces, e.g. PACKAGE_BODY becomes PACKAGE
    // BODY; a null key is bound as null, which no row's type equals.
    return otype.replace('_', ' ');
  }
}
