/*
 * Serves a job's access table to the page, taking the rows from the AccessBean's access table on
 * every call rather than holding a copy. The action given at construction, together with the
 * console user's type and access level set later, decides in isReadOnly whether a row's access
 * level cell may be edited. Sorting does nothing, so rows keep the order of the bean's vector.
 */
package oracle.sysman.db.util.rman;

import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * The access table of a job's Access page: each administrator with the
 * access the job grants. Viewing a job shows it read only; the owner's
 * access, and any access for a user who may not change the job's grants
 * (not a super administrator nor the owner), cannot be changed.
 **/
public class AccessTableDataSource extends SimpleTableUIDataSource
{
  private static final String[] COLUMNS = { "Administrator", "Type", "Access Level" };

  private final AccessBean m_bean;
  private final String m_action;
  private String m_contextPath;
  private String m_emUserType;
  private String m_emUserAccessLevel;

  public AccessTableDataSource(AccessBean bean, String action, ResourceBundle bundle)
  {
    m_bean = bean;
    m_action = action;
  }

  public void setContextPath(String contextPath) { m_contextPath = contextPath; }

  public String getContextPath() { return m_contextPath; }

  /** The console user's type (SUPER, ADMIN) and access level to the job. */
  public void setEmUserTypeAndAccessLevel(String emUserType, String emUserAccessLevel)
  {
    m_emUserType = emUserType;
    m_emUserAccessLevel = emUserAccessLevel;
  }

  /** Whether the page may change the row's access. */
  public boolean isReadOnly(int rowIndex, int columnIndex)
  {
    // Only the access level column (index 2) can ever be edited, and no cell can be edited while
    // viewing a job.
    if (columnIndex != 2 || "viewJob".equals(m_action))
      return true;
    AccessTableRow row = (AccessTableRow) getRowVector().elementAt(rowIndex);
    // An owner row stays fixed whoever the console user is.
    if ("OWNER_JOB".equals(row.accessLevel))
      return true;
    // Example: an ADMIN user whose own level is FULL_JOB, editing a job (editJob), gets true and
    // the cell is read only; the same user on createNew or createLike, any SUPER user, or a user
    // whose own level is OWNER_JOB gets false.
    return !"SUPER".equals(m_emUserType) && !"OWNER_JOB".equals(m_emUserAccessLevel)
           && !"createNew".equals(m_action) && !"createLike".equals(m_action);
  }

  public Vector getRowVector() { return m_bean.getAccessTable(); }

  public String[] getColumnNames() { return COLUMNS; }

  public int getColumnCount() { return COLUMNS.length; }

  public int getColumnType(int columnIndex) { return 0; }

  public int getRowCount() { return getRowVector().size(); }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    AccessTableRow row = (AccessTableRow) getRowVector().elementAt(rowIndex);
    // Column 0 gives the name, 1 the type, and any other index the access level.
    return (columnIndex == 0) ? row.name : (columnIndex == 1) ? row.type : row.accessLevel;
  }

  public int getColumnSortingStatus(int columnIndex) { return 1; }

  public void sort(int columnIndex, boolean ascending) { }
}
