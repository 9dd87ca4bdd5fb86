/*
 * Shows a consumer group's users as a three-column table, reading the group's own user vector
 * rather than a copy. Row reads, sorting and links all index into that vector. sort reorders it in
 * place and records which column is sorted, so the row order seen by callers such as removeUsers
 * follows the latest sort.
 */
package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.inst.RsrcMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/**
 * The users of a consumer group as a table: the user, its admin option, whether the group is its
 * initial group. The rows are the group's user list itself, so sorting the table sorts the list.
 */
public class RsrcgrpSelUsersTableDataSource extends AbstractTwoDDataSource
{
  private final Vector m_users;
  /**
   * One entry per column: 1 for unsorted, and 2 or 3 for ascending or descending, as set by sort.
   */
  private final int[] m_sortingStatus = { 1, 1, 1 };

  public RsrcgrpSelUsersTableDataSource(Vector users)
  {
    // The vector passed in is kept, not copied; only null is replaced by an empty list.
    m_users = (users == null) ? new Vector() : users;
  }

  public int getColumnCount()
  {
    return 3;
  }

  public int getRowCount()
  {
    return m_users.size();
  }

  public String[] getColumnNames()
  {
    ResourceBundle rb = ResourceBundle.getBundle(RsrcMsg.class.getName(), getLocale());
    return new String[] { rb.getString("USER"), rb.getString("ADMIN_OPTION"), rb.getString("INITIAL_GROUP") };
  }

  public int getColumnType(int columnIndex)
  {
    // Every column reports the same type, 0.
    return 0;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // The row indexes the list, and getColumnObject chooses the value for the column.
    return ((RsrcgrpUserAttributes) m_users.elementAt(rowIndex)).getColumnObject(columnIndex);
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return m_sortingStatus[columnIndex];
  }

  public void sort(int columnIndex, boolean ascending)
  {
    // A column outside the three is ignored, and the list keeps its order.
    if (columnIndex < 0 || columnIndex >= m_sortingStatus.length)
      return;
    oracle.sysman.emo.adm.instance.rsrcutil.BaseComparator c = RsrcgrpUserAttributes.getColumnComparator(columnIndex);
    c.setAscending(ascending);
    Collections.sort(m_users, c);
    // All columns are reset first, so only the last sorted column shows a direction.
    for (int i = 0; i < m_sortingStatus.length; i++)
      m_sortingStatus[i] = 1;
    m_sortingStatus[columnIndex] = ascending ? 2 : 3;
  }

  /** The user's page for the user column, none for the others. */
  public String getUrlAt(int row, int column)
  {
    if (column != RsrcgrpUserAttributes.USER)
      return null;
    // For example, a row for SCOTT gives "user?event=view&otype=USER&oname=SCOTT".
    return "user?event=view&otype=USER&oname=" + getDataAt(row, column);
  }
}
