/*
 * Builds the list of administrators that may be added to a job's access table. populate replaces
 * the rows with one per grantee in the repository's privilege grants other than the console user,
 * each typed SUPER or ADMIN, given VIEW_JOB and marked changed. setSelectedRows then marks the
 * rows whose indexes the page posted, after which the controller has the access bean add the
 * marked rows to the job's table.
 */
package oracle.sysman.db.util.rman;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The administrators the Add Access page offers (all but the console user
 * itself), each to be given view access; the rows checked are added to the
 * job's access table.
 **/
public class AddAccessTableDataSource extends SimpleTableUIDataSource
{
  private static final String[] COLUMNS = { "Administrator", "Type" };

  private final String m_emUser;
  private Vector m_rows = new Vector();

  public AddAccessTableDataSource(ResourceBundle bundle, String emUser)
  {
    m_emUser = emUser;
  }

  /** Reads the administrators (the grantees of the console's privileges) from the repository. */
  public void populate(Connection repConn) throws SQLException
  {
    // A fresh vector on each call, so opening the Add Access page again never doubles the rows; if
    // the query fails the list is left empty.
    m_rows = new Vector();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // MAX over the per-privilege flag gives 1 when any of a grantee's grants is SUPER_USER, so
      // each grantee appears once; ordering by grantee fixes the row indexes the page posts back.
      stmt = repConn.prepareStatement("SELECT grantee, MAX(CASE WHEN priv_name = 'SUPER_USER' THEN 1 ELSE 0 END)"
                                      + " FROM mgmt_priv_grants WHERE grantee <> ? GROUP BY grantee ORDER BY grantee");
      stmt.setString(1, m_emUser);
      rs = stmt.executeQuery();
      while (rs.next())
        m_rows.add(new AccessTableRow(rs.getString(1), rs.getInt(2) == 1 ? "SUPER" : "ADMIN", "VIEW_JOB", true));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** Checks the rows (numbers) the page sent. */
  public void setSelectedRows(String[] rows)
  {
    // All marks are cleared first, so a row left unchecked on this post ends unmarked.
    for (int i = 0; i < m_rows.size(); i++)
      ((AccessTableRow) m_rows.elementAt(i)).isSelected = false;
    for (int i = 0; rows != null && i < rows.length; i++)
    {
      // A non-numeric entry throws NumberFormatException; indexes outside the row range are
      // skipped.
      int row = Integer.parseInt(rows[i].trim());
      if (row >= 0 && row < m_rows.size())
        ((AccessTableRow) m_rows.elementAt(row)).isSelected = true;
    }
  }

  public Vector getRowVector() { return m_rows; }

  public String[] getColumnNames() { return COLUMNS; }

  public int getColumnCount() { return COLUMNS.length; }

  public int getColumnType(int columnIndex) { return 0; }

  public int getRowCount() { return m_rows.size(); }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    AccessTableRow row = (AccessTableRow) m_rows.elementAt(rowIndex);
    // Any column other than 0 gives the type.
    return (columnIndex == 0) ? row.name : row.type;
  }

  public int getColumnSortingStatus(int columnIndex) { return 1; }

  public void sort(int columnIndex, boolean ascending) { }
}
