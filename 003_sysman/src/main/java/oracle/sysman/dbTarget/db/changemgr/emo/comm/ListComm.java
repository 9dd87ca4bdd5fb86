/*
 * Holds what a version's object-list page needs: the display name of the baseline or comparison,
 * read once from the repository in the constructor, and the search criteria the form posts later
 * through the setters. The search fields start null until they are set.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The search of a version's object list: schema, object name and type
 * (set from the posted form), and the name of the baseline or comparison.
 */
public class ListComm
{
  /** Request attribute holding this bean for the page. */
  public static final String s_beanKey = "listCommBean";

  private String m_name;
  private String m_searchSchema;
  private String m_searchObjectName;
  private String m_searchType;

  public ListComm(HttpServletRequest request, ServletContext context, String guid, String specType, int version)
  {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      conn = CMDBUtils.getRepConnection(request, context);
      // The spec type picks the repository table; the guid is passed as hex text and converted
      // with hextoraw.
      stmt = conn.prepareStatement(CMUIUtils.isBaselineType(specType)
        ? "select baseline_name from mgmt_cm_baselines where baseline_guid = hextoraw(?)"
        : "select comparison_name from mgmt_cm_comparisons where comparison_guid = hextoraw(?)");
      stmt.setString(1, guid);
      rs = stmt.executeQuery();
      // No matching row leaves the name null, and a SQL failure also sets it null, so callers
      // treat null as not found.
      if (rs.next())
        m_name = rs.getString(1);
    }
    catch (SQLException e)
    {
      m_name = null;
    }
    finally
    {
      JDBCUtil.close(conn, stmt, rs);
    }
  }

  /** The name of the baseline or comparison, or null when it is not found. */
  public String getName() { return m_name; }

  public String getSearchSchema() { return m_searchSchema; }

  public void setSearchSchema(String s) { m_searchSchema = s; }

  public String getSearchObjectName() { return m_searchObjectName; }

  public void setSearchObjectName(String s) { m_searchObjectName = s; }

  /** A type name, or ALL_SCHEMA_TYPES. */
  public String getSearchType() { return m_searchType; }

  public void setSearchType(String s) { m_searchType = s; }
}
