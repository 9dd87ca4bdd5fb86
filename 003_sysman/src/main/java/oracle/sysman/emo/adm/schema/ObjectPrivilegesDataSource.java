/*
 * Holds the rows of the object privileges page in a UIXDataSource, with one column each for
 * privilege, grantee, grantor and a Boolean grant option, and converts rows to and from
 * OneObjPrivsRowAttributes. The bean fills it on initialize and inserts new grants at the top. The
 * page sets checkboxes, asks whether a revoke needs options and removes selected rows. getRows
 * gives the bean fresh copies to compare against the originals. The start index is translated
 * between the page's count from 1 and the superclass's count from 0.
 */
package oracle.sysman.emo.adm.schema;

import java.util.Collections;
import java.util.Vector;

import oracle.sysman.emo.util.UIXDataSource;

/**
 * The object privileges granted on one object, as its privileges page lists them: each row the
 * privilege, the grantee, the grantor and whether the grantee may grant it on (a checkbox). Rows
 * are added (new grants) and removed (revokes) on the page; the bean compares them with the
 * privileges read to build the statements. The page numbers its rows from 1: the start index
 * here is the number of the first row shown.
 */
public class ObjectPrivilegesDataSource extends UIXDataSource
{
  public static final int PRIVILEGE_COL = 0;
  public static final int GRANTEE_COL = 1;
  public static final int GRANTOR_COL = 2;
  public static final int GRANTABLE_COL = 3;

  private final ObjectPrivilegeBean m_bean;

  public ObjectPrivilegesDataSource(ObjectPrivilegeBean bean)
  {
    super(new int[] { 0, 0, 0, 0 });
    m_bean = bean;
    // Every column starts unsorted; the names set below label the four columns.
    for (int i = 0; i < getColumnCount(); i++)
      setColumnSortingStatus(i, UNSORTED);
    m_columns[PRIVILEGE_COL] = "PRIVILEGE";
    m_columns[GRANTEE_COL] = "GRANTEE";
    m_columns[GRANTOR_COL] = "GRANTOR";
    m_columns[GRANTABLE_COL] = "GRANT_OPTION";
  }

  /** Number (from 1) of the first row shown. */
  public int getStartIndex()
  {
    // The superclass counts from 0, so its 0 is reported as 1; setStartIndex subtracts the same 1.
    return super.getStartIndex() + 1;
  }

  public void setStartIndex(int startIndex)
  {
    super.setStartIndex(startIndex - 1);
  }

  /** Appends a row for the grant. */
  public void addRow(OneObjPrivsRowAttributes row)
  {
    insertRow(getLength(), row);
  }

  /** Inserts a row for the grant at the index. */
  public void insertRow(int index, OneObjPrivsRowAttributes row)
  {
    // Space for one row is made at the index first, then its four cells are filled, with the grant
    // option stored as a Boolean.
    addRows(1, index);
    setDataAt(index, PRIVILEGE_COL, row.getPrivilege());
    setDataAt(index, GRANTEE_COL, row.getGrantee());
    setDataAt(index, GRANTOR_COL, row.getGrantor());
    setDataAt(index, GRANTABLE_COL, Boolean.valueOf(row.getGrantable()));
  }

  /** The grant of the row. */
  public OneObjPrivsRowAttributes getRow(int index)
  {
    // A new object is built on each call, so changing it does not change the list; a grant cell
    // that is missing or not TRUE reads as false.
    return new OneObjPrivsRowAttributes((String) getDataAt(index, PRIVILEGE_COL),
                                        (String) getDataAt(index, GRANTEE_COL),
                                        (String) getDataAt(index, GRANTOR_COL),
                                        Boolean.TRUE.equals(getDataAt(index, GRANTABLE_COL)));
  }

  /** The grants of all rows. */
  public Vector getRows()
  {
    Vector rows = new Vector();
    for (int i = 0; i < getLength(); i++)
      rows.addElement(getRow(i));
    return rows;
  }

  /** Sets the checkbox of the row of the block shown (index from 0 within the block). */
  public void setBooleanValueCell(int blockRow, int col, Boolean value)
  {
    // Block rows count from 0 within the rows shown: with start index 11, block row 2 sets row 12
    // (11 - 1 + 2). Rows outside the list are ignored.
    int row = getStartIndex() - 1 + blockRow;
    if (row >= 0 && row < getLength())
      setDataAt(row, col, value);
  }

  /**
   * True when a revoke of the selected rows takes options: a REFERENCES privilege (its referential
   * constraints are dropped with CASCADE CONSTRAINTS) or EXECUTE on a type (FORCE).
   */
  public boolean needDeleteOptions()
  {
    Vector selected = getSelectedIndexes();
    for (int i = 0; i < selected.size(); i++)
    {
      int row = ((Integer) selected.elementAt(i)).intValue();
      // Indexes outside the list are skipped rather than failing the check.
      if (row < 0 || row >= getLength())
        continue;
      String priv = (String) getDataAt(row, PRIVILEGE_COL);
      if ("REFERENCES".equals(priv))
        return true;
      if ("EXECUTE".equals(priv) && m_bean.isType())
        return true;
    }
    return false;
  }

  /** Removes the selected rows (their privileges are revoked on apply); none stays selected. */
  public void removeSelectedRows()
  {
    // A copy is sorted, so the selection vector itself is left in its order until it is cleared
    // below.
    Vector selected = new Vector(getSelectedIndexes());
    Collections.sort(selected);
    // Removing from the highest index down keeps the lower indexes valid: with rows 1 and 3
    // selected, row 3 goes first, then row 1.
    for (int i = selected.size() - 1; i >= 0; i--)
    {
      int row = ((Integer) selected.elementAt(i)).intValue();
      if (row >= 0 && row < getLength())
        removeRow(row);
    }
    getSelectedIndexes().clear();
  }
}
