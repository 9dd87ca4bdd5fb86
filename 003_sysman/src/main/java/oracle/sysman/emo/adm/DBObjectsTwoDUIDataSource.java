/*
 * The constructor copies every row from DBObjectsMCWInfo.getRows into the superclass's table, with
 * one addRows call per row, and leaves all columns unsorted. getRows then reads back the block now
 * shown, and the name and schema getters read a row through the descriptor's offsets.
 */
package oracle.sysman.emo.adm;

import java.util.List;
import java.util.Vector;

import oracle.sysman.emo.util.UIXDataSource;

/**
 * The search results of one type of database object, as the search page lists them: the rows the
 * type's search list gave, with its columns, shown a block at a time; the rows chosen are those
 * the page's commands work on. Each row's object name and schema are in the columns the type's
 * descriptor names.
 */
public class DBObjectsTwoDUIDataSource extends UIXDataSource
{
  private final DBObjectDescriptor m_desc;

  public DBObjectsTwoDUIDataSource(DBObjectDescriptor desc, List rows)
  {
    super(desc.getMCWInfo().getColumnTypes());
    m_desc = desc;
    String[] names = desc.getMCWInfo().getColumnNames();
    // The loops run over the superclass's m_columns, so the column names and every row must have
    // at least that many entries.
    for (int c = 0; c < m_columns.length; c++)
    {
      m_columns[c] = names[c];
      setColumnSortingStatus(c, UNSORTED);
    }
    for (int r = 0; r < rows.size(); r++)
    {
      Object[] row = (Object[]) rows.get(r);
      addRows(1);
      for (int c = 0; c < m_columns.length; c++)
        setDataAt(r, c, row[c]);
    }
  }

  /** The rows of the block shown, each an Object[] of the list's columns. */
  public List getRows()
  {
    Vector rows = new Vector();
    // The start index is used as a 0-based row number here: start 20, block size 25 and 30 rows
    // give rows 20 to 29.
    int end = Math.min(getStartIndex() + getBlockSize(), getLength());
    for (int r = getStartIndex(); r < end; r++)
    {
      Object[] row = new Object[m_columns.length];
      for (int c = 0; c < row.length; c++)
        row[c] = getDataAt(r, c);
      rows.addElement(row);
    }
    return rows;
  }

  /** The name of the row's object. */
  public String getObjectName(int row)
  {
    return (String) getDataAt(row, m_desc.getNameOffset());
  }

  /** The schema of the row's object, or null for a type without schemas. */
  public String getSchemaName(int row)
  {
    int col = m_desc.getSchemaOffset();
    return (col < 0) ? null : (String) getDataAt(row, col);
  }
}
