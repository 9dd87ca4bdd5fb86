/*
 * Holds the left side of a pick list: the search filter, the objects the last search found, and
 * the table built over them for the page. Subclasses run the search in filterAvailObjects and
 * store the result in the model through setAvailObjects. getAvailTable then wraps whatever
 * getAvailObjects returns, and getAvailObjectNames turns the row indexes a page posts back into
 * the names in those rows. removeAvailObjectNames drops names that were already picked from
 * m_items.
 */
package oracle.sysman.emo.util.data;

import java.util.Vector;

import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The left table of a pick list: the objects (users, tables, tablespaces) a wizard offers, found
 * with the search filter the user typed and without the objects already picked. The objects live
 * in the wizard's model (the parent bean); each subclass knows which list of the model it shows
 * and how to find its objects.
 */
public abstract class AvailTableBean
{
  /** The search filter as the user typed it (upper case unless in double quotes). */
  protected String m_searchFilter = "";

  /** The objects the last search found, less the ones picked. */
  protected Vector m_items = new Vector();

  /** The table of the objects, made when the page first asks for it. */
  protected AvailTableDataSource m_tableDataSource = null;
  protected AvailTableUIDataSource m_tableUIDataSource = null;

  /**
   * False until setShowTable turns it on; nothing in this class sets it by itself.
   */
  private boolean m_showTable = false;

  /** The wizard's model that holds the lists. */
  public abstract void setParentBean(DBJobObject parentBean);

  public abstract DBJobObject getParentBean();

  /** A text of the wizard's messages. */
  public abstract String getString(String msgID);

  /** The objects offered, as the model holds them. */
  public abstract void setAvailObjects(Vector objects);

  public abstract Vector getAvailObjects();

  public abstract String getSearchFilter();

  public abstract void setSearchFilter(String searchFilter);

  /**
   * Finds the objects that match the filter (its first entry; all objects without one), leaves
   * out the names picked already, and keeps them as the objects offered. Returns the error, or
   * null.
   */
  public abstract String filterAvailObjects(Vector searchFilter, Vector selObjectNames, EMConnection conn);

  public abstract String[] getColumnNames();

  public abstract int getColumnCount();

  /** Whether the table is shown: after the first search. */
  public boolean isShowTable()
  {
    return m_showTable;
  }

  public void setShowTable(boolean showTable)
  {
    m_showTable = showTable;
  }

  /** Leaves the names (picked already) out of the objects offered. */
  public void removeAvailObjectNames(Vector names)
  {
    // Vector.remove(Object) drops only the first equal element, so a name that appears twice in
    // m_items keeps its second copy. A null vector on either side leaves everything unchanged.
    if (names == null || m_items == null)
      return;
    for (int i = 0; i < names.size(); i++)
      m_items.remove(names.elementAt(i));
  }

  /**
   * The search text without its double quotes; for a match in Java (not forSQL) also without the
   * LIKE wildcard %, so that the rest of it can be looked for in a name.
   */
  public String cleanFilterString(String filter, boolean forSQL)
  {
    if (filter == null)
      return "";
    // Example: "\"Emp%\"" gives Emp% for SQL and Emp for a Java match. A null filter gives the
    // empty string.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < filter.length(); i++)
    {
      char c = filter.charAt(i);
      if (c == '"' || (!forSQL && c == '%'))
        continue;
      sb.append(c);
    }
    return sb.toString();
  }

  /** The objects offered as the page's table. */
  public AvailTableUIDataSource getAvailTable()
  {
    // The data source is built only once. Later calls point that same data source at the current
    // vector, so a search that replaced the model's list shows up without a new page table being
    // built.
    if (null == m_tableUIDataSource)
    {
      m_tableDataSource = new AvailTableDataSource(getAvailObjects(), this);
      m_tableUIDataSource = new AvailTableUIDataSource(m_tableDataSource);
    }
    else
    {
      m_tableDataSource.setTableData(getAvailObjects());
    }
    return m_tableUIDataSource;
  }

  /** The names of the objects offered in the rows given (their indexes, as text). */
  public Vector getAvailObjectNames(Vector rows)
  {
    Vector names = new Vector();
    AvailTableUIDataSource table = getAvailTable();
    for (int i = 0; rows != null && i < rows.size(); i++)
    {
      // Each posted index must be integer text. Surrounding blanks are trimmed, and anything else
      // throws NumberFormatException. Indexes outside the table are skipped. Example: rows " 0",
      // "2", "9" on a table of three rows give the names in rows 0 and 2.
      int index = Integer.parseInt(((String) rows.elementAt(i)).trim());
      if (index >= 0 && index < table.getRowCount())
        names.addElement(table.getDataAt(index, 0));
    }
    return names;
  }
}
