/*
 * Reads host target names from the repository's mgmt_targets table for a list of values.
 * getHostList and searchHostList both go through queryHosts, which picks the plain or the filtered
 * query, binds the target type "host", and wraps each name in a TargetItem, in name order. The
 * connection is passed in per call rather than taken from ObObject. SQL errors are logged, not
 * thrown.
 */
package oracle.sysman.emo.ob;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The host targets of the repository, for choosing an admin host from a list of values.
 * @see ObObject
 */
public class TargetObject extends ObObject
{
  private static final Category m_logger = Category.getInstance("em.ob");

  public TargetObject(EMConnection repConn, ResourceBundle obBundle, String target,
                      String targetUsername, String targetPassword, PageInfo pageInfo)
  {
    super(repConn, obBundle, target, targetUsername, targetPassword, pageInfo);
  }

  /** Every host target, by name. */
  public ArrayList getHostList(EMConnection conn)
  {
    return queryHosts(conn, null);
  }

  /** The host targets whose name contains the text, in any case. */
  public ArrayList searchHostList(EMConnection conn, String searchText)
  {
    return queryHosts(conn, searchText);
  }

  private ArrayList queryHosts(EMConnection conn, String searchText)
  {
    ArrayList hosts = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Only a null searchText lists every host; an empty one gives the pattern "%%", which
      // matches every non-null name too.
      if (searchText == null)
        stmt = conn.prepareStatement("SELECT target_name FROM mgmt_targets WHERE target_type = ? ORDER BY target_name");
      else
      {
        stmt = conn.prepareStatement("SELECT target_name FROM mgmt_targets WHERE target_type = ? AND UPPER(target_name) LIKE ? ORDER BY target_name");
        // The text is trimmed and upper-cased and compared with UPPER(target_name), so "ab "
        // becomes "%AB%" and matches "myAbHost"; any % or _ the user types also acts as a LIKE
        // wildcard.
        stmt.setString(2, "%" + searchText.trim().toUpperCase() + "%");
      }
      // Parameter 1 exists in both queries, so it is bound once after the branch; binding order
      // does not matter before executeQuery.
      stmt.setString(1, "host");
      rs = stmt.executeQuery();
      while (rs.next())
      {
        TargetItem item = new TargetItem();
        item.setTarget(rs.getString(1));
        hosts.add(item);
      }
    }
    catch (SQLException e)
    {
      // On an error the names read so far are still returned, so the list can be partial or empty.
      m_logger.error("TargetObject.queryHosts() SQLException: " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return hosts;
  }
}
