/*
 * Collects, for one composite target, the software homes of its members and the critical patch
 * advisories recorded for those homes, and turns the advisories into a warning node for the home
 * page. Setters give the composite's name and type, and createInventoryTable then fills both lists
 * from the repository. getHomes and getCriticalPatchWarning only read the lists it left, so they
 * must come after it.
 */
package oracle.sysman.eml.ecm.inv;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.cabo.ui.UINode;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The software inventory of a composite target (a cluster database) for its home page: the
 * software homes of its members, and the warning of the critical patch advisories that apply to
 * them (mgmt_cpf_advisories: home, advisory), shown in the form the page names.
 */
public class EcmInvBean
{
  private static final Category s_log = Category.getInstance(EcmInvBean.class);

  private String m_name;
  private String m_formName;
  private String m_compositeName;
  private String m_compositeType;
  /**
   * Filled only by createInventoryTable; getHomes returns this same Vector, so a caller sees later
   * refills.
   */
  private final Vector m_homes = new Vector();
  private final Vector m_advisories = new Vector();

  /** The name the page knows the bean by. */
  public void register(String name)
  {
    m_name = name;
  }

  public void setFormName(String formName)
  {
    m_formName = formName;
  }

  public void setCompositeTargetName(String name)
  {
    m_compositeName = name;
  }

  public void setCompositeTargetType(String type)
  {
    m_compositeType = type;
  }

  /** Reads the homes of the composite's members and the critical advisories recorded for them. */
  public void createInventoryTable(PageInfo pageInfo)
  {
    // Cleared first so a repeated call replaces rather than appends; with no connection both lists
    // stay empty and no warning is shown.
    m_homes.clear();
    m_advisories.clear();
    Connection conn = DBVerify.getRepConnection(pageInfo, false);
    if (conn == null)
      return;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // distinct keeps a home shared by several members to one entry, so its advisories are read
      // once.
      stmt = conn.prepareStatement("select distinct p.property_value from mgmt_target_memberships m, "
                                   + "mgmt_target_properties p where m.composite_target_name = ? "
                                   + "and m.composite_target_type = ? and p.target_guid = m.member_target_guid "
                                   + "and p.property_name = 'OracleHome'");
      stmt.setString(1, m_compositeName);
      stmt.setString(2, m_compositeType);
      rs = stmt.executeQuery();
      while (rs.next())
        m_homes.addElement(rs.getString(1));
      // Closed before the variables are reused for the per-home queries.
      JDBCUtil.close(stmt, rs);
      // One query per home; advisories are appended in home order, and one recorded for two homes
      // appears twice.
      for (int i = 0; i < m_homes.size(); i++)
      {
        stmt = conn.prepareStatement("select advisory from mgmt_cpf_advisories where home = ?");
        stmt.setString(1, (String) m_homes.elementAt(i));
        rs = stmt.executeQuery();
        while (rs.next())
          m_advisories.addElement(rs.getString(1));
        JDBCUtil.close(stmt, rs);
      }
    }
    catch (SQLException e)
    {
      // A failure is only logged at debug level; the lists keep whatever rows were read before it.
      s_log.debug(e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The software homes of the members. */
  public Vector getHomes()
  {
    return m_homes;
  }

  /** The warning of the critical patch advisories that apply, or null when none does. */
  public UINode getCriticalPatchWarning(PageInfo pageInfo)
  {
    if (m_advisories.isEmpty())
      return null;
    // For advisories A1 and A2 on db1 the text is "2 critical patch advisories apply to db1: [A1,
    // A2]", the list part coming from Vector's toString.
    final String text = m_advisories.size() + " critical patch advisories apply to " + m_compositeName + ": "
                        + m_advisories;
    return new UINode()
    {
      public String getLocalName()
      {
        return "criticalPatchWarning";
      }

      public String getText()
      {
        return text;
      }

      public String toString()
      {
        return text;
      }
    };
  }
}
