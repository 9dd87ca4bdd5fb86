/*
 * Holds one table's column list and its table-wide column settings as a single attribute object,
 * stored inside TableAttributes. Columns stay in page order in a Vector and are reached by
 * position or by dictionary column number. How the table is defined decides whether the column
 * list, the query text or the XMLType settings are used. clone copies each column and the optional
 * settings, so the current and original sets can be edited separately.
 */
package oracle.sysman.emo.adm.schema.table;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

/**
 * The columns of a table, in their order, with how the table is defined (by its columns, by a
 * query, or as an XMLType table), the column selected on the page and the spatial settings of
 * that column.
 */
public class TableColumnsAttributes extends ComponentAttributes
{
  private Vector m_columns = new Vector();
  /**
   * Starts at 0, a table defined by its columns, so a new table is validated row by row.
   */
  private int m_definedUsing = 0;
  /**
   * Starts empty, and setDefineSQL turns null into an empty string, so the query is never null.
   */
  private String m_defineSQL = "";
  private XmlTypeTableAttributes m_xmlTypeTableAttrs;
  /**
   * Starts at -1, so no spatial statements are built until a column is selected.
   */
  private int m_selectedIndex = -1;
  private TableSpatialAttributes m_spatialAttrs;

  public TableColumnsAttributes()
  {
  }

  public int getColumnCount()
  {
    return m_columns.size();
  }

  /** The column at the position, or null past the end of the list. */
  public OneTableColumnAttributes getColumnAt(int index)
  {
    // Out-of-range positions give null instead of throwing: for example getColumnAt(-1), or
    // getColumnAt(size).
    if (index < 0 || index >= m_columns.size())
      return null;
    return (OneTableColumnAttributes) m_columns.elementAt(index);
  }

  /** The column with the dictionary's column number, or null. */
  public OneTableColumnAttributes getColumnWithID(short colID)
  {
    // Scans in list order and returns the first column with that number.
    for (int i = 0; i < m_columns.size(); i++)
    {
      OneTableColumnAttributes col = getColumnAt(i);
      if (col.getColID() == colID)
        return col;
    }
    return null;
  }

  public void addColumn(OneTableColumnAttributes column)
  {
    m_columns.addElement(column);
  }

  public void removeColumnAt(int index)
  {
    m_columns.removeElementAt(index);
  }

  public void removeAllColumns()
  {
    m_columns.removeAllElements();
  }

  /** 0: the table is defined by its columns; 1: by a query (getDefineSQL); 3: as an XMLType table. */
  public int getDefinedUsing()
  {
    return m_definedUsing;
  }

  public void setDefinedUsing(int definedUsing)
  {
    m_definedUsing = definedUsing;
  }

  /** The query a table defined by a query is created as. */
  public String getDefineSQL()
  {
    return m_defineSQL;
  }

  public void setDefineSQL(String defineSQL)
  {
    m_defineSQL = (defineSQL == null) ? "" : defineSQL;
  }

  /** The XMLType settings of an XMLType table; null until set. */
  public XmlTypeTableAttributes getXmlTypeTableAttrs()
  {
    return m_xmlTypeTableAttrs;
  }

  public void setXmlTypeTableAttrs(XmlTypeTableAttributes attrs)
  {
    m_xmlTypeTableAttrs = attrs;
  }

  /** The position of the column selected on the page; -1 for none. */
  public int getSelectedIndex()
  {
    return m_selectedIndex;
  }

  public void setSelectedIndex(int selectedIndex)
  {
    m_selectedIndex = selectedIndex;
  }

  /** The spatial settings of the selected column; null until the column's spatial settings are opened. */
  public TableSpatialAttributes getSpatialAttrs()
  {
    return m_spatialAttrs;
  }

  public void setSpatialAttrs(TableSpatialAttributes spatialAttrs)
  {
    m_spatialAttrs = spatialAttrs;
  }

  /** A copy with its own columns and settings. */
  public Object clone()
  {
    TableColumnsAttributes copy = (TableColumnsAttributes) super.clone();
    // Builds a new Vector of cloned columns, so adding, removing or changing a column in the copy
    // leaves this list alone.
    copy.m_columns = new Vector(m_columns.size());
    for (int i = 0; i < m_columns.size(); i++)
      copy.m_columns.addElement(getColumnAt(i).clone());
    if (m_xmlTypeTableAttrs != null)
      copy.m_xmlTypeTableAttrs = (XmlTypeTableAttributes) m_xmlTypeTableAttrs.clone();
    if (m_spatialAttrs != null)
      copy.m_spatialAttrs = (TableSpatialAttributes) m_spatialAttrs.clone();
    return copy;
  }
}
